package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 8 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment8 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 8;
    }
}
