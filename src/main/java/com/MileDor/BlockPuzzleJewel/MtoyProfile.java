/*
 * Runs the account screen of the game: six frames act as one screen each, and a show method makes
 * exactly one of them visible. A single ProfileClickListener takes every button click and calls
 * the matching action method here. Each action reads its text fields, puts the request parameters
 * into a map and passes the map to an asynchronous task; login and sign-up also attach a table of
 * the nine levels' progress. Credentials are kept in the "prefs" shared preferences and drive the
 * auto-login at start. Static helpers pack the level progress into a table, unpack it again and
 * limit background syncs with a saved timestamp.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class MtoyProfile extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById lookups below, or every lookup would
		// return null.
		setContentView(R.layout.mtoy_profile);
		
		loginFrame=(FrameLayout) findViewById(R.id.login_frame);
		createAccountFrame=(FrameLayout) findViewById(R.id.create_account_frame);
		notLoggedFrame=(FrameLayout) findViewById(R.id.not_logged_frame);
		loggedFrame=(FrameLayout) findViewById(R.id.logged_frame);
		resetPasswordFrame=(FrameLayout) findViewById(R.id.reset_password_frame);
		changePasswordFrame=(FrameLayout) findViewById(R.id.change_password_frame);
		
		userNameLabel=(TextView) findViewById(R.id.user_name_logged);
		
		loginEmailField=(EditText) findViewById(R.id.text_email);
		loginPasswordField=(EditText) findViewById(R.id.text_password);
		
		// Every frame starts hidden, so nothing shows until attemptAutoLogin or a task's result
		// picks one view.
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
		
		loginSelectButton=(Button) findViewById(R.id.button_login_select);
		loginButton=(Button) findViewById(R.id.button_login);
		createAccountSelectButton=(Button) findViewById(R.id.button_create_account_select);
		logoutButton=(Button) findViewById(R.id.button_logout);
		resetPasswordSelectButton=(Button) findViewById(R.id.button_reset_password_select);
		resetPasswordButton=(Button) findViewById(R.id.button_reset_password);
		changePasswordSelectButton=(Button) findViewById(R.id.button_change_password_select);
		changePasswordButton=(Button) findViewById(R.id.button_change_password);
		createAccountButton=(Button) findViewById(R.id.button_create_accaount);
		
		createEmailField=(EditText) findViewById(R.id.text_email_create);
		createPasswordField=(EditText) findViewById(R.id.text_password_create);
		resetEmailField=(EditText) findViewById(R.id.text_email_reset_password);
		
		currentPasswordField=(EditText) findViewById(R.id.text_current_password);
		newPasswordField=(EditText) findViewById(R.id.text_new_password);
		
		// One listener instance serves all nine buttons and gets this activity so it can call the
		// action methods.
		ProfileClickListener listener=new ProfileClickListener(this);
		
		loginSelectButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		createAccountSelectButton.setOnClickListener(listener);
		createAccountButton.setOnClickListener(listener);
		logoutButton.setOnClickListener(listener);
		resetPasswordSelectButton.setOnClickListener(listener);
		resetPasswordButton.setOnClickListener(listener);
		changePasswordSelectButton.setOnClickListener(listener);
		changePasswordButton.setOnClickListener(listener);
		
		// Runs last because it may call showNotLoggedView, which needs the frame fields assigned
		// above.
		attemptAutoLogin();
	}

	/**
	 * Auto-login needs both stored values to be non-empty; logout writes empty strings to both, so
	 * the next start falls through to the not-logged view.
	 */
	private void attemptAutoLogin(){
		//if has credentials, attempt auto login
		String email=loadUserName(this);
		String password=loadPassword(this);
		
		if(email.length()!=0 && password.length()!=0) {
			Map<String, Object> data=new HashMap<String, Object>();
			data.put("action", "login");
			data.put("email", email);
			data.put("password", password);
			
			Object[][] scoreData=buildScoreData(this);
			// The "app" key is sent only together with a score table, never on its own.
			if(scoreData!=null){
				data.put("app", "assemble_everything_revolution");
				data.put("score", scoreData);
			}
			
			// Unlike login(), no email or password goes to the task's constructor, because both
			// are already stored.
			new ScoreUploadTask(this, this).execute(data);
		}			
		else
			showNotLoggedView();
	}
	
	private FrameLayout loginFrame;
	private FrameLayout createAccountFrame;
	private FrameLayout notLoggedFrame;
	private FrameLayout loggedFrame;
	private FrameLayout resetPasswordFrame;
	private FrameLayout changePasswordFrame;
	
	private TextView userNameLabel;
	
	private EditText loginEmailField;
	private EditText loginPasswordField;
	private EditText createEmailField;
	private EditText createPasswordField;
	private EditText resetEmailField;
	
	private EditText currentPasswordField;
	private EditText newPasswordField;
	
	Button loginSelectButton;
	Button createAccountSelectButton;
	Button resetPasswordSelectButton;
	Button loginButton;
	Button createAccountButton;
	Button logoutButton;
	Button resetPasswordButton;
	Button changePasswordSelectButton;
	Button changePasswordButton;
	
	/**
	 * Each show method sets all six frames, so exactly one is visible; a new frame must be added
	 * to every show method and to the hiding block in onCreate.
	 */
	final void showLoginView() {
		
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loginFrame.setVisibility(FrameLayout.VISIBLE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
	}	
	
	final void showCreateAccountView(){
		
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.VISIBLE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
	}
	
	final void showResetPasswordView(){
		
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.VISIBLE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
	}	
	
	final void showChangePasswordView(){
		
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.VISIBLE);
	}		
	
	
	final void showLoggedView(){
		
		notLoggedFrame.setVisibility(FrameLayout.GONE);
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.VISIBLE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
		
		// The label reads the stored user name, so the name must be saved before this runs for the
		// new name to appear.
		userNameLabel.setText(loadUserName(this));
	}
	
	final void showNotLoggedView(){
		notLoggedFrame.setVisibility(FrameLayout.VISIBLE);
		loginFrame.setVisibility(FrameLayout.GONE);
		createAccountFrame.setVisibility(FrameLayout.GONE);
		loggedFrame.setVisibility(FrameLayout.GONE);
		resetPasswordFrame.setVisibility(FrameLayout.GONE);
		changePasswordFrame.setVisibility(FrameLayout.GONE);
	}	
	
	/**
	 * commit() writes the preference synchronously before returning, so a load right after it sees
	 * the new value.
	 */
	static void saveUserName(Context context, String userName){
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("userName", userName).commit();
	}
	
	static void savePassword(Context context, String password){
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("password", password).commit();
	}
	
	/**
	 * Returns an empty string when no name was ever saved; callers test the length rather than
	 * null.
	 */
	private static String loadUserName(Context context){
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userName", "");
	}
	
	private static String loadPassword(Context context){
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("password", "");
	}
	
	final void login() {
		String email=loginEmailField.getText().toString();
		String password=loginPasswordField.getText().toString();
		
		// If either field is empty, the not-logged view is shown and no request is sent.
		if(email.length()==0 || password.length()==0) 
			showNotLoggedView();
		else{
			Map<String, Object> data=new HashMap<String, Object>();
			data.put("action", "login");
			data.put("email", email);
			data.put("password", password);
			
			Object[][] scoreData=buildScoreData(this);
			if(scoreData!=null) {
				data.put("app", "assemble_everything_revolution");
				data.put("score", scoreData);
			}
			
			// Besides the request map, LoginTask gets the typed email and password as separate
			// arguments.
			new LoginTask(this, this, email, password).execute(data);
		}
	}
	
	/**
	 * Same steps as login(), but with the "createAccount" action and a SignUpTask.
	 */
	final void createAccount() {
		String email=createEmailField.getText().toString();
		String password=createPasswordField.getText().toString();
		
		if(email.length()==0 || password.length()==0) 
			showNotLoggedView();
		else{
			Map<String, Object> data=new HashMap<String, Object>();
			data.put("action", "createAccount");
			data.put("email", email);
			data.put("password", password);
			
			Object[][] scoreData=buildScoreData(this);
			if(scoreData!=null) {
				data.put("app", "assemble_everything_revolution");
				data.put("score", scoreData);
			}
			new SignUpTask(this, this, email, password).execute(data);
		}
		
	}
	
	/**
	 * Only the credentials are cleared, so auto-login and background sync stop; level progress
	 * saved on the device is not touched.
	 */
	final void logout() {
		
		savePassword(this, "");
		saveUserName(this, "");
		
		showNotLoggedView();
	}
	
	final void resetPassword(){
		String email=resetEmailField.getText().toString();
		
		// An empty email closes the activity instead of switching to another view.
		if(email.length()==0) 
			finish();
		else{
			Map<String, Object> data=new HashMap<String, Object>();
			data.put("action", "resetPassword");
			data.put("email", email);
			
			new ResetPasswordTask(this, this).execute(data);
		}
	}
	
	final void changePassword(){
		String currentPassword=currentPasswordField.getText().toString();
		String newPassword=newPasswordField.getText().toString();
		// The email comes from the stored user name, not from a field, so this relies on an
		// earlier successful login.
		String email=loadUserName(this);
		
		// An empty current or new password closes the activity and sends no request.
		if(currentPassword.length()==0 || newPassword.length()==0) 
			finish();
		else{
			Map<String, Object> data=new HashMap<String, Object>();
			data.put("action", "changePassword");
			data.put("email", email);
			data.put("currentPassword", currentPassword);
			data.put("newPassword", newPassword);
			
			// Besides the request map, PasswordChangeTask gets the new password as a separate
			// argument.
			new PasswordChangeTask(this, this, newPassword).execute(data);
		}
	}
	
	void showErrorDialog(String error){
		// Any exception while building or showing the dialog is swallowed, so a failed error
		// report never crashes the caller.
		try{
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(error);
			// A null listener means the close button only dismisses the dialog.
			dialogBuilder.setPositiveButton(getString(R.string.close), null);
			
			dialogBuilder.show();
		}catch(Exception e){}
	}
	
	public static void saveLoginTimestamp(Context context) {
		// The timestamp is kept in the "pref" file, apart from the credentials in "prefs".
		context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putLong("ltss", System.currentTimeMillis()).commit();
	}	
	
	// true when at least five minutes have passed since the last sync
	public static boolean isLoginStale(Context context) {
		// With no saved timestamp the default is 0, so the check is stale. Example: saved at
		// 1,000,000 ms and now 1,250,000 ms gives 250,000 < 300,000, which returns false.
		return System.currentTimeMillis()-context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("ltss", 0) >= 300000L;
	}
	
	/**
	 * Sends only when both credentials are stored, the last sync is stale and a score table was
	 * built; ScoreSyncTask gets only a context, so this can run without this activity.
	 */
	static public void syncScoresInBackground(Context context){
		String email=loadUserName(context);
		String password=loadPassword(context);
		
		if(email.length()!=0 && password.length()!=0 && isLoginStale(context)){
		
			Object[][] scoreData=buildScoreData(context);
			if(scoreData!=null){

				Map<String, Object> data=new HashMap<String, Object>();
				data.put("action", "login");
				data.put("email", email);
				data.put("password", password);
				data.put("app", "assemble_everything_revolution");
				data.put("score", scoreData);

				new ScoreSyncTask(context).execute(data);
			}
		}
	}	
	
	/**
	 * Reverses buildScoreData. It first stamps the sync time, then copies each column back into
	 * its level: levels 0–5 read columns 0–5, column 6 (the sum) is skipped, and levels 6–8 read
	 * columns 7–9. A null name in row 0 leaves that level unchanged, and row 1 entries must be
	 * Long.
	 */
	static public void restoreScores(Context context, Object[][] scores){
		saveLoginTimestamp(context);
		
		PuzzleState[] statesToLevels=new PuzzleState[9];
		for (int i=0;i<9;i++) statesToLevels[i]=PuzzleState.getInstance(context, i);
			
		if(scores[0][0]!=null){
			// Each restored level is saved on its own, so a cast failure on a later column leaves
			// the earlier levels already stored.
			statesToLevels[0].filled=((Long)scores[1][0]).intValue();
			statesToLevels[0].placed=deserializeBitSet((byte[])scores[2][0]);
			PuzzleState.save(context, statesToLevels[0]);
		}
		if(scores[0][1]!=null){
			statesToLevels[1].filled=((Long)scores[1][1]).intValue();
			statesToLevels[1].placed=deserializeBitSet((byte[])scores[2][1]);
			PuzzleState.save(context, statesToLevels[1]);
		}			
		if(scores[0][2]!=null){
			statesToLevels[2].filled=((Long)scores[1][2]).intValue();
			statesToLevels[2].placed=deserializeBitSet((byte[])scores[2][2]);
			PuzzleState.save(context, statesToLevels[2]);			
		}
		if(scores[0][3]!=null){
			statesToLevels[3].filled=((Long)scores[1][3]).intValue();
			statesToLevels[3].placed=deserializeBitSet((byte[])scores[2][3]);
			PuzzleState.save(context, statesToLevels[3]);			
		}
		if(scores[0][4]!=null){
			statesToLevels[4].filled=((Long)scores[1][4]).intValue();
			statesToLevels[4].placed=deserializeBitSet((byte[])scores[2][4]);
			PuzzleState.save(context, statesToLevels[4]);			
		}
		if(scores[0][5]!=null){
			statesToLevels[5].filled=((Long)scores[1][5]).intValue();
			statesToLevels[5].placed=deserializeBitSet((byte[])scores[2][5]);
			PuzzleState.save(context, statesToLevels[5]);			
		}
		if(scores[0][7]!=null){
			statesToLevels[6].filled=((Long)scores[1][7]).intValue();
			statesToLevels[6].placed=deserializeBitSet((byte[])scores[2][7]);
			PuzzleState.save(context, statesToLevels[6]);			
		}
		if(scores[0][8]!=null){
			statesToLevels[7].filled=((Long)scores[1][8]).intValue();
			statesToLevels[7].placed=deserializeBitSet((byte[])scores[2][8]);
			PuzzleState.save(context, statesToLevels[7]);			
		}
		if(scores[0][9]!=null){
			statesToLevels[8].filled=((Long)scores[1][9]).intValue();
			statesToLevels[8].placed=deserializeBitSet((byte[])scores[2][9]);
			PuzzleState.save(context, statesToLevels[8]);			
		}
	}	
	
	static public Object[][] buildScoreData(Context context){
			// rows: field names, scores, serialized solved-level sets
			Object[][] scoreData={new String[10], new Long[10], new byte[10][]};
			
			PuzzleState[] statesToLevels=new PuzzleState[9];
			// Loads the state of levels 0–8 through PuzzleState.getInstance.
			for (int i=0;i<9;i++) statesToLevels[i]=PuzzleState.getInstance(context, i);
			
			scoreData[0][0]="lp1";
			scoreData[1][0]=new Long(statesToLevels[0].filled);
			scoreData[2][0]=serialize(statesToLevels[0].placed);
			
			scoreData[0][1]="lp2";
			scoreData[1][1]=new Long(statesToLevels[1].filled);
			scoreData[2][1]=serialize(statesToLevels[1].placed);
			
			scoreData[0][2]="lp3";
			scoreData[1][2]=new Long(statesToLevels[2].filled);
			scoreData[2][2]=serialize(statesToLevels[2].placed);
			
			scoreData[0][3]="lp4";
			scoreData[1][3]=new Long(statesToLevels[3].filled);
			scoreData[2][3]=serialize(statesToLevels[3].placed);
			
			scoreData[0][4]="lp5";
			scoreData[1][4]=new Long(statesToLevels[4].filled);
			scoreData[2][4]=serialize(statesToLevels[4].placed);
			
			scoreData[0][5]="lp6";
			scoreData[1][5]=new Long(statesToLevels[5].filled);
			scoreData[2][5]=serialize(statesToLevels[5].placed);
			
			// Column 6 sits between lp6 and lp7, so lp7–lp9 move to columns 7–9 and restoreScores
			// has to skip it. Example: filled values 5, 3 and seven zeros give a sum of 8. It has
			// no placed set, so row 2 stays null.
			scoreData[0][6]="sum";
			long sum=statesToLevels[0].filled+statesToLevels[1].filled+statesToLevels[2].filled+statesToLevels[3].filled+statesToLevels[4].filled+statesToLevels[5].filled+statesToLevels[6].filled+statesToLevels[7].filled+statesToLevels[8].filled;
			scoreData[1][6]=new Long(sum);
			scoreData[2][6]=null;
			
			scoreData[0][7]="lp7";
			scoreData[1][7]=new Long(statesToLevels[6].filled);
			scoreData[2][7]=serialize(statesToLevels[6].placed);
			
			scoreData[0][8]="lp8";
			scoreData[1][8]=new Long(statesToLevels[7].filled);
			scoreData[2][8]=serialize(statesToLevels[7].placed);
			
			scoreData[0][9]="lp9";
			scoreData[1][9]=new Long(statesToLevels[8].filled);
			scoreData[2][9]=serialize(statesToLevels[8].placed);
			
			return scoreData;
	}	
	
	/**
	 * Writes the object with standard Java serialization and returns the bytes, or null on any
	 * exception.
	 */
	public static byte[] serialize( Serializable object ) {
        try {
            ByteArrayOutputStream byteStrm = new ByteArrayOutputStream();
            ObjectOutputStream objStrm = new ObjectOutputStream( byteStrm );
            objStrm.writeObject(object);
            objStrm.flush();
            byte[] sz = byteStrm.toByteArray();

            // The streams are closed only after the bytes are taken; toByteArray returns a copy,
            // so closing does not affect sz.
            objStrm.close();
            byteStrm.close();
            
            return sz;
        }
        catch ( Exception e ) {
        }
        return null;
    }
	
	/**
	 * General counterpart of serialize; it accepts any serializable class and returns null on any
	 * failure.
	 */
	public static Serializable deserialize(byte[] buffer) {
		try {
	        ByteArrayInputStream byteStrm = new ByteArrayInputStream(buffer);
	        ObjectInputStream objStream = new ObjectInputStream(byteStrm);
	        Serializable object = (Serializable) objStream.readObject();
	
	        objStream.close();
	        byteStrm.close();
	        
	        return object;
        }
        catch ( Exception e ) {
        }
        return null;
    }
	
	/**
	 * Returns null when the buffer is null or malformed, when it names any class other than BitSet
	 * or long[], or when the object read is not a BitSet.
	 */
	private static BitSet deserializeBitSet(byte[] buffer) {
		try {
			// resolveClass runs for every class descriptor in the stream, so a rejected name stops
			// the read before an object of that class is built; "[J" is the JVM name of long[],
			// which BitSet's serialized form holds.
			ObjectInputStream objStream = new ObjectInputStream(new ByteArrayInputStream(buffer)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!BitSet.class.getName().equals(name) && !"[J".equals(name))
						throw new InvalidClassException(name, "Unexpected class");
					return super.resolveClass(desc);
				}
			};
			Object object = objStream.readObject();
			objStream.close();
			return (BitSet) object;
		}
		catch ( Exception e ) {
		}
		return null;
	}
}
