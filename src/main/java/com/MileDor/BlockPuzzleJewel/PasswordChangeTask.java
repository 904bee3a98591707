/*
 * Request task for a password change that maps the server's integer result code to a profile
 * action. Code 1 saves the new password and shows the logged view, 5 and 7 show specific errors,
 * and any other code is shown as is. A null result shows a network error.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class PasswordChangeTask extends DialogRequestTask
{
	final MtoyProfile profile;
	final String password;
	
	PasswordChangeTask(MtoyProfile profile, Activity activity, String password) {
		super(activity);
		this.profile = profile;
		this.password = password;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleResult(Map result)
	{
		super.handleResult(result);
		
		if (result != null)
		{
			// Expects an Integer stored under "result".
			int r = (Integer) result.get("result");
			
			switch (r)
			{
			case 1:
				MtoyProfile.savePassword(profile, password);
				profile.showErrorDialog(profile.getString(R.string.password_has_changed));
				profile.showLoggedView();
				break;
			case 5:
				profile.showErrorDialog(profile.getString(R.string.password_not_valid));
				break;
			case 7:
				profile.showErrorDialog(profile.getString(R.string.invalid_email_or_password));
				break;
			default:
				// e.g. code 3 shows "error 3".
				profile.showErrorDialog("error " + r);
			}
		}
		else
			profile.showErrorDialog(profile.getString(R.string.network_error));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((Map) result);
	}
	
}
