// Stand-in for the Xiaomi wearable SDK's Task (com.xiaomi.xms.wearable.tasks): a task that has already succeeded.
package com.xiaomi.xms.wearable.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds its result; each success listener is called with it on the main thread, and failure
 * listeners are never called.
 */
public class Task<TResult> {

    private final TResult mResult;

    public Task(TResult result) {
        mResult = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(mResult));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
