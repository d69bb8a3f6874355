package com.wb.goog.lbbg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.synotra.LEGOgame.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * Starts GameActivity as the system would, with the asset packs installed or not.
 */
public class Game {
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs the packs where the store stand-in puts them, holding the given files. */
	public static void installPacks(String... files) throws Exception {
		for (String pack : BuildConfig.NAME_ASSETS) {
			new File(context().getFilesDir(), "assetpacks/" + pack + "/assets").mkdirs();
		}
		for (String file : files) {
			File target = new File(context().getFilesDir(), "assetpacks/" + BuildConfig.NAME_ASSETS[BuildConfig.NAME_ASSETS.length - 1] + "/assets/" + file);
			java.nio.file.Files.write(target.toPath(), new byte[1024]);
		}
	}

	public static ActivityController<GameActivity> launch(Intent intent) {
		Engine.reset();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		idle();
		return controller;
	}

	/** With the packs installed and no update published, the launch reaches startGame. */
	public static GameActivity start() throws Exception {
		installPacks();
		return launch(new Intent(context(), GameActivity.class)).get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run on, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity's content view: the game's GL view once startGame has run. */
	public static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
