/*
 * Robolectric tests of GPlusLogin's sign-in, achievements, network check and cloud-save answers,
 * driven through its FromNative_ entry points while Engine shadows the natives. Each test launches
 * a GameActivity after Game.installPacks and signs the static sign-in client out. signIn plays the
 * engine's start call and then the sign-in screen's reply. The tests check the connection state
 * numbers, the popup view and gravity, which achievement ids reach AchievementsClient, silent
 * sign-in on resume, and the fixed save-game answers.
 */
package com.synotra.LEGOgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.wb.goog.lbbg.Game;
import com.wb.goog.lbbg.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GPlusLoginTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	// The account that the sign-in screen hands back in the tests that sign in.
	private final GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("player@example.com", "com.google"));

	@Before
	public void startTheGame() throws Exception {
		Game.installPacks();
		controller = Game.launch(new Intent(Game.context(), GameActivity.class));
		activity = controller.get();
		// signInClient is static, so signing out here keeps one test's account from carrying into
		// the next.
		GPlusLogin.signInClient.signOut();
	}

	/** The engine starts the sign-in; the sign-in screen answers. */
	private void signIn(int resultCode, Intent answer) {
		// FromNative_OnStart must open the sign-in screen for a result. The next started activity
		// is that screen, with request code 9001, and the state reads 0 while it is open.
		GPlusLogin.FromNative_OnStart();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, screen.requestCode);
		assertEquals(0, GPlusLogin.FromNative_GetConnectionState());
		// Delivers the screen's answer to the activity; Game.idle then runs the work it posted.
		shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
		Game.idle();
	}

	@Test
	public void signingInConnectsAndACancelOrAMissingAccountDoesNot() {
		signIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
		// An OK answer that carries an account gives state 2 and a connection. Popups then go on
		// the activity's content view at the top centre.
		assertEquals(2, GPlusLogin.FromNative_GetConnectionState());
		assertTrue(GPlusLogin.FromNative_IsGPlusConnected());
		assertSame(activity.findViewById(android.R.id.content), GPlusLogin.gamesClient.getViewForPopups());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, GPlusLogin.gamesClient.getGravityForPopups());

		// FromNative_OnStop drops the connection.
		GPlusLogin.FromNative_OnStop();
		assertFalse(GPlusLogin.FromNative_IsGPlusConnected());

		// A cancelled screen gives state 3.
		signIn(Activity.RESULT_CANCELED, null);
		assertEquals(3, GPlusLogin.FromNative_GetConnectionState());

		// An OK answer without EXTRA_ACCOUNT also gives state 3.
		signIn(Activity.RESULT_OK, new Intent());
		assertEquals(3, GPlusLogin.FromNative_GetConnectionState());
	}

	@Test
	public void achievementsUnlockAndShowOnlyForUsedSlotsWhileSignedIn() {
		signIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
		// As after a restart: the account is cached, and no client is made until onConnected runs.
		GPlusLogin.onDisconnected();

		// Three unlocks while signed in, yet the final check finds one id, which the next test
		// also gets from slot 1. So slots 16 and 45 unlock nothing.
		GPlusLogin.FromNative_OnUnlock(1);
		GPlusLogin.FromNative_OnUnlock(16);
		GPlusLogin.FromNative_OnUnlock(45);
		GPlusLogin.FromNative_OnShow();
		Game.idle();
		// FromNative_OnShow opens the achievements screen with request code 9002.
		assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// After OnStop, neither the unlock of slot 2 nor the show call reaches the client: the
		// list still holds one id and no screen is started.
		GPlusLogin.FromNative_OnStop();
		GPlusLogin.FromNative_OnUnlock(2);
		GPlusLogin.FromNative_OnShow();
		Game.idle();

		assertEquals(Collections.singletonList("CgkIyanivLITEAIQAA"), AchievementsClient.getUnlocked(account));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void resumingTheGameSignsInSilentlyWithAStoredAccountAndClearsTheClientsWithout() {
		GoogleSignInAccount returning = GoogleSignInAccount.fromAccount(new Account("returning@example.com", "com.google"));
		signIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, returning));
		// A second sign-in whose answer has no account clears achievementsClient, while the first
		// account stays remembered for the resume below.
		signIn(Activity.RESULT_OK, new Intent());
		assertNull(GPlusLogin.achievementsClient);

		// A full stop, start and resume signs in silently with the remembered account and makes
		// achievementsClient again, so slot 1 unlocks for that account.
		controller.pause().stop().start().resume();
		Game.idle();
		assertNotNull(GPlusLogin.achievementsClient);
		GPlusLogin.FromNative_OnUnlock(1);
		assertEquals(Collections.singletonList("CgkIyanivLITEAIQAA"), AchievementsClient.getUnlocked(returning));

		GPlusLogin.FromNative_OnStop();
		// Once OnStop has run, a pause and resume leave both clients null.
		controller.pause().resume();
		Game.idle();
		assertNull(GPlusLogin.achievementsClient);
		assertNull(GPlusLogin.gamesClient);
	}

	@Test
	public void theNetworkCheckFollowsTheConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network makes the check true, and a null active network makes it
		// false.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(GPlusLogin.FromNative_hasNetworkConnection());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(GPlusLogin.FromNative_hasNetworkConnection());
	}

	@Test
	public void cloudSavesAnswerNotAvailable() {
		// Write, Read and Check all answer 1 for this slot and buffer, and the timestamp is "?".
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(GPlusLogin.FromNative_SaveGame_Write("slot", new byte[4], 4),
				GPlusLogin.FromNative_SaveGame_Read("slot", new byte[4], 4), GPlusLogin.FromNative_SaveGame_Check("slot")));
		assertEquals("?", GPlusLogin.FromNative_SaveGame_GetTimeStamp());
	}
}
