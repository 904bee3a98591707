package com.MileDor.BlockPuzzleJewel;

import com.google.android.gms.games.snapshot.SnapshotContents;

/**
 * Writes the serialized puzzle state into the snapshot in the result and then passes that snapshot
 * to the save call; nothing is written when the snapshot or its contents are null.
 */
class SnapshotSaveCallback implements com.google.android.gms.common.api.x {
	final ProgressStore session;
	final Main main;

	SnapshotSaveCallback(ProgressStore session, Main main){
	this.session = session;
	this.main = main;
	}
	@Override
	public void a(com.google.android.gms.common.api.w r) {
	commitSnapshot((com.google.android.gms.games.snapshot.j)r);
	}
	public void commitSnapshot(com.google.android.gms.games.snapshot.j result) {

        com.google.android.gms.games.snapshot.Snapshot currentSave = result.b();

        if(currentSave == null) {

            return;
        }

        SnapshotContents snapshotContents = currentSave.b();

        if(snapshotContents == null) {

            return;
        }

		// The contents must be filled before the save call on the next line, so that call carries
		// the current state.
		snapshotContents.a(PuzzleState.serializeAll());

		com.google.android.gms.games.c.s.a(main.getGameHelper().getApiClient(), currentSave, com.google.android.gms.games.snapshot.d.a);

	    }
}
