/*
 * Handles a tap on a level button. A non-CellButton view is ignored. The button's three bytes look
 * up a saved game. If one exists and is not completed, a dialog offers starting anew through
 * ConfirmClickListener or resuming through DismissClickListener with that save; otherwise the
 * puzzle starts at once.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.AlertDialog;
import android.view.View;

class LevelCellClickListener implements View.OnClickListener
{
	LevelCellClickListener(LevelsUN levels)
	{
		this.levels = levels;
	}

	public void onClick(View v)
	{
		if(v instanceof CellButton)
		{
			CellButton clickedCell = (CellButton)v;
			SavedGame sg = SavedGame.load(clickedCell.levelBytes[0], clickedCell.levelBytes[1], clickedCell.levelBytes[2]);
			if(sg != null && !sg.data.layout.completed)
			{
				AlertDialog.Builder b = new AlertDialog.Builder(levels).setMessage(levels.getString(R.string.there_is_a_puzzle) + " " + clickedCell.levelBytes[0] + "x" + clickedCell.levelBytes[1] + "x" + clickedCell.levelBytes[2] + "\n\n" + levels.getString(R.string.would_you_like_to));
				b.setPositiveButton(levels.getString(R.string.nnew), new ConfirmClickListener(this, clickedCell));
				b.setNegativeButton(levels.getString(R.string.resume), new DismissClickListener(this, sg));
				b.show();
			} else
			{
				levels.startPuzzle(clickedCell);
			}
		}
	}

	final LevelsUN levels;
}
