/*
 * A horizontal chat row that inflates a left or right layout, chosen by gravity, then fills in the
 * message text, an avatar image URL and an optional time label. Only the five-argument constructor
 * runs init; after the XML constructor, every child reference stays null. loadContent hides the
 * message bubble and plays a looping Lottie animation in its place, mirrored for left-side rows.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valbevio.drinkwater.R;

public class ChartView extends LinearLayout {
    /**
     * Any gravity other than GRAVITY_FLAT_LEFT (0) selects the right-hand layout.
     */
    public static int GRAVITY_FLAT_LEFT=0;
    public static int GRAVITY_FLAG_RIGHT=1;

    private Context mContext; //上下文对象
    private String mContent; //聊天内容
    private String mHeadimg;
    private boolean mbShowTime; //是否显示时间
    private int mGravity=GRAVITY_FLAT_LEFT;

    private TextView mContentView; //聊天内容展示
    private TextView mTime; //显示时间
    private RoundNetImageView mHeadImgView;
    private View mBubbleLayout;
    private LottieAnimationView mLoadingContent;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context,String headimg,String content,int gravity,boolean showTime) {
        super(context);
        mContext=context;
        mGravity=gravity;
        mContent=content;
        mHeadimg=headimg;
        mbShowTime=showTime;
        init();
    }

    void init(){
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mGravity==GRAVITY_FLAT_LEFT){
            // Inflating with this view as root attaches the layout's children directly, so the
            // findViewById calls below find them.
            inflater.inflate(R.layout.view_chart_left, this);
        }else{
            inflater.inflate(R.layout.view_chart_right, this);
        }
        // Both layouts must define content, head_img, bb1_layout, loading_content and time, or
        // these fields stay null and init fails on the first use.
        mContentView=findViewById(R.id.content);
        mHeadImgView=findViewById(R.id.head_img);
        mBubbleLayout=findViewById(R.id.bb1_layout);
        mLoadingContent = findViewById(R.id.loading_content);
        mTime=findViewById(R.id.time);
        if (mbShowTime){mTime.setVisibility(VISIBLE);}else{mTime.setVisibility(GONE);}
        mContentView.setText(mContent);
        mHeadImgView.setImageURL(mHeadimg);
    }

    public void loadContent(){
        mBubbleLayout.setVisibility(GONE);
        mLoadingContent.setVisibility(VISIBLE);
        mLoadingContent.setAnimation("chat_bubble.json");
        if(mGravity==GRAVITY_FLAT_LEFT){
            // A scale of -1 on X mirrors the animation so it faces the left-side layout.
            mLoadingContent.setScaleX(-1);
        }
        mLoadingContent.loop(true);
        mLoadingContent.playAnimation();
    }

    public interface OnTouchCallback{
        public void onEvent();
    }


}
