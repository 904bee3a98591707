/*
 * Runs the game's main activity: onCreate builds the menu and play views once, and the code then
 * moves between the start menu, per-difficulty levels, SCREEN_GAME_PLAY and time attack by setting
 * screenState and calling updateViewsForState. Each level change builds a new Board from
 * currentLevel and hands it to the Panel view. onPause, onBackPressed and nextLevel save progress
 * through PuzzleState, SavedGame and the pref4 preferences. Results from the difficulty and level
 * pickers and from Play billing purchases all arrive in onActivityResult. A repeating handler
 * started in onStart polls small text files in the app's files directory to decide when to request
 * an interstitial ad and which analytics events to send.
 */
package com.MileDor.BlockPuzzleJewel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.MileDor.BlockPuzzleJewel.model.Level;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.inapp.billing.api.BillingService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends BaseGameActivity
{
	/**
	 * Static copy of difficulty, updated whenever a difficulty or a saved level is chosen.
	 */
	static public int lastDifficulty;
	/**
	 * Zero-based index of the current level within its difficulty or time-attack pack; the player
	 * sees it as levelIndex + 1.
	 */
	private int levelIndex;
	static public String diff;
	public static String status;
	int levelPage;
	int levelPos;
	private Board gameBoard;
	public int lastSolvedCount;
	boolean  unusedFlag;
	/**
	 * Counts play time in SCREEN_GAME_PLAY; its elapsedMillis is saved with SavedGame and restored
	 * from the level's seed field.
	 */
	public ElapsedTimer elapsedTimer;
	public int difficulty;
	final int minDummy=5000;
	final int REQUEST_UNUSED=5001;
	private BoardRenderer renderer;
	/**
	 * onCreateOptionsMenu adds these ids in the order reset, menu, settings, next level, so next
	 * level sits at index 3, which onPrepareOptionsMenu relies on.
	 */
	public static final int OPTION_RESET = Menu.FIRST;
	public static final int OPTION_MENU = Menu.FIRST + 1;
	public static final int OPTION_NEXT_LEVEL = Menu.FIRST + 2;
	public static final int OPTION_SETTINGS = Menu.FIRST + 4;
	final int REQUEST_CHOOSE_DIFF = 1;
	final int REQUEST_CHOOSE_LEVEL = 2;
	private FrameLayout gameFrame;
	private FrameLayout menuFrame;
	private LinearLayout  helpLayout;
	LinearLayout  signInFrame, signOutFrame;
	SignInButton  signInButton;
	ImageButton   scoreButton, achievementButton, logoutButton;
	ImageView helpImage;
	TextView messageText;
	private TextView solvedText;
	private TextView helpCounter;
	private Panel panelView;
	private Bg bgView;
	// The win effect: the panel fades in again whenever a level is solved.
	Animation winEffect = new AlphaAnimation(0.2f, 1f) {
		@Override
		public void start() {
			// Calling start() sets the 800 ms duration and attaches the 0.2-to-1 alpha fade to
			// panelView, so panelView must already be assigned.
			setDuration(800);
			panelView.startAnimation(this);
		}
	};
	/**
	 * Number of pieces revealed by hints on the current level; resumeGame reapplies it through
	 * setVisibleCount when it rebuilds the board, and it is cleared when the level changes or the
	 * player backs out.
	 */
	private int hintsUsed;
	int[][] boardData;
	/**
	 * Holds one of the SCREEN_ constants below; each view switch sets it and then calls
	 * updateViewsForState.
	 */
	public int screenState;
	final int SCREEN_START_MENU = 1;
	final int SCREEN_LEVEL_SELECT = 2;
	final int SCREEN_GAME_PLAY = 3;
	final int SCREEN_TIME_ATTACK = 4;
	Button playButton;
	Button howToPlayButton;
	Button moreGamesButton;
	Button prmButton;
	Button timeAttackButton;
	Button profileButton;
	Button tyfButton;
	Button rate , share , quit  , moregame;
	/**
	 * Runs the polling runnable built in handler(); onStop removes it.
	 */
	Handler tzhandler = new Handler();
	Runnable myRunnable;
	Button shotButton;
	Button colorisButton;
	private Display display;
	Button settingsButton;
	AdView bannerAd;
	
	private InterstitialAd interstitialAd;
	private Level currentLevel; 
	private Chartboost chartboost;
	InterstitialAd mInterstitialAd;
	ImageView nextImage, unusedImageTwo, hitBallImage, unusedImage;
	long startTime;
	/**
	 * Time-attack countdown; SCREEN_TIME_ATTACK is the only state in which updateViewsForState
	 * leaves it running.
	 */
	public CountdownTimer gameTimer;
	BillingService billingService;
	private TextView profileText;
	/**
	 * When true, onSignInSucceeded skips the save-data loading dialog.
	 */
	public boolean wasPaused = false ;
	Handler mainHandler;
	Handler pauseHandler =new Handler();
	
	private com.google.analytics.tracking.android.EasyTracker easyTracker = null;
	
	 /**
	  * Wires the share, quit, rate and more-games buttons; it must run after initViews has set the
	  * content view, or findViewById returns null for these ids.
	  */
	 public void Addbutton()
	 {
		 share = (Button) findViewById(R.id.share);
		 quit = (Button) findViewById(R.id.exit1);
		 moregame=(Button) findViewById(R.id.more_games);
		 rate = (Button) findViewById(R.id.rateme);
		
		 share.setOnClickListener(new View.OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 Intent share = new Intent(Intent.ACTION_SEND);
				 share.setType("text/plain");
				 // With this flag, the activity the chooser starts is cleared from this task when
				 // the task is reset from the launcher.
				 share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				 share.putExtra(Intent.EXTRA_SUBJECT, "Puzzle Block. Good game!");
				 share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.MileDor.BlockPuzzleJewel");
				 startActivity(Intent.createChooser( share , "Share Puzzle Block!"));
			 }
		});
		 quit.setOnClickListener(new View.OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 // finish() closes the activity, and System.exit(0) then ends the whole process.
				 finish();
				 System.exit(0);
			 }
		});
		rate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The store link is built from the installed package name, not from a fixed id.
				intent.setData(Uri.parse("market://details?id=" + getPackageName())); 
				startActivity(intent);
			}
		});
		moregame.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
				startActivity(intent);
				
			}
		});
	}
	public void AddOncreat()
	{
		// Sets the tracker that EventCheck sends through, so this must run before any EventCheck
		// call; onCreate calls it right after super.onCreate.
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "HomeScreen");
		EventCheck("HomeScreen", "HomeScreen", "HomeScreen");
		}
	/**
	 * Only the first argument is used: it becomes the event's category, action and label alike.
	 */
	public void Getvent(String homeapp , String homemap ,String map)
    {
     	easyTracker = EasyTracker.getInstance(this);
		EventCheck(homeapp,homeapp, homeapp);
    }
	
	/**
	 * Builds an analytics event with no value and sends it through easyTracker.
	 */
	public void EventCheck(String your_action , String envet_name , String button_name)
	{
		easyTracker.send(MapBuilder.createEvent(your_action, envet_name, button_name, null).build());
	}
	 /**
	  * Starts a self-rescheduling poll: every time ms the runnable reads the state, level and
	  * timemode files, requests an interstitial while state holds false, and turns a pending level
	  * message into an analytics event. onStart calls it with 3000, so it ticks every three
	  * seconds until onStop removes it.
	  */
	 public void handler(int time)
		{
			 myRunnable = new Runnable()
				{	
					@Override
					public void run() 
					{
						String state=read("state");
			 	     	String level=read("level");
			 	     	String diffmode=read("timemode");
			 	     	
			 	     	// showSolvedDialog and onStart write false here, and most ad callbacks
			 	     	// write true, which stops further requests. If loading fails, state stays
			 	     	// false and the next tick creates and loads another ad.
			 	     	if (state.contains("false"))
			    		{
			    	     	ADinterstitial();
			    		}
			 	     	// showSolvedDialog writes its result message into the level file; once it
			 	     	// is logged, writing false marks it consumed. Example: timemode text X and
			 	     	// message M send the event "X: M".
			 	     	if(level != null && !level.contains("false"))
			 	     	{
			 	     		String write=diffmode+ ": "+level;
			 	     		Getvent(write, write, write);
			 	     		write("false", "level");
			 	     	}
					     // Rescheduling from inside run keeps the poll going;
					     // removeCallbacks(myRunnable) in onStop cancels the pending tick.
					     tzhandler.postDelayed(myRunnable, time);
					}
				};
		      tzhandler.postDelayed(myRunnable, time);
		    }
		/**
		 * Creates a new InterstitialAd on each call and starts loading it; onAdLoaded decides
		 * whether it is shown.
		 */
		public void ADinterstitial()
		{    
			 mInterstitialAd = new InterstitialAd(this);
			 mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			 mInterstitialAd.setAdListener(new AdListener()
			 {
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
				}
				@Override
				public void onAdLeftApplication() {
					// Leaving the app through the ad counts as shown, so the poll does not request
					// another.
					write("true", "state");
				}
				@Override
				public void onAdClosed() {
					// After the ad closes, a new one loads into the same object, and onAdLoaded
					// then applies the same time and state checks again.
					requestNewInterstitial();
					}
				@Override
			    public void onAdLoaded() 
			    {	    
					String state=read("state");
					// The time file holds the last show time in milliseconds as decimal text.
					String time=read("time");
				  Long myLong = new Long(120000);
					 long current=System.currentTimeMillis();
					 Long Now=current;
					 long last;
					if(time != null && time !="")
					{
						 last=Long.parseLong(read("time"), 10);
					}
					else
					{
						 // With no stored time, last is set exactly two minutes back, so Now -
						 // last equals 120000 and the first loaded ad may be shown at once.
						 last=Now-myLong;
						
					}
					 
					 // show at most once every two minutes
					 if (mInterstitialAd.isLoaded()&&state.contains("false")&&Now-last>=myLong )
				     {
						 // State becomes true before show(), so the poll stops creating ads while
						 // this one is up, and the stored time opens the next window. Example:
						 // shown at 1,000,000 ms, the next ad may show from 1,120,000 ms.
						 write("true", "state");
						 write(Long.toString(current), "time");
					  mInterstitialAd.show();
					  }
					 else
						 write("true", "state");

			    }
				@Override
				public void onAdOpened() {
					write("true", "state");

				}});
			 
			 // Begin loading your interstitial
			    requestNewInterstitial();
			 
			}
		
		  // Prepare an intersitial for the user to view
		    public void requestNewInterstitial()
		    {
		    	   // Needs mInterstitialAd to exist, so it is only reached from ADinterstitial or
		    	   // its listener.
		    	   AdRequest adRequest = new AdRequest.Builder()
		        .build();
			    mInterstitialAd.loadAd(adRequest);
		    }
		    /**
		     * Overwrites files/<namefile>.txt with fcontent, creating the directory and the file
		     * if absent; FileWriter without append truncates earlier contents. IO errors are
		     * printed and otherwise ignored.
		     */
		    public void write(String fcontent,String namefile)
		    {
			final String filename = namefile+".txt";
			try {
				String fpath=getFilesDir()+"/"+filename;
				
				File file = new File(fpath);
				File dir=getFilesDir();
				if(!dir.exists())
				{
					dir.mkdir();
				}
				if (!file.exists())
				{
					file.createNewFile();
				}	
				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);
				try {
					bw.write(fcontent);
				} finally {
					bw.close();
				}
				Log.d("Suceess",fcontent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		    /**
		     * Returns the file's lines joined with no separator, or null when the file cannot be
		     * opened or read, for example before it has ever been written.
		     */
		    public String read(String namefile)
		    {
		    	try {
					StringBuffer output = new StringBuffer();
					String file=namefile+".txt";
					String fpath=getFilesDir().toString()+"/"+file;
											
					BufferedReader br = new BufferedReader(new FileReader(fpath));
					String line = "";
					while ((line = br.readLine()) != null)
					{
						output.append(line);
					}
					br.close();
					 return output.toString();
					}
				catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		  
		    }

		    
	/**
	 * Shows the novice, normal and expert choice; all three buttons share one
	 * DifficultyClickListener, which receives the buttons, the request map, the loader task and
	 * the dialog.
	 */
	final void showTimeAttackDialog()
	{
 		onLoadEnd();
		Map<String, String> data = new HashMap<String, String>();
		data.put("action", "getTimeAttackLevels");

		final LevelLoaderTask levelLoadThread = new LevelLoaderTask(this, this);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.play_time_attack);
		dialog.setContentView(R.layout.time_attack_diff);

		Button noviceButton = (Button) dialog.findViewById(R.id.time_attack_novice_button);
		Button normalButton = (Button) dialog.findViewById(R.id.time_attack_normal_button);
		Button expertButton = (Button) dialog.findViewById(R.id.time_attack_expert_button);

		// Clears the score before a new run, so showSolvedDialog cannot submit a count left from
		// an earlier run.
		lastSolvedCount = 0;
		
		DifficultyClickListener listener = new DifficultyClickListener(this, noviceButton, data,
				levelLoadThread, normalButton, expertButton, dialog);

		noviceButton.setOnClickListener(listener);
		normalButton.setOnClickListener(listener);
		expertButton.setOnClickListener(listener);
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	int timeAttackMode;
	
	/**
	 * Starts a run at index 0 of levelPack, which must be set before this call because createLevel
	 * is called on it. The countdown then restarts from startTime + 500 ms.
	 */
	final void startTimeAttack() 
	{
		screenState = SCREEN_TIME_ATTACK;

		// With ads removed, the banner is hidden.
		if (App.instance.adsRemoved && bannerAd != null) 
		{
			bannerAd.setVisibility(View.GONE);
		}

		BoardRenderer r = App.instance.renderer;

		r.update(Pref.getBoardSize(App.instance), App.instance.adsRemoved, Pref.getTheme(App.instance));

		if (App.instance.renderer != null) {
			App.instance.renderer.reset();
		}

		levelIndex = 0;

		currentLevel = levelPack.createLevel(levelIndex);

		solvedText.setText(String.format(getString(R.string.solved), levelIndex)); 
		updateViewsForState();
		
		try 
		{
			gameBoard = new Board(currentLevel);
		} catch (ArrayIndexOutOfBoundsException a) 
		{
			gameBoard = new Board(currentLevel);
		}

		updateLevelInfo();

		panelView = (Panel) findViewById(R.id.panel);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) panelView.getLayoutParams();

		// The panel takes exactly the board's size; for example, tileSize 80 with 8 rows and 6
		// columns gives 640 by 480 pixels.
		params2.height = r.tileSize * App.instance.rows; 
		params2.width = r.tileSize * App.instance.columns;

		panelView.invalidate();
		panelView.board = gameBoard;

		gameTimer.resetTo(startTime + 500);
		gameTimer.start();
	}
	
	final void showSolvedDialog() 
	{
		// A score is submitted only when signed in and at least one level was solved;
		// timeAttackMode 1, 2 and 3 pick the novice, normal and expert leaderboards.
		if (getGameHelper().isSignedIn() && lastSolvedCount > 0) 
		{
			
			int leaderboardResId = 0;
			
			switch (timeAttackMode) 
			{
				case 1:
					leaderboardResId = R.string.leaderboard_time_attack__novice;
					break;

				case 2:
					leaderboardResId = R.string.leaderboard_time_attack__normal;
					break;

				case 3:
					leaderboardResId = R.string.leaderboard_time_attack__expert;
					break;
			}
			
			Games.Leaderboards.submitScore(
				getGameHelper().getApiClient(),
				getString(leaderboardResId),
				lastSolvedCount
			);
		}
		
		// hcount fills the second slot of the solved_text format: 4, 5 or 6 for modes 1 to 3, and
		// 0 for any other mode.
		int hcount = 0;

		switch (timeAttackMode) 
		{
			case 1:
				hcount = 4;
				break;

			case 2:
				hcount = 5;
				break;

			case 3:
				hcount = 6;
				break;
		}
		
		AlertDialog.Builder dia = new AlertDialog.Builder(this);
		
		String msg = String.format(getString(R.string.solved_text), lastSolvedCount, hcount);

		// The message goes to the level file, where the ad poll logs it as an analytics event, and
		// state false lets the poll request an interstitial on its next tick.
		write(msg, "level");
		
		write("false", "state");
		
		dia.setMessage(msg);
		dia.setPositiveButton(getString(R.string.play_again), 
				new ResetGameListener(this));
		dia.setNegativeButton(getString(R.string.quit), 
				new DialogClickHandler(this));
		// Not cancelable, so the player must choose play again or quit.
		dia.setCancelable(false);
		dia.show();
	}
	
	public Main() {
		super(13);
	}
	
	boolean adShown;
	boolean adRequested;
	boolean savedDataLoaded;
	
	private boolean signInAttempted = false;
	/**
	 * Passed to bindService in onCreate.
	 */
	ServiceConnection billingConnection = new ServiceConnector(this);
	
	boolean flagE, flagF;
	
	/**
	 * Loads level levelIndex of the current difficulty from PuzzleState into a new Board and
	 * switches to SCREEN_LEVEL_SELECT. If PuzzleState records the level as placed, placeAt runs
	 * with the board origin, and then the new board's grid is reset.
	 */
	private void loadSavedLevel() 
	{
		if (App.instance.renderer != null) {
			App.instance.renderer.reset();
		}		
		PuzzleState l = PuzzleState.getInstance(this.getApplicationContext(), difficulty);

		currentLevel = l.getLevel(levelIndex);

		screenState = SCREEN_LEVEL_SELECT;

		updateViewsForState();
		
		try 
		{
			gameBoard = new Board(currentLevel);
		} catch (ArrayIndexOutOfBoundsException a) 
		{
			gameBoard = new Board(currentLevel);
		}
		if (l.isPlaced(levelIndex)) 
		{
			l.placeAt(this, currentLevel, Board.originY, Board.originX);
			gameBoard.resetGrid();
		}
		updateLevelInfo();
		panelView = (Panel) findViewById(R.id.panel);
		panelView.board = gameBoard;
	}
	
	/**
	 * Passed to Chartboost in initViews.
	 */
	ChartboostDelegate chartboostDelegate = new ChartboostListener(this);

	private void showAdLayout() {
		
		// Every view lookup in initViews depends on this layout being set first.
		setContentView(R.layout.gamenew_admob);
	}

	/**
	 * onPause removes this runnable from pauseHandler.
	 */
	Runnable adLoader = new AdLoader(this);
	
	final void openPreferences() {
		startActivity(new Intent(this, Pref.class));
	}
	
	/**
	 * Reapplies preferences and theme on each resume and rebuilds the board for the current
	 * screenState, so changes to size, drag mode and theme take effect. It also creates the banner
	 * once, restores the last level on the first resume of this activity, and may ask for a
	 * review.
	 */
	final void resumeGame() {

		updateViewsForState();

		bgView.setVisibility(View.VISIBLE);

		panelView = (Panel) findViewById(R.id.panel);

		panelView.dragMode = Pref.getDragMode(this);
		panelView.hideCounter = Pref.getHideCounter(this);

		renderer = App.instance.renderer;

		panelView.renderer = renderer;
		
		renderer.update(Pref.getBoardSize(this), App.instance.adsRemoved, Pref.getTheme(App.instance));

		// In SCREEN_LEVEL_SELECT the rebuilt board shows again the pieces already revealed by
		// hints.
		if (screenState == SCREEN_LEVEL_SELECT) {
			try {
				gameBoard = new Board(currentLevel);
				if (hintsUsed > 0) {
					gameBoard.setVisibleCount(hintsUsed);
				}
			} catch (ArrayIndexOutOfBoundsException a) {
				gameBoard = new Board(currentLevel);
				if (hintsUsed > 0) {
					gameBoard.setVisibleCount(hintsUsed);
				}
			}
			
			PuzzleState l = PuzzleState.getInstance(this.getApplicationContext(), difficulty);
			if (l.isPlaced(levelIndex)) {
				l.placeAt(this, currentLevel, Board.originY, Board.originX);
				gameBoard.resetGrid();
			}
			panelView.board = gameBoard;
			panelView.invalidate();
			updateLevelInfo();
		} else if (screenState == SCREEN_GAME_PLAY) {
			try {
				gameBoard = new Board(currentLevel);
			} catch (ArrayIndexOutOfBoundsException a) {
				gameBoard = new Board(currentLevel);
			}
			panelView.board = gameBoard;
			panelView.invalidate();
			updateLevelInfo();
			// Only SCREEN_GAME_PLAY restarts the elapsed timer here; onPause paused it.
			elapsedTimer.start();
		}
		else {
			// The start menu and time attack clear the hint count.
			hintsUsed = 0;
		}
		
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) panelView.getLayoutParams();

		panelView.setKeepScreenOn(true);
		panelView.renderer = renderer;
		panelView.game = this;
		params2.height = renderer.tileSize * App.instance.rows; 
		params2.width = renderer.tileSize * App.instance.columns;

		panelView.theme = Pref.getTheme(this);

		App.instance.applyTheme();

		if (Pref.getTheme(this).equals("light")) {
			messageText.setTextColor(Color.WHITE);
			helpCounter.setTextColor(Color.WHITE);
		} else {
			messageText.setTextColor(Color.LTGRAY);
			helpCounter.setTextColor(Color.LTGRAY);
		}

		adShown = false;

		// The banner is created only once per activity; later resumes reuse it.
		if (bannerAd == null) {
    		if (App.instance.promo.getAdType() == 1) {
    			
    		}
       		// Instantiate an AdView object.
       			AdSize adSize = AdSize.BANNER;

       			// screenWidth is in pixels, so the dp widths of the larger banners are scaled by
       			// density. Example: width 1080 at density 2 passes 468*2 = 936 but not 728*2 =
       			// 1456, giving FULL_BANNER; when both pass, the later check wins.
       			if (App.instance.screenWidth >= 468 * App.instance.density) {
       				adSize = AdSize.FULL_BANNER;
       			}

       			if (App.instance.screenWidth >= 728 * App.instance.density) {
       				adSize = AdSize.LEADERBOARD;
       			}

       			bannerAd = new AdView(this);
       			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
       			bannerAd.setAdSize(adSize);

       			FrameLayout  lay = (FrameLayout)findViewById(R.id.linearLayout);
       			FrameLayout.LayoutParams layParams2 = (FrameLayout.LayoutParams)(lay.getLayoutParams());        		
       			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
       			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

       			lay.addView(bannerAd ,params);

       			bannerAd.setAdListener(new AdLoadListener(this));    			
		}

		// Unless flagF is set, each resume runs an in-app purchase query under a progress dialog.
		if (!flagF) {
			showLoading();
		}

		if (prmButton != null) {
			if (getTotalSolved() >= 40) {
				prmButton.setVisibility(View.GONE);
			}
			else {
				prmButton.setVisibility(View.GONE);
			}
		}

		if (colorisButton != null) {
			// Hidden when the screen area is at most 640*600 = 384000 pixels; an 800 by 480 screen
			// has exactly 384000 and hides it.
			if (App.instance.renderer.screenHeight * App.instance.renderer.screenWidth <= 640*600) {
				colorisButton.setVisibility(View.GONE);
			}
			else {
				colorisButton.setVisibility(View.VISIBLE);
			}
		}

		App.instance.applyTheme();

		if (Pref.getTheme(this).equals("dark")) {
			profileText.setTextColor(Color.LTGRAY);
		}
		else {
			profileText.setTextColor(0x88000000);
		}
		
		// initViews sets firstResume, so this restore runs on the first resume after each creation
		// of the activity. The pref4 values default to -1 when saveProgress has never run, and
		// then nothing loads; loading also needs the continue-last-game preference.
		if (App.instance.firstResume) {
			int diff, level;
			diff = getSharedPreferences("pref4",
					Context.MODE_PRIVATE).getInt("diff", -1);
           	level = getSharedPreferences("pref4",
    				Context.MODE_PRIVATE).getInt("level", -1);

           	if (Pref.isContinueLastGame(this)) {
           		if (diff >= 0 && level >= 0) {
           			levelIndex = level;
           			difficulty = diff;
           			lastDifficulty = difficulty;
           			loadSavedLevel();        				
           		}
           	}

			if (isSignedIn()) {
			}

			App.instance.firstResume = false;
		}

		updateViewsForState();

		bgView.invalidate();

		if (shotButton != null) {

			shotButton.setVisibility(View.VISIBLE);
			String tx = getString(R.string.app_name);
			shotButton.setText(tx +  " \u221e");
		}

		maybeRequestReview();
	}

	/**
	 * Both values are committed together and read back from pref4 on the first resume.
	 */
	private void saveProgress() {
       final SharedPreferences prefs = this.getSharedPreferences("pref4", Context.MODE_PRIVATE);
       SharedPreferences.Editor edit = prefs.edit();

       edit.putInt("level", this.levelIndex);
       edit.putInt("diff", this.difficulty)
           .commit();
	}

	final void showHelpDialog() {

		final Dialog dialog = new Dialog(this);

		// requestFeature must come before setContentView, which Android enforces by throwing.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 

		dialog.setContentView(R.layout.help24);

		Button close = (Button) dialog.findViewById(R.id.close);
		close.setOnClickListener(new DialogCloseListener(this, dialog));
		dialog.show();
	}

	final void reservedHook() {
		
	}

	/**
	 * Marks sign-in as attempted and stores the current time in milliseconds under the lsi key of
	 * the activity's private preferences.
	 */
	final void recordLastShown() {
		signInAttempted = true;
		getPreferences(Context.MODE_PRIVATE)
			.edit()
			.putLong("lsi", System.currentTimeMillis())
			.commit();
	}

	/**
	 * The number of hints owned is kept under jwy in the activity's private preferences and
	 * defaults to 0; setHintCount writes the same key.
	 */
	private int getHintCount() {
		return getPreferences(Context.MODE_PRIVATE)
		.getInt("jwy", 0);
	}

	/**
	 * Asks for a review once at least 20 levels are solved and 72 hours have passed since the time
	 * stored under revReq. With no stored value, lastReq is 0, so the first eligible resume shows
	 * the dialog. Each button's listener receives now, and the dialog cannot be dismissed without
	 * choosing a button.
	 */
	private void maybeRequestReview() {

		if (getTotalSolved() < 20) {
			return;
		}

		final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		long lastReq = prefs.getLong("revReq", 0);

		long now = System.currentTimeMillis();
		long since = now - lastReq;

		// 1000 * 60 * 60 * 72 = 259,200,000 ms, which fits in an int before it widens to long.
		final long THREE_DAYS = 1000 * 60 * 60 * 72;

		if (since >= THREE_DAYS) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.review_request));
			dialog.setPositiveButton(getString(R.string.review_app),
					new RateNowListener(this, now));
			dialog.setNegativeButton(getString(R.string.dont_ask_again),
					new RateLaterLongListener(this, now));
			dialog.setNeutralButton(getString(R.string.not_now),
					new RateLaterShortListener(this, now));

			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void setHintCount(int count) {
		getPreferences(Context.MODE_PRIVATE).edit()
			.putInt("jwy", count)
			.commit();
	}

	/**
	 * Adds n to the stored count and refreshes the view; updateLevelInfo changes the counter only
	 * in SCREEN_LEVEL_SELECT.
	 */
	void addHints(int n) {
		setHintCount(getHintCount() + n);
		updateLevelInfo();
	}

	void showMessage(String msg) {

		// Any exception while building or showing the dialog is swallowed, and the message is then
		// not shown.
		try {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(msg);
			ab.setPositiveButton(getString(R.string.close), null);
			ab.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sums PuzzleState.getFilled over difficulties 0 to 8, the nine values that updateLevelInfo
	 * names; resumeGame compares the total with 40 and maybeRequestReview with 20.
	 */
	public static int getTotalSolved() {
		return ( PuzzleState.getFilled(0) + PuzzleState.getFilled(1)
				 + PuzzleState.getFilled(2) + PuzzleState.getFilled(3)+ PuzzleState.getFilled(4)
				 + PuzzleState.getFilled(5) + PuzzleState.getFilled(6)+ PuzzleState.getFilled(7)
				 + PuzzleState.getFilled(8));
	}
	
	StringBuilder textBuilder = new StringBuilder(5);

	/**
	 * Sets the layout, looks up the views, attaches one shared MainClickListener to the buttons
	 * and starts Chartboost. It leaves both frames invisible and screenState at SCREEN_START_MENU;
	 * the first updateViewsForState call from resumeGame then shows the menu.
	 */
	private void initViews()
	{
		screenState = SCREEN_START_MENU;

    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	display = wm.getDefaultDisplay();

    	this.showAdLayout();
	  	helpLayout = (LinearLayout)this.findViewById(R.id.help_layout);

	    helpCounter = (TextView) this.findViewById(R.id.help_counter);

	    helpImage = (ImageView) this.findViewById(R.id.help_img);

	    gameFrame = (FrameLayout) this.findViewById(R.id.game_frame);
	    menuFrame = (FrameLayout) this.findViewById(R.id.menu_frame);

	    gameFrame.setVisibility(View.INVISIBLE);
	    menuFrame.setVisibility(View.INVISIBLE);

	    signInFrame = (LinearLayout) this.findViewById(R.id.sign_in_frame);

	    signOutFrame = (LinearLayout) this.findViewById(R.id.sign_out_frame);
	    
	    signOutFrame.setVisibility(View.GONE);
	    
	    signInButton = (SignInButton) this.findViewById(R.id.g_sign_in_button);
	    scoreButton = (ImageButton) this.findViewById(R.id.score_button);
	    achievementButton = (ImageButton) this.findViewById(R.id.ach_button);
	    logoutButton = (ImageButton) this.findViewById(R.id.logout_button);

	    messageText = (TextView) this.findViewById(R.id.msg);
	    solvedText = (TextView) this.findViewById(R.id.msg2);

	    bgView = (Bg) findViewById(R.id.bg);
	    bgView.setVisibility(View.INVISIBLE);

	    panelView = (Panel) findViewById(R.id.panel);
	    panelView.setKeepScreenOn(true);
	    panelView.game = this;

	    playButton = (Button) this.findViewById(R.id.play_button);
	    
	    timeAttackButton = (Button) this.findViewById(R.id.button_time_attack);
	    
	    howToPlayButton = (Button) this.findViewById(R.id.how_to_play);
	    moreGamesButton = (Button) this.findViewById(R.id.more_games);
	    profileButton = (Button) this.findViewById(R.id.profile_button);
	    tyfButton = (Button) this.findViewById(R.id.tyf);
	    shotButton = (Button) this.findViewById(R.id.button_shot);
	    colorisButton = (Button) this.findViewById(R.id.button_coloris);

	    if (colorisButton != null) 
	    {
	    	colorisButton.setText(App.instance.promo.getAdString());
	    }

	    settingsButton = (Button) this.findViewById(R.id.settings);
	    prmButton = (Button) this.findViewById(R.id.prm);
	    profileText = (TextView) this.findViewById(R.id.TextView01);

	    nextImage = (ImageView) this.findViewById(R.id.next_img);

	    hitBallImage = (ImageView) this.findViewById(R.id.hit_ball_img);
    
    	hitBallImage.setOnTouchListener(new MoreAppsTouchListener(this));
    	MainClickListener listener = new MainClickListener(this);
    
    	playButton.setOnClickListener(listener);
    	timeAttackButton.setOnClickListener(listener);
    	howToPlayButton.setOnClickListener(listener);
    	moreGamesButton.setOnClickListener(listener);
    	profileButton.setOnClickListener(listener);
    	settingsButton.setOnClickListener(listener);
    	prmButton.setOnClickListener(listener);
    	nextImage.setOnClickListener(listener);
    	helpImage.setOnClickListener(listener);
    	shotButton.setOnClickListener(listener);
    
    	colorisButton.setOnClickListener(listener);

    	if (tyfButton != null) 
    	{
    		tyfButton.setOnClickListener(listener);
    	}
    
    	chartboost = Chartboost.sharedChartboost();  
    	chartboost.onCreate(this, "", "", chartboostDelegate);

    	scoreButton.setOnClickListener(listener);
    	achievementButton.setOnClickListener(listener);
    	signInButton.setOnClickListener(listener);

    	logoutButton.setOnClickListener(listener);
    
    	// Lets resumeGame restore the last saved level once.
    	App.instance.firstResume = true;
	}
	

	final void openProfile() {
		startActivity(new Intent(this, MtoyProfile.class));
	}
	
	/**
	 * With hints in stock, one is spent only when showNextPiece reveals a piece. With none, the
	 * 5_hints product is bought through billing API version 3 with request code 1001, whose result
	 * reaches onActivityResult; billingService must already be connected.
	 */
	final void buyHints()
	{
		if (gameBoard == null) {
			return;
		}

		int hintCount = getHintCount();

		if (hintCount > 0) {
			if (gameBoard.showNextPiece()) {
				hintsUsed++;
				panelView.invalidate();

				hintCount--;
				setHintCount(hintCount);
				updateLevelInfo();
			}
		} else {
			try {
				Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "5_hints",
						"inapp", "");
				
				// 7: item already owned
				if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
					showLoading();
				}
				// 0: a buy intent; any other code carries none
				else if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
					
					PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
							.getParcelable("BUY_INTENT");

					try {
						startIntentSenderForResult(pendingIntent.getIntentSender(),
								1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
								Integer.valueOf(0));
					} catch (IntentSender.SendIntentException e) {
						Log.e("", e.getMessage() + "");
						e.printStackTrace();
					}
				}
				
			} catch (RemoteException e) {
				Log.e("", e.getMessage() + "");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same purchase flow as buyHints, for the pdma product with request code 1002;
	 * onActivityResult handles both codes together.
	 */
	final void buyProduct() {
		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "pdma",
				"inapp", "");
			
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
				showLoading();
			}
			else if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
				
				PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
						.getParcelable("BUY_INTENT");
				try {
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							1002, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					Log.e("", e.getMessage() + "");
					e.printStackTrace();
				}
			}
			
		} catch (RemoteException e) {
			Log.e("", e.getMessage() + "");
			e.printStackTrace();
		}
	}

	/**
	 * Shows the frames for screenState and mirrors the sign-in state in the sign-in and sign-out
	 * frames. SCREEN_TIME_ATTACK is the only listed state that leaves gameTimer running; the
	 * others pause it.
	 */
	final void updateViewsForState() {

		switch (screenState) {

		case SCREEN_START_MENU:
			gameTimer.pause();
			gameFrame.setVisibility(View.GONE);
			menuFrame.setVisibility(View.VISIBLE);
			solvedText.setVisibility(View.GONE);
			break;

		case SCREEN_LEVEL_SELECT:
			gameTimer.pause();
			gameFrame.setVisibility(View.VISIBLE);
			menuFrame.setVisibility(View.GONE);
			helpImage.setVisibility(View.VISIBLE);
			helpCounter.setVisibility(View.VISIBLE);
			solvedText.setVisibility(View.GONE);
			break;

		case SCREEN_GAME_PLAY:
			gameTimer.pause();
			gameFrame.setVisibility(View.VISIBLE);
			menuFrame.setVisibility(View.GONE);
			helpImage.setVisibility(View.GONE);
			helpCounter.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
			solvedText.setVisibility(View.GONE);
			break;
			
		case SCREEN_TIME_ATTACK:
			gameFrame.setVisibility(View.VISIBLE);
			menuFrame.setVisibility(View.GONE);
			helpImage.setVisibility(View.GONE);
			helpCounter.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
			solvedText.setVisibility(View.VISIBLE);
			break;
		}
		// The help and next labels follow the visibility of their images.
		findViewById(R.id.help_word).setVisibility(helpImage.getVisibility()); findViewById(R.id.next_word).setVisibility(nextImage.getVisibility());
		
		if (isSignedIn()) {
			signInFrame.setVisibility(View.GONE);
			signOutFrame.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.GONE);
		}
		else {
			signInFrame.setVisibility(View.VISIBLE);
			signOutFrame.setVisibility(View.GONE);
			profileButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The chosen level comes back through REQUEST_CHOOSE_LEVEL in onActivityResult.
	 */
	final void openLevels() {
		startActivityForResult(new Intent(this, LevelsUN.class), REQUEST_CHOOSE_LEVEL);
	}

	final void chooseDifficulty() {
		
		startDiffActivity();
	}	
	
	/**
	 * The choice comes back through REQUEST_CHOOSE_DIFF, where a diff of -1 opens the time-attack
	 * dialog.
	 */
	private void startDiffActivity() 
	{
		startActivityForResult(new Intent(this, DiffActivity.class),
	    		REQUEST_CHOOSE_DIFF);
	}


	/**
	 * Runs an InAppQueryThread while a non-cancelable progress dialog is shown; the thread
	 * receives the dialog.
	 */
	final void showLoading() {

		ProgressDialog progressDialog = null;

		progressDialog = ProgressDialog.show(this,
				getString(R.string.loading),
	    		getString(R.string.please_wait));

		progressDialog.setCancelable(false);

		(new InAppQueryThread(this, progressDialog)).start();
	}

	public void onLoadStart() {

	}

	public void onLoadEnd() {

	}
	
	/**
	 * Refreshes the level header, next arrow, help layout and hint counter; outside
	 * SCREEN_LEVEL_SELECT it only hides tyfButton when ads are removed.
	 */
	public void updateLevelInfo() {
		
	    if (App.instance.adsRemoved && tyfButton != null) 
	    {
	    	tyfButton.setVisibility(View.GONE);
	    }
	    
	    if (screenState == SCREEN_LEVEL_SELECT) 
	    {
    	    String str = "";
    	
    	    // Difficulty 0 to 8 maps to a name; any other value leaves the name empty.
    	    if (difficulty == 0) { 
    	        str=getString(R.string.profession); 
    	    }
    	    if (difficulty == 1) {
        	    str=getString(R.string.beginer);
    	    }
    	    if (difficulty == 2) {
        	    str=getString(R.string.easy);
    	    }
    	    if (difficulty == 3) 
    	    {
        	  str=getString(R.string.medium);
    	    }
    	    if (difficulty == 4) 
    	    {
        	  str=""+getString(R.string.hard);
    	    }
    	    if (difficulty == 5) 
    	    {
        	  str=""+getString(R.string.advanced);
    	    }
    	    if (difficulty == 6) 
    	    {
        	    str=""+getString(R.string.expert);
    	    }
    	    if (difficulty == 7) 
    	    {
        	    str=getString(R.string.master);
        	}
    	    if (difficulty == 8) 
    	    {
        	    str=getString(R.string.legendary);
        	}
    	
    	    int levelNumber = levelIndex + 1;    	    
    	    // The name goes to the timemode file, which the ad poll puts in front of logged
    	    // results. Example: difficulty 3 and levelIndex 4 show "#5 " followed by the medium
    	    // string.
    	    write(str, "timemode");
    	    str = "#" + levelNumber + " " + str;
    	    messageText.setText(str);
    	
    	    PuzzleState levelPrefs = PuzzleState.getInstance(this,
    			difficulty);

	    	// The next arrow appears only when a next level exists and PuzzleState allows it;
	    	// nextLevel uses the same test.
	    	if (levelIndex + 1 < levelPrefs.getLevelCount() && 
	    		levelPrefs.canPlace(levelIndex + 1)) {
	    			nextImage.setVisibility(View.VISIBLE);
    		}
	    	else {
	    		nextImage.setVisibility(View.INVISIBLE);
	    	}
	    	findViewById(R.id.next_word).setVisibility(nextImage.getVisibility());

	    	// Help stays visible while the level is not placed and some pieces are still hidden.
	    	if (!levelPrefs.isPlaced(levelIndex) && 
        		gameBoard.visibleCount != gameBoard.pieces.size())
	    	{
    			helpLayout.setVisibility(View.VISIBLE);
    		}
    		else 
    		{
    				helpLayout.setVisibility(View.GONE);
    		}
    	
    		int hintCount = getHintCount();
    	
    		// With no hints left, the counter shows + instead of 0.
    		if (getHintCount() >= 1) 
    		{
    			helpCounter.setText(hintCount + "");
    		}
    		else {
    			helpCounter.setText("+");
    		}
    	}
	}

	/**
	 * Level source for time attack; startTimeAttack and nextLevel call createLevel on it.
	 */
	PuzzleState levelPack;

	/**
	 * In time attack it counts the solved level and advances while levels remain. Otherwise it
	 * saves the current level's cells and moves on if the next level exists and can be placed, or
	 * shows a dialog saying why not.
	 */
	public void nextLevel()
	{
		if (App.instance.renderer != null) {
			App.instance.renderer.reset();
		}
		
		if (screenState == SCREEN_TIME_ATTACK) 
		{
			solvedText.setText(
				String.format(
					getString(R.string.solved), levelIndex + 1
				)
			);
				
			// Example: solving the level at index 2 sets lastSolvedCount to 3; on the last level
			// the count is set but the board is not replaced.
			lastSolvedCount = levelIndex + 1;
				
			if (levelIndex + 1 < levelPack.getLevelCount()) 
			{
				levelIndex++;
				currentLevel = levelPack.createLevel(levelIndex); 
					    		
				try {
					gameBoard = new Board(currentLevel);
				} catch (ArrayIndexOutOfBoundsException a) {
					gameBoard = new Board(currentLevel);
				}
					    		
				panelView.board = gameBoard;
				panelView.invalidate();
			}
		}
		
		else
		{
			PuzzleState levelPrefs = PuzzleState.getInstance(this,
						difficulty);
	    		
			if (levelIndex + 1 < levelPrefs.getLevelCount() && 
				levelPrefs.canPlace(levelIndex + 1)) 
			{
				// The finished level's cells are written before levelIndex moves on.
				levelPrefs.writeCells(currentLevel);
					    		
				levelIndex++;
				currentLevel = levelPrefs.getLevel(levelIndex); 
					    		
				try 
				{
					gameBoard = new Board(currentLevel);
				} catch (ArrayIndexOutOfBoundsException a) 
				{
					gameBoard = new Board(currentLevel);
				}
					    		
				if (levelPrefs.isPlaced(levelIndex)) 
				{
						levelPrefs.placeAt(this, currentLevel, Board.originY, Board.originX);
						gameBoard.resetGrid();
				}
					    		
				panelView.board = gameBoard;
				panelView.invalidate();
				hintsUsed = 0;
			}
			else 
			{
				String title = getString(R.string.level_locked);
				String message = String.format(getString(R.string.complete_level_first), 
						levelIndex + 1);

				// Example: levelIndex 9 with 10 levels gives 10 >= 10, so title and message both
				// say there are no more levels; otherwise the message names level levelIndex + 1.
				if (levelIndex + 1 >= levelPrefs.getLevelCount()) 
				{
					title = message = getString(R.string.no_more_levels);
				}

				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(title).setMessage(message);
				ad.setIcon(R.mipmap.ic_launcher);

				ad.setPositiveButton(getString(R.string.ok), null);
				ad.show();    
			}

			updateLevelInfo();
		}
	}	

	@Override
	public void onSignInFailed() {
		signInFrame.setVisibility(View.VISIBLE);
		signOutFrame.setVisibility(View.GONE);
		profileButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSignInSucceeded() {
		signInFrame.setVisibility(View.GONE);
		signOutFrame.setVisibility(View.VISIBLE);
		profileButton.setVisibility(View.GONE);

		// When wasPaused is false, a successful sign-in opens the save-data loading dialog.
		if (!wasPaused) {
			SaveDataLoader.showLoadingDialog(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			final Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
    	
		// 1001 and 1002 are the request codes from buyHints and buyProduct.
		if (requestCode == 1001 || requestCode == 1002) {

			if (intent!=null) {

				int responseCode1 = intent.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
				String productId = "";
				String purchaseToken = "";
				StringBuilder builder = new StringBuilder();

				// On a successful purchase the JSON is parsed for the product id and token, and
				// showLoading queries purchases again even if parsing failed.
				if (responseCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						productId = jo.getString("productId");
						purchaseToken = jo.getString("purchaseToken");
						    			 
						builder.append(purchaseToken);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showLoading();
				}
			}
		}

		else {
			// Cleared for each picker result and set again only when a level is chosen, so after a
			// cancelled picker the back key leads to the start menu.
			openedFromLevelList = false;

			switch (responseCode) {
			case RESULT_OK:
				switch (requestCode) {

				case REQUEST_CHOOSE_DIFF:
					
					difficulty = intent.getIntExtra("diff", 0);

					// -1 selects time attack
					if (difficulty == -1) {
						showTimeAttackDialog();
					}
					
					else {
						levelPos = intent.getIntExtra("pos", 0);
						levelPage = intent.getIntExtra("page", 0);
						lastDifficulty = difficulty;
						openedFromLevelList = true;
						levelIndex = intent.getIntExtra("levelIndex", 0);
						loadSavedLevel();
					}
					
					break;

				case REQUEST_CHOOSE_LEVEL:
					difficulty = intent.getIntExtra("diff", 0);		
					levelPos = intent.getIntExtra("pos", 0);
					levelPage = intent.getIntExtra("page", 0);

					// A SavedGame under gs resumes that board and restores the time from its
					// level's seed; without one, the level is built from the levelData array and
					// the timer is reset.
					SavedGame gameSave = (SavedGame) intent.getExtras().
						getSerializable("gs");

					lastDifficulty = difficulty;
					openedFromLevelList = true;
					levelIndex = intent.getIntExtra("levelIndex", 0);

					if (gameSave == null)
					{
						int[] levelData = intent.getExtras().getIntArray("levelData");
						currentLevel = new Level();
						currentLevel.parsePieces(levelData);
						elapsedTimer.reset();
					}
					else {
						gameBoard = gameSave.data;
						currentLevel = gameBoard.layout;
						elapsedTimer.elapsedMillis = currentLevel.seed;
					}

					loadGame();
					break;
				}
				break;
			default:

				// Cancelling the difficulty picker returns to the start menu; a cancelled level
				// picker keeps the current state.
				if (requestCode == REQUEST_CHOOSE_DIFF) {
					screenState = SCREEN_START_MENU;
				}
				break;
			}
			updateViewsForState();
		}
	}

	boolean openedFromLevelList;

	/**
	 * Builds the board for currentLevel and enters SCREEN_GAME_PLAY; a completed level keeps its
	 * saved time from seed instead of starting the timer.
	 */
	private void loadGame()
	{		
		if (App.instance.renderer != null) {
			App.instance.renderer.reset();
		}
			
		try 
		{
			gameBoard = new Board(currentLevel);
		} catch (ArrayIndexOutOfBoundsException a) 
		{
			gameBoard = new Board(currentLevel);
		}
		
		if (currentLevel.completed)
		{
			elapsedTimer.elapsedMillis = currentLevel.seed;
		} 
		else 
		{
			elapsedTimer.start();
		}

		screenState = SCREEN_GAME_PLAY;

		updateViewsForState();
		updateLevelInfo();

		panelView = (Panel) findViewById(R.id.panel);
		panelView.board = gameBoard;
	}

	@Override
	public void onBackPressed()
	{
    	// Chartboost gets the back press first; when it returns true, it has handled the press and
    	// nothing else happens here.
    	if (!chartboost.onBackPressed())
    	{
    		if (screenState == SCREEN_LEVEL_SELECT) {
    			hintsUsed = 0;
    			if (openedFromLevelList) {

    				Intent data2 = new Intent(this, Levels.class);
    		    	data2.putExtra("diff", difficulty);
    		    	// Levels are paged by 100: index 237 becomes position 37 on page 2.
    		    	data2.putExtra("pos", levelIndex % 100);
    		    	data2.putExtra("page", levelIndex / 100);
    		    	// Uses REQUEST_CHOOSE_DIFF, so the choice returns through the difficulty
    		    	// branch of onActivityResult.
    		    	startActivityForResult(data2, REQUEST_CHOOSE_DIFF);
    			}
    			else {
	    			PuzzleState levelPrefs = PuzzleState.getInstance(this.getApplicationContext(), difficulty);

	    			// Cells and pref4 progress are saved before returning to the menu, as onPause
	    			// does.
	    			levelPrefs.writeCells(currentLevel);
	    			PuzzleState.save(getApplicationContext(), levelPrefs);

	    			saveProgress();

	    			screenState = SCREEN_START_MENU;
	    			updateViewsForState();
    			}
    		}
    		else if(screenState == SCREEN_TIME_ATTACK) 
    		{
    			screenState = SCREEN_START_MENU;
    			updateViewsForState();
    		}
    		else if (screenState == SCREEN_GAME_PLAY) {
    			if (openedFromLevelList) {

    				elapsedTimer.pause();
    				// Board and elapsed time are saved first; screenState becomes the start menu
    				// before the list opens, so a cancelled list lands there.
    				SavedGame.save(gameBoard, elapsedTimer.elapsedMillis);

    				Intent data2 = new Intent(this, LevelsUN.class);
    		    	data2.putExtra("diff", difficulty);
    		    	data2.putExtra("pos", levelIndex % 100);
    		    	data2.putExtra("page", levelIndex / 100);

    		    	screenState = SCREEN_START_MENU;
    		    	startActivityForResult(data2, REQUEST_CHOOSE_LEVEL);
    			}
    			else {
    				screenState = SCREEN_START_MENU;
	    			updateViewsForState();
    			}
    		}
    		else {
    			// Back from the start menu closes the activity.
    			finish();
    		}
    	}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// requestWindowFeature must come before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(icicle);
		this.AddOncreat();
		// With 0 attempts, no automatic sign-in is made.
		getGameHelper().setMaxAutoSignInAttempts(0);

		// App must be set up before initViews, which reads App.instance.promo.
		App.instance.init();

		Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the service intent explicit, which newer Android versions
		// require for bindService.
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);

		// The timers must exist before the first resume, because updateViewsForState pauses
		// gameTimer.
		elapsedTimer = new ElapsedTimer(this);
		gameTimer = new CountdownTimer(this);
		mainHandler = new Handler();

		initViews();
		Addbutton();	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, OPTION_RESET, 0, R.string.reset);
		menu.add(0, OPTION_MENU, 0, R.string.menu);
		menu.add(0, OPTION_SETTINGS, 0, R.string.settings);
		menu.add(0, OPTION_NEXT_LEVEL, 0, R.string.next_level);
		return true;
	}

	@Override
	public void onDestroy() {

		if (bannerAd != null) {
			bannerAd.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;

		// Below SDK level 5 the back key is routed to onBackPressed here; later versions call
		// onBackPressed themselves.
		if (Build.VERSION.SDK_INT < 5)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				onBackPressed();

			} else
			{
				result = super.onKeyDown(keyCode, event);

			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			// Reset calls placeAll and then rebuilds the grid on the same board.
			case OPTION_RESET:
				gameBoard.placeAll();
				gameBoard.resetGrid();
				panelView.invalidate();
				break;

			case OPTION_MENU:
				screenState = SCREEN_START_MENU;
				updateViewsForState();
				break;

			case OPTION_NEXT_LEVEL:
				nextLevel();
				break;

			case OPTION_SETTINGS:
				Intent intent2 = new Intent(this, Pref.class);
				startActivity(intent2);
				break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		App.pause();
		
		// Progress is saved by state: SCREEN_LEVEL_SELECT writes cells and pref4, SCREEN_GAME_PLAY
		// saves the board and elapsed time, and time attack saves nothing.
		if (screenState == SCREEN_LEVEL_SELECT) {

			PuzzleState levelPrefs = PuzzleState.getInstance(this.getApplicationContext(), difficulty);

			levelPrefs.writeCells(currentLevel);
			PuzzleState.save(getApplicationContext(), levelPrefs);

			saveProgress();
		}
		else if (screenState == SCREEN_TIME_ATTACK) {
			
		}
		else if (screenState == SCREEN_GAME_PLAY) {

			elapsedTimer.pause();
			SavedGame.save(gameBoard, elapsedTimer.elapsedMillis);
		}

		// adLoader is removed so nothing queued on pauseHandler runs while paused.
		adShown = true;
		pauseHandler.removeCallbacks(adLoader);

		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		int menuItemCount = menu.size();

		switch (screenState) {
		case SCREEN_START_MENU:
			for (int i = 0; i < menuItemCount; i++) {
				MenuItem mi = menu.getItem(i);
				mi.setVisible(false);
			}
			break;
		case SCREEN_LEVEL_SELECT:
			for (int i = 0; i < menuItemCount; i++) {
				MenuItem mi = menu.getItem(i);
				mi.setVisible(true);
			}

			PuzzleState levelPrefs = PuzzleState.getInstance(this,
					difficulty);

			// Item 3 is next level, hidden on the last level of the difficulty; states other than
			// these two leave the items as they were.
			if (menuItemCount >= 4) {
				if (levelIndex < levelPrefs.getLevelCount() - 1) {
					menu.getItem(3).setVisible(true);
				} else {
					menu.getItem(3).setVisible(false);
				}
			}
			break;
		}
		return true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		AppEventsLogger.activateApp(this);
    	
		// Until App data has loaded, a DataInitThread runs under a non-cancelable progress dialog,
		// and resumeGame is not called from here.
		if (!App.instance.dataLoaded) {					
			ProgressDialog progressDialog = null;
			progressDialog = ProgressDialog.show(this,
					getString(R.string.loading),
	    			getString(R.string.please_wait));

			progressDialog.setCancelable(false);

			(new DataInitThread(this, progressDialog)).start();
		}
		else {
			this.resumeGame();
		}
		
		if (colorisButton != null) 
		{		
			colorisButton.setText(App.instance.promo.getAdString());
		}
			
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// state is set to false before the poll starts, so the first tick reads text and requests
		// an interstitial right away.
		this.write("false", "state");
		this.handler(3000);
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the poll started in onStart; each onStart builds a new runnable.
		tzhandler.removeCallbacks(myRunnable);
		EasyTracker.getInstance(this).activityStop(this);
	}
}
