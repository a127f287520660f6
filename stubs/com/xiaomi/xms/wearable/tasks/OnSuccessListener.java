// Stand-in for the Xiaomi wearable SDK's OnSuccessListener (com.xiaomi.xms.wearable.tasks).
package com.xiaomi.xms.wearable.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
