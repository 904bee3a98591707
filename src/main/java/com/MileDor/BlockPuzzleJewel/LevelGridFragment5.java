package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 5 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment5 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 5;
    }
}
