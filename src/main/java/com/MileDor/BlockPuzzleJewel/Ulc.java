/*
 * Activity with no UI that reads the incoming data URI and then finishes at once. With a=ulc it
 * stores the lp1 and lp2 query values, minus one, as the locked values for PuzzleState indices 0
 * and 1. With a=g it returns those values as result extras.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Ulc extends Activity {
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String a =getIntent().getData().getQueryParameter("a");
        if (a != null && a.equals("ulc")) {

             // Example: lp1=3 stores 2; a missing or non-numeric value makes parseInt throw.
             int lp1 = Integer.parseInt(getIntent().getData().getQueryParameter("lp1")) - 1;
             int lp2 =  Integer.parseInt(getIntent().getData().getQueryParameter("lp2")) - 1;
             PuzzleState.setLocked(App.instance, 0, lp1);
             PuzzleState.setLocked(App.instance, 1, lp2);
        }
        if (a != null && a.equals("g")) {
        	 Intent i = new Intent();
        	int lp1 = PuzzleState.getLocked(App.instance, 0);
             int lp2 =  PuzzleState.getLocked(App.instance, 1);
        	 i.putExtra("lp1", lp1);i.putExtra("lp2", lp2);setResult(RESULT_OK,i); 
        }
             finish();
    }
}
