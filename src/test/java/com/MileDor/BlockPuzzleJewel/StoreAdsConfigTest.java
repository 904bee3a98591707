/*
 * Checks in-app purchases, ads, analytics and the remote ad config, all from Main's start under
 * Robolectric. The billing service is replaced by UnpaidStore subclasses, given through a shadowed
 * bindService or set on the activities directly. The ad and analytics classes keep static counters
 * (InterstitialAd loads and shows, AppEventsLogger activations, tracker.sent), so tests read them
 * as changes from their values at the start. The config tests start GameServer and restore
 * GameServer.config when done.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.InterstitialAd;
import com.inapp.billing.api.BillingService;
import com.inapp.billing.api.UnpaidStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (purchases), 11 (ads and analytics) and 12 (remote config), from Main's start. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdsConfigTest {

	/**
	 * This is the action the app binds with to reach the billing service; tests make it unbindable
	 * or attach a binder to it.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	/**
	 * idleFor moves the main looper's clock forward and runs the tasks that fall due, without
	 * waiting on the wall clock.
	 */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** answers a buy with 3 (billing unavailable) and no buy intent */
	static final BillingService UNAVAILABLE = new UnpaidStore() {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle bundle = new Bundle();
			// Response code 3 and no buy-intent key, so the app has no purchase screen to start.
			bundle.putInt("RESPONSE_CODE", 3);
			return bundle;
		}
	};

	static void assertNothingGranted(Main main) {
		// With nothing bought, all three flags are false, the banner is visible and the remove-ads
		// button is shown.
		assertFalse(App.instance.adsRemoved || App.instance.elpUnlocked || App.instance.hardestUnlocked);
		assertEquals(View.VISIBLE, main.bannerAd.getVisibility());
		assertTrue(main.tyfButton.isShown());
	}

	@Test
	public void unpaidStoreGrantsNothingAndTheAppRuns() throws Exception {
		Main main = StartScreen.launch();
		assertTrue(main.billingService instanceof UnpaidStore);
		assertTrue(main.flagF);
		assertEquals(1, main.bannerAd.requests);
		main.tyfButton.performClick();
		ShadowActivity.IntentForResult buy = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("pdma", buy.intent.getStringExtra("productId"));
		// The remove-ads purchase is product "pdma", started with request code 1002.
		assertEquals(1002, buy.requestCode);
		// nothing answers the purchase screen: the user comes back from it
		shadowOf(main).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		assertNothingGranted(main);
		assertFalse(main.isFinishing());
		// packs 0 and 8 stay locked: their rows ask the store
		main.playButton.performClick();
		DiffActivity diff = Robolectric.buildActivity(DiffActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		for (int pack : new int[] { 0, 8 }) {
			// The row position equals the pack index; rows 0 and 8 must ask for "elp" and
			// "hardest".
			shadowOf((ListView) diff.findViewById(R.id.diff_list)).performItemClick(pack);
			assertEquals(pack == 0 ? "elp" : "hardest",
					shadowOf(diff).getNextStartedActivityForResult().intent.getStringExtra("productId"));
		}
		// a store that can't sell just now: no purchase screen
		main.billingService = diff.billingService = UNAVAILABLE;
		main.tyfButton.performClick();
		shadowOf((ListView) diff.findViewById(R.id.diff_list)).performItemClick(0);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertNull(shadowOf(diff).getNextStartedActivityForResult());
	}

	@Test
	public void aQueryBeforeTheStoreIsBoundRunsAgainWhenItBinds() throws Exception {
		// bindService fails for this action, so the query at start has no service and flagF stays
		// false until onServiceConnected is called by hand.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BIND);
		Main main = StartScreen.launch();
		assertFalse(main.flagF);
		main.billingConnection.onServiceConnected(null, null); // the store binds late
		StartScreen.settle();
		assertTrue(main.flagF);
	}

	@Test
	public void purchasesWithBadSignaturesGrantNothing() throws Exception {
		String data = "{\"productId\":\"pdma\",\"purchaseToken\":\"t\"}";
		final Bundle owned = new Bundle();
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(data,
				data.replace("pdma", "elp"), data.replace("pdma", "hardest"))));
		// a wrong signature, an empty one and one that is not base64
		owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList("c2lnbmVk", "", "%%")));
		BillingService paid = new UnpaidStore() {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				return owned;
			}
		};
		Binder binder = new Binder();
		// attachInterface makes the binder hand back this very object, which the test checks with
		// assertSame.
		binder.attachInterface(paid, BillingService.DESCRIPTOR);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), binder);
		Main main = StartScreen.launch();
		assertSame(paid, main.billingService);
		assertTrue(main.flagF);
		assertNothingGranted(main);
	}

	@Test
	public void interstitialAtMostEveryTwoMinutesAnalyticsAndBackPress() throws Exception {
		EasyTracker tracker = EasyTracker.getInstance(null);
		// These counters are static, so the test records their values to compare changes.
		int sent = tracker.sent.size(), on = AppEventsLogger.activations, off = AppEventsLogger.deactivations;
		int back = Chartboost.sharedChartboost().backPresses;
		InterstitialAd.loads = InterstitialAd.shown = 0;
		HttpServer server = StartScreen.serve();
		try {
			ActivityController<Main> controller = StartScreen.start();
			Main main = controller.get();
			assertEquals("HomeScreen", tracker.sent.get(sent).get("category"));
			assertEquals(on + 1, AppEventsLogger.activations);
			idle(3);
			assertEquals(1, InterstitialAd.shown);
			// a novice time attack ends after 4 minutes of the looper's clock, seconds of the wall clock
			main.timeAttackButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.time_attack_novice_button).performClick();
			StartScreen.settle();
			// Counts open file descriptors before the round, to check that the ticks leave few
			// files open.
			int open = new File("/proc/self/fd").list().length;
			// 245 seconds covers the 240-second round plus a margin.
			idle(245);
			assertTrue(new File("/proc/self/fd").list().length - open < 40); // 80 ticks read their files
			// The ad is loaded again after the first show, but not shown a second time within two
			// minutes.
			assertEquals(2, InterstitialAd.loads);
			assertEquals(1, InterstitialAd.shown);
			idle(3);
			assertEquals(sent + 2, tracker.sent.size());
			// The second event's label is "easy: " followed by solved_text formatted with 0 and 4.
			assertEquals("easy: " + String.format(main.getString(R.string.solved_text), 0, 4), tracker.sent.get(sent + 1).get("label"));
			// two minutes after the last one, the user leaves and comes back
			try (FileWriter time = new FileWriter(new File(main.getFilesDir(), "time.txt"))) {
				time.write(Long.toString(System.currentTimeMillis() - 120000));
			}
			// A pause, stop, restart and resume must log one deactivation and one more activation.
			controller.pause().stop().restart().resume();
			assertEquals(off + 1, AppEventsLogger.deactivations);
			assertEquals(on + 2, AppEventsLogger.activations);
			idle(3);
			assertEquals(2, InterstitialAd.shown);
			main.onBackPressed();
			assertEquals(back + 1, Chartboost.sharedChartboost().backPresses);
			assertEquals(main.SCREEN_START_MENU, main.screenState);
		} finally {
			StartScreen.stop(server);
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void configAnswerIsStoredAndShownOnThePromoButton() throws Exception {
		// A copy of the served config, put back in finally.
		Map<String, Object> served = new HashMap<String, Object>(GameServer.config);
		GameServer.config.put("adString", "Jewel Club");
		GameServer.config.put("adUrl", "market://details?id=club.jewel");
		HttpServer server = StartScreen.serve();
		try {
			StartScreen.launch();
			// Polls up to 500 times, running the looper and sleeping 10 ms, until the app's promo
			// config equals the server's.
			for (int i = 0; i < 500 && !App.instance.promo.adConfig.equals(GameServer.config); i++) {
				idle(0);
				Thread.sleep(10);
			}
			// A fresh AdConfig that loads the stored copy shows the answer was saved.
			AdConfig stored = new AdConfig();
			stored.loadConfig();
			assertEquals(GameServer.config, stored.adConfig);
			// the next start, with the server down, shows what is stored
			StartScreen.stop(server);
			Main main = StartScreen.launch();
			assertEquals(View.VISIBLE, main.colorisButton.getVisibility());
			assertEquals("Jewel Club", main.colorisButton.getText().toString());
			main.colorisButton.performClick();
			assertEquals("market://details?id=club.jewel", shadowOf(main).getNextStartedActivity().getDataString());
			// an answer that carries a class from outside java.lang and java.util is refused
			server = StartScreen.serve();
			// java.net.URI lies outside java.lang and java.util, so the answer must be refused and
			// the stored adUrl kept.
			GameServer.config.put("adUrl", URI.create("market://details?id=other"));
			new ConfigFetcher(App.instance).run();
			idle(0);
			assertEquals("market://details?id=club.jewel", App.instance.promo.getAdUrl());
		} finally {
			StartScreen.stop(server);
			GameServer.config.clear();
			GameServer.config.putAll(served);
		}
	}

	@Test
	public void adConfigDefaultsAndAdTypes() {
		AdConfig config = new AdConfig();
		config.loadConfig();
		assertEquals("Coloris", config.getAdString());
		assertEquals("market://details?id=com.example.advertisedgame", config.getAdUrl());
		assertEquals(1, config.getAdType());
		// "1", "2" and "3" map to their own types; "0", "4" and the non-number "x" all fall back
		// to 1.
		String[] ads = { "1", "2", "3", "0", "4", "x" };
		int[] types = { 1, 2, 3, 1, 1, 1 };
		for (int i = 0; i < ads.length; i++) {
			config.adConfig.put("ad", ads[i]);
			assertEquals(types[i], config.getAdType());
		}
	}
}
