/*
 * Lets the user pick a value from 30 to 300 in steps of 10 on a wheel in a bottom sheet, then
 * saves it to the user record and reports whether it changed. show loads the stored InfoModel and
 * snapshots its remindSper so the change can be detected later. Wheel selections write straight
 * into that model, and the finish button persists it with updateUserInfo and calls back.
 * Constants.ISDIALOGSHOWING is set to true just before the dialog opens and cleared by the dismiss
 * listener.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.util.ArrayList;
import java.util.List;

public class RemindSperChooseDialog {

    Database mDatabase;

    /**
     * Holds the value that was stored when show was called. userInfo.remindSper is overwritten as
     * the wheel moves, so this copy is the only baseline left for the changed/unchanged decision.
     */
    private int mRemindSper = 0;

    public interface Callback {
        /**
         * bChanged is true only when the saved value differs from the one loaded at open; time is
         * always the value that was just saved.
         */
        void onResult(boolean bChanged, int time);
    }

    public void init() {

    }

    public void show(final Context context, final Callback callback) {
        mDatabase = Database.getInstance(context);
        final InfoModel userInfo = mDatabase.getUserInfo();
        mRemindSper = userInfo.remindSper;
        View view = LayoutInflater.from(context).inflate(R.layout.remind_sper_dialog, null);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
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
                        // Every dismissal path ends here, including back press and the finish
                        // button, so the flag is cleared however the sheet closes.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        final WheelPicker weight_picker = (WheelPicker) view.findViewById(R.id.wheel1);
        View finish = view.findViewById(R.id.finish);

        Constants.ISDIALOGSHOWING = true;
        final List<String> values = new ArrayList<>();
        // Builds 28 entries ("30", "40", … "300"), so position i holds 30 + 10·i. For example,
        // position 3 is "60".
        for (int i = 30; i <= 300; i += 10) {
            values.add(String.format("%d", i));
        }

        weight_picker.setData(values);
        // A stored value that is not in the list, such as 35, selects position 0 ("30"). The model
        // keeps its old value until onWheelSelected reports a position.
        weight_picker.setSelectedItemPosition(getIndexByValue(values, String.valueOf(mRemindSper)));
        weight_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {
            }

            @Override
            public void onWheelSelected(int i) {
                // Only the in-memory model changes here. Nothing is written to the database until
                // the finish button is pressed, so backing out discards the pick.
                userInfo.remindSper = Integer.valueOf(values.get(i));
            }

            @Override
            public void onWheelScrollStateChanged(int i) {
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is saved even when the value is unchanged. The comparison against the
                // opening snapshot happens after the dialog is dismissed.
                mDatabase.updateUserInfo(userInfo);
                dialog.dismiss();
                if (mRemindSper != userInfo.remindSper) {
                    callback.onResult(true, userInfo.getRemindSper());
                } else {
                    callback.onResult(false, userInfo.getRemindSper());
                }
            }
        });

        final View pick_line_bg = view.findViewById(R.id.pick_line_bg);
        // Posting defers the sizing until after layout, when the wheel has a real height and
        // width. The band is one third of the wheel's height; for example, a 300px wheel gives
        // (int)(300·0.3333) = 99px. The cast requires the band's parent to be a FrameLayout.
        pick_line_bg.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                layoutParams.height = (int) (weight_picker.getHeight() * 0.3333f);
                layoutParams.width = weight_picker.getWidth();
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });
        dialog.show();
    }

    /**
     * Does a linear, case-insensitive string match and falls back to 0 when nothing matches, so an
     * unknown value lands on the first entry.
     */
    private int getIndexByValue(List<String> values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (value.equalsIgnoreCase(values.get(i))) {
                return i;
            }
        }
        return 0;
    }

}
