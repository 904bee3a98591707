package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 6 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment6 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 6;
    }
}
