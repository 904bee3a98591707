package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 7 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment7 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 7;
    }
}
