/*
 * Builds a focusable popup of bouncing image items for the plan chosen from Constants.plan_res,
 * and reports the index of a tapped item to OnclickListener. The constructor inflates the
 * container, adds one ElasticImageView per drawable, sizes the popup to the measured content, and
 * wires back-key, root-touch and outside-touch dismissal. showAtLocation with coordinates hides
 * the items and bounces them in one after another. During that stagger, nbAnimPlaying makes the
 * touch interceptor swallow every event.
 */
package com.valbevio.drinkwater.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Popup 弹框,主要针对计划任务,封装一个paerent的 layout,然后下面增加一个布局
 *
 * 内置了掷地有声动画
 *
 *
 *
 */
public class PopupPlanView {

    /**
     * Items in the order they were added, which matches their click indices; the entry animation
     * walks this list in reverse.
     */
    private List<View> mChildView = new ArrayList<>();

    private PopupWindow         mPopup;

    public int width;

    public int height;

    public int itemWidth;

    public int itemHeight;

    private Context mContext;

    private int mIndex;

    private OnclickListener mListener;

    /**
     * True from the start of the entry animation until its last delay ends.
     */
    private boolean nbAnimPlaying = false;

    public void setOnClickListener(OnclickListener listener) {
        mListener = listener;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    /**
     * context must be an Activity because of the cast for screen height. The width and height set
     * from the ratios are replaced below by the measured content size.
     */
    public PopupPlanView(Context context,int plan,float ratioWidth,float ratioHeight){

        mContext = context;

        width = (int) (SystemUtils.getScreenWidth(context) * ratioWidth);
        height = (int) (SystemUtils.getScreenHeight((Activity) context) * ratioHeight);

        View v = LayoutInflater.from(context).inflate(R.layout.popup_customview,null);
        LinearLayout cllayout = v.findViewById(R.id.container);

        int[] drawables = Constants.plan_res[plan];
        for (int i = 0; i < drawables.length;i++){
            ElasticImageView imageView = new ElasticImageView(context);
            imageView.setImageResource(drawables[i]);
            imageView.setLimitScale(0.95f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.topMargin = SystemUtils.getScaleSize(context,5);
            lp.bottomMargin = SystemUtils.getScaleSize(context,5);
            imageView.setPadding(SystemUtils.getScaleSize(mContext,20),0,
                    SystemUtils.getScaleSize(mContext,20),0);
            cllayout.addView(imageView,lp);
            mChildView.add(imageView);
            int finalI = i;
            // Each item reports its own index, and mListener must be set before any item is
            // clicked.
            imageView.setOnClickListener((x) -> {
                mListener.onClick(finalI);
            });
        }

        // 调整该child高度
        cllayout.measure(View.MeasureSpec.makeMeasureSpec (0,View.MeasureSpec.UNSPECIFIED)
                ,View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        width = cllayout.getMeasuredWidth();
        height = cllayout.getMeasuredHeight();

        // 相对这个内容视图的矩形，在这之外视为关闭窗口
        Rect insideRect = new Rect(0, 0,width, height);

        // Any touch that reaches the root view closes the popup.
        v.setOnTouchListener((view, event) -> {
            dismiss();

            return true;
        });

        v.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });

        // Focusable, so the popup receives the back key and outside touches.
        mPopup = new PopupWindow(v,width,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        // false:外面有焦点，点击外面无效
        mPopup.setOutsideTouchable(true);
        mPopup.setTouchable(true);
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // 点击内容以外区域，窗体关闭
        mPopup.setTouchInterceptor((view, event) -> {
            if (nbAnimPlaying)
                return true;
            // Only an ACTION_DOWN outside the content closes the popup; other events pass on.
            if (!insideRect.contains((int) event.getX(), (int) event.getY())
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
                return true;
            }
            return false;
        });

    }

    public boolean isShowing(){
        return mPopup.isShowing();
    }

    public void showAsDropDown(@NonNull View anchor){
        mPopup.showAsDropDown(anchor);
    }

    /**
     * Items are hidden and shrunk first, then on the parent's next loop they bounce in from the
     * last item to the first, 60 ms apart. With 4 items: item 3 at 0 ms, 2 at 60, 1 at 120, 0 at
     * 180, and touches unlock at 240.
     */
    public void  showAtLocation(@NonNull View parent, int x, int y){

            // 动画
        for (int i = mChildView.size()-1;i >= 0;i--){

            View v = mChildView.get(i);
            v.setAlpha(0);
            v.setScaleX(0);
            v.setScaleY(0);
        }

        parent.post(() -> {

            nbAnimPlaying = true;

            for (int i = mChildView.size()-1;i >= 0;i--){
                View v = mChildView.get(i);
                mHandler.postDelayed(() -> {
                    AnimateUtils.runScaleBounce(v,0.5f,0.5f);
                },(mChildView.size()-1-i)*60);
                // Alpha goes to 1 at once, but each item stays unseen at scale 0 until its bounce
                // starts.
                v.setAlpha(1);
            }

            mHandler.postDelayed(() -> {
                nbAnimPlaying = false;
            },mChildView.size() * 60);

        });

        mPopup.showAtLocation(parent, Gravity.NO_GRAVITY,x,y);
    }

    /**
     * Shows at the top without the entry animation or the touch lock.
     */
    public void showAtLocation(@NonNull View parent){
        mPopup.showAtLocation(parent,Gravity.TOP,0,0);
    }

    /**
     * A field initializer, so it runs before the constructor body, on the constructing thread.
     */
    Handler mHandler = new Handler();

    public void dismiss(){

        mPopup.dismiss();

    }

    /**
     * Scales an item out, and closes the popup when the callback for the last item reports
     * progress 1.
     */
    private void animateItemOut(View v,int i) {
        AnimateUtils.runScaleBounceOut(v,0.5f,0.5f,new AnimateUtils.ProgreeCallback(){
            @Override
            public void onPregress(int progress) {
                if (i == mChildView.size()-1 && progress == 1)
                    mPopup.dismiss();
            }
        });
    }


    public interface OnclickListener{
        void onClick(int pos);
    }
}
