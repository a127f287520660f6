/*
 * Runs a four-page setup flow in a ViewPager that edits the stored user profile: sex, body weight,
 * wake-up and rest times, and a daily water target picked with a seek bar. onCreate loads the
 * profile from Database, inflates and wires every page, then fades the whole screen in. Picker
 * edits go into working fields and are copied into the shared InfoModel only when the last page is
 * shown. From then on, each seek-bar move recomputes the summary texts and writes the profile
 * back. The bottom button advances pages, checks the chosen times on the time page, and on the
 * last page plays a progress animation that saves the profile, sets the "showdingzhi" flag and
 * opens LogoActivity.
 */
package com.valbevio.drinkwater.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.itheima.wheelpicker.WheelPicker;
import com.smarx.notchlib.NotchScreenManager;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.DingZhiPageAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.FixedSpeedScroller;
import com.valbevio.drinkwater.view.circlebutton.CircularProgressButton;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DingZhiActivity extends BaseActivity {

    /**
     * Adapter over mViews; the page order in mViews is the position order used by onPageSelected
     * and onClick.
     */
    DingZhiPageAdapter mAdapter;
    List<View> mViews;
    @BindView(R.id.page)
    ViewPager mPager;
    @BindView(R.id.dingzhi)
    CircularProgressButton mDingzhi;
    @BindView(R.id.jump)
    TextView mJump;
    @BindView(R.id.top_layout)
    View topLayout;
    /**
     * Page roots inflated in init(); every initPageN/showPageN looks up its widgets inside one of
     * these, so init() must run first.
     */
    private View mPage1;
    private View mPage2;
    private View mPage3;
    private View mPage4;
    /**
     * Working copies of the profile edited by the pickers; they stay apart from mUser until
     * showPage4 copies them in.
     */
    private int mSex;
    private int mWeight;
    private String mSleepTime;
    private String mWakeUpTime;
    Database mDatabase;
    InfoModel mUser;
    @BindView(R.id.root)
    View mRoot;

    /**
     * Delays the jump to LogoActivity after the final save.
     */
    Handler mHandler = new Handler();
    /**
     * Set once the finishing animation starts; dispatchTouchEvent then swallows all touches so
     * nothing can interrupt the save.
     */
    boolean isStartPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingzhi);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        mDatabase = Database.getInstance(this);
        // The profile is read before the pages are built because initPage1 to initPage4 use its
        // sex, weight and times to preselect their controls.
        mUser = mDatabase.getUserInfo();
        mWakeUpTime = mUser.getWakeupTime();
        mSleepTime = mUser.getRestTime();
        mWeight = mUser.getWeight();
        init();
        initPage1();
        initPage2();
        initPage3();
        initPage4();
        resetLayout();
        // The root starts fully transparent and fades in over 1500 ms after a 200 ms delay.
        mRoot.setAlpha(0);
        mRoot.postDelayed(() -> {
            AnimateUtils.runAlphaIn(mRoot, 1500);
        }, 200);
    }

    /**
     * Sizes the bottom button to half the screen width, e.g. 540 px on a 1080 px wide screen.
     */
    private void resetLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDingzhi.getLayoutParams();
        layoutParams.width = (int) (SystemUtils.getScreenWidth(this) * 0.5f);
    }


    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        mPage1 = mInflater.inflate(R.layout.dingzhi_step1_view, null);
        mPage2 = mInflater.inflate(R.layout.dingzhi_step2_view, null);
        mPage3 = mInflater.inflate(R.layout.dingzhi_step3_view, null);
        mPage4 = mInflater.inflate(R.layout.dingzhi_step5_view, null);
                 /*视图添加到viewpager*/

        mViews = new ArrayList<View>();
        mViews.add(mPage1);
        mViews.add(mPage2);
        mViews.add(mPage3);
        mViews.add(mPage4);

        /*自定义的适配器*/
        mAdapter = new DingZhiPageAdapter(mViews);
        mPager.setAdapter(mAdapter);
        // On each page change the new page fades in over 800 ms while all others fade to alpha 0
        // over 100 ms; only alpha changes, so their visibility is left as it was.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mViews.size(); ++i) {
                    View view = mViews.get(i);
                    if (position == i) {
                        view.setVisibility(View.VISIBLE);
                        fadeInAnimation(view);
                    } else {
                        fadeOutAnimation(view);
                    }
                }
                // Index 2 is the time page, which needs its highlight bars sized once it is
                // visible; the last index is the result page.
                if (position == 2) {
                    showPage3();
                } else if (position == mViews.size() - 1) {
                    // The button is made transparent here and faded back in by showPage4, while
                    // the skip link and top bar are hidden for the final step.
                    mDingzhi.setAlpha(0);
                    mJump.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    mDingzhi.setText("开始饮水计划");
                    showPage4();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Animates alpha 1 to 0 over 100 ms by setting it on every animator frame.
     */
    private void fadeOutAnimation(View v) {
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1.f, 0f);
        mValueAnimator.setDuration(100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setAlpha(((Float) animation.getAnimatedValue()));
            }
        });
        mValueAnimator.start();
    }

    /**
     * Animates alpha 0 to 1 over 800 ms; showPage4 also uses it to reveal the bottom button.
     */
    private void fadeInAnimation(View v) {
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1.f);
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setAlpha(((Float) animation.getAnimatedValue()));
            }
        });

        mValueAnimator.start();
    }

    private void initPage1() {
        ImageView manIcon = (ImageView) mPage1.findViewById(R.id.man_icon);
        ImageView womanIcon = (ImageView) mPage1.findViewById(R.id.woman_icon);
        TextView man = (TextView) mPage1.findViewById(R.id.text_man);
        TextView woman = (TextView) mPage1.findViewById(R.id.text_woman);
        // Sex is stored as 0 for the man_icon/text_man pair; any other value selects the woman
        // pair, and clicking writes 0 or 1.
        mSex = mUser.sex;
        final View title = mPage1.findViewById(R.id.title);
        if (mSex == 0) {
            manIcon.setSelected(true);
            womanIcon.setSelected(false);
            man.setSelected(true);
            woman.setSelected(false);
        } else {
            manIcon.setSelected(false);
            womanIcon.setSelected(true);
            man.setSelected(false);
            woman.setSelected(true);
        }
        manIcon.setOnClickListener(v -> {
                manIcon.setSelected(true);
                womanIcon.setSelected(false);
                mSex = 0;
                man.setSelected(true);
                woman.setSelected(false);

        });
        womanIcon.setOnClickListener(v -> {
            manIcon.setSelected(false);
            womanIcon.setSelected(true);
            man.setSelected(false);
            woman.setSelected(true);
            mSex = 1;
        });
        // Posted so the layout params exist when read; the title sits 20% of the screen height
        // down, e.g. 384 px on a 1920 px tall screen.
        title.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) title.getLayoutParams();
                top.topMargin = (int) (SystemUtils.getScreenHeight(DingZhiActivity.this) * 0.2f);
                title.setLayoutParams(top);
            }
        });
    }

    /**
     * Weight page: a wheel of the strings "1" to "199", preselected from the stored weight.
     */
    private void initPage2() {
        final WheelPicker weight_picker = (WheelPicker) mPage2.findViewById(R.id.wheel1);
        View title = mPage2.findViewById(R.id.title);
        final ArrayList<String> value1 = new ArrayList<>();

        for (int i = 1; i < 200; ++i) {
            value1.add(String.format("%d", i));
        }
        weight_picker.setData(value1);
        // If the stored weight is outside 1..199, getIndexByValue returns 0, so the wheel shows
        // "1" while mWeight keeps the stored value until the user scrolls.
        weight_picker.setSelectedItemPosition(getIndexByValue(value1, String.valueOf(mUser.getWeight())));
        weight_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // Positions map straight to values, so position 0 gives 1 and position 198 gives
                // 199.
                mWeight = Integer.valueOf(value1.get(position));
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        final View pick_line_bg = mPage2.findViewById(R.id.pick_line_bg);

        // Sizes the highlight bar behind the wheel to one third of the wheel's height, e.g. 600 px
        // gives 199 px after truncation, which matches one row when three rows are shown.
        pick_line_bg.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams bg = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                bg.height = (int) (weight_picker.getHeight() * 0.3333f);
                bg.width = weight_picker.getWidth();
                pick_line_bg.setLayoutParams(bg);
            }
        });
        title.post(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) title.getLayoutParams();
            params.topMargin = (int) (SystemUtils.getScreenHeight(DingZhiActivity.this) * 0.2f);
            title.setLayoutParams(params);
        });
    }

    /**
     * Time page: two hour/minute wheel pairs, the first for wake-up time and the second for rest
     * time, each written as "HH:mm" with zero-padded two-digit parts.
     */
    private void initPage3() {
        WheelPicker hour_picker = (WheelPicker) mPage3.findViewById(R.id.wheel1);
        WheelPicker minute_picker = (WheelPicker) mPage3.findViewById(R.id.wheel2);
        WheelPicker hour_picker2 = (WheelPicker) mPage3.findViewById(R.id.wheel3);
        WheelPicker minute_picker2 = (WheelPicker) mPage3.findViewById(R.id.wheel4);
        final ArrayList<String> value1 = new ArrayList<>();
        final ArrayList<String> value2 = new ArrayList<>();
        for (int i = 0; i < 24; ++i) {
            value1.add(String.format("%02d", i));
        }
        hour_picker.setData(value1);
        hour_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // The time is rebuilt from this wheel's new position and the partner wheel's
                // current position, e.g. hour 7 and minute 30 give "07:30".
                mWakeUpTime = value1.get(position) + ":" + value2.get(minute_picker.getCurrentItemPosition());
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
                mWakeUpTime = value1.get(hour_picker.getCurrentItemPosition()) + ":" + value2.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        // value2 is filled after the listeners are attached; this works because the listeners read
        // the list only when a wheel is scrolled.
        for (int i = 0; i < 60; ++i) {
            value2.add(String.format("%02d", i));
        }
        minute_picker.setData(value2);
        hour_picker2.setData(value1);
        hour_picker2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                mSleepTime = value1.get(position) + ":" + value2.get(minute_picker2.getCurrentItemPosition());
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
                mSleepTime = value1.get(hour_picker2.getCurrentItemPosition()) + ":" + value2.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        minute_picker2.setData(value2);

        // Stored times must contain a colon, or index 1 does not exist; parts must match the
        // padded strings exactly, e.g. "7" does not match "07" and falls back to 00.
        String[] wakeuptime = mUser.getWakeupTime().split(":");
        hour_picker.setSelectedItemPosition(getIndexByValue(value1, wakeuptime[0]));
        minute_picker.setSelectedItemPosition(getIndexByValue(value2, wakeuptime[1]));

        String[] resttime = mUser.getRestTime().split(":");
        hour_picker2.setSelectedItemPosition(getIndexByValue(value1, resttime[0]));
        minute_picker2.setSelectedItemPosition(getIndexByValue(value2, resttime[1]));


    }

    /**
     * Replaces the pager's private mScroller field through reflection with a FixedSpeedScroller of
     * 500 ms; any failure is only printed.
     */
    private void fixSpeed() {
        try {
            String className = "android.support.v4.view.ViewPager";
            Field field = Class.forName(className).getDeclaredField("mScroller");
            FixedSpeedScroller mScroller = new FixedSpeedScroller(this,
                    new LinearOutSlowInInterpolator());
            mScroller.setmDuration(500);
            field.setAccessible(true);
            field.set(mPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks whether the time from wake-up to rest spans at least 8 hours, counting the gap in
     * whole hours rounded up.
     */
    private boolean isTimeRight() {
        int hour = 0;
        try {
            Date wakeUpTimeDate = DateUtil.parseDatetime(mWakeUpTime, "HH:mm");
            Date sleepTimeDate = DateUtil.parseDatetime(mSleepTime, "HH:mm");
            // rest time before wake-up time means it falls on the next day
            if (sleepTimeDate.before(wakeUpTimeDate)) {
                sleepTimeDate.setTime(sleepTimeDate.getTime() + 3600 * 24 * 1000);
            }
            // Steps one hour at a time: wake 07:00 and rest 14:30 counts 8 steps and passes, wake
            // 22:00 and rest 05:00 counts 7 and fails. Equal times count 0 and fail.
            while (wakeUpTimeDate.before(sleepTimeDate)) {
                ++hour;
                wakeUpTimeDate.setTime(wakeUpTimeDate.getTime() + 3600 * 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (hour < 8) {
            return false;
        }
        return true;
    }

    /**
     * Slides a view in from one screen width to the left over 600 ms; alpha follows the offset, (W
     * + x) / W, so it rises from 0 to 1 as x goes from -W to 0.
     */
    private void runFromLeft(final View v) {
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(-SystemUtils.getScreenWidth(this), 0f);
        mValueAnimator.setDuration(600);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setAlpha((SystemUtils.getScreenWidth(DingZhiActivity.this) + (float) animation.getAnimatedValue()) / SystemUtils.getScreenWidth(DingZhiActivity.this));
                v.setTranslationX((float) animation.getAnimatedValue());
           }
        });
        mValueAnimator.start();

    }

    /**
     * Result page setup: layout1 is hidden and layout2 shown. mUser.cal() runs here once, before
     * any picker edit is copied into mUser.
     */
    private void initPage4() {
        final TextView title = (TextView) mPage4.findViewById(R.id.title);
        final View layout1 = mPage4.findViewById(R.id.layout1);
        final View layout2 = mPage4.findViewById(R.id.layout2);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        mUser.cal();
        title.post(() -> {
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
            titleLayoutParams.topMargin = (int) (SystemUtils.getScreenHeight(DingZhiActivity.this) * 0.2f);
            title.setLayoutParams(titleLayoutParams);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    /**
     * Sizes the time page's two highlight bars once the wheel layouts are measured: each is one
     * third of wheel1's height and 76% of its layout's width, e.g. 760 px for a 1000 px layout.
     */
    private void showPage3() {
        final View wheel_layout = mPage3.findViewById(R.id.wheel_layout);
        final View title = mPage3.findViewById(R.id.title);
        final View pick_line_bg = mPage3.findViewById(R.id.pick_line_bg);
        final View wheel1 = mPage3.findViewById(R.id.wheel1);
        final View wheel_layout2 = mPage3.findViewById(R.id.wheel_layout2);
        final View pick_line_bg2 = mPage3.findViewById(R.id.pick_line_bg2);

        wheel_layout.post(() -> {
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) title.getLayoutParams();
            titleLayoutParams.topMargin = (int) (SystemUtils.getScreenHeight(this) * 0.2f);
            title.setLayoutParams(titleLayoutParams);

            FrameLayout.LayoutParams bg = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
            bg.height = (int) (wheel1.getHeight() * 0.3333f);
            bg.width = (int) (wheel_layout.getWidth() * 0.76);
            pick_line_bg.setLayoutParams(bg);
        });
        wheel_layout2.post(() -> {
            FrameLayout.LayoutParams bg2 = (FrameLayout.LayoutParams) pick_line_bg2.getLayoutParams();
            bg2.height = (int) (wheel1.getHeight() * 0.3333f);
            bg2.width = (int) (wheel_layout2.getWidth() * 0.76);
            pick_line_bg2.setLayoutParams(bg2);
        });

    }

    /**
     * Builds the three summary lines and the tip from mUser.target, enlarging the numbers and
     * coloring them with remind_number_color.
     */
    private void resetText() {
        final TextView result1 = (TextView) mPage4.findViewById(R.id.result1);
        final TextView result2 = (TextView) mPage4.findViewById(R.id.result2);
        final TextView result3 = (TextView) mPage4.findViewById(R.id.result3);
        final TextView meiri_tips = (TextView) mPage4.findViewById(R.id.meiri_tips);
        String text = mUser.target + " ml";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        RelativeSizeSpan large = new RelativeSizeSpan(2.0f);
        // The span covers only the digits of the target, e.g. "2000 ml" enlarges indices 0 to 3 to
        // double size.
        builder.setSpan(large, 0, String.valueOf(mUser.target).length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), 0, String.valueOf(mUser.target).length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result1.setText(builder);
        text = "饮水次数:      12 次";
         builder = new SpannableStringBuilder(text);
        large = new RelativeSizeSpan(1.2f);
        // Offset 11 is four label characters, the colon and six spaces, so the span covers just
        // the "12".
        builder.setSpan(large, 11, String.valueOf(12).length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), 11, String.valueOf(12).length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result2.setText(builder);
        // The per-drink amount uses integer division by 12, e.g. 2500 gives 208.
        text = "每次饮水:      " + (mUser.target / 12) + " ml";

        builder = new SpannableStringBuilder(text);
        // The number starts right after the six-space run, so the span follows it for any number
        // of digits.
        int start = text.indexOf("      ") + 6;
        large = new RelativeSizeSpan(1.2f);
        builder.setSpan(large, start, String.valueOf(mUser.target / 12).length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), start, String.valueOf(mUser.target / 12).length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result3.setText(builder);
        meiri_tips.setText("每天至少饮水" + mUser.target + "ml,您也可以根据个人情况、\n天气、运动量等因素滑动调整");
    }

    /**
     * Result page entry: wires the target seek bar, copies the picker values into mUser, and fills
     * the summary.
     */
    private void showPage4() {
        View layout1 = mPage4.findViewById(R.id.layout1);
        View layout2 = mPage4.findViewById(R.id.layout2);
        TextView mResult1 = (TextView) mPage4.findViewById(R.id.result1);
        TextView mResult2 = (TextView) mPage4.findViewById(R.id.result2);
        TextView mResult3 = (TextView) mPage4.findViewById(R.id.result3);
        final SeekBar seekBar = (SeekBar) mPage4.findViewById(R.id.seek);
        // Progress is the target in hundreds of ml on a 0 to 10000 scale, e.g. 2000 ml gives 20.
        // The listener is attached after this call, so this call neither saves nor changes the
        // target.
        seekBar.setProgress((int) (mUser.getTarget() * 1.f / 10000 * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step sets the target to progress times 100, e.g. 23 gives 2300 ml,
                // and saves the whole profile at once. Because mUser already holds the picker
                // values, those are saved too.
                mUser.setTarget((int) (progress * 10000 / 100.f));
                resetText();
                    Database.getInstance(DingZhiActivity.this).updateUserInfo(mUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The button stays disabled until the posted fade-in runs, so a tap in the meantime cannot
        // start the finish.
        mDingzhi.setEnabled(false);
        mUser.sex = mSex;
        mUser.weight = mWeight;
        mUser.wakeupTime = mWakeUpTime;
        mUser.restTime = mSleepTime;

        resetText();
        // A zero delay still defers the fade-in to a later pass of the main loop, after this page
        // change has been handled.
        new Handler().postDelayed(() -> {
            fadeInAnimation(mDingzhi);
            mDingzhi.setEnabled(true);
        }, 0);

    }


    /**
     * Returns the first case-insensitive match, or 0 when none matches; value must not be null
     * because equalsIgnoreCase is called on it.
     */
    private int getIndexByValue(List<String> list, String value) {
        for (int i = 0; i < list.size(); ++i) {
            if (value.equalsIgnoreCase(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The skip link and the main button share this handler and are told apart by view identity.
     */
    @OnClick({R.id.dingzhi, R.id.jump})
    public void onClick(View view) {
        if (mJump == view) {
            // Setting "showdingzhi" to 1 marks setup as handled, just as a completed finish does.
            DataShare.putValue("showdingzhi", 1);
            goLuanch();
            overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
        } else if (mDingzhi == view) {
            // Leaving the time page is blocked with a toast while isTimeRight() fails.
            if (mPager.getCurrentItem() == 2) {
                if (!isTimeRight()) {
                    ToastUtils.showToast(this, getString(R.string.right_resttime));
                    return;
                }
            } else if (mPager.getCurrentItem() == mViews.size() - 1) {

            }


            if (mPager.getCurrentItem() == mViews.size() - 1) {
                isStartPlaying = true;
                // The finishing animation fills the button's progress from 0 to 100 over 1200 ms.
                // The final frame delivers 100, which saves the profile, sets the flag, disables
                // the button and opens LogoActivity one second later.
                ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                animator.setDuration(1200);
                animator.addUpdateListener(anim -> {
                        Integer progress = (Integer) anim.getAnimatedValue();
                        mDingzhi.setProgress(progress);
                        if (progress == 100) {
                            mDatabase.updateUserInfo(mUser);
                            DataShare.putValue("showdingzhi", 1);
                            mDingzhi.setEnabled(false);
                            mHandler.postDelayed(() -> {
                                goLuanch();
                            }, 1000);
                            overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
                        }
                    }
                );
                animator.start();

            }
            // On every other page this advances one page with the smooth scroll.
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        }
    }



    /**
     * Opens LogoActivity and finishes this one, so it is not left behind the new screen.
     */
    public void goLuanch() {
        Intent intent = new Intent(this, LogoActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super drops the touch, so no view receives it while the
        // finish runs.
        if (isStartPlaying) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it cannot leave this screen; only skip or finish do.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
