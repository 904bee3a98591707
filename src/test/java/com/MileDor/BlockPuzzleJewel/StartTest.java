/*
 * Launches Main and checks its start state: data loaded, no dialog showing, screen state
 * SCREEN_START_MENU, and each menu button shown, including sign-in and profile while signed out.
 */
package com.MileDor.BlockPuzzleJewel;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsTheDataAndShowsTheMenu() throws Exception {
		Main main = StartScreen.launch();
		assertTrue(App.instance.dataLoaded);
		// getLatestDialog must return a dialog here, or this line throws.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(main.SCREEN_START_MENU, main.screenState);
		for (View button : new View[] { main.playButton, main.timeAttackButton, main.shotButton,
				main.howToPlayButton, main.settingsButton, main.profileButton, main.signInButton }) {
			assertTrue(button.isShown());
		}
	}
}
