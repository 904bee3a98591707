/*
 * Saves all puzzle progress into an opened Play Games snapshot. onResult hands the open result to
 * commitSnapshot, which writes PuzzleState.serializeAll() into the snapshot contents. It then
 * commits the snapshot without metadata changes.
 */
package com.MileDor.BlockPuzzleJewel;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

class SnapshotSaveCallback implements ResultCallback<Snapshots.OpenSnapshotResult> {
	final ProgressStore session;
	final Main main;

	SnapshotSaveCallback(ProgressStore session, Main main){
	this.session = session;
	this.main = main;
	}
	@Override
	public void onResult(Snapshots.OpenSnapshotResult r) {
	commitSnapshot(r);
	}
	public void commitSnapshot(Snapshots.OpenSnapshotResult result) {

        Snapshot currentSave = result.getSnapshot();

        // A failed open can leave no snapshot or no contents. In that case nothing is written or
        // committed.
        if(currentSave == null) {

            return;
        }

        SnapshotContents snapshotContents = currentSave.getSnapshotContents();

        if(snapshotContents == null) {

            return;
        }

		snapshotContents.writeBytes(PuzzleState.serializeAll());

		Games.Snapshots.commitAndClose(main.getGameHelper().getApiClient(), currentSave, SnapshotMetadataChange.EMPTY_CHANGE);

	    }
}
