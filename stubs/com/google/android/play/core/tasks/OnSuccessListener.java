package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core library's OnSuccessListener, used because the Play Store can't run
 * here.
 */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
