/*
 * Handles the three difficulty buttons of a dialog. Each sets a "diff" entry in the shared params
 * map, sets a start time in milliseconds and a time-attack mode on the activity, and starts the
 * request task with the params. It then saves the difficulty name to timemode.txt in the app's
 * files directory, where LevelLoaderTask.getdata reads it back.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

class DifficultyClickListener implements View.OnClickListener {

	final Main activity;
	final Button easyButton;
	final Map params;
	final DialogRequestTask task;
	final Button mediumButton;
	final Button hardButton;
	final Dialog dialog;
	Gson gs ;

	DifficultyClickListener(Main main, Button easyButton, Map params,
			DialogRequestTask task, Button mediumButton, Button hardButton,
			Dialog dialog) {
		this.activity = main;
		this.easyButton = easyButton;
		this.params = params;
		this.task = task;
		this.mediumButton = mediumButton;
		this.hardButton = hardButton;
		this.dialog = dialog;
		gs = new Gson();
	}

	/**
	 * Replaces the file's content with str, because FileWriter is opened without append.
	 */
	public void writemode(String str) throws IOException {

		String timemode = activity.getFilesDir() + "/timemode.txt";
		System.out.println("timemode" + ":" + timemode);
		FileWriter outFile = new FileWriter(timemode);
		outFile.write(str);
		outFile.close();
	}

	@Override
	public void onClick(View v) {

		if (v == easyButton) {
			params.put("diff", "easy");
			// 240000 ms is four minutes; the medium branch sets five (300000) and the hard branch
			// six (360000).
			activity.startTime = 240000;
			activity.timeAttackMode = 1;
			Map[] maps = { params };
			// Easy passes the params inside a one-element array and also prints it as JSON; the
			// other branches pass params itself.
			task.execute(maps);
			String str = gs.toJson(maps);
			System.out.println(str);
			try {
				writemode(params.get("diff").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		else if (v == mediumButton) {
			params.put("diff", "medium");
			activity.startTime = 300000;
			activity.timeAttackMode = 2;
			task.execute(params);
			try {
				writemode(params.get("diff").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		else if (v == hardButton) {
			params.put("diff", "hard");
			activity.startTime = 360000;
			activity.timeAttackMode = 3;
			task.execute(params);
			try {
				writemode(params.get("diff").toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Runs after any click, including one on a view that matches no button.
		dialog.dismiss();

	}

}
