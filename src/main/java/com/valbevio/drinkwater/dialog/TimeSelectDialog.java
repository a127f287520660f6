/*
 * Builds a bottom-sheet time picker with an hour wheel (00–23) and a minute wheel (00–59), preset
 * from an "HH:mm" string. The constructor parses the default and calls init once, so the dialog
 * and wheels exist before show is ever called. show only raises the shared flag and displays the
 * sheet; the same instance can be shown again and keeps its wheel positions. Finish reads both
 * wheels, passes each text through MathUtils.convertToNum, clears the flag, hands the results to
 * the listener and dismisses the sheet.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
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
import com.valbevio.drinkwater.utils.MathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSelectDialog {
    private String mContent;
    private Activity mContext;
    private View mRoot;
    private Callback mListener;
    private int mPopWidth;
    private int mPopHeight;
    DialogPlus mDialog;
    List<String> value1 = new ArrayList<>();
    List<String> value2 = new ArrayList<>();

    private int mDefHour;
    private int mDefMinute;


    private WheelPicker mWheel1;
    private WheelPicker mWheel2;

    private List<String> mValues = new ArrayList<>();

    private boolean bInit = false;

    public interface Callback {
        void onResult(String hour, String minute);
    }

    /**
     * A default that fails to parse, including a null one, falls back to the current time because
     * the catch block covers every Exception. SimpleDateFormat is lenient by default, so "25:30"
     * is accepted as 01:30 on the next day, giving mDefHour = 1.
     */
    public TimeSelectDialog(Activity context, View root, Callback listener, String def) {
        mContext = context;
        mRoot = root;
        mListener = listener;

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date date = df.parse(def);
            // For example, "07:45" gives mDefHour = 7 and mDefMinute = 45, so the wheels start on
            // "07" and "45". Both parse and getHours use the default time zone, so the values
            // match the text.
            mDefHour = date.getHours();
            mDefMinute = date.getMinutes();
        } catch (Exception e) {
            Date date = new Date();
            mDefHour = date.getHours();
            mDefMinute = date.getMinutes();
        }
        init();
    }

    /**
     * Called from the constructor. Calling it again replaces mDialog and both wheels with fresh
     * ones preset from the stored defaults.
     */
    public void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.logic_view, null);
        mDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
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
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {

                    }
                })
                .create();

        mWheel1 = (WheelPicker) view.findViewById(R.id.wheel1);
        mWheel2 = (WheelPicker) view.findViewById(R.id.wheel2);
        final View pick_line_bg = view.findViewById(R.id.pick_line_bg);
        final View wheel_layout = view.findViewById(R.id.wheel_layout);
        value1 = new ArrayList<>();
        int curInd1 = 0;
        // Offers "00" through "23". Since position equals value, the index found is the hour
        // itself. A parsed hour is 0 to 23, so every default has an entry.
        for (int i = 0; i < 24; i++) {
            value1.add(String.format("%02d", i));
            if (mDefHour == i) {
                curInd1 = i;
            }
        }
        value2 = new ArrayList<>();
        int curInd2 = 0;
        // Minutes follow the same position-equals-value rule as hours, so curInd2 ends up equal to
        // mDefMinute.
        for (int i = 0; i < 60; i++) {
            value2.add(String.format("%02d", i));
            if (i == mDefMinute) {
                curInd2 = i;
            }
        }
        mWheel1.setData(value1);
        mWheel2.setData(value2);
        mWheel1.setSelectedItemPosition(curInd1);
        mWheel2.setSelectedItemPosition(curInd2);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        View finish = view.findViewById(R.id.finish);

        // Runs after layout, when the sizes are known. The band is one third of the hour wheel's
        // height and 76% of the layout's width; for example, a 1000px-wide layout gives 760px. The
        // cast requires the band's parent to be a FrameLayout.
        wheel_layout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                layoutParams.height = (int) (mWheel1.getHeight() * 0.3333f);
                layoutParams.width = (int) (wheel_layout.getWidth() * 0.76);
                pick_line_bg.setLayoutParams(layoutParams);
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the positions the wheels report when finish is pressed, and looks them up
                // in the same lists that filled them, so each index is always in range.
                String hour = MathUtils.convertToNum(value1.get(mWheel1.getCurrentItemPosition()));
                String minute = MathUtils.convertToNum(value2.get(mWheel2.getCurrentItemPosition()));
                // The flag is cleared before the listener runs, so code in onResult already sees
                // no dialog open; the dismiss listener clears it again afterwards.
                Constants.ISDIALOGSHOWING = false;
                mListener.onResult(hour, minute);
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        // No rebuild happens here. Whatever positions the wheels held when last closed are what
        // the user sees on the next show.
        Constants.ISDIALOGSHOWING = true;
        mDialog.show();
    }

}
