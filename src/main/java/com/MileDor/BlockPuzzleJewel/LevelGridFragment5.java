package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 5 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment5 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 5;
    }
}
