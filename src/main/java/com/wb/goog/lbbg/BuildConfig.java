package com.wb.goog.lbbg;

public final class BuildConfig {
	/**
	 * Names of the asset packs that hold the game's data and movies.
	 */
	public static final String[] NAME_ASSETS = { "game_assets", "movie_assets" };
}
