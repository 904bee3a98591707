/*
 * Robolectric tests, run in native graphics mode so that drawn pixels can be read, that play pack
 * levels end to end through Main, DiffActivity and Levels. They also cover the options menu, the
 * difficulty list, hints, settings, continuing at start, pack unlocking, board moves and progress
 * saving. The helpers at the top chain the activities by hand: each result is taken from one
 * shadow activity and fed to the caller with receiveResult, since Robolectric does not run the
 * next activity itself. drag and solve move pieces with synthetic touch events, one tile at a
 * time, toward the solved placement that goal builds.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.MileDor.BlockPuzzleJewel.model.Coordinate;
import com.MileDor.BlockPuzzleJewel.model.Level;
import com.MileDor.BlockPuzzleJewel.model.Piece;

import java.lang.reflect.Constructor;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackPlayTest {

	/**
	 * Builds Levels with the given intent and runs it through create, start and resume.
	 */
	static Levels levels(Intent intent) {
		return Robolectric.buildActivity(Levels.class, intent).setup().get();
	}

	/** Taps level i on the grid, turning the pages to it first. */
	static Intent pick(Levels levels, int i) {
		// Clicks next until currentPage reaches the target page. Pages hold 100 levels, so the
		// grid position tapped is i % 100.
		while (levels.currentPage < i / 100) {
			levels.findViewById(R.id.levels_next).performClick();
		}
		((GridView) levels.findViewById(R.id.levels_grid)).performItemClick(null, i % 100, 0);
		// Returns the result intent that the tap left on Levels.
		return shadowOf(levels).getResultIntent();
	}

	static DiffActivity play(Main main) {
		main.playButton.performClick();
		// Builds DiffActivity from the intent Main started, peeking so that the intent stays in
		// the shadow's queue.
		return Robolectric.buildActivity(DiffActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
	}

	/** Play → the pack's row → level i of its grid → the level on Main's board. */
	static Panel open(Main main, int pack, int i) throws Exception {
		DiffActivity diff = play(main);
		((ListView) diff.findViewById(R.id.diff_list)).performItemClick(null, pack, pack);
		// The row index equals the pack index for packs 0 to 8, and an unlocked row starts Levels
		// for a result.
		IntentForResult toLevels = shadowOf(diff).getNextStartedActivityForResult();
		// Levels' result goes to DiffActivity under Levels' own request code, so DiffActivity
		// copies it into its own result and finishes.
		shadowOf(diff).receiveResult(toLevels.intent, Activity.RESULT_OK, pick(levels(toLevels.intent), i));
		// Main receives DiffActivity's result under the request code it used to start it.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(diff).getResultCode(), shadowOf(diff).getResultIntent());
		StartScreen.settle();
		return (Panel) main.findViewById(R.id.panel);
	}

	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags a piece by its first cell, a cell a step, to put that cell on (col, row). */
	static void drag(Panel panel, Piece p, int col, int row) {
		// Worked example: with tileSize 40, a piece at (1, 2) and a target of (3, 0), the touch
		// goes down at (60, 100), moves right to 100 and 140, moves up to 60 and 20, and lifts at
		// (140, 20).
		int size = panel.renderer.tileSize, dx = col - p.offsetX, dy = row - p.offsetY;
		float x = (p.offsetX + 0.5f) * size, y = (p.offsetY + 0.5f) * size;
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 0; i < Math.abs(dx); i++) {
			touch(panel, MotionEvent.ACTION_MOVE, x += Math.signum(dx) * size, y);
		}
		for (int i = 0; i < Math.abs(dy); i++) {
			touch(panel, MotionEvent.ACTION_MOVE, x, y += Math.signum(dy) * size);
		}
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	/** Where the level's solution puts its pieces on the board. */
	static Level goal(Board board, PuzzleState pack) {
		// placeAt takes the origin row before the column. Callers compare goal.pieces with
		// board.pieces index by index.
		Level goal = pack.getLevel(board.layout.levelId);
		pack.placeAt(App.instance, goal, Board.originY, Board.originX);
		return goal;
	}

	/** Drags every piece to its place in the solution. */
	static void solve(Panel panel, PuzzleState pack) {
		Board board = panel.board;
		Level goal = goal(board, pack);
		assertFalse(board.layout.isFilled());
		// A drag can be refused, or can push other pieces out of place, so passes repeat, up to
		// one per piece, until the layout is filled.
		for (int pass = 0; pass < board.pieces.size() && !board.layout.isFilled(); pass++) {
			for (int i = 0; i < board.pieces.size(); i++) {
				Piece p = board.pieces.get(i), g = goal.pieces.get(i);
				if (p.offsetX != g.offsetX || p.offsetY != g.offsetY) {
					drag(panel, p, g.offsetX, g.offsetY);
				}
			}
		}
		assertTrue(board.layout.isFilled());
	}

	/** Draws level i's cell of the grid and checks its colour (within rounding). */
	static void assertColour(int expected, Levels levels, int i) {
		GridView grid = (GridView) levels.findViewById(R.id.levels_grid);
		View cell = grid.getAdapter().getView(i % 100, null, grid);
		// The cell is laid out at 60x60 and sampled at (30, 8); each of the four 8-bit channels
		// may be off by 2.
		cell.layout(0, 0, 60, 60);
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		for (int shift = 0; shift < 32; shift += 8) {
			// Shifts of 0, 8, 16 and 24 pick out the blue, green, red and alpha bytes of an ARGB
			// int.
			assertEquals(expected >>> shift & 255, bitmap.getPixel(30, 8) >>> shift & 255, 2);
		}
	}

	@Test
	public void playAPackLevelToAWinThenTheNextLevel() throws Exception {
		Main main = StartScreen.launch();
		PuzzleState pack = PuzzleState.getInstance(main, 1);
		// Uses the first unsolved level of pack 1, so that the win adds exactly one to filled.
		int i = pack.placed.nextClearBit(0), solved = pack.filled;
		Panel panel = open(main, 1, i);
		assertEquals("#" + (i + 1) + " Beginner", main.messageText.getText().toString());
		assertEquals(View.INVISIBLE, main.nextImage.getVisibility());

		solve(panel, pack); // in the settings' drag mode, snapping by default
		assertSame(main.winEffect, panel.getAnimation());
		assertEquals("Level " + (i + 1) + " completed!", ShadowToast.getTextOfLatestToast());
		assertTrue(pack.isPlaced(i));
		assertEquals(solved + 1, pack.filled);
		assertEquals(View.VISIBLE, main.nextImage.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.next_word).getVisibility());
		main.nextImage.performClick();
		assertEquals("#" + (i + 2) + " Beginner", main.messageText.getText().toString());
		assertEquals(i + 1, panel.board.layout.levelId);

		// back: the grid at that level's page, solved / open / locked colours, pages of 100
		main.onBackPressed();
		IntentForResult toLevels = shadowOf(main).getNextStartedActivityForResult();
		Levels grid = levels(toLevels.intent);
		// The back press reopens Levels on the page of the level now shown, i + 1.
		int page = (i + 1) / 100;
		assertEquals(page, grid.currentPage);
		assertColour(0xcc09c7ef, grid, i);
		assertColour(0xccd04703, grid, i + 1);
		assertColour(0xcc052b5c, grid, i + 2);
		grid.findViewById(R.id.levels_next).performClick();
		// After next and then previous, the grid is back on page p; a last level of 100p + 99
		// shows that page p is full.
		assertEquals(100 * page + 100, grid.firstLevel);
		grid.findViewById(R.id.levels_previous).performClick();
		assertEquals(100 * page + 99, grid.lastLevel);
		// Level i + 2 is locked while i + 1 is unsolved, so tapping it shows an alert instead of
		// setting a result.
		pick(grid, i + 2);
		assertEquals("Complete level " + (i + 2) + " first.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the solved level opens solved
		shadowOf(main).receiveResult(toLevels.intent, Activity.RESULT_OK, pick(grid, i));
		assertTrue(panel.board.layout.isFilled());

		main.onBackPressed();
		// Cancelling Levels leaves Main on its start menu, and a further back press finishes Main.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(main.SCREEN_START_MENU, main.screenState);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Opens Main's options menu; the window's panel holds it, made by onCreateOptionsMenu and prepared by onPrepareOptionsMenu. */
	static Menu options(Main main) {
		// Closing the menu first makes each call reopen it, so onPrepareOptionsMenu runs again for
		// the current screen.
		main.closeOptionsMenu();
		main.openOptionsMenu();
		// Calls the window's hidden getPanelState for the options panel and reads that panel's
		// menu field.
		Object panel = ReflectionHelpers.callInstanceMethod(main.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	/** Whether reset, menu, settings and next level show. */
	static boolean[] shown(Menu menu) {
		int[] items = {Main.OPTION_RESET, Main.OPTION_MENU, Main.OPTION_SETTINGS, Main.OPTION_NEXT_LEVEL};
		boolean[] shown = new boolean[items.length];
		for (int i = 0; i < items.length; i++) {
			shown[i] = menu.findItem(items[i]).isVisible();
		}
		return shown;
	}

	@Test
	public void optionsMenuResetsTheBoardGuardsTheNextLevelAndLeaves() throws Exception {
		ActivityController<Main> controller = StartScreen.start();
		Main main = controller.get();
		PuzzleState pack = PuzzleState.getInstance(main, 1);
		Panel panel = open(main, 1, pack.placed.nextClearBit(0));
		Menu menu = options(main);
		assertArrayEquals(new boolean[] {true, true, true, true}, shown(menu));

		Board board = panel.board;
		Piece p = board.pieces.get(0), g = goal(board, pack).pieces.get(0);
		int x = p.offsetX, y = p.offsetY;
		drag(panel, p, g.offsetX, g.offsetY);
		assertTrue(p.offsetX != x || p.offsetY != y);
		// One drag has moved the first piece, and reset must restore exactly the offsets saved
		// before that drag.
		menu.performIdentifierAction(Main.OPTION_RESET, 0);
		assertEquals(x, p.offsetX);
		assertEquals(y, p.offsetY);

		// jwy holds the hints owned; with one hint, helpImage shows a piece before the next level
		// is tried.
		main.getPreferences(Context.MODE_PRIVATE).edit().putInt("jwy", 1).commit();
		main.helpImage.performClick();
		// The current level is still unsolved, so the next level stays locked.
		menu.performIdentifierAction(Main.OPTION_NEXT_LEVEL, 0);
		assertEquals("Level locked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		controller.pause().resume(); // the hint still shows on the same level
		assertEquals(1, panel.board.visibleCount);
		menu.performIdentifierAction(Main.OPTION_SETTINGS, 0);
		assertEquals(Pref.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// On the last level of pack 4 there is no next level, so that item hides; after returning
		// to the start menu, all four items hide.
		open(main, 4, PuzzleState.getInstance(main, 4).getLevelCount() - 1); // the last level of an open pack
		assertArrayEquals(new boolean[] {true, true, true, false}, shown(options(main)));
		options(main).performIdentifierAction(Main.OPTION_MENU, 0);
		assertEquals(main.SCREEN_START_MENU, main.screenState);
		assertArrayEquals(new boolean[4], shown(options(main)));
	}

	@Test
	public void difficultyListNamesThePacksAndSendsLockedOnesToTheStore() throws Exception {
		DiffActivity diff = play(StartScreen.launch());
		ListView list = (ListView) diff.findViewById(R.id.diff_list);
		// Nine packs plus the time-attack row make ten rows.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(8, null, list);
		assertEquals("Legendary", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
		assertEquals(PuzzleState.getFilled(8) + " of 1000 solved",
				((TextView) row.findViewById(R.id.TextView02)).getText().toString());
		// Rows 0 and 8 are locked in this setup, so each row starts a purchase of its product
		// instead of opening Levels.
		list.performItemClick(null, 0, 0);
		assertEquals("elp", shadowOf(diff).getNextStartedActivityForResult().intent.getStringExtra("productId"));
		list.performItemClick(null, 8, 8);
		assertEquals("hardest", shadowOf(diff).getNextStartedActivityForResult().intent.getStringExtra("productId"));
		list.performItemClick(null, 9, 9);
		// Row 9 finishes at once with diff -1, the time-attack choice.
		assertEquals(-1, shadowOf(diff).getResultIntent().getIntExtra("diff", 0));
	}

	@Test
	public void hintsShowWhereTheNextPieceGoesThenAskTheStore() throws Exception {
		Main main = StartScreen.launch();
		PuzzleState pack = PuzzleState.getInstance(main, 3);
		Board board = open(main, 3, pack.placed.nextClearBit(0)).board;
		TextView counter = (TextView) main.findViewById(R.id.help_counter);
		main.getPreferences(Context.MODE_PRIVATE).edit().putInt("jwy", 2).commit(); // two hints owned
		main.helpImage.performClick();
		// The counter shows the hints left after one is used, 2 - 1 = 1, and shows "+" once none
		// remain.
		assertEquals("1", counter.getText().toString());
		Piece first = board.pieces.get(0), there = goal(board, pack).pieces.get(0);
		// The hint places each cell of the first piece on the board's display grid at the spot the
		// solution gives it.
		for (Coordinate c : first.cells) {
			assertSame(first, board.displayPieces[there.offsetY + c.row][there.offsetX + c.col]);
		}
		main.helpImage.performClick();
		assertEquals("+", counter.getText().toString());
		main.helpImage.performClick();
		// With no hints left, a tap starts the purchase of the 5_hints product.
		assertEquals("5_hints", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("productId"));
		// With billing unavailable, the tap starts nothing, yet two hinted pieces still show and
		// the stored count stays 0.
		main.billingService = StoreAdsConfigTest.UNAVAILABLE;
		main.helpImage.performClick();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(2, board.visibleCount);
		assertEquals(0, main.getPreferences(Context.MODE_PRIVATE).getInt("jwy", 0));
	}

	@Test
	public void settingsTakeEffectWhenTheGameResumes() throws Exception {
		ActivityController<Main> controller = StartScreen.start();
		Main main = controller.get();
		main.settingsButton.performClick();
		// Pausing first lets the changed settings be read when resume runs, as happens on leaving
		// the settings screen.
		controller.pause();
		Pref pref = Robolectric.buildActivity(Pref.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ListPreference) pref.findPreference("board_size")).setValue("2");
		((ListPreference) pref.findPreference("theme")).setValue("dark");
		((ListPreference) pref.findPreference("drag_mode")).setValue("4");
		((CheckBoxPreference) pref.findPreference("hide_counter")).setChecked(true);
		controller.resume();
		Panel panel = (Panel) main.findViewById(R.id.panel);
		assertEquals(4, panel.dragMode);
		assertTrue(panel.hideCounter);
		assertEquals("dark", App.instance.renderer.theme);
		assertEquals(15, App.instance.columns);
		assertEquals(Color.LTGRAY, main.messageText.getCurrentTextColor());
		PuzzleState pack = PuzzleState.getInstance(main, 2);
		solve(open(main, 2, pack.placed.nextClearBit(0)), pack); // stepping without pushing
	}

	@Test
	public void continueLastGameOpensTheLastPackLevelAtStart() throws Exception {
		ActivityController<Main> first = StartScreen.start();
		PreferenceManager.getDefaultSharedPreferences(first.get()).edit()
				.putBoolean("continue_last_game_at_startup", true).commit();
		// Uses the first unsolved level at index 3 or above, so the level reopened at start is not
		// level 0.
		int i = PuzzleState.getInstance(first.get(), 4).placed.nextClearBit(3);
		open(first.get(), 4, i);
		// Destroying this Main and launching a fresh one checks that the last pack level is
		// restored at start.
		first.pause().stop().destroy();
		Main main = StartScreen.launch();
		assertEquals(main.SCREEN_LEVEL_SELECT, main.screenState);
		assertEquals("#" + (i + 1) + " Hard", main.messageText.getText().toString());
		assertEquals(i, ((Panel) main.findViewById(R.id.panel)).board.layout.levelId);
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean("continue_last_game_at_startup", false).commit();
		assertEquals(main.SCREEN_START_MENU, StartScreen.launch().screenState);
	}

	@Test
	public void packsFourToSixAreOpenAndTheOthersUnlockInOrder() {
		int j = 450; // past the levels tests solve
		// In every pack, level 0 is playable. Level j is playable on its own only in packs 4 to 6;
		// the other packs need level j - 1 solved first. A level already solved, such as j + 5, is
		// always playable.
		for (int pack = 0; pack < 9; pack++) {
			PuzzleState state = PuzzleState.getInstance(RuntimeEnvironment.getApplication(), pack);
			boolean open = pack >= 4 && pack <= 6;
			assertTrue(state.canPlace(0));
			assertEquals(open, state.canPlace(j));
			state.placed.set(j - 1);
			state.placed.set(j + 5);
			assertTrue(state.canPlace(j));
			assertEquals(open, state.canPlace(j + 1));
			assertTrue(state.canPlace(j + 5));
			// Clearing the bits again leaves the cached states as the other tests expect to find
			// them.
			state.placed.clear(j - 1);
			state.placed.clear(j + 5);
		}
	}

	@Test
	public void boardMovesPushOrAreRefusedAndALevelIsFilledOnlyAsItsRectangle() {
		// Sets a board of 6 columns and 3 rows on App before the Board is built.
		App.instance.columns = 6;
		App.instance.rows = 3;
		// level 0 of pack 1 (3x3): a vertical domino, a T and an L of three
		App.instance.loadData();
		Level level = PuzzleState.getInstance(App.instance, 1).createLevel(0);
		Piece domino = level.pieces.get(0), t = level.pieces.get(1), l = level.pieces.get(2);
		t.offsetX = 1;
		l.offsetX = 3;
		l.offsetY = 1;
		Board board = new Board(level);
		assertFalse(board.movePiece(domino, -1, 0)); // off the grid
		assertFalse(board.movePiece(t, -1, 0)); // onto the domino, which can't give way
		assertTrue(board.movePiece(domino, 1, 0)); // pushes the T, which pushes the L
		assertFalse(board.movePiece(domino, 1, 0)); // the L would leave the grid
		assertFalse(board.movePiece(l, 0, 1));
		assertEquals(1, domino.offsetX);
		assertEquals(2, t.offsetX);
		assertEquals(4, l.offsetX);
		assertEquals(1, l.offsetY);
		assertTrue(board.coversAllCells());
		domino.offsetX = 2; // onto the T: what a stepping or snapping drag refuses
		assertFalse(board.coversAllCells());

		assertFalse(level.isFilled());
		// placeAt with origin row 2 and column 0 puts the pieces in their solved spots, and only
		// then is the level filled; moving the domino down one breaks that.
		PuzzleState.getInstance(App.instance, 1).placeAt(App.instance, level, 2, 0);
		assertTrue(level.isFilled());
		domino.offsetY++;
		assertFalse(level.isFilled());

		// right then down: the first step pushes the domino aside, the second leaves it there
		byte[] at = { 4, 0, 1, 0, 0, 0 };
		// The pairs in at are (x, y): the domino at (4, 0), the T at (1, 0) and the L at (0, 0).
		for (int i = 0; i < 3; i++) {
			level.pieces.get(i).offsetX = at[2 * i];
			level.pieces.get(i).offsetY = at[2 * i + 1];
		}
		assertTrue(new Board(level).movePiece(t, 1, 1));
		assertEquals(5, domino.offsetX);
		assertEquals(0, domino.offsetY);
		assertEquals(1, t.offsetY);
	}

	@Test
	public void packProgressIsSavedAndLoadedBack() throws Exception {
		// each state as the app makes it at its start (the cached ones outlive a test)
		Constructor<PuzzleState> fresh = PuzzleState.class.getDeclaredConstructor(Context.class, int.class);
		// The private constructor makes a new state outside getInstance's cache, as the app does
		// when it starts.
		fresh.setAccessible(true);
		Context app = RuntimeEnvironment.getApplication();
		App.instance.loadData(); // the shapes, as at the start
		PuzzleState state = fresh.newInstance(app, R.raw.phit5);
		assertTrue(state.placed.isEmpty());
		Level level = state.getLevel(7);
		state.placeAt(app, level, 1, 2);
		// writeCells stores the level's piece offsets, so a reloaded state's getLevel(7) returns
		// them unchanged.
		state.writeCells(level);
		state.placed.set(7);
		state.filled = 1;
		PuzzleState.save(app, state);
		state.placed.set(8); // a second win at once is written when the 5 s window has passed
		state.filled = 2;
		PuzzleState.save(app, state);
		// Advancing the clock by 5 s lets the delayed write run before the state is read back.
		TimeAttackTest.idle(Duration.ofSeconds(5));
		PuzzleState loaded = fresh.newInstance(app, R.raw.phit5);
		assertEquals(state.placed, loaded.placed);
		assertEquals(2, loaded.filled);
		Level back = loaded.getLevel(7);
		for (int i = 0; i < level.pieces.size(); i++) {
			assertEquals(level.pieces.get(i).offsetX, back.pieces.get(i).offsetX);
			assertEquals(level.pieces.get(i).offsetY, back.pieces.get(i).offsetY);
		}
	}
}
