package com.MileDor.BlockPuzzleJewel;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import server.GameServer;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the launcher activity Main as a user does, lets the loading dialog finish and writes the
 * screen to the PNG that the system property "start.png" names (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	/** Runs the main looper until the app's background work is done and no dialog is loading. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (App.instance.dataLoaded && (dialog == null || !dialog.isShowing()
					|| !(dialog instanceof android.app.ProgressDialog))) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the app did not settle");
	}

	public static ActivityController<Main> start() throws InterruptedException {
		// As at a process start: the one BoardRenderer is made again and sets this App's grid.
		ReflectionHelpers.setStaticField(BoardRenderer.class, "instance", null);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		settle();
		return controller;
	}

	public static Main launch() throws InterruptedException {
		return start().get();
	}

	/** Starts the game-server stand-in on this machine and points the app's server settings at it. */
	public static HttpServer serve() throws IOException {
		HttpServer server = GameServer.start(0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("game.server", url + "api/");
		System.setProperty("config.server", url + "app/");
		return server;
	}

	public static void stop(HttpServer server) {
		server.stop(0);
		System.clearProperty("game.server");
		System.clearProperty("config.server");
	}

	public static void writePicture(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startMenuPicture() throws Exception {
		Main main = launch();
		String path = System.getProperty("start.png", "target/start.png");
		writePicture(main.getWindow().getDecorView(), path);
		System.out.println("Start menu written to " + path);
	}
}
