package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.view.View;

import com.valbevio.drinkwater.widget.calendar.AlkDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Birthday picker: the app's AlkDatePicker without the time wheels, from 1900 to today, opening on
 * the given "yyyy-MM-dd" day and reporting year, month and day as "1990", "05", "03".
 */
public class DateSelectDialog {

    public interface Callback {
        void onResult(String y, String m, String d);
    }

    private AlkDatePicker mPicker;
    private String mDef;

    public DateSelectDialog(Activity context, View root, Callback listener, String def) {
        mDef = def;
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        mPicker = new AlkDatePicker(context, time -> listener.onResult(time.substring(0, 4),
                time.substring(5, 7), time.substring(8, 10)), "1900-01-01 00:00", today);
        mPicker.showSpecificTime(false);
    }

    public void show() {
        mPicker.show(mDef + " 00:00");
    }
}
