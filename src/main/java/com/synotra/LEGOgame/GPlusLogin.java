/*
 * Connects native game code to Google Play Games sign-in and achievements through static methods;
 * each FromNative_ entry point either forwards to a handler or reads shared state. All state lives
 * in static fields: the activity and sign-in client are set by the constructor, which must run
 * before any other call, and the achievements and games clients are set by onConnected and cleared
 * by onDisconnected. onStart launches the interactive sign-in screen, whose outcome comes back
 * through onActivityResult, while onResume tries a silent sign-in. mConnectionResultReady records
 * whether a sign-in outcome has arrived, and FromNative_GetConnectionState turns it and the
 * signed-in account into one of the FNCONNECTIONSTATE codes. The cloud-save entry points report
 * GPSNOTAVAILABLE; snapshot, blocking-open, timestamp and hex-dump helpers sit beside them.
 */
package com.synotra.LEGOgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.wb.goog.lbbg.GameActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Executors;

public class GPlusLogin {


    // Logging Stuff
    private static String TAG = "TTF-GameGPS";
    /**
     * Set in onActivityResult and onConnected, and reset to false by onStart.
     */
    private static boolean mConnectionWasCancelled = false;
    /**
     * False from onStart until a sign-in outcome arrives through onActivityResult, onConnected or
     * a successful silent sign-in; a failed silent sign-in leaves it unchanged.
     */
    private static boolean mConnectionResultReady = false;

    /**
     * Codes returned to native code by FromNative_GetConnectionState.
     */
    private static final int FNCONNECTIONSTATE_AWAITINGRESULT = 0;
    private static final int FNCONNECTIONSTATE_CANCELED = 1;
    private static final int FNCONNECTIONSTATE_CONNECTED = 2;
    private static final int FNCONNECTIONSTATE_NOTCONNECTED = 3;


    // SaveGame globals for debugging..
    private static final boolean DEBUG_SAVEFILE_CONTENTS = true;
    /**
     * Only read by FromNative_SaveGame_GetTimeStamp, which returns "?" while it is null.
     */
    private static SnapshotMetadata mCurrentSnapshotMetaData = null;

    /**
     * Result codes for the FromNative_SaveGame_ calls; openCloud also uses them to classify an
     * open.
     */
    private static final int FNCLOUDSAVERESULT_OK = 0;
    private static final int FNCLOUDSAVERESULT_GPSNOTAVAILABLE = 1;
    private static final int FNCLOUDSAVERESULT_CORRUPT = 2;
    private static final int FNCLOUDSAVERESULT_NOTFOUND = 3;
    private static final int FNCLOUDSAVERESULT_NEEDS_RESOLVING = 4;

    // Popup button...
    private static View mPopupView;
    /**
     * Shared by every static method; it is dereferenced without a null check in most of them, so
     * setActivity (through the constructor) has to come first.
     */
    private static GameActivity mActivity;

    // GPS Sign in / Achievements
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements screen; onActivityResult returns false for it, so that
     * result is left to the caller.
     */
    private static final int RC_UNUSED = 9002;
    static AchievementsClient achievementsClient;
    static GamesClient gamesClient;
    static GoogleSignInClient signInClient;

    // HELPER METHOD
    private static void DumpData(byte[] inData, int iBytesPerRow, boolean bIncAscii)
    {
        // Logs inData as rows of iBytesPerRow bytes, each prefixed by its offset; iBytesPerRow
        // must be positive or the offset never advances. For example, 20 bytes at 16 per row give
        // a row at 0x00000 with 16 bytes and a row at 0x00010 with the remaining 4.
        int iOffset = 0;
        String szData;
        String szAppend;

        while (iOffset < inData.length)
        {
            szData = String.format("0x%05x ", iOffset);
            // The last row is shortened to the bytes left, so reads never pass the end of the
            // array.
            int iBytesThisLine = inData.length - iOffset;
            if (iBytesThisLine > iBytesPerRow)
                iBytesThisLine = iBytesPerRow;

            // Hex version
            for (int iByte = 0; iByte < iBytesThisLine; iByte++) {
                // Formatter adds 256 to a negative Byte for %x, so 0xff prints as 0xff rather than
                // a sign-extended value.
                szData += String.format("0x%02x ", inData[iOffset + iByte]);
            }

            // Now the text version...
            if (bIncAscii)
            {
                for (int iByte = 0; iByte < iBytesThisLine; iByte++) {
                    // Java bytes are signed, so values from 0x80 up are negative and fall under
                    // the <= 32 test; they print as '.' along with spaces and control characters.
                    if ((inData[iOffset + iByte] <= 32) || (inData[iOffset + iByte] >= 127))
                        szData += ".";
                    else
                        szData += (char)inData[iOffset + iByte];
                }
            }
             szAppend = String.format("%s\n", szData);
            Log.d(TAG, szAppend);
            iOffset += iBytesPerRow;
        }
    }// DumpData()

    /**
     * Pairs a FNCLOUDSAVERESULT status with a snapshot, which starts out null.
     */
    private static class MySnapshotResult {

        int status;
        Snapshot snapshot;

        private MySnapshotResult(int nStatus) {
            status = nStatus;
            snapshot = null;
        }
    }

    /**
     * One-shot signal between a task callback thread and a waiting caller; wakeUp sets a flag that
     * stays set, so a wakeUp that lands before waitData still lets waitData return true at once.
     */
    private static class DataWaiter {

        private Object mMutex = new Object();
        private boolean mWakeUpFlag = false;

        public boolean waitData() {

            // Three waits of 5000 ms each cap the total wait at about 15 seconds; a spurious or
            // early wake-up also uses up one try.
            int nMaxFail = 3;

            synchronized (mMutex) {

                while (!mWakeUpFlag) {
                    if (nMaxFail-- > 0) {
                        try {
                            mMutex.wait(5000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait with false, the same result as a timeout.
                            Log.e(TAG, "Error wait");
                            return false;
                        }
                    } else
                        break;
                }
                // True only if wakeUp ran; false once all tries are used.
                return mWakeUpFlag;
            }
        }

        public void wakeUp() {
            synchronized (mMutex) {
                mWakeUpFlag = true;
                mMutex.notify();
            }
        }
    }

    static void logError(String s) {
        // A null message is logged as an empty string; any other message gets a trailing newline.
        if (s == null) s = "";
        else s += "\n";
        try {
            // Any exception thrown by the logger is swallowed, so logging can never fail the
            // caller.
            Log.e(TAG, s);
        } catch (Exception e) {

        }
    }

    public static int FromNative_SaveGame_Write(String saveGameName, byte[] saveGameData, int saveGameDataLength) {
        // Returns GPSNOTAVAILABLE whatever the arguments; the name and buffer are not read.
        return FNCLOUDSAVERESULT_GPSNOTAVAILABLE;
    } // FromNative_SaveGame_Write()



    public static int FromNative_SaveGame_Read(String saveGameName, byte[] saveGameData, int saveGameDataLength) {
        return FNCLOUDSAVERESULT_GPSNOTAVAILABLE;
    } // Read()


    public static String FromNative_SaveGame_GetTimeStamp() {

        // Three results: "?" while no snapshot metadata is held, the formatted local time when it
        // is, and "????" if reading or formatting the timestamp throws.
        String gpsTimeStamp = "?";
        Log.d(TAG, "FromNative_SaveGame_GetTimeStamp entry :- ");

        try {
            if (mCurrentSnapshotMetaData != null) {
                gpsTimeStamp = getTimestampAsString(mCurrentSnapshotMetaData.getLastModifiedTimestamp());
            }
            return gpsTimeStamp;
        } catch (Exception e) {
            gpsTimeStamp = "????";
        }
        return gpsTimeStamp;
    } // FromNative_SaveGame_GetTimeStamp()




    /**
     * Returns GPSNOTAVAILABLE for any snapshot name.
     */
    public static int FromNative_SaveGame_Check(String snapshotname) {
        return FNCLOUDSAVERESULT_GPSNOTAVAILABLE;
    } // FromNative_SaveGame_Check()

    /**
     * Returns null unless an activity is set, an account is signed in and onConnected has created
     * gamesClient; each failing check is logged separately.
     */
    private static SnapshotsClient getSnapshotsClient() {
        if (mActivity == null) {
            Log.w(TAG, "Get snapshots client FAIL. GameActivity is not available!");
            return null;
        }
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (signInAccount == null) {
            Log.w(TAG, "Get snapshots client FAIL. GoogleSignInAccount is not available!");
            return null;
        }
        if (gamesClient == null) {
            Log.w(TAG, "Get snapshots client FAIL. GameClient not available!");
            return null;
        }
        return Games.getSnapshotsClient(mActivity, signInAccount);
    } // getSnapshotsClient()


    /**
     * Generate a timestamp
     */
    private static String getTimestampAsString(long timestamp) {

        // Convert long to friendly local datetime time string
        Date date = new Date(timestamp);
        // GregorianCalendar uses the device's default time zone, so the string shows local time.
        Calendar tmpCalendar = new GregorianCalendar();
        tmpCalendar.setTime(date);
        // Format time

        // Cloud saves now are dd/mm/yyyy hh:mm:ss (AM/PM)
        String new_time = "";

        String tmpField = String.format("%02d", tmpCalendar.get(Calendar.DAY_OF_MONTH));
        new_time += tmpField + "/";

        tmpField = String.format("%02d", tmpCalendar.get(Calendar.MONTH) + 1);
        new_time += tmpField + "/";

        tmpField = String.valueOf(tmpCalendar.get(Calendar.YEAR));
        new_time += tmpField + " ";

        // HOUR runs 0 to 11, so 12 o'clock prints as 00; for example 14:05:09 yields 02:05:09
        // followed by PM.
        tmpField = String.format("%02d", tmpCalendar.get(Calendar.HOUR));
        new_time += tmpField + ":";

        tmpField = String.format("%02d", tmpCalendar.get(Calendar.MINUTE));
        new_time += tmpField + ":";

        tmpField = String.format("%02d", tmpCalendar.get(Calendar.SECOND));
        new_time += tmpField;

        String timeNotation = "";

        // AM_PM is 0 for AM; the notation is appended with no space, giving strings such as
        // 03/07/yyyy 02:05:09PM.
        if (tmpCalendar.get(Calendar.AM_PM) == 0)
            timeNotation = "AM";
        else
            timeNotation = "PM";

        new_time += timeNotation;

        return new_time;
    } // getTimeStampAsString()




    private String makeSnapshotName(int snapshotToUse) {
        // For example, 2 gives "TestAppName-2".
        return "TestAppName" + "-" + String.valueOf(snapshotToUse);
    }

    /**
     * Blocks the calling thread until the open task completes or the waiter gives up. The listener
     * runs on its own single-thread executor, so completion does not depend on the caller's
     * thread. The second value is a FNCLOUDSAVERESULT code: GPSNOTAVAILABLE on timeout, NOTFOUND
     * for a failed open, NEEDS_RESOLVING for a conflict, OK once opened.
     */
    private static Pair<SnapshotsClient.DataOrConflict<Snapshot>, Integer>
    openCloud(SnapshotsClient snapshotsClient, String fileName) {

        // A fresh waiter per call, so a late callback from an earlier open cannot wake this one.
        final DataWaiter waiter = new DataWaiter();

        // The true argument asks open to create the snapshot if it does not exist.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask
                = snapshotsClient
                .open(fileName, true)
                .addOnCompleteListener(Executors.newSingleThreadExecutor(),
                        new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {

                            @Override
                            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                // Only signals completion; the outcome is read from openTask after
                                // the wait, on the calling thread.
                                waiter.wakeUp();
                            }
                        });

        // On timeout the open may still finish later, but this call has already returned
        // GPSNOTAVAILABLE.
        if (!waiter.waitData()) {
            Log.e(TAG, "Can not open cloud");
            return new Pair<>(null /* data */, FNCLOUDSAVERESULT_GPSNOTAVAILABLE);
        }

        if (!openTask.isSuccessful()) {
            return new Pair<>(null, FNCLOUDSAVERESULT_NOTFOUND);
        }

        SnapshotsClient.DataOrConflict<Snapshot> result = openTask.getResult();

        // The conflicting result is returned so the caller can resolve it before the snapshot is
        // used.
        if (result.isConflict()) {
            return new Pair<>(result, FNCLOUDSAVERESULT_NEEDS_RESOLVING);
        }

        return new Pair<>(result, FNCLOUDSAVERESULT_OK);
    }// openCloud()



    public static void FromNative_OnShow() {
        onShow();
        return;
    }

    public static void FromNative_OnUnlock(int achievementIdx) {
        onUnlock(achievementIdx);
        return;
    }

    public static void FromNative_OnStop() {
        onStop();
        return;
    }

    public static void FromNative_OnStart() {

        onStart();
        return;
    }

    /**
     * True whenever Google sign-in holds a last signed-in account for the activity.
     */
    public static boolean FromNative_IsGPlusConnected() {
        // Signed in already?
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        return account != null;
    }

    /**
     * AWAITINGRESULT takes priority: while a sign-in is pending the state is 0 even if an older
     * account is still stored.
     */
    public static int FromNative_GetConnectionState() {
        // Check we have finished waiting for the Google Login to initialize
        if (mConnectionResultReady == false)
            return FNCONNECTIONSTATE_AWAITINGRESULT;
        else {
            if (GoogleSignIn.getLastSignedInAccount(mActivity) != null) {
                return FNCONNECTIONSTATE_CONNECTED;
            } else {
                return FNCONNECTIONSTATE_NOTCONNECTED;
            }
        }//else{...} - has actually responded
    } //GetConnectionState()

    public static boolean FromNative_hasNetworkConnection(){
        // Delegates to the activity's own network check.
        if (mActivity.hasNetworkConnection()) return true;
        else return false;
    }

    /**
     * Handles only RC_SIGN_IN results and returns true for them; any other request code returns
     * false so the activity can route it elsewhere.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.d(TAG, "GPlusLogin onActivityResult() resultCode = " + resultCode + " requestCode " + requestCode + "\n");

        mConnectionWasCancelled = false;
        showGPSstatus();
        // A RESULT_OK still needs the account pulled from the intent; an ApiException there leads
        // to onDisconnected, and the result is marked ready either way.
        if ((requestCode == RC_SIGN_IN) && (resultCode == Activity.RESULT_OK)) {
            Log.d(TAG, "Signed in google client");

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully.
                onConnected(account);
            } catch (ApiException e) {
                Log.d(TAG, "Google login exception has occured :- " + e.getMessage());
                onDisconnected();
            }
            mConnectionResultReady = true;
            return true;
        } // RC_SIGN_IN

        // Cancelling also counts as a finished result, so native polling stops waiting and sees
        // NOTCONNECTED.
        if ((requestCode == RC_SIGN_IN) && (resultCode == Activity.RESULT_CANCELED)) {
            Log.d(TAG, "User has CANCELED connection to GPS!\n");
            mConnectionResultReady = true;
            mConnectionWasCancelled = true;
            return true;
        } // RC_SIGN_IN

        // onActivityResult(): We have a problem resolving a connection / data
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "Connection Resolve has FAILED with resultCode = " + resultCode + " nothing more we can do, so finalize and set result");
            mConnectionResultReady = true;
            return true;
        }
        return false;
    }  // onActivityResult()

    /**
     * Builds both Games clients for the account; requires setActivity to have run, since mActivity
     * is passed straight through.
     */
    public static void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected callback");
        achievementsClient = Games.getAchievementsClient(mActivity, googleSignInAccount);
        gamesClient = Games.getGamesClient(mActivity, googleSignInAccount);

        //NB this is the TOP level content of the GameActivity
        gamesClient.setViewForPopups(mActivity.findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        mConnectionResultReady = true;
        mConnectionWasCancelled = false;
        showGPSstatus();
        return;
    }// onConnected()

    /**
     * Clears both clients, so getSnapshotsClient returns null until the next onConnected; the
     * ready flag is left as is.
     */
    public static void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        achievementsClient = null;
        gamesClient = null;
        return;
    }// onDisconnected()


    public static void onResume() {
        Log.d(TAG, "onResume()");
        // Requires the constructor to have created signInClient.
        signInSilently();
        return;
    } // onResume()

    // Button Handlers...
    public static void onShow() {

        Log.d(TAG, "onShow");
        // Does nothing when no account is signed in; the achievements screen is opened
        // asynchronously once its intent is ready.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);

        if (account != null) {
            android.util.Log.d(TAG, "onShow()...");

            Games.getAchievementsClient(mActivity, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    mActivity.startActivityForResult(intent, RC_UNUSED);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    logError("There was an issue communicating with achievements: " + e.getMessage());
                }
            });
        }
        return;
    } // onShow()


    public static void onStart() {
        android.util.Log.d(TAG, "onStart() - entry");
         // Both flags are reset before the sign-in screen opens, so FromNative_GetConnectionState
         // reports AWAITINGRESULT until onActivityResult answers.
         mConnectionWasCancelled = false;
        mConnectionResultReady = false;

        mActivity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        showGPSstatus();
        return;
    }

    public static void onStop() {
        android.util.Log.d(TAG, "onStop()");
        // Signs out only when an account exists; achievementsClient and gamesClient keep their
        // values.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (account != null) {
            signInClient.signOut();
        }
        return;
    }

    /**
     * Id indexes myIds; an Id past its end is only logged.
     */
    public static void onUnlock(int Id) {

        // Play Games achievement IDs by index; "xxx" entries are unused slots
        String[] myIds = {
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQAA",
                "CgkIyanivLITEAIQAQ",
                "CgkIyanivLITEAIQAg",
                "CgkIyanivLITEAIQAw",
                "CgkIyanivLITEAIQBA",
                "CgkIyanivLITEAIQBQ",
                "CgkIyanivLITEAIQBg",
                "CgkIyanivLITEAIQBw",
                "CgkIyanivLITEAIQCA",
                "CgkIyanivLITEAIQCQ",
                "CgkIyanivLITEAIQCg",
                "CgkIyanivLITEAIQCw",
                "CgkIyanivLITEAIQDA",
                "CgkIyanivLITEAIQDQ",
                "CgkIyanivLITEAIQDg",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQDw",
                "CgkIyanivLITEAIQEA",
                "CgkIyanivLITEAIQEQ",
                "CgkIyanivLITEAIQEg",
                "CgkIyanivLITEAIQEw",
                "CgkIyanivLITEAIQFA",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQFQ",
                "CgkIyanivLITEAIQFg",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQFw",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQGA",
                "CgkIyanivLITEAIQGQ",
                "CgkIyanivLITEAIQGg",
                "CgkIyanivLITEAIQGw",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQHA",
                "CgkIyanivLITEAIQHQ",
                "xxxxxxxxxxxxxxxxxx",
                "CgkIyanivLITEAIQHg",
                };

        // Index 0 and every entry starting with "xxx" are only logged as invalid; any index from
        // 45, the array length, up is logged as out of range.
        if (Id >= myIds.length) {
            android.util.Log.e(TAG, "Achievement out of range " + Id);
            return;
        }
        String id = myIds[Id];
        if(id.startsWith("xxx"))
        {
            android.util.Log.w(TAG, "Can't unlock Invalid achievement: id = " + Id);
        }else{
            android.util.Log.d(TAG, "unlockAchievement index=" + Id + ",ID=" + id);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            if (account != null) {
                try {
                    android.util.Log.d(TAG, "onUnlock()...unlocking achievement.." + id);
                    // unlock returns without waiting for the server; the catch only sees
                    // exceptions thrown while the request is made.
                    Games.getAchievementsClient(mActivity, account).unlock(id);
                } catch (Exception e) {
                    android.util.Log.d(TAG, "onUnlock() setViewForPopups() exception has occured :- " + e.getMessage());
                }
            } else {
                android.util.Log.w(TAG, "Can't unlock achievement: " + Id + " , not connected");
            }
        } //if id starts with xxx
        return;
    } // onUnlock()

    // GPS methods


    public static void setActivity(GameActivity activity) {
        mActivity = activity;
    }

    public static void setPopUpView(View view) {
        mPopupView = view;
    }

    /**
     * Logs nothing until the constructor has created signInClient.
     */
    public static void showGPSstatus() {
        if (signInClient != null) {
            Log.d(TAG, "mGoogleSignInClient.isSignedIn() " + (GoogleSignIn.getLastSignedInAccount(mActivity) != null));
            Log.d(TAG, "mAchievementsClient exists " + (achievementsClient != null));
        }
    }


    private static void signInSilently() {
        Log.d(TAG, "signInSilently()");
        // The listener is bound to the activity, so it runs on the main thread.
        signInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            // onConnected already marks the result ready; a failure clears the
                            // clients but leaves the ready flag as it was.
                            onConnected(task.getResult());
                            mConnectionResultReady = true;
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Every value is stored in static fields, so a later instance replaces the activity, popup
     * view and sign-in client used by all static methods.
     */
    public GPlusLogin(Context context, GameActivity activity, View rootView) {
        // DEFAULT_GAMES_SIGN_IN requests the sign-in scope the Games clients need.
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        setActivity(activity);
        setPopUpView(rootView);
    }

} // END GPlusLogin.java
