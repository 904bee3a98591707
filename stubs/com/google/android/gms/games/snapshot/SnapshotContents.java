/*
 * Stand-in for Google Play Games' snapshot contents: writeBytes(bytes) replaces them, readFully()
 * reads them.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data;
	}

	public void writeBytes(byte[] content) {
		data = content;
	}

	public byte[] readFully() throws IOException {
		return data;
	}
}
