/*
 * Holds compile-time boolean constants that switch the downloader, Google Play services,
 * achievements, debug mode and the build type.
 */
package com.synotra.LEGOgame;

public class Config {
	public final static boolean ENABLEDOWNLOADER = true;
	public final static boolean USINGGOOGLEPLAYSERVICES = true;
	public final static boolean ENABLEACHIEVEMENTS = true;
	public final static boolean DEBUG =  false;
	public final static boolean GOOGLEBUILD = true;
}
