/*
 * Covers GameActivity's first-run path: downloading the asset packs into the files directory
 * behind a progress screen and then restarting, and offering an in-app update before the game
 * starts. The store's contents come from system properties that the tests set and @After clears.
 * store.packs.dir points to a temporary folder of pack directories, and store.version.code
 * publishes a version. Each test builds the activity, lets the main looper run through virtual
 * time, then reads the screen text, the started intents and the engine call log. Reaching the game
 * means the content view is a GameGLSurfaceView.
 */
package com.wb.goog.lbbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.play.core.appupdate.StandInAppUpdateManager;
import com.synotra.LEGOgame.Engine;
import com.synotra.LEGOgame.GameGLSurfaceView;
import com.synotra.LEGOgame.util.HelpInAppUpdates;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class DownloadAndUpdateTest {

	@After
	public void clearStore() {
		// System properties are global to the JVM, so both are cleared after every test.
		System.clearProperty("store.packs.dir");
		System.clearProperty("store.version.code");
	}

	/** The store's folder, holding each named pack with one file of the given size. */
	private static void storeHolds(String[] packs, int... sizes) throws Exception {
		// A fresh temporary folder on each call, so packs from earlier tests never show up.
		File store = Files.createTempDirectory("store").toFile();
		for (int i = 0; i < packs.length; i++) {
			File pack = new File(store, packs[i]);
			pack.mkdirs();
			// Each pack holds one zero-filled data.bin of the size at the same index, so sizes
			// needs at least as many entries as packs.
			Files.write(new File(pack, "data.bin").toPath(), new byte[sizes[i]]);
		}
		System.setProperty("store.packs.dir", store.getPath());
	}

	private static ActivityController<GameActivity> create() {
		Engine.reset();
		// setup() runs the activity through create, start and resume, so it checks its packs right
		// away.
		return Robolectric.buildActivity(GameActivity.class, new Intent(Game.context(), GameActivity.class)).setup();
	}

	private static boolean inGame(Activity activity) {
		return Game.content(activity) instanceof GameGLSurfaceView;
	}

	@Test
	public void aFreshStartDownloadsThePacksShowingProgressThenRestartsIntoTheGame() throws Exception {
		// 3 << 20 and 1 << 20 are 3 MiB and 1 MiB, 4 MiB in all, matching the (4/4) shown at the
		// end.
		storeHolds(BuildConfig.NAME_ASSETS, 3 << 20, 1 << 20);
		GameActivity activity = create().get();
		assertTrue(activity.findViewById(R.id.layoutDownload).isShown());

		Game.idleFor(1000);

		assertEquals("100% (4/4)", ((TextView) activity.findViewById(R.id.progressValue)).getText().toString());
		// When done, the activity finishes and restarts itself without entering the game; the
		// relaunched activity finds the packs and reaches the GL view.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
		assertFalse(inGame(activity));
		assertTrue(inGame(Game.launch(restart).get()));
	}

	@Test
	public void resultsOnTheDownloadScreenPassTheUpdateHelperAndTheDownloadGoesOn() throws Exception {
		// The update helper's static instance and GameActivity.activity are cleared, so this
		// launch builds both anew.
		ReflectionHelpers.setStaticField(HelpInAppUpdates.class, "instance", null);
		GameActivity.activity = null;
		storeHolds(BuildConfig.NAME_ASSETS, 1024, 1024);
		GameActivity activity = create().get();

		// Results with request codes 0 and 4242 arriving during the download are each logged as
		// not handled, and the download still finishes.
		shadowOf(activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
		shadowOf(activity).callOnActivityResult(4242, Activity.RESULT_OK, null);
		assertEquals(2, ShadowLog.getLogsForTag(GameActivity.TAG).stream()
				.filter(log -> log.msg.equals("onActivityResult not handled")).count());

		Game.idleFor(1000);
		assertTrue(inGame(Game.launch(shadowOf(activity).getNextStartedActivity()).get()));
	}

	@Test
	public void aPackThatTheStoreLacksShowsTheStateAndTheGameDoesNotStart() throws Exception {
		// The store holds only the first pack, so the second cannot be fetched.
		storeHolds(new String[] {BuildConfig.NAME_ASSETS[0]}, 1024);
		GameActivity activity = create().get();

		Game.idleFor(1000);

		// The failure shows as text, the activity stays open and no savePath call reached the
		// engine, so the game never started.
		assertEquals("Bad license key", ((TextView) activity.findViewById(R.id.progressValue)).getText().toString());
		assertFalse(activity.isFinishing());
		assertTrue(Engine.callsStartingWith("savePath").isEmpty());
	}

	@Test
	public void destroyingTheActivityStopsTheDownload() throws Exception {
		storeHolds(BuildConfig.NAME_ASSETS, 1024, 1024);
		ActivityController<GameActivity> controller = create();

		// Destroying the activity before any looper time passes leaves no pack folder written and
		// no restart started.
		controller.pause().stop().destroy();
		Game.idleFor(1000);

		assertFalse(new File(Game.context().getFilesDir(), "assetpacks/" + BuildConfig.NAME_ASSETS[0]).exists());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** The store publishes version 2; the update flow starts for a result. */
	private static ShadowActivity.IntentForResult updateOffered(GameActivity activity) {
		// The update flow starts for a result with the Play Core update action, and the game waits
		// for that result.
		ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.play.core.appupdate.UPDATE", flow.intent.getAction());
		assertFalse(inGame(activity));
		return flow;
	}

	@Test
	public void aDeclinedUpdateStartsTheGameOnce() throws Exception {
		Game.installPacks();
		// Publishing version code 2 makes the launch offer an update.
		System.setProperty("store.version.code", "2");
		GameActivity activity = Game.launch(new Intent(Game.context(), GameActivity.class)).get();
		ShadowActivity.IntentForResult flow = updateOffered(activity);

		// Cancelling the flow starts the game, and the single savePath call shows it started only
		// once.
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
		Game.idle();

		assertTrue(inGame(activity));
		assertEquals(1, Engine.callsStartingWith("savePath").size());
	}

	@Test
	public void anAcceptedUpdateShowsItsProgressAndIsCompletedWhenDownloaded() throws Exception {
		Game.installPacks();
		System.setProperty("store.version.code", "2");
		GameActivity activity = Game.launch(new Intent(Game.context(), GameActivity.class)).get();
		ShadowActivity.IntentForResult flow = updateOffered(activity);
		TextView text = activity.findViewById(R.id.progressValue);

		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
		StandInAppUpdateManager.acceptUpdate(4096);
		Game.idle();
		Game.idleFor(200);

		// At 200 ms the update stands at 50% in white text; 100 ms later it is at 75% and the text
		// is black.
		assertEquals("Update progress: 50%", text.getText().toString());
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		Game.idleFor(100);
		assertEquals("Update progress: 75%", text.getText().toString());
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertFalse(StandInAppUpdateManager.isUpdateCompleted());

		// Another 200 ms finishes the download and the update is completed, still without entering
		// the game.
		Game.idleFor(200);
		assertTrue(StandInAppUpdateManager.isUpdateCompleted());
		assertFalse(inGame(activity));
	}
}
