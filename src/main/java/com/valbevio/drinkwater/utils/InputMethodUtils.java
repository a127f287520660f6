/*
 * Wraps InputMethodManager to toggle or hide the soft keyboard and to ask whether the input method
 * is active; each method looks the manager up from the given context.
 */
package com.valbevio.drinkwater.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {
    /**
     * 方法描述：如果输入法在窗口上已经显示，则隐藏，反之则显示
     *
     */
    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the keyboard when it is hidden and hides it when it is shown; HIDE_NOT_ALWAYS
        // leaves it up if it was shown with SHOW_FORCED.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 方法描述：隐藏指定View所在窗口的软键盘
     */
    public static void showOrHide(Context context, View et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void showOrHide(Context context, Activity activity) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requires a focused view in the activity, because the result of getCurrentFocus is used
        // without a check.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 方法描述：输入法是否处于活动状态
     *
     * @return boolean
     */
    public static boolean isShowing(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // isActive reports whether any view is currently active in the input method, not whether
        // the keyboard is visible.
        return imm.isActive();
    }
}
