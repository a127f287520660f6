/*
 * Binds MainFragment's view fields to views found by id under a source view, and routes clicks and
 * one long click to the fragment's onClick and onLongClick. It also loads the drink_tips string
 * array into the fragment. All binding happens in the constructor. unbind reverses it by nulling
 * the fragment's view fields and then detaching the listeners this class installed, using its own
 * private references to those views. A second call to unbind throws.
 */
package com.valbevio.drinkwater.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daasuu.bl.BubbleLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.AlkWaveLoadingView;
import com.valbevio.drinkwater.view.ArcBubbleProgress;
import com.valbevio.drinkwater.view.ElasticImageView;
import com.valbevio.drinkwater.view.SwiperPageLayout;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    private MainFragment target;

    /**
     * Each view below carries a listener installed here. They are held separately so unbind can
     * still reach them after the fragment's own fields have been nulled.
     */
    private View changeVolumeView;
    private View manView;
    private View changeBottleView;
    private View drinkLayoutView;
    private View mainBtnView;
    private View recordBtnView;
    private View queshuiView;
    private View logLayoutView;
    private View znsbLayoutView;

    /**
     * Every lookup searches under source. A view that is missing or of the wrong type makes the
     * lookup throw, and the quoted description names the field in the error.
     */
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        target.mMainRoot = Utils.findRequiredViewAsType(source, R.id.fragment1_root, "field 'mMainRoot'", SwiperPageLayout.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.drink_root, "field 'mRoot'", FrameLayout.class);
        target.mRoot2 = Utils.findRequiredViewAsType(source, R.id.history_root, "field 'mRoot2'", ScrollView.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", ViewGroup.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'mProgress'", ArcBubbleProgress.class);
        // A plain findRequiredView with no type, so this field receives an uncast View.
        target.mListLayaout = Utils.findRequiredView(source, R.id.list_layout, "field 'mListLayaout'");
        target.mNextRemindTime = Utils.findRequiredViewAsType(source, R.id.next_remind_time, "field 'mNextRemindTime'", TextView.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);

        View view;

        // A view with a handler is looked up once and used for three things: the fragment field,
        // the private reference kept for unbind, and the listener.
        view = Utils.findRequiredView(source, R.id.change_volume, "field 'mChangeVolume' and method 'onClick'");
        target.mChangeVolume = view;
        changeVolumeView = view;
        // The debouncing listener suppresses rapid repeated clicks. Every handler here calls the
        // same target.onClick, which has to tell the views apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.man, "field 'mMan' and method 'onClick'");
        // castView checks that the found view is an ElasticImageView before assigning it; the
        // private field keeps the uncast reference.
        target.mMan = Utils.castView(view, R.id.man, "field 'mMan'", ElasticImageView.class);
        manView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mBubble = Utils.findRequiredViewAsType(source, R.id.bb1, "field 'mBubble'", TextView.class);
        target.mBubbleLayout = Utils.findRequiredViewAsType(source, R.id.bb1_layout, "field 'mBubbleLayout'", BubbleLayout.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", FrameLayout.class);
        target.mBottleLayout = Utils.findRequiredViewAsType(source, R.id.bottle_layout, "field 'mBottleLayout'", ViewGroup.class);
        target.mBottleIcon = Utils.findRequiredViewAsType(source, R.id.bottle_icon, "field 'mBottleIcon'", ImageView.class);
        target.mBottleIconLayout = Utils.findRequiredView(source, R.id.bottle_icon_layout, "field 'mBottleIconLayout'");

        view = Utils.findRequiredView(source, R.id.change_bottle, "field 'mChangeBottle' and method 'onClick'");
        target.mChangeBottle = Utils.castView(view, R.id.change_bottle, "field 'mChangeBottle'", ImageView.class);
        changeBottleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mVolumeText = Utils.findRequiredViewAsType(source, R.id.bottle_volume, "field 'mVolumeText'", TextView.class);

        // drink_layout is the only view given both a click and a long-click handler, so unbind
        // must clear both on it.
        view = Utils.findRequiredView(source, R.id.drink_layout, "field 'mDrinkLayout', method 'onClick', and method 'onLongClick'");
        target.mDrinkLayout = view;
        drinkLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The long click uses the plain platform listener, not a debounced one. The boolean from
        // target.onLongClick decides whether the long press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClick(v);
            }
        });

        target.mHistoryContainer = Utils.findRequiredViewAsType(source, R.id.history_container, "field 'mHistoryContainer'", LinearLayout.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'mTitleLayout'", FrameLayout.class);
        target.noContent = Utils.findRequiredView(source, R.id.no_content, "field 'noContent'");
        target.mAdLayout = Utils.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
        target.mWave = Utils.findRequiredViewAsType(source, R.id.waveLoadingView, "field 'mWave'", AlkWaveLoadingView.class);
        target.mReportLayout = Utils.findRequiredViewAsType(source, R.id.report_layout, "field 'mReportLayout'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.main_btn, "field 'mainBtn' and method 'onClick'");
        target.mainBtn = Utils.castView(view, R.id.main_btn, "field 'mainBtn'", TextView.class);
        mainBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick'");
        target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", TextView.class);
        recordBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.queshui, "field 'queshui' and method 'onClick'");
        target.queshui = view;
        queshuiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mBarChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'mBarChart'", LineChart.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mAvg1 = Utils.findRequiredViewAsType(source, R.id.avg1, "field 'mAvg1'", TextView.class);
        target.mAvg2 = Utils.findRequiredViewAsType(source, R.id.avg2, "field 'mAvg2'", TextView.class);
        target.mMainScroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'mMainScroll'", ScrollView.class);
        target.mAvg3 = Utils.findRequiredViewAsType(source, R.id.avg3, "field 'mAvg3'", TextView.class);
        target.mAvg4 = Utils.findRequiredViewAsType(source, R.id.avg4, "field 'mAvg4'", TextView.class);

        view = Utils.findRequiredView(source, R.id.log_layout, "field 'mLogLayout' and method 'onClick'");
        target.mLogLayout = view;
        logLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mChartBarTitle = Utils.findRequiredViewAsType(source, R.id.charbar_title, "field 'mChartBarTitle'", TextView.class);
        target.mTopLine = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLine'", TextView.class);
        target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'middleLayout'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.znsb_layout, "field 'mZnsbLayout' and method 'onClick'");
        target.mZnsbLayout = view;
        znsbLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // drink_tips comes from the resources of the source view's context, not from a view
        // lookup, and unbind does not clear it.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.drink_tips = res.getStringArray(R.array.drink_tips);

    }

    /**
     * Runs in three steps: reject a repeat call, null the fragment's view fields, then remove this
     * class's listeners and drop its own references.
     */
    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind call fails here instead of clearing already-null fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before any other work, so any later call is rejected by the check
        // above.
        this.target = null;

        // Nulls every view field the constructor assigned, so the fragment no longer holds
        // references to these views.
        target.mMainRoot = null;
        target.mRoot = null;
        target.mRoot2 = null;
        target.mTopLayout = null;
        target.mProgress = null;
        target.mListLayaout = null;
        target.mNextRemindTime = null;
        target.mProgressText = null;
        target.mChangeVolume = null;
        target.mMan = null;
        target.mBubble = null;
        target.mBubbleLayout = null;
        target.mProgressLayout = null;
        target.mBottleLayout = null;
        target.mBottleIcon = null;
        target.mBottleIconLayout = null;
        target.mChangeBottle = null;
        target.mVolumeText = null;
        target.mDrinkLayout = null;
        target.mHistoryContainer = null;
        target.mTitleLayout = null;
        target.noContent = null;
        target.mAdLayout = null;
        target.mWave = null;
        target.mReportLayout = null;
        target.mainBtn = null;
        target.recordBtn = null;
        target.queshui = null;
        target.mBarChart = null;
        target.mContainer = null;
        target.mAvg1 = null;
        target.mAvg2 = null;
        target.mMainScroll = null;
        target.mAvg3 = null;
        target.mAvg4 = null;
        target.mLogLayout = null;
        target.mChartBarTitle = null;
        target.mTopLine = null;
        target.middleLayout = null;
        target.mZnsbLayout = null;

        // The private references are used because the fragment's fields are already null. Each
        // removed listener holds the fragment, so clearing them stops any later click from
        // reaching it.
        changeVolumeView.setOnClickListener(null);
        changeVolumeView = null;
        manView.setOnClickListener(null);
        manView = null;
        changeBottleView.setOnClickListener(null);
        changeBottleView = null;
        // Both of drink_layout's listeners are removed, matching the two that were installed on
        // it.
        drinkLayoutView.setOnClickListener(null);
        drinkLayoutView.setOnLongClickListener(null);
        drinkLayoutView = null;
        mainBtnView.setOnClickListener(null);
        mainBtnView = null;
        recordBtnView.setOnClickListener(null);
        recordBtnView = null;
        queshuiView.setOnClickListener(null);
        queshuiView = null;
        logLayoutView.setOnClickListener(null);
        logLayoutView = null;
        znsbLayoutView.setOnClickListener(null);
        znsbLayoutView = null;
    }
}
