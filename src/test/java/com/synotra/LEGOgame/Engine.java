/*
 * Robolectric shadows that replace the native methods of Fusion and GameGLSurfaceView in tests, so
 * the Java side runs without the engine library. Each shadowed call appends one line, its name
 * followed by its arguments and separated by spaces, to the shared static calls list. Tests call
 * reset before the step they check, then compare calls, or the filtered list from
 * callsStartingWith. backButtonAnswer sets what the shadowed back-button call returns.
 */
package com.synotra.LEGOgame;

import android.app.Activity;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * What the engine was handed: the natives of Fusion and GameGLSurfaceView, each call logged as
 * its name and arguments.
 */
public class Engine {
	/**
	 * This list is static and shared by every test in the same JVM, which is why tests call reset
	 * before the step they check.
	 */
	public static final List<String> calls = new ArrayList<>();
	/**
	 * nativeBackButtonPressed returns this value; reset sets it back to false.
	 */
	public static boolean backButtonAnswer = false;

	/**
	 * log, callsStartingWith and reset all lock the class, so a call logged from another thread
	 * does not interleave with a read or a clear.
	 */
	static synchronized void log(Object... parts) {
		StringBuilder call = new StringBuilder();
		for (Object part : parts) {
			// A space goes in only once text is present. For example, log("down", 0, 10f, 20f,
			// 0.5f) gives "down 0 10.0 20.0 0.5"; floats always print with a decimal part.
			call.append(call.length() > 0 ? " " : "").append(part);
		}
		calls.add(call.toString());
	}

	/**
	 * Returns a new list, so the result a test holds is unchanged by a later reset or further
	 * logging.
	 */
	public static synchronized List<String> callsStartingWith(String prefix) {
		List<String> found = new ArrayList<>();
		for (String call : calls) {
			if (call.startsWith(prefix)) found.add(call);
		}
		return found;
	}

	public static synchronized void reset() {
		calls.clear();
		backButtonAnswer = false;
	}

	@Implements(Fusion.class)
	public static class FusionShadow {
		@Implementation protected static void nativeTouchEventDown(int i, float x, float y, float p) { log("down", i, x, y, p); }
		@Implementation protected static void nativeTouchEventUp(int i, float x, float y, float p) { log("up", i, x, y, p); }
		@Implementation protected static void nativeTouchEventMove(int i, float x, float y, float p) { log("move", i, x, y, p); }
		@Implementation protected static void nativeTouchEventCancelAll() { log("cancelAll"); }
		@Implementation protected static void nativeTouchEventGestureStart(int i, float x, float y, float p) { log("gestureStart", i, x, y, p); }
		@Implementation protected static void nativeTouchEventGestureEnd(int i, float x, float y, float p) { log("gestureEnd", i, x, y, p); }
		@Implementation protected static void nativeControllerSetData(int c, int buttons, float x, float y) { log("controller", c, buttons, x, y); }
		/**
		 * Logs only whether a manager was passed, as "assetManager true", rather than the object's
		 * text.
		 */
		@Implementation protected static void nativeInitializeAssetManager(AssetManager am) { log("assetManager", am != null); }
		@Implementation protected static void nativeSetDeviceStrings(String a, String m, String b, String n) { log("deviceStrings", a, m, b, n); }
		@Implementation protected static void nativeSetCachePath(String path) { log("cachePath", path); }
		@Implementation protected static void nativeSetSavePath(String path) { log("savePath", path); }
		/**
		 * Arrays.toString turns an array into text such as "[1, 2]", and a null array into "null".
		 */
		@Implementation protected static void nativeSetConsumedItems(int[] items) { log("consumed", java.util.Arrays.toString(items)); }
		@Implementation protected static void nativeSetCommandLine(String line) { log("commandLine", line); }
		@Implementation protected static void nativeSetAudioOutputBufferSize(int size) { log("audioBuffer", size); }
		@Implementation protected static void addAPKEntry(String zip, String name, long offset, long length) { log("apkEntry", zip, name, offset, length); }
		/**
		 * Records the call, then answers with backButtonAnswer, so a test decides whether back
		 * leaves the game.
		 */
		@Implementation protected static boolean nativeBackButtonPressed() { log("back"); return backButtonAnswer; }
		/**
		 * Always answers true.
		 */
		@Implementation protected static boolean nativeSetAlertDialogResponse(int response) { log("alertResponse", response); return true; }
	}

	@Implements(GameGLSurfaceView.class)
	public static class ViewShadow extends ShadowGLSurfaceView {
		/**
		 * Logged as "init true" when an activity is passed.
		 */
		@Implementation protected static void nativeInit(EGLConfig config, Activity activity) { log("init", activity != null); }
		@Implementation protected static void nativePause() { log("pause"); }
		@Implementation protected static void nativeRender() { log("render"); }
		/**
		 * Logs the arguments in the order they are passed, so a test can see which side the view
		 * sends first.
		 */
		@Implementation protected static void nativeResize(int width, int height) { log("resize", width, height); }
		@Implementation protected static void nativeResume() { log("resume"); }
		@Implementation protected static void nativeStart() { log("start"); }
		@Implementation protected static void nativeStop() { log("stop"); }
		@Implementation protected static void nativeUpdateMovieInfo(boolean playing, int position) { log("movieInfo", playing, position); }
		@Implementation protected static void nativeWindowFocusChanged(boolean hasFocus) { log("focus", hasFocus); }
	}
}
