/*
 * A level button in the level grid that holds its owning LevelsUN screen and the byte record of
 * the level it opens.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.widget.Button;

class CellButton extends Button {

	final LevelsUN owner;

	public CellButton(LevelsUN levelsUN, Context context) {
		super(context);
		this.owner=levelsUN;
		
	}

	public byte[] levelBytes;
	
}
