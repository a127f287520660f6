/*
 * Shows a cancelable rule card centred at 90% of the screen width, with a single confirm button
 * wired up. Pressing confirm calls onConfirm and then dismisses the card. Closing the card by back
 * press or an outside tap only dismisses it, without calling the callback.
 * Constants.ISDIALOGSHOWING is raised before showing and lowered on dismiss.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;

public class SignRuleDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_rule, null);

        // No content height is set, so DialogPlus's default applies. The width example: a 1080px
        // screen gives (int)(1080·0.9) = 972px.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.9f))

                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        Constants.ISDIALOGSHOWING = true;

        // Only the confirm view has a listener here. The order is callback first, then dismiss,
        // which in turn clears the shared flag.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
