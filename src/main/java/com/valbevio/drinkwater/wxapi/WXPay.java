package com.valbevio.drinkwater.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Starts a WeChat payment: a PayReq for the server's prepay id, signed with WxMain.API_KEY (the
 * fields sorted by name as "key=value" joined with '&', then "&key=" + API_KEY, MD5 upper-case hex),
 * sent through WxMain's IWXAPI. WeChat answers through WXPayEntryActivity.
 */
public class WXPay {

    private static WXPay mInstance;

    public static WXPay getInstance() {
        if (mInstance == null) {
            mInstance = new WXPay();
        }
        return mInstance;
    }

    public void doPay(Activity context, WxPayReqParam param) {
        PayReq req = new PayReq();
        req.appId = param.getAppid();
        req.partnerId = param.getPartnerid();
        req.prepayId = param.getPrepayid();
        req.packageValue = param.getPackage1();
        req.nonceStr = UUID.randomUUID().toString().replaceAll("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = param.getExt();

        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("noncestr", req.nonceStr);
        fields.put("package", req.packageValue);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("timestamp", req.timeStamp);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(WxMain.API_KEY);
        req.sign = md5(builder.toString());

        WxMain.getWXApi().sendReq(req);
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : bytes) {
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
