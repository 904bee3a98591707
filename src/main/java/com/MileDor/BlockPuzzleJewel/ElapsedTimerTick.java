/*
 * One tick of ElapsedTimer. It adds the time since the last tick to the total, shows it as MM:SS
 * in the activity's message view, and reposts itself every interval milliseconds.
 */
package com.MileDor.BlockPuzzleJewel;

import android.os.SystemClock;

class ElapsedTimerTick implements Runnable
{

	final ElapsedTimer timer;

	ElapsedTimerTick(ElapsedTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run()
	{
		if (timer.running)
		{
			long now = SystemClock.uptimeMillis();
			timer.elapsedMillis += now - timer.startTime;
			// Moving startTime to now means each millisecond is counted only once across ticks and
			// pause.
			timer.startTime = now;
			
			timer.activity.textBuilder.setLength(5);	
			// Reads activity.elapsedTimer; e.g. 125400 ms gives 125 s, shown as 02:05.
			int elapsedSecs = (int) (timer.activity.elapsedTimer.elapsedMillis / 1000);

			int min = elapsedSecs / 60;
			int secs =  elapsedSecs % 60;
			 
			timer.activity.textBuilder.setCharAt(0, (char) ((min / 10) + '0'));
			timer.activity.textBuilder.setCharAt(1, (char) ((min % 10) + '0'));
			timer.activity.textBuilder.setCharAt(2, ':');
			timer.activity.textBuilder.setCharAt(3, (char) ((secs / 10) + '0'));
			timer.activity.textBuilder.setCharAt(4, (char) ((secs % 10) + '0'));
			
			  timer.activity.messageText.setText(timer.activity.textBuilder);
			
			timer.nextTick += timer.interval;
			if (timer.nextTick <= now)
			{
				timer.nextTick += timer.interval;
			}
			// The repost has no running check here, because nothing inside this tick clears
			// running.
			timer.postAtTime(timer.tick, timer.nextTick);
		}
	}
	
}
