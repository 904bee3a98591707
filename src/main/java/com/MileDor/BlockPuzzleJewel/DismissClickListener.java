/*
 * Dialog button handler that, when pressed, hands its stored SavedGame to the dismiss method of
 * the levels object reached through the given LevelCellClickListener.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final LevelCellClickListener levels;
    final SavedGame level;
    DismissClickListener(LevelCellClickListener levels, SavedGame level) {
        this.levels = levels;
        this.level = level;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        levels.levels.dismiss(level);

    }
}
