/*
 * Wraps the WeChat open SDK for sign-in and payment, keeping one registered IWXAPI and the
 * activities it works with in static fields. Sign-in has two steps: login(Activity) sends an
 * authorization request, and login(String) later sends the returned code, together with the
 * locally stored profile, to the register endpoint and stores the user it gets back. Payment also
 * has two steps: pay fetches a prepay order on a worker thread, remembers its trade number and
 * launches the SDK payment on the main thread, and confrimPay then reports that trade number to
 * the server and stores the updated user. Network calls run on background threads, and UI work is
 * posted through the shared Handler or runOnUiThread.
 */
package com.valbevio.drinkwater.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.http.HttpRespons;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.ExceptionUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WxMain {

    /**
     * Trade number of the latest order from pay; confrimPay sends it to the server, so it only
     * holds a value after a pay request has returned state 0.
     */
    static String mOutTradeNo;

    // 密钥
    public static final String API_KEY = "YOUR_API_KEY";
    // 异步通知地址
    public static final String notify_url = "http://www.server.example/pay-service/wxapp/notify";

    // 商铺ID
    public static final String MCH_ID = "YOUR_MCH_ID";

    public final static String WX_APPID = "YOUR_WX_APPID";
    public final static String OP_LOGIN = "uasodhfknw";
    public final static String OP_PAY = "dafiausdfouasodf";

    /**
     * Created once by init and reused afterwards; it stays null until privacy consent is given,
     * and the other methods use that null to tell that the SDK is unavailable.
     */
    private static IWXAPI mApi;
    private static boolean mbRefreshing;
    /**
     * mContext is the activity used for sign-in callbacks, toasts and broadcasts; mPayActivity is
     * the activity that started the last payment and hosts the progress dialog.
     */
    static Activity mContext, mPayActivity;
    static ProgressDialog mDialog;

    /**
     * A Handler built without a Looper argument binds to the thread that first loads this class;
     * worker threads reach the UI by posting to it.
     */
    public static Handler mHandler = new Handler();

    public static IWXAPI getWXApi(){
        return mApi;
    }

    /**
     * Registers the app only after privacy consent and only once; later calls leave mContext
     * unchanged because the assignment sits inside the null check.
     */
    public static void init(Activity context) {
        if(!Analytics.hasPrivacyConsent(context))
            return;
        if (mApi == null) {
            mContext = context;
            //在需要与微信交互的界面获取IWXAPI，对app进行注册
            mApi = WXAPIFactory.createWXAPI(context, WX_APPID, true);
            mApi.registerApp(WX_APPID);
        }
    }

    /**
     * Passes an intent from the SDK on to handler; it does nothing before init has succeeded.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (mApi != null) {
            mApi.handleIntent(intent, handler);
        }
    }

    /**
     * Starts sign-in by requesting user-info authorization; the OP_LOGIN state goes with the
     * request so the reply can be matched to it. mContext is set even when the API already
     * existed, so the later code exchange reports to this activity.
     */
    public static void login(Activity context) {
        init(context);
        if (mApi == null)
            return;
        mContext = context;

        //发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = OP_LOGIN;
        mApi.sendReq(req);
    }

    /**
     * Clears the stored uid and the cached user, then blanks the user id in the database row
     * instead of deleting the row, so the rest of the profile stays; the "logout" broadcast and
     * the widget refresh let visible screens drop the signed-in state.
     */
    public static void logout(Context context) {
        DataShare.putValue("uid", "");
        InfoModel.setUser(context, null);
        InfoModel user = Database.getInstance(context).getUserInfo();
        user.setUserId("");
        Database.getInstance(context).updateUserInfo(user);
        Intent intent = new Intent("logout");
        context.sendBroadcast(intent);
        if (DrinkWidgetProvider.instance != null) {
            DrinkWidgetProvider.instance.notify(context);
        }
    }

    /**
     * Second sign-in step: sends the authorization code with the current local profile and
     * loginType 0 to the register endpoint. It depends on mContext having been set by
     * login(Activity).
     */
    public static void login(String auth_code) {
        InfoModel user = InfoModel.getUser(mContext);
        HashMap<String, Object> pair = new HashMap<>();
        pair.put("code", auth_code);
        pair.put("weight", user.getWeight());
        pair.put("height", user.getHeight());
        pair.put("brithday", user.getBirthday());
        pair.put("wakeupTime", user.getWakeupTime());
        pair.put("restTime", user.getRestTime());
        pair.put("address", user.getAddress());
        pair.put("sex", user.getSex());
        pair.put("target", user.getTarget());
        pair.put("loginType", 0);
        HttpManager.requestJson(mContext, "https://www.server.example/drinkwater/main/register", pair, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("wechat login failed : ");
                mContext.runOnUiThread(() ->
                        {
                            ToastUtils.showToast(mContext, "连接服务器超时");
                        }
                );
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading and parsing the body run on a new thread. Only a state of "0" counts as
                // success, and any other state ends without a message; a parse error or a missing
                // field goes to the catch and shows the failure toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String string = response.body().string();
                            LogUtils.d("wechat login content : " + string);

                            JSONObject res = JSONObject.parseObject(string);
                            if (res.getString("state").equals("0")) {
                                // The nested user object is serialized again and parsed into
                                // InfoModel, then written to both the in-memory user and the
                                // database so the two match.
                                InfoModel user = JSON.parseObject(res.getJSONObject("user").toJSONString(), new TypeReference<InfoModel>() {
                                });
                                LogUtils.d("wechat login user before: " + user.toString());
                                InfoModel.setUser(mContext, user);
                                Database.getInstance(mContext).updateUserInfo(user);
                                LogUtils.d("wechat login user after: " + InfoModel.getUser(mContext).toString());
                                Intent intent = new Intent("login");
                                // Sent as an ordered broadcast with no required permission, so
                                // receivers get it one at a time in priority order.
                                mContext.sendOrderedBroadcast(intent, null);
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(mContext, "登录成功");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtils.d("wechat login user exception: " + ExceptionUtils.getStackTraceAsString(e));
                            mContext.runOnUiThread(() -> ToastUtils.showToast(mContext, "登录失败"));
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, true);
    }

    /**
     * Requests a prepay order for amount mount and user uid; without an API (no consent) it only
     * shows the agree-protocol toast. The blocking POST runs on a new thread, and both the SDK
     * call and the error toast are posted back through mHandler.
     */
    public static void pay(final Activity context, final int mount, final String uid) {
        init(context);
        if (mApi == null) {
            ToastUtils.showToast(context, context.getString(R.string.agree_protocol));
            return;
        }
        mPayActivity = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("wxPay uid = "+uid);
                HttpRequester http = new HttpRequester();
                HashMap<String, String> pair = new HashMap<>();
                try {
                    pair.put("userId", String.valueOf(uid));
                    pair.put("mount", String.valueOf(mount));

                    LogUtils.d("wxPay url = " + "https://www.server.example/drinkwater/main/getPayOrderInfoWx");
                    HttpRespons httpResponse = http.sendPost("https://www.server.example/drinkwater/main/getPayOrderInfoWx", pair, null);
                    String data = httpResponse.content;
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    // Success is the string "0", compared without regard to case. A missing
                    // prepay_id or outTradeNo throws a JSONException, which the catch below only
                    // logs.
                    if (json.getString("state").equalsIgnoreCase("0")) {
                        String prepay_id = json.getString("prepay_id");
                        mOutTradeNo = json.getString("outTradeNo");
                        mHandler.post(() -> {
                            // Builds the request from the prepay id, the fixed package value and
                            // the merchant id, then passes it to WXPay.doPay along with the paying
                            // activity.
                            WxPayReqParam weChatParams = new WxPayReqParam();
                            weChatParams.setAppid(WX_APPID);
                            weChatParams.setExt("");
                            weChatParams.setAppName(context.getString(R.string.app_name));
                            weChatParams.setMount(mount);
                            weChatParams.setPackage1("Sign=WXPay");
                            weChatParams.setPrepayid(prepay_id);
                            weChatParams.setPartnerid(MCH_ID);
                            WXPay.getInstance().doPay(context, weChatParams);
                        });
                    } else {
                        String msg = json.getString("msg");
                        mHandler.post(() -> {
                            ToastUtils.showToast(mContext, msg);
                        });
                    }
                } catch (Exception e) {
                    Log.i("", "wxPay exception = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Dismisses the payment progress dialog if confrimPay created one.
     */
    public static void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Syncs the result of the last payment. After a 300 ms delay on mHandler it shows a progress
     * dialog on mPayActivity, then posts mOutTradeNo to the confirm endpoint on a worker thread.
     * The finally block dismisses the dialog in every case, so success, a non-zero state and an
     * exception all close it.
     */
    public static void confrimPay() {
        LogUtils.d("wxPay confrimPay start ");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog = ProgressDialog.createDialog(mPayActivity);
                    mDialog.setText("同步支付结果");
                    mDialog.show();
                } catch (Exception e) {
                    mDialog = null;
                }
                new Thread(() -> {
                    HttpRequester http = new HttpRequester();
                    HashMap<String, String> pair = new HashMap<>();
                    try {
                        pair.put("outTradeNo", mOutTradeNo);
                        HttpRespons httpResponse = http.sendPost("https://www.server.example/drinkwater/main/confirmPayResult", pair, null);
                        LogUtils.d("wxPay confrimPay = " + httpResponse.content);
                        String data = httpResponse.content;
                        org.json.JSONObject json = new org.json.JSONObject(data);
                        // The user sits two levels deep, at data.data. Because data is read before
                        // state is checked, a reply without a data object throws and goes to the
                        // catch.
                        org.json.JSONObject udata = json.getJSONObject("data");
                        if (json.getInt("state") == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Analytics.logEvent(mContext,"payVip");
                                }
                            });
                            // Parsed with Gson rather than the fastjson used for sign-in, then
                            // stored in memory and in the database before the "user_change"
                            // broadcast, so receivers read the updated user.
                            InfoModel user = new Gson().fromJson(udata.get("data").toString(), InfoModel.class);
                            LogUtils.d("wxPay confrimPay user = " + user.toString());
                            InfoModel.setUser(mContext, user);
                            Database.getInstance(mContext).updateUserInfo(user);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent("user_change");
                                    mContext.sendBroadcast(intent);
                                    ToastUtils.showToast(mContext,  "购买会员成功");
                                }
                            });
                        } else {
                            // A non-zero state only closes the dialog and shows the user no
                            // message.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtils.d("wxPay confrimPay exception = " + e.getMessage() + "  " + e.getCause());
                        e.printStackTrace();
                    } finally {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        });
                    }
                }).start();
            }
        }, 300);
    }

}
