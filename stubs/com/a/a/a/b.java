/*
 * Stand-in for the billing service's binder glue (obfuscated name b): a(binder) gives the
 * BillingService the binder carries locally under BillingService.DESCRIPTOR, else the unpaid
 * store stand-in (also for a null binder, as a host without the store app gives).
 */
package com.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

import com.inapp.billing.api.BillingService;
import com.inapp.billing.api.UnpaidStore;

public final class b {
	private b() {
	}

	public static BillingService a(IBinder binder) {
		IInterface local = binder == null ? null : binder.queryLocalInterface(BillingService.DESCRIPTOR);
		if (local instanceof BillingService) {
			return (BillingService) local;
		}
		return new UnpaidStore();
	}
}
