package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 8 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment8 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 8;
    }
}
