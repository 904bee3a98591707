/*
 * Shows the difficulty list: nine level packs, each titled with its name and its solved-of-total
 * count, and a tenth row for time attack. A tap on row 9 returns diff -1. While their unlock flags
 * on App are false, rows 0 and 8 start an in-app purchase through the billing service bound in
 * onCreate. Any other row opens Levels for that pack and passes its chosen level back as this
 * activity's own result.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.inapp.billing.api.BillingService;

public class DiffActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Indexes 0 to 8 hold the rows of packs 0 to 8, and index 9 holds the time-attack row; being
	 * static, both arrays are refilled on each onCreate.
	 */
	static String[] titles = new String[10];
	static String[] descriptions = new String[10];
	BillingService billingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] names = { R.string.profession, R.string.beginer, R.string.easy, R.string.medium, R.string.hard,
				R.string.advanced, R.string.expert, R.string.master, R.string.legendary };
		for (int i = 0; i < 9; i++) {
			PuzzleState pack = PuzzleState.getInstance(this, i);
			titles[i] = getString(names[i]);
			descriptions[i] = getString(R.string.pack_progress, pack.filled, pack.getLevelCount());
		}
		titles[9] = getString(R.string.play_time_attack);
		descriptions[9] = getString(R.string.time_attack_description);
		setContentView(R.layout.diff);
		ListView list = (ListView) findViewById(R.id.diff_list);
		list.setAdapter(new DifficultyAdapter(this));
		list.setOnItemClickListener(this);
		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, new BillingServiceConnection(this), Context.BIND_AUTO_CREATE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 9) {
			setResult(RESULT_OK, new Intent().putExtra("diff", -1));
			finish();
		} else if (position == 0 && !App.instance.elpUnlocked) {
			buyProduct("elp");
		} else if (position == 8 && !App.instance.hardestUnlocked) {
			buyProduct("hardest");
		} else {
			startActivityForResult(new Intent(this, Levels.class).putExtra("diff", position), 1);
		}
	}

	private void buyProduct(String product) {
		try {
			// The purchase flow answers with request code 1003, which onActivityResult here does
			// not handle, so only the purchase query elsewhere sees its outcome.
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), product, "inapp", "");
			// 0: a buy intent; 7: item already owned, the purchase query of Main grants it; others: none
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1003, new Intent(), 0, 0, 0);
			}
		} catch (RemoteException e) {
			// Remote and send failures are only logged, and the tap then does nothing more.
			Log.e("", e.getMessage() + "");
		} catch (IntentSender.SendIntentException e) {
			Log.e("", e.getMessage() + "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the chosen level of Levels goes on to Main
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
