/*
 * Shows a centered two-button confirm dialog built with DialogPlus and reports the choice through
 * Callback. show inflates the layout, configures and creates the dialog, raises the shared
 * Constants.ISDIALOGSHOWING flag, wires the cancel and confirm views, and then displays it. The
 * flag is lowered only by the dismiss listener, so every way the dialog closes clears it.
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

public class SupportDialog {
    private View mClose;

    public void init() {


    }

    public void show(Context context, final Callback callback) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_support_us, null);
        // Width is 84% of the screen, truncated by the int cast: a 1080-pixel screen gives 907.
        // Being non-cancelable stops outside taps from closing it, but the back-press listener
        // below still dismisses it without calling either callback method.
        final DialogPlus dialog = DialogPlus.newDialog(context).setContentHolder(new ViewHolder(inflate)).setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setCancelable(false)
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
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;
        mClose = inflate.findViewById(R.id.cancel);
        View mConfirmv = inflate.findViewById(R.id.confirm);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first and then calls onCancel, while confirm calls onConfirm
                // before dismissing, so onConfirm runs while the dialog is still on screen.
                dialog.dismiss();
                callback.onCancel();
            }
        });
        mConfirmv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }


}
