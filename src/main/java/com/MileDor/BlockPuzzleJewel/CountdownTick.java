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
			// Recomputed as startTime + durationMillis - now, replacing the value from the line
			// above.
			timer.remainingMillis = timer.startTime - now
					+ timer.durationMillis;
			timer.lastTick = now;
			
			timer.activity.timeText.setLength(5);
			int remainingSecs = (int) (timer.activity.countdownTimer.remainingMillis / 1000);
			// At zero or below the timer stops, onTimeUp fires once and the display shows 00:00.
			if (remainingSecs <= 0)
			{
				
				timer.running = false;
				timer.activity.onTimeUp();
				remainingSecs = 0;
			}
			
			int min = remainingSecs / 60;
			int secs = remainingSecs % 60;
			 timer.activity.timeText.setCharAt(0, (char) ((min / 10) + '0'));
			timer.activity.timeText.setCharAt(1, (char) ((min % 10) + '0'));
			timer.activity.timeText.setCharAt(2, ':');
			timer.activity.timeText.setCharAt(3, (char) ((secs / 10) + '0'));
			timer.activity.timeText.setCharAt(4, (char) ((secs % 10) + '0'));
			
			  timer.activity.timeLabel.setText(timer.activity.timeText);
			
			timer.nextTick += timer.interval;
			if (timer.nextTick <= now)
			{
				timer.nextTick += timer.interval;
			}
			// No further tick is posted once time is up or the timer was paused.
			if (timer.running)
			{
				timer.postAtTime(timer.tick, timer.nextTick);
			}
		}
	}
}
