package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core library's Task, used because the Play Store can't run here: the
 * result of a call to the store, handed to listeners later on the main looper.
 */
public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
