/*
 * Shows the daily drinking log. A month calendar marks each day that has data with its ratio of
 * volume to target. Below it, a panel shows the selected day's bottle types with volume in a
 * three-column grid, plus a summary line. Picking a day in the calendar or in the title's date
 * picker rebuilds the panel, unless the day is six or more 30-day spans back and the user is not
 * VIP; then a VIP dialog appears instead. Calendar marks are computed on a worker thread and
 * applied through a main-thread handler.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.ReportFragment;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.widget.calendar.AlkDatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrinkLogActivity extends BaseActivity {

    @BindView(R.id.titleView)
    CommonTitleView mTitleBar;

    @BindView(R.id.calendarView)
    CalendarView mCalendar;

    @BindView(R.id.container)
    LinearLayout mContainer;

    Database mDatabase;

    /**
     * mCurDate holds the year-month title text and mCurDateCal holds the selected day as
     * yyyy-MM-dd; the panel and the calendar-mark guard both read mCurDateCal.
     */
    Date mStartDate;
    private String mCurDate;
    private String mCurDateCal;

    DayModel mDayModel;

    /**
     * Created along with the activity on the main thread, so tasks posted to it run there; it
     * carries calendar marks back from the worker thread.
     */
    Handler mHandler = new Handler();

    private InfoModel mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartDate = new Date();
        mDatabase = Database.getInstance(this);
        mDayModel = new DayModel();
        setContentView(R.layout.activity_drink_log);
        // Must come after setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        Constants.LAST_ACTIVITY = "other";

        mCurDate = DateUtil.date2Str(new Date(),"yyyy年MM月");
        mCurDateCal =  DateUtil.date2Str(new Date(),"yyyy-MM-dd");

        mTitleBar.setTranslateBg(true);
        mTitleBar.setTitle(getString(R.string.drink_log_detail));
        mTitleBar.setRightText(mCurDate);
        mTitleBar.setCLickListener(()->{
           finish();
        },()->{

            // The picker allows 1900 to 2800 and opens on the currently selected day; its callback
            // receives the chosen time as yyyy-MM-dd HH:mm.
            AlkDatePicker alkDatePicker = new AlkDatePicker(DrinkLogActivity.this, (selectedTime) -> {
                Date date = DateUtil.str2Date(selectedTime,"yyyy-MM-dd HH:mm");
                // java.util.Date counts years from 1900 and months from 0, so a day in March gives
                // getMonth 2, which becomes 3 here.
                int year = date.getYear()+1900;
                int month = date.getMonth()+1;
                int day = date.getDate();
                mUser = mDatabase.getUserInfo();

                mCurDate = year +"年"+String.format("%02d",month)+"月";
                String today = year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day);

                // On refusal, mCurDateCal, the title text and the panel keep their old values and
                // only the dialog appears. A future day gives a negative span and always passes.
                if(betweenMonth(today) >= 6 && !mUser.isVip() ){
                    Tools.showVipDialog(DrinkLogActivity.this,getString(R.string.vip_function_view_data));
                    return;
                }

                mCurDateCal = today;

                // Moves the calendar view to the picked day so it matches the panel rebuilt below.
                mCalendar.scrollToCalendar(year,month,day);

                mTitleBar.setRightText(mCurDate);

                refreshContainer();
            },"1900-01-01 00:00","2800-01-01 00:00");

            alkDatePicker.showSpecificTime(false); // 不显示时和分
            alkDatePicker.setIsLoop(false); // 不允许循环滚动
            alkDatePicker.show(mCurDateCal+" 00:00");
        });

        mCalendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                LogUtils.d("timesper1 => "+System.currentTimeMillis());

                int year = calendar.getYear();
                int month = calendar.getMonth();
                int day = calendar.getDay();
                mUser = mDatabase.getUserInfo();
                mCurDate = year +"年"+String.format("%02d",month)+"月";
                String today = year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day);

                if(betweenMonth(today) >= 6 && !mUser.isVip() ){
                    Tools.showVipDialog(DrinkLogActivity.this,getString(R.string.vip_function_view_data));
                    return;
                }

                mCurDateCal = today;

                mTitleBar.setRightText(mCurDate);
                LogUtils.d("timesper2 => "+System.currentTimeMillis());
                refreshContainer();
                LogUtils.d("timesper3 => "+System.currentTimeMillis());
            }
        });

        // mUser must be set before refresh, because refreshContainer reads its id and target.
        mUser = InfoModel.getUser(this);

        refresh();

        Date date = new Date();

        // Marks the current month here on the main thread; later day changes recompute the marks
        // on a worker thread started from refreshContainer.
        initCalendarScheme(date);

    }

    /**
     * Counts whole 30-day spans between now and the given day by integer division, so 179 days
     * back gives 5 and 180 days back gives 6. A day today or in the future gives zero or less.
     */
    public long betweenMonth(String date){
        Date todayDate = new Date();
        Date selectDate = DateUtil.str2Date(date,"yyyy-MM-dd");
        long month =(todayDate.getTime() - selectDate.getTime())/(86400000L*30);
        LogUtils.d("betweenMonth = "+date+" , "+(todayDate.getTime() - selectDate.getTime())+",2592000000,"+month);
        return  month;
    }

    /**
     * Clears the panel first, so a day without data leaves it empty. The day's model is read on
     * the calling thread, while the month's calendar marks are recomputed on a new thread on every
     * call.
     */
    private void refreshContainer(){
        mContainer.removeAllViews();

        mDatabase = Database.getInstance(this);

        List<ReportFragment.BottleTypeData> bottleTypeDatas = new ArrayList<>();

        Date cur_date = DateUtil.str2Date(mCurDateCal,"yyyy-MM-dd");

        DayModel dayModel = mDatabase.getDayModelByDate(mUser.getUserId(),cur_date);

        new Thread(()->{
            initCalendarScheme(cur_date);
        }).start();

        // Only bottle types with positive volume are listed, in order of type index.
        if(dayModel != null && dayModel.getTotalCount() > 0 && dayModel.getTotalVolume() > 0){
            for(int i=0;i<Constants.getBottleTotal();i++){
                if(dayModel.getVolumeByType(i) > 0){
                    ReportFragment.BottleTypeData data = new ReportFragment.BottleTypeData();
                    data.type = i;
                    data.volume = dayModel.getVolumeByType(i);
                    bottleTypeDatas.add(data);
                }
            }
        }else{
            return;
        }

        if(bottleTypeDatas.size() == 0){
            return;
        }

        // Rows round up. For example, 7 types give 7/3 = 2 with a remainder of 1, so 3 rows. The 2
        // leftover cells get invisible items so every cell keeps a third of the row.
        int total = bottleTypeDatas.size();
        int rows = total/3;
        if(total%3 !=0 ){
            rows ++;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for(int i=0;i<rows;i++){
            LinearLayout line_ll = new LinearLayout(this);
            line_ll.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            line_ll.setOrientation(LinearLayout.HORIZONTAL);
            for(int j=0;j<3;j++){
                int index = i*3 + j;
                LinearLayout bottle_item = (LinearLayout) layoutInflater.inflate(R.layout.report_bottle_item,null);

                TextView name = (TextView) bottle_item.findViewById(R.id.name);
                TextView volume = (TextView) bottle_item.findViewById(R.id.volume);
                ImageView bottle_icon = (ImageView) bottle_item.findViewById(R.id.icon);

                if(index < total){
                    ReportFragment.BottleTypeData data = bottleTypeDatas.get(index);
                    name.setText(Constants.getBottleNameByIndex(this,data.type));
                    bottle_icon.setImageResource(Constants.getBottleIcon(data.type));

                    volume.setText(data.volume +"ml");
                }else{
                    bottle_item.setVisibility(View.INVISIBLE);
                }

                bottle_item.setAlpha(0f);

                AnimateUtils.runAlphaIn(bottle_item,500);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Zero width with weight 1 splits each row into three equal columns.
                params.weight = 1f;
                params.topMargin = params.bottomMargin = SystemUtils.getScaleSize(this,24);
                line_ll.addView(bottle_item,params);
            }
            mContainer.addView(line_ll);
        }

        // The drink count is the number of history records for the day, and the volume is read
        // again from that day's model.
        int times = mDatabase.getHistoryInDay(mUser.getUserId(), DateUtil.str2Date(mCurDateCal,"yyyy-MM-dd")).size();
        int totalVolume = mDatabase.getDayModelByDate(mUser.getUserId(), DateUtil.str2Date(mCurDateCal,"yyyy-MM-dd")).getTotalVolume();


        TextView tip = new TextView(this);
        tip.setTextColor(getResources().getColor(R.color.black));
        tip.setText("共计喝水"+times+"次，喝水量 "+String.valueOf(totalVolume)+"/"+mUser.target+" ml");

        String content = tip.getText().toString();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        // The span runs from just after the character 量 up to the slash, so it covers the space
        // and the volume digits; in "量 1200/2000 ml" it colors " 1200".
        int index = content.indexOf("量");
        int end = content.indexOf('/');

        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.black));
        spanBuilder.setSpan(foregroundColorSpan,index+1,end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(spanBuilder);

        tip.setTextSize(14f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = SystemUtils.getScaleSize(this,10);
        params.leftMargin = SystemUtils.getScaleSize(this,10);
        mContainer.addView(tip,params);

        tip.setAlpha(0f);
        AnimateUtils.runAlphaIn(tip,0,1000);
    }


    /**
     * 添加多个标记显示
     */
    private void initCalendarScheme(Date date){
        // Walks every day of the given date's month, from day 1 to the month's last day (28 to 31
        // steps). Each day that has a model gets a mark whose scheme text is that day's volume
        // divided by the user's target.
        LogUtils.d("initCalendarScheme1");
        InfoModel infoModel = mDatabase.getUserInfo();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        int day_of_month = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // The month length is read before moving to day 1; both calls refer to the same month, so
        // the loop count does not change.
        calendar.set(java.util.Calendar.DATE,1);

        Map<String, Calendar> map = new HashMap<>();
        int maxDay = day_of_month;
        for(int i=0;i<maxDay;i++){
            Date _date = calendar.getTime();

            LogUtils.d("initCalendar === "+DateUtil.date2Str(_date,"yyyy-MM-dd")+" , day_of_month = "+day_of_month);
            DayModel dayModel = mDatabase.getDayModelByDate(infoModel.userId,_date);
            if(dayModel != null){
                LogUtils.d("initCalendarScheme  "+dayModel);
                // Float division, so 1500 ml against a 2000 ml target gives 0.75, and a zero
                // target yields Infinity or NaN instead of throwing.
                float percent = dayModel.getTotalVolume()*1.0f / infoModel.target;

                Calendar schemeCalendar = getSchemeCalendar(_date.getYear()+1900, _date.getMonth()+1, _date.getDate(),
                        String.valueOf(percent));
                map.put(schemeCalendar.toString(), schemeCalendar);
            }

            calendar.add(java.util.Calendar.DATE,1);

        }
        // Marks are applied on the main thread, and only when the selected day still lies in this
        // month. This stops a slow worker for a month the user has left from overwriting the marks
        // of the month now shown.
        mHandler.post(()->{
            if(mCurDateCal.startsWith(DateUtil.date2Str(date,"yyyy-MM"))){
                mCalendar.setSchemeDate(map);
            }
        });
    }

    /**
     * Builds a library calendar entry for one day with the given text as its scheme; the month is
     * 1-based, as initCalendarScheme passes it.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String content) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(content);
        return calendar;
    }

    /**
     * Rebuilds the panel for the selected day, then gathers the distinct dates of all day models
     * that have both a positive volume and a positive count.
     */
    private  void refresh(){
        refreshContainer();

        List<DayModel> mDayModels = mDatabase.getAllDayModel(mUser.getUserId());

        List<String> dates = new ArrayList<>();

        for(DayModel dm : mDayModels){
            if(dm.getTotalVolume() <= 0 || dm.getTotalCount() <= 0){
                continue;
            }

            String date = dm.getDate();

            if(!dates.contains(date)){
                dates.add(date);
            }
        }
    }


}
