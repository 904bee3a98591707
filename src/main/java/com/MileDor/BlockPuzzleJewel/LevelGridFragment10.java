package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 10 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment10 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 10;
    }
}
