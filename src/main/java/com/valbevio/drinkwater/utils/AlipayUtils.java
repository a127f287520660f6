/*
 * Runs a two-step payment flow against the app's server. pay posts the user id and amount from a
 * worker thread, keeps the returned outTradeNo in a static field, and hands orderInfo to
 * Alipay.getInstance(...).payV2 on the Handler thread. confrimPay later sends that stored trade
 * number back to confirm the result, so it depends on pay having run earlier in the same process.
 * On success it saves the returned user record, broadcasts "user_change" and shows a toast. The
 * static Handler is bound to the looper of the thread that first loads the class, and all UI work
 * is posted through it.
 */
package com.valbevio.drinkwater.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.alipay.Alipay;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.http.HttpRespons;
import com.valbevio.drinkwater.model.InfoModel;

import java.util.HashMap;

import org.json.JSONObject;

public class AlipayUtils {
    public static Handler mHandler = new Handler();
    /**
     * Set by pay and read by confrimPay. Each new pay response overwrites it.
     */
    static  String mOutTradeNo;
    /**
     * The progress dialog shown by confrimPay. It stays null when creation failed, so the later
     * dismiss posts skip it.
     */
    static  ProgressDialog mDialog = null;

    public static void pay(final Activity context, final String amount, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester requester = new HttpRequester();
                HashMap<String, String> params = new HashMap<String, String>();
                try {
                    params.put("userId", String.valueOf(uid));
                    params.put("amount",String.valueOf(amount));
                    HttpRespons response = requester.sendPost("https://api.waterapp.example/drinkwater/main/getPayOrderInfo", params, null);
                    String data = response.content;
                    LogUtils.d("alipay vip params = " + data);
                    JSONObject json = new JSONObject(data);
                    // When state is not "0", the server's msg is posted as a toast. Parsing then
                    // carries on to outTradeNo and orderInfo, and a missing key throws into the
                    // catch, which only logs.
                    if(!json.getString("state").equalsIgnoreCase("0")) {
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(context,msg);
                            }
                        });
                    }
                    mOutTradeNo = json.getString("outTradeNo");
                    String orderInfo = json.getString("orderInfo");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // payV2 is posted to the Handler rather than called on this worker
                            // thread.
                            Alipay.getInstance(context).payV2(orderInfo);
                        }
                    });
                } catch (Exception e) {

                    Log.i("", "alipay alipay vip getOrderParam3 = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();

                }
            }
        }).start();
    }

    public static void confrimPay(final Activity activity) {

        // After a 300 ms delay, the dialog is created on the Handler's thread, and the
        // confirmation request then runs on its own thread.
        mHandler.postDelayed(() -> {
            try {
                mDialog = ProgressDialog.createDialog(activity);
                mDialog.setText("同步支付结果");
                mDialog.show();
            }catch (Exception e){
                mDialog = null;
            }


            new Thread(()-> {
                    HttpRequester requester = new HttpRequester();
                    HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("outTradeNo", mOutTradeNo);
                        HttpRespons response = requester.sendPost("https://api.waterapp.example/drinkwater/main/confirmPayResult", params, null);
                        LogUtils.d("alipay confrimPay = " + response.content);

                        String data = response.content;
                        JSONObject json = new JSONObject(data);
                        int state = json.getInt("state");
                        JSONObject dataObj = json.getJSONObject("data");
                        // State 0 means the payment is confirmed. The nested data.data object is
                        // parsed into InfoModel with Gson and stored in both the database and the
                        // cached user before the UI is told.
                        if(state == 0 ) {
                            mHandler.post(() -> Analytics.logEvent(activity,"payVip"));
                            InfoModel model = new Gson().fromJson(dataObj.get("data").toString(), InfoModel.class);
                            LogUtils.d("alipay confrimPay user = " + model.toString());
                            Database.getInstance(activity).updateUserInfo(model);
                            InfoModel.setUser(activity,model);
                            mHandler.post(() -> {
                                activity.sendBroadcast(new Intent("user_change"));
                                ToastUtils.showToast(activity,"购买会员成功");

                            });
                        }else {
                            mHandler.post(() -> {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.i("", "alipay confrimPay exception = " + e.getMessage() + "  " + e.getCause());
                        e.printStackTrace();

                    }finally {
                        // Because dismiss is posted from finally, the dialog closes whether
                        // confirmation succeeded, failed or threw.
                        mHandler.post(() -> {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        });
                    }
                }).start();
        },300);

    }

}
