// Stand-in for the Xiangzi article SDK's XzArticleCoreImpl (com.xiangzi.articlesdk.core).
package com.xiangzi.articlesdk.core;

import android.app.Activity;

import com.xiangzi.articlesdk.callback.IXzArticleSdkInitCallback;
import com.xiangzi.articlesdk.exception.XzSdkException;

/**
 * Registering a user always succeeds; the article list opens nothing.
 */
public class XzArticleCoreImpl {

    private static final XzArticleCoreImpl INSTANCE = new XzArticleCoreImpl();

    private boolean mInitSuccess;

    private XzArticleCoreImpl() {
    }

    public static XzArticleCoreImpl get() {
        return INSTANCE;
    }

    public void initUser(String userId, String exchangeRate, String coinName, IXzArticleSdkInitCallback callback) throws XzSdkException {
        mInitSuccess = true;
        callback.initSuccess();
    }

    public boolean initIsSuccess() {
        return mInitSuccess;
    }

    public void openArticleListActivity(Activity activity) {
    }
}
