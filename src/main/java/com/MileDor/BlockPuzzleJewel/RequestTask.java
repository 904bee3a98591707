/*
 * Sends one serialized Map to the game server on a background thread and returns the Map it
 * answers with, without any dialog. doInBackground passes the first execute parameter to
 * sendRequest. The result, or null on failure, reaches onPostExecute, which subclasses such as
 * ScoreSyncTask override.
 */
package com.MileDor.BlockPuzzleJewel;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@SuppressWarnings("unchecked")
public class RequestTask extends AsyncTask {

	/**
	 * Accepts only primitive type codes and classes directly in java.lang or java.util. Array
	 * brackets and the L...; wrapper are stripped first, so "[Ljava.util.HashMap;" is checked as
	 * "java.util.HashMap" in package java.util.
	 */
	static ObjectInputStream openObjectInput(final InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				while (name.startsWith("[")) {
					name = name.substring(1);
				}
				if (name.startsWith("L") && name.endsWith(";")) {
					name = name.substring(1, name.length() - 1);
				}
				final int dot = name.lastIndexOf('.');
				final String pkg = dot < 0 ? "" : name.substring(0, dot);
				if (name.length() != 1 && !"java.lang".equals(pkg) && !"java.util".equals(pkg)) {
					throw new InvalidClassException(desc.getName(), "Unsupported class");
				}
				return super.resolveClass(desc);
			}
		};
	}

	protected Map sendRequest(final Map... params) {
		Map result = null;

		HttpURLConnection connection = null;
		ObjectOutputStream objectOut = null;
		ObjectInputStream objectIn = null;

		OutputStream out = null;
		InputStream in = null;
		try {
			// The endpoint is the game.server system property, or the built-in default URL when it
			// is unset.
			connection = (HttpURLConnection)(new URL(System.getProperty("game.server", "https://game-server.example/api/"))).openConnection();

			connection.setDoOutput(true);

			out = connection.getOutputStream();
			objectOut = new ObjectOutputStream(out);

			objectOut.writeObject(params[0]);
			objectOut.flush();

			final int responseCode = connection.getResponseCode();
			Log.e("PROFILE", "response code " + responseCode + " " + connection.getResponseMessage());

			in = connection.getInputStream();
			objectIn = openObjectInput(in);

			// The reply is deserialized only for status 200. Otherwise, or after an IOException or
			// an unresolved class, null is returned.
			if (responseCode == 200) {
				result = (Map)objectIn.readObject();

			}
		} catch (final IOException e) {
			Log.e("LL", "",e);

		} catch (final ClassNotFoundException e) {
			Log.e("LL", "",e);

		} finally {
			// The connection is dropped before the streams are closed, and close failures are
			// ignored.
			if (connection != null) {
				connection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {

				}
			}
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (Exception e) {

				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
			if (objectIn != null) {
				try {
					objectIn.close();
				} catch (Exception e) {

				}
			}
		}

		return result;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		return this.sendRequest((Map)params[0]);
	}
	
}
