/*
 * Robolectric tests of GameGLSurfaceView, its renderer and its nested ConfigChooser. Engine
 * shadows the natives, so each test reads back what reached the engine. Touch events are built by
 * touch, and gamepad input by gamepad, stick and key. systemReports raises the platform's
 * device-listener messages through reflection, so the view's device listener fires as it would on
 * a device. Other tests cover the back button, the render loop's pacing and its one services
 * check, and how ConfigChooser picks from the configs FakeEgl lists.
 */
package com.synotra.LEGOgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.input.InputManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wb.goog.lbbg.Game;
import com.wb.goog.lbbg.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GameGLSurfaceViewTest {

	private static GameGLSurfaceView glView(GameActivity activity) {
		return (GameGLSurfaceView) Game.content(activity);
	}

	// Each row is a pointer id, x, y and pressure; the event comes from the touchscreen with
	// device id 0.
	private static MotionEvent touch(int action, float[][] pointers) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = (int) pointers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][1];
			coords[i].y = pointers[i][2];
			coords[i].pressure = pointers[i][3];
		}
		return MotionEvent.obtain(0, 0, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void touchesReachTheEngineWithPointerIdsPositionsAndPressure() throws Exception {
		GameGLSurfaceView view = glView(Game.start());
		float[] first = {0, 10, 20, 0.5f};
		float[] second = {3, 30, 40, 0.25f};
		Engine.reset();

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][] {first}));
		// The pointer index 1 in the action's index bits makes the second pointer, id 3, the one
		// going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][] {first, second}));
		// With no index bits, pointer index 0, id 0, is the one lifting.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, new float[][] {first, second}));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, new float[][] {second}));
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, new float[][] {second}));

		// Trace: the first down starts a gesture. A pointer down logs that pointer's down before a
		// move for every pointer. A pointer up logs the moves before that pointer's up. The last
		// up ends the gesture, and cancel cancels all.
		assertEquals(Arrays.asList(
				"gestureStart 0 10.0 20.0 0.5",
				"down 3 30.0 40.0 0.25", "move 0 10.0 20.0 0.5", "move 3 30.0 40.0 0.25",
				"move 0 10.0 20.0 0.5", "move 3 30.0 40.0 0.25", "up 0 10.0 20.0 0.5",
				"gestureEnd 3 30.0 40.0 0.25",
				"cancelAll"), Engine.calls);
	}

	/** The system tells its input device listeners, as InputManager does when a device changes. */
	private static void systemReports(int message, int deviceId) {
		// InputManagerGlobal and its message method are not public, so reflection calls them with
		// the message and device id.
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(InputManager.class.getClassLoader(), "android.hardware.input.InputManagerGlobal"), "getInstance");
		ReflectionHelpers.callInstanceMethod(global, "sendMessageToInputDeviceListenersLocked",
				ClassParameter.from(int.class, message), ClassParameter.from(int.class, deviceId));
		// Runs the listener callbacks posted to the main looper, so the view has reacted before
		// the test goes on.
		Game.idle();
	}

	private static InputDevice gamepad(int id) {
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed("pad");
		// ShadowInputDevice gives a device without this id and sources, so both are set directly
		// on its fields.
		ReflectionHelpers.setField(device, "mId", id);
		ReflectionHelpers.setField(device, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
		for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y}) {
			// Adds X, Y and both hat axes on the joystick source, each ranging from -1 to 1, with
			// the last three values 0.1, 0 and 0.
			ReflectionHelpers.callInstanceMethod(device, "addMotionRange", ClassParameter.from(int.class, axis),
					ClassParameter.from(int.class, InputDevice.SOURCE_JOYSTICK), ClassParameter.from(float.class, -1f),
					ClassParameter.from(float.class, 1f), ClassParameter.from(float.class, 0.1f),
					ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f));
		}
		return device;
	}

	private static MotionEvent stick(int deviceId, float x, float y, float hatX, float hatY) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		coords.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
		coords.setAxisValue(MotionEvent.AXIS_HAT_Y, hatY);
		// The device id ties the stick event to the pad, and the joystick source marks it as stick
		// input rather than touch.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	private static KeyEvent key(int action, int keyCode, int deviceId) {
		return new KeyEvent(0, 0, action, keyCode, 0, 0, deviceId, 0);
	}

	@Test
	public void aSelectedGamepadSendsButtonsSticksAndHatAsControllerData() throws Exception {
		GameActivity activity = Game.start();
		GameGLSurfaceView view = glView(activity);
		InputManager inputManager = (InputManager) activity.getSystemService(InputManager.class);
		org.robolectric.Shadows.shadowOf(inputManager).addInputDevice(gamepad(7));
		Engine.reset();

		// Message 1 for pad 7 selects it as controller 0, logged with no buttons and centred axes.
		systemReports(1, 7);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7)));
		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 7)));
		assertTrue(view.onGenericMotionEvent(stick(7, 0.5f, -0.75f, 1f, -1f)));
		systemReports(2, 7);

		// Trace: button A down gives buttons 16, and up gives 0. The hat at (1, -1) shows as
		// buttons 6, while the stick's 0.5 and -0.75 pass through unchanged. Message 2 makes the
		// engine see controller -1.
		assertEquals(Arrays.asList(
				"controller 0 0 0.0 0.0",
				"controller 0 16 0.0 0.0",
				"controller 0 0 0.0 0.0",
				"controller 0 6 0.5 -0.75",
				"controller -1 0 0.0 0.0"), Engine.callsStartingWith("controller"));

		Engine.reset();
		// With the pad gone, its key is no longer handled and nothing reaches the engine.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 7)));
		assertTrue(Engine.callsStartingWith("controller").isEmpty());
	}

	@Test
	public void aGamepadPresentWhenTheSurfaceChangesIsPicked() throws Exception {
		GameActivity activity = Game.start();
		org.robolectric.Shadows.shadowOf((InputManager) activity.getSystemService(InputManager.class)).addInputDevice(gamepad(9));
		Engine.reset();

		((GLSurfaceView.Renderer) glView(activity).renderer).onSurfaceChanged(null, 1080, 2400);

		// For 1080 by 2400, resize logs 2400 then 1080. A pad already present when the surface
		// changes is picked as controller 0, with no device message needed.
		assertEquals(Arrays.asList("resize 2400 1080", "controller 0 0 0.0 0.0"), Engine.calls);
		systemReports(2, 9);
	}

	@Test
	public void theEngineDecidesWhetherBackLeavesTheGame() throws Exception {
		GameActivity activity = Game.start();

		// With false the activity stays open; with true it finishes. The engine is asked on both
		// presses.
		Engine.backButtonAnswer = false;
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		Engine.backButtonAnswer = true;
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(2, Engine.callsStartingWith("back").size());
	}

	@Test
	public void theRenderLoopInitsRendersWithFocusChecksServicesOnceAndKeepsThirtyFramesASecond() throws Exception {
		GameActivity activity = Game.start();
		GameGLSurfaceView view = glView(activity);
		GLSurfaceView.Renderer renderer = view.renderer;
		// frameCount and servicesChecked are static on the renderer class, so each is reset here
		// before the frames are counted.
		ReflectionHelpers.setStaticField(renderer.getClass(), "frameCount", 0);
		ReflectionHelpers.setStaticField(renderer.getClass(), "servicesChecked", false);
		// The dialog count is taken first because the shown-dialog list may already hold dialogs,
		// and only one new dialog is expected.
		int dialogs = ShadowDialog.getShownDialogs().size();
		Engine.reset();

		renderer.onSurfaceCreated(null, null);
		// onSurfaceCreated hands nativeInit the activity and nothing else reaches the engine.
		assertEquals(Arrays.asList("init true"), Engine.calls);

		view.onWindowFocusChanged(false);
		// Without window focus, a draw renders nothing.
		renderer.onDrawFrame(null);
		assertTrue(Engine.callsStartingWith("render").isEmpty());

		view.onWindowFocusChanged(true);
		long start = SystemClock.uptimeMillis();
		for (int frame = 2; frame <= 31; frame++) {
			renderer.onDrawFrame(null);
		}
		long elapsed = SystemClock.uptimeMillis() - start;
		assertEquals(30, Engine.callsStartingWith("render").size());
		// At thirty frames a second each period is 33,333,333 ns, so 30 draws should span about
		// 1000 ms; the bounds allow 50 ms either way.
		assertTrue("30 frames took " + elapsed + " ms", elapsed >= 950 && elapsed <= 1050);

		// The check ran once, on the frame after the 21st, and showed the services error dialog.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	/** An EGL config with its red, green, blue, alpha, depth and stencil sizes, then any caveat. */
	private static class Config8 extends EGLConfig {
		/**
		 * Indexes 0 to 5 follow ATTRIBUTES, so index 4 is the depth; an optional seventh value is
		 * the caveat.
		 */
		final int[] sizes;

		Config8(int... sizes) {
			this.sizes = sizes;
		}
	}

	/**
	 * An EGL that lists the configs with at least the depth that is asked for. A proxy would load
	 * EGL10's own implementation, which needs the device's natives.
	 */
	private static class FakeEgl implements EGL10 {
		/**
		 * The order matches Config8's sizes, so sizes[i] answers the attribute ATTRIBUTES[i].
		 */
		private static final int[] ATTRIBUTES = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE, EGL_CONFIG_CAVEAT};
		private final Config8[] configs;

		FakeEgl(Config8... configs) {
			this.configs = configs;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
			int depth = 0;
			// The spec is read as attribute and value pairs. Stopping before the last entry keeps
			// the lone terminator from being read as an attribute.
			for (int i = 0; i < spec.length - 1; i += 2) {
				if (spec[i] == EGL_DEPTH_SIZE) depth = spec[i + 1];
			}
			count[0] = 0;
			for (Config8 config : configs) {
				// Only depth filters the list; colours, stencil and caveat are left for the
				// chooser to judge.
				if (config.sizes[4] >= depth) {
					// With a null out array only the count is filled, so a caller may first ask
					// how many configs match and then fetch them.
					if (out != null) out[count[0]] = config;
					count[0]++;
				}
			}
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			// A config without a seventh value has caveat EGL_NONE; any other attribute not listed
			// reads 0.
			value[0] = attribute == EGL_CONFIG_CAVEAT ? EGL_NONE : 0;
			for (int i = 0; i < ((Config8) config).sizes.length; i++) {
				if (ATTRIBUTES[i] == attribute) value[0] = ((Config8) config).sizes[i];
			}
			return true;
		}

		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object o) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int w) { return null; }
		public EGLDisplay eglGetDisplay(Object o) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object o) { return false; }
	}

	@Test
	public void theConfigChooserTakesTheExact8888AcceleratedMatchAndFallsBackTo16BitDepth() throws Exception {
		// ConfigChooser is a nested class loaded by name, and its constructor takes six ints, here
		// 8, 8, 8, 8, 24 and 8.
		Class<?> chooserClass = ReflectionHelpers.loadClass(GameGLSurfaceView.class.getClassLoader(), GameGLSurfaceView.class.getName() + "$ConfigChooser");
		ClassParameter<?>[] sizes = {ClassParameter.from(int.class, 8), ClassParameter.from(int.class, 8), ClassParameter.from(int.class, 8),
				ClassParameter.from(int.class, 8), ClassParameter.from(int.class, 24), ClassParameter.from(int.class, 8)};

		GLSurfaceView.EGLConfigChooser chooser = (GLSurfaceView.EGLConfigChooser) ReflectionHelpers.callConstructor(chooserClass, sizes);
		Config8 exact = new Config8(8, 8, 8, 8, 24, 8);
		// Of three configs with 24-bit depth, the 5-6-5 one fails on colour and the exact one
		// marked EGL_SLOW_CONFIG is passed over. The exact config without a caveat is the one
		// picked.
		assertSame(exact, chooser.chooseConfig(new FakeEgl(new Config8(5, 6, 5, 0, 24, 8), new Config8(8, 8, 8, 8, 24, 8, EGL10.EGL_SLOW_CONFIG), exact), null));

		chooser = (GLSurfaceView.EGLConfigChooser) ReflectionHelpers.callConstructor(chooserClass, sizes);
		Config8 fallback = new Config8(8, 8, 8, 8, 16, 8);
		// With depth 24 asked, FakeEgl lists none of these, so the pick comes at depth 16. The
		// config with stencil 0 loses to the one with stencil 8.
		assertSame(fallback, chooser.chooseConfig(new FakeEgl(new Config8(8, 8, 8, 8, 16, 0), fallback), null));

		chooser = (GLSurfaceView.EGLConfigChooser) ReflectionHelpers.callConstructor(chooserClass, sizes);
		// The only config has alpha 0, so no config is chosen and the chooser returns null.
		assertNull(chooser.chooseConfig(new FakeEgl(new Config8(8, 8, 8, 0, 16, 8)), null));
	}
}
