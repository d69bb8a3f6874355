/*
 * Ties the GL surface view to the activity lifecycle. Pause and resume go to the view, and resume
 * also calls GPlusLogin.onResume after the base class checks Play services. Stop calls the view's
 * onStop and clears the first-launch flag. Destroy ends the whole process with System.exit(0).
 */
package com.wb.goog.lbbg;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.synotra.LEGOgame.GPlusLogin;
import com.synotra.LEGOgame.GameGLSurfaceView;

class GameBehavior extends BaseBehavior<GameActivity> {

    public GameBehavior(GameActivity data, boolean mIsFirstLaunch, GLSurfaceView glView, Activity activity) {
        // The game activity is passed both as the data and as gameAct, so the base resume check
        // runs on the same object.
        super(data, data, activity);
        this.mIsFirstLaunch = mIsFirstLaunch;
        this.glView = glView;
    }

    @Override
    public void _destroy() {
        super._destroy();
        System.exit(0);
    }

    @Override
    public void _pause() {
        super._pause();
        glView.onPause();
    }

    @Override
    public void _resume() {
        super._resume();
        glView.onResume();
        GPlusLogin.onResume();
    }

    @Override
    public void _start() {
        super._start();
        // The first start after creation is not passed to the view. Because stop clears the flag,
        // each later start follows a stop, so onStart and onStop stay paired.
        if (!mIsFirstLaunch)
            ((GameGLSurfaceView)glView).onStart();
    }

    @Override
    public void _stop() {
        super._stop();
        ((GameGLSurfaceView)glView).onStop();
        mIsFirstLaunch = false;
    }

    private GLSurfaceView glView;
    private boolean mIsFirstLaunch;
}
