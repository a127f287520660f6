/*
 * Runs without a layout. onCreate removes the first of today's history records for the current
 * user, subtracts its count and volume from today's DayModel, saves the day, broadcasts
 * "data_change" and "del_history", refreshes the home-screen widget when one exists, and finishes
 * one second later. onAttachedToWindow makes the status bar transparent with dark icons, and
 * showDrinkDialog builds a centered, non-cancelable dialog that plays the zan animation at double
 * speed.
 */
package com.valbevio.drinkwater.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;

import java.util.Date;
import java.util.List;

/**
 * 撤销今天的一条饮水记录后自动关闭
 *
 */

public class BackwardActivity extends AppCompatActivity {

    private Handler handler = new Handler();
    private Database database;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = Database.getInstance(this);

        InfoModel infoModel = InfoModel.getUser(this);

        List<HistoryModel> datas = database.getHistoryInDay(infoModel.getUserId(), new Date());
        LogUtils.d("datassize = " + datas.size());
        // With no records for today, nothing is deleted or broadcast, but the activity still
        // closes after the delay.
        if (datas.size() > 0) {
            HistoryModel del = datas.get(0);
            database.deleteHistory(datas.get(0));

            // The volume is recomputed from the stored type and volumeIndex using the same mapping
            // AlarmActivity.drink uses when adding, so subtracting it returns the day's totals to
            // their earlier values; a 250 ml entry lowers that bottle's volume by 250 and its
            // count by 1.
            int value = Constants.getVolumeByBottleAndIndex(del.type, del.volumeIndex);

            DayModel today = Database.getInstance(this).getTodayModel(infoModel.getUserId());
            today.subCount(del.type, 1);
            today.subVolume(del.type, value);
            Database.getInstance(this).updateDayModel(today);
            Database.getInstance(this).deleteHistory(del);
            ToastUtils.showToast(this, "已删除");

            sendBroadcast(new Intent("data_change"));
            sendBroadcast(new Intent("del_history"));
            // DrinkWidgetProvider.instance is a static field that may be null, so the widget is
            // refreshed only when it is set.
            if (DrinkWidgetProvider.instance != null) {
                DrinkWidgetProvider.instance.notify(this);
            }
        }
        exit();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The content is laid out under the status bar with dark icons;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what makes the following setStatusBarColor take
        // effect.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.translate_color));
    }

    private void exit() {
        // Finish is delayed one second through handler rather than called at once.
        handler.postDelayed(() -> finish(), 1000);
    }

    private void showDrinkDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.zan_layout, null);

        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.drawable.transparent_bg)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)  // or any custom height ie: 300
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setExpanded(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(@NonNull DialogPlus dialog) {
                        // Clears the global ISDIALOGSHOWING flag when the dialog is dismissed.
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setInAnimation(R.anim.zan_in)
                .setOutAnimation(-1)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull DialogPlus dialog, @NonNull Object item, @NonNull View view, int position) {
                    }
                })
                .create();


        LottieAnimationView imageView = (LottieAnimationView) view.findViewById(R.id.imageView);

        imageView.setAnimation("zan.json");
        imageView.loop(false);
        // The Lottie animation plays once at twice its normal speed, and the attached end listener
        // takes no action.
        imageView.setSpeed(2);
        imageView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        imageView.playAnimation();

        dialog.show();
    }
}
