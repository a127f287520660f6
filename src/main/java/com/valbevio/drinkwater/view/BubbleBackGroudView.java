/*
 * Draws rising, fading circles as a background decoration. onLayout records the view size once and
 * invalidates the view. Each onDraw paints the bubbles in mBubbleList, drops those whose progress
 * reached 1 and adds one more while the list holds at most MAX_BUBBLE. addBubble builds an
 * S-shaped path from the bottom edge to the top, and a delayed linear animator moves the bubble
 * along it, updating its position and percent and invalidating the view, which keeps drawing
 * going. As percent goes from 0 to 1, a bubble grows and becomes more transparent.
 */
package com.valbevio.drinkwater.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class BubbleBackGroudView extends View {

    private boolean mbShowBubble=true;
    private Paint mPaint=new Paint();
    private int mCanvasWidth;
    private int mCanvasHeight;
    private Context mContext;
    /**
     * The check in drawBubble uses <=, so the list can reach MAX_BUBBLE + 1, which is 6 bubbles.
     */
    int MAX_BUBBLE=5;
    private List<Bubble> mBubbleList;

    public BubbleBackGroudView(Context context) {
        super(context);
        mContext=context;
    }

    public BubbleBackGroudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
    }

    public BubbleBackGroudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    public void drawBubble(Canvas canvas){
        // Until onLayout records a nonzero size, nothing is drawn or added, because every path is
        // built from the width and height.
        if (mCanvasWidth==0||mCanvasHeight==0){return;}
        if (mbShowBubble){
            if (mBubbleList==null){mBubbleList = new ArrayList<>();}
            mbShowBubble=true;
            // The drawn radius grows by up to 0.2 * bubbleMax; for example, with bubbleMax at 40
            // px a bubble at percent 0.5 is drawn 4 px larger.
            int bubbleMax=SystemUtils.getScaleSize(mContext,20);
            mPaint.setColor(mContext.getResources().getColor(R.color.bubble_color3));
            mPaint.setStyle(Paint.Style.FILL);
            for (int i=0;i<mBubbleList.size();i++){
                Bubble bubble = mBubbleList.get(i);
                // Alpha falls linearly with progress; for example, percent 0.25 gives 255 * 0.75 =
                // 191.
                mPaint.setAlpha((int) (255*(1-bubble.percent)));
                canvas.drawCircle(bubble.x, bubble.y, bubble.radius + bubble.percent * 0.2f * bubbleMax, mPaint);
                // The threshold also catches float rounding just under 1. Removing an element
                // shifts the next one into index i, and the i-- keeps it from being skipped.
                if(bubble.percent >= 0.999999f){
                    bubble.finish = true;
                    mBubbleList.remove(bubble);
                    // 移除后下一个气泡移到当前下标
                    i--;
                }
            }
            // The current size becomes the start delay; for example, with 3 bubbles the new one
            // starts moving after 600 ms.
            if (mBubbleList.size()<=MAX_BUBBLE) {
                addBubble(mBubbleList.size());
            }
        }
        // The Paint is shared across frames, so alpha is restored to fully opaque after the
        // bubbles are drawn.
        mPaint.setAlpha(255);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are captured only while still 0, so later resizes do not move new
        // paths.
        if(mCanvasWidth==0){mCanvasWidth=right-left;}
        if(mCanvasHeight==0){mCanvasHeight=bottom-top;}
        // This first invalidate triggers the first draw, which seeds the first bubble.
        postInvalidate();
    }

    private Handler mHandler =new Handler();

    private void addBubble(int delay){
        int bubbleMax=SystemUtils.getScaleSize(mContext,20);
        int bubbleDraw=SystemUtils.getScaleSize(mContext,50);
        int AUTO_MOVE_DISTANCE=(int)(mCanvasHeight*1.0f);
        // Picks +1 or -1 to choose which side the first curve bulges toward; the second curve
        // bulges the other way, giving an S shape.
        int direct=(int)(Math.random()*2) ==0?1:-1;
        // startX falls between bubbleMax and width - bubbleMax, so the widest circle stays inside
        // the view.
        int startX= (int) (bubbleMax+Math.random()*(mCanvasWidth-2*bubbleMax));
        int startY=1*mCanvasHeight;
        int halfDistance=AUTO_MOVE_DISTANCE/2;
        int midY=startY-halfDistance;
        // With height 1000, the path runs from y 1000 through 500 to 0; with height 1001, half is
        // 500, so it ends at y 1.
        int endY=midY-halfDistance;
        Path path=new Path();
        path.moveTo(startX,startY);
        path.quadTo(startX+ direct *bubbleDraw,(startY+midY)/2,startX,midY);
        path.quadTo(startX- direct *bubbleDraw,(midY+endY)/2,startX,endY);
        PathMeasure mPathMeasure=new PathMeasure();
        mPathMeasure.setPath(path,false);
        ValueAnimator mAnimator=ValueAnimator.ofFloat(0f,mPathMeasure.getLength());
        Bubble bubble=new Bubble();
        // The bubble enters the list at once and counts toward the limit, but it sits off-canvas
        // until the delayed animator first moves it.
        bubble.y=-1000;
        bubble.x=-1000;
        // The radius is 8 to 19 scaled units, because 8 + 12 * random is truncated to an int.
        bubble.radius=SystemUtils.getScaleSize(mContext,(int) (8+12*Math.random()));
        mBubbleList.add(bubble);
        mHandler.postDelayed(() -> {
                    mAnimator.setInterpolator(new LinearInterpolator());
                    mAnimator.addUpdateListener(valueAnimator -> {
                        float[] mCurrentPosition = new float[2];
                        float mCurrentAnimatedValue = (float) valueAnimator.getAnimatedValue();
                        mPathMeasure.getPosTan(mCurrentAnimatedValue, mCurrentPosition, null);
                        bubble.x = mCurrentPosition[0];
                        bubble.y = mCurrentPosition[1];
                        // percent is distance over path length, so the last frame gives exactly 1,
                        // and drawBubble then removes the bubble.
                        bubble.percent = mCurrentAnimatedValue / mPathMeasure.getLength();
                        postInvalidate();
                    });
                    // Each bubble takes 2 to 5 seconds to rise.
                    mAnimator.setDuration((long) (2000+3000*Math.random()));
                    mAnimator.start();
                }
        ,delay*200);
    }


    /**
     * Shared between animator callbacks, which write position and percent, and drawBubble, which
     * reads them.
     */
    class Bubble {
        public float radius;
        public float x;
        public float y;
        public float percent; //缩放及透明度百分比
        public boolean finish;
    }
}
