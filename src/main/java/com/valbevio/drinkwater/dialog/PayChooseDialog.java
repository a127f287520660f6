/*
 * Shows a centered choice between two payment options and reports the pick as an int through
 * Callback: 0 for the wechat_layout row and 1 for the alipay_layout row. The dialog is held only
 * in a local variable that the click listeners capture. The shared Constants.ISDIALOGSHOWING flag
 * is set before showing and cleared by the dismiss listener.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.SystemUtils;

public class PayChooseDialog {

    Database mDatabase;

    private int curIndex = 0;
    private int mSex = 0;

    public void init() {

    }

    public interface Callback {
        void onResult(int payType);
    }

    public void show(Context context, Callback callback) {
        mDatabase = Database.getInstance(context);
        mSex = mDatabase.getUserInfo().sex;
        View view = LayoutInflater.from(context).inflate(R.layout.pay_choose_dialog, null);
        // Width is 84% of the screen width, truncated: a 1080 px wide screen gives (int) (1080 *
        // 0.84f) = 907 px.
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDismissListener(plus -> Constants.ISDIALOGSHOWING = false)
                .setOnBackPressListener(plus -> plus.dismiss())
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;
        View wechatLayout = view.findViewById(R.id.wechat_layout);
        View alipayLayout = view.findViewById(R.id.alipay_layout);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller receives the choice while the
                // dialog is still open; 0 here and 1 below are the only values reported.
                callback.onResult(0);
                dialog.dismiss();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
