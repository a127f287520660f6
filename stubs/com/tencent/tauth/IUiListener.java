// Stand-in for the QQ sign-in SDK's IUiListener (com.tencent.tauth): how a sign-in answer is reported.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
