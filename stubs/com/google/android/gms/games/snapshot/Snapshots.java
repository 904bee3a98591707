/*
 * Stand-in for Google Play Games' saved games (Games.Snapshots) for the one local player:
 * saved holds each snapshot's bytes by name as last committed. Opening gives a copy of them (an
 * empty snapshot when none was committed) with status 0; a commit stores the snapshot's contents.
 * With one device there is never a conflict.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	public static final Map<String, byte[]> saved = Collections.synchronizedMap(new HashMap<String, byte[]>());

	public interface OpenSnapshotResult extends Result {
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		byte[] data = saved.get(name);
		final Snapshot snapshot = new Snapshot(name, new SnapshotContents(data == null ? new byte[0] : data.clone()));
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			public Status getStatus() {
				return new Status(0);
			}

			public Snapshot getSnapshot() {
				return snapshot;
			}

			public Snapshot getConflictingSnapshot() {
				return null;
			}
		});
	}

	public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		saved.put(snapshot.name, snapshot.getSnapshotContents().data);
	}
}
