package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 10 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment10 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 10;
    }
}
