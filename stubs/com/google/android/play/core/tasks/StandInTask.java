package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Play Store stand-in: a task that is already complete and hands its result or
 * failure to each listener later on the main looper, never inside the call.
 */
public final class StandInTask<ResultT> extends Task<ResultT> {
    private final ResultT result;
    private final Exception exception;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private StandInTask(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <ResultT> StandInTask<ResultT> forResult(ResultT result) {
        return new StandInTask<>(result, null);
    }

    public static <ResultT> StandInTask<ResultT> forException(Exception exception) {
        return new StandInTask<>(null, exception);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }
}
