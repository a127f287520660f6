/*
 * Offers a choice between a notification mode and a pop-up mode, and reports the choice through
 * Callback as 1 or 0. show first builds a secondary tip dialog with initNotificationDialog and
 * keeps it in mNotificationDialog. It then builds and shows the main centered dialog. Choosing
 * notification mode passes a login check and a notification-permission check before reporting 1.
 * If notifications are off, the tip dialog opens instead, and its confirm button sends the user to
 * the permission settings. While the main dialog is up, the shared Constants.ISDIALOGSHOWING flag
 * is true, and its dismiss listener clears it.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.LoginActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.NotificationsUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.Tools;

public class TixingmoshiDialog {
    private int curIndex = 0;
    private int mSex = 0;


    /**
     * Rebuilt on every show call. It must exist before the delayed task in the notification click
     * runs, so show calls initNotificationDialog before anything else.
     */
    DialogPlus mNotificationDialog = null;

    Database mDatabase;

    /**
     * Receives 1 for notification mode and 0 for pop-up mode. It is not called on back press, on
     * the login branch, or when the permission tip is shown instead.
     */
    public interface Callback{
        void onResult(int algoIndex);
    }

    public void show(Context context, Callback callback) {
        // Builds the tip dialog up front, so the delayed lambda below can show it without a null
        // check.
        initNotificationDialog(context);

        mDatabase = Database.getInstance(context);
        InfoModel userInfo = mDatabase.getUserInfo();
        mSex = userInfo.sex;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tixingmoshi_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.text);
        View tongzhi= (View) view.findViewById(R.id.tongzhi_layout);
        View tanchuang= (View) view.findViewById(R.id.tanchuagn_layout);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.92f))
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

        // Set once the dialog is created; the dismiss listener above resets it when the dialog is
        // dismissed.
        Constants.ISDIALOGSHOWING = true;
        // notification mode needs a login and enabled notifications
        tongzhi.setOnClickListener((v)->{
            // The main dialog closes first on every branch, so the login screen or the tip dialog
            // follows it rather than stacking on it.
            dialog.dismiss();
            if(!Tools.hasLogin(context)){
                context.startActivity(new Intent(context, LoginActivity.class));
            }else{
                if (!NotificationsUtils.isNotificationsEnabled(context)) {
                    // The Handler is bound to the click's thread, so the tip is shown on that
                    // looper 600 ms later. The flag is raised when the tip is shown, whether or
                    // not the user then confirms.
                    new Handler().postDelayed(()->{
                        mNotificationDialog.show();
                        Constants.ACTION_SET_NOTIFICATION = true;
                    },600);
                }else{
                    callback.onResult(1);
                }
            }
        });
        tanchuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pop-up mode needs no login or permission check; the callback runs before dismiss
                // is called.
                callback.onResult(0);
                dialog.dismiss();
            }
        });
        dialog.show();

    }



    /**
     * Builds a fade-animated tip dialog. Its confirm button opens the app's notification
     * permission details and then closes the tip.
     */
    private void initNotificationDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.notifcation_tips, null);
        View confirm = view.findViewById(R.id.confirm);
        mNotificationDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(R.drawable.round_conner)
                .setInAnimation(R.anim.fade_in_tipdialog)
                .setOutAnimation(R.anim.fade_out_tipdialog)
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .setOnBackPressListener(new com.orhanobut.dialogplus.OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        confirm.setOnClickListener((v)->{
            // The cast requires show to have been given an Activity context; any other Context
            // fails here with ClassCastException when confirm is tapped.
            NotificationsUtils.jumpToPermissionDetail((Activity) context);
            mNotificationDialog.dismiss();
        });
    }


    public void init() {

    }
}
