/*
 * Restores saved progress from Google Play Games. showLoadingDialog shows a non-cancelable
 * progress dialog and starts a LoadRunnable thread, which calls loadSnapshotData and then
 * dismisses the dialog. loadSnapshotData gathers every available byte copy from AppState slot 0
 * and from the "data" snapshot, then merges them all through PuzzleState.mergeProfiles.
 * main.savedDataLoaded is set only when no step failed.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;

public class SaveDataLoader {

	public static void showLoadingDialog(final Main main) {
		final ProgressDialog dialog = ProgressDialog.show(main, main.getString(R.string.loading), main.getString(R.string.please_wait));

		dialog.setCancelable(false);
		new Thread(new LoadRunnable(main, dialog)).start();
	}
	
	/**
	 * Each await() blocks until its request completes, so this must stay off the UI thread.
	 */
	static void loadSnapshotData(Main main) {
			boolean hasError = false;
	
			try {
	    		ArrayList<byte[]> profileList = new ArrayList<>();
				
					AppStateManager.StateResult savedGame = AppStateManager.load(main.getGameHelper().getApiClient(), 0).await();
					
					AppStateManager.StateConflictResult wrapper = savedGame.getConflictResult();
					
					AppStateManager.StateLoadedResult backup = savedGame.getLoadedResult();
					
					// A clean load yields at most one local copy. Only when it is absent is the
					// conflict result read, which can add both a local and a server copy.
					if(backup != null) {
						byte[] data = backup.getLocalData();
						
						if(data != null && data.length > 0) {									
							profileList.add(data);
						}
					}
					
					else if(wrapper != null) {
						byte[] data = wrapper.getLocalData();
						
						if(data != null && data.length > 0) {					
							profileList.add(data);
						}
						
						data = wrapper.getServerData();
						
						if(data != null && data.length > 0) {					
							profileList.add(data);
						}
					}
					
					Snapshots.OpenSnapshotResult result = Games.Snapshots.open(main.getGameHelper().getApiClient(), "data", true).await();
					
					int rc = result.getStatus().getStatusCode();
					
					if(rc == 0) {
						try {
							byte[] data = result.getSnapshot().getSnapshotContents().readFully();
							
							// Unlike the other sources, an empty array is still added here; only
							// null is skipped.
							if(data != null) {
								profileList.add(data);
							}
						} catch (IOException e1) {
							hasError = true;
							
							Log.e("ERROR!", "ERROR!", e1);
							
						}
						
					}
					
					// 4004: snapshot conflict, both versions are read
					else if(rc == 4004) {
						try {
							Snapshot localSnapshot = result.getSnapshot();
							Snapshot serverSnapshot = result.getConflictingSnapshot();
							
							byte[] localData = localSnapshot.getSnapshotContents().readFully();
							byte[] serverData = serverSnapshot.getSnapshotContents().readFully();
							
							if(localData != null && localData.length > 0) {
								profileList.add(localData);
							}
							
							if(serverData != null && serverData.length > 0) {
								profileList.add(serverData);
							}
							
							
						} catch (IOException e) {
							Log.e("ERROR!", "ERROR!", e);
							hasError = true;
						}
					}
					
					// Runs even after an IOException or with nothing gathered, in which case it
					// receives a zero-length array. Up to four copies arrive when both sources
					// report conflicts.
					PuzzleState.mergeProfiles(profileList.toArray(new byte[profileList.size()][]));
				
				} 
			
			catch(Exception e) {
				Log.e("ERROR!", "ERROR SP", e);
				hasError = true;
				
			}
			
			if(!hasError) {
				main.savedDataLoaded = true;
			}
		}	

	
	/**
	 * Returns s points evenly spaced on a circle of radius r, starting at angle 0, with [i][0] =
	 * r·cos and [i][1] = r·sin. For example, r = 1 and s = 4 give about (1,0), (0,1), (-1,0),
	 * (0,-1).
	 */
	public static float[][] circlePoints(float r,  int s) {
		  float[][] cp = new float[s][2];
		  for(int i = 0; i < s; i++) {
			  double y = r * Math.cos(i * Math.PI * 2f / (double)s); 
			  double x = r * Math.sin(i * Math.PI * 2f / (double)s);		  
			  
			  cp[i][0] = (float) y;
			  cp[i][1] = (float) x;
		  }
		  return cp;
		}
	
	
	
}
