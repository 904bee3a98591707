/*
 * Keeps process-wide game state on the one Application object, which is reached through the static
 * instance set in onCreate. init reads the display width and density, builds the shared renderer,
 * loads the ad config and starts a ConfigFetcher. applyTheme and pause both use that renderer, so
 * init must have run before either is called.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.MileDor.BlockPuzzleJewel.model.Level;

import java.io.ObjectInputStream;

public class App extends Application {

	public static App instance;

	public int rows, columns, totalColumns, totalRows;
	public int screenWidth;
	public float density;
	public BoardRenderer renderer;
	public AdConfig promo;
	public Handler handler;
	public boolean adsRemoved, elpUnlocked, hardestUnlocked, firstResume, dataLoaded;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void init() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		density = metrics.density;
		renderer = BoardRenderer.getInstance(this, metrics.widthPixels, metrics.heightPixels);
		promo = new AdConfig();
		promo.loadConfig();
		handler = new Handler();
		new ConfigFetcher(this).start();
	}

	public void loadData() {
		try {
			ObjectInputStream in = new ObjectInputStream(getResources().openRawResource(R.raw.shapes));
			Level.pieceShapes = (int[][]) in.readObject();
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// dataLoaded becomes true only after the shapes have been read; any failure to open or
		// deserialize them is rethrown unchecked and leaves it false.
		dataLoaded = true;
	}

	public void applyTheme() {
		renderer.update(Pref.getBoardSize(this), adsRemoved, Pref.getTheme(this));
	}

	public static void pause() {
		instance.renderer.reset();
	}
}
