package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 6 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment6 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 6;
    }
}
