/*
 * Gives each activity behavior a shared base that holds its typed data, the owning GameActivity
 * and the Android Activity. Every lifecycle hook is empty except _resume, which asks the game
 * activity to check that Google Play services are available.
 */
package com.wb.goog.lbbg;

import android.app.Activity;

abstract class BaseBehavior <T> implements IGameActivityBehavior {
    public BaseBehavior() {
        data = null;
        gameAct = null;
        activity = null;
    }

    public BaseBehavior(T data, GameActivity gameAct, Activity activity) {
        this.data = data;
        this.gameAct = gameAct;
        this.activity = activity;
    }

    public T getData() {
        // The data is stored as Object, so this cast is unchecked, and a wrong type only fails
        // where the caller uses the result.
        return (T)data;
    }

    public void setData(T value) {
        data = value;
    }

    public GameActivity getGameAct() {
        return gameAct;
    }

    public void setGameAct(GameActivity value) {
        gameAct = value;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setAct(Activity value) {
        activity = value;
    }

    @Override
    public void _start() { }

    /**
     * Subclasses that override this should call super so the Play services check still runs. After
     * the no-argument constructor, gameAct is null, so this call would throw NullPointerException.
     */
    @Override
    public void _resume() { gameAct.checkGooglePlayServicesAvailable(); }

    @Override
    public void _pause() {}

    @Override
    public void _stop() { }

    @Override
    public void _destroy() {}

    protected GameActivity gameAct;
    protected Object data;
    protected Activity activity;
}
