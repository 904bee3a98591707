/*
 * Keeps the activity's billingService in step with the bound service: it is set from the binder on
 * connect and cleared on disconnect.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnector implements ServiceConnection {
	final Main activity;
	
	ServiceConnector(Main activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.billingService = com.a.a.a.b.a(service);
        // Connecting also calls showLoading when the activity's flagE is set.
        if (activity.flagE)
        	activity.showLoading();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		activity.billingService = null;

	}
}
