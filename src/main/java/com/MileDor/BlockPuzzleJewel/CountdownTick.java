/*
 * One tick of CountdownTimer. It recomputes the remaining time from the start time and duration,
 * writes it as MM:SS into the activity's shared text builder and message view, and reposts itself
 * every interval milliseconds while the timer runs.
 */
package com.MileDor.BlockPuzzleJewel;

import android.os.SystemClock;

class CountdownTick implements Runnable
{

	final CountdownTimer timer;

	CountdownTick(CountdownTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run()
	{
		if (timer.running)
		{
			long now = SystemClock.uptimeMillis();
			timer.remainingMillis -= now - timer.lastTick;
			// Remaining time is taken from the fixed start, e.g. start 1000, now 31000, duration
			// 240000 gives 210000 ms.
			timer.remainingMillis = timer.startTime - now
					+ timer.durationMillis;
			timer.lastTick = now;
			
			timer.activity.textBuilder.setLength(5);
			// Seconds come from the activity's gameTimer field; e.g. 210000 ms gives 210 s, shown
			// as 03:30.
			int remainingSecs = (int) (timer.activity.gameTimer.remainingMillis / 1000);
			// At zero or below the timer stops, showSolvedDialog runs once and the display shows 00:00.
			if (remainingSecs <= 0)
			{
				
				timer.running = false;
				timer.activity.showSolvedDialog();
				remainingSecs = 0;
			}
			
			int min = remainingSecs / 60;
			int secs = remainingSecs % 60;
			 // Digits are set in place with char arithmetic, so the five-char builder is reused on
			 // each tick.
			 timer.activity.textBuilder.setCharAt(0, (char) ((min / 10) + '0'));
			timer.activity.textBuilder.setCharAt(1, (char) ((min % 10) + '0'));
			timer.activity.textBuilder.setCharAt(2, ':');
			timer.activity.textBuilder.setCharAt(3, (char) ((secs / 10) + '0'));
			timer.activity.textBuilder.setCharAt(4, (char) ((secs % 10) + '0'));
			
			  timer.activity.messageText.setText(timer.activity.textBuilder);
			
			timer.nextTick += timer.interval;
			// If the tick ran late, one extra interval is added to push the next post past now.
			if (timer.nextTick <= now)
			{
				timer.nextTick += timer.interval;
			}
			// running may have been cleared above when time ran out, and that ends the chain of
			// posts.
			if (timer.running)
			{
				timer.postAtTime(timer.tick, timer.nextTick);
			}
		}
	}
}
