/*
 * Shows one pack's levels in a grid, in pages of 100, opening at the page and scroll position
 * given in the intent. showPage clamps the page and sets firstLevel and lastLevel, then gives the
 * grid a new adapter. openLevel returns the pack, the level's page and position on it, and its
 * overall index.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

public class Levels extends Activity {

	static int cellWidthUnit, cellHeightUnit;
	PuzzleState levelStore;
	Paint paint = new Paint();
	boolean alternateStyle;
	int currentPage, firstLevel, lastLevel;
	private int diff;
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cellWidthUnit = cellHeightUnit = (int) (5 * App.instance.density);
		diff = getIntent().getIntExtra("diff", 0);
		levelStore = PuzzleState.getInstance(this, diff);
		setContentView(R.layout.levels);
		grid = (GridView) findViewById(R.id.levels_grid);
		grid.setOnItemClickListener(new LevelItemClickListener(this));
		Button next = (Button) findViewById(R.id.levels_next);
		Button previous = (Button) findViewById(R.id.levels_previous);
		LevelNavListener nav = new LevelNavListener(this, next, previous);
		next.setOnClickListener(nav);
		previous.setOnClickListener(nav);
		showPage(getIntent().getIntExtra("page", 0));
		grid.setSelection(getIntent().getIntExtra("pos", 0));
	}

	void showPage(int page) {
		// Worked example: with 1000 levels the last page is (1000-1)/100 = 9. Page 12 clamps to 9
		// and page -1 clamps to 0, and for page 9 lastLevel is min(999, 999) = 999.
		currentPage = Math.max(0, Math.min(page, (levelStore.getLevelCount() - 1) / 100));
		firstLevel = currentPage * 100;
		lastLevel = Math.min(firstLevel + 99, levelStore.getLevelCount() - 1);
		grid.setAdapter(new LevelAdapter2(this, this));
	}

	void openLevel(int i) {
		Intent result = new Intent();
		result.putExtra("diff", diff);
		result.putExtra("pos", i % 100);
		result.putExtra("page", i / 100);
		result.putExtra("levelIndex", i);
		setResult(RESULT_OK, result);
		finish();
	}
}
