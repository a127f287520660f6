// Stand-in for the Xiangzi article SDK's XzSdkException (com.xiangzi.articlesdk.exception).
package com.xiangzi.articlesdk.exception;

/**
 * Declared by initUser; the stand-in never throws it.
 */
public class XzSdkException extends Exception {
}
