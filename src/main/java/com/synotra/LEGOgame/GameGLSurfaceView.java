/*
 * Hosts the native game in an OpenGL ES 2 surface. It picks an EGL config and context, forwards
 * lifecycle, touch, key and joystick events to native entry points, and calls nativeRender from
 * the GL thread while the window has focus. Controller input is held in static fields: a packed
 * bitmask in mDPadState plus two stick axes. Key and motion handlers update these fields and
 * controllerUpdateCallback pushes them to native code. The nested GameVideoPlayer shows movies in
 * a separate window holding a TextureView, with MediaPlayer playback, a fade-in, subtitles and a
 * counter of pending position reports that videoTextureUpdate hands to native code. setActivity
 * must run before the surface is created, because the renderer calls into mActivity from
 * onSurfaceCreated and on every frame.
 */
package com.synotra.LEGOgame;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.wb.goog.lbbg.BuildConfig;
import com.wb.goog.lbbg.DisplayCutoutHelper;
import com.wb.goog.lbbg.GameActivity;
import com.wb.goog.lbbg.R;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements InputDeviceListener so that controller add, change and remove callbacks from
 * mInputManager can select or drop the one tracked gamepad.
 */
public class GameGLSurfaceView extends GLSurfaceView implements InputManagerCompat.InputDeviceListener
{
	private static String TAG = "GAME-GameGLSurfaceView";
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_INPUT = false;

	/**
	 * Static so that the static methods of the nested Renderer can reach it. It is null until
	 * setActivity is called, and onSurfaceCreated and onDrawFrame dereference it.
	 */
	private static GameActivity mActivity;
	Renderer renderer;
	/**
	 * Set in onPause and cleared by whichever comes first of onResume with focus or a later focus
	 * gain. This makes the movie unpause once per pause.
	 */
	private boolean bPaused = false;

	// Our current input device used for collecting joystick data...
	private static InputDevice mCurrentInputDevice = null;
	/**
	 * -1 means no controller is selected. onKeyDown and onKeyUp only treat keys as controller
	 * input when this is not -1, and the device callbacks compare against it.
	 */
	private static int mCurrentDeviceId = -1;
	private static InputManagerCompat mInputManager = null;
	/**
	 * Written by onWindowFocusChanged on the UI thread and read by Renderer.onDrawFrame on the GL
	 * thread to skip rendering while unfocused.
	 */
	private static boolean bHasFocus = false;

	/**
	 * Bits 0 to 3 hold d-pad directions and bits 4 to 11 hold buttons, all packed into mDPadState.
	 * For example, holding left with A pressed gives 1 | 16 = 17.
	 */
	private static final int CONTROLLER_DPAD_STATE_LEFT = 1 << 0;
	private static final int CONTROLLER_DPAD_STATE_RIGHT = 1 << 1;
	private static final int CONTROLLER_DPAD_STATE_UP = 1 << 2;
	private static final int CONTROLLER_DPAD_STATE_DOWN = 1 << 3;

	private static final int CONTROLLER_BUTTON_A = 1 << 4;
	private static final int CONTROLLER_BUTTON_B = 1 << 5;
	private static final int CONTROLLER_BUTTON_X = 1 << 6;
	private static final int CONTROLLER_BUTTON_Y = 1 << 7;
	private static final int CONTROLLER_BUTTON_START = 1 << 8;
	private static final int CONTROLLER_BUTTON_BACK = 1 << 9;
	private static final int CONTROLLER_BUTTON_L1 = 1 << 10;
	private static final int CONTROLLER_BUTTON_R1 = 1 << 11;

	/**
	 * Combined d-pad and button bitmask sent to native code on every controller update. Key events
	 * and hat-axis motion both edit it.
	 */
	private static int mDPadState = 0;
	private static float mStickX = 0.0f;
	private static float mStickY = 0.0f;

	/**
	 * A hat axis must go beyond +0.5 or below -0.5 to count as a pressed direction. For example,
	 * 0.3 releases both directions on that axis.
	 */
	private static final float CONTROLLER_DPAD_THRESHOLD = .5f;


	public GameGLSurfaceView(Context context) {
		super(context);
		// Keeps the EGL context across pauses so that GL resources created by nativeInit survive
		// onPause and onResume.
		setPreserveEGLContextOnPause(true);
		// Default setup is a translucent surface with 8-bit RGBA, a 24-bit depth buffer and an
		// 8-bit stencil buffer.
		init(true, 24, 8);

		// The input manager is static, so each constructed view replaces it and registers itself
		// as the device listener.
		mInputManager = InputManagerCompat.Factory.getInputManager(this.getContext());
		Log.d(TAG, "pre registerInputDeviceListener()\n");
		mInputManager.registerInputDeviceListener(this, null);
		Log.d(TAG, "post registerInputDeviceListener()\n");
	}

	/**
	 * Unlike the single-argument constructor, this one leaves setPreserveEGLContextOnPause at its
	 * default.
	 */
	public GameGLSurfaceView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		init(translucent, depth, stencil);

		mInputManager = InputManagerCompat.Factory.getInputManager(this.getContext());
		Log.d(TAG, "pre registerInputDeviceListener()\n");
		mInputManager.registerInputDeviceListener(this, null);
		Log.d(TAG, "post registerInputDeviceListener()\n");
	}

	public static void Resize(int width, int height) {
		nativeResize(width, height);
	}

	private static void controllerUpdateCallback() {
		// Sends controller index 0 when a device is selected and -1 otherwise, followed by the
		// current bitmask and stick axes.
		Fusion.nativeControllerSetData(getControllerCount() != 0 ? 0 : -1, mDPadState, mStickX, mStickY);
	}

	/**
	 * Reads the current sample when historyPos is negative and otherwise the batched sample at
	 * that index. It returns 0 when the device has no range for the axis or the value lies inside
	 * the flat zone. For example, with flat 0.1, a value of 0.05 gives 0 and -0.3 gives -0.3.
	 */
	private static float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
		final InputDevice.MotionRange range =
			device.getMotionRange(axis, event.getSource());

		// A joystick at rest does not always report an absolute position of
		// (0,0). Use the getFlat() method to determine the range of values
		// bounding the joystick axis center.
		if (range != null) {
			final float flat = range.getFlat();
			final float value =
				historyPos < 0 ? event.getAxisValue(axis):
					event.getHistoricalAxisValue(axis, historyPos);

			// Ignore axis values that are within the 'flat' region of the
			// joystick axis center.
			if (Math.abs(value) > flat) {
				return value;
			}
		}
		return 0;
	}

	/**
	 * Only one device is ever tracked, so the result is 0 or 1.
	 */
	private static int getControllerCount() {
		int count = 0;

		if (mCurrentInputDevice != null) {
			count++;
		}

		return count;		
	}

	/**
	 * GLSurfaceView requires the context factory and config chooser to be set before setRenderer,
	 * which is why the renderer is created last.
	 */
	private void init(boolean translucent, int depth, int stencil) {
		if (translucent) {
			// The holder format must allow alpha when the translucent config with an 8-bit alpha
			// channel is requested.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextFactory(new ContextFactory());
		ConfigChooser config = null;
		if( translucent ) {
			// These channel sizes are the exact values ConfigChooser later demands from each
			// candidate config; depth and stencil are treated as minimums.
			config = new ConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			config = new ConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setEGLConfigChooser(config);
		renderer = new Renderer();
		setRenderer(renderer);
	}

	/**
	 * Implemented in native code. The static methods below only forward to them.
	 */
	private static native void nativeDone();
	private static native void nativeInit(EGLConfig config, Activity activity);
	private static native void nativeInitializeAssetManager(AssetManager assetManager);
	private static native void nativePause();
	private static native void nativeRender();
	private static native void nativeResize(int width, int height);
	private static native void nativeResume();
	private static native void nativeStart();
	private static native void nativeStop();
	private static native void nativeUpdateMovieInfo(boolean playing, int position);
	private static native void nativeWindowFocusChanged(boolean hasFocus);

	/**
	 * For each axis the left stick is read first. When that reading sits in the flat zone, the
	 * right stick axis (Z or RZ) is used instead. For example, AXIS_X at 0 and AXIS_Z at 0.7 give
	 * a horizontal value of 0.7.
	 */
	private void processJoystickInput(MotionEvent event, int historyPos) {
		if( mCurrentInputDevice != null ) 
		{
			// Calculate the horizontal distance to move by
			// using the input value from one of these physical controls:
			// the left control stick or the right control stick.
			float x = getCenteredAxis(event, mCurrentInputDevice,
					MotionEvent.AXIS_X, historyPos);
			if (x == 0) {
				x = getCenteredAxis(event, mCurrentInputDevice,
						MotionEvent.AXIS_Z, historyPos);
			}

			// Calculate the vertical distance to move by
			// using the input value from one of these physical controls:
			// the left control stick or the right control stick.
			float y = getCenteredAxis(event, mCurrentInputDevice,
					MotionEvent.AXIS_Y, historyPos);
			if (y == 0) {
				y = getCenteredAxis(event, mCurrentInputDevice,
						MotionEvent.AXIS_RZ, historyPos);
			}

			// Overwritten for every sample, so after a batch the values left behind come from the
			// current sample, which is processed last.
			mStickX = x;
			mStickY = y;

			// Check the d-pad and store state changes
			x = getCenteredAxis(event, mCurrentInputDevice, MotionEvent.AXIS_HAT_X, historyPos);
			if(x > CONTROLLER_DPAD_THRESHOLD)
			{
				mDPadState = (mDPadState | CONTROLLER_DPAD_STATE_RIGHT) & ~CONTROLLER_DPAD_STATE_LEFT;
			}
			else if(x < -CONTROLLER_DPAD_THRESHOLD)
			{
				mDPadState = (mDPadState | CONTROLLER_DPAD_STATE_LEFT) & ~CONTROLLER_DPAD_STATE_RIGHT;
			}
			else
			{
				mDPadState &= ~(CONTROLLER_DPAD_STATE_RIGHT|CONTROLLER_DPAD_STATE_LEFT);
			}

			// A positive hat Y counts as down and a negative one as up, the same way the vertical
			// stick axis reports.
			y = getCenteredAxis(event, mCurrentInputDevice, MotionEvent.AXIS_HAT_Y, historyPos);
			if(y > CONTROLLER_DPAD_THRESHOLD)
			{
				mDPadState = (mDPadState | CONTROLLER_DPAD_STATE_DOWN) & ~CONTROLLER_DPAD_STATE_UP;
			}
			else if(y < -CONTROLLER_DPAD_THRESHOLD)
			{
				mDPadState = (mDPadState | CONTROLLER_DPAD_STATE_UP) & ~CONTROLLER_DPAD_STATE_DOWN;
			}
			else
			{
				mDPadState &= ~(CONTROLLER_DPAD_STATE_DOWN|CONTROLLER_DPAD_STATE_UP);
			}
		}
	}

	/**
	 * Called on focus loss so that no d-pad bit or stick deflection stays held while the game is
	 * not receiving input. The selected device itself is kept.
	 */
	private static void resetInputDeviceState() {
		mDPadState = 0;
		mStickX = 0.0f;
		mStickY = 0.0f;	
	}

	public static void setActivity(GameActivity mActivity) {
		GameGLSurfaceView.mActivity = mActivity;
	}

	/**
	 * Scans every device the input manager reports. It keeps the first one whose sources include
	 * both the gamepad and joystick bits, but only when nothing is selected yet. It then tells
	 * native code that a controller is present. Called from onSurfaceChanged on the GL thread.
	 */
	private static void warmUpInputDevices() {

		InputDevice dev = null;
		Log.d(TAG,"Discovering Input Devices...\n");
		int[] allId = mInputManager.getInputDeviceIds();
		for (int id : allId) {
			dev = mInputManager.getInputDevice(id);

			// find the first gamepad, joystick device
			int sources = dev.getSources();

			// if it is a gamepad inbuilt
			if( ( sources & ( InputDevice.SOURCE_GAMEPAD) ) == ( InputDevice.SOURCE_GAMEPAD) 
			  ) {
				Log.d(TAG,"  Device is a GAMEPAD \n");
			}

			// if it is a joystick
			if( ( sources & ( InputDevice.SOURCE_JOYSTICK) ) == ( InputDevice.SOURCE_JOYSTICK)
			  ) {
				Log.d(TAG,"  Device is a JOYSTICK \n");
			}

			// A device must report both source bits. One with only a gamepad or only a joystick
			// source is logged as an alternative and skipped.
			if( ( sources & ( InputDevice.SOURCE_GAMEPAD) ) == ( InputDevice.SOURCE_GAMEPAD) &&
				( sources & ( InputDevice.SOURCE_JOYSTICK) ) == ( InputDevice.SOURCE_JOYSTICK)
			  ) 
			{
				Log.d(TAG,"Found Suitable Input Device Id = " + id + "\n");
				// An existing selection is kept, so repeated surface changes do not switch
				// controllers.
				if( mCurrentInputDevice == null ) {
					mCurrentInputDevice = dev;
					mCurrentDeviceId = id;
					Log.d(TAG, (String.format("warmUpInputDevices() GAMEPAD WITH JOYSTICK selected, mCurrentInputDevice = %s, mCurrentDeviceId = %s, sources = 0x%x", dev, id, sources)));
					Fusion.nativeControllerSetData(getControllerCount() != 0 ? 0 : -1, 0, 0, 0);

				}
			} else {
				Log.d(TAG, (String.format("warmUpInputDevices()  Alternative Input Device ( not a GAMEPAD or JOYSTICK ), sources = 0x%x", sources)));
			}
		}
		Log.d(TAG,"End of Input Device Discovery.\n");
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Check that the event came from a game controller

		mInputManager.onGenericMotionEvent(event);

		// Only ACTION_MOVE events from a gamepad or joystick source with a real device id are
		// treated as stick input. processGenericMotionEvent returns true for these, so they are
		// consumed; all other events go to the default handling.
		int mask = event.getSource() & InputDevice.SOURCE_GAMEPAD;
		if (((mask == InputDevice.SOURCE_GAMEPAD) ||
			(event.getSource() & InputDevice.SOURCE_JOYSTICK) ==
			InputDevice.SOURCE_JOYSTICK) &&
			event.getAction() == MotionEvent.ACTION_MOVE &&
			event.getDeviceId() != -1) {
			// Process all historical movement samples in the batch
			if (processGenericMotionEvent(event)) {
				return true;
			} else {
				return super.onGenericMotionEvent(event);
			}
		} else {
			return super.onGenericMotionEvent(event);
		}
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		InputDevice dev;
		int sources;

		try {
			Log.w(TAG, "onInputDeviceAdded() obtaining InputDevice and sources");
			dev = mInputManager.getInputDevice(deviceId);
			sources = dev.getSources();
			Log.w(TAG, String.format("onInputDeviceAdded() input devices sources = 0x%x", sources));
		} catch (Exception e) {
			Log.w(TAG, String.format("onInputDeviceAdded() EXCEPTION occured\n"));
			return;
		}

		if( ( sources & ( InputDevice.SOURCE_GAMEPAD) ) == ( InputDevice.SOURCE_GAMEPAD) &&
			( sources & ( InputDevice.SOURCE_JOYSTICK) ) == ( InputDevice.SOURCE_JOYSTICK) )
		{
			// The stored device comes from InputDevice.getDevice rather than from the object
			// mInputManager returned.
			mCurrentInputDevice = InputDevice.getDevice(deviceId);
			mCurrentDeviceId = deviceId;
			Fusion.nativeControllerSetData(getControllerCount() != 0 ? 0 : -1, 0, 0, 0);
			Log.w(TAG, String.format("onInputDeviceAdded() device id = %d\n", deviceId));
		} else {
			Log.w(TAG, String.format("onInputDeviceAdded() device IGNORED as it is not a JOYSTICK OR GAMEPAD!\n"));
		}

	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		InputDevice dev;
		int sources;

		try
		{
			Log.w(TAG, "onInputDeviceChanged() obtaining InputDevice and sources");
			dev = mInputManager.getInputDevice(deviceId);
			sources = dev.getSources();
			Log.w(TAG, String.format("onInputDeviceChanged() input devices sources = 0x%x", sources));
		} catch (Exception e) {
			Log.w(TAG, String.format("onInputDeviceChanged() EXCEPTION occured\n"));
			return;
		}

		if( mCurrentDeviceId != -1 && 
			deviceId == mCurrentDeviceId 
		  )
		{
			if( ( sources & ( InputDevice.SOURCE_GAMEPAD) ) == ( InputDevice.SOURCE_GAMEPAD) &&
				( sources & ( InputDevice.SOURCE_JOYSTICK) ) == ( InputDevice.SOURCE_JOYSTICK) )
			{
				mCurrentInputDevice = InputDevice.getDevice(deviceId);
				mCurrentDeviceId = deviceId;
				Log.w(TAG, String.format("onInputDeviceChanged() device id = %d\n", deviceId));
				Fusion.nativeControllerSetData(getControllerCount() != 0 ? 0 : -1, 0, 0, 0);
			} else {
				Log.w(TAG, "onInputDeviceChanged() the changed device is not a JOYSTICK OR GAMEPAD!\n");
			}
		} else {
			Log.w(TAG, String.format("onInputDeviceChanged() device id = %d IGNORED as it doesn't match the current device id %d!\n", deviceId, mCurrentDeviceId));
		}
	}

	@Override
	public void onInputDeviceRemoved (int deviceId) {

		// Removing the selected device clears the selection, so native code receives index -1 with
		// zeroed inputs. Other removals leave the selection alone.
		if( mCurrentDeviceId == deviceId ) {
			mCurrentInputDevice = null;
			mCurrentDeviceId = -1;
			Fusion.nativeControllerSetData(getControllerCount() != 0 ? 0 : -1, 0, 0, 0);
			Log.w(TAG, String.format("onInputDeviceRemoved() has removed currently selected device id = %d\n", deviceId));
		} else {
			Log.w(TAG, String.format("onInputDeviceRemoved() has kept device id = %d as it is not currently selected\n", deviceId));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Keys count as controller input only when the event has a device id and a controller is
		// selected. Otherwise, and for unmapped keys, the default view handling applies.
		if (event.getDeviceId() != -1 &&
			mCurrentDeviceId != -1 &&
			processOnKeyDown(keyCode, event)) {
			return true; // we processed the event
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getDeviceId() != -1 &&
			mCurrentDeviceId != -1 &&
			processOnKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		Log.w(TAG, "onPause()");
		super.onPause();
		nativePause();
		GameVideoPlayer.pausePlayback();
		bPaused = true;
	}
	
	@Override
	public void onResume() {
		// queueEvent runs resumeMediaPlayer on the GL thread. The movie is unpaused here only when
		// the window already has focus; otherwise onWindowFocusChanged does it once focus arrives.
		setVisibility(VISIBLE);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				GameVideoPlayer.resumeMediaPlayer();	
			}
		});	

		Log.v(TAG, "MOVIEDEBUG OnResume() surface is available = " + GameVideoPlayer.mKCVideoTexture.isAvailable() + ", surface = " 
				+ GameVideoPlayer.mKCVideoTexture.getSurfaceTexture());
		if( bHasFocus ) {
			Log.w(TAG, String.format("onResume() and we have focus, about to call GameVideoPlayer.unpausePlayback()\n"));
			bPaused = false;
			GameVideoPlayer.unpausePlayback();
		}
		// The input manager resumes before the GL thread so that device callbacks are live when
		// rendering restarts.
		mInputManager.onResume();		
		super.onResume();
		nativeResume();
	}

	public void onStart() {
		nativeStart();
	}

	public void onStop() {
		nativeStop();
	}

	/**
	 * Maps the masked action to native calls. The first finger starts a gesture and the last
	 * finger ends it. Extra fingers get Down and Up calls with all pointer positions sent as moves
	 * around them. Every touch is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int numberOfPointers = event.getPointerCount();
		int eventAction = event.getActionMasked();

		switch( eventAction ) {
		case MotionEvent.ACTION_MOVE:
			// One move call is sent per active pointer, identified by pointer id rather than
			// index, so ids stay stable as fingers come and go.
			for( int i = 0; i < numberOfPointers; ++i ) {
				Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Fusion.nativeTouchEventCancelAll();
			break;
		case MotionEvent.ACTION_DOWN:
			int eventI = event.getActionIndex();
			Fusion.nativeTouchEventGestureStart(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
			break;
		case MotionEvent.ACTION_UP:
			eventI = event.getActionIndex();
			Fusion.nativeTouchEventGestureEnd(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			eventI = event.getActionIndex();
			Fusion.nativeTouchEventDown(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
			for( int i = 0; i < numberOfPointers; ++i ) {
				Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
			}
			break;
		// Positions of every pointer, including the one leaving, are sent before the Up call. This
		// way native code has the final position of the lifted finger.
		case MotionEvent.ACTION_POINTER_UP:
			for( int i = 0; i < numberOfPointers; ++i ) {
				Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
			}
			eventI = event.getActionIndex();
			Fusion.nativeTouchEventUp(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
			break;
		}

		// Let the system know we processed this message.
		return true;
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		Log.w(TAG, "onVisibilityChanged() changedView =" + changedView + " visibility = " + visibility );
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.w(TAG, "onWindowFocusChanged() focus = " + hasFocus + " paused = " + bPaused );
		nativeWindowFocusChanged( hasFocus );

		// Stored before the unpause check. onDrawFrame on the GL thread reads the same flag to
		// decide whether to render.
		bHasFocus = hasFocus;
		if( hasFocus && bPaused ) {
			Log.w(TAG, "onWindowFocusChanged() has focus and was paused, about to call GameVideoPlayer.unpausePlayback()");
			bPaused = false;
			GameVideoPlayer.unpausePlayback();
		}

		if( hasFocus ) {
			mInputManager.onResume();
			this.setRenderMode(RENDERMODE_CONTINUOUSLY);						
		} else {
			mInputManager.onPause();
			resetInputDeviceState();
			this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		}
	}

	/**
	 * Applies batched samples oldest first, then the current sample at position -1. The final
	 * state is pushed to native code once per event. For example, a history size of 3 processes
	 * positions 0, 1, 2 and then -1.
	 */
	public boolean processGenericMotionEvent(MotionEvent event) {
		// Process the movements starting from the
		// earliest historical position in the batch
		final int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++) {
			// Process the event at historical position i
			processJoystickInput(event, i);
		}

		// Process the current movement sample in the batch (position -1)
		processJoystickInput(event, -1);

		controllerUpdateCallback();
		return true;
	}

	public boolean processOnKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeat events, with a repeat count above 0, return false so they fall through to
		// the default handling and never re-send state.
		if (event.getRepeatCount() == 0) {
			boolean eventProcessed = true;
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_UP:      mDPadState |= CONTROLLER_DPAD_STATE_UP; break;
				case KeyEvent.KEYCODE_DPAD_DOWN:    mDPadState |= CONTROLLER_DPAD_STATE_DOWN; break;
				case KeyEvent.KEYCODE_DPAD_LEFT:    mDPadState |= CONTROLLER_DPAD_STATE_LEFT; break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:   mDPadState |= CONTROLLER_DPAD_STATE_RIGHT; break;
				case KeyEvent.KEYCODE_BUTTON_A:     mDPadState |= CONTROLLER_BUTTON_A; break;
				case KeyEvent.KEYCODE_BUTTON_B:     mDPadState |= CONTROLLER_BUTTON_B; break;
				case KeyEvent.KEYCODE_BUTTON_X:     mDPadState |= CONTROLLER_BUTTON_X; break;
				case KeyEvent.KEYCODE_BUTTON_Y:     mDPadState |= CONTROLLER_BUTTON_Y; break;
				case KeyEvent.KEYCODE_BUTTON_START:    mDPadState |= CONTROLLER_BUTTON_START; break;
				// While a controller is selected and the event has a device id, the back key is
				// captured as the BACK bit and not passed to the default handling.
				case KeyEvent.KEYCODE_BACK:    mDPadState |= CONTROLLER_BUTTON_BACK; break;
				case KeyEvent.KEYCODE_BUTTON_L1:    mDPadState |= CONTROLLER_BUTTON_L1; break;
				case KeyEvent.KEYCODE_BUTTON_R1:    mDPadState |= CONTROLLER_BUTTON_R1; break;
				default:
									eventProcessed = false;
			}
			if (eventProcessed) 
			{
				showKeyCodeName(keyCode, "OnKeyDown ");
				controllerUpdateCallback();
			}
			return eventProcessed;
		}
		return false;
	}

	/**
	 * Has no repeat filter, because each release clears its bit only once in any case. Unmapped
	 * keys return false.
	 */
	public boolean processOnKeyUp(int keyCode, KeyEvent event) {
		boolean eventProcessed = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP:      mDPadState &= ~CONTROLLER_DPAD_STATE_UP; break;
			case KeyEvent.KEYCODE_DPAD_DOWN:    mDPadState &= ~CONTROLLER_DPAD_STATE_DOWN; break;
			case KeyEvent.KEYCODE_DPAD_LEFT:    mDPadState &= ~CONTROLLER_DPAD_STATE_LEFT; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:   mDPadState &= ~CONTROLLER_DPAD_STATE_RIGHT; break;
			case KeyEvent.KEYCODE_BUTTON_A:     mDPadState &= ~CONTROLLER_BUTTON_A; break;
			case KeyEvent.KEYCODE_BUTTON_B:     mDPadState &= ~CONTROLLER_BUTTON_B; break;
			case KeyEvent.KEYCODE_BUTTON_X:     mDPadState &= ~CONTROLLER_BUTTON_X; break;
			case KeyEvent.KEYCODE_BUTTON_Y:     mDPadState &= ~CONTROLLER_BUTTON_Y; break;
			case KeyEvent.KEYCODE_BUTTON_START:    mDPadState &= ~CONTROLLER_BUTTON_START; break;
			case KeyEvent.KEYCODE_BACK:    mDPadState &= ~CONTROLLER_BUTTON_BACK; break;
			case KeyEvent.KEYCODE_BUTTON_L1:    mDPadState &= ~CONTROLLER_BUTTON_L1; break;
			case KeyEvent.KEYCODE_BUTTON_R1:    mDPadState &= ~CONTROLLER_BUTTON_R1; break;
			default:
								eventProcessed = false;
		}
		if (eventProcessed) 
		{
			showKeyCodeName(keyCode, "OnKeyUp ");

			controllerUpdateCallback();
		}
		return eventProcessed;
	}

	public void showKeyCodeName(int keyCode, String p_prefix)
	{
	}

	/**
	 * The static methods forward requests to mActivity or GameVideoPlayer. The three overridden
	 * callbacks run on the GL thread created by GLSurfaceView.
	 */
	private static class Renderer implements GLSurfaceView.Renderer {
		public static String GetInputDialogText() {
			return mActivity.GetInputDialogText();
		}

		/**
		 * Always reports true, whatever the dialog result turns out to be.
		 */
		public static boolean ShowAlertDialog(String title, String message, String positiveText, String negativeText, boolean cancelable) {
			mActivity.ShowAlertDialog(title, message, positiveText, negativeText, cancelable);
			return true;

		}

		/**
		 * Returns an empty string at once rather than any text typed into the dialog.
		 */
		public static String ShowInputDialog(String title, String message, String positiveText, String negativeText) {
			mActivity.ShowInputDialog(title, message, positiveText, negativeText);
			return "";
		}

		public static void setMoviePlaybackAttributes(float volume) {
			GameVideoPlayer.setPlaybackAttributes(volume);
		}

		public static void shutdownApp() {
			mActivity.shutdownApp();
		}

		public static boolean startMoviePlayback(String movie, boolean looping, String subTitles) {
			return GameVideoPlayer.startMoviePlayback(movie, looping, subTitles);
		}

		public static void stopMoviePlayback() {
			GameVideoPlayer.stopMoviePlayback();
		}

		/**
		 * Counts calls to onDrawFrame. The Play services check runs once, on the first call where
		 * the count already exceeds 20, which is the 22nd frame.
		 */
		static int frameCount = 0;
		static boolean servicesChecked = false;

		@Override
		public void onDrawFrame(GL10 gl) {
			if(  !servicesChecked && frameCount > 20 ) {
				Log.d(TAG,"About to check Google Play Services are available...");

				if( mActivity.checkGooglePlayServicesAvailable() ) {
					Log.d(TAG,"Google Play Services are available!");										
				} else {
					Log.d(TAG,"Google Play Services are not available - probably not up-to-date. User is probably being to be asked to update!");
				}
				servicesChecked = true;
			}

			++frameCount;
			// A frame is drawn only when updatePermissionsAccess returns non-zero and the window
			// has focus. Each drawn frame is followed by Sync.sync(30).
			if( mActivity.updatePermissionsAccess(mActivity.getApplicationContext()) != 0 ) {
				if( bHasFocus ) {
					nativeRender();
					Sync.sync( 30 );
				}
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The larger side is always passed as the width. For example, a 1080x2340 surface is
			// reported as nativeResize(2340, 1080).
			if( width < height ) {
				int lowestOfWidthAndHeight = width;
				width = height;
				height = lowestOfWidthAndHeight;
			}
			nativeResize(width, height);

			// Runs the device scan on every surface change, so a controller connected before the
			// surface existed is picked up.
			warmUpInputDevices();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.d(TAG, "onSurfaceCreated");
			// nativeInit receives the config that ConfigChooser picked. The application context is
			// then handed to the video player, which later uses it for asset pack lookup and to
			// reach the window manager.
			nativeInit(config, mActivity);

			GameVideoPlayer.setContext(mActivity.getApplicationContext());
		}
	}

	/**
	 * Creates an OpenGL ES 2 context that shares no resources with another context, and destroys
	 * it on request.
	 */
	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay graphicsDisplay, EGLConfig config) {
			// The attribute list requests client version 2 and is terminated by EGL_NONE, as
			// eglCreateContext expects.
			int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			return egl.eglCreateContext(graphicsDisplay, config, EGL10.EGL_NO_CONTEXT, attrib_list);
		}

		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public void destroyContext(@NonNull EGL10 egl, EGLDisplay graphicsDisplay, EGLContext context) {
			egl.eglDestroyContext(graphicsDisplay, context);
		}
	}

	private static void checkEglError(String s, EGL10 egl) {
	}

	/**
	 * The fields hold the requested sizes. chooseConfig queries candidates from the fixed
	 * attribute lists and then filters them against these fields.
	 */
	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		protected int redSize;
		protected int greenSize;
		protected int blueSize;
		protected int alphaSize;
		protected int depthSize;
		protected int stencilSize;

		public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
			redSize = red;
			greenSize = green;
			blueSize = blue;
			alphaSize  = alpha;
			depthSize = depth;
			stencilSize = stencil;
		}

		private static int EGL_OPENGL_ES2_BIT = 0x0004;
		private static int[] s_configAttribs2 =
		{
			EGL10.EGL_RED_SIZE,        8,
			EGL10.EGL_GREEN_SIZE,      8,
			EGL10.EGL_BLUE_SIZE,       8,
			EGL10.EGL_ALPHA_SIZE,      8,
			EGL10.EGL_DEPTH_SIZE,     24,
			EGL10.EGL_STENCIL_SIZE,    8,
			EGL10.EGL_SURFACE_TYPE,    EGL10.EGL_WINDOW_BIT,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};

		// Fallback configuration with a 16-bit depth buffer
		private static int[] s_configAttribsTEGRA3 =
		{
			EGL10.EGL_RED_SIZE,        8,
			EGL10.EGL_GREEN_SIZE,      8,
			EGL10.EGL_BLUE_SIZE,       8,
			EGL10.EGL_ALPHA_SIZE,      8,
			EGL10.EGL_DEPTH_SIZE,     16,
			EGL10.EGL_STENCIL_SIZE,    8,
			EGL10.EGL_SURFACE_TYPE,    EGL10.EGL_WINDOW_BIT,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};

		/**
		 * A one-element out-array reused by every findConfigAttrib call, so each call overwrites
		 * the previous value.
		 */
		private int[] mValue = new int[1];
		/**
		 * Returns defaultValue when eglGetConfigAttrib fails, so callers choose what a failed
		 * query means.
		 */
		private int findConfigAttrib(@NonNull EGL10 egl, EGLDisplay graphicsDisplay, EGLConfig config, int attribute, int defaultValue) {
			if (egl.eglGetConfigAttrib(graphicsDisplay, config, attribute, mValue)) {
				return mValue[0];
			}
			return defaultValue;
		}

		private void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// Each entry pairs by index with the names array below, so the two arrays must keep
			// the same length and order.
			int[] attributes = {
					EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE,
					EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE,
					EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
					EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT,
					EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_MAX_PBUFFER_WIDTH,
					EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID,
					EGL10.EGL_NATIVE_VISUAL_TYPE, 0x3030, // EGL_PRESERVED_RESOURCES
					EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,
					EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE,
					EGL10.EGL_TRANSPARENT_RED_VALUE, EGL10.EGL_TRANSPARENT_GREEN_VALUE,
					EGL10.EGL_TRANSPARENT_BLUE_VALUE, 0x3039, // EGL_BIND_TO_TEXTURE_RGB
					0x303A, // EGL_BIND_TO_TEXTURE_RGBA
					0x303B, // EGL_MIN_SWAP_INTERVAL
					0x303C, // EGL_MAX_SWAP_INTERVAL
					EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
					0x3042 // EGL_CONFORMANT
			};
			String[] names = {
					"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE",
					"EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE",
					"EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
					"EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT",
					"EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
					"EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID",
					"EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES",
					"EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE",
					"EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE",
					"EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
					"EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
					"EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
					"EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE",
					"EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
					"EGL_CONFORMANT" };
			int[] value = new int[1];
			for (int i = 0; i < attributes.length; i++) {
				int attribute = attributes[i];
				String name = names[i];
				egl.eglGetConfigAttrib(display, config, attribute, value);
			}
		}

		private void printConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		}

		@Override
		public EGLConfig chooseConfig(@NonNull EGL10 egl, EGLDisplay graphicsDisplay) {
			int n = 0;
			EGLConfig[] configs = null;

			int numConfigs[] = new int[1];
			
			egl.eglChooseConfig(graphicsDisplay, s_configAttribs2, null, 0, numConfigs);
			n = numConfigs[0];

			if (n > 0)
			{
				// Attempt original configs which have 24-bit Depth Buffers

				configs = new EGLConfig[n];
				egl.eglChooseConfig(graphicsDisplay, s_configAttribs2, configs, n, numConfigs);
				Log.d(TAG, "EGL Config: Using Original Ideal configurations");
			}
			else
			{
				// If no 24-bit configs were found - then go for 16-bit depth buffer configs

				egl.eglChooseConfig(graphicsDisplay, s_configAttribsTEGRA3, null, 0, numConfigs);
				n = numConfigs[0];

				if (n <= 0)
				{
					throw new IllegalArgumentException("No configs match either configSpecs ");
				}

				configs = new EGLConfig[n];
				egl.eglChooseConfig(graphicsDisplay, s_configAttribsTEGRA3, configs, n, numConfigs);
				// Lowers the minimum depth so the filter accepts the fallback configs. Without it,
				// a 16-bit config fails the d >= depthSize test against the default 24.
				depthSize = 16;
				Log.d(TAG, "EGL Config: Falling back to 16-bit Depth buffer configurations");
			}

			printConfigs(egl, graphicsDisplay, configs);
			return chooseConfig(egl, graphicsDisplay, configs);
		}

		/**
		 * Returns the first config that meets the depth and stencil minimums, is not flagged slow,
		 * and matches the RGBA sizes exactly. Returns null when none qualifies. For example, with
		 * 8/8/8/8 requested, a config with d = 24, s = 8 and 8-bit channels is taken.
		 */
		public EGLConfig chooseConfig(@NonNull EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				// If the caveat query fails, the EGL_NONE default treats the config as
				// accelerated.
				boolean bHardwareAccelerated = findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NONE) != EGL10.EGL_SLOW_CONFIG;
				int eglConfigId = findConfigAttrib(egl, display, config, EGL10.EGL_CONFIG_ID, 0);

				if ((d >= depthSize && s >= stencilSize) && bHardwareAccelerated )
				{
					int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize) ) {
						Log.d(TAG, String.format("Final EGL chooseConfig() EGL_CONFIG_ID = %d, depth = %d, stencil = %d \n", eglConfigId, d, s));
						return config;
					}
				}
			}
			Log.w(TAG, "Failed to find a suitable EGL config");
			return null;
		}
	}

	// creates the video surface that we render our movies into

	public static class GameVideoPlayer
	{
		/**
		 * Separate from the outer class's mActivity and set through GameVideoPlayer.setActivity.
		 * It is used to post work to the UI thread and to read the display size.
		 */
		private static GameActivity mActivity;

		private static VideoRenderingThread mVideoRenderThread;
		private static TextureView mKCVideoTexture;
		/**
		 * Volatile because the texture listener writes it on the UI thread while enableVideoView
		 * polls it from the calling thread.
		 */
		private static volatile Surface mSurface;
		private static TextureView.SurfaceTextureListener mKCVideoSTListener;
		private static WindowManager.LayoutParams mKindleConnectVideoLp;
		private static FusionRelativeLayout mKindleConnectVideoContainer;
		private static IBinder mKindleConnectVideoWindow;
		private static boolean mKindleConnectVideoWindowAttached;
		private static WindowManager mWindowManager;
		private static Context mContext;
		private static Context mActivityContext;
		private static GLSurfaceView mGLView;

		private static MediaPlayer mMediaPlayer;
		private static boolean bMoviePlayerIsPaused = false;
		/**
		 * True only inside unpausePlayback while the player restarts. videoTextureUpdate checks it
		 * first to replay the last movie.
		 */
		private static boolean bMoviePlayerResume = false;
		private static boolean bMovieCompletion = false;
		private static boolean bMoviePlaying = false;
		private static boolean bMovieTestMode = false;
		private static boolean bFirstBoot = true;
		/**
		 * Starts true so that the first videoTextureUpdate that finds a player applies
		 * mAudioVolume.
		 */
		private static boolean bAudioVolumeDirty = true;
		private static String sLastMovieName;
		private static String sLastMoviesubName;
		private static boolean sLastMovieLooping;
		private static TextView mVideoTextView;
		private static TextView mVideoTextViewBackdrop;
		/**
		 * Pending position reports. Each new video frame and each stop adds one, each
		 * videoTextureUpdate consumes one, and pause and a successful start reset it to 0.
		 */
		private static int updateSurface = 0;

		/**
		 * mFadeUpVideo turns on the per-frame alpha ramp, and mVideoAlpha is its current value.
		 * The ramp starts below zero, so the first frames stay transparent.
		 */
		private static Boolean	mFadeUpVideo = false;
		private static float	mVideoAlpha = 0.0f;
		/**
		 * Set to 2 by a successful start. Each first-finger touch on the video decrements it, and
		 * reaching 0 stops the movie, so two taps skip.
		 */
		private static int		mMovieSkipCounter = 0;
		private static Boolean	mMovieSkipImmediately = false;

		private static float mAudioVolume = 1.0f;
		private static int fred;

		/* Holds all data relating to a subtitle */
		static class SubTitleData
		{
			public String subtitle;
			public float startTime;
			public float endTime;
			public Boolean  shown;
		}

		/**
		 * Subtitle table filled by addSubtitle. Entries are used only after mSubTitlesReady is
		 * true, and mSubTitlePlayIndex is the cursor updateSubTitles moves through it.
		 */
		private static Boolean mSubTitlesReady = false;
		private static SubTitleData[] mSubTitles = null;
		private static int mNumSubTitlesLimit = 0;
		private static int mNumSubTitlesPresent = 0;
		private static int mSubTitlePlayIndex = 0;
		private static Boolean mBlankSubTitle = true;
		/**
		 * Fraction of the video texture height used as the top padding of the subtitle text.
		 */
		private static float mSubTitleYPosMultiplier = 0.0f;
		private static Boolean mSubtitleDoPrepare = true;

		public static void setActivityContext(Context p_mActivityContext) {
			mActivityContext = p_mActivityContext;
		}

		/**
		 * Only sets a flag. The stop happens on the next video frame, inside
		 * onSurfaceTextureUpdated on the UI thread.
		 */
		public static void backButtonPressed() {
			mMovieSkipImmediately = true;
		}

		private static void checkGlError(String op)
		{
		}

		/**
		 * Releases any previous player before creating a new one, then attaches the completion and
		 * prepared listeners and the current surface.
		 */
		public static void createMediaPlayer()
		{
			if( mMediaPlayer != null ) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			prepareMediaPlayerResources();	
		}

		private static class KCSurfaceTextureListener implements TextureView.SurfaceTextureListener
		{
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
			{
				// Wrapping the new texture in a Surface ends the wait loop in enableVideoView and
				// gives prepareMediaPlayerResources a target.
				mSurface = new Surface(surfaceTexture);

				Log.d(TAG, "surfaceTextureAvailable " + surfaceTexture + " Surface for media player = " + mSurface + " width = " + width + ", height = " + height  );
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
			{
				Log.d(TAG, "surfaceTextureDestroyed " + surfaceTexture + " Surface for media player was = " + mSurface);
				// Clearing the surface makes the next enableVideoView wait for a fresh texture.
				// Returning true lets the TextureView release the SurfaceTexture itself.
				mSurface = null;
				return true;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
			{
				Log.d(TAG, "surfaceTextureSizeChanged to width = " + width + ", height = " + height );
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
			{
				// Runs once per decoded video frame. It drives the fade, the subtitle layout,
				// subtitle timing and deferred back-button skips.
				float finalAlpha = 0.0f;

				// Each new video frame queues one position report for videoTextureUpdate.
				updateSurface++;

				if( mFadeUpVideo )
				{
					// Alpha starts at -0.6 and rises 0.1 per frame, clamped to 0 while negative.
					// About six frames stay transparent before the picture fades up over roughly
					// ten more and the fade turns off at 1.0.
					mVideoAlpha += 0.1f;
					finalAlpha = mVideoAlpha;

					if( mVideoAlpha < 0.0f )
					{
						finalAlpha = 0.0f;
					}
					else if( mVideoAlpha >= 1.0f )
					{
						finalAlpha = 1.0f;
						mVideoAlpha = 1.0f;
						mFadeUpVideo = false;
					}

					mKCVideoTexture.setAlpha( finalAlpha );
				}

				if( mSubtitleDoPrepare )
				{
					// Padding is applied once per start or unpause, after mSubtitleDoPrepare is
					// set. For example, a texture height of 600 with multiplier 0.8 gives a top
					// padding of 480 pixels.
					int yOff = (int)( mKCVideoTexture.getHeight() * mSubTitleYPosMultiplier );

					mVideoTextView.setPadding( 0, yOff, 0, 0 );
					mVideoTextView.setText("");
					mVideoTextView.setShadowLayer( 5, 2, 2, 0xFF000000 );

					mSubtitleDoPrepare = false;
				}

				GameVideoPlayer.updateSubTitles();

				if( mMovieSkipImmediately )
				{
					mMovieSkipImmediately = false;
					GameVideoPlayer.stopMoviePlayback();
				}

			}

		}

		/**
		 * Builds a full-screen translucent application window from the video layout, wires the
		 * surface, touch and attach listeners, and adds it hidden. This must run before
		 * enableVideoView, disableVideoView or scaleToFitMaintainAspectRatio, which all use the
		 * views it stores.
		 */
		public static TextureView createVideoWindow(@NonNull Context context)
		{
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getRealMetrics( dm );

			mKCVideoSTListener = new KCSurfaceTextureListener();
			mKindleConnectVideoLp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);

			// From Android P on, the window may extend into the display cutout on the short edges.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				DisplayCutoutHelper.setLayoutInDisplayCutoutMode( mKindleConnectVideoLp, android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES );
			}

			mKindleConnectVideoLp.gravity = Gravity.FILL;
			mKindleConnectVideoLp.x = 0;
			mKindleConnectVideoLp.y = 0;
			// Hardware accelerated, laid out in the screen, lets outside touches through and never takes focus
			mKindleConnectVideoLp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			mKindleConnectVideoLp.setTitle("Game:Video");

			// Inflate a layout from a resource and add it to the window manager.
			mKindleConnectVideoContainer = (FusionRelativeLayout) View.inflate(context, R.layout.video,  null);
			// Records the window token and attachment state as the container is attached to or
			// detached from its window.
			mKindleConnectVideoContainer.mWindowListener = new FusionRelativeLayout.WindowListener() {
				@Override
				public void windowAttached(IBinder window)
				{
					Log.d(TAG, "video layout attached to " + window);

					mKindleConnectVideoWindow = window;
					mKindleConnectVideoWindowAttached = true;
				}

				@Override
				public void windowDetached()
				{
					mKindleConnectVideoWindow = null;
					mKindleConnectVideoWindowAttached = false;
					Log.d(TAG, "video layout dettached");
				}
			};

			mKCVideoTexture = mKindleConnectVideoContainer.findViewById(R.id.videotexture);
			mKCVideoTexture.setSurfaceTextureListener(mKCVideoSTListener);
			mKCVideoTexture.setOpaque(true);

			// Touches on the video are forwarded exactly as in onTouchEvent, and each first-finger
			// press also counts toward skipping the movie.
			mKCVideoTexture.setOnTouchListener( new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int numberOfPointers = event.getPointerCount();
					int eventAction = event.getActionMasked();

					switch( eventAction ) {
						case MotionEvent.ACTION_MOVE:
							for( int i = 0; i < numberOfPointers; ++i ) {
								Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							Fusion.nativeTouchEventCancelAll();
							break;
						case MotionEvent.ACTION_DOWN:
							int eventI = event.getActionIndex();
							Fusion.nativeTouchEventGestureStart(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));

							// Only ACTION_DOWN counts, so a multi-finger press counts as one tap.
							// The counter is clamped at 0 before stopping.
							mMovieSkipCounter--;
							if( mMovieSkipCounter <= 0 )
							{
								mMovieSkipCounter = 0;
								stopMoviePlayback();
							}
							break;
						case MotionEvent.ACTION_UP:
							eventI = event.getActionIndex();
							Fusion.nativeTouchEventGestureEnd(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							eventI = event.getActionIndex();
							Fusion.nativeTouchEventDown(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
							for( int i = 0; i < numberOfPointers; ++i ) {
								Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							for( int i = 0; i < numberOfPointers; ++i ) {
								Fusion.nativeTouchEventMove(event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
							}
							eventI = event.getActionIndex();
							Fusion.nativeTouchEventUp(event.getPointerId(eventI), event.getX(eventI), event.getY(eventI), event.getPressure(eventI));
							break;
					}

					// Let the system know we processed this message.
					return true;
				}
			});

			mVideoTextView = mKindleConnectVideoContainer.findViewById(R.id.videotext);
			mVideoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			mVideoTextView.setPadding( 0, 0, 0, 0);
			mVideoTextView.setText("");

			mVideoTextViewBackdrop = mKindleConnectVideoContainer.findViewById(R.id.videotextbackdrop);

			// Added with visibility GONE, so the window exists but shows nothing until
			// enableVideoView makes it visible.
			windowManager.addView(mKindleConnectVideoContainer, mKindleConnectVideoLp);
			mKindleConnectVideoContainer.setVisibility(View.GONE);
			return mKCVideoTexture;			
		}

		/**
		 * Runs on the UI thread. When all the needed views and context exist, it removes the
		 * container and adds it back to the window manager. It then hides the video and shows the
		 * GL view. An exception from the window manager is only logged, and the hide steps still
		 * run.
		 */
		public static void disableVideoView()
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("GAME-MOVIEDEBUG", String.format( " disableVideoView() has run on the UI thread\n" ));

					try {
						if( mContext != null && mKCVideoTexture != null && mKindleConnectVideoContainer != null && mKindleConnectVideoLp != null )
						{
							WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
							wm.removeView(mKindleConnectVideoContainer);
							wm.addView(mKindleConnectVideoContainer, mKindleConnectVideoLp);
						}
						Log.d("GAME-MOVIEDEBUG", String.format( " disableVideoView() OUT \n" ));
					} catch (Exception e) {
						Log.d("GAME-MOVIEDEBUG", String.format( " disableVideoView() EXCEPTION !!!!!!! \n" ));
					}

					mKCVideoTexture.setAlpha( 0.0f );
					mKindleConnectVideoContainer.setVisibility(View.GONE);
					mGLView.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * Sets the fade state before posting so that the first frame callback sees it. The UI
		 * thread then hides the GL view, shows the video window and sizes the texture. The caller
		 * blocks afterwards, polling every 10 ms until onSurfaceTextureAvailable has set mSurface.
		 */
		public static void enableVideoView() {
			mFadeUpVideo = true;
			mVideoAlpha = -0.6f;

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mKCVideoTexture.setAlpha( 0.0f );
					mGLView.setVisibility(View.GONE);
					mKindleConnectVideoContainer.setVisibility(View.VISIBLE);

					// The texture is sized for a fixed 720x408 source, whatever the movie's real
					// resolution.
					scaleToFitMaintainAspectRatio( 720, 408 );
				}
			});

			// Wait until the video texture has a surface
			while( mSurface == null )
			{
				try
				{
					Thread.sleep( 10 );
					Log.v(TAG, "MOVIEDEBUG GLsurface is selected  = " + mGLView.isSelected() + ", isLayoutRequested = " + mGLView.isLayoutRequested() );
					Log.v(TAG, "MOVIEDEBUG surface   is available = " + mKCVideoTexture.isAvailable() + ", surface = " + mKCVideoTexture.getSurfaceTexture() );
				}
				catch(InterruptedException ex) { }
			}
		}

		/**
		 * getCurrentPosition reports milliseconds, so 12500 becomes 12.5. An IllegalStateException
		 * yields 0.
		 */
		public static float getPlaybackPosition() {
			// Returns the video playback position in seconds, or zero if no
			// video is currently playing.
			float position = 0.f;

			if ( bMoviePlaying && mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				try {
					position = mMediaPlayer.getCurrentPosition();
				} catch (IllegalStateException e) {
					position = 0;
				}
				position /= 1000.0f;
			}

			return position;
		}

		/**
		 * Acts only on a playing player. Resetting updateSurface drops position reports queued
		 * before the pause.
		 */
		public static void pausePlayback() {
			if( mMediaPlayer != null && mMediaPlayer.isPlaying() ) {
				mMediaPlayer.pause();
				bMoviePlayerIsPaused = true;
				updateSurface = 0;
			}
		}

		public static void prepareMediaPlayerResources() {
			if( mMediaPlayer == null ) {
				return;
			}
			// On completion, marks the movie finished and not paused, stops it and tells native
			// code that no movie is playing.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaplayer) {
					bMovieCompletion = true;
					bMoviePlayerIsPaused = false;
					stopMoviePlayback();
					nativeUpdateMovieInfo(false, 0);
				}
			});

			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaplayer) {

					mediaplayer.start();
				}
			});

			// The surface must already exist. startMoviePlayback calls enableVideoView, which
			// waits for it, before createMediaPlayer.
			if( mSurface != null ) {
				mMediaPlayer.setSurface( mSurface );
			} else {
				Log.v(TAG, "OH DEAR!!! No surface is available for mMediaPlayer.setSurface()");
			}
		}

		public static void removeVideoWindow(@NonNull Context context)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mKindleConnectVideoContainer);
		}

		public static void resumeMediaPlayer() {
			if( bFirstBoot) {
				bFirstBoot = false;
			}
		}

		/**
		 * Letterboxes the texture inside the real display size. For example, a 2340x1080 screen
		 * and a 720x408 video (ratio about 1.76, below the screen's 2.17) take the else branch:
		 * width 1905, height 1080, left margin 217, top margin 0.
		 */
		public static void scaleToFitMaintainAspectRatio(int videoWidth, int videoHeight) {

			// Get the size of the display
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			Point outPoint = new Point();
			display.getRealSize( outPoint );
			int windowWidth  = outPoint.x;
			int windowHeight = outPoint.y;

			// Calculate aspect ratios.  Remember to cast one of the values to float so that we do not use int division.
			float videoAspectRatio  =  videoWidth / (float)videoHeight;
			float windowAspectRatio = windowWidth / (float)windowHeight;

			// Get the layout params of the view, you will need to set the width, height and margins manually.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mKCVideoTexture.getLayoutParams();

			if ( videoAspectRatio > windowAspectRatio ) {
				// The video will fill the window horizontally, scale the height to maintain aspect ratio.
				mlp.width  = windowWidth;
				mlp.height = (int)(windowWidth/videoAspectRatio);
			} else {
				// The video will fill the window vertically, scale the width to maintain aspect ratio.
				mlp.width  = (int)(windowHeight*videoAspectRatio);
				mlp.height = windowHeight;
			}

			// Center the view vertically and horizontally
			if( ( mlp.topMargin = (windowHeight-mlp.height)/2 ) < 0 ) mlp.topMargin = 0;
			if( ( mlp.leftMargin = (windowWidth-mlp.width)/2 ) < 0 ) mlp.leftMargin = 0;

			// Set the layout parameters.
			mKCVideoTexture.setLayoutParams(mlp);

			Log.d(TAG,"scaleToFitMaintainAspectRatio() video="+videoWidth+"x"+videoHeight+" newView="+mlp.width+"x"+mlp.height);

			// The subtitle text is 3.5 percent of the scaled video height, about 37.8 pixels for a
			// 1080-pixel-high video.
			mVideoTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, mlp.height*0.035f );

			ViewGroup.MarginLayoutParams Text_lp = (ViewGroup.MarginLayoutParams)mVideoTextViewBackdrop.getLayoutParams();
			// The black backdrop starts at the window height minus the top margin, spans the full
			// width, and is as tall as the space the video leaves unused.
			int textYoffset = windowHeight - mlp.topMargin;
			Text_lp.setMargins( 0, textYoffset, 0, 0 );
			Text_lp.width = windowWidth;
			Text_lp.height = windowHeight - mlp.height;
			mVideoTextViewBackdrop.setLayoutParams( Text_lp );
			mVideoTextViewBackdrop.setBackgroundColor( 0xFF000000 );

			Log.d(TAG,"scaleToFitMaintainAspectRatio() Text_lp.width,height="+Text_lp.width+","+Text_lp.height);
			Log.d(TAG,"scaleToFitMaintainAspectRatio() textYoffset="+textYoffset);
			Log.d(TAG,"scaleToFitMaintainAspectRatio() screenSize="+outPoint);
		}

		public static void setActivity(GameActivity mActivity) {
			GameVideoPlayer.mActivity = mActivity;
		}

		public static void setContext(@NonNull Context context) {
			mContext = context;
		}

		public static void setGLView(GLSurfaceView glView) {
			mGLView = glView;
		}

		/**
		 * The 500 slots are allocated on the first call and reused afterwards. numSubTitles is how
		 * many addSubtitle calls must arrive before subtitles become ready.
		 */
		public static void setNewSubTitleInfo( int numSubTitles,  float yPosMultiplier ) {

			// Calling this resets the counts, the ready flag and the cursor; earlier entries are
			// overwritten by the next addSubtitle calls.
			if( mSubTitles == null )
			{
				mSubTitles = new SubTitleData[500];
				for( int i = 0; i < 500; ++i ) {
					mSubTitles[i] = new SubTitleData();
				}
			}

			mNumSubTitlesLimit = numSubTitles;
			mNumSubTitlesPresent = 0;
			mSubTitlesReady = false;
			mSubTitlePlayIndex = 0;
			mBlankSubTitle = false;
			mSubTitleYPosMultiplier = yPosMultiplier;
			mSubtitleDoPrepare = true;
		}

		public static void addSubtitle( String oneSubTitle, float startTime, float endTime ) {

			// Entries beyond the announced count are ignored. For example, with a limit of 3, the
			// third call sets the ready flag and a fourth does nothing.
			if( mNumSubTitlesPresent < mNumSubTitlesLimit ) {

				if( mSubTitles[mNumSubTitlesPresent].subtitle != null )
					mSubTitles[mNumSubTitlesPresent].subtitle = null;

				mSubTitles[mNumSubTitlesPresent].subtitle = new String( oneSubTitle );
				mSubTitles[mNumSubTitlesPresent].startTime = startTime;
				mSubTitles[mNumSubTitlesPresent].endTime = endTime;
				mSubTitles[mNumSubTitlesPresent].shown = false;
				++mNumSubTitlesPresent;

				if( mNumSubTitlesPresent == mNumSubTitlesLimit ) {
					mSubTitlesReady = true;
				}
			}

		}

		/**
		 * Moves a cursor through the entries using the playback position. Inside an entry's window
		 * the entry is shown once. Past its end the text is blanked and the cursor advances,
		 * wrapping to 0 after the last entry. Before its start, the cursor steps back one if time
		 * is still inside the previous entry. For example, with entries at 1–3 s and 4–6 s: at 2 s
		 * entry 0 shows, at 3.5 s the text blanks and the cursor moves to 1, and at 4.5 s entry 1
		 * shows.
		 */
		public static void updateSubTitles() {

			if( mSubTitlesReady && mNumSubTitlesLimit > 0 )
			{
				float currentTime = getPlaybackPosition();

				if( currentTime >= mSubTitles[mSubTitlePlayIndex].startTime && currentTime <= mSubTitles[mSubTitlePlayIndex].endTime )
				{
					if( mSubTitles[mSubTitlePlayIndex].shown == false )
					{
						mVideoTextView.setText( mSubTitles[mSubTitlePlayIndex].subtitle );
						mSubTitles[mSubTitlePlayIndex].shown = true;
						mBlankSubTitle = false;
					}
				} else
				if( currentTime >= mSubTitles[mSubTitlePlayIndex].startTime && currentTime > mSubTitles[mSubTitlePlayIndex].endTime ) {
					if( mBlankSubTitle == false ) {
						mVideoTextView.setText("");
						mBlankSubTitle = true;
					}
					if( ++mSubTitlePlayIndex >= mNumSubTitlesLimit ) {
						mSubTitlePlayIndex = 0;
					}
				} else { // currentTime <  mSubTitles[mSubTitlePlayIndex].startTime
					// At the first entry there is no earlier one to return to, so the text is only
					// blanked while waiting for its start time.
					if( mSubTitlePlayIndex != 0 ) {
						if( currentTime < mSubTitles[mSubTitlePlayIndex-1].endTime ) {
							mSubTitlePlayIndex--;
						}
					} else
						if( mBlankSubTitle == false ) {
							mVideoTextView.setText("");
							mBlankSubTitle = true;
						}
				}
			}
		}

		public static void setPlaybackAttributes (float VolumeLevel  )
		{
			// Sets the playback volume level for the video.  The volume level
			// is a value between 1.0f (full volume) and 0.0f (mute).
			bAudioVolumeDirty |= (mAudioVolume != VolumeLevel);
			mAudioVolume = VolumeLevel;
		}

		public static void setSubtitle( String text ) {
			mVideoTextView.setText( text );
		}

		/**
		 * Remembers the arguments for a later replay and rewinds subtitle state. It shows the
		 * video window, blocking until a surface exists, then builds a fresh player, picks the
		 * data source and prepares it synchronously. Playback flags are set only after all of this
		 * succeeds.
		 */
		public static boolean startMoviePlayback( String movieName, boolean looping, String subName )
		{   // Request a garbage collection before loading a new movie.
			try
			{
				Log.d("GAME-MOVIEDEBUG", " REQUESTING GARBAGE COLLECTION!!!" );
				Runtime.getRuntime().gc();
			}
			catch(Exception ex) {}

			try
			{
				// Load the Media File
				sLastMovieName = movieName;
				sLastMovieLooping = looping;
				sLastMoviesubName = subName;

				mSubtitleDoPrepare = true;
				mSubTitlePlayIndex = 0;

				if( mSubTitlesReady && mNumSubTitlesLimit > 0 )
				{
					for( int i = 0; i < mNumSubTitlesPresent; ++i ) {
						mSubTitles[i].shown = false;
					}
				}

				enableVideoView();

				// Let's set up our Media Player
				createMediaPlayer();
				AssetFileDescriptor descriptor = null;
				mMediaPlayer.reset();
				// Resets the volume to full for each new movie, replacing any level set earlier
				// through setPlaybackAttributes.
				mAudioVolume = 1.0f;

				if( bMovieTestMode == true )
				{
					// Test mode plays a fixed file from external storage and forces looping.
					String movieFullPath = Environment.getExternalStorageDirectory().toString();
					movieFullPath += "/Android/obb/test.mp4";

					mMediaPlayer.setDataSource( movieFullPath );
					looping = true;
				} else
				{
					// Look the movie up in the installed asset packs
					if( mContext != null )
					{
						try {
							AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(mContext);
							// Asks each pack name in BuildConfig.NAME_ASSETS in order and uses the
							// first pack that reports a location for the movie. The whole file is
							// used, from offset 0 to its length. Any exception during the lookup
							// counts as not found.
							for (String nameAssets : BuildConfig.NAME_ASSETS) {
								AssetLocation assetLocation = assetPackManager.getAssetLocation(nameAssets, movieName);
								if (assetLocation != null) {
									File assetFile = new File(assetLocation.path());
									descriptor = new AssetFileDescriptor(ParcelFileDescriptor.open(assetFile, ParcelFileDescriptor.MODE_READ_ONLY), 0, assetFile.length());

									break;
								}
							}
						} catch ( Exception e ) {
							descriptor = null;
						}
					}

					if( descriptor == null ) {
						// true means no movie was started. It is returned when no asset pack holds
						// the movie, on load errors and on prepare errors, and the game's view is
						// shown again; false means playback was set up.
						disableVideoView();
						return true;
					}

					try {
						mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
					} finally {
						// MediaPlayer keeps its own reference to the data after setDataSource, so
						// the descriptor can be closed here, and also when setDataSource fails.
						descriptor.close();
					}
				}
			}
			catch (IOException | IllegalStateException e)
			{
				disableVideoView();
				return true;
			}

			// A failed prepare releases the player and sets it to null. stopMoviePlayback,
			// getPlaybackPosition and videoTextureUpdate then treat this as no player.
			try
			{
				// Prepare MediaPlayer to play
				mMediaPlayer.setLooping(looping);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setVolume(mAudioVolume, mAudioVolume);
				mMediaPlayer.prepare();
			} 
			catch (IOException e)
			{
				if( mMediaPlayer != null )
				{
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				disableVideoView();
				return true;
			}
			catch (IllegalStateException e)
			{
				if( mMediaPlayer != null )
				{
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				disableVideoView();
				return true;
			}

			// After a successful prepare, stale frame reports and pending skips are cleared. Two
			// taps are needed to skip, and setting bMoviePlaying enables position queries.
			updateSurface = 0;

			mMovieSkipImmediately = false;
			mMovieSkipCounter = 2;

			bMovieCompletion = false;
			bMoviePlaying = true;

			return false;
		}

		public static void stopMoviePlayback()
		{
			// Acts only while a movie is playing with a player present, so a second call does
			// nothing. It tells native code playback ended and hides the video window.
			if( bMoviePlaying && mMediaPlayer != null ) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;

				bMoviePlaying = false;
				updateSurface++;
				nativeUpdateMovieInfo(false, 0);

				disableVideoView();
			}
		}

		public static void unpausePlayback() {
			// Acts only after pausePlayback paused a player. Native code is told playback is
			// running again, and the subtitle layout is redone on the next frame.
			if( mMediaPlayer != null && bMoviePlayerIsPaused )
			{
				bMoviePlayerResume = true;
				bMoviePlayerIsPaused = false;
				mSubtitleDoPrepare = true;

				nativeUpdateMovieInfo( true, 0 );

				mMediaPlayer.start();
				bMoviePlayerResume = false;
			}
		}

		/**
		 * Called from outside this class. The branches are checked in order: replay after resume,
		 * wait while paused, report no movie when the player is null, stop on completion,
		 * otherwise report one queued position in milliseconds. For example, if three frames
		 * arrived since the last call, this call reports once and leaves two pending.
		 */
		public static void videoTextureUpdate() {
			int currPos = 0;

			if( bMoviePlayerResume ) {
				startMoviePlayback( sLastMovieName, sLastMovieLooping, sLastMoviesubName );
				nativeUpdateMovieInfo( true, 0 );
				bMoviePlayerResume = false;
			}
			else if( bMoviePlayerIsPaused ) {
				// Wait
			}
			else if( mMediaPlayer == null ) {
				nativeUpdateMovieInfo( false, 0 );
			}
			else
			{
				if( bMovieCompletion ) {
					stopMoviePlayback();
					nativeUpdateMovieInfo(false, 0);
				}
				else {
					if (updateSurface > 0)
					{
						if (bMoviePlaying) {
							try {
								currPos = mMediaPlayer.getCurrentPosition();
							} catch (IllegalStateException ise) {
								currPos = 0;
							}
						}
						nativeUpdateMovieInfo(bMoviePlaying, currPos);
						--updateSurface;
					}
				}

				// The volume is applied only while a player exists, so a change made with no
				// player stays dirty until the next one.
				if( bAudioVolumeDirty )
				{
					mMediaPlayer.setVolume( mAudioVolume, mAudioVolume );
					bAudioVolumeDirty = false;
				}
			}
		}

		/**
		 * Loops, sleeping 15 ms per pass, until mRunning is false or the thread's interrupt flag
		 * is set. Its view fields are static, so each construction replaces them for every
		 * instance.
		 */
		private static class VideoRenderingThread extends Thread
		{
			private volatile boolean mRunning = true;
			private static TextView mTextView;
			private static TextureView mTextureView;

			public VideoRenderingThread( TextureView surfaceView, TextView textView )
			{
				mTextureView = surfaceView;
				mTextView = textView;
			}

			@Override
			public void run()
			{
				while( mRunning && !Thread.interrupted() )
				{
					try { sleep(15);} catch(InterruptedException ex) { }
				}
			}
		}
	}
}
