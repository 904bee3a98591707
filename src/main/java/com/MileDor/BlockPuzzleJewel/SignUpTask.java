/*
 * Registers a new account through the dialog request flow and maps the server's numeric result to
 * profile updates or error messages.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class SignUpTask extends DialogRequestTask {

        final MtoyProfile profile;
        final String email;
        final String password;


        SignUpTask( MtoyProfile profile,Activity activity,String email, String password) {
            super(activity);
            this.profile = profile;
            this.email = email;
            this.password = password;
        }

        @Override
        protected void handleResult(Map resultMap){

            super.handleResult(resultMap);
            if(resultMap!=null) {
                // Unboxing assumes the reply carries an Integer under "result".
                int result = ((Integer) resultMap.get("result")).intValue();
                switch (result) {
                    // Success stores the credentials and restores any "score" array before showing
                    // the logged-in view.
                    case 1:
                        MtoyProfile.saveUserName(this.profile,this.email);
                        MtoyProfile.savePassword(this.profile,this.password);
                        if(resultMap.containsKey("score")) {
                            MtoyProfile.restoreScores(this.profile, (Object[][])resultMap.get("score"));
                        }

                        this.profile.showLoggedView();
                        break;
                    // Codes 5, 4 and 3 reject the password, the email, and an email already in
                    // use. Any other code is shown as "error" plus its number.
                    case 5:
                        this.profile.showErrorDialog(this.profile.getString(R.string.password_not_valid));
                        break;
                    case 4:
                        this.profile.showErrorDialog(this.profile.getString(R.string.email_not_valid));
                        break;
                    case 3:
                        this.profile.showErrorDialog(this.profile.getString(R.string.email_already_taken));
                        break;

                    default:
                        this.profile.showErrorDialog("error " + result);
                        break;
                }

            } else {
                // A null map, from a failed request or a non-200 status, resets to the logged-out
                // view.
                this.profile.showErrorDialog(this.profile.getString(R.string.network_error));
                this.profile.showNotLoggedView();

            }

        }

        @Override
        protected void onCancelled(){
            // Cancelling reports a network error too, just as a null reply does.
            this.profile.showErrorDialog(this.profile.getString(R.string.network_error));
            this.profile.showNotLoggedView();
        }


    }
