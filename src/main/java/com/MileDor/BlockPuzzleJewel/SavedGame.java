package com.MileDor.BlockPuzzleJewel;

import android.util.Log;

import com.MileDor.BlockPuzzleJewel.model.Board;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One saved board per width x height x piece count, kept in a private file named by those values.
 * For example, a 5 by 4 puzzle of 5 pieces gives "5x4x5".
 */
public class SavedGame implements Serializable {

	public Board data;

	private SavedGame(Board data) {
		this.data = data;
	}
	
	public static void save(Board b, long timestamp) {
		int pieceCount = b.layout.pieces.size();
		
		String id = b.layout.width + "x" + b.layout.height + "x" + pieceCount;
		
		SavedGame game = new SavedGame(b);
		
		// The timestamp is set on the board before serialization, so the stored copy carries it.
		b.layout.seed = timestamp;
		
	    FileOutputStream fos = null;
	    ObjectOutputStream out = null;

	    try
	    {
	        // write to a temporary file first, then replace the saved file
	        fos = App.instance.openFileOutput(id + "tmp", App.instance.MODE_PRIVATE);
	        out = new ObjectOutputStream(fos);
	        out.writeObject(game);
	        out.flush();
	        out.close();
	        fos.close();
	        File tmpFile = App.instance.getFileStreamPath(id + "tmp");
	        File file = App.instance.getFileStreamPath(id);
	        
	        // The old file is deleted before the rename. A failure between the two leaves only the
	        // tmp file on disk.
	        App.instance.deleteFile(id);
	        
	        tmpFile.renameTo(file);
	             
	    }
	    catch(Exception e)
	    {
	    	Log.e("ee", "", e);
	    }
	    finally
	    {
	        // The streams were already closed in the try. These closes cover the path where an
	        // exception skipped them.
	        if(fos != null)
	            try
	        {
	                fos.close();
	        }
	        catch(Exception e)
	        {
	        	Log.e("ee", "", e);
	        }

	        if(out != null)
	            try
	        {
	                out.close();
	        }
	        catch(Exception e)
	        {
	        	Log.e("ee", "", e);
	        }
	    }
		
		
	}
	
	

	/**
	 * Returns null when the file is missing, unreadable or holds another type. width and height
	 * must equal the ones that save used, or the name will not match.
	 */
	public static SavedGame load(int width, int height, int pieceCount) {

		String id = width + "x" + height + "x" + pieceCount;
		
	    FileInputStream fis = null;
	    ObjectInputStream in = null;
	    SavedGame ob = null;
	    try
	    {
	        fis = App.instance.openFileInput(id);
	        in = new ObjectInputStream(fis);
	        ob = (SavedGame) in.readObject();
	    }
	    catch(ClassNotFoundException ex)
	    {
	    	ob = null;
	    }
	    catch(ClassCastException ex)
	    {
	    	ob = null;
	    }
	    catch(IOException ex)
	    {
	    	Log.e("", "", ex);
	    	ob = null;
	    	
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
		
	    
		return ob;
	}

}
