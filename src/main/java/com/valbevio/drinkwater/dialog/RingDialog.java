/*
 * Shows a centred card, 84% of the screen width, with four alert-mode options: ring and vibrate,
 * ring only, vibrate only, and silent. Tapping an option reports its index, 0 to 3 in that order,
 * and then dismisses the card. The dialog itself stores nothing; the caller decides what to do
 * with the index. Constants.ISDIALOGSHOWING is raised before the card is shown and lowered by the
 * dismiss listener.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.SystemUtils;

public class RingDialog {

    Database mDatabase;

    private int curIndex = 0;

    private int mSex = 0;

    public interface Callback {
        /**
         * index is 0 for ring and vibrate, 1 for ring only, 2 for vibrate only and 3 for silent,
         * matching the label order set below.
         */
        void onResult(int index);
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        final InfoModel userInfo = mDatabase.getUserInfo();
        mSex = userInfo.sex;
        View view = LayoutInflater.from(context).inflate(R.layout.ring_dialog, null);

        final TextView textView = (TextView) view.findViewById(R.id.text);
        // The width is a fraction of the screen; for example, a 1080px-wide screen gives
        // (int)(1080·0.84) = 907px.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        // Back closes the card without calling onResult, so the caller sees no
                        // result in that case.
                        dialogPlus.dismiss();
                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        Constants.ISDIALOGSHOWING = true;
        final TextView textView1 = (TextView) view.findViewById(R.id.text1);
        final TextView textView2 = (TextView) view.findViewById(R.id.text2);
        final TextView textView3 = (TextView) view.findViewById(R.id.text3);
        final TextView textView4 = (TextView) view.findViewById(R.id.text4);
        // The labels are set in code and paired by position with the indices passed in the click
        // handlers below. Reordering one without the other breaks the mapping.
        textView1.setText("铃声+震动");
        textView2.setText("仅响铃");
        textView3.setText("仅震动");
        textView4.setText("静音");

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the callback runs before dismiss, which is the opposite order to the remind
                // and sex dialogs.
                callback.onResult(0);
                dialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1);
                dialog.dismiss();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(2);
                dialog.dismiss();
            }
        });
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
