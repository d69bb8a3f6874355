/*
 * Tests GameActivity's lifecycle forwarding, its alert and input dialogs and its storage
 * permission flow, each on an activity launched with the packs installed. Engine calls are read
 * from Engine's call log and dialogs through Robolectric's dialog shadows. The main looper is
 * idled after each click so the posted answers reach the engine and the content view. Destroy runs
 * under ExitTrap, which refuses System.exit and returns its status.
 */
package com.wb.goog.lbbg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.synotra.LEGOgame.Engine;
import com.wb.goog.ExitTrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GameActivityTest {

	@Test
	public void theLifecycleReachesTheEngineAndDestroyEndsTheProcess() throws Exception {
		Game.installPacks();
		ActivityController<GameActivity> controller = Game.launch(new Intent(Game.context(), GameActivity.class));
		// The launch's own start is not logged as a start call.
		assertFalse(Engine.calls.contains("start"));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Clearing the log leaves only the calls made by the lifecycle steps below.
		Engine.reset();

		controller.pause().stop().start().resume();

		// Each lifecycle step is forwarded once, in order, under its own name.
		assertEquals(Arrays.asList("pause", "stop", "start", "resume"), Engine.calls);
		// Each resume runs the services check, whose error dialog shows here.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

		// Destroying the activity exits the process with status 0; ExitTrap refuses the exit, so
		// the test goes on and gets the status.
		assertEquals(0, ExitTrap.statusOf(() -> controller.pause().stop().destroy()));
	}

	@Test
	public void theAlertDialogAnswersItsButtonsAndHidesTheGameMeanwhile() throws Exception {
		GameActivity activity = Game.start();
		// 0 means no button is pressed: the dialog is cancelled instead.
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0};
		for (int button : buttons) {
			activity.ShowAlertDialog("T", "M", "OK", "Cancel", true);
			// While a dialog is up the game's content view is hidden, and it shows again once the
			// answer is handled.
			assertEquals(View.GONE, Game.content(activity).getVisibility());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (button == 0) dialog.cancel(); else dialog.getButton(button).performClick();
			Game.idle();
			assertEquals(View.VISIBLE, Game.content(activity).getVisibility());
		}
		// Positive and cancel both answer 0, and negative answers 1.
		assertEquals(Arrays.asList("alertResponse 0", "alertResponse 1", "alertResponse 0"), Engine.callsStartingWith("alertResponse"));

		// An empty negative label hides that button.
		activity.ShowAlertDialog("T", "M", "OK", "", false);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void theInputDialogTakesDigitsOnlyAndKeepsThemForOkOnly() throws Exception {
		GameActivity activity = Game.start();
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
		String[] kept = {"42", ""};
		for (int i = 0; i < buttons.length; i++) {
			activity.ShowInputDialog("T", "M", "OK", "Cancel");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText text = (EditText) shadowOf(dialog).getView();
			text.requestFocus();
			// Of the keys 4, A, 2 and period, only the digits are taken, so the field holds "42".
			for (int key : new int[] {KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD}) {
				text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			}
			assertEquals("42", text.getText().toString());
			dialog.getButton(buttons[i]).performClick();
			Game.idle();
			// The typed text is kept only for OK; after Cancel GetInputDialogText is empty.
			assertEquals(kept[i], activity.GetInputDialogText());
		}
		// OK answers 0 and Cancel 1, the same codes as the alert dialog.
		assertEquals(Arrays.asList("alertResponse 0", "alertResponse 1"), Engine.callsStartingWith("alertResponse"));
		assertEquals(View.VISIBLE, Game.content(activity).getVisibility());
	}

	@Test
	public void storagePermissionsAreExplainedRequestedAndTheirResultKept() throws Exception {
		GameActivity activity = Game.start();
		String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

		// Without the permissions, the allow_access explanation shows first, and the completed
		// state stays 0 until a result comes in.
		activity.obtainAccessPermissions(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.allow_access), shadowOf(dialog).getMessage().toString());
		assertEquals(0, GameActivity.getPermissionsCompletedState());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// OK on the explanation requests both storage permissions with request code 21001.
		assertEquals(21001, request.requestCode);
		assertArrayEquals(storage, request.requestedPermissions);

		// Granted needs every permission granted: one denial gives false, yet the state becomes 1
		// for a completed request.
		activity.onRequestPermissionsResult(21001, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertFalse(GameActivity.getPermissionGranted());
		assertEquals(1, GameActivity.getPermissionsCompletedState());
		activity.onRequestPermissionsResult(21001, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(GameActivity.getPermissionGranted());

		// With both permissions already held, the state stays at 1.
		shadowOf(activity.getApplication()).grantPermissions(storage);
		activity.obtainAccessPermissions(true);
		assertEquals(1, GameActivity.getPermissionsCompletedState());

		// The settings intent opens the app's details page, addressed as package: followed by the
		// package name.
		GameActivity.launchPermissionsSettings(activity);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.wb.goog.lbbg", settings.getDataString());
	}
}
