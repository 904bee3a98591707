package com.MileDor.BlockPuzzleJewel;

/**
 * Level grid of the unlimited puzzles with 9 pieces, passed to LevelAdapter.
 */
public class LevelGridFragment9 extends LevelGridFragment {
    @Override
    public int getPieceCount() {
        return 9;
    }
}
