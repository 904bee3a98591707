/*
 * Opens a tapped level in the paged grid when the level store allows it. Otherwise it shows a
 * locked-level dialog. The level index is firstLevel plus the item position, the same index the
 * adapter passes to createLevel, and that index also fills the dialog's message.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class LevelItemClickListener implements AdapterView.OnItemClickListener
{
	LevelItemClickListener(Levels levels)
	{
		this.levels = levels;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		if (levels.levelStore.canPlace(levels.firstLevel + position))
		{
			levels.openLevel(levels.firstLevel + position);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(levels);
			builder.setTitle(levels.getString(R.string.level_locked));
			String msg = String.format(levels.getString(R.string.complete_level_first), (levels.firstLevel + position));
			builder.setMessage(msg);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setPositiveButton(levels.getString(R.string.ok), null);
			builder.show();
		}
	}

	final Levels levels;
}
