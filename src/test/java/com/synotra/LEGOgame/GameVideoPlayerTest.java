/*
 * Drives GameVideoPlayer's static movie playback inside a launched GameActivity whose GL renderer
 * has had its surface created. Each movie is started on a separate thread that plays the engine,
 * while the test fires the texture listener's callbacks and idles the main looper, so surface,
 * frame and UI work run in a fixed order. ShadowMediaPlayer gives every source a 10-second length.
 * The static fields mKCVideoTexture and mMediaPlayer are read by reflection to inspect the view
 * and the player. @After stops playback so this static state does not carry into the next test.
 */
package com.synotra.LEGOgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.synotra.LEGOgame.GameGLSurfaceView.GameVideoPlayer;
import com.wb.goog.lbbg.Game;
import com.wb.goog.lbbg.GameActivity;
import com.wb.goog.lbbg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GameVideoPlayerTest {
	private ActivityController<GameActivity> controller;
	private GameGLSurfaceView glView;
	private TextureView texture;

	@Before
	public void startTheGame() throws Exception {
		// Only intro.mp4 is written into the last asset pack, so it exists and missing.mp4 does
		// not.
		Game.installPacks("intro.mp4");
		controller = Game.launch(new Intent(Game.context(), GameActivity.class));
		glView = (GameGLSurfaceView) Game.content(controller.get());
		((GLSurfaceView.Renderer) glView.renderer).onSurfaceCreated(null, null);
		// Every data source reports 10000 ms of length and no preparation delay, so playback can
		// begin at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		texture = ReflectionHelpers.getStaticField(GameVideoPlayer.class, "mKCVideoTexture");
	}

	@After
	public void stopTheMovie() {
		GameVideoPlayer.stopMoviePlayback();
	}

	/**
	 * The engine starts the movie from its own thread; the system makes the texture's surface
	 * available. Answers whether no movie was started.
	 */
	private boolean start(String movie) throws Exception {
		// A one-element array lets the lambda write its result; it starts as true, so a thread
		// that never assigns still reads as not started.
		boolean[] notStarted = {true};
		Thread engine = new Thread(() -> notStarted[0] = GameVideoPlayer.startMoviePlayback(movie, false, ""));
		engine.start();
		// The surface is delivered at 1920 by 1080 while the engine thread is already running, as
		// the system would deliver it.
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
		// The looper is idled inside the loop because starting a movie posts work to the main
		// thread; the last idle after the join runs whatever it posted at the end.
		while (engine.isAlive()) {
			Game.idle();
			engine.join(5);
		}
		Game.idle();
		return notStarted[0];
	}

	private void play(String movie) throws Exception {
		assertFalse(start(movie));
		// Clears the engine call log, so later assertions see only what happened after the movie
		// started.
		Engine.reset();
	}

	private static MediaPlayer player() {
		return ReflectionHelpers.getStaticField(GameVideoPlayer.class, "mMediaPlayer");
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each call stands for one rendered video frame; fading and subtitle changes advance
			// only on these updates.
			texture.getSurfaceTextureListener().onSurfaceTextureUpdated(null);
		}
	}

	@Test
	public void aMovieFromAnInstalledPackPlaysFadesInWithTimedSubtitlesAndReportsItsPosition() throws Exception {
		// A movie that is in no pack does not start, and the GL view stays visible.
		assertTrue(start("missing.mp4"));
		assertEquals(View.VISIBLE, glView.getVisibility());
		GameVideoPlayer.setNewSubTitleInfo(2, 0.8f);
		GameVideoPlayer.addSubtitle("Hello", 1.0f, 2.0f);
		GameVideoPlayer.addSubtitle("Bye", 3.0f, 4.0f);

		play("intro.mp4");
		TextView subtitle = texture.getRootView().findViewById(R.id.videotext);
		assertTrue(player().isPlaying());
		// While a movie plays, the GL view is hidden behind it.
		assertEquals(View.GONE, glView.getVisibility());
		frames(1);
		// The texture starts fully transparent after one frame and reaches full alpha by frame 16,
		// so the fade-in finishes within those frames.
		assertEquals(0f, texture.getAlpha(), 0f);
		frames(15);
		assertEquals(1f, texture.getAlpha(), 0f);

		// Subtitle times are in seconds: at 1.5 s "Hello" (1.0 to 2.0) shows, at 2.5 s neither
		// does, and at 3.2 s "Bye" (3.0 to 4.0) shows, each seen after a frame update.
		Game.idleFor(1500);
		frames(1);
		assertEquals("Hello", subtitle.getText().toString());
		Game.idleFor(1000);
		frames(1);
		assertEquals("", subtitle.getText().toString());
		Game.idleFor(700);
		frames(1);
		assertEquals("Bye", subtitle.getText().toString());

		GameGLSurfaceView.GameVideoPlayer.setPlaybackAttributes(0.5f);
		GameVideoPlayer.videoTextureUpdate();
		// The first logged call is the position report, split into name, playing flag and position
		// in milliseconds.
		String[] report = Engine.calls.get(0).split(" ");
		assertEquals("movieInfo true", report[0] + " " + report[1]);
		// About 3200 ms have passed (1500 + 1000 + 700), with 100 ms of slack.
		assertEquals(3200, Integer.parseInt(report[2]), 100);
		// The 0.5 passed to setPlaybackAttributes shows up as the player's left volume.
		assertEquals(0.5f, shadowOf(player()).getLeftVolume(), 0f);
	}

	private void tap() {
		// A single ACTION_DOWN at (5, 5) counts as one tap on the texture view.
		texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	@Test
	public void twoTapsOrBackThenTheNextFrameStopTheMovie() throws Exception {
		play("intro.mp4");
		// The first tap leaves the movie playing; the second releases the player, reports
		// "movieInfo false 0" and shows the GL view again.
		tap();
		assertTrue(player().isPlaying());
		tap();
		assertNull(player());
		assertEquals("movieInfo false 0", Engine.calls.get(Engine.calls.size() - 1));
		assertEquals(View.VISIBLE, glView.getVisibility());

		play("intro.mp4");
		// Back alone does not stop the movie; it stops on the next frame update.
		controller.get().onBackPressed();
		assertTrue(player().isPlaying());
		frames(1);
		assertNull(player());
		assertEquals(View.VISIBLE, glView.getVisibility());
	}

	@Test
	public void pausingTheGamePausesTheMovieAndResumingPlaysItOn() throws Exception {
		play("intro.mp4");

		// Pausing the activity pauses the player; resuming plays it on and reports playing true at
		// position 0.
		controller.pause();
		assertFalse(player().isPlaying());
		controller.resume();

		assertTrue(player().isPlaying());
		assertTrue(Engine.calls.contains("movieInfo true 0"));
	}
}
