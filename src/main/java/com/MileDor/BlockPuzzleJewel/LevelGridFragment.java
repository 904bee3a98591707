package com.MileDor.BlockPuzzleJewel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Objects;

/**
 * Subclasses fix only the piece count of the puzzles shown. The layout and adapter are shared.
 */
public abstract class LevelGridFragment extends Fragment {
    public abstract int getPieceCount();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View gridFragmentView = inflater.inflate(R.layout.lev5, container, false);
        // Requires the hosting activity to be a LevelsUN; otherwise the cast throws.
        LevelsUN parent = (LevelsUN) getActivity();

        GridView gridView = (GridView) gridFragmentView;
        // Column width is fixed from LevelsUN.cellUnit.
        gridView.setColumnWidth(LevelsUN.cellUnit * 10);
        gridView.setAdapter(new LevelAdapter(Objects.requireNonNull(parent), getPieceCount()));
        return gridFragmentView;
    }
}
