/*
 * Robolectric tests of unlimited mode, with a game server started before each test and stopped
 * after it. The shot button makes Main start LevelsUN for a result. opened builds that size picker
 * from the started intent, a CellButton click asks the server for a puzzle, and answer returns the
 * picker's result to Main. opened stores that intent in started, so it must run before answer.
 * solve finds a tiling of the board's rectangle by backtracking in place and drags pieces there
 * with touch events. TimeAttackTest uses it as well.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.MileDor.BlockPuzzleJewel.model.Coordinate;
import com.MileDor.BlockPuzzleJewel.model.Level;
import com.MileDor.BlockPuzzleJewel.model.Piece;
import com.google.android.gms.games.Games;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlimitedTest {

	HttpServer gameServer;
	/**
	 * Set by opened and read by answer to match the result to its request.
	 */
	ShadowActivity.IntentForResult started;

	@Before
	public void startServer() throws Exception {
		// a new process: the renderer singleton sets the new App's grid size again
		gameServer = StartScreen.serve();
	}

	@After
	public void stopServer() {
		StartScreen.stop(gameServer);
	}

	@Test
	public void playsAPuzzleFromTheServerAndCountsIt() throws Exception {
		Main main = StartScreen.launch();
		main.signInButton.performClick();
		StartScreen.settle();
		String board5 = main.getString(R.string.leaderboard_unlimited_5);
		// Removed so that the check after solving reflects only this solve.
		Games.Leaderboards.scores.remove(board5);
		main.shotButton.performClick();
		LevelsUN sizes = opened(main);
		int before = ProgressStore.getInstance().getCount("4x4x5");
		// A size cell shows its dimensions, a newline and the count stored under its key, here
		// "4x4x5".
		assertEquals("4x4\n" + before, cell(sizes, 0).getText().toString());
		choose(main, sizes, 0);

		assertEquals(main.SCREEN_GAME_PLAY, main.screenState);
		assertEquals(View.GONE, main.findViewById(R.id.help_word).getVisibility());
		idle(3);
		// In this mode the clock counts up: three idle seconds show 00:03.
		assertEquals("00:03", main.messageText.getText().toString());
		solve(main, panel(main).board.layout.pieces.size());
		assertEquals(main.getString(R.string.level_completed2), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, ProgressStore.getInstance().getCount("4x4x5"));
		assertTrue(Games.Leaderboards.scores.get(board5) >= before + 1);

		main.onBackPressed();
		sizes = opened(main);
		assertEquals("4x4\n" + (before + 1), cell(sizes, 0).getText().toString());
	}

	@Test
	public void backSavesTheBoardAndResumeBringsItBack() throws Exception {
		ActivityController<Main> controller = StartScreen.start();
		Main main = controller.get();
		main.shotButton.performClick();
		choose(main, opened(main), 1);
		Level level = panel(main).board.layout;
		solve(main, 1);
		idle(5);
		// Home and back: the clock goes on from where it stopped
		controller.pause().stop().restart().start().resume();
		StartScreen.settle();
		idle(2);
		assertEquals("00:07", main.messageText.getText().toString());

		main.onBackPressed();
		LevelsUN sizes = opened(main);
		cell(sizes, 1).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("5x4x5"));
		// The prompt appears because 5x4x5 has a saved board; the negative button resumes it
		// instead of fetching a new one.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		answer(main, sizes);
		assertEquals(main.SCREEN_GAME_PLAY, main.screenState);
		// Matching offsets show that the partly solved layout, one piece moved, came back as it
		// was.
		for (int i = 0; i < level.pieces.size(); i++) {
			assertEquals(level.pieces.get(i).offsetX, panel(main).board.layout.pieces.get(i).offsetX);
			assertEquals(level.pieces.get(i).offsetY, panel(main).board.layout.pieces.get(i).offsetY);
		}
		idle(1);
		// One more second on the resumed 00:07.
		assertEquals("00:08", main.messageText.getText().toString());

		// "new" asks the server for a fresh puzzle, with a fresh clock
		main.onBackPressed();
		sizes = opened(main);
		cell(sizes, 1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answer(main, sizes);
		idle(1);
		// The positive button fetched a new puzzle, so its clock starts from zero and shows 00:01
		// after one second.
		assertEquals("00:01", main.messageText.getText().toString());
	}

	@Test
	public void everySizeGetsASolvablePuzzleAndADownServerShowsTheNetworkError() throws Exception {
		Main main = StartScreen.launch();
		// Tab t offers puzzles with 5 + t pieces. A cell's levelBytes hold width, height and piece
		// count, which the asserts below compare to the parsed level.
		int[] tabs = { R.id.un5, R.id.un6, R.id.un7, R.id.un8, R.id.un9, R.id.un10 };
		for (int t = 0; t < tabs.length; t++)
			for (int i = 0; i < 3; i++) {
				main.shotButton.performClick();
				LevelsUN sizes = opened(main);
				sizes.findViewById(tabs[t]).performClick();
				byte[] size = cell(sizes, i).levelBytes;
				assertEquals(5 + t, size[2]);
				cell(sizes, i).performClick();
				StartScreen.settle();
				Level level = new Level();
				// The puzzle comes back as the int array extra "levelData", which parsePieces
				// turns into a Level.
				level.parsePieces(shadowOf(sizes).getResultIntent().getIntArrayExtra("levelData"));
				assertEquals(size[0], level.width);
				assertEquals(size[1], level.height);
				assertEquals(size[2], level.pieces.size());
				int cells = 0;
				for (Piece piece : level.pieces)
					cells += piece.cells.size();
				// The pieces' cell counts must add up to the rectangle's area. Together with
				// coversAllCells and a found tiling, that shows the puzzle can be solved.
				assertEquals(level.width * level.height, cells);
				assertTrue(new Board(level).coversAllCells());
				assertNotNull(tiling(level));
			}

		// stop(0) shuts the server at once, so the next request fails, a network error toast
		// appears, and LevelsUN stays open.
		gameServer.stop(0);
		main.shotButton.performClick();
		LevelsUN sizes = opened(main);
		cell(sizes, 0).performClick();
		StartScreen.settle();
		assertEquals(sizes.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(sizes.isFinishing());
	}

	@Test
	public void aSavedGameIsKeptPerSize() throws Exception {
		StartScreen.launch();
		Level wide = new Level(), tall = new Level();
		wide.parsePieces(new int[] { 5, 4, 1, 1, 1, 1, 1 });
		tall.parsePieces(new int[] { 4, 5, 1, 1, 1, 1, 1 });
		// Saved boards are keyed by width, height and piece count. The seed passed in tells the
		// two 5-piece saves apart.
		SavedGame.save(new Board(wide), 1000);
		SavedGame.save(new Board(tall), 2000);
		assertEquals(1000, SavedGame.load(5, 4, 5).data.layout.seed);
		assertEquals(2000, SavedGame.load(4, 5, 5).data.layout.seed);
		// Nothing is saved for 6 pieces at 5x4, so load gives null.
		assertNull(SavedGame.load(5, 4, 6));
		// A second save of the same size replaces the first.
		SavedGame.save(new Board(wide), 3000);
		assertEquals(3000, SavedGame.load(5, 4, 5).data.layout.seed);
	}

	static CellButton cell(LevelsUN sizes, int i) {
		// Idling first lets the grid build its children; the loop below descends through first
		// children to reach the GridView inside un_grid.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup grid = sizes.findViewById(R.id.un_grid);
		while (!(grid instanceof GridView))
			grid = (ViewGroup) grid.getChildAt(0);
		return (CellButton) grid.getChildAt(i);
	}

	/** The LevelsUN that Main started last. */
	LevelsUN opened(Main main) {
		started = shadowOf(main).getNextStartedActivityForResult();
		// setup drives LevelsUN through create, start and resume with the intent Main started.
		return Robolectric.buildActivity(LevelsUN.class, started.intent).setup().get();
	}

	/** Clicks a size with no save, lets the server answer and hands the puzzle to Main. */
	void choose(Main main, LevelsUN sizes, int i) throws Exception {
		cell(sizes, i).performClick();
		answer(main, sizes);
	}

	void answer(Main main, LevelsUN sizes) throws Exception {
		// The first settle lets the server reply and LevelsUN finish; the second lets Main load
		// the delivered puzzle.
		StartScreen.settle();
		shadowOf(main).receiveResult(started.intent, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());
		StartScreen.settle();
	}

	static Panel panel(Main main) {
		return (Panel) main.findViewById(R.id.panel);
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Drags the first n pieces of the board on the panel to their places in a tiling of its rectangle. */
	static void solve(Main main, int n) {
		// Each drag moves a piece by its place in the tiling plus the board origin, minus its
		// current offset.
		Map<Piece, int[]> at = tiling(panel(main).board.layout);
		// Only the first n pieces move, so n below the piece count leaves the board unsolved.
		for (Piece piece : panel(main).board.layout.pieces.subList(0, n))
			drag(main, piece, Board.originY + at.get(piece)[1] - piece.offsetX, Board.originX + at.get(piece)[0] - piece.offsetY);
	}

	/** Each piece's {row, col} in a tiling of the level's rectangle, or null if there is none. */
	static Map<Piece, int[]> tiling(Level level) {
		Map<Piece, int[]> at = new HashMap<Piece, int[]>();
		// The grid is height rows by width columns, and every cell starts empty.
		return place(level, new Piece[level.height][level.width], at) ? at : null;
	}

	/** Covers the first free cell with a piece whose topmost-leftmost cell goes there, and so on. */
	static boolean place(Level level, Piece[][] grid, Map<Piece, int[]> at) {
		// Scans row-major for the first empty cell: with w = 4, free = 6 is row 1, column 2.
		int free = 0, w = level.width;
		while (free < grid.length * w && grid[free / w][free % w] != null)
			free++;
		// No empty cell is left, so every piece has been placed.
		if (free == grid.length * w)
			return true;
		for (Piece piece : level.pieces) {
			if (at.containsKey(piece))
				continue;
			// Every cell before free is filled, so the piece's topmost, then leftmost, cell is the
			// only one that can go on the free cell.
			Coordinate first = piece.cells.get(0);
			for (Coordinate c : piece.cells)
				if (c.row < first.row || c.row == first.row && c.col < first.col)
					first = c;
			// Shifts the piece so that cell lands on free: free at (1, 2) with first at (0, 1)
			// gives row 1, col 1.
			int row = free / w - first.row, col = free % w - first.col;
			boolean fits = true;
			for (Coordinate c : piece.cells)
				fits &= row + c.row >= 0 && row + c.row < grid.length && col + c.col >= 0 && col + c.col < w
						&& grid[row + c.row][col + c.col] == null;
			if (!fits)
				continue;
			for (Coordinate c : piece.cells)
				grid[row + c.row][col + c.col] = piece;
			at.put(piece, new int[] { row, col });
			if (place(level, grid, at))
				return true;
			// The rest could not be tiled with this piece here, so it is lifted off and the next
			// unused piece is tried.
			at.remove(piece);
			for (Coordinate c : piece.cells)
				grid[row + c.row][col + c.col] = null;
		}
		// No unused piece fits the free cell, so the caller backtracks.
		return false;
	}

	/** Touches a cell of the piece, moves the finger by cols x rows tiles and lifts it. */
	static void drag(Main main, Piece piece, int cols, int rows) {
		Panel panel = panel(main);
		int size = panel.renderer.tileSize;
		Coordinate c = piece.cells.get(0);
		// Touches the centre of the piece's first cell, whose tile position is its cell
		// coordinates plus the piece's offsets, times tileSize in pixels.
		float x = (c.col + piece.offsetX) * size + size / 2f, y = (c.row + piece.offsetY) * size + size / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, a single move and up, all stamped with the same time t.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + cols * size, y + rows * size, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + cols * size, y + rows * size, 0));
	}
}
