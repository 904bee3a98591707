/*
 * Stand-in for the in-app billing service interface (API version 3) with the calls the app makes.
 * A binder carrying a local BillingService under DESCRIPTOR (Binder.attachInterface) is what
 * com.a.a.a.b.a hands back; otherwise the app gets UnpaidStore.
 */
package com.inapp.billing.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BillingService extends IInterface {
	String DESCRIPTOR = "com.inapp.billing.api.BillingService";

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
