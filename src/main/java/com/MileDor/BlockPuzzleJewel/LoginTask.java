/*
 * Logs a user in through the dialog request flow and updates the profile screen from the server's
 * reply.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;

import java.util.Map;

class LoginTask extends DialogRequestTask {

        final MtoyProfile profile;
        final String email;
        final String password;


        LoginTask( MtoyProfile profile,Activity activity,String email, String password) {
            super(activity);
            this.profile = profile;
            this.email = email;
            this.password = password;
        }

        @Override
        protected void handleResult(Map resultMap){

            super.handleResult(resultMap);
            if(resultMap!=null) {
                // A result of 1 means success: the credentials are stored, the logged-in view is
                // shown, and server scores are restored when a "score" array is present. Any other
                // result counts as a bad email or password.
                if (resultMap.get("result").equals(new Integer(1))){
                    MtoyProfile.saveUserName(this.profile,this.email);
                    MtoyProfile.savePassword(this.profile,this.password);
                    this.profile.showLoggedView();
                    if (resultMap.containsKey("score")) {
                        MtoyProfile.restoreScores(this.profile, (Object[][])resultMap.get("score"));
                    }
                } else {
                    this.profile.showErrorDialog(this.profile.getString(R.string.invalid_email_or_password));
                }

            } else {
                // A null map means the request failed or the status was not 200.
                this.profile.showErrorDialog(this.profile.getString(R.string.network_error));
            }

        }

        @Override
        protected void onCancelled(){
            // Cancellation also drops back to the logged-out view.
            this.profile.showErrorDialog(this.profile.getString(R.string.network_error));
            this.profile.showNotLoggedView();
        }


    }
