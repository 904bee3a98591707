package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid with 9 columns per row, passed to LevelAdapter.
 */
public class LevelGridFragment9 extends LevelGridFragment {
    @Override
    public int getColumns() {
        return 9;
    }
}
