/*
 * Static accessors over the default shared preferences for board size, theme, drag mode and
 * display flags, plus a preference screen built from R.xml.pre4. Each getter supplies its own
 * default when its key is unset.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Pref extends PreferenceActivity {

	public static int getFixedBoardSize(Context context) {
	
			return 3;
	
	}

	public static boolean isRectangleShown(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("always_show_rectangle", true);
	}

	/**
	 * Defaults to 2 on large screens and 1 otherwise, which requires App.instance.renderer to
	 * exist; a stored value that is not an integer string makes Integer.valueOf throw.
	 */
	public static int getBoardSize(Context context) {
		String defaultSize="2";
		if(!App.instance.renderer.isLargeScreen())defaultSize="1";
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("board_size",defaultSize));
	}

	public static String getTheme(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("theme","light");
	}
	public static boolean isContinueLastGame(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("continue_last_game_at_startup", false);
	}

	/**
	 * Stored as a string and parsed, defaulting to 3; a non-numeric value throws
	 * NumberFormatException.
	 */
	public static int getDragMode(Context context) {
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("drag_mode", "3"));
	}

	public static boolean getHideCounter(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_counter", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name4);
		addPreferencesFromResource(R.xml.pre4);	
	}
}
