/*
 * Shows a full-screen overlay that darkens the activity except for a circular hole over a target
 * view, fades in a hint below the hole, and removes itself when the hole is tapped. The Activity
 * constructor adds it over the content and raises the Constants guide flags. setTargetView then
 * places the hole and runs two chained fades, background then text. onDraw rebuilds the mask each
 * frame from mBgAlpha, while a tap inside the hole calls the listener once and starts dismiss,
 * which fades the view out and detaches it.
 */
package com.valbevio.drinkwater.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

/**
 * 引导页面
 */
public class GuideView extends View {
    public static final int TYPE_CIRCLE = 0; //圆型
    public static final int TYPE_RECT = 1;   //矩形
    Paint mPaintBg;
    /**
     * Centre of the hole in this view's own coordinates, set by setTargetView.
     */
    int mX, mY;
    int mWidth, mHeight;
    /**
     * Half the target's width, so the hole is sized by the target's width only.
     */
    int mRadius;
    int mType = TYPE_CIRCLE;
    /**
     * Mask strength, animated from 0 to 180 by setTargetView.
     */
    private int mBgAlpha = 0;
    /**
     * Hint text alpha, animated from 0 to 255 once the background fade ends.
     */
    private int mTextAlpha = 0;
    Paint mPaintText;
    private boolean bAnimationFinish = true;
    int testWidth = 400, testHeight = 100;
    /**
     * True from construction until removeFromParent detaches the view.
     */
    private boolean isShowing = true;

    /**
     * 构造函数
     */
    public GuideView(Activity context) {
        super(context);
        mContext = context;
        init();
        // Matching the parent in both directions makes the overlay cover the whole content area
        // and receive every touch on it.
        context.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化数据
     */
    void init() {
        mPaintBg = new Paint();
        mPaintBg.setColor(mContext.getResources().getColor(R.color.half_translate_color0));

        mPaintText = new Paint();
        mPaintText.setAlpha(mTextAlpha);
        mPaintText.setColor(mContext.getResources().getColor(R.color.white));

        // Marks the guide as shown; removeFromParent clears ISGUIDESHOW again.
        Constants.ISGUIDESHOWPREPARE = false;
        Constants.ISGUIDESHOW = true;
    }

    /**
     * ----------------------------------------背景色--------------------------------------------------------
     **/
    private Bitmap makeSrcRect() {
        // Fully opaque rectangle over the whole view, because a new Paint draws opaque black;
        // onDraw uses it as the SRC_OUT source.
        Bitmap bm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(new RectF(0, 0, mWidth, mHeight), mPaintBg);
        return bm;
    }

    /**
     * ----------------------------------------显示Item的view界面--------------------------------------------------------
     **/
    private Bitmap makeDstCircle() {
        Bitmap bm = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Outside the circle this bitmap has alpha 255 - mBgAlpha; inside it the circle is opaque.
        // Under SRC_OUT the mask keeps the source scaled by one minus this alpha. So where the
        // layer is otherwise clear, mBgAlpha 180 leaves alpha 75 outside and the rectangle about
        // 180/255 opaque, while the circle cuts it out fully.
        int color = Color.argb(255 - mBgAlpha, 255, 255, 255);
        canvas.drawColor(color);
        canvas.drawCircle(mX, mY, mRadius, paint);
        return bm;
    }

    /**
     * ----------------------------------------显示Item的view界面--------------------------------------------------------
     **/
    private Bitmap makeSrcTest() {
        Bitmap bm = Bitmap.createBitmap(testWidth, testHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);

        //在画布的左半部分绘制一个矩形
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#98dd21"));
        canvas.drawRect(new RectF(0, 0, testWidth / 2, testHeight), paint);

        //在画布的右半部分绘制一个矩形
        Paint paint2 = new Paint();
        paint2.setColor(Color.parseColor("#900d21"));
        canvas.drawRect(new RectF(testWidth / 2, 0, mWidth, testHeight), paint2);
        return bm;
    }

    /**
     * ----------------------------------------显示Item的view界面--------------------------------------------------------
     **/
    private Bitmap makeDestTest() {
        Bitmap bm = Bitmap.createBitmap(testWidth, testHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        int color = Color.argb(0, 255, 255, 255);
        canvas.drawColor(color);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);

        //绘制文字
        Paint pText = new Paint();
        pText.setColor(Color.parseColor("#000000"));
        pText.setTextSize(40);
        pText.getFontMetrics();
        canvas.drawText("这是一个测试文字", 0, testHeight - 50, pText);
        return bm;
    }

    /**
     * getWidth here still reports the previous layout size, or 0 before the first layout, so
     * onDraw reads the size again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();

        // Both bitmaps are allocated anew each frame at the current size; the fades invalidate on
        // every tick, so this runs for each animation frame.
        Bitmap bm = null;
        bm = makeSrcRect(); //绘制全部区域
        Bitmap dstb = makeDstCircle(); //需要显示的圆
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // Compositing in an offscreen layer confines SRC_OUT to the mask pieces, so the activity
        // content beneath is not erased; restoreToCount blends the result back.
        int saved = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);

        //给画布设置一个背景色
        int color = getResources().getColor(R.color.translate_color);
        canvas.drawColor(color);

        //不使用透明蒙版，直接将显示的圆绘制到画布上
        canvas.drawBitmap(dstb, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)); //设置这个Xfermode，这样蒙版就显示到了背景上了
        canvas.drawBitmap(bm, 0, 0, paint);
        paint.setXfermode(null);

        //恢复画布状态
        canvas.restoreToCount(saved);

        //绘制文字
        int libTextSize = 48;
        mPaintText.setTextSize(libTextSize);
        mPaintText.setFakeBoldText(true);
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        // Text height is descent minus top plus 2 pixels. The baseline goes that far below the
        // circle's bottom edge plus a scaled 20-unit gap. For example, top -50 and descent 12 give
        // 64, so with mY 400 and radius 100 the baseline sits at 564 plus the gap.
        int offset = (int) Math.ceil(fm.descent - fm.top);
        int heightText = offset + 2;
        String text = "点击水杯，喝杯水试试";
        // Subtracting half the measured width centres the hint horizontally under the hole.
        int widthText = (int)(mPaintText.measureText(text));
        // Rebuilt from mTextAlpha each frame, so the text fade shows on the next invalidate.
        int textColor = Color.argb(mTextAlpha,255, 255, 255);
        mPaintText.setColor(textColor);
        canvas.drawText(text, mX - widthText/2, mY+mRadius+heightText+ SystemUtils.getScaleSize(mContext,20), mPaintText); //在圆的下方绘制提示文字
        LogUtils.d("refresh ----");
    }

    /**
     * The target must already be laid out, since both its width and its screen position are read,
     * and this overlay must be attached. Example: a target at screen (100, 600) with width 120 and
     * the overlay at (0, 72) gives radius 60 and centre (160, 588).
     */
    public void setTargetView(View view) {
        this.mTargetView = view;
        int[] location = new int[2];
        if (mType == TYPE_CIRCLE) {
            mRadius = view.getWidth() / 2; //圆的半径
        }

        view.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
        // Screen coordinates are converted to this view's drawing coordinates by subtracting
        // this view's own position on screen.
        int[] selfLocation = new int[2];
        getLocationOnScreen(selfLocation);
        mX = location[0] - selfLocation[0] + mRadius;
        mY = location[1] - selfLocation[1] + mRadius;
        invalidate();

        //背景渐变
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(350);
        anim.addUpdateListener(animation -> {
                // Maps progress 0..1 to alpha 0..180.
                mBgAlpha = (int) (180 * ((float) animation.getAnimatedValue()));
                invalidate();

                // The cast truncates, so 180 is reached only when the value is exactly 1, on the
                // last frame; the text fade therefore starts once, after the background finishes.
                if (mBgAlpha == 180) {

                    //文字渐变
                    ValueAnimator anim2 = ValueAnimator.ofFloat(0f, 1f);
                    anim2.setDuration(350);
                    anim2.addUpdateListener(animation2 -> {
                        mTextAlpha = (int) (255 * ((float) animation2.getAnimatedValue()));
                        LogUtils.d("mTextAlpha = " + mTextAlpha);
                        invalidate();
                    });

                    anim2.start();

                }
        });
        anim.start();
    }

    /**
     * Fades the whole view's alpha from 1 to 0 over 350 ms, then detaches it.
     */
    public void dismiss(){
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(350);
        anim.addUpdateListener(animation -> {
            // View 的透明度范围为 0~1
            float mBgAlpha = 1 - (float) animation.getAnimatedValue();
            setAlpha(mBgAlpha);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeFromParent();
            }
        });

        anim.start();
    }

    View.OnClickListener mListener;
    public void setClickListener(View.OnClickListener listener){
        mListener = listener;
    }

    private View mTargetView;
    /**
     * Set on the first hit inside the hole, so more taps during the fade neither call the listener
     * nor start a second dismiss.
     */
    private boolean mDismissing = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int newX = (int) event.getX();
        int newY = (int) event.getY();

        // Only the press position is tested; moves and releases are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mType == TYPE_CIRCLE) {
                //计算按下的位置在否在圆内
                double distance = Math.sqrt(Math.pow(mX-newX,2) + Math.pow(mY-newY,2));
                if (distance <= mRadius && !mDismissing) { //按下的位置在圆内
                    mDismissing = true;
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                    dismiss();
                }
            }
        }
        // Every event is consumed, so touches outside the hole never reach the views beneath the
        // overlay.
        return true;
    }

    /**
     * Only acts while attached to a ViewGroup; once removed the parent is null, so later calls
     * change nothing.
     */
    public void removeFromParent(){
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup){
            ((ViewGroup) viewParent).removeView(this);
            Constants.ISGUIDESHOW = false;
            isShowing = false;
        }
    }

    public boolean isShowing(){
        return isShowing;
    }


    /**
     * Set only by the Activity constructor, and needed by init and onDraw for resources and
     * scaling.
     */
    Activity mContext;

}
