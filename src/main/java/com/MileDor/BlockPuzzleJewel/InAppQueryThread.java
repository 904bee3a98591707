/*
 * Background thread that reads owned in-app purchases from the billing service and applies them.
 * Each purchase whose signature verifies is parsed as JSON and, by product id, is either consumed
 * and rewarded with hints or sets an unlock flag on App.instance. activity.flagE is set when there
 * is no billing service, and flagF is set after a full pass. In every case, exceptions included,
 * the finally block posts InAppQueryFinishRunnable to the main handler.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class InAppQueryThread extends Thread
{

	final Main activity;
	final ProgressDialog progressDialog;

	InAppQueryThread(Main main, ProgressDialog progressDialog) {
		this.activity = main;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run()
	{
		try
		{
			// With no billing service, flagF stays false and only the finish runnable
			// runs.
			if (activity.billingService == null) {
				activity.flagE = true;
				
			}
			
			else {
				
				// Uses billing API version 3 and the "inapp" type, with null as the continuation
				// token.
				Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(), "inapp", null);

				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Purchase data and signatures are paired by index.
				for (int i = 0; i < purchaseDataList.size(); ++i)
				{

					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);

					boolean verified = false;
					// Purchases that fail verification are skipped without notice.
					if (SignatureVerifier.verifySignature(purchaseData, signature))
					{
						verified = true;
					}
					if (verified)
					{
						JSONObject purchaseJSON;
						try
						{
							purchaseJSON = new JSONObject(purchaseData);
							String productID = purchaseJSON.getString("productId");
							String token = purchaseJSON.getString("purchaseToken");
							if (productID.equals("5_hints"))
							{
								// consumable: grant the hints only once the purchase is consumed
								if (activity.billingService.consumePurchase(3, activity.getPackageName(), token) == 0) {
									// The hint reward is posted to the main thread instead of
									// being applied on this thread.
									activity.mainHandler.post(new PurchaseRewardRunnable(this));
								}
							} else if (productID.equals("pdma"))
							{
								App.instance.adsRemoved = true;
							}
							
							// These checks are not part of the else-if chain above, so each one
							// runs for every verified purchase.
							if (productID.equals("elp"))
							{
								App.instance.elpUnlocked = true;
							}
							
							if (productID.equals("hardest"))
							{
								App.instance.hardestUnlocked = true;
							}
							
						} catch (JSONException e)
						{
							// A malformed purchase is logged, and the loop moves on to the next
							// one.
							e.printStackTrace();
						}

					}

					
				}
				
				activity.flagF = true;
				
			
			}

			
		} catch (Exception e)
		{

			// Any other exception ends the pass early and leaves flagF unset.
			e.printStackTrace();
		} finally
		{
			activity.mainHandler.post(new InAppQueryFinishRunnable(this));
		}

	}

}
