/*
 * Declares the Java side of the bridge to native game code. Static native methods pass touch and
 * controller input, the asset manager and APK zip entries, device strings, storage paths and
 * settings to native code, and return back-button and alert-dialog results from it. Their bodies
 * must come from a loaded native library, so calling any of them before that library is loaded
 * throws UnsatisfiedLinkError. APKZipFileEntry is an immutable name, offset and length record that
 * matches the arguments addAPKEntry takes.
 */
package com.synotra.LEGOgame;

import android.content.res.AssetManager;

public final class Fusion {
	/**
	 * Immutable once built, so an entry can be shared freely and its fields passed one by one to
	 * addAPKEntry.
	 */
	public static final class APKZipFileEntry
	{
		public APKZipFileEntry(String _fileName, long _offset, long _length)
		{
			fileName = _fileName;
			offset = _offset;
			length = _length;
		}
		
		public final String fileName;
		public final long offset;
		public final long length;
	}
	
	
	// Touch event methods
	public static native void nativeTouchEventDown				(int iPointerIndex, float fx, float fy, float fTouchSize);
	/**
	 * Up, move and gesture start and end events use the same signature as the down event: pointer
	 * index, x and y coordinates, and touch size.
	 */
	public static native void nativeTouchEventUp				(int iPointerIndex, float fx, float fy, float fTouchSize);
	public static native void nativeTouchEventMove				(int iPointerIndex, float fx, float fy, float fTouchSize);
	public static native void nativeTouchEventCancelAll			();
	public static native void nativeTouchEventGestureStart		(int iPointerIndex, float fx, float fy, float fTouchSize);
	public static native void nativeTouchEventGestureEnd		(int iPointerIndex, float fx, float fy, float fTouchSize);
	/**
	 * One call sends a controller index and a button index together with a single thumbstick
	 * position as X and Y floats.
	 */
	public static native void nativeControllerSetData			(int iController, int iButton, float fThumbX, float fThumbY);	

	
	// Initializing AssetManager
	public static native void nativeInitializeAssetManager		(AssetManager ctx);
	
	
	// Other fundamental native methods.
	public static native void nativeSetDeviceStrings(String arg, String manufacturer, String brand, String name);
	public static native void nativeSetCachePath(String path);
	public static native void nativeSetSavePath(String path);
	public static native void nativeSetWritePath(String path);
	public static native void nativeSetConsumedItems(int[] items);
	public static native void nativeSetCommandLine(String commandLine);	
	public static native void nativeSetAudioOutputBufferSize(int iBufferSizeInBytes);
	public static native void nativeSetGameCircleReady(boolean bEnabled);
	public static native void nativeSetGameCircleEnabled(boolean bEnabled);
	
	// Asset Manager
	public static native void addAPKEntry(String _zipPath, String _fileName, long _offset, long _length);

	// Back button and alert dialog handling.
	public static native boolean nativeBackButtonPressed();
	/**
	 * Both the back-button and alert-dialog calls return a boolean that native code decides.
	 */
	public static native boolean nativeSetAlertDialogResponse(int iResponse);
	
	/**
	 * Sends the whole list of asset directory names in one call as an array.
	 */
	public static native void addAssetsDirs(String[] fileNames);
}
