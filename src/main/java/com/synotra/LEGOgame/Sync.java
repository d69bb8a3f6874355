package com.synotra.LEGOgame;

import android.os.SystemClock;

/**
 * Caps the render loop at a number of frames a second.
 */
public class Sync {
	private static long nextFrameNanos = 0;

	/**
	 * Sleeps for the rest of the current 1/fps period. A caller that is already behind does not
	 * sleep, and its next period starts now.
	 */
	public static void sync(int fps) {
		long periodNanos = 1000000000L / fps;
		long now = System.nanoTime();

		if (now < nextFrameNanos) {
			SystemClock.sleep((nextFrameNanos - now) / 1000000L);
			nextFrameNanos += periodNanos;
		} else {
			nextFrameNanos = now + periodNanos;
		}
	}
}
