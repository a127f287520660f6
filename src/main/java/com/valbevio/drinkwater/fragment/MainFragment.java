/*
 * Runs the home screen of a water-drinking tracker, which holds two side-by-side pages: a drink
 * page (mRoot) with a progress ring, a wave, a tip bubble and today's drink list, and a report
 * page (mRoot2) with a seven-day line chart, averages and per-bottle totals. Touch input passes
 * through dispatchTouchEvent, which drags both pages with doTranslate and settles them with reset.
 * Settling on the report page calls playChartAnimation, which rebuilds the report through
 * initReport. Data comes from Database and DataShare, and changes made elsewhere arrive as the
 * broadcast actions registered in onViewCreated, which mDataChangedBroad turns into view reloads.
 * mHistoryData and mHistoryViews are shared, index-aligned lists, so every insert or removal must
 * touch both at the same position.
 */
package com.valbevio.drinkwater.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.airbnb.lottie.LottieAnimationView;
import com.daasuu.bl.BubbleLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.ChooseBottleActivity;
import com.valbevio.drinkwater.activity.DrinkLogActivity;
import com.valbevio.drinkwater.activity.HuaFeiAdActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.TaskActivity;
import com.valbevio.drinkwater.activity.ZnsbActivity;
import com.valbevio.drinkwater.adapter.ChooseBottleAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.SignDialog;
import com.valbevio.drinkwater.dialog.WatchSelectDialog;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.DrinkUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.AlkWaveLoadingView;
import com.valbevio.drinkwater.view.ArcBubbleProgress;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.valbevio.drinkwater.view.ElasticImageView;
import com.valbevio.drinkwater.view.SwiperPageLayout;
import com.valbevio.drinkwater.view.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MainFragment extends Fragment implements View.OnClickListener {


    /**
     * Holds the most recently created instance; set in onCreateView and handed out by
     * shareFragment.
     */
    private static MainFragment mInstance;
    @BindView(R.id.record_btn)
    TextView recordBtn;
    @BindView(R.id.main_btn)
    TextView mainBtn;
    @BindView(R.id.log_layout)
    View mLogLayout;


    @BindView(R.id.bottle_layout)
    ViewGroup mBottleLayout;
    @BindView(R.id.top_layout)
    ViewGroup mTopLayout;
    @BindView(R.id.bottle_volume)
    TextView mVolumeText;
    @BindView(R.id.bottle_icon)
    ImageView mBottleIcon;
    @BindView(R.id.bottle_icon_layout)
    View mBottleIconLayout;
    @BindView(R.id.change_bottle)
    ImageView mChangeBottle;
    @BindView(R.id.drink_layout)
    View mDrinkLayout;
    @BindView(R.id.middle_layout)
    ViewGroup middleLayout;

    @BindView(R.id.waveLoadingView)
    AlkWaveLoadingView mWave;

    @BindView(R.id.man)
    ElasticImageView mMan;
    @BindView(R.id.donut_progress)
    ArcBubbleProgress mProgress;

    @BindView(R.id.bb1)
    TextView mBubble;
    @BindView(R.id.bb1_layout)
    BubbleLayout mBubbleLayout;

    @BindView(R.id.history_container)
    LinearLayout mHistoryContainer;

    @BindView(R.id.no_content)
    View noContent;

    @BindView(R.id.titlelayout)
    FrameLayout mTitleLayout;

    @BindView(R.id.bar_chart)
    LineChart mBarChart;

    @BindView(R.id.fragment1_root)
    SwiperPageLayout mMainRoot;


    @BindView(R.id.avg1)
    TextView mAvg1;
    @BindView(R.id.avg2)
    TextView mAvg2;
    @BindView(R.id.avg3)
    TextView mAvg3;
    @BindView(R.id.avg4)
    TextView mAvg4;


    @BindArray(R.array.drink_tips)
    String[] drink_tips;
    /**
     * Delay in milliseconds between tip-bubble refreshes, so 8000 gives a new tip about every 8
     * seconds.
     */
    private int TIPS_ANIM_BELONG = 8000;

    @BindView(R.id.charbar_title)
    TextView mChartBarTitle;
    @BindView(R.id.drink_root)
    FrameLayout mRoot;
    @BindView(R.id.history_root)
    ScrollView mRoot2;

    @BindView(R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.report_layout)
    LinearLayout mReportLayout;


    @BindView(R.id.next_remind_time)
    TextView mNextRemindTime;


    InfoModel mUserInfo;
    XAxisValueFormatter mXAxisFormatter;
    Database mDatabase;
    List<HistoryModel> mHistoryData = new ArrayList<>();
    /**
     * Index of the selected bottle type, read from DataShare by initBottle and used to pick that
     * bottle's per-type volume key.
     */
    int mBottleIndex;
    /**
     * Index into the selected bottle's volume list, not a millilitre value;
     * Constants.getVolumeByBottleAndIndex turns it into millilitres.
     */
    int mBottleVolumeIndex;
    @BindView(R.id.ad_layout)
    View mAdLayout;


    @BindView(R.id.top_line)
    TextView mTopLine;
    @BindView(R.id.list_layout)
    View mListLayaout;
    @BindView(R.id.change_volume)
    View mChangeVolume;
    @BindView(R.id.progress_layout)
    FrameLayout mProgressLayout;
    @BindView(R.id.progress_text)
    TextView mProgressText;
    @BindView(R.id.main_scroll)
    ScrollView mMainScroll;
    @BindView(R.id.znsb_layout)
    View mZnsbLayout;
    @BindView(R.id.queshui)
    View queshui;
    private boolean bRebound = false;
    /**
     * Cleared for two seconds after each drink tap by the CountDownTimer in onClick, so rapid taps
     * log only one drink.
     */
    private boolean bCanClickDrink = true;
    /**
     * True while a history row's removal animation runs; removeHistory returns early until it
     * clears, so the captured row index stays valid.
     */
    private boolean bRmHistoryAnimPlaying = false;
    DialogPlus mDrinkDialog = null;
    private boolean isShowVipAd = false;
    /**
     * Computed by initData from the all-time total volume and shown in the bubble by mRunnable.
     */
    private int mDrinkRankPercent = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment; worker threads use it to get back onto that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Rotates the tip bubble and reschedules itself, forming a loop that runs until onDestroy
     * clears the handler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (!bRebound) {
                String tips = "";

                // When SystemUtils.doPossibility(20) returns true, the bubble shows the user's
                // rank percentage instead of a tip and loses its click listener.
                if (SystemUtils.doPossibility(20)) {
                    mBubbleLayout.setOnClickListener(null);
                    tips = "您当前的喝水量已超过全国" + mDrinkRankPercent + "%的用户";
                } else {

                    //一条不重复的数据
                    int index = 0;
                    // Draws random indices until one differs from the tip currently shown, so the
                    // same tip never appears twice in a row.
                    while (true) {
                        index = (int) (Math.random() * drink_tips.length);
                        if (cur_bubble_index != index) {
                            break;
                        }
                    }

                    tips = drink_tips[cur_bubble_index = index];
                }


                final String finalTips = tips;


                // The text is swapped only when the callback reports step 0 of the bounce, so the
                // new tip replaces the old one inside the animation.
                AnimateUtils.runScaleBounce2(mBubbleLayout, 0, 0.5f, step -> {

                    if (step == 0) {
                        mBubble.setText(finalTips);
                    }
                });

            }

            // Reschedules outside the bRebound check, so the loop keeps running even while the
            // bubble refresh is skipped.
            mHandler.postDelayed(this, TIPS_ANIM_BELONG);
        }
    };


    /**
     * Row views for today's list, kept in the same order as mHistoryData so one index addresses
     * both.
     */
    private List<View> mHistoryViews = new ArrayList<>();
    private boolean isGuideShowing = false;

    private boolean bBubbleInit;

    /**
     * Set by the data_change broadcasts so the next visit to the report page replays the chart
     * animation.
     */
    private boolean bChartModifed = false;
    /**
     * While true, initData feeds zeros to the chart and the value formatter hides labels, so the
     * first real draw can animate up from a flat line.
     */
    private boolean bChartFirstShow = true;
    LineData mBarData;
    LineDataSet mBarDataSet;
    /**
     * Index in drink_tips of the tip on screen; mRunnable reads it to avoid repeating that tip.
     */
    int cur_bubble_index = 0;

    public static MainFragment shareFragment() {
        return mInstance;
    }


    private boolean bViewCreated = false;

    /**
     * Inflates the layout and binds the annotated fields; mInstance is published only after
     * binding, so shareFragment callers see bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        mInstance = this;
        return view;
    }

    /**
     * mContext must be set before init and initReport, since both use it for sizes, resources and
     * the database.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = (MainActivity) getActivity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("del_history");
        filter.addAction("add_history");
        filter.addAction("login");
        filter.addAction("logout");
        filter.addAction("data_change");
        filter.addAction("update_all");
        filter.addAction("change_skin");
        filter.addAction("sync_note");
        filter.addAction("reminder_change");
        filter.addAction("data_change_fron_notification");
        // Priority only affects ordered broadcasts; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        filter.setPriority(99);
        this.mContext.registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);

        init();
        initReport();


        bViewCreated = true;
        // Parks the report page one screen width to the right, then reset(0) selects the drink
        // page without animation.
        mRoot2.setTranslationX(SystemUtils.getScreenWidth(mContext));

        reset(0);
        queshui.setVisibility(View.GONE);

        // The shake starts on queshui even though it was hidden just above, so it runs unseen
        // until the view is shown.
        AnimateUtils.runBounceShake(queshui, 2000);
    }


    /**
     * Removing every callback and message stops the mRunnable tip loop and any pending dialog
     * dismissals. The receiver is nulled after unregistering so a second onDestroy cannot
     * unregister it twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mDataChangedBroad != null) {
            getActivity().unregisterReceiver(mDataChangedBroad);
            mDataChangedBroad = null;
        }
    }

    /**
     * Builds the drink page and is run again on change_skin. initHistory must fill mHistoryData
     * before resetHistoryState decides between the list and the empty placeholder.
     */
    private void init() {

        mDatabase = Database.getInstance(mContext);
        mUserInfo = mDatabase.getUserInfo();

        mBubbleLayout.setScaleX(0);
        mBubbleLayout.setScaleY(0);
        // Starts the figure 800 pixels off to the left; initBubble slides it in once the progress
        // animation finishes.
        mMan.setTranslationX(-800);

        mWave.setSence(2);
        mWave.enablePaint(true);

        ViewGroup.LayoutParams layoutParam = mProgressLayout.getLayoutParams();
        // Makes the progress area a square 80% of the screen width, then adds 15 times
        // Tools.getScale to the height; on a 1080-pixel-wide screen that is 864 wide.
        layoutParam.width = layoutParam.height = (int) (SystemUtils.getScreenWidth(mContext) * 0.8f);

        layoutParam.height += (int) (15 * Tools.getScale(mContext));

        mProgressLayout.setLayoutParams(layoutParam);

        OverScrollDecoratorHelper.setUpOverScroll(mMainScroll);


        mLogLayout.setOnClickListener(v -> {
            startActivity(new Intent(mContext, DrinkLogActivity.class));
        });

        // Posted so the top margin is applied after the first layout pass, pushing the title bar
        // below the status bar.
        mTitleLayout.post(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
            params.topMargin = SystemUtils.getStatusBarHeight(mContext);
            mTitleLayout.setLayoutParams(params);
        });
        initBottle();
        initHistory();
        initProgress(true);
        mAdLayout.setVisibility(View.GONE);
        resetHistoryState();
        initDrinkDialog();

        // Shows the ad area only when Constants.CAN_SHOW_PRODUCT is set, overriding the GONE
        // applied a few lines earlier.
        if (Constants.CAN_SHOW_PRODUCT) {
            mAdLayout.setVisibility(View.VISIBLE);
        } else {
            mAdLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 动画：小--大
     *
     * @param textView
     */
    private void setBigTextAnim(final TextView textView) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.12f);
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            textView.setScaleX((float) animator.getAnimatedValue());
            textView.setScaleY((float) animator.getAnimatedValue());
        });

        animator.start();
    }

    /**
     * 动画：大--小
     *
     * @param textView
     */
    private void setSmallTextAnim(final TextView textView) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.12f, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            textView.setScaleX((float) animator.getAnimatedValue());
            textView.setScaleY((float) animator.getAnimatedValue());
        });

        animator.start();
    }


    /**
     * index = 0 (首页) index = 1(记录)
     *
     * @param index
     */
    public void reset(int index) {
        reset(index, false);
    }

    /**
     * Reads the bottle type, then that bottle's own volume index stored under its key in
     * Constants.KEY_BOTTLE_VOLUME_INDEX, and shows a label such as a bottle name followed by a
     * volume like 300ml. onResume calls it again so a choice made in ChooseBottleActivity shows on
     * return.
     */
    private void initBottle() {
        mBottleIndex = DataShare.getValue("bottle_type_index");
        mBottleVolumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[mBottleIndex]);
        mBottleIcon.setImageResource(Constants.getBottleTypeIcon(mBottleIndex));
        mVolumeText.setText(Constants.getBottleNameByIndex(mContext, mBottleIndex) + " " + Constants.getVolumeByBottleAndIndex(mBottleIndex, mBottleVolumeIndex) + "ml");

    }

    private void showSignDialog(){

        // VIP users, where getIsVip returns 1, never see the sign dialog.
        if(mUserInfo.getIsVip() == 1)
            return;


        SignDialog signDialog = new SignDialog();
        signDialog.show(mContext, isOk -> {
            if(isOk){
                startActivity(new Intent(mContext, TaskActivity.class));

            }
        });

    }


    /**
     * Builds the non-cancelable, centred drink-confirmation dialog once and keeps it in
     * mDrinkDialog. The Lottie animation plays once at double speed, and its end listener
     * dismisses the dialog after 500 ms and reloads mUserInfo. Dismissing clears
     * Constants.ISDIALOGSHOWING, which dispatchTouchEvent checks before accepting swipes.
     */
    private void initDrinkDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zan_layout, null);
        mDrinkDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.drawable.transparent_bg)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setExpanded(false)
                .setOnDismissListener(dialog -> {
                    Constants.ISDIALOGSHOWING = false;
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setInAnimation(R.anim.zan_in)
                .setOutAnimation(-1)
                .setOnItemClickListener((dialog, o, v, position) -> {

                })
                .create();

        LottieAnimationView animationView = view.findViewById(R.id.imageView);
        animationView.setAnimation("zan.json");
        animationView.loop(false);
        animationView.setSpeed(2.0f);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                LogUtils.d("initDrinkDialog = " + Thread.currentThread().getName());

                mHandler.postDelayed(() -> {
                    mDrinkDialog.dismiss();
                    mUserInfo = mDatabase.getUserInfo();
                }, 500);

            }
        });
    }

    /**
     * Rebuilds the dialog if it was never created. The animation starts before the dialog shows,
     * so the end listener set in initDrinkDialog decides when it closes.
     */
    private void showDrinkDialog() {
        if (mDrinkDialog == null) {
            initDrinkDialog();
        }

        LottieAnimationView animationView = mDrinkDialog.getHolderView().findViewById(R.id.imageView);
        animationView.playAnimation();

        mDrinkDialog.show();
        mHandler.postDelayed(() -> {
        }, 1000);
    }


    /**
     * Runs its full body only once per fragment; later calls just put the figure back at its
     * resting position. The first call picks a random tip, slides the figure in from the left and
     * then bounces the bubble open. It also starts mRunnable after a further 8 seconds, so the
     * first rotation comes about 9 seconds after this call. The guard keeps repeated progress
     * animations from starting extra tip loops.
     */
    private void initBubble() {

        if (bBubbleInit) {
            mMan.setTranslationX(0);
            return;
        }
        bBubbleInit = true;

        mMan.post(() -> {


            //一条不重复的数据
            int index = (int) (Math.random() * drink_tips.length);
            String tips = drink_tips[cur_bubble_index = index];
            mBubble.setText(tips);

            AnimateUtils.runTranslationFromLeft(mMan, () -> {
                AnimateUtils.runScaleBounce(mBubbleLayout, 0, 0.5f);
            });

        });

        mHandler.postDelayed(() -> {

            mHandler.postDelayed(mRunnable, TIPS_ANIM_BELONG);

        }, 1000);
    }


    /**
     * Rebuilds today's list from the database, clearing the row views, the data list and the
     * container together so they stay index-aligned. Rows keep the order the database returns.
     */
    private void initHistory() {
        mHistoryViews.clear();
        List<HistoryModel> datas = mDatabase.getHistoryInDay(mUserInfo.getUserId(), new Date());
        mHistoryData.clear();
        mHistoryContainer.removeAllViews();
        mHistoryData.addAll(datas);

        for (int i = 0; i < datas.size(); i++) {

            HistoryModel d = datas.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);

            ImageView icon = view.findViewById(R.id.icon);
            TextView time = view.findViewById(R.id.time);
            TextView type = view.findViewById(R.id.type);
            TextView volume = view.findViewById(R.id.volume);
            View delete = view.findViewById(R.id.delete);

            icon.setImageResource(Constants.getBottleHistoryIcon(d.type));
            // Shows the first five characters of the stored time, for example hours and minutes
            // from an HH:mm:ss value, so the time string must be at least five characters long.
            time.setText(d.time.substring(0, 5));
            type.setText(Constants.getBottleNameByIndex(mContext, d.type));
            LogUtils.d("initHistory item : " + d.toString());

            // Entries whose text is exactly fromWatch get a watch marker appended to the bottle
            // name.
            if (d.text != null && d.text.equals("fromWatch")) {
                type.append("(手表)");
            }

            volume.setText(Constants.getVolumeByBottleAndIndex(d.type, d.volumeIndex) + "ml");

            // Each row's delete button captures its own model; removeHistory looks up the row's
            // current index by id.
            delete.setOnClickListener(v -> {
                removeHistory(d);
            });
            mHistoryContainer.addView(view);
            mHistoryViews.add(view);
        }

    }

    /**
     * Searches by id rather than by object identity, and returns -1 when the entry is no longer in
     * the list, for example after it has already been removed.
     */
    private int findIndexHistoryData(HistoryModel model) {
        for (int i = 0; i < mHistoryData.size(); i++) {
            if (mHistoryData.get(i).getId() == model.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks for confirmation in a bottom dialog; on confirm the row fades for 200 ms, then
     * collapses for 250 ms. Only then is the entry removed from both lists, subtracted from
     * today's DayModel and deleted from the database. Afterwards it broadcasts data_change and
     * del_history, refreshes the widget and syncs the watch; this fragment's own receiver handles
     * del_history to redraw the progress ring.
     */
    private void removeHistory(final HistoryModel model) {

        if (bRmHistoryAnimPlaying) {
            return;
        }

        // The index is taken when the dialog opens and reused after the animation, which relies on
        // bRmHistoryAnimPlaying blocking other deletions meanwhile.
        final int removeIndex = findIndexHistoryData(model);

        if (removeIndex < 0) {
            return;
        }


        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);

        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog1 -> {
                    dialog1.dismiss();
                })
                .setOnDismissListener(dialog12 -> {
                    Constants.ISDIALOGSHOWING = false;
                }).setGravity(Gravity.BOTTOM)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();

        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        confirm.setOnClickListener(v -> {
            View removeView = mHistoryViews.get(removeIndex);
            // Setting the flag and disabling confirm here blocks a second tap from starting
            // another removal of the same row.
            bRmHistoryAnimPlaying = true;
            confirm.setEnabled(false);

            AnimateUtils.runAlphaOutCallback(removeView, 200, () -> {

                AnimateUtils.runHeightDisappear(removeView, 250, () -> {


                    // Posted to the handler so the lists are changed after the animation callback
                    // returns rather than inside it.
                    mHandler.post(() -> {
                        mHistoryContainer.removeView(mHistoryViews.get(removeIndex));
                        mHistoryViews.remove(removeIndex);

                        InfoModel userInfo = InfoModel.getUser(mContext);
                        mHistoryData.remove(removeIndex);
                        int volume = Constants.getVolumeByBottleAndIndex(model.type, model.volumeIndex);


                        DayModel dayModel = Database.getInstance(mContext).getTodayModel(userInfo.getUserId());
                        // Removes one drink count and the entry's millilitres from its bottle
                        // type; for example, a 300 ml cup reduces both today's cup total and the
                        // day's volume by that entry.
                        dayModel.subCount(model.type, 1);
                        dayModel.subVolume(model.type, volume);
                        Database.getInstance(mContext).updateDayModel(dayModel);
                        Database.getInstance(mContext).deleteHistory(model);

                        ToastUtils.showToast(mContext, "已删除");


                        mContext.sendBroadcast(new Intent("data_change"));
                        mContext.sendBroadcast(new Intent("del_history"));

                        bRmHistoryAnimPlaying = false;

                        if (DrinkWidgetProvider.instance != null) {
                            DrinkWidgetProvider.instance.notify(getActivity());
                        }

                        //同步到手表
                        WatchUtils.startDataSync(mContext, null, false);
                    });


                });

            });
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> {
            cancel.setEnabled(false);
            dialog.dismiss();

        });

        // While set, dispatchTouchEvent ignores touches, so pages cannot be swiped under the open
        // dialog; the dismiss listener clears it again.
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    //添加饮水记录(动画)
    private void addHistory(HistoryModel historyModel) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_item, null);

        ImageView icon = view.findViewById(R.id.icon);
        TextView time = view.findViewById(R.id.time);
        TextView type = view.findViewById(R.id.type);
        TextView volume = view.findViewById(R.id.volume);
        View delete = view.findViewById(R.id.delete);

        icon.setImageResource(Constants.getBottleHistoryIcon(historyModel.type));
        time.setText(historyModel.time.substring(0, 5));
        type.setText(Constants.getBottleNameByIndex(mContext, historyModel.type));

        if (historyModel.text != null && historyModel.text.equals("fromWatch")) {
            type.append("(手表)");
        }


        volume.setText(Constants.getVolumeByBottleAndIndex(historyModel.type, historyModel.volumeIndex) + "ml");

        delete.setOnClickListener(v -> {
            removeHistory(historyModel);
        });

        mHistoryContainer.addView(view, 0);
        mHistoryViews.add(0, view);
        // Starts the row at zero height, then after layout measures its natural height and grows
        // it to that height over 200 ms.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        view.setLayoutParams(layoutParams);

        view.post(() -> {
            AnimateUtils.runHeightAppear(view, 200, SystemUtils.getViewHeight(view), () -> {

            });
        });

    }


    /**
     * Shows the placeholder instead of the list when no entries are loaded; call it after any
     * change to mHistoryData.
     */
    private void resetHistoryState() {
        if (mHistoryData.size() == 0) {
            noContent.setVisibility(View.VISIBLE);
            mHistoryContainer.setVisibility(View.GONE);
        } else {
            noContent.setVisibility(View.GONE);
            mHistoryContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the millilitres of the loaded rows; for example, entries of 200 ml and 300 ml give 500.
     */
    private int getTodayTotal() {
        int todayVolume = 0;
        for (HistoryModel m : mHistoryData) {
            todayVolume += Constants.getVolumeByBottleAndIndex(m.type, m.volumeIndex);
        }
        return todayVolume;
    }


    /**
     * The hosting activity, assigned in onViewCreated and again in initReport.
     */
    private MainActivity mContext;


    /**
     * Handles each action in two passes. The first pass refreshes mUserInfo and report-level
     * state: data changes only mark the chart dirty, while sync, login and logout rebuild the
     * report at once. The second pass refreshes the drink page. For update_all, for example,
     * initReport runs first, then the bottle label, list, progress and empty state are reloaded.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            mUserInfo = mDatabase.getUserInfo();

            if (intent.getAction().equalsIgnoreCase("data_change")
                    || intent.getAction().equalsIgnoreCase("data_change_fron_notification")) {
                bChartModifed = true;
            } else if (intent.getAction().equalsIgnoreCase("update_all")
                    || intent.getAction().equalsIgnoreCase("sync_note")) {
                initReport();
            } else if (intent.getAction().equalsIgnoreCase("login")) {
                initReport();
            } else if (intent.getAction().equalsIgnoreCase("logout")) {
                initReport();
            } else if (intent.getAction().equalsIgnoreCase("change_skin")) {


            } else if (intent.getAction().equalsIgnoreCase("add_history")) {


            }

            if (intent.getAction().equalsIgnoreCase("update_all")
                    || intent.getAction().equalsIgnoreCase("sync_note")) {
                LogUtils.d("BROADCAST_UPDATE_ALL");
                initBottle();
                initHistory();
                initProgress(true);
                resetHistoryState();
            } else if (intent.getAction().equalsIgnoreCase("reminder_init")
                    || intent.getAction().equalsIgnoreCase("reminder_change")) {
                callNearestTime();
            } else if (intent.getAction().equalsIgnoreCase("del_history")) {
                LogUtils.d("BROADCAST_DEL_HISTORY");
                initBottle();
                initProgress(true);
                resetHistoryState();
            } else if (intent.getAction().equalsIgnoreCase("add_history")) {
                LogUtils.d("BROADCAST_ADD_HISTORY");

                // Expects the new entry as a serializable HistoryModel under the data extra. It is
                // added to mHistoryData before addHistory inserts its view, so the two lists stay
                // aligned.
                HistoryModel data = (HistoryModel) intent.getSerializableExtra("data");

                initProgress(true);
                mProgress.showBubble(true);
                mHistoryData.add(0, data);
                resetHistoryState();
                addHistory(data);

            } else if (intent.getAction().equalsIgnoreCase("data_change")) {

            } else if (intent.getAction().equalsIgnoreCase("data_change_fron_notification")) {

                List<HistoryModel> datas = mDatabase.getHistoryInDay(mUserInfo.getUserId(), new Date());
                //更新mHistoryData
                mHistoryData.clear();
                mHistoryData.addAll(datas);
                initHistory();
                initProgress(true);
                resetHistoryState();
            } else if (intent.getAction().equalsIgnoreCase("login")) {
                initBottle();
                initHistory();
                initProgress(true);
            } else if (intent.getAction().equalsIgnoreCase("logout")) {
                List<HistoryModel> datas = mDatabase.getHistoryInDay(mUserInfo.getUserId(), new Date());
                //更新mHistoryData
                mHistoryData.clear();
                mHistoryData.addAll(datas);
                initBottle();
                initHistory();
                initProgress(true);
            } else if (intent.getAction().equalsIgnoreCase("change_skin")) {
                init();
            }

        }
    };


    /**
     * Touch-tracking state for the two-page swipe; it is reset on each ACTION_DOWN.
     */
    private boolean mbPageIsChanging = false;
    private long mLastPressTime = 0;
    private int mCurPage = -1;
    private int mLastX;
    private int mLastY;
    private int mMovingX;
    /**
     * Minimum horizontal travel for a quick swipe, recomputed on every event as 10 scaled units.
     */
    private static int TOUCH_DISTANCE = 10;
    /**
     * Longest press, in milliseconds, still treated as a quick swipe; slower gestures snap by drag
     * distance instead.
     */
    private static int TOUCH_SPERRATE = 300;
    private boolean bTouchCancel = false;
    private boolean bIntercept = false;

    /**
     * Returns true when the gesture is used to move or change pages. Touches are refused while
     * pages animate or a dialog is open. On ACTION_MOVE a mostly vertical gesture is given up for
     * its rest so inner scroll views work. Otherwise both pages follow the finger, and after 5
     * scaled units of horizontal travel mMainRoot is told to intercept.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        TOUCH_DISTANCE = SystemUtils.getScaleSize(mContext, 10);
        if (mbPageIsChanging || Constants.ISDIALOGSHOWING)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bTouchCancel = false;
                bIntercept = false;
                mLastPressTime = System.currentTimeMillis();
                mMovingX = mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (bTouchCancel) {
                    return false;
                }

                if (!bIntercept) {
                    // Vertical travel minus horizontal travel; when it exceeds 4 scaled units
                    // before interception, the whole gesture is marked cancelled.
                    float dis = Math.abs(mLastY - ev.getY()) - Math.abs(mLastX - ev.getX());
                    if (dis > SystemUtils.getScaleSize(mContext, 4)) {
                        bTouchCancel = true;
                        return false;
                    }
                }

                int moveX = (int) ev.getX();
                doTranslate((int) (ev.getX() - mMovingX));
                mMovingX = moveX;

                if (Math.abs((int) (ev.getX() - mLastX)) >= SystemUtils.getScaleSize(mContext, 5)) {
                    bIntercept = true;
                    mMainRoot.setIntercept(true);
                }

                return bIntercept;
            case MotionEvent.ACTION_UP:
                mMainRoot.setIntercept(false);
                if (bTouchCancel) {
                    return false;
                }

                bTouchCancel = false;
                bIntercept = false;


                int width = SystemUtils.getScreenWidth(mContext);

                // A release within 300 ms counts as a quick swipe: moving right by at least
                // TOUCH_DISTANCE opens the drink page, and moving left opens the report page.
                if (System.currentTimeMillis() - mLastPressTime <= TOUCH_SPERRATE) {


                    if (ev.getX() - mLastX >= TOUCH_DISTANCE && mCurPage != 0) {
                        reset(0, true);
                        return true;
                    } else if (mLastX - ev.getX() >= TOUCH_DISTANCE && mCurPage != 1) {
                        reset(1, true);
                        return true;
                    }

                } else {


                    // A slower release snaps by distance: with a 1080-pixel screen the threshold
                    // is 324, so dragging the drink page 400 pixels left opens the report, while
                    // 200 pixels springs back.
                    if (mCurPage == 0) {
                        if (Math.abs(mRoot.getTranslationX()) <= width * 0.3f) {
                            reset(0, true);
                            return true;
                        } else {
                            reset(1, true);
                            return true;
                        }
                    } else if (mCurPage == 1) {
                        if (mRoot2.getTranslationX() <= width * 0.3f) {
                            reset(1, true);
                            return true;
                        } else {
                            reset(0, true);
                            return true;
                        }
                    }


                }

                // Reached only when no page change was made, such as a short quick gesture that
                // already matches the current page.
                mLastPressTime = 0;

                break;
            default:
                break;
        }
        return false;
    }


    /**
     * index = 0 (首页) index = 1(记录)
     *
     * @param index
     */
    public void reset(int index, boolean isAnimated) {

        if (mCurPage != index) {

            if (index == 0) {
                mainBtn.setSelected(true);
                recordBtn.setSelected(false);
                setBigTextAnim(mainBtn);
                setSmallTextAnim(recordBtn);
            } else {
                setBigTextAnim(recordBtn);
                setSmallTextAnim(mainBtn);
                mainBtn.setSelected(false);
                recordBtn.setSelected(true);
            }
        }

        this.mCurPage = index;

        int width = SystemUtils.getScreenWidth(mContext);
        // Example with a 1080-pixel screen: mRoot at -300 heading to index 1 gives 300 - 1080 =
        // -780, so mRoot ends at -1080 and mRoot2 moves from 780 to 0.
        int finalTranslate = (int) (index == 0 ? -mRoot.getTranslationX() : -mRoot.getTranslationX() - width);

        int translationX1 = (int) mRoot.getTranslationX();
        int translationX2 = (int) mRoot2.getTranslationX();

        if (isAnimated) {

            mbPageIsChanging = true;
            ValueAnimator va = ValueAnimator.ofInt(0, finalTranslate);
            va.setInterpolator(new DecelerateInterpolator());
            va.setDuration(200);
            va.addUpdateListener(animation -> {

                mRoot.setTranslationX(translationX1 + (int) animation.getAnimatedValue());
                mRoot2.setTranslationX(translationX2 + (int) animation.getAnimatedValue());

                // The last frame of the int animator reports exactly finalTranslate, which
                // re-enables touches. When the report page is reached, the chart is rebuilt 100 ms
                // later.
                if ((int) animation.getAnimatedValue() == finalTranslate) {
                    mbPageIsChanging = false;

                    if (mCurPage == 1) {
                        mHandler.postDelayed(() -> {
                            playChartAnimation(true);
                        }, 100);
                    }
                }


                // The drink page fades linearly from fully opaque at 0 to transparent one width to
                // the left; the report page fades faster, reaching 0 alpha half a width away.
                mRoot.setAlpha((mRoot.getTranslationX() + width) * 1.0f / (width));
                mRoot2.setAlpha((-mRoot2.getTranslationX() + width / 2) * 1.0f / (width / 2));
            });
            va.start();

        } else {

            if (mCurPage == 1) {
                mRoot.setTranslationX(-width);
                mRoot2.setTranslationX(0);
            } else {
                mRoot.setTranslationX(0);
                mRoot2.setTranslationX(width);
            }

        }
    }


    /**
     * Moves both pages by dx, clamped so the drink page cannot go right of 0 while on page 0 and
     * the report page cannot go left of 0 while on page 1. For example, on page 0 with mRoot at
     * -20, a dx of +50 is cut to +20.
     */
    public void doTranslate(int dx) {
        int width = SystemUtils.getScreenWidth(mContext);

        if (mCurPage == 0) {
            if (mRoot.getTranslationX() + dx >= 0) {
                dx = (int) (0 - mRoot.getTranslationX());
            }
        } else if (mCurPage == 1) {
            if (mRoot2.getTranslationX() + dx <= 0) {
                dx = (int) (0 - mRoot2.getTranslationX());
            }
        }


        mRoot.setTranslationX(mRoot.getTranslationX() + dx);
        mRoot2.setTranslationX(mRoot2.getTranslationX() + dx);

        mRoot.setAlpha((mRoot.getTranslationX() + width) * 1.0f / (width));
        mRoot2.setAlpha((-mRoot2.getTranslationX() + width / 2) * 1.0f / (width / 2));
    }


    /**
     * Rebuilds the whole report page. initData must run before initBarChart, because it builds
     * mBarData, which the chart is then given.
     */
    private void initReport() {

        mContext = (MainActivity) getActivity();
        mDatabase = Database.getInstance(mContext);
        mUserInfo = mDatabase.getUserInfo();

        // Posted so the height, 30% of the screen height, is set after the view has been laid out.
        middleLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = middleLayout.getLayoutParams();
                lp.height = (int) (SystemUtils.getScreenHeight(mContext) * 0.3f);
                middleLayout.setLayoutParams(lp);

            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(mRoot2);

        initData();
        initBarChart();
        initContainer();

        initAvg();
    }

    /**
     * Counts days in 24-hour steps from the first history date up to now, and counts as complete
     * each day whose total reaches the target. For example, a start at midnight three days ago,
     * checked in the afternoon, gives four days. From these it writes the completion rate, the
     * drinks per day, and the 7-day and 30-day millilitre averages.
     */
    private void initAvg() {

        mChartBarTitle.setText(getString(R.string.yizhoumubiao) +
                "(" + dateClearZero(DateUtil.date2Str(new Date(), -7, "MM.dd")) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + ")");

        List<HistoryModel> datas = mDatabase.getAllHistory(mUserInfo.getUserId());

        Date historyStartDate = getStartedHistoryTime(datas);
        Date curDate = new Date(historyStartDate.getTime());
        Date endDate = new Date();

        int days = 0;

        int completes = 0;
        while (curDate.before(endDate)) {
            days += 1; // 累计天数
            DayModel dayModel = mDatabase.getDayModelByDate(mUserInfo.getUserId(), curDate);
            if (dayModel != null && dayModel.getTotalVolume() >= mUserInfo.target) {
                completes += 1;
            }
            curDate.setTime(curDate.getTime() + 86400000);
        }

        // For example, 3 complete days out of 4 is shown as 75.00%.
        mAvg1.setText(getString(R.string.pingjunwanchenglv) + String.format("%.2f", 1.0f * completes / days * 100) + "%");
        mAvg2.setText(getString(R.string.yinshuipinglv) +
                "(" + dateClearZero(DateUtil.date2Str(historyStartDate, 0, "MM.dd")) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + "):");
        mAvg3.setText(getString(R.string.zhoupingjunyinshui) +
                "(" + dateClearZero(DateUtil.date2Str(new Date(), -7, "MM.dd")) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + "):");
        mAvg4.setText(getString(R.string.yuepingjunyinshui) +
                "(" + dateClearZero(DateUtil.date2Str(new Date(), -30, "MM.dd")) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + "):");
        if (datas.size() != 0) {
            mAvg2.append(String.format("%.2f", 1.0f * datas.size() / days) + mContext.getString(R.string.cishu) + "/" + mContext.getString(R.string.days));
            mAvg3.append(String.format("%.2f", getTotalVolume(7) * 1.0f / 7) + "ml" + "/" + mContext.getString(R.string.days));
            mAvg4.append(String.format("%.2f", getTotalVolume(30) * 1.0f / 30) + "ml" + "/" + mContext.getString(R.string.days));
        } else {
            mAvg2.append("0" + mContext.getString(R.string.cishu) + "/" + mContext.getString(R.string.days));
            mAvg3.append("0" + "ml" + "/" + mContext.getString(R.string.days));
            mAvg4.append("0" + "ml" + "/" + mContext.getString(R.string.days));
        }

        DayModel todayModel = mDatabase.getTodayModel(mUserInfo.getUserId());
        int count = todayModel.getTotalCount();
        int todayVolume = todayModel.getTotalVolume();
        mTopLine.setText("今日已喝水" + count + "次，喝水量 " + String.valueOf(todayVolume) + "/" + mUserInfo.target + " ml");

        // Colours only today's volume, found between the character 量 and the slash in the line
        // just written.
        String string = mTopLine.getText().toString();
        SpannableStringBuilder span = new SpannableStringBuilder(string);
        int leftIndex = string.indexOf("量");
        int rightIndex = string.indexOf('/');
        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mainfrag_progress_color)), leftIndex + 1, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopLine.setText(span);


    }

    /**
     * Uses the date of the last entry in the list as the first day of history. With no entries it
     * returns today at 00:00:00, so the day count starts at today.
     */
    private Date getStartedHistoryTime(List<HistoryModel> data) {

        if (data == null || data.size() == 0) {
            Date date = new Date();
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            return date;
        }

        LogUtils.d("data::::" + SystemUtils.toJsonStr(data.get(data.size() - 1)));

        Date dd = DateUtil.str2Date(data.get(data.size() - 1).date, "yyyy-MM-dd");
        return dd;
    }

    /**
     * Adds up DayModel totals between now minus day times 24 hours and now. The 24L makes the
     * multiplication long: 30 days is 2,592,000,000 ms, more than an int holds.
     */
    public int getTotalVolume(int day) {
        Date end = new Date();
        Date start = new Date();
        start.setTime(end.getTime() - 1000 * 60 * 60 * 24L * day);

        List<DayModel> dayModelByStartAndEnd = mDatabase.getDayModelByStartAndEnd(mUserInfo.getUserId(), start, end);
        int result = 0;
        for (DayModel m : dayModelByStartAndEnd) {
            result += m.getTotalVolume();
        }
        return result;
    }


    /**
     * A pair of bottle type and millilitres.
     */
    class BottleTypeData {
        int type;
        int volume;
    }


    /**
     * Sums all-time volume to set mDrinkRankPercent, then reads the last seven days oldest first,
     * so values[0] is six days ago and values[6] is today. Missing days become 0 and negative
     * totals are clamped to 0. The chart entries are zeros on first show so animateXY can grow
     * them later.
     */
    private void initData() {

        final float[] values = new float[7];
        List<DayModel> dayModels = mDatabase.getAllDayModel(mUserInfo.getUserId());

        int totalScore = 0;
        for (DayModel dd : dayModels) {
            totalScore += dd.getTotalVolume();
        }

        mDrinkRankPercent = getDrinkRankPercent(totalScore);
        //颜色集合
        final List<Integer> colors = new ArrayList<>();
        for (DayModel m : dayModels) {
            LogUtils.d("DayModel:::" + SystemUtils.toJsonStr(m));
        }


        Date curDate = new Date();

        //最近七天的数据
        for (int i = 6; i >= 0; i--) {

            Date date = new Date();
            //偏移到i天前
            date.setTime(curDate.getTime() - i * 86400000);
            DayModel dayModel = mDatabase.getDayModelByDate(mUserInfo.getUserId(), date);
            System.out.println("getDayModelByDate2 : " + dayModel);
            if (dayModel == null) {
                values[6 - i] = 0;
            } else {
                values[6 - i] = Math.max(0, Integer.valueOf(dayModel.getTotalVolume()));
            }


            if (values[6 - i] >= mUserInfo.target) {
                colors.add(mContext.getResources().getColor(R.color.bar_color));
            } else {
                colors.add(mContext.getResources().getColor(R.color.bar_color));
            }
        }


        ArrayList<Entry> mLineEntrys = new ArrayList<Entry>();
        for (int i = 0; i < 7; i++) {
            mLineEntrys.add(new Entry(i, bChartFirstShow ? 0 : values[i]));
        }

        mBarDataSet = new LineDataSet(mLineEntrys, "");


        mBarDataSet.setDrawFilled(true);
        mBarDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        mBarDataSet.setFillDrawable(getResources().getDrawable(R.drawable.line_gradient_bg_shape));
        mBarDataSet.setColor(mContext.getResources().getColor(R.color.bar_color));
        mBarDataSet.setForm(Legend.LegendForm.NONE);
        mBarDataSet.setValueTextColors(colors);
        mBarDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Labels are hidden on first show and for zero days; other values are shown as
                // whole millilitres.
                if (bChartFirstShow) {
                    return "";
                }
                int v = (int) value;

                if (v == 0) {
                    return "";
                }
                return v + "";
            }
        });

        mBarData = new LineData(mBarDataSet);

        mBarData.setValueTextSize(8f);

    }


    /**
     * Does nothing unless isSelected is true. The chart animates only on first display or after a
     * data_change broadcast; otherwise the report is rebuilt without animation. The flags are
     * cleared before initReport so initData already uses real values.
     */
    public void playChartAnimation(boolean isSelected) {

        LogUtils.d("MainFragment : setUserVisibleHint");
        if (isSelected) {
            if (bChartFirstShow || bChartModifed) {
                bChartModifed = false;
                bChartFirstShow = false;
                initReport();
                mBarChart.animateXY(300, 600);


            } else {
                initReport();
            }
        }
    }

    /**
     * Configures a read-only chart: touch, scaling and the right axis are off. The left axis
     * starts at 0 with six labels, and the X axis shows exactly seven labels from an
     * XAxisValueFormatter anchored at today.
     */
    private void initBarChart() {


        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setData(mBarData);

        mChartBarTitle.setText(getString(R.string.yizhoumubiao) +
                "(" + dateClearZero(DateUtil.date2Str(new Date(), -7, "MM.dd")) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + ")");

        mBarChart.setEnabled(false);
        mBarChart.setTouchEnabled(false);

        description.setXOffset(50f);
        description.setYOffset(10f);
        description.setText("");
        mBarChart.setDescription(null);


        mBarChart.setScaleEnabled(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);

        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.chart_text_color));
        xAxis.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));

        YAxis yAxis = mBarChart.getAxisRight();
        yAxis.setEnabled(false);

        yAxis = mBarChart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setLabelCount(6, false);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));
        yAxis.setAxisMinimum(0);
        xAxis.setAxisLineWidth(1);
        xAxis.setLabelCount(7, true);
        yAxis = mBarChart.getAxisRight();
        yAxis.setDrawLabels(false);

        mXAxisFormatter = new XAxisValueFormatter(mContext, new Date(), 7);
        mBarChart.getXAxis().setValueFormatter(mXAxisFormatter);
        mBarChart.invalidate();
    }


    /**
     * Refreshes the bottle label and the next reminder each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        initBottle();
        callNearestTime();
    }


    /**
     * Turns an MM.dd string such as 03.07 into 3.7. The input must have at least five characters,
     * with month digits first and day digits at positions 3 and 4; a zero month or day is left
     * out.
     */
    private static String dateClearZero(String str) {
        Integer month = Integer.parseInt(str.substring(0, 2));
        Integer day = Integer.parseInt(str.substring(3, 5));

        StringBuilder result = new StringBuilder();
        if (month > 0) {
            result.append(month + ".");
        }

        if (day > 0) {
            result.append(day);
        }
        return result.toString();
    }

    /**
     * Counts whole 24-hour periods between the two parsed times and adds one, so dates ten days
     * apart give 11. The same calendar date, or a parse failure, gives 1.
     */
    private int dateInterval(String str1, String str2, String format) {

        int d;

        try {
            Date date1 = DateUtil.parseDatetime(str1, format);
            Date date2 = DateUtil.parseDatetime(str2, format);
            d = (int) Math.abs((date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000));
            if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()) {
                return 1;
            }

            return d + 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the first entry whose type matches, or null when none does.
     */
    public ReportFragment.BottleTypeData findDataByIndex(List<ReportFragment.BottleTypeData> datas, int type) {
        for (ReportFragment.BottleTypeData usageData : datas) {
            if (usageData.type == type) {
                return usageData;
            }
        }
        return null;
    }

    /**
     * Lists, three to a row, each bottle type with volume today; if none has any, a single 0 ml
     * placeholder of type 0 is shown. The row count is count divided by 3, rounded up, so 4 types
     * give 2 rows. Empty cells are INVISIBLE rather than GONE, so they keep their weight and the
     * columns stay equal in width.
     */
    private void initContainer() {

        mDatabase = Database.getInstance(mContext);
        List<ReportFragment.BottleTypeData> usageDatas = new ArrayList<>();


        DayModel todayModel = mDatabase.getTodayModel(mUserInfo.getUserId());

        if (todayModel == null) {
            return;
        }


        for (int i = 0; i < Constants.getBottleTotal(); i++) {
            if (todayModel.getVolumeByType(i) > 0) {


                ReportFragment.BottleTypeData data = new ReportFragment.BottleTypeData();
                data.type = i;
                data.volume = todayModel.getVolumeByType(i);
                usageDatas.add(data);
            }
        }

        if (usageDatas.size() == 0) {
            ReportFragment.BottleTypeData data = new ReportFragment.BottleTypeData();
            data.type = 0;
            data.volume = 0;
            usageDatas.add(data);
        }


        mContainer.removeAllViews();
        int singleLineCount = 3;
        int count = usageDatas.size();

        int row = count / singleLineCount + (count % singleLineCount == 0 ? 0 : 1);

        int padding = SystemUtils.getScaleSize(mContext, 10);

        LogUtils.d("initReportContainer : " + usageDatas.size() + "row : " + row);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int r = 0; r < row; r++) {
            LinearLayout rowLayout = new LinearLayout(mContext);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int c = 0; c < singleLineCount; c++) {
                int index = r * singleLineCount + c;

                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.report_bottle_item, null);
                TextView name = item.findViewById(R.id.name);
                TextView volume = item.findViewById(R.id.volume);
                ImageView icon = item.findViewById(R.id.icon);
                if (index < count) {

                    ReportFragment.BottleTypeData data = usageDatas.get(index);

                    name.setText(Constants.getBottleNameByIndex(mContext, data.type));
                    icon.setImageResource(Constants.getBottleIcon(data.type));
                    volume.setText(data.volume + "ml");

                    LogUtils.d("initReportContainer addView visiable : " + name.getText() + "   " + Constants.getBottleIcon(data.type));
                } else {
                    item.setVisibility(View.INVISIBLE);
                    LogUtils.d("initReportContainer addView gone: ");
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.topMargin = SystemUtils.getScaleSize(mContext, 24);
                lp.bottomMargin = SystemUtils.getScaleSize(mContext, 24);
                rowLayout.addView(item, lp);
            }

            mContainer.addView(rowLayout);

        }


    }

    /**
     * Handles the ButterKnife-bound ids by comparing the view against the bound fields.
     */
    @Override
    @OnClick({R.id.drink_layout, R.id.change_bottle, R.id.log_layout,
            R.id.main_btn, R.id.record_btn, R.id.change_volume, R.id.znsb_layout, R.id.queshui,
            R.id.top_layout_zhuanzhang

    })
    public void onClick(View v) {

        if (v == mDrinkLayout) {

            if (!bCanClickDrink) {
                return;
            }
            bCanClickDrink = false;
            // The two-second timer only re-enables drink taps when it finishes; its ticks do
            // nothing.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    bCanClickDrink = true;
                }
            }.start();

            // Reads today's totals on a worker thread and refuses at 1.5 times the target, for
            // example 3000 ml for a 2000 ml goal. Recording the drink and all UI work are posted
            // back to mHandler. If CHAT_NUM rises during DrinkUtils.drink, the activity plays its
            // chat animation.
            new Thread(() -> {
                DayModel dayModel = mDatabase.getTodayModel(mUserInfo.getUserId());
                LogUtils.d("dayModel === " + dayModel.toString());
                if (dayModel.getTotalVolume() >= mUserInfo.target * 1.5f) {
                    mHandler.post(() -> ToastUtils.showToast(mContext, "过量饮水不利于身体健康哦^ ^"));
                    return;
                }
                int oldChatNum = DataShare.getValue("CHAT_NUM");

                mHandler.post(() -> {

                    long time = System.currentTimeMillis();

                    DrinkUtils.drink(mContext, null);
                    int newChatNum = DataShare.getValue("CHAT_NUM");
                    LogUtils.d("oldCharTimes = " + oldChatNum + ", newChatTime = " + newChatNum);

                    if (newChatNum > oldChatNum) {
                        mContext.runChatAnimation();
                    }
                    showDrinkDialog();

                });

            }).start();


        } else if (v == mChangeBottle) {
            startActivity(new Intent(mContext, ChooseBottleActivity.class));
            Analytics.logEvent(mContext, "changeBottle");
        } else if (v == mainBtn) {
            reset(0, true);
        } else if (v == recordBtn) {
            reset(1, true);
        } else if (v == mLogLayout) {
            startActivity(new Intent(mContext, DrinkLogActivity.class));
        } else if (v == mChangeVolume) {
            showBottleVolumeDialog();
        } else if (v == mZnsbLayout) {
            WatchSelectDialog dialog = new WatchSelectDialog();
            // Stores the chosen watch index in DataShare and WatchUtils.WATCH_TYPE before opening
            // ZnsbActivity with the same index.
            dialog.show(mContext, index -> {
                DataShare.putValue("watch_type", index);
                WatchUtils.WATCH_TYPE = index;
                Intent intent = new Intent(mContext, ZnsbActivity.class);
                intent.putExtra("index", index);
                startActivity(intent);
            });
        } else if (v == queshui) {
            startActivity(new Intent(mContext, HuaFeiAdActivity.class));

        }
    }

    /**
     * Percent is the truncated share of the target, capped at 100; for example, 1500 of 2000 ml
     * gives 75. With animation the ring moves from its current value to that percent over 300 ms,
     * and the text shows the volume scaled by how far the animation has run. The wave never drops
     * below 10. On the last frame the text bounces and initBubble runs.
     */
    public void initProgress(boolean anim) {

        DayModel dayModel = mDatabase.getTodayModel(mUserInfo.getUserId());
        int todayVolume = dayModel.getTotalVolume();
        LogUtils.d("initProgress todayVolume = " + todayVolume);
        int progress = (int) (1.0f * todayVolume / mUserInfo.target * 100);
        if (progress > 100) {
            progress = 100;
        }

        if (anim) {
            final int finalProgress = progress;
            ValueAnimator va = ValueAnimator.ofFloat(mProgress.getProgress(), progress);
            va.setInterpolator(new AccelerateInterpolator());
            va.setDuration(300);
            va.addUpdateListener(animation -> {
                // At an animated value of 37.5 heading to 75 with 1500 ml today, the text shows
                // 750.
                String text = (int) ((1.0f * (float) animation.getAnimatedValue()) / finalProgress * todayVolume) + "/" + mUserInfo.target + "ml";
                SpannableStringBuilder span = new SpannableStringBuilder(text);
                int rightIndex = text.indexOf('/');
                // At 100% the highlight runs up to the m of ml, covering volume and target;
                // otherwise it covers only the volume before the slash.
                if (finalProgress == 100) {
                    rightIndex = text.indexOf('m');
                }
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mainfrag_progress_color)), 0, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProgressText.setText(span);

                float value = (float) animation.getAnimatedValue();
                if (value < 0) {
                    mProgress.setProgress(0);
                } else {
                    mProgress.setProgress((int) value);


                }
                mWave.setProgressValue((int) Math.max(value, 10));
                // Treats a value within 0.00001 of the target as the final frame.
                if (Math.abs(value - finalProgress) < 0.00001f) {
                    AnimateUtils.runBounceAnimation(mProgressText);
                    initBubble();

                }


            });

            va.start();
        } else {

            // Without animation the volume is read again and shown directly, and the ring uses the
            // uncapped percentage.
            int progress1 = mDatabase.getTodayModel(mUserInfo.getUserId()).getTotalVolume();
            String text = progress1 + "/" + mUserInfo.target + "ml";
            SpannableStringBuilder span = new SpannableStringBuilder(text);
            int rightIndex = text.indexOf('/');
            if (progress == 100) {
                rightIndex = text.indexOf('m');
            }
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mainfrag_progress_color)), 0, rightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressText.setText(span);

            float value = (float) (1.0 * progress1 / mUserInfo.target) * 100;
            if (value < 0) {
                mProgress.setProgress(0);
            } else {
                mProgress.setProgress((int) value);
            }

            mWave.setProgressValue((int) Math.max(value, 10));

        }

    }


    /**
     * Long-pressing the drink button opens the volume picker; returning true consumes the press so
     * the click handler does not also log a drink.
     */
    @OnLongClick({R.id.drink_layout})
    public boolean onLongClick(View v) {
        if (v == mDrinkLayout) {
            showBottleVolumeDialog();
        }
        return true;
    }


    /**
     * Spotlights the change-bottle button and passes a tap through to it. On completion it records
     * guide_show_change as 1 in DataShare and clears isGuideShowing.
     */
    public void showGuideChangeBottle() {
        isGuideShowing = true;
        new MaterialIntroView.Builder(requireActivity())
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setShape(ShapeType.CIRCLE)
                .setDelayMillis(200)
                .enableIcon(false)
                .setTextColor(Color.WHITE)
                .enableFadeAnimation(true)
                .performClick(true)
                .setTarget(mChangeBottle)
                .setMaskColor(Color.parseColor("#dc000000"))
                .setInfoText("点击杯子切换水杯~")
                .setTextColor(Color.parseColor("#000000"))
                .dismissOnTouch(false)
                .setTargetPadding(SystemUtils.getScaleSize(mContext, 20))
                .setListener(view -> {
                    DataShare.putValue("guide_show_change", 1);
                    isGuideShowing = false;
                })
                .setUsageId("guide_show_change")//THIS SHOULD BE UNIQUE ID
                .show();
    }

    /**
     * Spotlights the volume button; completing it records guide_show_volume and marks the
     * activity's guide as finished.
     */
    public void showGuideVolume() {
        isGuideShowing = true;
        new MaterialIntroView.Builder(requireActivity())
                .enableDotAnimation(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setShape(ShapeType.CIRCLE)
                .setDelayMillis(200)
                .enableIcon(false)
                .setTextColor(Color.WHITE)
                .enableFadeAnimation(true)
                .performClick(true)
                .setTarget(mChangeVolume)
                .setMaskColor(Color.parseColor("#dc000000"))
                .setInfoText("点击调整饮水量")
                .setTextColor(Color.parseColor("#000000"))
                .dismissOnTouch(false)
                .setTargetPadding(SystemUtils.getScaleSize(mContext, 20))
                .setListener(view -> {
                    DataShare.putValue("guide_show_volume", 1);
                    MainActivity.guideFinished = true;
                    isGuideShowing = false;
                })
                .setUsageId("guide_show_volume")//THIS SHOULD BE UNIQUE ID
                .show();
    }

    /**
     * Spotlights the drink button with a dot animation; completing it records guide_show_drink and
     * marks the activity's guide as finished.
     */
    public void showGuideDrink() {
        isGuideShowing = true;
        new MaterialIntroView.Builder(requireActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setShape(ShapeType.CIRCLE)
                .setDelayMillis(200)
                .enableIcon(false)
                .setTextColor(Color.WHITE)
                .enableFadeAnimation(true)
                .performClick(true)
                .setTarget(mDrinkLayout)
                .setMaskColor(Color.parseColor("#dc000000"))
                .setInfoText("点击水杯，喝杯水试试")
                .setTextColor(Color.parseColor("#000000"))
                .dismissOnTouch(false)
                .setTargetPadding(SystemUtils.getScaleSize(mContext, 6))
                .setListener(view -> {
                    LogUtils.d("clickEnable");
                    DataShare.putValue("guide_show_drink", 1);
                    MainActivity.guideFinished = true;
                    isGuideShowing = false;
                })
                .setUsageId("guide_show_drink")//THIS SHOULD BE UNIQUE ID
                .show();
    }


    /**
     * Maps an all-time millilitre total to a rank percentage in integer steps, and returns 0 for
     * no drinking. Up to 18000 it gives total/1800 + 4, so 9000 gives 9. Up to 54000 it gives
     * total/3600 + 18, so 36000 gives 28. Up to 180000 it gives total/9000 + 35, so 90000 gives
     * 45. Beyond that it gives total/18000 + 55, capped at 98.
     */
    private int getDrinkRankPercent(int totalScore) {

        if (totalScore == 0) {
            return 0;
        }

        if (0 <= totalScore && totalScore <= 18000) {
            return totalScore / 1800 + 4;

        } else if (18000 < totalScore && totalScore <= 54000) {
            return totalScore / 1800 / 2 + 18;

        } else if (54000 < totalScore && totalScore <= 180000) {
            return totalScore / 1800 / 5 + 35;

        } else {
            return Math.min(98, totalScore / 1800 / 10 + 55);
        }

    }

    /**
     * Shows a bottom wheel picker of the current bottle's volumes with the stored index
     * preselected. Confirm saves the bottle index and the picked position under that bottle's key,
     * then refreshes the label.
     */
    private void showBottleVolumeDialog() {
        int index = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[mBottleIndex]);
        int[] volumes = Constants.getVolumeByBottle(mBottleIndex);

        ChooseBottleAdapter adapter = new ChooseBottleAdapter(mContext, volumes);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_bottle, null);
        List list = new ArrayList<>();
        for (int i = 0; i < volumes.length; i++) {
            list.add("" + volumes[i]);
        }


        View pickLineBg = v.findViewById(R.id.pick_line_bg);
        WheelPicker wheelPicker = v.findViewById(R.id.wheel1);

        // Posted so the highlight band can be sized from the measured wheel: one third of its
        // height and its full width.
        pickLineBg.post(() -> {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pickLineBg.getLayoutParams();
            lp.height = (int) (wheelPicker.getHeight() * 0.3333f);
            lp.width = wheelPicker.getWidth();
            pickLineBg.setLayoutParams(lp);
        });

        wheelPicker.setData(list);
        wheelPicker.setSelectedItemPosition(index);

        View confirm = v.findViewById(R.id.confirm);
        View cancel = v.findViewById(R.id.cancel);

        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(v))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnItemClickListener((dialog1, item, view,
                                         position) -> {
                })
                .setOnDismissListener(dialog12 -> Constants.ISDIALOGSHOWING = false)
                .create();

        dialog.show();

        Constants.ISDIALOGSHOWING = true;

        adapter.setItemClickListener(position -> {

        });

        cancel.setOnClickListener(view -> dialog.dismiss());

        confirm.setOnClickListener(view -> {
            //设置饮水量
            DataShare.putValue("bottle_type_index", mBottleIndex);
            DataShare.putValue(Constants.KEY_BOTTLE_VOLUME_INDEX[mBottleIndex], wheelPicker.getCurrentItemPosition());
            dialog.dismiss();
            initBottle();
        });

    }

    /**
     * Shows the next reminder time, or hides the label when no clocks exist. Each HH:mm clock is
     * placed on today's date and moved a day ahead if it is earlier than the reference time; the
     * smallest gap wins. For example, at 14:00 with clocks at 09:00 and 15:30, the 15:30 clock is
     * today's next reminder.
     */
    public void callNearestTime() {

        List<RemindModel> allClocks = mDatabase.getAllClocks();
        Date result = new Date();
        Date tempDate = new Date();
        Date nearestTime = new Date();

        if (allClocks.size() == 0) {
            mNextRemindTime.setVisibility(View.GONE);
            return;
        } else {

            InfoModel userInfo = mDatabase.getUserInfo();
            DayModel dayModel = mDatabase.getTodayModel(userInfo.getUserId());

            // Once today's target is met, the reference becomes 23:59:59, so every clock moves to
            // tomorrow and the earliest one is shown.
            if (dayModel.getTotalVolume() >= userInfo.target) {

                //更改时间为当日23:59:59
                result.setHours(23);
                result.setMinutes(59);
                result.setSeconds(59);

            }
            mNextRemindTime.setVisibility(View.VISIBLE);
        }

        // Starts at Integer.MAX_VALUE milliseconds, about 24.8 days, which is longer than any
        // one-day gap, so the first clock always sets nearestTime.
        long interval = Integer.MAX_VALUE;
        for (int i = 0; i < allClocks.size(); i++) {
            RemindModel clockModel = allClocks.get(i);

            tempDate = DateUtil.str2Date(clockModel.time, "HH:mm");


            //下面的处理怕有坑！！！！
            tempDate.setYear(result.getYear());
            tempDate.setMonth(result.getMonth());
            tempDate.setDate(result.getDate());
            if (tempDate.before(result)) {
                tempDate.setTime(tempDate.getTime() + 86400000);
            }

            if (tempDate.getTime() - result.getTime() < interval) {
                interval = tempDate.getTime() - result.getTime();
                nearestTime = tempDate;

            }
        }

        // Compares only the day of the month to choose between today and tomorrow.
        String head = nearestTime.getDate() == result.getDate() ? "下次提醒时间 " + "今天" : "下次提醒时间 " + "明天";

        head += DateUtil.date2Str(nearestTime, "HH:mm");
        mNextRemindTime.setText(head);
    }


}
