/*
 * Stand-in for Google Play Games' open-snapshot result (obfuscated name j): a() its status, b()
 * the snapshot, c() the conflicting one (none with one local device).
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Status;

public class j implements Snapshots.OpenSnapshotResult {
	private final Status status;
	private final Snapshot snapshot;

	j(Status status, Snapshot snapshot) {
		this.status = status;
		this.snapshot = snapshot;
	}

	public Status a() {
		return status;
	}

	public Snapshot b() {
		return snapshot;
	}

	public Snapshot c() {
		return null;
	}
}
