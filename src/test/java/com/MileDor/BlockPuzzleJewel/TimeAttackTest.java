/*
 * Robolectric tests of time attack mode, run on the paused main looper so the countdown moves only
 * when idle advances it. The first test serves the game through StartScreen, signs in and starts a
 * novice run. It solves every puzzle of the level pack with UnlimitedTest.solve, lets the time run
 * out, and checks the result dialog, the leaderboard score and both dialog buttons. The second
 * test starts no server and checks that normal and expert runs still start, from the time attack
 * button and from DiffActivity, and that back stops the clock.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.google.android.gms.games.Leaderboards;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeAttackTest {

	/**
	 * Leaderboard key under which the novice score lands in Leaderboards.scores; the test removes
	 * it before each time-up so get only sees what that run posted.
	 */
	static final String NOVICE = "lb_time_attack_novice";

	@Test
	public void noviceRunSolvesPuzzlesUntilTheClockEndsIt() throws Exception {
		HttpServer server = StartScreen.serve();
		try {
			Main main = StartScreen.launch();
			main.signInButton.performClick();
			// A zero duration runs the tasks already due without moving the clock, so sign-in
			// completes before time attack is opened.
			idle(Duration.ZERO);
			main.timeAttackButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.time_attack_novice_button).performClick();
			StartScreen.settle();
			assertEquals(main.SCREEN_TIME_ATTACK, main.screenState);
			assertEquals("Solved: 0", text(main, R.id.msg2));
			assertEquals("04:00", text(main, R.id.msg));
			assertEquals(4, board(main).pieces.size());
			// 65 seconds off the 04:00 start leaves 175 seconds, shown as 02:55.
			idle(Duration.ofSeconds(65));
			assertEquals("02:55", text(main, R.id.msg));

			int puzzles = main.levelPack.getLevelCount();
			for (int i = 1; i <= puzzles; i++) {
				// Each solve reads the current board's piece count, because solving loads the next
				// puzzle.
				UnlimitedTest.solve(main, board(main).pieces.size());
				assertEquals("Solved: " + i, text(main, R.id.msg2));
			}
			Leaderboards.scores.remove(NOVICE);
			// Four more minutes is the whole novice length, so the 02:55 left here surely reaches
			// zero.
			AlertDialog result = timeUp(main);
			assertEquals("Time is up! You solved " + puzzles + " puzzles of 4 pieces.", shadowOf(result).getMessage());
			assertEquals(Long.valueOf(puzzles), Leaderboards.scores.get(NOVICE));

			// the clock stops at zero: no further tick, no second dialog
			int dialogs = ShadowDialog.getShownDialogs().size();
			// A minute past zero would tick again and show another dialog if the countdown were
			// still scheduled.
			idle(Duration.ofMinutes(1));
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
			assertEquals("00:00", text(main, R.id.msg));

			// play again: a fresh countdown, nothing solved, and no score left over from the run before
			result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Play again restarts from 04:00 and posts a new task, so queued tasks are run before
			// reading the labels.
			idle(Duration.ZERO);
			assertEquals("04:00", text(main, R.id.msg));
			assertEquals("Solved: 0", text(main, R.id.msg2));
			Leaderboards.scores.remove(NOVICE);
			result = timeUp(main);
			assertEquals("Time is up! You solved 0 puzzles of 4 pieces.", shadowOf(result).getMessage());
			// With nothing solved no score is recorded at all, rather than a zero.
			assertNull(Leaderboards.scores.get(NOVICE));

			result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle(Duration.ZERO);
			assertEquals(main.SCREEN_START_MENU, main.screenState);
			assertTrue(main.playButton.isShown());
		} finally {
			StartScreen.stop(server);
		}
	}

	@Test
	public void normalAndExpertStartWithNoServerFromEitherEntry() throws Exception {
		System.setProperty("game.server", "http://127.0.0.1:1/");
		try {
			Main main = StartScreen.launch();
			// DiffActivity's last row answers time attack
			main.playButton.performClick();
			ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
			// setup runs create, start and resume on DiffActivity with the intent Main sent,
			// because Robolectric does not start it on its own.
			DiffActivity diff = Robolectric.buildActivity(DiffActivity.class, next.intent).setup().get();
			ListView list = (ListView) diff.findViewById(R.id.diff_list);
			// A null view with position and id 9 clicks the tenth row.
			list.performItemClick(null, 9, 9);
			// Hands DiffActivity's result code and intent to Main as onActivityResult.
			shadowOf(main).receiveResult(next.intent, shadowOf(diff).getResultCode(), shadowOf(diff).getResultIntent());
			ShadowDialog.getLatestDialog().findViewById(R.id.time_attack_normal_button).performClick();
			StartScreen.settle();
			assertEquals("05:00", text(main, R.id.msg));
			assertEquals(5, board(main).pieces.size());

			// back during a run returns to the menu and the clock no longer runs
			main.onBackPressed();
			assertEquals(main.SCREEN_START_MENU, main.screenState);
			int dialogs = ShadowDialog.getShownDialogs().size();
			// Six minutes is longer than the 05:00 normal run, so a clock that was still running
			// would have reached zero and shown its dialog.
			idle(Duration.ofMinutes(6));
			assertEquals("05:00", text(main, R.id.msg));
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

			main.timeAttackButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.time_attack_expert_button).performClick();
			StartScreen.settle();
			assertEquals("06:00", text(main, R.id.msg));
			assertEquals(6, board(main).pieces.size());
		} finally {
			// Cleared in finally so later tests in the same JVM do not inherit the setting.
			System.clearProperty("game.server");
		}
	}

	/**
	 * idleFor moves the paused main looper's clock by d and runs every task that falls due on the
	 * way.
	 */
	static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static Board board(Main main) {
		return ((Panel) main.findViewById(R.id.panel)).board;
	}

	/**
	 * Four minutes covers a novice run from its start, so this reaches 00:00 and expects the
	 * result dialog to be showing.
	 */
	static AlertDialog timeUp(Main main) {
		idle(Duration.ofMinutes(4));
		assertEquals("00:00", text(main, R.id.msg));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(result.isShowing());
		return result;
	}
}
