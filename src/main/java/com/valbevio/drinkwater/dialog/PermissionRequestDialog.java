/*
 * Shows the dialog_permission layout in a non-cancelable DialogPlus popup sized to 84% of the
 * screen width and 65% of its height, with the close button wired to dismiss it. The shared
 * Constants.ISDIALOGSHOWING flag is set true before showing and cleared on dismiss or back press,
 * and the dismiss listener reports 0 to the callback. No pages are added to the pager here, and
 * the confirm handler only reads the pager's current position.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.SystemUtils;

public class PermissionRequestDialog {

    private View mClose;
    private Activity mContext;

    public interface Callback {
        void onResult(int type);
    }

    private int curIndex = 0;
    private int mSex = 0;

    Database mDatabase;


    /**
     * The context must be an Activity, because it is cast on the first line.
     */
    public void show(Context context, Callback callback) {


        mContext = (Activity) context;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View notificationMessageForm = layoutInflater.inflate(R.layout.dialog_permission, null);

        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(notificationMessageForm))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight((int) (SystemUtils.getScreenHeight(mContext) * 0.65))
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Clears the shared flag before notifying the caller, so the callback
                        // already sees the popup as closed.
                        Constants.ISDIALOGSHOWING = false;
                        callback.onResult(0);
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        // Back press closes the popup explicitly and clears the flag.
                        dialog.dismiss();
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position)
                    {

                    }


                })

                .create();

        // Set between create() and show(), so the flag is already true by the time the popup is
        // visible.
        Constants.ISDIALOGSHOWING = true;

        mClose = notificationMessageForm.findViewById(R.id.close_btn);
        final View confirmButton = notificationMessageForm.findViewById(R.id.confirm);

        // The close button only dismisses; the result reaches the caller through the dismiss
        // listener.
        mClose.setOnClickListener(v -> dialog.dismiss());

        ViewPager viewPager = (ViewPager) notificationMessageForm.findViewById(R.id.permission_page);


        confirmButton.setOnClickListener(v -> {
            int currentIndex = viewPager.getCurrentItem();

        });


        dialog.show();
    }



    public void init() {

    }





}
