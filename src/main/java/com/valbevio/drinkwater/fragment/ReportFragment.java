/*
 * Builds the drinking report screen: a seven-day bar chart of daily volume, completion and
 * frequency averages, today's summary line and a grid of today's volume per bottle type. init runs
 * the builders in order (initData fills the dataset, initBarChart hands it to the chart, then
 * initContainer and initAvg) and reads the user record they all share. It runs once when the view
 * is created and again on each call to setUserVisibleHint that makes the fragment visible. A
 * broadcast receiver either clears the chart and marks it stale, or rebuilds everything at once.
 * The two chart flags decide whether bars show zeros or real values and whether the next showing
 * animates.
 */
package com.valbevio.drinkwater.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.bar_chart)
    BarChart mBarChart;
    InfoModel mUserInfo;
    BarData mBarData;
    BarDataSet mBarDataSet;
    /**
     * Set when a data-change broadcast clears the chart, so the next visible showing animates the
     * rebuilt bars.
     */
    private boolean bChartModifed = false;
    /**
     * While true, initData builds every bar at 0 and the formatter prints no labels; the first
     * visible showing clears it before init.
     */
    private boolean bChartFirstShow = true;
    @BindView(R.id.charbar_title)
    TextView mChartBarTitle;
    @BindView(R.id.avg1)
    TextView mAvg1;
    @BindView(R.id.avg2)
    TextView mAvg2;
    @BindView(R.id.avg3)
    TextView mAvg3;
    @BindView(R.id.avg4)
    TextView mAvg4;
    Database mDatabase;
    @BindView(R.id.container)
    LinearLayout mContainer;
    private Context mContext;
    @BindView(R.id.top_line)
    TextView mTopLine;
    @BindView(R.id.middle_layout)
    ViewGroup middleLayout;
    /**
     * Registered in onViewCreated and unregistered in onDestroy; a data change empties the dataset
     * and only marks it stale, while an update rebuilds at once.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is only registered for these three actions, so getAction is never null
            // here.
            if (intent.getAction().equalsIgnoreCase("data_change") || intent.getAction().equalsIgnoreCase("data_change_fron_notification")) {
                mBarDataSet.clear();
                mBarChart.invalidate();
                bChartModifed = true;
            } else if (intent.getAction().equalsIgnoreCase("update_all")) {
                init();
            }
        }
    };
    int mBottleIndex;
    int mBottleVolumeIndex;
    XAxisValueFormatter mXAxisFormatter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("data_change");
        filter.addAction("data_change_fron_notification");
        filter.addAction("update_all");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        getActivity().registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        init();
    }

    /**
     * Order matters: initData must run before initBarChart, because the chart takes mBarData,
     * which initData builds.
     */
    private void init() {
        mContext = getActivity();
        mDatabase = Database.getInstance(mContext);
        mUserInfo = mDatabase.getUserInfo();
        // Posted so it runs after the layout pass, when layout params exist; the height becomes
        // 30% of the screen, e.g. 2000 px gives 600.
        middleLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
                params.height = (int) (SystemUtils.getScreenHeight((Activity) mContext) * 0.3F);
                middleLayout.setLayoutParams(params);
            }
        });

        initData();
        initBarChart();
        initContainer();
        initAvg();

    }

    /**
     * Fills the chart title, the four average lines and today's summary line from the database.
     */
    private void initAvg() {
        List<RemindModel> allClocks = mDatabase.getAllClocks();
        boolean bStart = false;
        for (RemindModel clockInfo : allClocks) {
            if (clockInfo.isProcess)
                bStart = true;
        }
        mChartBarTitle.setText(getString(R.string.yizhoumubiao) +
                "(" + dateClearZero((DateUtil.date2Str(new Date(), -7, "MM.dd"))) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + ")");
        List<HistoryModel> allHistory = mDatabase.getAllHistory(mUserInfo.getUserId());
        Date historyTime = getStartedHistoryTime(allHistory);
        Date temp = new Date(historyTime.getTime());
        Date now = new Date();
        // j counts the days from the first record up to now, and i counts those whose total
        // reached the target.
        int j = 0;
        int i = 0;
        // Steps 24 hours at a time from the start date. A start at midnight three days ago,
        // checked in the afternoon, visits four days, so j is 4; two met targets then show 50.00%.
        // Because the start is never later than now, the loop runs at least once, so j is at least
        // 1.
        while (temp.before(now)) {
            j++;
            DayModel dayModelByDate = mDatabase.getDayModelByDate(mUserInfo.getUserId(), temp);
            if (dayModelByDate != null) {
                if (dayModelByDate.getTotalVolume() >= mUserInfo.target)
                    i++;
            }

            temp.setTime(temp.getTime() + 24 * 60 * 60 * 1000);
        }

        float avgHistory;
        mAvg1.setText(getString(R.string.pingjunwanchenglv) + String.format("%.2f", (i * 1.0f / j) * 100) + "%");


        mAvg2.setText(getString(R.string.yinshuipinglv) + "(" +
                dateClearZero(DateUtil.date2Str(historyTime, 0, "MM.dd"))
                + "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd")) + "):");
        mAvg3.setText(getString(R.string.zhoupingjunyinshui) +
                "(" + dateClearZero((DateUtil.date2Str(new Date(), -7, "MM.dd")))
                + "-" + dateClearZero((DateUtil.date2Str(new Date(), 0, "MM.dd"))) + "):");
        mAvg4.setText(getString(R.string.yuepingjunyinshui) +
                "(" + dateClearZero((DateUtil.date2Str(new Date(), -30, "MM.dd")))
                + "-" + dateClearZero((DateUtil.date2Str(new Date(), 0, "MM.dd"))) + "):");
        if (allHistory.size() != 0) {
            // Records per day over the same span, e.g. 12 records over j = 4 gives 3.00.
            avgHistory = allHistory.size() * 1.0F / j;
            mAvg2.append(String.format("%.2f", avgHistory) + "次/天");

            // The 7- and 30-day averages always divide by the full window length, so days with no
            // record count as zero.
            float volFast = getTotalVolume(7) * 1.0F;

            mAvg3.append(String.format("%.2f", volFast / 7) + "ml/天");

            volFast = getTotalVolume(30) * 1.0F;
            mAvg4.append(String.format("%.2f", volFast / 30) + "ml/天");
        } else {
            mAvg2.append("0次/天");
            mAvg3.append("0ml/天");
            mAvg4.append("0ml/天");
        }

        List<HistoryModel> historyInDay = mDatabase.getHistoryInDay(mUserInfo.getUserId(), new Date());
        int size = historyInDay.size();
        DayModel todayModel = mDatabase.getTodayModel(mUserInfo.getUserId());
        // The today model is used without a null check, unlike the other DayModel lookups here.
        int totalVolume = todayModel.getTotalVolume();

        mTopLine.setText("今日已喝水" + size + "次，喝水量 " + String.valueOf(totalVolume) + "/" + mUserInfo.target + " ml");
        String s = mTopLine.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        // The span runs from just past the first occurrence of that character up to the first '/',
        // so it colours only today's volume figure. Both characters come from the fixed literal
        // above, so neither index is -1.
        int index1 = s.indexOf("量");
        int index2 = s.indexOf('/');
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainfrag_progress_color)), index1 + 1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopLine.setText(style);

    }

    //  获取记录开始的时间，用于计算平均饮水次数
    private Date getStartedHistoryTime(List<HistoryModel> allHistory) {
        if (allHistory == null || allHistory.size() == 0) {
            Date date = new Date();
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            return date;
        }

        LogUtils.d("data::::" + SystemUtils.toJsonStr(allHistory.get(allHistory.size() - 1)));
        return DateUtil.str2Date(allHistory.get(allHistory.size() - 1).date, "yyyy-MM-dd");
    }

    /**
     * @param dayNum 天数
     * @return 饮水总量
     */
    public int getTotalVolume(int dayNum) {
        Date now = new Date();
        int total = 0;
        Date date1 = new Date();
        date1.setTime(now.getTime() - dayNum * 24 * 3600 * 1000L);
        List<DayModel> dayModelByStartAndEnd = mDatabase.getDayModelByStartAndEnd(mUserInfo.getUserId(), date1, now);
        for (DayModel dayModel1 : dayModelByStartAndEnd) {
            total += dayModel1.getTotalVolume();
        }
        return total;
    }

    /**
     * Builds a seven-bar dataset: index 0 is six days ago and index 6 is today, e.g. the loop's i
     * = 6 fills volumes[0].
     */
    private void initData() {

        float[] volumes = new float[7];
        List<HistoryModel> allHistory = mDatabase.getAllHistory(mUserInfo.getUserId());
        Date date = new Date();
        List<DayModel> allDayModel = mDatabase.getAllDayModel(mUserInfo.getUserId());

        List<Integer> colorList = new ArrayList<>();
        for (DayModel dayModel : allDayModel) {
            LogUtils.d("DayModel:::" + SystemUtils.toJsonStr(dayModel));
        }
        Date now = new Date();
        // Each day is found by moving back i whole 24-hour steps from now; a day with no DayModel
        // counts as 0 ml.
        for (int i = 6; i >= 0; i--) {
            date.setTime(now.getTime() - i * 24 * 3600 * 1000);
            DayModel dayModel = mDatabase.getDayModelByDate(mUserInfo.getUserId(), date);
            System.out.println("getDayModelByDate2 : " + dayModel);
            if (dayModel == null) {
                volumes[6 - i] = 0;
            } else {
                volumes[6 - i] = dayModel.getTotalVolume();
            }
            // Each day adds one colour, so colorList lines up with the seven bars one to one.
            if (volumes[6 - i] >= mUserInfo.target)
                colorList.add(getResources().getColor(R.color.bar_color));
            else
                colorList.add(getResources().getColor(R.color.bar_color));
        }

        //设置数据
        List<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Entries are built while bChartFirstShow is still true, so the bars start at zero.
            barEntries.add(new BarEntry(i, bChartFirstShow ? 0 : volumes[i]));
        }
        mBarDataSet = new BarDataSet(barEntries, "");
        mBarDataSet.setColor(getResources().getColor(R.color.bar_color));

        mBarDataSet.setForm(Legend.LegendForm.NONE);//修改“数据组”图例标签的形状
        mBarDataSet.setValueTextColors(colorList);
        mBarDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (bChartFirstShow) {
                    return "";
                }
                // Values are cut to whole numbers and zeros are hidden, e.g. 1250.7 prints "1250"
                // and an empty day prints nothing.
                int show = (int) value;
                if (show == 0) {
                    return "";
                }
                return show + "";
            }
        });
        mBarData = new BarData(mBarDataSet);
        mBarData.setValueTextSize(12F);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (bChartFirstShow || bChartModifed) {
                bChartModifed = false;
                bChartFirstShow = false;
                init();
                mBarChart.animateXY(50, 600);
            } else {
                init();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // mContext is set in init, which onViewCreated always calls after registering, so it
            // is the activity the receiver was registered on.
            mContext.unregisterReceiver(mDataChangedBroad);
        } catch (IllegalArgumentException e) {
            // receiver was never registered
        }
    }

    /**
     * Puts mBarData on the chart and sets it up for display only: no touch or scaling, no right
     * axis, and a left axis starting at 0 with about six labels.
     */
    private void initBarChart() {
        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);
        mBarChart.setData(mBarData);

        mChartBarTitle.setText(getString(R.string.yizhoumubiao) +
                "(" + dateClearZero((DateUtil.date2Str(new Date(), -7, "MM.dd"))) +
                "-" + dateClearZero(DateUtil.date2Str(new Date(), 0, "MM.dd"))
                + ")");
        mBarChart.setEnabled(false);
        mBarChart.setTouchEnabled(false);

        description.setXOffset(50F);
        description.setYOffset(10F);
        description.setText("");
        mBarChart.setDescription(null);
        mBarChart.setScaleEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.chart_text_color));
        xAxis.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));

        xAxis.setAxisLineWidth(1F);
        xAxis.setLabelCount(7);


        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(mContext.getResources().getColor(R.color.chart_text_color));
        // Fixes the base at 0, so a week with no volume still draws from the zero line.
        leftAxis.setAxisMinimum(0F);

        //自定义X轴刻度文字
        mXAxisFormatter = new XAxisValueFormatter(mContext, new Date(), 7);
        mBarChart.getXAxis().setValueFormatter(mXAxisFormatter);

        mBarChart.invalidate();
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Expects an "MM.dd" string and strips leading zeros, e.g. "03.07" gives "3.7". A zero part is
     * dropped along with its dot.
     */
    private static String dateClearZero(String data) {
        Integer month = Integer.parseInt(data.substring(0, 2));
        Integer day = Integer.parseInt(data.substring(3, 5));
        StringBuilder builder = new StringBuilder();
        if (month > 0) {
            builder.append(month + ".");
        }
        if (day > 0) {
            builder.append(day + "");
        }
        return builder.toString();

    }


    /**
     * Counts calendar days from one to the other, including both ends, in either order. Times on
     * the same day give 1; times two full days apart give 3. If parsing fails, 1 is returned.
     */
    private int dateInterval(String beginTime, String endTime, String type) {
        Date begin;
        Date end;
        int days = 1;

        try {

            begin = DateUtil.parseDatetime(beginTime, type);
            end = DateUtil.parseDatetime(endTime, type);

            long between = (begin.getTime() - end.getTime());
            // Integer division drops partial days before the inclusive +1 below.
            days = (int) Math.abs(between / (24 * 3600 * 1000));

            if (begin.getYear() == end.getYear() && begin.getMonth() == end.getMonth() && begin.getDate() == end.getDate()) {
                days = 1;
            } else {
                days += 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }


    /**
     * One tile's data: a bottle type index and today's volume for it.
     */
    public static class BottleTypeData {
        public int type;
        public int volume;
    }

    /**
     * Linear search that returns the first entry with a matching type, or null if there is none.
     */
    public BottleTypeData findDataByIndex(List<BottleTypeData> list, int index) {
        for (BottleTypeData data : list) {
            if (data.type == index) {
                return data;
            }
        }
        return null;
    }

    /**
     * Lays out today's bottle types with a positive volume, three per row. With no record for
     * today, or no positive volume, the container is left empty.
     */
    private void initContainer() {
        mDatabase = Database.getInstance(mContext);
        List<BottleTypeData> containers = new ArrayList<>();
        BottleTypeData item;
        // Cleared first, so each init replaces the tiles rather than adding to them, even when it
        // returns early below.
        mContainer.removeAllViews();
        DayModel dayModelByDate1 = mDatabase.getDayModelByDate(mUserInfo.getUserId(), new Date());
        if (dayModelByDate1 == null)
            return;
        for (int i = 0; i < Constants.getBottleTotal(); i++) {
            if (dayModelByDate1.getVolumeByType(i) > 0) {
                item = new BottleTypeData();
                item.type = i;
                item.volume = dayModelByDate1.getVolumeByType(i);
                containers.add(item);
            }
        }
        if (containers.size() == 0) {
            return;
        }

        // Rows are the tile count divided by three, rounded up, e.g. 4 tiles give 2 rows.
        int length = containers.size();
        int rows = (length / 3);
        if ((length % 3) != 0) {
            rows++;
        }

        SystemUtils.getScaleSize(mContext, 10);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 3; ++j) {
                int index = (i * 3) + j;
                LinearLayout v = (LinearLayout) inflater.inflate(R.layout.report_bottle_item, null);
                TextView name = v.findViewById(R.id.name);
                TextView volume = v.findViewById(R.id.volume);
                ImageView icon = v.findViewById(R.id.icon);
                // Slots past the last tile are inflated but made INVISIBLE, not GONE. They still
                // take their share of the width, so a row of one tile keeps the same column width
                // as a full row.
                if (index < length) {
                    item = containers.get(index);
                    name.setText(Constants.getBottleNameByIndex(mContext, item.type));
                    icon.setImageResource(Constants.getBottleIcon(item.type));
                    volume.setText(item.volume + "ml");

                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                // Zero width with weight 1 splits each row into three equal columns.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.topMargin = lp.bottomMargin = SystemUtils.getScaleSize(mContext, 24);
                row.addView(v, lp);
            }
            mContainer.addView(row);
        }
    }

}
