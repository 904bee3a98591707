/*
 * Click listener that dismisses the dialog it was built with when any view it is set on is
 * clicked.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener
{

	final Main activity;
	final Dialog dialog;

	DialogCloseListener(Main main, Dialog dialog)
	{
		this.activity = main;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	
	}

}
