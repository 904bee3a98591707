/*
 * Touch listener that opens a store page or web page on finger-down for three image views. It
 * returns true for every finger-down, whichever view was hit, and false for every other action.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class MoreAppsTouchListener implements View.OnTouchListener
{
	final Main activity;

	MoreAppsTouchListener(Main main) {
		this.activity = main;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean b = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// every press is consumed, whichever view it hit
			b = true;
			if (v == activity.unusedImage)
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.MileDor.BlockPuzzleJewel"));
				activity.startActivity(i);
			}

			else if (v == activity.hitBallImage)
			{   
				  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=biz.mtoy.coloris3"));
				  activity.startActivity(i);
			}
			
			else if (v == activity.unusedImageTwo)
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.blockpuzzle.example/bp.jsp"));
				activity.startActivity(i);
			}
		}
		return b;
	}

}
