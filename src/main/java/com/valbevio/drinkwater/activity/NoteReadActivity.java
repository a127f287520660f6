/*
 * Shows a stored note with its date as the title and its mood and weather icons, and offers an
 * edit-or-delete menu from the title bar's right icon. onCreate loads the NoteModel from the
 * "data" extra, or builds a blank one, and creates the popup menu once; showPopup positions it
 * under the icon. Edit passes the same note to NoteEditActivity and closes this screen. Delete
 * asks for confirmation in a bottom dialog, then removes the note through Database and broadcasts
 * "delete_note". Constants.ISDIALOGSHOWING is true while that dialog is up.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.PopupViewAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.PopupView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteReadActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mContainer;

    private NetWorkChangReceiver mNetWorkLisntener = new NetWorkChangReceiver();
    private View mNoNetLayout;
    private CommonTitleView mTitlebar;
    private InfoModel mUser;
    private NoteModel mNote;
    private ImageView mMoodIcon;
    private ImageView mWeatherIcon;
    private EditText mEdit;
    private int mOriginMood, mOriginWeather;
    private String mOriginText;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        // Records this screen in the shared Constants field, as the editor does with "add_note".
        Constants.LAST_ACTIVITY = "read_note";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_note_read);
        mMoodIcon = (ImageView) findViewById(R.id.mood_icon);
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mTitlebar = (CommonTitleView) findViewById(R.id.titlebar);
        mEdit = (EditText) findViewById(R.id.edit);

        // The note comes from the "data" extra; without it, a blank note with mood and weather -1
        // is shown.
        if(getIntent().hasExtra("data")) {
            mNote = (NoteModel)getIntent().getSerializableExtra("data");
            mTitlebar.setTitle(mNote.getDate());
            mEdit.setText(mNote.getText().toString());
            mOriginText = mEdit.getText().toString();
            mOriginMood = mNote.getMood();
            mOriginWeather = mNote.getWeather();
        } else {
            mTitlebar.setTitle(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm"));
            mNote = new NoteModel();
            mNote.setMood(-1);
            mNote.setWeather(-1);
            mEdit.requestFocus();
        }

        // 当前用户
        mUser = InfoModel.getUser(this);

        mTitlebar.setTranslateBg(true);
        mTitlebar.setRightImage(R.drawable.more);
        mTitlebar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The right icon opens the edit/delete menu, and the back arrow below only closes
                // the screen.
                showPopup();
            }
        });

        mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);

		// Same icon rule as the editor: a stored index picks the highlighted _H icon, and -1 picks
		// the first plain one.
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

		// The popup is built here, at the end of onCreate, so showPopup and remove can rely on
		// mTixingPopup afterwards.
		initMenuPopupUnit();
    }

	/**
	 * Menu popup; it is null until initMenuPopupUnit runs.
	 */
	PopupView mTixingPopup;

	private void initMenuPopupUnit() {
		List<PopupViewAdapter.Data> features = new ArrayList<>();

		// Each entry's id equals its position: 0 is edit and 1 is delete. onClick treats every
		// position other than 0 as delete.
		int rids[] = {
				R.string.note_edit,
				R.string.note_del
		};

		for(int i = 0; i < rids.length; i++)
		{
			PopupViewAdapter.Data feature = new PopupViewAdapter.Data(i, getString(rids[i]));
			features.add(feature);
		}

		mTixingPopup = new PopupView(mContext, features, 0.38f, 0.16f);
		mTixingPopup.setOnClickListener(new PopupView.OnclickListener() {
			@Override
			public void onClick(int pos) {
				if(pos == 0) {
					// Edit hands the same note to NoteEditActivity and finishes this screen, so
					// leaving the editor does not return here.
					Intent intent = new Intent(NoteReadActivity.this, NoteEditActivity.class);
					intent.putExtra("data", mNote);
					startActivity(intent);
					finish();
				} else {
					remove();
				}
			}
		});
	}

	/**
	 * Builds a bottom confirmation dialog from delete_alert; only its confirm button deletes.
	 */
	private void remove() {
		//处理布局
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);

		// Back press and the cancel button both dismiss the dialog, and the dismiss listener
		// clears ISDIALOGSHOWING.
		final DialogPlus dialog = DialogPlus.newDialog(mContext)
				.setContentHolder(new ViewHolder(view1))
				.setOverlayBackgroundResource(R.color.half_translate_color1)
				.setContentWidth(WindowManager.LayoutParams.WRAP_CONTENT)  // or any custom width ie: 300
				.setContentBackgroundResource(R.drawable.transparent_bg)
				.setOnBackPressListener(new OnBackPressListener() {
					@Override
					public void onBackPressed(DialogPlus dialogPlus) {
						dialogPlus.dismiss();
					}
				})
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dialog) {
						Constants.ISDIALOGSHOWING = false;
					}
				})
				.setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)  // or any custom height ie: 300
				.setGravity(Gravity.BOTTOM)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					}
				})
				.create();

		View confirmButton = view1.findViewById(R.id.confirm);
		View cancelButton = view1.findViewById(R.id.cancel);

		/*** 确认按钮的点击事件 */
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm deletes the row, announces it in a "delete_note" broadcast that carries
				// the note, and finishes. It clears the flag directly rather than through dismiss.
				LogUtils.d("NoteRead delete note0 = " + mNote.toString());
				Database.getInstance(mContext).deleteNote(mNote);
				ToastUtils.showToast(NoteReadActivity.this, getString(R.string.del_success));
				Intent intent = new Intent("delete_note");
				intent.putExtra("data", mNote);
				sendBroadcast(intent);
				finish();
				Constants.ISDIALOGSHOWING = false;
			}
		});

		/*** 取消按钮的点击事件 */
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The flag is set just before the dialog shows, and the menu popup is closed once the
		// dialog is up.
		Constants.ISDIALOGSHOWING = true;
		dialog.show();
		/*** 消失弹出框 */
		mTixingPopup.dismiss();
	}


	/**
	 * Places the popup right under the title bar's right icon, centred on it horizontally.
	 * Example: an icon at x 960 and 96 px wide, with a popup 400 wide, gives 960 + (96 - 400) / 2
	 * = 808; y is the icon's top plus its height.
	 */
	private void showPopup()
	{
		ImageView view = mTitlebar.getRightImageView();
		int[] locations=new int[2];
		int x, y;
		mTitlebar.getRightImageView().getLocationOnScreen(locations);
		x = locations[0];
		y = locations[1] + view.getHeight();
		mTixingPopup.setAnimationStyle(R.style.PopupAnimation);
		mTixingPopup.showAtLocation(view,x + (view.getWidth() - mTixingPopup.width) / 2, y);
	}

    @Override
    public void onClick(View v){
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Same keyboard handling as the editor: a down press outside the focused EditText hides the
     * keyboard, clears focus and is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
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
        return onTouchEvent(ev);
    }

    /**
     * True when the touch falls outside the EditText's window bounds, with edges counting as
     * outside; false for null or any other view.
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
     * Hides the keyboard; true means it was visible until this call.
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
        // Toggles the no-network layout by SystemUtils' connection check.
        if (SystemUtils.isNetworkConnected(mContext)){
            mNoNetLayout.setVisibility(View.GONE);
        } else {
            mNoNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking starts under the local class name each time the activity starts.
        Analytics.onPageStart(getLocalClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared IS_IN_APP flag on every resume.
        Constants.IS_IN_APP = true;

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Calls refresh when the network becomes a connected Wi-Fi or mobile one, or goes to a state
     * that is not connected. Other types and broadcasts without NetworkInfo are skipped.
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
