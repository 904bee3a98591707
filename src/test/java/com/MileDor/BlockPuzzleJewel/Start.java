package com.MileDor.BlockPuzzleJewel;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start here: it starts the game-server stand-in on this machine, points the app's
 * server settings at it, and runs StartScreen, which launches Main under Robolectric (the Android
 * host) and writes a picture of the screen.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		StartScreen.serve();
		Result result = JUnitCore.runClasses(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
