/*
 * Lets the user write a new note or change an existing one, with a mood icon, a weather icon and
 * optional topic templates, and stores the result through Database. onCreate picks the mode from
 * the "data" extra. An incoming NoteModel is shown, and its text, mood and weather are kept as the
 * original values. Without the extra, a blank note with mood and weather -1 is built. The dialog
 * callbacks change mNote and the icons in place. save then compares the note and the edit box
 * against the originals, inserts or updates, and broadcasts "add_note" or "modify_note". The title
 * back arrow, the check icon and the Back key each lead to save or to finish.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.NoteIconChooseDialog;
import com.valbevio.drinkwater.dialog.NoteTemplateDialog;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

import java.util.Date;

public class NoteEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mContainer;

    /**
     * Refreshes mNoNetLayout on connectivity broadcasts and is created together with the activity.
     */
    private NetWorkChangReceiver mNetWorkLisntener = new NetWorkChangReceiver();
    private View mNoNetLayout;
    private CommonTitleView mTitlebar;
    private InfoModel mUser;
    private NoteModel mNote;
    private ImageView mMoodIcon;
    private ImageView mWeatherIcon;
    private TextView mTemplate;
    private EditText mEdit;
    /**
     * Mood, weather and text of the note as passed in. For a new note they stay 0, 0 and null, so
     * a new note never matches the unchanged test in save.
     */
    private int mOriginMood, mOriginWeather;
    private String mOriginText;
    private Context mContext;
    /**
     * Created while the activity is constructed, so its runnables run on that thread's looper; it
     * serves the delayed focus and keyboard requests.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        // Records this screen as the last one in the shared static Constants field.
        Constants.LAST_ACTIVITY = "add_note";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_note_edit);
        mMoodIcon = (ImageView) findViewById(R.id.mood_icon);
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTitlebar = (CommonTitleView) findViewById(R.id.titlebar);
        mTemplate = (TextView) findViewById(R.id.template);
        mEdit = (EditText) findViewById(R.id.edit);

        // With a "data" extra, the serialized note is edited and its text, mood and weather are
        // copied into the mOrigin fields that save compares against.
        if(getIntent().hasExtra("data")) {
            mNote = (NoteModel)getIntent().getSerializableExtra("data");
            mTitlebar.setTitle(mNote.getDate());
            mEdit.setText(mNote.getText().toString());
            mOriginText = mEdit.getText().toString();
            mOriginMood = mNote.getMood();
            mOriginWeather = mNote.getWeather();
        } else {
            // A new note shows the current time to the minute as its title. The stored date is set
            // only in save, with seconds.
            mTitlebar.setTitle(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm"));
            mNote = new NoteModel();
            // -1 means nothing chosen; the icon code below shows index 0 of the plain arrays for
            // it.
            mNote.setMood(-1);
            mNote.setWeather(-1);
            mEdit.requestFocus();
        }

        // 当前用户
        mUser = InfoModel.getUser(this);

        mTitlebar.setTranslateBg(true);
        mTitlebar.setRightImage(R.drawable.duigou);
        mTitlebar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The check icon saves with fromBack false, so empty text gives a toast instead of
                // closing.
                save(false);
            }
        });

        mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                // The back arrow saves only non-empty text. With an empty box it closes without
                // writing, even for a note that was loaded.
                if(!TextUtils.isEmpty(mEdit.getText().toString())) {
                    save(true);
                } else {
                    finish();
                }
            }
        }, null);

        // 点击心情
        mMoodIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NoteEditActivity activity = NoteEditActivity.this;
                hideInputMethod(mEdit);
                NoteIconChooseDialog dialog = new NoteIconChooseDialog();
                dialog.show(activity, mNote, new NoteIconChooseDialog.Callback() {
                    @Override
                    public void onResult(int mood, int weather) {
                    	// A negative value leaves the field as it is. The last index of
                    	// MOOD_RES_IDS means clear: with 6 entries, 5 stores -1 and shows the
                    	// plain MOOD_RES_IDS[0], while 2 stores 2 and shows MOOD_RES_IDS_H[2].
                    	if(mood >= 0) {
                    		if(mood == Constants.MOOD_RES_IDS.length - 1) {
								mNote.setMood(-1);
								mMoodIcon.setImageResource(Constants.MOOD_RES_IDS[0]);
                            } else {
                            	mNote.setMood(mood);
								mMoodIcon.setImageResource(Constants.MOOD_RES_IDS_H[mood]);
                            }
                        }
						// Weather follows the same rule against the length of WEATHER_RES_IDS.
						if(weather >= 0) {
							if(weather == Constants.WEATHER_RES_IDS.length - 1) {
								mNote.setWeather(-1);
								mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS[0]);
							} else {
								mNote.setWeather(weather);
								mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS_H[weather]);
							}
						}
                    }
                });
            }
        });

        // 点击天气
		mWeatherIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the same dialog with the same callback as the mood icon, so either icon
				// can change both values.
				NoteEditActivity activity = NoteEditActivity.this;
				hideInputMethod(mEdit);
				NoteIconChooseDialog dialog = new NoteIconChooseDialog();
				dialog.show(activity, mNote, new NoteIconChooseDialog.Callback() {
					@Override
					public void onResult(int mood, int weather) {
						if(mood >= 0) {
							if(mood == Constants.MOOD_RES_IDS.length - 1) {
								mNote.setMood(-1);
								mMoodIcon.setImageResource(Constants.MOOD_RES_IDS[0]);
							} else {
								mNote.setMood(mood);
								mMoodIcon.setImageResource(Constants.MOOD_RES_IDS_H[mood]);
							}
						}
						if(weather >= 0) {
							if(weather == Constants.WEATHER_RES_IDS.length - 1) {
								mNote.setWeather(-1);
								mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS[0]);
							} else {
								mNote.setWeather(weather);
								mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS_H[weather]);
							}
						}
					}
				});
			}
		});

		// For the initial icons, a stored index selects from the highlighted _H arrays, and -1
		// shows the first plain icon.
		if(mNote.getMood() >= 0) {
			mMoodIcon.setImageResource(Constants.MOOD_RES_IDS_H[mNote.getMood()]);
        } else {
			mMoodIcon.setImageResource(Constants.MOOD_RES_IDS[0]);
        }

        if(mNote.getWeather() >= 0) {
			mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS_H[mNote.getWeather()]);
        } else {
			mWeatherIcon.setImageResource(Constants.WEATHER_RES_IDS[0]);
        }

        mTemplate.setText(mContext.getString(R.string.huatituijian));

        // 点击话题
        mTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(mEdit);
                NoteTemplateDialog dialog = new NoteTemplateDialog();
                dialog.show(mContext, new NoteTemplateDialog.Callback() {
                    @Override
                    public void onResult(int index) {
                        // The chosen index is stored on the note. Its template string is added on
                        // a new line when text already exists, and a trailing newline lets typing
                        // continue below it.
                        Analytics.logEvent(NoteEditActivity.this, "clickhuati");
                        mNote.setTemplate(index);
                        if(!TextUtils.isEmpty(mEdit.getText().toString())) {
                            mEdit.append("\n");
                        }
                        mEdit.append(Constants.NOTE_TEMPLATE_STR[index]);
                        mEdit.append("\n");
						// After 800 ms the edit box takes focus again and the keyboard is
						// requested with flag 1 (SHOW_IMPLICIT).
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mEdit.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								if (imm != null)
									imm.showSoftInput(mEdit, 1);
							}
						}, 800);
                    }
                });
            }
        });

        // 延迟获取焦点并弹出软键盘
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEdit.requestFocus();
				// Moves the cursor past the loaded text. When the note text is null or empty, the
				// selection is left alone.
				if(!TextUtils.isEmpty(mNote.getText()))
                {
                    mEdit.setSelection(mNote.getText().length());
                }

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mEdit, 1);
				}
			}
		}, 100);
    }

    /**
     * fromBack is true from the back arrow and the Back key, and false from the check icon. The
     * order matters: an untouched loaded note closes without a write, then empty text is refused,
     * and only after that is the note stored.
     */
    private void save(boolean fromBack) {
        if(mNote.getMood() == mOriginMood
                && mNote.getWeather() == mOriginWeather
                && mEdit.getText().toString().equals(mOriginText)) {
            finish();
            return;
        }

        if(TextUtils.isEmpty(mEdit.getText().toString())) {
            if(!fromBack) {
				ToastUtils.showToast(NoteEditActivity.this, getString(R.string.write_sth));
            } else {
            	// On the back path, an empty note with id 0 just closes. Any other id keeps the
            	// screen open with the same toast.
            	if(mNote.id == 0)
            		finish();
            	else
					ToastUtils.showToast(NoteEditActivity.this, getString(R.string.write_sth));
            }
            return;
        }
        Analytics.logEvent(NoteEditActivity.this, "addNote");
        // Action 1 is set before both the insert and the update branch.
        mNote.setAction(1);
        // Id -1 marks a note that was never stored. It gets the save time as its date
        // and the current user, and is inserted. The returned row id is narrowed to int and
        // becomes the note id.
        if(mNote.id == -1)
        {
            mNote.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
            mNote.setText(mEdit.getText().toString());
            mNote.setUserId(mUser.getUserId());
            long id = Database.getInstance(NoteEditActivity.this).insertNote(mNote);
            mNote.id = (int) id;
			ToastUtils.showToast(NoteEditActivity.this, getString(R.string.add_success));
			LogUtils.d("NoteEditActivity addNote = " + mNote);
			// The note, now carrying its new id, goes out in an "add_note" broadcast.
			Intent intent = new Intent("add_note");
			intent.putExtra("data", mNote);
			sendBroadcast(intent);
        }
        else
        {
        	mNote.setText(mEdit.getText().toString());
			ToastUtils.showToast(NoteEditActivity.this, getString(R.string.save_already));
			// The update keeps the stored date and user. Only text, mood, weather, template and
			// action can differ from what was loaded.
			Database.getInstance(NoteEditActivity.this).updateNote(mNote);
			Intent intent = new Intent("modify_note");
			intent.putExtra("data", mNote);
			sendBroadcast(intent);
        }
        // Each path that stores the note ends the activity here.
        finish();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with text saves and consumes the key. With an empty box the default key handling
		// runs.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 按返回键自动保存
				if(!TextUtils.isEmpty(mEdit.getText().toString())) {
					save(true);
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onClick(View v){
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused EditText while the keyboard is up hides the keyboard, clears
        // focus and is consumed, so that first tap does not reach the view beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // checkInputMethodVisible already hides the keyboard as it tests;
            // hideSoftInputFromWindow returns true only when the keyboard was showing.
            if (isShouldHideInput(v, ev) && checkInputMethodVisible(mEdit)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mEdit.clearFocus();
                }
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other events take the same route as Activity's default dispatch: window first, then
        // onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its window rectangle; the
     * tests are strict, so edges count as outside. Example: a box at left 0, top 200, 1080 by 600
     * px contains y 500 (false) but not y 900 (true). A null view or any other view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Hides the keyboard as a side effect; the result tells whether it was showing at that moment.
     */
    private boolean checkInputMethodVisible(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            return true;
        }
        return false;
    }

    /**
     * 刷新layout里面的控件
     */
    private void refresh(){
        // Shows the no-network layout while SystemUtils reports no connection, and hides it
        // otherwise.
        if (SystemUtils.isNetworkConnected(mContext)){
            mNoNetLayout.setVisibility(View.GONE);
        } else {
            mNoNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On CONNECTIVITY_ACTION it refreshes when a Wi-Fi or mobile network is connected and
     * available, or when the reported network is not connected. Broadcasts without NetworkInfo are
     * ignored.
     */
    class NetWorkChangReceiver extends BroadcastReceiver{
        /**
         * 网络发生变化的时候回调
         */
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null){
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()){
                        if (info.getType() == ConnectivityManager.TYPE_WIFI
                                || info.getType() == ConnectivityManager.TYPE_MOBILE){
                            refresh();
                        }
                    } else {
                        refresh();
                    }
                }
            }
        }
    }
}
