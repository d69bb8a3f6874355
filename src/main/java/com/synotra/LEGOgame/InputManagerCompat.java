/*
 * Gives the game one interface for listing input devices and for hearing when devices are added,
 * changed or removed. Factory returns SystemInputManager, which passes each query straight to the
 * platform InputManager. Device events reach a registered listener through an adapter. The motion,
 * pause and resume hooks are empty.
 */
package com.synotra.LEGOgame;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Lists input devices and reports devices that are added, changed or removed.
 */
public interface InputManagerCompat {

	InputDevice getInputDevice(int id);

	int[] getInputDeviceIds();

	/**
	 * The handler goes to the platform, which delivers the device callbacks on that handler's
	 * looper.
	 */
	void registerInputDeviceListener(InputManagerCompat.InputDeviceListener listener, Handler handler);

	void onGenericMotionEvent(MotionEvent event);

	void onPause();

	void onResume();

	interface InputDeviceListener {
		void onInputDeviceAdded(int deviceId);

		void onInputDeviceChanged(int deviceId);

		void onInputDeviceRemoved(int deviceId);
	}

	class Factory {
		public static InputManagerCompat getInputManager(Context context) {
			// SystemInputManager is the only implementation this factory returns.
			return new SystemInputManager(context);
		}
	}

	/**
	 * Works over the system's InputManager, which reports device changes by itself, so motion
	 * events, pause and resume need nothing here.
	 */
	class SystemInputManager implements InputManagerCompat {
		private final InputManager mInputManager;

		SystemInputManager(Context context) {
			mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		}

		@Override
		public InputDevice getInputDevice(int id) {
			return mInputManager.getInputDevice(id);
		}

		@Override
		public int[] getInputDeviceIds() {
			return mInputManager.getInputDeviceIds();
		}

		@Override
		public void registerInputDeviceListener(final InputManagerCompat.InputDeviceListener listener, Handler handler) {
			// Each call wraps the listener in a new platform listener. Registering the same
			// listener twice therefore makes two adapters, and each event then reaches it twice.
			mInputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
				@Override
				public void onInputDeviceAdded(int deviceId) {
					// The device id passes through unchanged, so ids match those from
					// getInputDeviceIds and getInputDevice.
					listener.onInputDeviceAdded(deviceId);
				}

				@Override
				public void onInputDeviceChanged(int deviceId) {
					listener.onInputDeviceChanged(deviceId);
				}

				@Override
				public void onInputDeviceRemoved(int deviceId) {
					listener.onInputDeviceRemoved(deviceId);
				}
			}, handler);
		}

		@Override
		public void onGenericMotionEvent(MotionEvent event) {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onResume() {
		}
	}
}
