/*
 * Stand-in for Google Play Games' snapshot contents: a(bytes) replaces them, d() reads them.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data;
	}

	public void a(byte[] content) {
		data = content;
	}

	public byte[] d() throws IOException {
		return data;
	}
}
