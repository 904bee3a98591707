/*
 * Handler-based countdown that CountdownTick drives. start records the start time and posts the
 * first tick at once, pause stops further reposts, and resetTo pauses the timer and sets a new
 * duration.
 */
package com.MileDor.BlockPuzzleJewel;

import android.os.Handler;
import android.os.SystemClock;

public class CountdownTimer extends Handler
{

	final Main activity;
	/**
	 * Tick period in milliseconds.
	 */
	int interval = 250;
	long startTime;
	long lastTick;
	long nextTick;
	boolean running = false;
	long remainingMillis = 0;
	long durationMillis;
	Runnable tick = new CountdownTick(this);

	public CountdownTimer(Main main) {
		this.activity = main;
	}

	public void start()
	{
		if (!running)
		{
			running = true;
			long now = SystemClock.uptimeMillis();
			startTime = now;
			lastTick = startTime;
			// The first tick is due immediately, so the display updates at once.
			nextTick = now;
			postAtTime(tick, nextTick);
		}
	}

	public final void resetTo(long duration)
	{
		pause();
		remainingMillis = durationMillis = duration;
	}

	public void pause()
	{
		if (running)
		{
			running = false;
			long now = SystemClock.uptimeMillis();
			// Removes only the time since the last tick, which the tick has not yet counted.
			remainingMillis -= now - lastTick;
			lastTick = now;
		}
	}
}
