/*
 * Shows a centered DialogPlus picker with four text options and reports the tapped option as an
 * index from 0 to 3 through Callback.onResult. show reads the user record from Database, inflates
 * the ring_dialog layout, builds the dialog, raises Constants.ISDIALOGSHOWING and binds one
 * listener per option before showing it. The flag is cleared only in the dismiss listener, so
 * tapping an option, pressing back or any other dismissal lowers it.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.SystemUtils;

public class WatchAdDialog {

    Database mDatabase;
    private int curIndex =0;
    private int mSex =0;

    public void init() {


    }





    public void show(Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        mSex =mDatabase.getUserInfo().sex;
        View inflate = LayoutInflater.from(context).inflate(R.layout.ring_dialog, null);
        TextView time =  inflate.findViewById(R.id.text);

        // Width is 84% of the screen width, truncated: on a 720-pixel screen, 720 × 0.84 = 604.8,
        // which gives 604, while the height wraps the content. There is no setCancelable call
        // here, so DialogPlus's default decides whether outside taps close the dialog.
        final DialogPlus dialog = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(inflate)).setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;
        TextView mText1 = (TextView)inflate.findViewById(R.id.text1);
        TextView mText2= (TextView)inflate.findViewById(R.id.text2);
        TextView mText3 = (TextView)inflate.findViewById(R.id.text3);
        TextView mText4 = (TextView)inflate.findViewById(R.id.text4);

        // Labels are set in code and replace whatever text the layout declares. They read ring
        // plus vibration, ring only, vibration only and silent, and match result codes 0, 1, 2 and
        // 3 in the listeners below.
        mText1.setText("铃声+震动");
        mText2.setText("仅响铃");
        mText3.setText("仅震动");
        mText4.setText("静音");


        mText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option reports its code before dismissing, so the callback runs while the
                // dialog is still shown and before the dismiss listener clears the flag.
                callback.onResult(0);
                dialog.dismiss();
            }
        });
        mText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1);
                dialog.dismiss();
            }
        });
        mText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(2);
                dialog.dismiss();
            }
        });
        mText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(3);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    public interface Callback {
        void onResult(int type);
    }
}
