package com.valbevio.drinkwater.utils;

import android.app.Activity;

import com.valbevio.drinkwater.model.InfoModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiangzi.articlesdk.XzArticleSdk;
import com.xiangzi.articlesdk.callback.IXzArticleSdkInitCallback;
import com.xiangzi.articlesdk.core.XzArticleCoreImpl;
import com.xiangzi.articlesdk.exception.XzSdkException;

/**
 * 类描述:WZUtils
 * 包名:com.valbevio.drinkwater.utils
 */
public class WZUtils {
    public static final String WZ_APPID = "YOUR_WZ_APPID";
    public static final String WZ_APPKEY = "YOUR_WZ_APPKEY";


    public static void init(Activity activity, IWXAPI wxApi) {
        // The SDK is initialised on every call. User registration follows only when a user is
        // logged in.
        XzArticleSdk.get().init(activity.getApplication(), wxApi, WZ_APPID, WZ_APPKEY);

        InfoModel infoModel = InfoModel.getUser(activity);

        if (infoModel.hasLogin()) {
            LogUtils.d("WZUtils init 成功");
            initUser(infoModel);
        }

    }

    public static void initUser(InfoModel infoModel) {
        try {
            // Registration result arrives asynchronously through the callback. A thrown
            // XzSdkException is only printed.
            XzArticleCoreImpl.get().initUser(infoModel.getUserId(), "50", "金币", new IXzArticleSdkInitCallback() {
                @Override
                public void initSuccess() {
                    LogUtils.d("WZUtils 初始化用户成功 => " + infoModel.getUserId());
                }

                @Override
                public void initFailed(String msg) {
                    LogUtils.d("WZUtils 初始化用户失败 " + msg);
                }
            });
        } catch (XzSdkException e) {
            e.printStackTrace();
        }
    }

    public static void goToWz(Activity context) {
        // Does nothing until SDK initialisation has reported success.
        if (XzArticleCoreImpl.get().initIsSuccess()) {
            XzArticleCoreImpl.get().openArticleListActivity(context);
        }
    }
}
