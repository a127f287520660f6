// Stand-in for the Xiangzi article SDK's IXzArticleSdkInitCallback (com.xiangzi.articlesdk.callback).
package com.xiangzi.articlesdk.callback;

/**
 * Result of registering the user with the article SDK.
 */
public interface IXzArticleSdkInitCallback {
    void initSuccess();

    void initFailed(String msg);
}
