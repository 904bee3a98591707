/*
 * Dialog button handler that, when pressed, asks the levels object held by the given
 * LevelCellClickListener to start the puzzle for its stored CellButton.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LevelCellClickListener levels;
    final CellButton level;
    ConfirmClickListener(LevelCellClickListener levels, CellButton level) {
        this.levels = levels;
        this.level = level;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        levels.levels.startPuzzle(level);

    }
}
