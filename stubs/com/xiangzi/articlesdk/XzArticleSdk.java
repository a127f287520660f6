// Stand-in for the Xiangzi article SDK's XzArticleSdk (com.xiangzi.articlesdk).
package com.xiangzi.articlesdk;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Initialising succeeds and sets nothing up.
 */
public class XzArticleSdk {

    private static final XzArticleSdk INSTANCE = new XzArticleSdk();

    private XzArticleSdk() {
    }

    public static XzArticleSdk get() {
        return INSTANCE;
    }

    public void init(Application application, IWXAPI wxApi, String appId, String appKey) {
    }
}
