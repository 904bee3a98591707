/*
 * Turns taps on the next and previous buttons into a page change, one page forward or back from
 * the current page. The view is matched by identity, and any other view is ignored.
 */
package com.MileDor.BlockPuzzleJewel;

import android.view.View;
import android.widget.Button;

class LevelNavListener implements View.OnClickListener
{
	LevelNavListener(Levels levels, Button nextButton, Button prevButton)
	{
		this.levels = levels;
		this.nextButton = nextButton;
		this.prevButton = prevButton;
	}

	public void onClick(View v)
	{
		if (v == nextButton)
		{
			levels.showPage(levels.currentPage + 1);
		}
		else if (v == prevButton)
		{
			levels.showPage(levels.currentPage - 1);
		}
	}

	final Levels levels;
	final Button nextButton;
	final Button prevButton;
}
