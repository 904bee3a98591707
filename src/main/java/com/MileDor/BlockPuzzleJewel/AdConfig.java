/*
 * Holds advertisement settings in a string-keyed map and persists the map with Java serialization
 * in the app-private file "adv". Each getter falls back to a built-in default when the map lacks
 * its key. That makes the getters usable before loadConfig runs or after it fails. saveConfig
 * writes back whatever the map currently holds.
 */
package com.MileDor.BlockPuzzleJewel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AdConfig {
	
	public Map adConfig = new HashMap();
	
	public AdConfig() {
		this.adConfig = new HashMap();
	}
	
	public String getAdString() {
		if(this.adConfig.isEmpty() || !this.adConfig.containsKey("adString")) {
			return "Coloris";
		}
		
		return this.adConfig.get("adString").toString();
	}
	
	public String getAdUrl() {
		if(this.adConfig.isEmpty() || !this.adConfig.containsKey("adUrl")) {
			return "market://details?id=com.example.advertisedgame";
		}
		
		return this.adConfig.get("adUrl").toString();
	}
	/**
	 * Reads the "ad" entry as text. "1", "2" or "3" give that number, and anything else, such as
	 * "4" or "2 ", gives 1, so callers only ever see 1 to 3.
	 */
	public int getAdType() {
		if(this.adConfig.isEmpty() || !this.adConfig.containsKey("ad")) {
			return 1;
		}
		
		String packageString = this.adConfig.get("ad").toString();
		
		if(packageString.equals("1")) {
			return 1;
		} else if(packageString.equals("2")){
			return 2;
		} else if(packageString.equals("3")){
			return 3;
		}
		
		return 1;
		
		
	}
	
	public void loadConfig() {
		FileInputStream fis = null;
	    ObjectInputStream in = null;

	    try
	    {
	        fis = App.instance.openFileInput("adv");
	        in = new ObjectInputStream(fis);

	        // The field is assigned only after readObject succeeds. A missing file, unreadable
	        // data or a non-Map object (ClassCastException) therefore leaves the current map in
	        // place.
	        adConfig = (Map) in.readObject();
	    }
	    catch(Exception ex)
	    {
	      
	    }
	    finally
	    {
	        if(fis != null)
	            try
	        {
	                fis.close();
	        }
	        catch(Exception e)
	        {

	        }

	        if(in != null)
	            try
	        {
	                in.close();
	        }
	        catch(Exception e)
	        {

	        }
	    }

	}
	public void saveConfig() {
	    FileOutputStream fos = null;
	    ObjectOutputStream out = null;

	    try
	    {
	        fos = App.instance.openFileOutput("adv", App.instance.MODE_PRIVATE);
	        out = new ObjectOutputStream(fos);
	        out.writeObject(adConfig);

	        out.flush();
	    }
	    catch(Exception e)
	    {

	    }
	    finally
	    {
	        if(fos != null)
	            try
	        {
	                fos.close();
	        }
	        catch(Exception e)
	        {

	        }

	        if(out != null)
	            try
	        {
	                out.close();
	        }
	        catch(Exception e)
	        {

	        }
	    }

	}
	

}
