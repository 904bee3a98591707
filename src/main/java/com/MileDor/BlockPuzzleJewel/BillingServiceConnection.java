/*
 * Links a bound service to a DiffActivity. On connect it stores the result of com.a.a.a.b.a
 * applied to the binder in activity.billingService, and on disconnect it clears that field.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection{
	
	final DiffActivity activity;
	
	BillingServiceConnection(DiffActivity activity){
		this.activity = activity;
	}
@Override
public void onServiceConnected(ComponentName name, IBinder service) {
activity.billingService = com.a.a.a.b.a(service);

}
@Override
public void onServiceDisconnected(ComponentName name) {
			activity.billingService = null;
			
}
	
}
