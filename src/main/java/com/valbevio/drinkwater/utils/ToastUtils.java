package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;

public class ToastUtils {


    private static StyleableToast toast;

    public static void showToast(Context ctx, String msg) {
        // Cancels the previous toast first so a new message replaces it instead of queuing behind
        // it.
        if(toast!=null){
            toast.cancel();
            toast=null;
        }

        //设置样式
        toast = new StyleableToast.Builder(ctx)
                .duration(Toast.LENGTH_SHORT)
                .text(msg)
                .spinIcon()
                .textColor(Color.WHITE)
                .backgroundColor(Color.parseColor("#61B3FF"))
                .build();
        toast.show();
    }

    public static void cancel(){
        if(toast != null){
            toast.cancel();
            toast = null;
        }
    }

    /**
     * msg is a string resource id, resolved through the context's resources.
     */
    public static void showToast(Context ctx, int msg) {
        showToast(ctx,(String)ctx.getResources().getText(msg));
    }


}
