/*
 * Stand-in for Google Play Games' snapshot: a name and its contents (b()).
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final String name;
	private final SnapshotContents contents;

	Snapshot(String name, SnapshotContents contents) {
		this.name = name;
		this.contents = contents;
	}

	public SnapshotContents b() {
		return contents;
	}
}
