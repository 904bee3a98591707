/*
 * Supplies a fixed list of ten rows, each showing DiffActivity.titles[position] and
 * DiffActivity.descriptions[position], so both arrays need at least ten entries. Rows are inflated
 * from R.layout.row once and then recycled. A ViewHolder kept in the view's tag carries the two
 * TextViews between uses.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class DifficultyAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	public DifficultyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		final ViewHolder holder;
		if (view == null) {
			 view = this.inflater.inflate(R.layout.row, null);
			 holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.TextView01);
			holder.descriptionView = (TextView) view.findViewById(R.id.TextView02);
			// Captured from the freshly inflated layout so that a recycled row which last showed
			// position 0 in orange can get its original description colours back.
			holder.descriptionColors = holder.descriptionView.getTextColors();
			view.setTag(holder);
		} 
		else {
			holder = (ViewHolder)view.getTag();
		}
		holder.titleView.setText(DiffActivity.titles[position]);
		
		// Row 0 is orange for both texts; other rows keep the layout's description colour. Titles
		// are cyan for rows 1-3, green for rows 4-6 and red for rows 7-9.
		if (position == 0) {
			holder.titleView.setTextColor(0xFFFF9900);
			holder.descriptionView.setTextColor(0xFFFF9900);
		} 
		
		else {
			// Needed because a recycled view keeps the colour it was last given. Titles need no
			// reset, since every branch sets one.
			holder.descriptionView.setTextColor(holder.descriptionColors);
			if (position < 4) {
				holder.titleView.setTextColor(0xCC09C7EF);
			}
			
			else {
				if (position > 6) {
					holder.titleView.setTextColor(0xCCFF0000);
				}
				else {
					holder.titleView.setTextColor(0xCC00FF00);
				}
			}
		}
		holder.descriptionView.setText(DiffActivity.descriptions[position]);
		return view;
	}

}
