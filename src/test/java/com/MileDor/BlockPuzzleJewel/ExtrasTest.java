/*
 * Robolectric tests of Main's side features: the share, rate and more-games links, the promo
 * image, exit, the help dialog, the timed review prompt, the Ulc link activity and the backup
 * agent with its lock. Each test drives real views or activity controllers. It then checks the
 * intents started, the dialogs shown or the preferences written. The review test resets all nine
 * packs' progress and puts it back in a finally block.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import java.security.Permission;
import java.util.BitSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	/**
	 * Takes the next started activity, asserts that it is a VIEW intent, and returns its data URI.
	 */
	private static String openedPage(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	@Test
	public void shareRateMoreGamesPromoAndExit() throws Exception {
		Main main = StartScreen.launch();
		main.share.performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.MileDor.BlockPuzzleJewel",
				share.getStringExtra(Intent.EXTRA_TEXT));
		main.rate.performClick();
		assertEquals("market://details?id=com.MileDor.BlockPuzzleJewel", openedPage(main));
		main.moregame.performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", openedPage(main));
		// A down event at (1, 1) on the promo image must be consumed and must open a store page.
		assertTrue(main.hitBallImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertEquals("market://details?id=biz.mtoy.coloris3", openedPage(main));

		// Exit finishes Main and ends the process; the exit is refused here so the test JVM lives on.
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed so the rest of the test can run; only exit is turned
			// into an exception whose message carries the status.
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkPermission(Permission perm, Object context) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			main.quit.performClick();
			fail("exit did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager in finally keeps it from reaching other tests even when an
			// assertion fails.
			System.setSecurityManager(null);
		}
		// isFinishing can only be true here if finish ran before the refused exit, because the
		// exception cuts off the rest of the click handler.
		assertTrue(main.isFinishing());
	}

	@Test
	public void howToPlayOpensTheHelpAndCloseClosesIt() throws Exception {
		Main main = StartScreen.launch();
		main.howToPlayButton.performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.close).performClick();
		assertFalse(help.isShowing());
	}

	/** Resumes Main, answers its review prompt with the given button, returns the stored "revReq" less the time of the prompt. */
	private static long answerReview(ActivityController<Main> c, int button) {
		// The dialog captured before resuming lets assertNotSame prove that a new prompt appeared.
		// t0 is taken first, so the returned delay is never smaller than the real offset.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		long t0 = System.currentTimeMillis();
		c.pause().resume();
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, review);
		assertEquals(c.get().getString(R.string.review_request), shadowOf(review).getMessage());
		review.getButton(button).performClick();
		// Idling the main looper lets the button's handler and any posted work finish before the
		// preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		// revReq acts as the earliest time for the next prompt: an answer moves it into the
		// future, and moving it into the past brings the prompt back.
		return c.get().getPreferences(0).getLong("revReq", 0) - t0;
	}

	@Test
	public void reviewAskedAfterTwentySolvedAndNotAgainWithin72Hours() throws Exception {
		// a fresh install: no level solved yet (the packs' cached state is put back afterwards)
		BitSet[] kept = new BitSet[9];
		for (int p = 0; p < 9; p++) {
			PuzzleState s = PuzzleState.getInstance(App.instance, p);
			kept[p] = s.placed;
			s.placed = new BitSet();
			s.filled = 0;
		}
		try {
			ActivityController<Main> c = StartScreen.start();
			Main main = c.get();
			PuzzleState pack = PuzzleState.getInstance(App.instance, 4);
			// Nineteen wins in pack 4 are one short of the threshold, so resuming must show no new
			// dialog.
			for (int i = 0; i < 19; i++) {
				pack.recordWin(i, main);
			}
			Dialog before = ShadowAlertDialog.getLatestAlertDialog();
			c.pause().resume();
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

			pack.recordWin(19, main);
			// With every pack reset above, this twentieth win in pack 4 brings the total to
			// exactly 20.
			assertEquals(20, Main.getTotalSolved());
			// 3 * 24 * 3600 * 1000 is 259,200,000 ms; each delay check allows up to a minute of
			// slack for the test's own running time.
			long threeDays = 3 * 24 * 3600 * 1000L;
			long notNow = answerReview(c, AlertDialog.BUTTON_NEUTRAL);
			assertTrue(notNow >= threeDays && notNow < threeDays + 60000);
			Dialog last = ShadowAlertDialog.getLatestAlertDialog();
			c.pause().resume();
			assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

			// 72 hours later it asks again
			SharedPreferences prefs = main.getPreferences(0);
			prefs.edit().putLong("revReq", System.currentTimeMillis() - threeDays).commit();
			long rateNow = answerReview(c, AlertDialog.BUTTON_POSITIVE);
			// Rating now pushes the next prompt ten days ahead, which is 864,000,000 ms, and opens
			// the app's store page.
			assertTrue(rateNow >= 10 * 24 * 3600 * 1000L && rateNow < 10 * 24 * 3600 * 1000L + 60000);
			assertEquals("market://details?id=com.MileDor.BlockPuzzleJewel", openedPage(main));

			prefs.edit().putLong("revReq", System.currentTimeMillis() - threeDays).commit();
			long dontAsk = answerReview(c, AlertDialog.BUTTON_NEGATIVE);
			// Declining stores a still larger fixed delay, checked with the same one-minute slack.
			assertTrue(dontAsk >= 1471228928L && dontAsk < 1471228928L + 60000);
		} finally {
			for (int p = 0; p < 9; p++) {
				PuzzleState s = PuzzleState.getInstance(App.instance, p);
				s.placed = kept[p];
				s.filled = kept[p].cardinality();
			}
		}
	}

	@Test
	public void ulcLinkSetsTheLockValuesAndAnswersThem() throws Exception {
		Intent set = new Intent(Intent.ACTION_VIEW, Uri.parse("blockpuzzlejewel://x?a=ulc&lp1=5&lp2=7"));
		// The deep link must resolve to Ulc through the manifest's intent filter.
		assertEquals(Ulc.class.getName(),
				App.instance.getPackageManager().resolveActivity(set, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(Ulc.class, set).setup().get().isFinishing());

		Intent get = new Intent(Intent.ACTION_VIEW, Uri.parse("blockpuzzlejewel://x?a=g"));
		Ulc ulc = Robolectric.buildActivity(Ulc.class, get).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(ulc).getResultCode());
		// the link's values are stored one less, and answered as stored
		assertEquals(4, shadowOf(ulc).getResultIntent().getIntExtra("lp1", 0));
		assertEquals(6, shadowOf(ulc).getResultIntent().getIntExtra("lp2", 0));
	}

	@Test
	public void backupAgentBacksUpPrefsAndAllPackFilesUnderTheLock() throws Exception {
		assertEquals(MyBackupAgentHelper.class.getName(), App.instance.getApplicationInfo().backupAgentName);
		final MyBackupAgentHelper agent = Robolectric.setupBackupAgent(MyBackupAgentHelper.class);
		// Reads the helper map from BackupAgentHelper's private dispatcher fields, to check the
		// registered prefs group and the file names.
		Map helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
		assertArrayEquals(new String[] { "bp" }, (String[]) ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups"));
		String[] packFiles = new String[9];
		for (int p = 0; p < 9; p++) {
			packFiles[p] = "sh.dat2n" + p;
		}
		assertArrayEquals(packFiles, (String[]) ReflectionHelpers.getField(helpers.get("files"), "mFiles"));

		// A backup waits while a pack is being saved (PuzzleState.save holds the lock).
		Thread backup = new Thread(() -> {
			try {
				agent.onBackup(null, null, null);
			} catch (Exception e) {
				// the host's native backup writer is not emulated; only the waiting is checked
			}
		});
		// The test holds PuzzleState.lock while the backup thread starts, then polls up to 500
		// times at 10 ms each, about 5 s, for the thread to block on that lock.
		synchronized (PuzzleState.lock) {
			backup.start();
			for (int i = 0; i < 500 && backup.getState() != Thread.State.BLOCKED; i++) {
				Thread.sleep(10);
			}
			assertEquals(Thread.State.BLOCKED, backup.getState());
		}
		// Leaving the synchronized block frees the lock, and the thread must then end within 5 s.
		backup.join(5000);
		assertFalse(backup.isAlive());
	}
}
