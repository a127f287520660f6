/*
 * Shows a bottom sheet where the user picks one mood icon or one weather icon for a note, with the
 * note's current mood and weather drawn highlighted. show builds the dialog, sets the shared
 * Constants.ISDIALOGSHOWING flag (the dismiss listener clears it), then fills two grids of
 * five-column rows and records each cell in mMoodList or mWeatherList in index order. A tap
 * reports the pick through Callback, re-highlights that grid with resetMood or resetWeather, and
 * closes the dialog 400 ms later. All fields are set by show, so it must run before any cell can
 * be tapped.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteIconChooseDialog {

    Context mContext;
    Database mDatabase;
    DialogPlus mDialog;
    private Callback mCallback;
    private NoteModel mModel;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, which
     * must have one, and the delayed dismiss posted by a tap runs on that thread.
     */
    private Handler mHandler = new Handler();

    private int mSex = 0;
    private List<ImageView> mMoodList = new ArrayList<>();
    private List<ImageView> mWeatherList = new ArrayList<>();

    /**
     * onResult gets the chosen index in one argument and -1 in the other: a mood tap sends (index,
     * -1) and a weather tap sends (-1, index).
     */
    public interface Callback {
        void onResult(int mood,int weather);
    }

    public void init() {

    }

    /**
     * Every call empties mMoodList and mWeatherList and fills them with new cells. resetMood and
     * resetWeather read positions 0..n-1, which are the cells made by the latest call.
     */
    public void show(Context context, NoteModel model, Callback callback) {
        mModel = model;
        mContext = context;
        mCallback = callback;
        mDatabase = Database.getInstance(context);
        mSex = mDatabase.getUserInfo().sex;
        View view = LayoutInflater.from(context).inflate(R.layout.noteicon_choose_dialog, null);
        LinearLayout moodLayout = view.findViewById(R.id.mood_layout);
        LinearLayout weatherLayout = view.findViewById(R.id.weather_layout);
        mDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        mDialog.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;
        mDialog.show();
        mMoodList.clear();
        mWeatherList.clear();
        initMoodLayout(moodLayout);
        initWeatherLayout(weatherLayout);
    }

    private void initMoodLayout(LinearLayout layout) {
        int resIds[] = Constants.MOOD_RES_IDS;
        int highlightIds[] = Constants.MOOD_RES_IDS_H;
        int size = resIds.length;
        // Row count is the icon count divided by five, rounded up: with 12 icons, 12 / 5 = 2 with
        // remainder 2, so count becomes 3, giving 15 cells with the last three blank.
        int count = size / 5;
        boolean remain = (size % 5) != 0;
        if (remain)
            count += 1;
        for (int i = 0; i < count; i++) {
            LinearLayout itemLayout = new LinearLayout(mContext);
            for (int j = 0; j < 5; j++) {
                // Cells are created in increasing index order, so position i in mMoodList is the
                // cell for icon i; blank cells past the last icon are added too, but resetMood
                // never reaches them.
                int index = i * 5 + j;
                ImageView imageView = new ImageView(mContext);
                mMoodList.add(imageView);
                imageView.setPadding(0, SystemUtils.getScaleSize(mContext, 10), 0, SystemUtils.getScaleSize(mContext, 10));
                // Blank filler cells get no image and no click listener, yet still take a weighted
                // slot, so the last row keeps the same column positions as the full rows.
                if (index < size) {
                    // Only the icon whose index equals the note's stored mood is highlighted; a
                    // stored mood outside 0..size-1 leaves every icon plain. MOOD_RES_IDS_H must
                    // be at least as long as MOOD_RES_IDS or this lookup goes out of bounds.
                    if (index == mModel.getMood())
                        imageView.setImageResource(highlightIds[index]);
                    else
                        imageView.setImageResource(resIds[index]);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // index is declared inside the loop body, so each listener captures
                            // its own value.
                            mCallback.onResult(index,-1);
                            resetMood(index);
                            // With the 400 ms delay, the highlight just set by resetMood stays on
                            // screen before the dialog closes; another tap inside that window
                            // reports again and schedules another dismiss.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 400L);
                        }
                    });
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Zero width with weight 1 splits each row into five equal columns whatever the
                // icon sizes are.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = params.bottomMargin = SystemUtils.getScaleSize(mContext, 10);
                params.weight = 1;
                itemLayout.addView(imageView, params);
            }
            layout.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Builds the same grid as initMoodLayout, but from the weather arrays and the note's stored
     * weather, and fills mWeatherList.
     */
    private void initWeatherLayout(LinearLayout layout) {
        int resIds[] = Constants.WEATHER_RES_IDS;
        int highlightIds[] = Constants.WEATHER_RES_IDS_H;
        int size = resIds.length;
        int count = size / 5;
        boolean remain = (size % 5) != 0;
        if (remain)
            count += 1;
        for (int i = 0; i < count; i++) {
            LinearLayout itemLayout = new LinearLayout(mContext);
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                ImageView imageView = new ImageView(mContext);
                mWeatherList.add(imageView);
                imageView.setPadding(0, SystemUtils.getScaleSize(mContext, 10), 0, SystemUtils.getScaleSize(mContext, 10));
                if (index < size) {
                    if (index == mModel.getWeather())
                        imageView.setImageResource(highlightIds[index]);
                    else
                        imageView.setImageResource(resIds[index]);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.onResult(-1,index);
                            resetWeather(index);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 400L);
                        }
                    });
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = params.bottomMargin = SystemUtils.getScaleSize(mContext, 10);
                params.weight = 1;
                itemLayout.addView(imageView, params);
            }
            layout.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Redraws every real mood icon, highlighted at pos and plain elsewhere; a pos outside the icon
     * range leaves all icons plain. It needs mMoodList to hold at least MOOD_RES_IDS.length cells,
     * which initMoodLayout ensures by rounding rows up.
     */
    void resetMood(int pos) {
        int resIds[] = Constants.MOOD_RES_IDS;
        int highlightIds[] = Constants.MOOD_RES_IDS_H;
        for (int i = 0; i < resIds.length; i++) {
            if (pos == i)
                mMoodList.get(i).setImageResource(highlightIds[i]);
            else
                mMoodList.get(i).setImageResource(resIds[i]);
        }
    }

    /**
     * Weather counterpart of resetMood, reading mWeatherList and the weather arrays under the same
     * size rule.
     */
    void resetWeather(int pos) {
        int resIds[] = Constants.WEATHER_RES_IDS;
        int highlightIds[] = Constants.WEATHER_RES_IDS_H;
        for (int i = 0; i < resIds.length; i++) {
            if (pos == i)
                mWeatherList.get(i).setImageResource(highlightIds[i]);
            else
                mWeatherList.get(i).setImageResource(resIds[i]);
        }
    }
}
