// Stand-in for Huawei's com.huawei.hmf.tasks.Task: a task that has already succeeded.
package com.huawei.hmf.tasks;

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
