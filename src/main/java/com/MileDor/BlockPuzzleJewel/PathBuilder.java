/*
 * Builds an android Path starting at a given point and remembers the last point added by lineTo.
 */
package com.MileDor.BlockPuzzleJewel;

import android.graphics.Path;

public class PathBuilder {
	public Path path;
	private float x;
	private float y;
	
	public PathBuilder(float x,float y) {
		this.path =new Path();
		this.x = x;
		this.y = y;
		this.path.moveTo(x, y);
	}
	
	public void lineTo(float x,float y){
		this.path.lineTo(x, y);
		this.x = x;
		this.y = y;
	}
	
	
}
