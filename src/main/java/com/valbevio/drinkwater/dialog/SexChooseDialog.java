/*
 * Offers a two-way choice, shown as a man icon (0) and a woman icon (1), in a bottom sheet. The
 * current choice is highlighted from the stored user record. A tap updates the selection state of
 * both icons and both labels, dismisses the sheet, and reports the chosen code with a flag saying
 * whether it differs from the stored one. The dialog does not write the choice to the database.
 * handleClick expresses the same per-tap logic as a single static routine keyed on which icon was
 * clicked.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class SexChooseDialog {

    Database mDatabase;

    private int mSex = 0;

    public interface Callback {
        /**
         * changed compares the picked code with userInfo.sex as loaded at show time; sex is 0 or
         * 1.
         */
        void onResult(boolean changed, int sex);
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback, int sex) {
        mDatabase = Database.getInstance(context);
        final InfoModel userInfo = mDatabase.getUserInfo();
        mSex = userInfo.sex;
        View view = LayoutInflater.from(context).inflate(R.layout.dingzhi_step1_dialog, null);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        // Clears the shared flag set just before the sheet is shown, whichever way
                        // it is closed.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        Constants.ISDIALOGSHOWING = true;
        final ImageView manIcon = (ImageView) view.findViewById(R.id.man_icon);
        final ImageView womanIcon = (ImageView) view.findViewById(R.id.woman_icon);
        final TextView manText = (TextView) view.findViewById(R.id.text_man);
        final TextView womanText = (TextView) view.findViewById(R.id.text_woman);
        view.findViewById(R.id.title);

        manIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection states are set before dismiss so the views reflect the pick during
                // any closing animation. The man tap always reports code 0.
                manIcon.setSelected(true);
                womanIcon.setSelected(false);
                manText.setSelected(true);
                womanText.setSelected(false);
                dialog.dismiss();
                // For example, if the stored value is 1, tapping man gives onResult(true, 0); if
                // it is already 0, the result is onResult(false, 0).
                if (0 != userInfo.sex) {
                    callback.onResult(true, 0);
                } else {
                    callback.onResult(false, 0);
                }
            }
        });
        womanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manIcon.setSelected(false);
                womanIcon.setSelected(true);
                manText.setSelected(false);
                womanText.setSelected(true);
                dialog.dismiss();
                // The mirror of the man case: the result is true only when the stored value is
                // anything other than 1.
                if (1 != userInfo.sex) {
                    callback.onResult(true, 1);
                } else {
                    callback.onResult(false, 1);
                }
            }
        });

        // Only a stored 0 highlights man; any other value, not just 1, highlights woman.
        if (userInfo.sex == 0) {
            manIcon.setSelected(true);
            womanIcon.setSelected(false);
            manText.setSelected(true);
            womanText.setSelected(false);
        } else {
            manIcon.setSelected(false);
            womanIcon.setSelected(true);
            manText.setSelected(false);
            womanText.setSelected(true);
        }
        dialog.show();
    }

    /** The man/woman click of SexChooseClickListener: first is the man (0), second the woman (1). */
    static void handleClick(ImageView firstIcon, ImageView secondIcon, TextView firstText, TextView secondText, DialogPlus dialog, InfoModel model, Callback callback, View view) {
        // The code comes from reference identity, so any view other than firstIcon counts as 1.
        // The changed flag is sex != model.sex; for example, with model.sex = 1, a firstIcon tap
        // yields onResult(true, 0).
        int sex = view == firstIcon ? 0 : 1;
        firstIcon.setSelected(sex == 0);
        secondIcon.setSelected(sex == 1);
        firstText.setSelected(sex == 0);
        secondText.setSelected(sex == 1);
        dialog.dismiss();
        callback.onResult(sex != model.sex, sex);
    }
}
