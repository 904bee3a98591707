/*
 * Fetches scores from the server without a dialog and restores them when the reply's result is 1
 * and it carries a "score" array.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;

import java.util.Map;

final class ScoreSyncTask extends RequestTask {


    final Context context;

    ScoreSyncTask(final Context context) {
        super();
        this.context = context;

    }
    protected void handleScores(final Map resultMap){

        // RequestTask does not override onPostExecute, so this reaches AsyncTask's own.
        super.onPostExecute(resultMap);
        if (resultMap!=null && resultMap.get("result").equals(new Integer(1))){
            if (resultMap.containsKey("score")) {
                MtoyProfile.restoreScores(this.context, (Object[][])resultMap.get("score"));
            }
        }
    }

    @Override
    protected void onPostExecute(final Object resultMap){
        this.handleScores((Map)resultMap);
    }


    }
