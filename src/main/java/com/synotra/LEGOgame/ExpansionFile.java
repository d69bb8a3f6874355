/*
 * Holds a static hook that takes a context and expansion and patch version numbers.
 */
package com.synotra.LEGOgame;

import android.content.Context;

public class ExpansionFile {

	public static void prepareExpansionFileForFusion(Context ctx, int iExpansionVersion, int iPatchVersion)
	{
	}
}
