/*
 * Routes clicks on the profile screen. Each select button switches to its view (login, create
 * account, reset password or change password), and each action button runs the matching profile
 * operation. Logout runs directly, and views that match no button are ignored.
 */
package com.MileDor.BlockPuzzleJewel;

import android.view.View;

class ProfileClickListener implements View.OnClickListener
{

	final MtoyProfile profile;

	ProfileClickListener(MtoyProfile mtoyProfile) {
		this.profile =mtoyProfile;
	}

	@Override
	public void onClick(View v)
	{
		if (v == profile.loginSelectButton)
			profile.showLoginView();
		else if (v == profile.loginButton)
			profile.login();
		else if (v == profile.createAccountSelectButton)
			profile.showCreateAccountView();
		else if (v == profile.createAccountButton)
			profile.createAccount();
		else if (v == profile.logoutButton)
			profile.logout();
		else if (v == profile.resetPasswordSelectButton)
			profile.showResetPasswordView();
		else if (v == profile.resetPasswordButton)
			profile.resetPassword();
		else if (v == profile.changePasswordSelectButton)
			profile.showChangePasswordView();
		else if (v == profile.changePasswordButton)
			profile.changePassword();
	}
}
