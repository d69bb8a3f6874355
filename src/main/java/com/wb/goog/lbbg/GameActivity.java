/*
 * Runs the game's Android activity: onCreate either shows a download screen while missing asset
 * packs are fetched, or registers the APK's stored assets with native code and goes through the
 * in-app update check. startGame then builds the GL view, wires up the video, purchase and sign-in
 * helpers, and passes paths, command line and device data to native code. Lifecycle callbacks go
 * to whichever behavior object game_activity_behavior holds at the time. Static helpers serve
 * callers without a reference and depend on the static activity and instance fields, which only
 * startGame sets. Dialogs shown for native code hide the GL view and report the chosen button back
 * through Fusion.nativeSetAlertDialogResponse.
 */
package com.wb.goog.lbbg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.synotra.LEGOgame.Config;
import com.synotra.LEGOgame.DownloaderPAD;
import com.synotra.LEGOgame.Fusion;
import com.synotra.LEGOgame.GPlusLogin;
import com.synotra.LEGOgame.GameGLSurfaceView;
import com.synotra.LEGOgame.GameGLSurfaceView.GameVideoPlayer;
import com.synotra.LEGOgame.GameIAP;
import com.synotra.LEGOgame.util.HelpInAppUpdates;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import np.dcc.protect.EntryPoint;

/**
 * Hosts the native game. The lifecycle callbacks below are forwarded to game_activity_behavior,
 * which onCreate sets for the download or the update check, and startGame for the game. The
 * static fields hand the current activity to static helpers and to callers that hold no reference.
 */
@SuppressWarnings( "deprecation" )
///////////////////////////////////////////////////////////////////////////////
// Game Code
///////////////////////////////////////////////////////////////////////////////
public class GameActivity
	extends			AppCompatActivity
	implements		SurfaceHolder.Callback
{	
	static {
		EntryPoint.stub(27);
		// The library is loaded in the static initializer so that the natives are bound before
		// the system calls onCreate.
		System.loadLibrary("LEGO_Black_Mobile");
	}

	/**
	 * Set only in startGame, so getInstance returns null while the download or update screen is
	 * up; the static Open helpers and isExternalMusicActive call through it.
	 */
	private static GameActivity			instance;
    private static final int    FNPERMISSIONSSTATE_AWAITINGRESULT = 0;      //dont know if access permissions has passed yet. still expecting result
    private static final int    FNPERMISSIONSSTATE_PASSED = 1;              //access permissions has been granted
    private static final int    FNPERMISSIONSSTATE_FAILED = 2;              //access permissions has been denied
    /**
     * Matched in onRequestPermissionsResult; results with any other request code go to the
     * superclass.
     */
    private final int           REQUEST_CODE_ASK_PERMISSIONS_STORAGE = 21001;
    
    private static boolean      m_permissionsHaveBeenHandled = false;
    
    private static int m_mainVersion  =  1;  // Main OBB
    private static int m_mainSize     =  0;
    private static int m_patchVersion =  1;  // Patch OBB
    private static int m_patchSize    =  0;
    
    private static int m_appVersionCode  =  1;
    
    private SurfaceView m_surfaceView;  
    private SurfaceHolder m_surfaceHolder;
        
	static String      	TAG = "TTF-GameActivity";
	/**
	 * Assigned in startGame together with instance; launchPermissionsSettings and the cutout
	 * helpers read it.
	 */
	public static Activity 	activity;
	/**
	 * The button and cancel handlers of ShowAlertDialog dismiss through this field, so it always
	 * refers to the most recently created alert.
	 */
	private static AlertDialog 	alertDialog;
	public static GPlusLogin mGameGPS = null;
	public static GameIAP mGameIAP = null;

	private GLSurfaceView		mGLView;
	private TextureView			mVideoTextureView;

	private boolean				mIsFirstLaunch = true;
	
	private DownloaderPAD       mDownloader = null;
	ProgressBar				    m_PB;
	TextView					m_ProgressValue;
	/**
	 * Static so GetInputDialogText returns the last entry; cleared when an input dialog opens and
	 * written only by that dialog's positive button.
	 */
	private static String		m_InputText = "";
	
	/**
	 * Refreshed by updateConnectedFlags on every hasNetworkConnection call.
	 */
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	/**
	 * Receives each forwarded lifecycle callback; startGame replaces it with a GameBehavior.
	 */
	private IGameActivityBehavior game_activity_behavior = null;
    
    public AssetPackManager mAssetPackManager;
	
	/**
	 * Retrieves the singleton instance of this activity
	 * 
	 * @return		Activity Singleton
	 */
	public static GameActivity getInstance()
	{
		return ( instance );
	}
	
	/**
	 * Called on every window focus change: true applies the immersive flags from getFlagForUi,
	 * while false clears only the hide-navigation bit and keeps the other flags.
	 */
	public void SetFullScreenMode( boolean set ) {
		if (set)
			setFullScreenMode();
		else
			clearFlagForUi();
	}
	
	public String GetInputDialogText() {
		return m_InputText;
	}
	         
	/**
	 * With an asset pack still missing, the download screen comes first and the activity restarts
	 * when it is done. Otherwise the APK's stored assets are registered and the update check runs
	 * on the way to startGame.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState);

		mAssetPackManager = AssetPackManagerFactory.getInstance( this);
		mDownloader = new DownloaderPAD( mAssetPackManager, new GameActivityDownloadListener( this));
		// onActivityResult asks the update helper first, so both branches need it.
		HelpInAppUpdates updater = HelpInAppUpdates.getInstance( this);

		// With Config.ENABLEDOWNLOADER false, the download check is not made and the update branch
		// always runs.
		if ( Config.ENABLEDOWNLOADER && mDownloader.isDownloadNeeded())
		{
			game_activity_behavior = new DownloaderBehavior( mDownloader, this, this);
			// The download layout must exist before startDownload, because the listener's progress
			// callbacks write to m_PB and m_ProgressValue.
			InitializeDownloadUI();
			mDownloader.startDownload();
		}
		else
		{
			// An empty name lists the asset root; the walk runs synchronously, before the update
			// check and before startGame.
			addAssetDirectoryContents_Recursive( this, getAssets(), "");
			game_activity_behavior = new UpdaterBehavior( updater, this, this);
			updateGame();
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
	{
	   
	   switch ( requestCode ) {
            // STORAGE
            case REQUEST_CODE_ASK_PERMISSIONS_STORAGE:{

                // An empty result array, which the system delivers when the request is
                // interrupted, counts as a denial.
                if ( verifyPermissions( grantResults )) {
					permissionsWereDenied = false;
					
					Log.d (TAG, "Storage Access Permissions Request was GRANTED!");
                } else { 
					permissionsWereDenied = true;
					permissionsDeniedCount += 1;
					Log.d (TAG, "Storage Access Permissions Request was DENIED!");
				}
                
				// Set on both outcomes: getPermissionsCompletedState only tracks that an answer
				// arrived, and getPermissionGranted reports which answer it was.
				permissionsCompleted = true;
                break;
            }
            default:{
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
            }
    	}
    }     

	/**
	 * 	Set once the storage permission check or request has completed
	 *
     */
    private static boolean  permissionsCompleted = false;

	/**
	 *	Records if permissions were denied by the user before
	 *
     */
	private static boolean	permissionsWereDenied = false;

	/**
	 * 	Records the number of times permissions have been denied
	 *
     */
	private static int		permissionsDeniedCount = 0;

	/**
	 * Opens this app's system settings page so the user can grant a permission there; the package
	 * name comes from the static activity, so startGame must have run.
	 */
	public static void launchPermissionsSettings(Context context) {
		android.content.Intent intent = new android.content.Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		android.net.Uri uri = android.net.Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Yields only PASSED or AWAITINGRESULT; a denial is read separately through
	 * getPermissionGranted.
	 */
	public static int getPermissionsCompletedState() {
		return permissionsCompleted ? FNPERMISSIONSSTATE_PASSED : FNPERMISSIONSSTATE_AWAITINGRESULT;
	}

    /**
     * Reports PASSED without checking anything; the context is not used.
     */
    public int updatePermissionsAccess( Context context ){

        return FNPERMISSIONSSTATE_PASSED;
    }

	/**
	 *	Checks the storage permissions and requests them if they are not granted yet.
	 *
     * @param overridebypass  when true, the explanation dialog is always shown before requesting
     */
    public void obtainAccessPermissions( boolean overridebypass ){

		// Cleared first so callers polling getPermissionsCompletedState see the request as pending
		// until onRequestPermissionsResult runs, unless both permissions are already held.
		permissionsCompleted = false;

		boolean readaccess = false;
		boolean writeaccess = false;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			readaccess = true;
		} 
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                writeaccess = true;
        }

		//If we're read/write permissions have already been allowed, return immediately
		if(readaccess && writeaccess) {
			 permissionsCompleted = true;
			 Log.d (TAG, "Storage Access Permissions already granted - nothing more to do!");
			 return;
		 }

		 Log.d (TAG, "Storage Access Permissions currently NOT granted!");
		
		// The explanation dialog comes first when forced or when the system reports that no
		// rationale is due, which is the case on a first request and after the user chose not to
		// be asked again; when a rationale is due, the request is made directly.
		if ( overridebypass || !ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_EXTERNAL_STORAGE ) ){
	        // Posted to the UI thread, since dialogs must be built there.
	        runOnUiThread(new Runnable() {
                @Override
                public void run() {
		            showMessageOKCancel(getString(R.string.allow_access), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {

							Log.d (TAG, "Call to Our Access Permissions click callback");

							Log.d (TAG, "About to requestPermissions manually");
							
		                    // The request is sent only from OK, and the dialog cannot be
		                    // cancelled, so once it shows the user reaches the system prompt only
		                    // through this button.
		                    ActivityCompat.requestPermissions(GameActivity.this, PERMISSIONS_STORAGE, REQUEST_CODE_ASK_PERMISSIONS_STORAGE);

							Log.d (TAG, "Call to requestPermissions done");
	                    }
		            });
                }
	        });
        }else{
			
			ActivityCompat.requestPermissions(GameActivity.this, PERMISSIONS_STORAGE, REQUEST_CODE_ASK_PERMISSIONS_STORAGE);

		}
    }
 
    /**
     * Not cancellable and without a negative button, so OK is the only way to close it.
     */
    private void showMessageOKCancel( String message, DialogInterface.OnClickListener okListener){
        new AlertDialog.Builder( this )
	            .setMessage(message )
	            .setPositiveButton( "OK", okListener )
				.setCancelable(false)
	            .create()
	            .show();
    }
    
    /**
     * 	Storage permissions, requested together.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };        
    
    
    /**
     * @param grantResults    ** make sure the reply is having * all permissions allowed * for * all Permission
     *                        list that has been passed-in by request.
     */
    private static boolean verifyPermissions( int[] grantResults ){
        // At least one result must be checked.

		if (grantResults.length < 1){
            return false;
        }

		// Example: {GRANTED, DENIED} returns false at the second entry.
		for (int result : grantResults) {
            // Verify that each required permission has been granted, otherwise return false.
			if (result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

	/**
	 * Returns false for any file name and version.
	 */
	public boolean DoesAssetsOBBExist( String obbFileName, int versionCode) {
		return false;
	}

	/**
	 * Response codes sent to native code are 0 for the positive button, 1 for the negative, and 0
	 * on cancel only when a positive text was given. An empty text omits its button. The GL view
	 * is hidden while the dialog shows, and every handler makes it visible again.
	 */
	public void ShowAlertDialog( final String title, final String message, final String positiveText, final String negativeText, final boolean cancelable) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				mGLView.setVisibility( View.GONE);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
				   
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(cancelable);
				if (cancelable) {
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    	    	    @Override
	            	    public void onCancel( DialogInterface dialog) {
							alertDialog.dismiss();
							if (positiveText.length() > 0) Fusion.nativeSetAlertDialogResponse( 0);
	    	    	        mGLView.setVisibility( View.VISIBLE);
	            	    }
					});
				}
				if (positiveText.length() > 0) {
					builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
	    	    	    @Override
	            	    public void onClick(DialogInterface dialog, int which) {
		                    alertDialog.dismiss();
		                    Fusion.nativeSetAlertDialogResponse( 0);
		                    
		                    mGLView.setVisibility( View.VISIBLE);
		                }
					});
				}
				
				if (negativeText.length() > 0) {
					builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
						@Override
		                public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
		    				Fusion.nativeSetAlertDialogResponse(1);
		    				
		    				mGLView.setVisibility( View.VISIBLE);
		                }
				    });
				}
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * The key listener accepts digits only, and the dialog cannot be cancelled, so it closes only
	 * through one of its buttons.
	 */
	public void ShowInputDialog( final String title, final String message, final String positiveText, final String negativeText)
	{
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Cleared first so a negative answer leaves an empty string rather than the
				// previous entry.
				m_InputText = "";
				
				mGLView.setVisibility( View.GONE);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);

				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(false);

				final EditText text = new EditText(GameActivity.this);
				text.setInputType( InputType.TYPE_CLASS_NUMBER);
				text.setKeyListener( android.text.method.DigitsKeyListener.getInstance("1234567890"));
				builder.setView( text);

				if (positiveText.length() > 0) {
					builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
						@Override
		                public void onClick(DialogInterface dialog, int which) {
							// Stored before response 0 is sent, so the text is already in place
							// when native code reads it through GetInputDialogText.
							m_InputText = text.getText().toString();
							dialog.dismiss();
							Fusion.nativeSetAlertDialogResponse( 0);
		                    
		                    mGLView.setVisibility( View.VISIBLE);
		                }
					});
				}
				if (negativeText.length() > 0) {
					builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
						@Override
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.dismiss();
		                	Fusion.nativeSetAlertDialogResponse(1);
		    				
		    				mGLView.setVisibility( View.VISIBLE);
		                }
                    });
                }
					
                builder.show();
			}
		});
	}
        
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		Log.d (TAG, "******* onActivityResult ****** (" + requestCode + "," + resultCode + "," + data);
		
		// The update helper gets the first chance at the result, then sign-in; only results
		// neither one handles reach the superclass.
		if (HelpInAppUpdates.getInstance( activity).workWithInAppUpdatesFromOnAcivityResult( requestCode, resultCode, false, this))
		{
			return;
		}
		
		// Call the Google Plus Auth layer to see if they handle it
		// have they authorized the +g account?
		if (GPlusLogin.onActivityResult( requestCode, resultCode, data)) {
            Log.d( TAG, "onActivityResult handled by GPlusLogin.");
            return;
		}
		
		Log.d (TAG, "onActivityResult not handled");
		
		
		super.onActivityResult(requestCode, resultCode, data);
		// GPlusLogin is offered the same result again after the superclass call.
		GPlusLogin.onActivityResult( requestCode, resultCode, data);
	}
	
	public void showGooglePlayServicesAvailabilityErrorDialog( final int connectionStatusCode) {
		  runOnUiThread(new Runnable() {
		    

			@Override
		    public void run() {
		      Dialog dialog = GooglePlayServicesUtil.getErrorDialog( connectionStatusCode, GameActivity.this, 0);
		      dialog.show();
		    }
		  });
		}
	
	/**
	 * True until a storage request is denied, and true again after a later grant.
	 */
	public static boolean getPermissionGranted() {
		return !permissionsWereDenied;
	}
	
	@Override
	protected void onDestroy() 
	{	
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// game_activity_behavior is assigned in onCreate and replaced in startGame. Each
		// lifecycle forward calls super first.
		game_activity_behavior._destroy();
	}

	@Override
	protected void onStop() 
	{
		Log.d(TAG, "onStop");
		super.onStop();
		game_activity_behavior._stop();
	}
	
	@Override
	protected void onStart() 
	{
		Log.d(TAG, "onStart()");
		super.onStart();
		game_activity_behavior._start();
	}
	
	@Override
	protected void onPause() 
	{
		Log.d(TAG, "onPause");
		super.onPause();
		game_activity_behavior._pause();
	}

	@Override
	protected void onResume() 
	{
		Log.d(TAG, "onResume");
		super.onResume();
		game_activity_behavior._resume();
	}

	@Override
	public void onBackPressed() 
	{
		Log.d(TAG, "OnBackPressed");
		// Native code decides whether back leaves the activity; the video player is told of the
		// press either way.
		boolean CanExit = Fusion.nativeBackButtonPressed();
		Log.d(TAG, "OnBackPressed CanExit = " + CanExit);
		if ( CanExit )
		{
			super.onBackPressed();
		}
		GameVideoPlayer.backButtonPressed();
		return;
	}
	
	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus ) 
	{
		Log.d(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
		super.onWindowFocusChanged( hasFocus );
		
		SetFullScreenMode(hasFocus);
	}
	
	@Override
    public void onNewIntent( Intent intent )
    {
        Log.d(TAG, "onNew intent");
        super.onNewIntent(intent);
    }
 	
	private String getInternalDataPath()
	{
		return getFilesDir().getAbsolutePath();
	}
	
	private String getExternalDataPath()
	{
		// getExternalFilesDir returns null when shared storage is unavailable, and this line then
		// throws.
		return getExternalFilesDir( null ).getAbsolutePath();
	}
	
	/**
	 * Builds a path beside the external files directory: for .../Android/data/<pkg>/files, type
	 * main and version 3 it yields .../Android/obb/<pkg>/main.3.<pkg>.obb. A path without
	 * "Android/" makes indexOf return -1, and substring then throws.
	 */
	private String GetDevExpansionAPKFileName( String type, int versionNumber)
	{
		// Substring to "Android/"
		String path = getExternalDataPath();
		path = path.substring( 0, path.indexOf( "Android/")) + "Android/obb" + "/"; 
		path += getApplicationContext().getPackageName() + "/" + type + "." + Integer.toString( versionNumber) + "." + getApplicationContext().getPackageName() + ".obb"; 
		
		return path;
	}
	
	/**
	 * Returns true for any versions and sizes.
	 */
	private boolean ExpansionFilesDelivered(int main_version, int main_size, int patch_version, int patch_size) 
	{
		Log.v(TAG, "[TTF] ExpansionFilesDelivered() entry");
		
		return true;
	}

	/**
	 * Method used to add a FileDescription to the APK map (this must be
	 * done for all assets that need to be looked up in the PAK. This function
	 * is recursive for directory listings.
	 *
	 * @param context      - Context used to lookup information on the application
	 * @param am           - AssetManager object included in the context.
	 * @param entryName    - Asset directory whose entries are added to the APK map
	 */
	private void addAssetDirectoryContents_Recursive(Context context, AssetManager am, final String  entryName )
	{
		// Do not process any asset in these folders.
		if(entryName.equals( ".svn")) {
			// These checks compare the whole path, so they skip only top-level folders; a nested
			// images folder arrives as parent/images and is still walked.
			return;
		}
		if(entryName.equals( "webkit")) {
			return;
		}
		if(entryName.equals( "images")) {
			return;
		}
		if(entryName.equals( "sounds")) {
			return;
		}

		try {
			// List the entries of this directory; each entry is opened as a FileDescriptor,
			// or, if that fails, processed as a directory
			String[] files = am.list(entryName);
			// Listing a plain file returns an empty array, so a recursive call made for a file
			// ends without effect.
			for(String file : files) {
				String pathname;
				if(entryName.length() > 0) {
					// Root entries have no prefix: a.bin at the root stays a.bin, while inside
					// data it becomes data/a.bin.
					pathname = entryName + File.separatorChar + file;
				}
				else {
					pathname = file;
				}

				try {
					// openFd works only for assets stored uncompressed; a directory, or any asset
					// it rejects, throws and is then treated as a folder in the catch below.
					AssetFileDescriptor fd = am.openFd(pathname);
					long start = fd.getStartOffset();
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
					// Passes the APK file path, the asset path, and the asset's byte offset and
					// length within the APK to native code.
					Fusion.addAPKEntry(info.sourceDir, pathname, start, fd.getLength());
					fd.close();
				}
				catch (Exception e) {
					// Assume if this throws that it is a folder. Recursive call
					addAssetDirectoryContents_Recursive(context, am, pathname);
				}
			}
		}
		catch (IOException ex) {
			// an unspecified error occurred;
		}
	}

	/**
	 * Returns a reader over the asset obb_info.xml when it opens, and otherwise over the built-in
	 * default document. The reader decodes with the platform default charset. It returns null only
	 * if the default document cannot be encoded.
	 */
	private InputStreamReader openObbInfo()
	{
		try
		{
			InputStream	 is = new ByteArrayInputStream( "<?xml version=\"1.0\"?><obb_info>  <a value=\"1000\"/>  <b value=\"1\"/>  <c value=\"1000\"/>  <d value=\"0\"/>  <e value=\"\"/>  <f value=\"0\"/>  <g value=\"0\"/></obb_info>".getBytes( "UTF-8"));
			try
			{
				is = getAssets().open( "obb_info.xml");
			}
			catch( Exception e)
			{
				
				Log.v(TAG, "[TTF] openObbInfo - failed to open obb_info.xml, using default params");
				
			}	
			InputStreamReader		reader = new InputStreamReader( is);
			return reader;
		}
		catch( Exception e)
		{
			
			Log.v( TAG, "[TTF] openObbInfo - exception");
			
		}
		return null;
	}
	

	/**
	 * Only an active, connected Wi-Fi or mobile network sets a flag; other network types, or no
	 * network, leave both flags false.
	 */
	private void updateConnectedFlags() {
		NetworkInfo activeInfo;
		
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE);
		activeInfo = connMgr.getActiveNetworkInfo();
		if ( activeInfo != null && activeInfo.isConnected() ) {
			wifiConnected = ( activeInfo.getType() == ConnectivityManager.TYPE_WIFI);
			mobileConnected = ( activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
		}
		else {
			wifiConnected = false;
			mobileConnected = false;
		}
	}



	/**
	 * Sets up the GL view, the video, purchase and sign-in helpers, then gives native code its
	 * paths, asset manager, command line, device strings and audio buffer size; updateGame calls
	 * it directly when the in-app update requirement is not met.
	 */
	public void startGame()
	{
		Log.v(TAG, "onCreate - no download active, starting native code");

		mGLView = new GameGLSurfaceView( this);

		// From here on, lifecycle callbacks reach GameBehavior instead of the update behavior.
		game_activity_behavior = new GameBehavior( this, mIsFirstLaunch, mGLView, activity);

        GameGLSurfaceView.setActivity( GameActivity.this);

		setContentView( mGLView);

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mGLView.setFocusable( true);
		mGLView.setFocusableInTouchMode( true);

		// Establish video state with the new player
		GameVideoPlayer.setActivityContext(this);
		GameVideoPlayer.setActivity(this);
		GameVideoPlayer.setGLView(mGLView);

		mGameIAP = new GameIAP();
		GameIAP.setActivity(this);
		
		mVideoTextureView = GameVideoPlayer.createVideoWindow( this);

		// Set only here, after the views and helpers exist; static helpers such as OpenMail and
		// GetSafeArea depend on these fields.
		activity = this;
		instance = this;
		mGameGPS = new GPlusLogin( this, this, mGLView);
		
		String dataPath = getFilesDir().toString();
		String cachePath = getCacheDir().toString();
		
		Fusion.nativeSetSavePath(dataPath);
		Fusion.nativeSetCachePath(cachePath);
		Fusion.nativeInitializeAssetManager( getAssets());
		
		// Build up the command line
		String	commandLine = "";
		Bundle  bundle = getIntent().getExtras();
		if ( bundle != null ) {
			for (String key : bundle.keySet()) {
				// Each extra becomes "-key value " with a trailing space, so extras level=3 and
				// debug=true give "-level 3 -debug true " in key-set order; an extra with a null
				// value throws here.
				commandLine += "-" + key + " " + bundle.get( key).toString() + " ";
			}
		}

		Fusion.nativeSetCommandLine( commandLine);

		Fusion.nativeSetDeviceStrings( android.os.Build.MODEL, android.os.Build.PRODUCT, android.os.Build.MANUFACTURER, android.os.Build.HARDWARE);
		
		try
		{
			AudioManager am = (AudioManager) getSystemService( Context.AUDIO_SERVICE);
			// The property may be missing or not numeric, so parseInt can throw; the catch then
			// skips the native call.
			Fusion.nativeSetAudioOutputBufferSize( Integer.parseInt( am.getProperty( AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)));
		}
		catch( Exception e){
			Log.d("AudioManager", "Exception: " + e);
		}
		
		// Sends the new view an initial focus event.
		mGLView.onWindowFocusChanged(true);
	}
	
	/**
	 * Serves both the asset pack download and the in-app update; it inflates the layout and binds
	 * m_PB and m_ProgressValue, which the download and update listeners write to.
	 */
	private void InitializeDownloadUI()
	{
		
		setContentView( R.layout.downloader);
	    
		m_PB = findViewById( R.id.progressDownload);
		m_ProgressValue = findViewById( R.id.progressValue);
	
		Bitmap bitmap_loaded_screen = null;
		Drawable loaded_screen_background = null;
		try
		{
			// If loaded_screen.png cannot be opened, the stack trace is printed and the layout
			// keeps its own background.
			InputStream  stream = getResources().getAssets().open( "loaded_screen.png", AssetManager.ACCESS_UNKNOWN);
			bitmap_loaded_screen = BitmapFactory.decodeStream( stream);
			stream.close();
			loaded_screen_background = new BitmapDrawable( getResources(), bitmap_loaded_screen);
		}
		catch( IOException e)
		{
			e.printStackTrace();
		}
	
		if( loaded_screen_background != null)
		{
		
			android.graphics.Point point = new android.graphics.Point();
			getWindowManager().getDefaultDisplay().getRealSize( point );
		
			LinearLayout layout = findViewById( R.id.layoutDownload);
		
			// The bounds cover the full physical display size, including the system bars.
			loaded_screen_background.setBounds( 0, 0, point.x, point.y);
			layout.setBackground( loaded_screen_background);
		}
	}


	
	/**
	 * When the OS requirement holds, this only sets up the update helper and the progress screen
	 * and does not call startGame itself.
	 */
	public void updateGame() {
		
		Log.v(TAG, "starting checking for update code");
		
		if (HelpInAppUpdates.isTheMinOsRequirementMet()) {
			 
			HelpInAppUpdates.getInstance(this).startListener(this);
    	    HelpInAppUpdates.getInstance(this).registerObserverForLifeCycleEvent();
			
			InitializeDownloadUI();
			
    	   	HelpInAppUpdates.getInstance(this).addFlexibleUpdateDownloadListener( new HelpInAppUpdates.FlexibleUpdateDownloadListener(){
    		
    		/***
			* Observes and Set the Progress,
			**/
    	    
    		@Override
    		public void setVisable(boolean is_updating) {
    			Log.i(TAG, "Set visibility of upload ui");
    			setVisableDownloadUI( is_updating);
    		}

    		@Override
    		public void onDownloadProgress( long downloadedBytes, long totalBytes) {
    			// Both values are divided by 256 so byte counts up to 2^39 fit the int-based bar:
    			// a total of 1,000,000 and 600,000 done give max 3906 and progress 2343.
    			m_PB.setMax( (int) (totalBytes >> 8));
    			m_PB.setProgress( (int) (downloadedBytes >> 8));
    		
    			// The text turns black past 55 percent of the bar; 2343 of 3906 is about 60
    			// percent, so it is black there.
    			if( m_PB.getMax() > 0.0f && ((float) m_PB.getProgress() / m_PB.getMax()) * 100.0f > 55.0f) m_ProgressValue.setTextColor( android.graphics.Color.BLACK);
    			else m_ProgressValue.setTextColor( android.graphics.Color.WHITE);
    			
    			// Scaled before dividing so the percent survives the division: 600,000 * 100 /
    			// 1,000,000 = 60. A zero total divides by 1 instead, and results above 100 are
    			// capped.
    			downloadedBytes *= 100L;
    			
    			int progress = (int) (downloadedBytes / (totalBytes > 0L ? totalBytes : 1.0f));
    			progress = Math.min( progress, 100);
    			
    			m_ProgressValue.setText( "Update progress: " +  progress + "%");
    		}

    		@Override
    		public void setTextProgress( CharSequence progressText) {
    			Log.i(TAG, "Set Text of upload ui");
    		}

    		@Override
    		public void finished() {
    			Log.i(TAG, "Finish update");
    		}
        	});
        } else {
        	startGame();
        }
    }
	
	/**
	 * Visibility is set only when it differs from the current value.
	 */
	private void setVisableDownloadUI(boolean is_updating) {
		
		int vis = View.INVISIBLE;
		if (is_updating)
			vis = View.VISIBLE;
		
		if (m_PB.getVisibility() != vis) m_PB.setVisibility(vis);
		if (m_ProgressValue.getVisibility() != vis) m_ProgressValue.setVisibility(vis);
		
	}
	
	public void setFullScreenMode() 
	{
		getWindow().getDecorView().setSystemUiVisibility( getFlagForUi());
	}
	
	public void clearFlagForUi() 
	{
		getWindow().getDecorView().setSystemUiVisibility( getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
		
	/**
	 * Used by setFullScreenMode; with sticky immersive mode, a swipe shows the bars briefly and
	 * they hide again.
	 */
	public static int getFlagForUi() 
	{
		return	  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	public static String getCountryCode() 
	{
	    // The region of the default locale, which may be empty.
	    return Locale.getDefault().getCountry();
	}
	
	/**
	 * Each Open helper starts a view intent through getInstance, so startGame must have run first.
	 */
	public static void OpenMail()
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "mailto:support@publisher.example"));
		getInstance().startActivity( intent);
	}
	
	public static void OpenPrivacyPolicy()
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://policies.publisher.example/privacy/children"));
		getInstance().startActivity( intent);
	}
	
	public static void OpenTermsOfServices()
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://policies.publisher.example/terms/en-us"));
		getInstance().startActivity( intent);
	}
	
	public static void OpenImpressum()
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://support.publisher.example/hc/de/requests/new/"));
		getInstance().startActivity( intent);

	}
      
    /**
     * Reports whether any app is playing music, using the instance's audio service.
     */
    public static boolean isExternalMusicActive() 
    {
       AudioManager am = (AudioManager) getInstance().getSystemService( Context.AUDIO_SERVICE);

       return am.isMusicActive(); // Check for music
    }
    
    public boolean checkGooglePlayServicesAvailable() 
    {
         // Returns false and shows the error dialog only for errors the user can resolve; success
         // and unrecoverable errors both return true.
         final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
         if ( GooglePlayServicesUtil.isUserRecoverableError( connectionStatusCode) ) 
         {
              showGooglePlayServicesAvailabilityErrorDialog( connectionStatusCode);
              return false;
         }
         return true;
    }

	public void shutdownApp() 
	{
		finish();
	}
	
	public boolean hasNetworkConnection() 
	{
		updateConnectedFlags();
		
		return wifiConnected || mobileConnected;
	}

	/**
	 * The activity implements SurfaceHolder.Callback, but these three handlers only log.
	 */
	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height)
	{
		Log.v( TAG, "[TTF] surfaceChanged");
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder)
	{
		Log.v( TAG, "[TTF] surfaceCreated");
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder)
	{
		Log.v( TAG, "[TTF] surfaceDestroyed");
	}
	
	public static boolean isAtLeastAPI( int api)
	{
		if ( android.os.Build.VERSION.SDK_INT >= api ) return true;
		return false;
	}
	
	public static int getAPILevel()
	{
	    return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Null below API 28, before the window has insets, or when no cutout is reported; otherwise
	 * the cutout's bounding rectangles.
	 */
	public static List<Rect> GetNotchesCoordinates() {
		if (isAtLeastAPI(Build.VERSION_CODES.P)) {
			DisplayCutout cutout = null;
			WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets != null) {
				cutout = windowInsets.getDisplayCutout();
				if (cutout != null) return cutout.getBoundingRects();
			}
		}
		return null;
	}
	
	/**
	 * Safe insets in pixels; all zero on older versions or when no cutout is reported.
	 */
	public static RectF GetSafeArea() {
		RectF rect = new RectF();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout cutout = null;
			WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets != null) {
				cutout = windowInsets.getDisplayCutout();
				if (cutout != null) {
					rect.top = cutout.getSafeInsetTop();
					rect.bottom = cutout.getSafeInsetBottom();
					rect.left = cutout.getSafeInsetLeft();
					rect.right = cutout.getSafeInsetRight();
				}
			}
		}
		return rect;
	}
	
	/**
	 * True only when at least one cutout rectangle is reported.
	 */
	public static boolean isNotchDisplay() {
		if (!isAtLeastAPI(Build.VERSION_CODES.P)) return false;
		List<Rect> notches = GetNotchesCoordinates();
		return notches != null && (notches.size() > 0);
	}
}
