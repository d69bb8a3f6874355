/*
 * Feeds asset pack download events from DownloaderPAD into the activity's download screen, and
 * restarts the activity once the download ends. It writes directly to the activity's m_PB and
 * m_ProgressValue, so InitializeDownloadUI must have run before the first callback.
 */
package com.wb.goog.lbbg;

import android.util.Log;
import android.widget.TextView;

import com.synotra.LEGOgame.DownloaderPAD;

import java.util.Locale;

class GameActivityDownloadListener
	implements DownloaderPAD.IStateDownload {
	
	final GameActivity gameActivity;
	
	GameActivityDownloadListener( GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}
	
	
	@Override
	public void finished() {
        Log.i( GameActivity.TAG, "Finish download. recreate activity");
		// Finishing and then restarting with the same intent runs onCreate again, which checks
		// isDownloadNeeded afresh; no transition animation is shown.
		gameActivity.finish(); 
        gameActivity.startActivity( gameActivity.getIntent());
        gameActivity.overridePendingTransition( 0, 0);
	}

	@Override
	public void updateProccessDownload(long overallProgress, long overallTotal, long displayedProgress, long displayedTotal) {
		// The bar values are divided by 256, as on the update screen, while the label uses the
		// full values: 50,000,000 of 200,000,000 shows 25% followed by the displayed counts.
		gameActivity.m_PB.setMax( (int) (overallTotal >> 8));
		gameActivity.m_PB.setProgress( (int) (overallProgress >> 8));
		gameActivity.m_ProgressValue.setText( String.format( Locale.ENGLISH, "%d%% (%d/%d)", 100L * overallProgress / overallTotal, displayedProgress, displayedTotal));
	}


	@Override
	public void updateState(int newState) {
		TextView view = gameActivity.m_ProgressValue;
		String statusText = "";
		// Every state other than the two listed shows the third message.
		switch(newState) {
			case 291:
				statusText = "Retry license";
				view.setText( statusText);
				break;
				
			case 561:
				statusText = "No license";
				view.setText( statusText);
				break;
			
			default:
				statusText = "Bad license key";
				view.setText( statusText);
				break;
		}
	}
}
