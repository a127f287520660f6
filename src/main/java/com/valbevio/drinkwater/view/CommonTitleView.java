/*
 * A title bar that inflates view_common_title and offers setters for the title, left image button,
 * right switch, right text and right image. Only the two-argument constructor runs init; with the
 * one-argument constructor, all view fields stay null. init pushes the inner container below the
 * status bar once the root view has run its posted task. The switch listener stores the global
 * reminder flag, schedules or cancels all alarms, shows a toast and broadcasts
 * "all_reminder_switch". setSwitchState changes the checked state without firing that listener.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;

public class CommonTitleView extends RelativeLayout {

    private Context mContext;
    private ImageView mLeftBtn;
    private SwitchButton mRightBtn;
    private ViewGroup mRoot;
    private TextView mTitle;
    private TextView mRgihtText;
    private OnClickListener mRightListener;
    private OnClickListener mLeftListener;
    private ElasticImageView mRightImage;

    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext must be set before init, which uses it for inflation and for the status bar
        // height.
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.view_common_title, this);
        mLeftBtn = findViewById(R.id.leftBtn);
        mRightBtn = findViewById(R.id.rightBtn);
        mRoot = findViewById(R.id.root);
        mRgihtText = findViewById(R.id.rightText);
        mTitle = findViewById(R.id.title);
        mRightImage = findViewById(R.id.rightImage);
        ViewGroup vroot=findViewById(R.id.container2);
        // Posting defers the change until mRoot runs the task. container2's parent must be a
        // FrameLayout, or the cast throws ClassCastException.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)vroot.getLayoutParams();
                // The top margin equals the status bar height, so the title content is not hidden
                // under the system bar.
                layoutParams.topMargin=SystemUtils.getStatusBarHeight(mContext);
                vroot.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Only true changes the background; false leaves the current color in place.
     */
    public void setTranslateBg(boolean bTranslate){
        if (bTranslate){
            mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.translate_color));
        }
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    public void setLeftResource(int res){
        mLeftBtn.setImageResource(res);
        // Setting an icon also gives the button its round selector background.
        mLeftBtn.setBackgroundResource(R.drawable.black_round_btn_selector);
    }

    public void setSwitchState(boolean ble,boolean bAnima,boolean bCallBack ){
        // Detaching the listener and turning off the effect means a programmatic change writes no
        // reminder flag, touches no alarms, shows no toast and sends no broadcast. Both are
        // restored afterwards.
        mRightBtn.setOnCheckedChangeListener(null);
        mRightBtn.setEnableEffect(false);
        mRightBtn.setChecked(ble);
        mRightBtn.setEnableEffect(true);
        mRightBtn.setOnCheckedChangeListener(toggleLisnter);
    }

    public void setTitleColor(int color){
        mTitle.setTextColor(mContext.getResources().getColor(color));
    }

    public void setRightImageClickListener(View.OnClickListener click){
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setOnClickListener(click);
    }

    public void setRightImage(int res){
        mRightImage.setVisibility(VISIBLE);
        mRightImage.setImageResource(res);
    }

    public void hideLeft(){
        // INVISIBLE keeps the left button's space, whereas the other hide methods use GONE and
        // free it.
        mLeftBtn.setVisibility(INVISIBLE);
    }

    public void hideRight(){
        mRightBtn.setVisibility(GONE);
    }

    public void hideRightText(){
        mRgihtText.setVisibility(GONE);
    }
    public void setRightText(String text){
        mRgihtText.setVisibility(VISIBLE);
        mRgihtText.setText(text);
    }

    public void setRightTextColor(int color){
        mRgihtText.setTextColor(mContext.getResources().getColor(color));
    }

    public void showRight(){
        mRightBtn.setVisibility(VISIBLE);
    }

    /**
     * A null listener hides its control. The right listener is bound to the right text, not to the
     * switch.
     */
    public void setCLickListener(OnClickListener l,OnClickListener r){
        mLeftListener = l;
        mRightListener = r;
        if (mLeftListener==null){
            mLeftBtn.setVisibility(GONE);
        }
        if (mRightListener==null){
            mRightBtn.setVisibility(GONE);
        }
        // The lambdas read the fields at click time, so they use whatever listeners
        // setCLickListener stored last.
        mLeftBtn.setOnClickListener(v -> {
            if (mLeftListener!=null){
                mLeftListener.onCLick();
            }
        });
        // The switch always gets the reminder listener, whatever r is.
        mRightBtn.setOnCheckedChangeListener(toggleLisnter);
        mRgihtText.setOnClickListener(v -> {
            if (mRightListener!=null){
                mRightListener.onCLick();
            }
        });

    }
    SwitchButton.OnCheckedChangeListener toggleLisnter = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton toggleButton, boolean isChecked) {
            if (isChecked){
                // Stores 1 or 0 under "remindmain" before changing alarms, so the flag and the
                // alarms are updated together on each toggle.
                DataShare.putValue("remindmain",1);
                AlarmTools.dealAllAlarm(mContext);
            }else {
                DataShare.putValue("remindmain",0);
                AlarmTools.cancelAllAlarm(mContext);
            }
            if (isChecked){
                ToastUtils.showToast(mContext,mContext.getString(R.string.tixing_open));

            }else{
                ToastUtils.showToast(mContext,mContext.getString(R.string.tixing_close));
            }
            // The broadcast is sent on both on and off, so receivers must read the new state
            // themselves.
            mContext.sendBroadcast(new Intent("all_reminder_switch"));
        }
    };

    public void setRightTextListener(OnClickListener rListener){
        // Replaces the right-text click set by setCLickListener. A null listener makes taps do
        // nothing but does not hide the text.
        mRgihtText.setOnClickListener(v -> {
            if (rListener!=null){
                rListener.onCLick();
            }
        });

    }

    public interface OnClickListener {
        void onCLick();
    }

    public ImageView getRightImageView(){
        return mRightImage;
    }
}
