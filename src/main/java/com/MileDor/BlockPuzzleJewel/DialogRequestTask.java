/*
 * Runs one request on a background thread while a cancelable progress dialog is shown.
 * onPreExecute shows the dialog. doInBackground passes the first parameter Map to sendRequest,
 * which serializes it to the server and reads a Map back. onPostExecute hands that Map, or null on
 * any failure, to handleResult. Subclasses override handleResult and call it first, so the dialog
 * is gone before they show their own views.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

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
public class DialogRequestTask extends AsyncTask {

	Activity activity;
	Gson gson;
	private ProgressDialog progressDialog = null;

	public DialogRequestTask(final Activity activity_) {
		super();
		this.activity = activity_;
		this.gson = new Gson();
	}

	/**
	 * Deserializes only primitive type codes and classes directly in java.lang or java.util, after
	 * stripping array and object descriptors. For example "[[Ljava.lang.Integer;" becomes
	 * "java.lang.Integer" and passes, and "[I" reduces to "I" and passes, while
	 * java.util.concurrent classes are rejected.
	 */
	private static ObjectInputStream openObjectInput(final InputStream in) throws IOException {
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
		OutputStream out = null;
		ObjectOutputStream objectOut = null;
		InputStream in = null;
		ObjectInputStream objectIn = null;
		try {
			// The server address comes from the game.server system property, with a built-in
			// default.
			connection = (HttpURLConnection)(new URL(System.getProperty("game.server", "https://game-server.example/api/"))).openConnection();
			connection.setDoOutput(true);

			out = connection.getOutputStream();
			objectOut = new ObjectOutputStream(out);
			// Only the first of the varargs Maps is sent.
			objectOut.writeObject(params[0]);
			objectOut.flush();

			final int responseCode = connection.getResponseCode();
			Log.d("PROFILE", "response code " + responseCode + " " + connection.getResponseMessage());

			in = connection.getInputStream();
			objectIn = openObjectInput(in);
			
			// Any status other than 200 leaves result null, as does any IOException or unknown
			// class.
			if (responseCode == 200) {
				result = (Map)objectIn.readObject();
					
			}
		} catch (final IOException e) {
			Log.e("LL", "",e);
		} catch (final ClassNotFoundException e) {
			Log.e("LL", "",e);
		} finally {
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
		// Gson renders the result, or null, as JSON for the console log.
		final String json = this.gson.toJson(result);
		System.out.println("log:" + json);

		return result;
	}

	protected void handleResult(final Map resultMap){
		super.onPostExecute(resultMap);
		// Failures while dismissing are ignored.
		if (progressDialog!=null){
			try {

				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected Object doInBackground(final Object[] params) {
		return this.sendRequest((Map)params[0]);
	}

	@Override
	protected void onCancelled(){
		if (progressDialog!=null){
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(final Object resultMap){
		this.handleResult((Map)resultMap);

	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();

		// The dialog is cancelable, and its cancel listener finishes the activity and cancels this
		// task.
		progressDialog = ProgressDialog.show(activity, this.activity.getString(R.string.loading),this.activity.getString(R.string.please_wait));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogCancelListener(this));

	}

}
