package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;

/**
 * Asks whether to switch to a drinking plan, shown by its Constants.plan_res image and
 * Constants.plan_name. Confirm reports true; cancel, back or closing otherwise reports false.
 */
public class ChangePlanDialog {

    public interface Callback {
        void onResult(boolean change);
    }

    private boolean bAnswered = false;

    public void show(Context context, final Callback callback, int plan, int skin) {
        View view = LayoutInflater.from(context).inflate(R.layout.change_plan_dialog, null);
        ImageView icon = view.findViewById(R.id.plan_icon);
        TextView name = view.findViewById(R.id.plan_name);
        icon.setImageResource(Constants.plan_res[plan][skin]);
        name.setText(Constants.plan_name[plan][skin]);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setCancelable(true)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                        if (!bAnswered) {
                            bAnswered = true;
                            callback.onResult(false);
                        }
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

        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            bAnswered = true;
            callback.onResult(true);
            dialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            bAnswered = true;
            callback.onResult(false);
            dialog.dismiss();
        });

        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }
}
