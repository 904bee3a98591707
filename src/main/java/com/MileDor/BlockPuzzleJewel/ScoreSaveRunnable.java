package com.MileDor.BlockPuzzleJewel;

import java.util.Map;

class ScoreSaveRunnable implements Runnable
{
	final ConfigFetcher task;
	final Map params;

	ScoreSaveRunnable(ConfigFetcher task, Map map) {
		this.task = task;
		params = map;
	}

	@Override
	public void run()
	{
		// Replaces the remote config values with the fetched map, then applies them.
		App.instance.promo.adConfig = params;
		App.instance.promo.saveConfig();
	}
	
}
