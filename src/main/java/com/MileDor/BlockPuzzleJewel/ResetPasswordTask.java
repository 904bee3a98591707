/*
 * Asks the server to reset a password and reports the outcome through the profile's error dialog.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class ResetPasswordTask extends DialogRequestTask {

		final MtoyProfile profile;

		ResetPasswordTask( MtoyProfile profile,Activity activity) {
			super(activity);
			this.profile = profile;
		}

	@Override
	protected void handleResult(Map resultMap){

				super.handleResult(resultMap);
				if(resultMap!=null) {
					int result = ((Integer) resultMap.get("result")).intValue();
					switch (result) {
						// On success the stored user name and password are blanked and the
						// logged-out view is shown.
						case 1:
							MtoyProfile.saveUserName(this.profile,"");
							MtoyProfile.savePassword(this.profile,"");
							this.profile.showErrorDialog(this.profile.getString(R.string.new_password_been_sent));
							this.profile.showNotLoggedView();
							break;
						// Result 6 means the email is unknown, and other codes are shown as raw
						// numbers.
						case 6:
							this.profile.showErrorDialog(this.profile.getString(R.string.email_not_exist));
							break;
						default:
							this.profile.showErrorDialog("error " + result);
					}

				} else {
					this.profile.showErrorDialog(this.profile.getString(R.string.network_error));

				}

		}

	}
