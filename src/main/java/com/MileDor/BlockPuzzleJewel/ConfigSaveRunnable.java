/*
 * Replaces the promo's ad config with the map it was built with, then persists it through
 * saveConfig.
 */
package com.MileDor.BlockPuzzleJewel;

import java.util.Map;

class ConfigSaveRunnable implements Runnable
{
	final ConfigFetcher task;
	final Map config;

	ConfigSaveRunnable(ConfigFetcher task, Map map) {
		this.task = task;
		config = map;
	}

	@Override
	public void run()
	{
		App.instance.promo.adConfig = config;
		App.instance.promo.saveConfig();
	}
	
}
