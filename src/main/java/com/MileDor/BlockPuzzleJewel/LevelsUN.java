/*
 * Lets the player choose an unlimited puzzle by size and piece count from tabs of grid fragments,
 * then loads it on a background LevelsUNLoadTask. The tapped cell's three level bytes become
 * width, height and pieces in a request map with the action getUnlimitedLevel. applyLevelData and
 * dismiss each finish the activity, with either the level data or a saved game as the result. Both
 * results also echo back the pack and level that Main sent in.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

public class LevelsUN extends FragmentActivity {

	// {width, height, pieces}
	static byte[][] levels = {
			{ 4, 4, 5 }, { 5, 4, 5 }, { 6, 3, 5 },
			{ 5, 4, 6 }, { 6, 4, 6 }, { 5, 5, 6 },
			{ 6, 4, 7 }, { 7, 4, 7 }, { 6, 5, 7 },
			{ 6, 5, 8 }, { 8, 4, 8 }, { 6, 6, 8 },
			{ 7, 5, 9 }, { 6, 6, 9 }, { 9, 4, 9 },
			{ 8, 5, 10 }, { 7, 6, 10 }, { 10, 4, 10 } };
	static int unitWidth, unitHeight, cellUnit;
	int pageOffset;
	LevelCellClickListener levelClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unitWidth = unitHeight = cellUnit = (int) (9 * App.instance.density);
		levelClickListener = new LevelCellClickListener(this);
		setContentView(R.layout.levels_un);
		// This runs only on a fresh start: after recreation the fragment manager restores the grid
		// already shown, and adding one here would stack a second grid.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.un_grid, new LevelGridFragment5()).commit();
		}
	}

	// android:onClick of the tab buttons
	public void showGrid(View v) {
		// Any button other than un6 to un10 falls back to this first grid.
		Fragment grid = new LevelGridFragment5();
		switch (v.getId()) {
			case R.id.un6:
				grid = new LevelGridFragment6();
				break;
			case R.id.un7:
				grid = new LevelGridFragment7();
				break;
			case R.id.un8:
				grid = new LevelGridFragment8();
				break;
			case R.id.un9:
				grid = new LevelGridFragment9();
				break;
			case R.id.un10:
				grid = new LevelGridFragment10();
				break;
		}
		// replace, rather than add, keeps a single grid in un_grid at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.un_grid, grid).commit();
	}

	void startPuzzle(CellButton cell) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("action", "getUnlimitedLevel");
		data.put("width", (int) cell.levelBytes[0]);
		data.put("height", (int) cell.levelBytes[1]);
		data.put("pieces", (int) cell.levelBytes[2]);
		new LevelsUNLoadTask(this, this).execute(data);
	}

	void applyLevelData(int[] levelData) {
		answer(new Intent().putExtra("levelData", levelData));
	}

	void dismiss(SavedGame savedGame) {
		answer(new Intent().putExtra("gs", savedGame));
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// Main's pack and level, as it sent them, come back unchanged
	private void answer(Intent result) {
		// Without a diff extra, Main.lastDifficulty is sent instead.
		result.putExtra("diff", getIntent().getIntExtra("diff", Main.lastDifficulty));
		result.putExtra("pos", getIntent().getIntExtra("pos", 0));
		result.putExtra("page", getIntent().getIntExtra("page", 0));
		// levelIndex is rebuilt as page * 100 + pos, matching the way Levels.openLevel splits an
		// index; for example, page 2 and pos 15 give 215.
		result.putExtra("levelIndex", getIntent().getIntExtra("page", 0) * 100 + getIntent().getIntExtra("pos", 0));
		setResult(RESULT_OK, result);
		finish();
	}
}
