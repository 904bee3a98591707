/*
 * Stand-in for Google Play Games' snapshot metadata change: EMPTY_CHANGE, the change a commit
 * passes. The stand-in keeps no metadata.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange() {
	}
}
