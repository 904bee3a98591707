/*
 * Keeps named integer counters of player progress in a lazily created single instance, persisted
 * with Java serialization to the app's private file "progress". Each increment rewrites the whole
 * map through a temporary file, and the constructor reads that temporary file when the main one
 * yields no counters. The same counters feed Play Games leaderboard submissions, and saveToCloud
 * hands snapshot saving to SnapshotSaveCallback.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProgressStore {
	
	/**
	 * Guards the file reads and writes in save and load.
	 */
	public static final Object lock = new Object();
	Map counters = new HashMap();
	private static ProgressStore instance;
	
	/**
	 * The first call loads counters from disk.
	 */
	public static ProgressStore getInstance() {
		if (null == instance) {
			instance = new ProgressStore();
		}
		return instance;
	}
	
	private ProgressStore() {
		this.load("progress");
		if (counters.size() == 0) {
			// fall back to the temporary file written by save()
			this.load("progresstmp");
		}
	}
	
	/**
	 * Writes to the name plus "tmp", then deletes the old file and renames the temporary one onto
	 * it, so an interrupted save leaves either the old file or the new temporary one. All
	 * exceptions are swallowed.
	 */
	private void save(String fileName) {
		FileOutputStream fileOut = null;
		ObjectOutputStream  objectOut = null;

		try {
			synchronized (lock) {
				fileOut = App.instance.openFileOutput(fileName + "tmp" , Context.MODE_PRIVATE);
				objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(counters);
				objectOut.flush();
				objectOut.close();
				fileOut.close();
				File savedFile = App.instance.getFileStreamPath(fileName + "tmp");
				File file = App.instance.getFileStreamPath(fileName);
				App.instance.deleteFile(fileName);
				savedFile.renameTo(file);
			}
			// write successfully
		} catch (Exception e) {
			// streams are closed below
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (Exception e) {
					Log.e("ee","", e);
				}
			}
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (Exception e) {
					Log.e("ee","", e);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void load(String fileName) {
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		try {
			synchronized(lock) {
				fileIn = App.instance.openFileInput(fileName);
				objectIn = new ObjectInputStream(fileIn);
				// The cast runs before assignment, so a file holding something other than a Map
				// leaves counters unchanged. A missing file is logged and also leaves it
				// unchanged.
				counters=  (Map)objectIn.readObject();
			}
		} catch (IOException e) {
			Log.e("","", e);
		} catch (ClassNotFoundException e) {
		} catch (ClassCastException e) {
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception ex) {
				}
			}
			if (objectIn != null) {
				try {
					objectIn.close();
				} catch (Exception ex) {
				}
			}
		}
	}
	
	public void saveToCloud(final Main activity) {
		if (!activity.getGameHelper().isSignedIn()) {
			return;
		}
		final GoogleApiClient googleApiClient =activity.getGameHelper().getApiClient();
		// Opens the snapshot named "data", creating it if needed.
		PendingResult<Snapshots.OpenSnapshotResult> result = Games.Snapshots.open(googleApiClient, "data", true);
		
		
		result.setResultCallback(new SnapshotSaveCallback(this, activity));
	}
	
	/**
	 * Puzzles of 5 to 10 pieces each have their own leaderboard.
	 */
	@SuppressWarnings("unchecked")
	public void submitScore(final Main activity,final int pieceCount) {
		if (!activity.getGameHelper().isSignedIn()) {
			return;
		}
		int leaderboardId = 0;
		// Counts outside 5 to 10 leave leaderboardId at 0.
		switch (pieceCount) {
		case 5:
			leaderboardId = R.string.leaderboard_unlimited_5;
			break;
		case 6:
			leaderboardId = R.string.leaderboard_unlimited_6;
			break;
		case 7:
			leaderboardId = R.string.leaderboard_unlimited_7;
			break;
		case 8:
			leaderboardId = R.string.leaderboard_unlimited_8;
			break;
		case 9:
			leaderboardId = R.string.leaderboard_unlimited_9;
			break;
		case 10:
			leaderboardId = R.string.leaderboard_unlimited_10;
			break;
		default:
			break;
		}
		// The score is the sum of all counters whose key ends in "x" plus the piece count. For 7,
		// {"a_x7": 3, "b_x7": 2, "a_x8": 4} gives 5.
		final String key = "x" + pieceCount;
		int score = 0;
		// Assumes String keys and Integer values, the types increment stores.
		for (Map.Entry<String, Integer> entry : ((Set<Map.Entry<String, Integer>>)counters.entrySet())) {
			if (entry.getKey() != null && entry.getKey().endsWith(key)) {
				score += entry.getValue();
			}
		}
		
		Games.Leaderboards.submitScore(activity.getGameHelper().getApiClient(), activity.getString(leaderboardId), score);
	}
	
	@SuppressWarnings("unchecked")
	public void increment(final String key) {
		// A missing key starts from 0, so the first increment of "a" stores 1, and every increment
		// rewrites the progress file.
		Integer a = (Integer)counters.get(key);
		if (a == null) {
			a = 0;
		}
		counters.put(key, a + 1);
		this.save("progress");
	}
	
	public int getCount(final String key) {
		final Integer a = (Integer)counters.get(key);
		// Keys never incremented read as 0.
		if (a == null) {
			return 0;
		}
		return a;
	}
}
