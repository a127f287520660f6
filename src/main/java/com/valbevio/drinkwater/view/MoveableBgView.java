/*
 * Draws one drawable scaled to the view's height and slides it back and forth inside the view by
 * one pixel per frame. setView picks the drawable and setDirect picks horizontal, vertical or
 * both. Both must be set before layout, because onLayout loads and scales the bitmap and only then
 * turns drawing on. Each onDraw advances the position, draws, lets checkPosition clamp it and
 * reverse the speed, then invalidates so that the next frame follows.
 */
package com.valbevio.drinkwater.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valbevio.drinkwater.utils.BitmapUtils;
import com.valbevio.drinkwater.utils.LogUtils;

/*
* 可以有方向的移动
*
*
* */
public class MoveableBgView extends View {

    /**
     * Every constructor sets mContext, which onLayout uses to load the drawable.
     */
    private Context mContext;

    /**
     * Stays false until onLayout has a nonzero resource id and has built mBitmap, so onDraw never
     * touches a missing bitmap.
     */
    private boolean bCanDraw = false;   // 是否绘制

    /**
     * Holds bits. DIR_HOR and DIR_VER are separate bits, so a value of 3 moves on both axes with
     * the one shared speed.
     */
    private int mDirect = DIR_HOR;    // 移动的方向
    private static final int DIR_HOR = 1;
    private static final int DIR_VER = 2;

    private final static float SPEED = 1.0f;
    private float mCurSpeed = -SPEED;

    Paint mPaint = new Paint();

    private float mXPosition = 0.0f;
    private float mYPosition = 0.0f;
    private int   mWidth;
    private int   mHeight;

    private int mResId;// 图片id
    Bitmap mBitmap;

    public MoveableBgView(Context context) {
        super(context);
        mContext = context;
    }

    public MoveableBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MoveableBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private boolean isHor() {
        return (mDirect & DIR_HOR) == DIR_HOR;
    }

    private boolean isVer(){
        return (mDirect & DIR_VER) == DIR_VER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bCanDraw)
            return;

        if (isHor()){
            mXPosition += mCurSpeed;
        }

        if (isVer()){
            mYPosition += mCurSpeed;
        }

        // The position is advanced before drawing and clamped after it, so the frame at a bound is
        // drawn exactly at that bound before the speed flips.
        canvas.drawBitmap(mBitmap,mXPosition,mYPosition,mPaint);

        checkPosition();

        invalidate();
    }

    /**
     * Keeps the offset between 0 and the view size minus the bitmap size. Example: a view 1080
     * wide with a bitmap 2400 wide gives a range from 0 down to -1320. At -1320 the speed turns to
     * +1, and at 0 it turns back to -1.
     */
    private void checkPosition(){

        if (isHor()){
            if (mXPosition >= 0){
                mXPosition = 0;
                mCurSpeed = -SPEED;
            }
            if (mXPosition <= (mWidth-mBitmap.getWidth())){
                mXPosition = (mWidth-mBitmap.getWidth());
                mCurSpeed = SPEED;
            }
        }

        if (isVer()){
            if (mYPosition >= 0){
                mYPosition = 0;
                mCurSpeed = -SPEED;
            }
            if (mYPosition <= (mHeight-mBitmap.getHeight())){
                mYPosition = (mHeight-mBitmap.getHeight());
                mCurSpeed = SPEED;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass and reloads the bitmap each time, so a resize rescales it.
        mWidth = right - left;
        mHeight = bottom - top;
        if (mResId == 0)
            return;

        bCanDraw = true;

        Drawable drawable = mContext.getResources().getDrawable(mResId);
        // 首先根据高度进行缩放

        mBitmap = BitmapUtils.drawableToBitmap(drawable);
        int targetHeight = mHeight;
        float ratio = 1.0f * mBitmap.getWidth()/mBitmap.getHeight();

        // The height matches the view, and the width is twice the width that would keep the aspect
        // ratio, which leaves room to slide. Example: a 400x200 drawable (ratio 2) in a view 600
        // high becomes 2400x600.
        int s = (int) (ratio * targetHeight * 2.0f);
        mBitmap = Bitmap.createScaledBitmap(mBitmap, s, targetHeight, true);

        float pos[] = new float[2];
        float tan[] = new float[2];

        // Takes the position and tangent 10 units along a fixed line from (0,0) to (30,100) and
        // logs them, with the tangent turned into degrees by atan2. None of this changes the
        // drawing state.
        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(30,100);

        PathMeasure pathMeasure = new PathMeasure(path,false);
        pathMeasure.getPosTan(10, pos, tan);

        float mDegrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
        LogUtils.d("pathMeasure = pos = "+pos[0]+","+pos[1]+", tan = "+mDegrees);
    }

    public void setView(int drawable){
        this.mResId = drawable;
    }

    /**
     * The first argument replaces mDirect and each later one is ORed in, so setDirect(1, 2) gives
     * 3. With no arguments the direction is unchanged.
     */
    public void setDirect(int... direct){
        for (int i = 0;i < direct.length;i++){
            mDirect = (i == 0 ? 0 : mDirect) | direct[i];
        }
    }
}
