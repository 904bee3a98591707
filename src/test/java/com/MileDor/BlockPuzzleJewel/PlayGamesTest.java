/*
 * Drives Main through Play Games sign-in, the leaderboard and achievement screens, a pack win,
 * sign-out and a second sign-in. It checks that the win reaches the Leaderboards.scores map and
 * the Snapshots.saved "data" entry, and that it comes back from the snapshot. A third test calls
 * PuzzleState.mergeProfiles directly to check that solved levels are joined and each count keeps
 * its larger value. Snapshots.saved, Leaderboards.scores, the PuzzleState instances and the
 * ProgressStore counters are static and outlive each test, so each test clears or restores what it
 * changed before it ends.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.MileDor.BlockPuzzleJewel.model.Coordinate;
import com.MileDor.BlockPuzzleJewel.model.Piece;
import com.google.android.gms.games.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.BitSet;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	@Test
	public void signInThenAPackWinIsSavedToTheSnapshotAndComesBackOnTheNextSignIn() throws Exception {
		// Both maps are emptied first, so the asserts below see only this test's writes.
		Snapshots.saved.clear();
		Leaderboards.scores.clear();
		Main main = StartScreen.launch();
		main.signInButton.performClick();
		StartScreen.settle();
		assertTrue(main.savedDataLoaded);
		assertTrue(main.scoreButton.isShown() && main.logoutButton.isShown());
		assertFalse(main.signInButton.isShown() || main.profileButton.isShown());
		main.scoreButton.performClick();
		IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("leaderboards", screen.intent.getAction());
		// The leaderboard screen must be started for a result with request code 5001.
		assertEquals(5001, screen.requestCode);
		main.achievementButton.performClick();
		assertEquals("achievements", shadowOf(main).getNextStartedActivityForResult().intent.getAction());

		// A pack level from the difficulty list, its pieces laid where they belong, then a tap on one.
		PuzzleState pack = PuzzleState.getInstance(main, 1);
		// nextClearBit(0) picks the first unsolved level, so the win is a real change that must be
		// saved; with levels 0 to 2 solved, level is 3.
		int level = pack.placed.nextClearBit(0);
		main.playButton.performClick();
		// This answers the difficulty list as if the user had chosen pack 1 and that level.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("diff", 1).putExtra("levelIndex", level));
		Panel panel = (Panel) main.findViewById(R.id.panel);
		pack.placeAt(main, panel.board.layout, Board.originY, Board.originX);
		panel.board.resetGrid();
		Piece piece = panel.board.pieces.get(0);
		Coordinate cell = piece.cells.get(0);
		int tile = panel.renderer.tileSize;
		// The tap lands in the centre of the piece's first cell, in pixels: col 2, offsetX 1 and
		// tileSize 40 give x = (2 + 1 + 0.5) * 40 = 140.
		float x = (cell.col + piece.offsetX + 0.5f) * tile, y = (cell.row + piece.offsetY + 0.5f) * tile;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, not a drag.
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(pack.isPlaced(level));
		// The total-score leaderboard must hold exactly Main.getTotalSolved().
		assertEquals(Main.getTotalSolved(), (long) Leaderboards.scores.get(main.getString(R.string.leaderboard_total_score)));
		// The snapshot's "data" bytes deserialize to a map in which key "n1" holds pack 1's
		// solved-level BitSet.
		HashMap cloud = (HashMap) MtoyProfile.deserialize(Snapshots.saved.get("data"));
		assertTrue(((BitSet) cloud.get("n1")).get(level));

		// Back to the menu, sign out, and a pack state without that level signs in again.
		main.onBackPressed();
		// Back on the menu, the screen started for a result is answered with RESULT_CANCELED.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		main.logoutButton.performClick();
		assertTrue(main.signInButton.isShown() && main.profileButton.isShown());
		assertFalse(main.scoreButton.isShown());
		// The level is cleared locally, so its return at the next sign-in can only come from the
		// snapshot.
		pack.placed.clear(level);
		main.signInButton.performClick();
		StartScreen.settle();
		assertTrue(pack.isPlaced(level));
		// After the restore, filled must again equal the number of set bits.
		assertEquals(pack.placed.cardinality(), pack.filled);
		// Clean-up: the snapshot and the level are cleared, and filled is recomputed, so later
		// tests see the earlier state.
		Snapshots.saved.clear();
		pack.placed.clear(level);
		pack.filled = pack.placed.cardinality();
	}

	@Test
	public void signedOutTheLeaderboardsAndAchievementsAreNotAvailable() throws Exception {
		Main main = StartScreen.launch();
		main.scoreButton.performClick();
		assertEquals(main.getString(R.string.leaderboards_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.achievementButton.performClick();
		assertEquals(main.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Signed out, neither button may start any screen.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void mergeKeepsEverySolvedLevelAndTheLargestOfEachCount() {
		PuzzleState pack = PuzzleState.getInstance(App.instance, 7);
		pack.placed.set(990);
		// The local count for "pgt-b" is 3 and the profile's is 1, so the merge must keep 3;
		// "pgt-a" exists only in the profile, so 5 is kept.
		ProgressStore.getInstance().counters.put("pgt-b", 3);
		BitSet first = new BitSet(), second = new BitSet();
		first.set(991);
		second.set(992);
		HashMap counts = new HashMap(), profile = new HashMap(), other = new HashMap();
		counts.put("pgt-a", 5);
		counts.put("pgt-b", 1);
		profile.put("n7", first);
		profile.put("un", counts);
		other.put("n7", second);
		// Pack 7 holds 990 locally, 991 from the first profile and 992 from the second; all three
		// must be set after the merge.
		PuzzleState.mergeProfiles(MtoyProfile.serialize(profile), MtoyProfile.serialize(other), new byte[0]);
		assertTrue(pack.isPlaced(990) && pack.isPlaced(991) && pack.isPlaced(992));
		assertEquals(pack.placed.cardinality(), pack.filled);
		assertEquals(5, ProgressStore.getInstance().getCount("pgt-a"));
		assertEquals(3, ProgressStore.getInstance().getCount("pgt-b"));
		// clear(990, 993) has an exclusive end, so it clears 990, 991 and 992.
		pack.placed.clear(990, 993);
		pack.filled = pack.placed.cardinality();
		ProgressStore.getInstance().counters.keySet().removeAll(java.util.Arrays.asList("pgt-a", "pgt-b"));
	}
}
