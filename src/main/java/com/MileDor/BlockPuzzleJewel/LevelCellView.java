/*
 * Draws one level cell: a rounded background whose fill reflects whether the level can be played
 * and whether it has already been placed, with the level number centred on top. It shares the
 * paint held by Levels with every other cell, so it sets colour and anti-aliasing each time and
 * turns anti-aliasing off again at the end.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.MileDor.BlockPuzzleJewel.model.Level;

class LevelCellView extends View
{

	LevelCellView(Levels levels, Context context)
	{
		super(context);
		this.levels = levels;
	}

	protected void onDraw(Canvas canvas)
	{
		// Three exclusive states: not yet playable, playable but not placed, and placed, each with
		// its own fill.
		if (!levels.levelStore.canPlace(cell.levelId))
		{
			levels.paint.setColor(0xcc052b5c);
			levels.paint.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), 100.0f, 100.0f, levels.paint);
		} else if (!levels.levelStore.isPlaced(cell.levelId))
		{
			levels.paint.setColor(0xccd04703);
			levels.paint.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), 100.0f, 100.0f, levels.paint);
		} else
		{
			levels.paint.setColor(0xcc09c7ef);
			levels.paint.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(0.0f, 0.0f, getWidth(), getHeight()), 100.0f, 100.0f, levels.paint);
		}
		if (levels.levelStore.isPlaced(cell.levelId) || levels.alternateStyle)
		{
			
		}
		if (levels.alternateStyle)
			levels.paint.setColor(0xffbfe3e3);
		else
			levels.paint.setColor(0xffbfe3e3);
		levels.paint.setTextSize(12.0f * App.instance.density);
		levels.paint.setTextScaleX(1.0f);
		levels.paint.setAntiAlias(true);
		// Shows the level number 1-based, while cell.levelId is 0-based.
		String s = Integer.toString(1 + cell.levelId);
		TextPaint p = new TextPaint();
		p.setTextSize(30);
		p.setColor(0xffffffff);
		p.setTextAlign(android.graphics.Paint.Align.CENTER);
	    int textX = getWidth()/2 ; //center the text     
	    // Since ascent is negative, subtracting half of descent plus ascent moves the baseline
	    // down so the glyphs sit centred; e.g. height 120, ascent -28 and descent 7 give 60 +
	    // 10.5, truncated to 70.
	    int textY = (int)(getHeight()/2 -((p.descent() + p.ascent())/2)); //center the text vertically      
	    canvas.drawText(s, textX, textY , p); 
		levels.paint.setAntiAlias(false);
	}

	public Level cell;
	final Levels levels;
}
