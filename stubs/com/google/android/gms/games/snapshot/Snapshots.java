/*
 * Stand-in for Google Play Games' saved games (c.s, Games.Snapshots) for the one local player:
 * saved holds each snapshot's bytes by name as last committed. Opening gives a copy of them (an
 * empty snapshot when none was committed) with status 0; a commit stores the snapshot's contents.
 * With one device there is never a conflict.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.w;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	public static final Map<String, byte[]> saved = Collections.synchronizedMap(new HashMap<String, byte[]>());

	public interface OpenSnapshotResult extends w {
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		byte[] data = saved.get(name);
		SnapshotContents contents = new SnapshotContents(data == null ? new byte[0] : data.clone());
		return new PendingResult<OpenSnapshotResult>(new j(new Status(0), new Snapshot(name, contents)));
	}

	public PendingResult<OpenSnapshotResult> a(GoogleApiClient client, String name, boolean createIfMissing) {
		return open(client, name, createIfMissing);
	}

	public void a(GoogleApiClient client, Snapshot snapshot, d change) {
		saved.put(snapshot.name, snapshot.b().data);
	}
}
