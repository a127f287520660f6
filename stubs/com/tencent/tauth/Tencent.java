// Stand-in for the QQ sign-in SDK's Tencent entry point (com.tencent.tauth). There is no QQ client
// here: a sign-in reports cancelled unless a test hands over the answer the QQ client would give.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A test hands an answer either before login through loginAnswer (the QQ client's JSON, e.g.
 * {"ret":0,"openid":"..","access_token":".."}) or as the result Intent the app passes to
 * handleResultData, with that JSON as the string extra "key_response".
 */
public class Tencent {

    public static JSONObject loginAnswer;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = loginAnswer;
        loginAnswer = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
        return 0;
    }

    /**
     * Returns false, telling nobody, for an Intent that holds no sign-in answer.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra("key_response")) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }

    public void logout(Context context) {
    }
}
