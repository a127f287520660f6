/*
 * Lets the user pick a wake-up time and a rest time in a bottom sheet, using four wheels (an hour
 * and a minute wheel for each), then saves them to the user record. show loads the record, keeps
 * the original two times, and fills hour lists "00".."23" and minute lists "00".."59". Each
 * wheel's selection listener rewrites the matching HH:mm string on the loaded InfoModel, combining
 * its own position with the sibling wheel's current position. Tapping finish runs isTimeRight,
 * which requires at least eight whole hours from wake-up to rest. Only then is the record written
 * and Callback told whether either time changed since the dialog opened.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WakeAndRestChooseDialog {

    private int mSex = 0;
    /**
     * The record loaded in show. Wheel listeners change its wakeupTime and restTime in place, and
     * only the finish button writes it to the database.
     */
    private InfoModel mUserInfo;
    /**
     * Snapshots of the times at open. On finish they are compared case-insensitively with the
     * edited values to decide the Callback argument.
     */
    private String mWakeupTime;
    private String mSleepTime;

    Database mDatabase;

    public interface Callback {
        /**
         * Receives true when the saved wake-up or rest time differs from its value at open. It is
         * not called if the dialog closes another way or the time check fails.
         */
        void onResult(boolean isChange);
    }

    public void show(Context context, Callback callback) {
        mDatabase = Database.getInstance(context);
        mUserInfo = mDatabase.getUserInfo();
        mWakeupTime = mUserInfo.getWakeupTime();
        mSleepTime = mUserInfo.getRestTime();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dingzhi_step3_dialog, null);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new com.orhanobut.dialogplus.OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })

                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        // Cleared again by the dismiss listener above.
        Constants.ISDIALOGSHOWING = true;
        WheelPicker hour_picker = view.findViewById(R.id.wheel1);
        WheelPicker minute_picker = view.findViewById(R.id.wheel2);
        View finishBtn = view.findViewById(R.id.finish);

        WheelPicker hour_picker2 = view.findViewById(R.id.wheel3);
        WheelPicker minute_picker2 = view.findViewById(R.id.wheel4);

        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();

        // Two-digit strings, so composed values match the HH:mm pattern parsed in isTimeRight; for
        // example, 7 becomes "07".
        for(int i=0;i<24;i++){
            hours.add(String.format("%02d",i));
        }

        hour_picker.setData(hours);

        hour_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Reads the minute wheel's current position, so changing only the hour keeps the
                // chosen minute; hour 06 with the minute wheel at 30 gives "06:30".
                mUserInfo.wakeupTime = ""+hours.get(position) + ":" + minutes.get(minute_picker.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        minute_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Mirror of the hour listener: the minute changes and the hour wheel's current
                // value is kept.
                mUserInfo.wakeupTime = ""+hours.get(hour_picker.getCurrentItemPosition()) + ":" + minutes.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });


        for(int i=0;i<60;i++){
            minutes.add(String.format("%02d",i));
        }
        minute_picker.setData(minutes);

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid range shows a toast and leaves the dialog open with nothing saved. A
                // valid range saves, closes, then reports whether anything changed.
                if(!isTimeRight()){
                    ToastUtils.showToast(context, context.getString(R.string.right_resttime));
                }else{
                    mDatabase.updateUserInfo(mUserInfo);
                    dialog.dismiss();
                    // For example, opening at 07:00/23:00 and finishing at 07:00/22:30 reports
                    // true.
                    if(mWakeupTime.equalsIgnoreCase(mUserInfo.wakeupTime) && mSleepTime.equalsIgnoreCase(mUserInfo.restTime)){
                        callback.onResult(false);
                    }else{
                        callback.onResult(true);
                    }
                }
            }
        });


        hour_picker2.setData(hours);
        hour_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Same composition as the wake-up wheels, written to restTime.
                mUserInfo.restTime = ""+hours.get(position) + ":" + minutes.get(minute_picker2.getCurrentItemPosition());
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        minute_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                mUserInfo.restTime = ""+hours.get(hour_picker2.getCurrentItemPosition()) + ":" + minutes.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });


        minute_picker2.setData(minutes);



        // Restores all four wheels from the stored times. These need a colon, since element 1 of
        // the split is read directly, and any part with no match in the two-digit lists selects
        // index 0.
        String wake_up_time = mUserInfo.getWakeupTime();
        String waketimeHourMinutes[] = wake_up_time.split(":");
        hour_picker.setSelectedItemPosition(getIndexByValue(hours,waketimeHourMinutes[0]));
        minute_picker.setSelectedItemPosition(getIndexByValue(minutes,waketimeHourMinutes[1]));

        String sleep_up_time = mUserInfo.getRestTime();
        String sleeptimeHourMinutes[] = sleep_up_time.split(":");
        hour_picker2.setSelectedItemPosition(getIndexByValue(hours,sleeptimeHourMinutes[0]));
        minute_picker2.setSelectedItemPosition(getIndexByValue(minutes,sleeptimeHourMinutes[1]));

        View layout = view.findViewById(R.id.wheel_layout);
        View title = view.findViewById(R.id.title);

        View layout3 = view.findViewById(R.id.pick_line_bg);
        View layout2 = view.findViewById(R.id.wheel1);

        // size the selection highlight once the wheels are laid out
        layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout3.getLayoutParams();
                // The band is one third of the first hour wheel's height and 76% of the
                // container's width; a 300 px wheel in a 500 px container gives 100 by 380 px.
                lp.height = (int) (layout2.getHeight() * 0.3333f);
                lp.width = (int) (layout.getWidth() * 0.76);
                layout3.setLayoutParams(lp);
            }
        });

        View layout4 = view.findViewById(R.id.wheel_layout2);
        View layout5 = view.findViewById(R.id.pick_line_bg2);

        layout4.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout5.getLayoutParams();
                // Height also comes from the first hour wheel (layout2), so both bands are equally
                // tall; the width follows the second container.
                lp.height = (int) (layout2.getHeight() * 0.3333f);
                lp.width = (int) (layout4.getWidth() * 0.76);
                layout5.setLayoutParams(lp);
            }
        });

        dialog.show();
    }

    // at least 8 hours must lie between wake-up time and rest time
    private boolean isTimeRight() {
        Date beginDate,endDate;
        int rangeHour = 0;
        try {
            beginDate = DateUtil.parseDatetime(mUserInfo.wakeupTime,"HH:mm");
            endDate = DateUtil.parseDatetime(mUserInfo.restTime,"HH:mm");
            // A rest time earlier than wake-up is treated as the next day by adding 24 hours; for
            // example, 23:00 to 06:00 becomes a 7-hour span.
            if(endDate.before(beginDate)){
                endDate.setTime(endDate.getTime()+24*60*60*1000);
            }
            // Counts whole hours by moving beginDate forward one hour while the next step does not
            // pass endDate. 07:00 to 15:00 counts exactly 8 and passes, 07:00 to 23:00 counts 16,
            // 23:00 to 06:00 counts 7 and fails, and equal times count 0.
            while (!new Date(beginDate.getTime()+60*60*1000).after(endDate)){
                rangeHour ++;
                beginDate.setTime(beginDate.getTime()+60*60*1000);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // A time that cannot be parsed counts as an invalid range.
            return false;
        }

        if(rangeHour<8){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Linear search with case-insensitive matching. It returns 0 when nothing matches, so an
     * unknown value selects the first item.
     */
    private int getIndexByValue(List<String> list,String value){
        for(int i=0;i<list.size();i++){
            if(value.equalsIgnoreCase(list.get(i))){
                return i;
            }
        }

        return 0;
    }
    public void init() {

    }
}
