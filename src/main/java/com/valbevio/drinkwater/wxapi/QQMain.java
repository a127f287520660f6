package com.valbevio.drinkwater.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.ExceptionUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * QQ sign-in, the sibling of WxMain: the QQ answer's openid is registered on the server with
 * loginType 1, and the returned user is stored and announced with the "login" broadcast.
 */
public class QQMain {

    public final static String QQ_APPID = "YOUR_QQ_APPID";

    private static Tencent mTencent;
    static Activity mContext;

    public static void init(Activity context) {
        if (!Analytics.hasPrivacyConsent(context))
            return;
        if (mTencent == null) {
            mContext = context;
            mTencent = Tencent.createInstance(QQ_APPID, context.getApplicationContext());
        }
    }

    public static void login(Activity context) {
        init(context);
        if (mTencent == null)
            return;
        mContext = context;
        mTencent.login(context, "all", mLoginListener);
    }

    /**
     * The QQ client answers a sign-in through the activity's result.
     */
    public static void onActivityResult(Intent data) {
        if (mTencent == null)
            return;
        Tencent.handleResultData(data, mLoginListener);
    }

    public static void logout(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
        WxMain.logout(context);
    }

    private static IUiListener mLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                String openId = ((org.json.JSONObject) response).getString("openid");
                login(openId);
            } catch (Exception e) {
                LogUtils.d("qq login answer exception: " + ExceptionUtils.getStackTraceAsString(e));
            }
        }

        @Override
        public void onError(UiError error) {
            LogUtils.d("qq login error : " + error.errorMessage);
            ToastUtils.showToast(mContext, "登录失败");
        }

        @Override
        public void onCancel() {
            LogUtils.d("qq login cancel");
        }
    };

    private static void login(String openId) {
        InfoModel user = InfoModel.getUser(mContext);
        HashMap<String, Object> pair = new HashMap<>();
        pair.put("code", openId);
        pair.put("weight", user.getWeight());
        pair.put("height", user.getHeight());
        pair.put("brithday", user.getBirthday());
        pair.put("wakeupTime", user.getWakeupTime());
        pair.put("restTime", user.getRestTime());
        pair.put("address", user.getAddress());
        pair.put("sex", user.getSex());
        pair.put("target", user.getTarget());
        pair.put("loginType", 1);
        HttpManager.requestJson(mContext, "https://www.server.example/drinkwater/main/register", pair, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("qq login failed : ");
                mContext.runOnUiThread(() -> ToastUtils.showToast(mContext, "连接服务器超时"));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                new Thread(() -> {
                    try {
                        String string = response.body().string();
                        LogUtils.d("qq login content : " + string);
                        JSONObject res = JSONObject.parseObject(string);
                        if (res.getString("state").equals("0")) {
                            InfoModel user = JSON.parseObject(res.getJSONObject("user").toJSONString(), new TypeReference<InfoModel>() {
                            });
                            InfoModel.setUser(mContext, user);
                            Database.getInstance(mContext).updateUserInfo(user);
                            Intent intent = new Intent("login");
                            mContext.sendOrderedBroadcast(intent, null);
                            mContext.runOnUiThread(() -> ToastUtils.showToast(mContext, "登录成功"));
                        }
                    } catch (Exception e) {
                        LogUtils.d("qq login user exception: " + ExceptionUtils.getStackTraceAsString(e));
                        mContext.runOnUiThread(() -> ToastUtils.showToast(mContext, "登录失败"));
                    }
                }).start();
            }
        }, true);
    }
}
