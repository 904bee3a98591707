/*
 * Handler-based stopwatch that ElapsedTimerTick drives. start posts the first tick at once; each
 * tick, and pause, adds the time since startTime to elapsedMillis and moves startTime forward.
 * reset pauses the timer and zeroes the total.
 */
package com.MileDor.BlockPuzzleJewel;

import android.os.Handler;
import android.os.SystemClock;

public class ElapsedTimer extends Handler
{  final Main activity;

	int interval = 250;
	long startTime;
	long nextTick;
	boolean running = false;
	long elapsedMillis = 0;
	Runnable tick = new ElapsedTimerTick(this);

	public ElapsedTimer(Main main) {
		this.activity = main;
	}

	public void start()
	{
		if (!running)
		{
			running = true;
			startTime = SystemClock.uptimeMillis();
			nextTick = startTime;
			postAtTime(tick, nextTick);
		}
	}

	public void pause()
	{
		if (running)
		{
			running = false;
			long now = SystemClock.uptimeMillis();
			// Adds only the stretch since the last tick or start, which no tick has counted yet.
			elapsedMillis += now - startTime;
			startTime = now;
		}
	}

	public final void reset()
	{
		pause();
		elapsedMillis = 0;
	}
}
