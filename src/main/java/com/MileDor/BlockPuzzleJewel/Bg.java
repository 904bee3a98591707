/*
 * Reads the saved theme on every draw and fills the whole view with black when it is "dark", or
 * with one fixed opaque colour otherwise.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class Bg extends View {

	public Bg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Pref.getTheme(getContext()).equals("dark") ? Color.BLACK : 0xFF3A6EA5);
	}
}
