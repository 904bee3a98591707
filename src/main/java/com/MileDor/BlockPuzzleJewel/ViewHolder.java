/*
 * Caches one difficulty row's two TextViews and the description's original colours.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.res.ColorStateList;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView descriptionView;
	ColorStateList descriptionColors;
}
