/*
 * Stand-in for Google Play Games' snapshot: a name and its contents (getSnapshotContents()).
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final String name;
	private final SnapshotContents contents;

	Snapshot(String name, SnapshotContents contents) {
		this.name = name;
		this.contents = contents;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
