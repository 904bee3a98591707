package com.MileDor.BlockPuzzleJewel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
        ((WindowManager) parent.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = (int) (5.0F * App.instance.density * 1.8);
        if (App.instance.screenWidth >= 468.0F * App.instance.density) {
            width = (int) (7.5F * App.instance.density * 1.8);
        }
        if (App.instance.screenWidth >= 728.0F * App.instance.density) {
            width = (int) (10.0F * App.instance.density * 1.8);
        }

        GridView gridView = (GridView) gridFragmentView;
        // Column width is fixed from LevelsUN.cellUnit.
        gridView.setColumnWidth(LevelsUN.cellUnit * 10);
        gridView.setAdapter(new LevelAdapter(Objects.requireNonNull(parent), getPieceCount()));
        return gridFragmentView;
    }
}
