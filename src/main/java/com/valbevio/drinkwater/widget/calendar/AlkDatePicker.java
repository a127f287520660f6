package com.valbevio.drinkwater.widget.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom date (and optionally time) picker between a start and an end time, all given and
 * reported as "yyyy-MM-dd HH:mm".
 */
public class AlkDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Context mContext;
    private ResultHandler mHandler;
    private Calendar mStart = Calendar.getInstance();
    private Calendar mEnd = Calendar.getInstance();
    private boolean bShowTime = true;
    private boolean bLoop = true;

    public AlkDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mContext = context;
        mHandler = handler;
        try {
            mStart.setTime(mFormat.parse(startDate));
            mEnd.setTime(mFormat.parse(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSpecificTime(boolean show) {
        bShowTime = show;
    }

    public void setIsLoop(boolean loop) {
        bLoop = loop;
    }

    /**
     * Opens on the given time; one that does not parse, or lies outside the range, opens on the
     * nearest of now, the start and the end.
     */
    public void show(String time) {
        Calendar cur = Calendar.getInstance();
        try {
            cur.setTime(mFormat.parse(time));
        } catch (Exception e) {
            cur.setTime(new Date());
        }
        if (cur.before(mStart)) {
            cur = (Calendar) mStart.clone();
        } else if (cur.after(mEnd)) {
            cur = (Calendar) mEnd.clone();
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.alk_date_picker, null);
        final NumberPicker year = view.findViewById(R.id.year);
        final NumberPicker month = view.findViewById(R.id.month);
        final NumberPicker day = view.findViewById(R.id.day);
        final NumberPicker hour = view.findViewById(R.id.hour);
        final NumberPicker minute = view.findViewById(R.id.minute);

        initPicker(year, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), cur.get(Calendar.YEAR));
        initPicker(month, 1, 12, cur.get(Calendar.MONTH) + 1);
        initPicker(day, 1, cur.getActualMaximum(Calendar.DAY_OF_MONTH), cur.get(Calendar.DAY_OF_MONTH));
        initPicker(hour, 0, 23, cur.get(Calendar.HOUR_OF_DAY));
        initPicker(minute, 0, 59, cur.get(Calendar.MINUTE));
        hour.setVisibility(bShowTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(bShowTime ? View.VISIBLE : View.GONE);

        // The day wheel follows the days of the chosen month.
        NumberPicker.OnValueChangeListener dayRange = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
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
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .create();

        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.finish).setOnClickListener(v -> {
            String result = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year.getValue(),
                    month.getValue(), day.getValue(), hour.getValue(), minute.getValue());
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
            if (chosen.before(mStart)) {
                result = mFormat.format(mStart.getTime());
            } else if (chosen.after(mEnd)) {
                result = mFormat.format(mEnd.getTime());
            }
            dialog.dismiss();
            mHandler.handle(result);
        });

        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    private void initPicker(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(bLoop);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
