/*
 * Registers backup helpers for the "bp" shared preferences and nine data files, and runs each
 * backup and restore while holding PuzzleState.lock.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class MyBackupAgentHelper extends BackupAgentHelper {

    @Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		// Holding PuzzleState.lock keeps other code that synchronizes on it from running while the
		// files are copied.
		synchronized (PuzzleState.lock) {
			super.onBackup(oldState, data, newState);
		}
		
		Log.e("", "ON BACKUP");
	}
	
	@Override
	public void onCreate() {
		SharedPreferencesBackupHelper p = new SharedPreferencesBackupHelper(this, "bp");
		addHelper("prefs", p);
		
		// Each file name listed here is backed up and restored under the "files" helper key.
		FileBackupHelper f = new FileBackupHelper(this, "sh.dat2n0", "sh.dat2n1", "sh.dat2n2", "sh.dat2n3", "sh.dat2n4", "sh.dat2n5", "sh.dat2n6", "sh.dat2n7", "sh.dat2n8");
		addHelper("files", f);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		// The same lock is held during restore, so the files are not replaced while other code
		// holding the lock uses them.
		synchronized (PuzzleState.lock) {
			super.onRestore(data, appVersionCode, newState);
		}
		
		Log.e("", "ON RESTORE");
	}

}
