/*
 * Shows a centered dialog with three fixed options, reports the tapped one through Callback as
 * index 0, 1 or 2, and then closes itself. The option labels are set in code from literal strings
 * rather than taken from the layout. The shared Constants.ISDIALOGSHOWING flag is true from
 * creation until the dismiss listener clears it.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.SystemUtils;

public class WatchSelectDialog {

    public interface Callback{
        /**
         * Index of the tapped view: 0 for text1, 1 for text2, 2 for text3. It is not called when
         * the dialog is closed with back.
         */
        void onResult(int selects);
    }

    Database mDatabase;
    public void show(Context context, Callback callback) {
        mDatabase = Database.getInstance(context);
        InfoModel userInfo = mDatabase.getUserInfo();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.watch_select_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.text);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnBackPressListener(new com.orhanobut.dialogplus.OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setContentBackgroundResource(R.drawable.round_conner)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })

                .create();

        Constants.ISDIALOGSHOWING = true;
        TextView btn1 = (TextView) view.findViewById(R.id.text1);
        TextView btn2 = (TextView) view.findViewById(R.id.text2);
        TextView btn3 = (TextView) view.findViewById(R.id.text3);

        // The callback index depends only on which view was tapped, so swapping these labels
        // changes what 0, 1 and 2 mean to callers.
        btn1.setText("\u534e\u4e3a");
        btn2.setText("\u8363\u8000");
        btn3.setText("\u5c0f\u7c73");


        btn1.setOnClickListener((v)->{
            // The callback runs before dismiss is called.
            callback.onResult(0);
            dialog.dismiss();
        });
        btn2.setOnClickListener((v)->{
            callback.onResult(1);
            dialog.dismiss();
        });
        btn3.setOnClickListener((v)->{
            callback.onResult(2);
            dialog.dismiss();
        });

        dialog.show();
    }

    public void init() {
    }
}
