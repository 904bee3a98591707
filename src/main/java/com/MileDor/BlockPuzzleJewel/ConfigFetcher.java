/*
 * Fetches a remote configuration map on its own thread. It posts a serialized map describing this
 * install to a config server, reads a serialized map back, and passes that map to the App's
 * handler, so saving happens on the handler's thread. Any exception is logged and the fetch ends.
 * The finally block disconnects and closes whichever streams were opened.
 */
package com.MileDor.BlockPuzzleJewel;

import android.util.Log;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class ConfigFetcher extends Thread {

	final App app;
	ConfigFetcher(App app) {
		this.app = app;
	}
	
	@Override
	public void run() {
		        OutputStream os = null;
		        InputStream is = null;
		        ObjectOutputStream oos = null;
				int code = 0;		    
				// If the version lookup fails, code stays 0 and is still sent as v.
				try{
			code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
				}catch(Exception e){}
				ObjectInputStream ois = null;
				HttpURLConnection connection = null;
			try {
				// Sent as e: the string true when ProgressStore holds no counters yet, otherwise
				// false.
				boolean firstAppStart = ProgressStore.getInstance().counters.isEmpty();
		        final String country = app.getResources().getConfiguration().locale.getCountry();
		        final String actualCountry = country == null || country == "" ? "NULL" : country;
				// The config.server system property overrides the default endpoint.
				URL url = new URL(System.getProperty("config.server", "https://config.example/app/"));
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("action", "cfg");
				data.put("e", String.valueOf(firstAppStart));
				data.put("c", actualCountry);
				data.put("v", code);
				data.put("app", app.getPackageName());
				connection = (HttpURLConnection) url.openConnection();
				connection.addRequestProperty("Cache-Control", "no-cache");
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(4000);
				connection.setDoOutput(true);
				os = connection.getOutputStream();				
				oos = new ObjectOutputStream(os);	
				oos.writeObject(data);
				oos.flush();							
				os.flush();
				final int responseCode = connection.getResponseCode();
								
				// Any status other than 200 ends the fetch without posting anything; the finally
				// block still cleans up.
				if (responseCode != 200)
					return;
				is = connection.getInputStream();				
				ois = RequestTask.openObjectInput(is);

    			final Map<String, Object> config = (Map<String, Object>)ois.readObject();

				// ConfigSaveRunnable receives the decoded map on the handler's thread.
				app.handler.post(new ConfigSaveRunnable(this, config));
	    	} catch (Exception e) { 
	    		Log.e("EE", "e", e);
	    	} finally {
	    		if (connection != null)
	    			connection.disconnect();	    		
	    		if (is != null)
	    			try {
	    				is.close();
	    			} catch (Exception e) {     			  
	    			}
	    		if (ois != null)
	    			try {
	    				ois.close();
	    			} catch (Exception e) {     			  
	    			}

	    		if (os != null)
	    			try {
	    				os.close();
	    			} catch (Exception e) {     			    		 
	    			}
	    		if (oos != null)
	    			try {
	    				oos.close();
	    			} catch (Exception e) {     			    		 
	    			}
			}			
	}
}
