/*
 * Opens MtoyProfile from Main's profile button and drives its create-account, log-in,
 * reset-password, change-password and log-out forms against a GameServer started once for the
 * class. Each test checks the message in the latest alert dialog, which frame is visible, the
 * credentials stored in the "prefs" shared preferences, and the server's accounts and scores maps.
 * The send helper clicks a form's select button, fills fields given as id and text pairs, clicks
 * the send button and waits with StartScreen.settle. Tests that change PuzzleState packs put back
 * placed and filled in finally, because those instances outlive each test.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.BitSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the profile screen, opened with Main's profile button, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * One server serves every test in the class; url keeps its address so a test that points the
	 * app elsewhere can restore it.
	 */
	static HttpServer server;
	static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StartScreen.serve();
		url = System.getProperty("game.server");
	}

	@AfterClass
	public static void stopServer() {
		StartScreen.stop(server);
	}

	/**
	 * Launches Main, clicks the profile button, builds MtoyProfile from the intent Main started,
	 * and waits until any automatic log-in is done.
	 */
	static MtoyProfile open() throws Exception {
		Main main = StartScreen.launch();
		main.profileButton.performClick();
		MtoyProfile profile = Robolectric.buildActivity(MtoyProfile.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartScreen.settle();
		return profile;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String newAccount() {
		// nanoTime makes each address unique, because GameServer.accounts keeps the accounts of
		// earlier tests.
		String email = "p" + System.nanoTime() + "@test.example";
		GameServer.accounts.put(email, "secret1");
		return email;
	}

	/** An account whose credentials the app holds, so the profile screen logs in by itself. */
	static String loggedIn() {
		String email = newAccount();
		MtoyProfile.saveUserName(app(), email);
		MtoyProfile.savePassword(app(), "secret1");
		return email;
	}

	/** Clicks a select button, fills the fields (id, text, ...), clicks the send button, waits for the answer. */
	static void send(MtoyProfile profile, View select, View button, Object... fields) throws InterruptedException {
		select.performClick();
		// Fields alternate id and text: (text_email, "a", text_password, "b") gives two setText
		// calls, and an odd count throws at fields[i + 1]. Fields not named keep their earlier
		// text, and several tests rely on this.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) profile.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		button.performClick();
		StartScreen.settle();
	}

	static void assertMessage(MtoyProfile profile, int string) {
		assertEquals(profile.getString(string), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	static boolean shown(MtoyProfile profile, int frame) {
		return profile.findViewById(frame).getVisibility() == View.VISIBLE;
	}

	static String stored(String key) {
		// With "" as the default, a missing key compares equal to "" in the asserts.
		return app().getSharedPreferences("prefs", 0).getString(key, "");
	}

	static void assertLoggedIn(MtoyProfile profile, String email, String password) {
		assertTrue(shown(profile, R.id.logged_frame));
		assertEquals(email, ((TextView) profile.findViewById(R.id.user_name_logged)).getText().toString());
		assertEquals(email, stored("userName"));
		assertEquals(password, stored("password"));
	}

	@Test
	public void createAccountWithEachAnswer() throws Exception {
		MtoyProfile p = open();
		assertTrue(shown(p, R.id.not_logged_frame));
		String email = "p" + System.nanoTime() + "@test.example";
		send(p, p.createAccountSelectButton, p.createAccountButton, R.id.text_email_create, "no-address", R.id.text_password_create, "secret1");
		assertMessage(p, R.string.email_not_valid);
		send(p, p.createAccountSelectButton, p.createAccountButton, R.id.text_email_create, email, R.id.text_password_create, "abc");
		assertMessage(p, R.string.password_not_valid);
		// The email field still holds the valid address from the previous send; only the password
		// is replaced.
		send(p, p.createAccountSelectButton, p.createAccountButton, R.id.text_password_create, "secret1");
		assertLoggedIn(p, email, "secret1");
		p.logoutButton.performClick();
		// The same fields are sent again after log-out, so the address is now taken.
		send(p, p.createAccountSelectButton, p.createAccountButton);
		assertMessage(p, R.string.email_already_taken);
	}

	@Test
	public void logInSendsScoresAndRestoresLevelsSolvedElsewhere() throws Exception {
		String email = newAccount();
		PuzzleState pack = PuzzleState.getInstance(app(), 8);
		BitSet solved = pack.placed;
		int filled = pack.filled, level = solved.nextClearBit(0);
		try {
			// the server holds less of pack 0 (column 0) and one level more of pack 8 (column 9)
			Object[][] held = MtoyProfile.buildScoreData(app());
			BitSet elsewhere = (BitSet) solved.clone();
			elsewhere.set(level);
			// With -1, pack 0 is below the local count, so the test expects the log-in to send the
			// local filled value back (checked after log-in).
			held[1][0] = -1L;
			// One more than the local count, with a BitSet holding the extra level, so the log-in
			// must take pack 8 from the server.
			held[1][9] = filled + 1L;
			held[2][9] = MtoyProfile.serialize(elsewhere);
			GameServer.scores.put(email, held);
			MtoyProfile p = open();
			send(p, p.loginSelectButton, p.loginButton, R.id.text_email, email, R.id.text_password, "secret1");
			assertLoggedIn(p, email, "secret1");
			assertEquals((long) PuzzleState.getInstance(app(), 0).filled, GameServer.scores.get(email)[1][0]);
			assertTrue(pack.isPlaced(level));
			assertEquals(filled + 1, pack.filled);
		} finally {
			// The original BitSet object is put back, not a copy.
			pack.placed = solved;
			pack.filled = filled;
		}
	}

	@Test
	public void wrongPasswordLogsNobodyIn() throws Exception {
		String email = newAccount();
		MtoyProfile p = open();
		send(p, p.loginSelectButton, p.loginButton, R.id.text_email, email, R.id.text_password, "secret2");
		assertMessage(p, R.string.invalid_email_or_password);
		assertTrue(shown(p, R.id.login_frame));
		assertEquals("", stored("userName") + stored("password"));
	}

	@Test
	public void resetPassword() throws Exception {
		// the password stored here no longer holds: the auto log-in fails
		String email = loggedIn();
		MtoyProfile.savePassword(app(), "forgotten");
		MtoyProfile p = open();
		assertTrue(shown(p, R.id.not_logged_frame));
		send(p, p.resetPasswordSelectButton, p.resetPasswordButton, R.id.text_email_reset_password, "no" + email);
		assertMessage(p, R.string.email_not_exist);
		send(p, p.resetPasswordSelectButton, p.resetPasswordButton, R.id.text_email_reset_password, email);
		assertMessage(p, R.string.new_password_been_sent);
		assertTrue(shown(p, R.id.not_logged_frame));
		assertEquals("", stored("userName") + stored("password"));
	}

	@Test
	public void changePasswordWithEachAnswer() throws Exception {
		String email = loggedIn();
		MtoyProfile p = open();
		assertLoggedIn(p, email, "secret1");
		send(p, p.changePasswordSelectButton, p.changePasswordButton, R.id.text_current_password, "secret9", R.id.text_new_password, "secret2");
		assertMessage(p, R.string.invalid_email_or_password);
		send(p, p.changePasswordSelectButton, p.changePasswordButton, R.id.text_current_password, "secret1", R.id.text_new_password, "abc");
		assertMessage(p, R.string.password_not_valid);
		send(p, p.changePasswordSelectButton, p.changePasswordButton, R.id.text_new_password, "secret2");
		assertMessage(p, R.string.password_has_changed);
		assertLoggedIn(p, email, "secret2");
		assertEquals("secret2", GameServer.accounts.get(email));
	}

	@Test
	public void logOut() throws Exception {
		String email = loggedIn();
		MtoyProfile p = open();
		assertLoggedIn(p, email, "secret1");
		p.logoutButton.performClick();
		assertTrue(shown(p, R.id.not_logged_frame));
		assertEquals("", stored("userName") + stored("password"));
	}

	@Test
	public void scoreDataRoundTrip() {
		PuzzleState[] packs = new PuzzleState[9];
		BitSet[] solved = new BitSet[9];
		int[] filled = new int[9];
		try {
			// pack i: levels i..2i solved
			for (int i = 0; i < 9; i++) {
				packs[i] = PuzzleState.getInstance(app(), i);
				solved[i] = packs[i].placed;
				filled[i] = packs[i].filled;
				packs[i].placed = new BitSet();
				// Pack i gets levels i to 2i, which is i + 1 levels, so filled is i + 1 and the
				// sum column is 1 + 2 + ... + 9 = 45.
				packs[i].placed.set(i, 2 * i + 1);
				packs[i].filled = i + 1;
			}
			Object[][] data = MtoyProfile.buildScoreData(app());
			assertArrayEquals(new String[] {"lp1", "lp2", "lp3", "lp4", "lp5", "lp6", "sum", "lp7", "lp8", "lp9"}, data[0]);
			assertEquals(45L, data[1][6]);
			// With the name in column 3 ("lp4", pack 3) nulled, restoreScores must skip that
			// column, so pack 3 stays empty with filled 0.
			data[0][3] = null;
			for (PuzzleState pack : packs) {
				pack.placed = new BitSet();
				pack.filled = 0;
			}
			MtoyProfile.restoreScores(app(), data);
			for (int i = 0; i < 9; i++) {
				BitSet expected = new BitSet();
				// For pack 3, set(3, 3) is an empty range, which matches the skipped column.
				expected.set(i, i == 3 ? i : 2 * i + 1);
				assertEquals(expected, packs[i].placed);
				assertEquals(i == 3 ? 0 : i + 1, packs[i].filled);
			}
			// A restore must also leave the log-in not stale.
			assertFalse(MtoyProfile.isLoginStale(app()));
		} finally {
			for (int i = 0; i < 9; i++) {
				packs[i].placed = solved[i];
				packs[i].filled = filled[i];
			}
		}
	}

	@Test
	public void emptyFieldsSendNothingAndServerDownShowsNetworkError() throws Exception {
		MtoyProfile p = open();
		// The latest dialog is kept so the test can prove that no empty-field send opened a new
		// one.
		Dialog last = ShadowDialog.getLatestDialog();
		send(p, p.loginSelectButton, p.loginButton, R.id.text_email, "a@test.example");
		assertTrue(shown(p, R.id.not_logged_frame));
		send(p, p.createAccountSelectButton, p.createAccountButton, R.id.text_password_create, "secret1");
		assertTrue(shown(p, R.id.not_logged_frame));
		// Sent while logged out, this form is expected to close the screen, again with no dialog.
		send(p, p.changePasswordSelectButton, p.changePasswordButton, R.id.text_new_password, "secret2");
		assertTrue(p.isFinishing());
		assertSame(last, ShadowDialog.getLatestDialog());

		// The server is started and stopped at once to get a port with nothing listening, so every
		// request fails.
		HttpServer down = GameServer.start(0);
		down.stop(0);
		System.setProperty("game.server", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
		try {
			// A fresh MtoyProfile reads the changed game.server property.
			p = Robolectric.buildActivity(MtoyProfile.class).setup().get();
			send(p, p.loginSelectButton, p.loginButton, R.id.text_email, "a@test.example", R.id.text_password, "secret1");
			assertMessage(p, R.string.network_error);
			assertEquals("", stored("userName"));
			// Stored credentials make the next screen log in by itself, against the dead port.
			loggedIn();
			p = Robolectric.buildActivity(MtoyProfile.class).setup().get();
			StartScreen.settle();
			assertMessage(p, R.string.network_error);
			assertTrue(shown(p, R.id.not_logged_frame));
		} finally {
			// Points the app back at the class's server for the tests that follow.
			System.setProperty("game.server", url);
		}
	}

	@Test
	public void winSyncsScoresWhenTheLastSyncIsOlderThanFiveMinutes() throws Exception {
		Main main = StartScreen.launch();
		PuzzleState pack = PuzzleState.getInstance(app(), 4);
		// These are the first two unsolved levels of pack 4; the second search starts after the
		// first.
		int first = pack.placed.nextClearBit(0), second = pack.placed.nextClearBit(first + 1);
		try {
			String synced = loggedIn();
			// A timestamp from now keeps the first win from syncing, so the first account never
			// gets scores.
			MtoyProfile.saveLoginTimestamp(app());
			pack.recordWin(first, main);
			String stale = loggedIn();
			// Writes "ltss" 300000 ms (five minutes) in the past into the "pref" preferences,
			// which makes the second account's log-in stale.
			app().getSharedPreferences("pref", 0).edit().putLong("ltss", System.currentTimeMillis() - 300000L).commit();
			pack.recordWin(second, main);
			// Polls for up to 500 rounds of 20 ms, about 10 seconds, running the main looper each
			// round.
			for (int i = 0; i < 500 && MtoyProfile.isLoginStale(app()); i++, Thread.sleep(20))
				shadowOf(Looper.getMainLooper()).idle();
			assertFalse(MtoyProfile.isLoginStale(app()));
			// the tasks run one after another: a sync for the first account would have come first
			assertNull(GameServer.scores.get(synced));
			// Row 2, column 4 is pack 4's serialized BitSet, and it must hold both wins.
			BitSet sent = (BitSet) MtoyProfile.deserialize((byte[]) GameServer.scores.get(stale)[2][4]);
			assertTrue(sent.get(first) && sent.get(second));
		} finally {
			pack.placed.clear(first);
			pack.placed.clear(second);
			pack.filled = pack.placed.cardinality();
		}
	}
}
