package com.synotra.LEGOgame;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the video layout. It tells mWindowListener when it is attached to a window, with that
 * window's token, and when it is detached.
 */
public class FusionRelativeLayout extends RelativeLayout {

	public interface WindowListener {
		void windowAttached(IBinder window);

		void windowDetached();
	}

	public WindowListener mWindowListener;

	public FusionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mWindowListener != null) {
			mWindowListener.windowAttached(getWindowToken());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mWindowListener != null) {
			mWindowListener.windowDetached();
		}
		super.onDetachedFromWindow();
	}
}
