/*
 * Launches GameActivity with the packs installed, no update published and an extra level of 3,
 * then checks what reaches the engine. That covers the GL content view, the files and cache paths,
 * a command line of "-level 3 " built from the extra, and the device's model, product,
 * manufacturer and hardware strings. It also covers an APK entry naming sourceDir,
 * loaded_screen.png and that asset's offset and length inside the APK.
 */
package com.wb.goog.lbbg;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import com.synotra.LEGOgame.Engine;
import com.synotra.LEGOgame.GameGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.FusionShadow.class, Engine.ViewShadow.class})
public class GameActivityStartTest {

	@Test
	public void launchWithPacksInstalledAndNoUpdateReachesTheGame() throws Exception {
		Game.installPacks();
		GameActivity activity = Game.launch(new Intent(Game.context(), GameActivity.class).putExtra("level", 3)).get();

		assertTrue(Game.content(activity) instanceof GameGLSurfaceView);
		assertTrue(Engine.calls.contains("savePath " + activity.getFilesDir()));
		assertTrue(Engine.calls.contains("cachePath " + activity.getCacheDir()));
		// The extra arrives as "-level 3" followed by one space.
		assertTrue(Engine.calls.contains("commandLine -level 3 "));
		assertTrue(Engine.calls.contains("deviceStrings " + Build.MODEL + " " + Build.PRODUCT + " " + Build.MANUFACTURER + " " + Build.HARDWARE));
		// The expected offset and length come from the asset's own file descriptor in the APK.
		AssetFileDescriptor stored = activity.getAssets().openFd("loaded_screen.png");
		assertTrue(Engine.calls.contains("apkEntry " + activity.getApplicationInfo().sourceDir + " loaded_screen.png "
				+ stored.getStartOffset() + " " + stored.getLength()));
	}
}
