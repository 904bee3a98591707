package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 7 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment7 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 7;
    }
}
