/*
 * Request task that loads a random level when it finishes. getdata reads the saved difficulty from
 * timemode.txt, opens the matching asset file, and parses the chosen line as a JSON int[][] board
 * with Gson. The board becomes the activity's PuzzleState and boardData before startTimeAttack
 * runs. writefile appends a board as one JSON line to data.txt on external storage.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Random;

class LevelLoaderTask extends DialogRequestTask

{
	final Main activity;

	/**
	 * randomnumber is a 1-based line number; the result stays null if no line reaches it or
	 * reading fails.
	 */
	public int[][] getdata(int randomnumber) {
		Gson gs = new Gson();

		String strLine = null;
		int[][] data = null;
		String modestr = null;
		try {
			InputStream is ;
			File datapath = new  File(activity.getFilesDir()+"/timemode.txt");
			is =new FileInputStream(datapath);
			InputStreamReader ir = new InputStreamReader(is);
			@SuppressWarnings("resource")
			BufferedReader brmode = new BufferedReader(ir);
			// Each line is tested for easy, then medium, then hard, and the first match sets
			// modestr.
			while ((strLine = brmode.readLine()) != null){
			
            
               if(strLine.contains("easy")) modestr = "easy";
               else if (strLine.contains("medium")) modestr = "medium";
               else if(strLine.contains("hard")) modestr = "hard";
				brmode.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 System.out.println(modestr);
		 // the level is the given line of the asset file for the saved mode
		 try
			{
				BufferedReader br = new BufferedReader(new InputStreamReader((activity.getAssets().open(modestr+".txt"))));
				int counter = 0;
				while ((strLine = br.readLine()) != null)
				{
					counter++;
					
					if (randomnumber == counter)
					{  
							// A line such as [[1,0],[0,2]] becomes a 2x2 int array.
							data = gs.fromJson(strLine, int[][].class);
							br.close();
						
					}
					
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		
		return data;
	      }
	
	 public void writefile(int[][] m)throws IOException{
         // The file is opened with append set to true, so each call adds one line.
         File sdcard = Environment.getExternalStorageDirectory();
        
         //To write the file we need a text writer
         java.io.FileWriter outFile = 
            new java.io.FileWriter(sdcard.toString()+"/data.txt",true);
       
         //Now write it to the file
         Gson gs = new Gson();
		String str = gs.toJson(m);
         outFile.write(str+"\n");
         //Now close it
         outFile.close();
     
 }
	
	LevelLoaderTask(Main main, Activity activity)
	{
		super(activity);
		this.activity = main;
	}

	@Override
	protected void handleResult(Map result)

	{
		super.handleResult(result);

		Random r = new Random();
		// nextInt(999) returns 0 to 998, so ran runs from 1 to 999.
		int ran = r.nextInt(999) + 1;
		
		int[][] m2 = getdata(ran);
		activity.levelPack = new PuzzleState(m2);
		// boardData holds the same array that was passed to PuzzleState.
		activity.boardData = m2;
		
			
		activity.startTimeAttack();

	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((Map) result);
	}

}
