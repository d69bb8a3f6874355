package com.wb.goog.lbbg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the program on this machine's host, as a device would: a fresh install launches
 * GameActivity, which downloads the asset packs from the stand-in store and restarts itself; the
 * host launches the restarted activity, which reaches the game. The app's log goes to stdout.
 * The README's start command runs it; the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		File store = Files.createTempDirectory("store").toFile();
		for (String pack : BuildConfig.NAME_ASSETS) {
			new File(store, pack).mkdirs();
			Files.write(new File(store, pack + "/" + pack + ".dat").toPath(), new byte[1 << 20]);
		}
		System.setProperty("store.packs.dir", store.getPath());

		GameActivity download = Robolectric.buildActivity(GameActivity.class, new Intent(Game.context(), GameActivity.class)).setup().get();
		Game.idleFor(1000);

		Intent restart = shadowOf(download).getNextStartedActivity();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, restart).setup().get();
		Game.idle();

		System.out.println("GameActivity " + game.getLifecycle().getCurrentState() + ", content: " + Game.content(game).getClass().getName());
	}
}
