/*
 * Feeds a grid with one cell view per level from firstLevel to lastLevel inclusive, reusing
 * recycled views and only swapping their level. With firstLevel 20 and lastLevel 39 there are 20
 * items, and position 0 shows level 20. getItem and getItemId carry no data, so click handlers
 * work from the position.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

class LevelAdapter2 extends BaseAdapter
{

	public LevelAdapter2(Levels levels, Context context)
	{
		super();
		this.levels = levels;
		mContext = context;
	}

	public int getCount()
	{
		return (levels.lastLevel - levels.firstLevel) + 1;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView == null)
		{
			view = new LevelCellView(levels, mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(Levels.cellWidthUnit * 12, Levels.cellHeightUnit * 12));
		} else
		{
			view = convertView;
		}
		((LevelCellView)view).cell = levels.levelStore.createLevel(levels.firstLevel + position);
		return view;
	}

	private Context mContext;
	final Levels levels;
}
