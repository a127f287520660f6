/*
 * Shows a centered, non-cancelable confirmation dialog about connecting a watch, with part of its
 * message colored, and reports the user's choice through Callback. Cancel dismisses the dialog and
 * then calls onCancel, while confirm calls onConfirm and then dismisses. A back press dismisses
 * without calling either method. The shared Constants.ISDIALOGSHOWING flag is true from creation
 * until dismissal.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.TextViewUtils;

public class WatchConnectDialog {

    public interface Callback{
        void onConfirm();
        void onCancel();
    }

    private View mClose;

    public void show(Context context, Callback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_watch_connect, null);
        TextView text = view.findViewById(R.id.content);
        String txt=context.getString(R.string.permisson_watch_text);
        String temp = context.getString(R.string.hw_watch);
        // The message is expected to contain the highlighted string, and end is one past its last
        // character; for example, message "Pair X now" with "X" gives start 5 and end 6.
        int start = txt.indexOf(temp);
        int end = start+temp.length();
        TextViewUtils.setColorSpan(text,txt,start,end,context.getResources().getColor(R.color.vip_color),false);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setCancelable(false)
                .setOnDismissListener(dismissedDialog -> {
                    Constants.ISDIALOGSHOWING = false;

                })
                .setOnBackPressListener(pressedDialog -> {
                        pressedDialog.dismiss();
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener((clickedDialog, item, itemView, position) -> {

                })

                .create();

        Constants.ISDIALOGSHOWING = true;
        mClose = view.findViewById(R.id.cancel);
        View confirm = view.findViewById(R.id.confirm);

        mClose.setOnClickListener((v)->{
            dialog.dismiss();
            callback.onCancel();
        });

        confirm.setOnClickListener((v)->{
            callback.onConfirm();
            dialog.dismiss();
        });
        dialog.show();
    }

    public void init() {
    }
}
