/*
 * Checks how GameActivity reads device and window state after Game.start has launched it with the
 * packs installed. The checks cover the display cutout and safe area, the locale's country,
 * external music, network type, API level, immersive UI flags, shutdown, and the ACTION_VIEW
 * intents for its links. Most device state is set through Robolectric shadows. The cutout is set
 * by pushing a new InsetsState into the view root's insets controller by reflection, then idling
 * the main looper so the change reaches the activity.
 */
package com.wb.goog.lbbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.View;

import com.synotra.LEGOgame.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class DeviceAndWindowTest {

	@Test
	public void theNotchAndSafeAreaFollowTheDisplayCutout() throws Exception {
		// An 80 by 90 pixel notch at the top edge, matched by the 90-pixel top inset given below.
		Rect notch = new Rect(500, 0, 580, 90);
		GameActivity activity = Game.start();
		// Before any cutout is reported, the display counts as having no notch.
		assertFalse(GameActivity.isNotchDisplay());
		// The window manager reports the cutout in the window's insets state.
		Object insetsController = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "getInsetsController");
		// The copy constructor with true copies the controller's current state, so only the cutout
		// differs.
		InsetsState state = new InsetsState(ReflectionHelpers.callInstanceMethod(insetsController, "getState"), true);
		state.setDisplayCutout(new DisplayCutout(Insets.of(0, 90, 0, 0), null, notch, null, null));
		ReflectionHelpers.callInstanceMethod(insetsController, "onStateChanged", ClassParameter.from(InsetsState.class, state));
		Game.idle();

		// The safe area holds the cutout's insets as left, top, right and bottom, here only the
		// 90-pixel top.
		assertEquals(new RectF(0, 90, 0, 0), GameActivity.GetSafeArea());
		assertEquals(Collections.singletonList(notch), GameActivity.GetNotchesCoordinates());
		assertTrue(GameActivity.isNotchDisplay());
	}

	@Test
	public void countryMusicNetworkAndApiLevelFollowTheDevice() throws Exception {
		GameActivity activity = Game.start();
		Locale locale = Locale.getDefault();
		// getCountryCode follows the default locale's country; the old default is put back so
		// later tests keep it.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("DE", GameActivity.getCountryCode());
		Locale.setDefault(locale);

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(true);
		assertTrue(GameActivity.isExternalMusicActive());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts as a network connection and Ethernet does not, although both report
		// CONNECTED.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET}) {
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(type == ConnectivityManager.TYPE_WIFI, activity.hasNetworkConnection());
		}
		assertEquals(35, GameActivity.getAPILevel());
	}

	@Test
	public void focusMakesTheWindowImmersiveAndShutdownFinishes() throws Exception {
		GameActivity activity = Game.start();
		View decor = activity.getWindow().getDecorView();

		activity.onWindowFocusChanged(true);
		// With focus the decor view carries exactly getFlagForUi(); after losing focus the same
		// flags stay, except SYSTEM_UI_FLAG_HIDE_NAVIGATION.
		assertEquals(GameActivity.getFlagForUi(), decor.getSystemUiVisibility());
		activity.onWindowFocusChanged(false);
		assertEquals(GameActivity.getFlagForUi() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());

		activity.shutdownApp();
		// shutdownApp finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOpenTheirAddresses() throws Exception {
		GameActivity activity = Game.start();

		GameActivity.OpenMail();
		GameActivity.OpenPrivacyPolicy();
		GameActivity.OpenTermsOfServices();
		GameActivity.OpenImpressum();

		// The last one started comes first.
		for (String address : new String[] {"https://support.publisher.example/hc/de/requests/new/", "https://policies.publisher.example/terms/en-us",
				"https://policies.publisher.example/privacy/children", "mailto:support@publisher.example"}) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Each link opens as an ACTION_VIEW intent whose data string is the address, matched
			// here from OpenImpressum back to OpenMail.
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(address, intent.getDataString());
		}
	}
}
