/*
 * Shows a two-page screen: the first page lists the current user's notes and the second page is
 * mFindLayout, with the title buttons mTimeLineBtn and mFindBtn to switch between them. Notes are
 * read from Database into mNoteData, the one list the NoteAdapter displays, and mDataChangedBroad
 * edits or reloads that list when the app broadcasts note or account changes. Paging works by
 * translating mNoteLayout and mFindLayout together: doTranslate moves them while a finger drags,
 * and reset picks the final page and animates both to it. dispatchTouchEvent is not a Fragment
 * callback, so swiping only works where touch events are passed to it. Views are bound and init
 * runs before the receiver is registered, so broadcasts arrive only after the list and adapter
 * exist.
 */
package com.valbevio.drinkwater.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.KownleageActivity;
import com.valbevio.drinkwater.activity.NoteEditActivity;
import com.valbevio.drinkwater.activity.TestWaterActivity;
import com.valbevio.drinkwater.activity.YiqingActivity;
import com.valbevio.drinkwater.adapter.NoteAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.PullToRefreshLayout;
import com.valbevio.drinkwater.view.SwiperPageLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadFragment extends Fragment implements View.OnClickListener{
    /**
     * Root of the layout; dispatchTouchEvent turns its intercept flag on once a horizontal drag is
     * recognised and off again on release.
     */
    @BindView(R.id.fragment3_root)
    SwiperPageLayout mRoot;
    @BindView(R.id.layout1)
    LinearLayout mLayout1;
    @BindView(R.id.layout2)
    LinearLayout mLayout2;
    @BindView(R.id.layout3)
    LinearLayout mLayout3;
    @BindView(R.id.titlelayout)
    FrameLayout mTitleLayout;
    @BindView(R.id.no_content)
    LinearLayout mNoNoteLayout;
    @BindView(R.id.note_layout)
    LinearLayout mNoteLayout;
    /**
     * Second page; it sits one screen width to the right of the note page while the note page is
     * shown, and at translation 0 when it is the current page.
     */
    @BindView(R.id.find_layout)
    FrameLayout mFindLayout;

    @BindView(R.id.timeline_btn)
    TextView mTimeLineBtn;
    @BindView(R.id.find_btn)
    TextView mFindBtn;
    @BindView(R.id.listview)
    RecyclerView mRecyleView;

    @BindView(R.id.add)
    View mAdd;
    @BindView(R.id.pull_layout)
    PullToRefreshLayout mPullLayout;
    NoteAdapter mNoteAdapter;
    /**
     * Created once in init and shared with mNoteAdapter, so every change here must be followed by
     * notifyDataSetChanged, and the list must be cleared or edited in place rather than replaced.
     */
    List<NoteModel> mNoteData;
    private Activity mContext;
    private LinearLayout mContainer;
    /**
     * Guards setUserVisibleHint so the item layout animation is installed only the first time the
     * fragment becomes visible.
     */
    private boolean bNoteItemInit = false;
    int mNotePage = 1;
    /**
     * The extras carry serialized NoteModel copies, so existing items are matched by id, not by
     * reference.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("add_note")){
                NoteModel newModel = (NoteModel) intent.getSerializableExtra("data");
                // Index 0 puts the new note at the top of the list.
                mNoteData.add(0,newModel);
                mNoNoteLayout.setVisibility(View.GONE);
                mRecyleView.setVisibility(View.VISIBLE);
                LogUtils.d("NoteEditActivity addNote2 = " + newModel);
                mNoteAdapter.notifyDataSetChanged();
            }
            // This check is separate from the add_note branch above, so an add_note intent also
            // runs through this chain, where no action matches it.
            if(intent.getAction().equalsIgnoreCase("delete_note")){
                LogUtils.d("readFragment delete note");
                NoteModel newModel = (NoteModel) intent.getSerializableExtra("data");
                // If no note has that id, oldModel is null and remove leaves the list as it is.
                NoteModel oldModel = findNoteModel(newModel);
                mNoteData.remove(oldModel);
                mNoteAdapter.notifyDataSetChanged();
            }else if(intent.getAction().equalsIgnoreCase("sync_note")){
                refreshNote();
            }else if(intent.getAction().equalsIgnoreCase("modify_note")){
                NoteModel newModel = (NoteModel) intent.getSerializableExtra("data");
                // Values are copied into the existing object so the adapter keeps the same item
                // instance; the loop does not stop at the first match.
                for(NoteModel model : mNoteData){
                    if(newModel.getId() == model.getId()){
                        model.copyValue(newModel);
                        mNoteAdapter.notifyDataSetChanged();
                    }
                }

            }else if(intent.getAction().equalsIgnoreCase("login")){
                //判断登录后是否已有备忘录
                InfoModel user = InfoModel.getUser(mContext);
                List<NoteModel> list = Database.getInstance(mContext).getAllNotes(user.getUserId());
                // After login, a user with no stored notes first gets one default note written to
                // the database, so the reload below shows it instead of the empty placeholder.
                if(list == null || list.size() == 0){
                    NoteModel item2 = new NoteModel();
                    item2.userId = user.getUserId();
                    // getTodayNotes depends on this format, reading the part before the first
                    // space as the day.
                    item2.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm");
                    item2.text = mContext.getString(R.string.default_note);
                    item2.mood = -2;
                    item2.weather = -2;
                    Database.getInstance(mContext).insertNote(item2);
                }
                refreshNote();
            }else if(intent.getAction().equalsIgnoreCase("logout")){
                refreshNote();
            }else if(intent.getAction().equalsIgnoreCase("user_change")){
                refreshNote();
            }
        }
    };

    /**
     * Set back to true by refreshNote.
     */
    boolean bCanLoadMore = true;
    private Handler mHandler = new Handler();
    /**
     * True while reset animates the pages; dispatchTouchEvent ignores every event until the
     * animation reaches its end value.
     */
    private boolean mbPageIsChanging = false;
    //判断是否为快速点击
    private static int TOUCH_SPERRATE = 400;
    /**
     * Overwritten on every dispatchTouchEvent call with 10 scaled by SystemUtils.getScaleSize.
     */
    private static int TOUCH_DISTANCE = 10;

    private long mLastPressTime = 0;
    /**
     * Starts at -1 so the first reset call always differs from it and styles the title buttons.
     */
    private int mCurPage = -1;
    /**
     * mLastX and mLastY hold the ACTION_DOWN position; mMovingX holds the x of the previous event,
     * so each move is applied as a delta.
     */
    private int mLastX;
    private int mLastY;
    private int mMovingX;
    /**
     * Set when a gesture turns out to be vertical; the remaining moves of that gesture are
     * ignored.
     */
    private boolean bTouchCancel = false;
    /**
     * Set once a single move step is long enough to count as a horizontal drag; from then on
     * dispatchTouchEvent reports move events as consumed.
     */
    private boolean bIntercept = false;
    /**
     * Set in onViewCreated and cleared in onDestroy only if it still points at this fragment, so
     * getInstance returns the latest created fragment or null.
     */
    private static ReadFragment mInstance;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the later methods; onDestroy unregisters the receiver from this same activity.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_read, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before init, which uses the bound views.
        ButterKnife.bind(this, view);
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_note");
        filter.addAction("modify_note");
        filter.addAction("sync_note");
        filter.addAction("login");
        filter.addAction("delete_note");
        filter.addAction("logout");
        filter.addAction("user_change");
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        getActivity().registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        mFindLayout.setTranslationX(SystemUtils.getScreenWidth(mContext));
        mInstance = this;

    }
    public static ReadFragment getInstance(){
        return  mInstance;
    }
    /**
     * Opens a fixed web address in whatever activity handles ACTION_VIEW; if none does,
     * startActivity throws ActivityNotFoundException.
     */
    public void gotoAd(){
        Uri uri = Uri.parse("https://site.example/ad/page");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
    /**
     * Linear search by id; returns the first match or null.
     */
    NoteModel findNoteModel(NoteModel model){
        for(NoteModel m : mNoteData){
            if(m.getId() == model.getId()){
                return  m;
            }
        }
        return null;
    }
    private void init() {
        // Runs later from the view's message queue; a top margin equal to the status bar height
        // keeps the title below the status bar.
        mTitleLayout.post(() -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
            lp.topMargin = SystemUtils.getStatusBarHeight(mContext);
            mTitleLayout.setLayoutParams(lp);
        });
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
        mFindBtn.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mNoNoteLayout.setOnClickListener(this);
        mTimeLineBtn.setOnClickListener(this);
        mNoteData = new ArrayList<>();
        mNoteAdapter = new NoteAdapter(mContext, mNoteData, 0);
        mNoteAdapter.setFragment(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager((mContext));
        mRecyleView.setLayoutManager(layoutManager);
        mRecyleView.setAdapter(mNoteAdapter);
        // Both pull directions are disabled, and the listener's refresh and load callbacks are
        // empty.
        mPullLayout.setPullDownEnable(false);
        mPullLayout.setPullUpEnable(false);
        mPullLayout.setOnPullRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public boolean canOnLoadMore() {
                return true;
            }

            @Override
            public boolean canRefresh() {
                return false;
            }
        });
        // With mCurPage at -1 this shows the note page without animation; mNoteData is still empty
        // here, so the placeholder shows until loadAllNote sets visibility from the real count.
        reset(0, false);
        loadAllNote();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once; the post defers the animation setup to the list view's message queue.
        if(isVisibleToUser && !bNoteItemInit){
            bNoteItemInit = true;
            mRecyleView.post(() -> setListsViewAnimation());
        }

    }

    /**
     * Clears and refills mNoteData from the database for the current user id, then shows the list
     * or the empty placeholder depending on how many notes remain.
     */
    private void loadAllNote(){
        InfoModel user = InfoModel.getUser(mContext);
        mNoteData.clear();
        List<NoteModel> list = Database.getInstance(mContext).getAllNotes(user.getUserId());
        for(NoteModel model : list){//将已删除的备忘录都过滤掉
            if(model.getAction() != 2){
                mNoteData.add(model);
            }
        }

        if (mNoteData.size() == 0) {
            mRecyleView.setVisibility(View.GONE);
            mNoNoteLayout.setVisibility(View.VISIBLE);
        } else {
            mNoNoteLayout.setVisibility(View.GONE);
            mRecyleView.setVisibility(View.VISIBLE);
        }
        mNoteAdapter.notifyDataSetChanged();
    }

    /**
     * Also resets the paging fields before reloading; loadAllNote already clears the list and sets
     * visibility.
     */
    private void refreshNote() {
        mNotePage = 1;
        bCanLoadMore = true;
        mNoteData.clear();
        loadAllNote();
        if (mNoteData.size() == 0) {
            mRecyleView.setVisibility(View.GONE);
            mNoNoteLayout.setVisibility(View.VISIBLE);
        } else {
            mNoNoteLayout.setVisibility(View.GONE);
            mRecyleView.setVisibility(View.VISIBLE);
        }
        mNoteAdapter.notifyDataSetChanged();
    }

    /**
     * Scales the button from 1 to 1.12 over 200 ms with deceleration to mark the selected title;
     * setSmallTextAnim runs the same animation backwards.
     */
    private void setBigTextAnim(TextView tv) {
        ValueAnimator mAnim = ValueAnimator.ofFloat(1, 1.12f);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tv.setScaleX((float) mAnim.getAnimatedValue());
                tv.setScaleY((float) mAnim.getAnimatedValue());
            }
        });
        mAnim.start();

    }

    private void setSmallTextAnim(TextView tv) {
        ValueAnimator mAnim = ValueAnimator.ofFloat(1.12f, 1);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new DecelerateInterpolator());
        mAnim.addUpdateListener(animator -> {
            tv.setScaleX((float) mAnim.getAnimatedValue());
            tv.setScaleY((float) mAnim.getAnimatedValue());
        });
        mAnim.start();
    }

    /**
     * The null check means the receiver is unregistered at most once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataChangedBroad != null) {
            mContext.unregisterReceiver(mDataChangedBroad);
            mDataChangedBroad = null;
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Chooses the action by comparing the clicked view with each bound view.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayout1) {
            startActivity(new Intent(mContext, TestWaterActivity.class));
        } else if (v == mLayout2) {
            startActivity(new Intent(mContext, KownleageActivity.class));
        } else if (v == mLayout3) {
            startActivity(new Intent(mContext, YiqingActivity.class));
        }else if(v == mFindBtn){
            reset(1, true);
        }else if(v == mTimeLineBtn){
            reset(0, true);
        }else if(v == mAdd){
            InfoModel user = Database.getInstance(mContext).getUserInfo();
            // A user who is not VIP and already has three or more notes dated today gets the VIP
            // dialog instead of the editor; counts come from mNoteData, so notes with action 2 are
            // not counted.
            if(getTodayNotes() >= 3 && !user.isVip()){
                Tools.showVipDialog(mContext,mContext.getString(R.string.vip_function_note));
                return;
            }
            Intent intent = new Intent(mContext, NoteEditActivity.class);
            mContext.startActivity(intent);
        } else if(v == mNoNoteLayout){
            Intent intent = new Intent(mContext, NoteEditActivity.class);
            mContext.startActivity(intent);
        }
    }
    /**
     * Counts notes in mNoteData whose date text before the first space equals today in yyyy-MM-dd
     * form, e.g. "<today> 08:30" counts and "<yesterday> 21:00" does not. A date with no space
     * makes indexOf return -1, and the substring calls then throw StringIndexOutOfBoundsException.
     */
    private int getTodayNotes(){
        String today = DateUtil.date2Str(new Date(),"yyyy-MM-dd");
        int count = 0;
        for(NoteModel model : mNoteData){
            int index = model.date.indexOf(" ");
            LogUtils.d("getTodayNotes = " + today + "  ,  " + model.date.substring(index));
            if(today.equalsIgnoreCase(model.date.substring(0,index))){
                ++count;
            }
        }
        return count;
    }
    /**
     * True when the stored user has a non-empty id.
     */
    private boolean hasLogin(){
        return !TextUtils.isEmpty(InfoModel.getUser(mContext).getUserId());
    }
    /**
     * Moves both pages by the same offset and refades them, clamped so the current page cannot be
     * dragged past 0. On page 0 with the note page at 0, an offset of +30 becomes 0 and nothing
     * moves.
     */
    public void doTranslate(int offset) {
        int width = SystemUtils.getScreenWidth(mContext);
        if(mCurPage == 0){
            if(mNoteLayout.getTranslationX() + offset >= 0){
                offset = (int)(0 - mNoteLayout.getTranslationX());
            }
        }else if(mCurPage == 1){
            if(mFindLayout.getTranslationX() + offset <= 0){
                offset = (int)(0 - mFindLayout.getTranslationX());
            }
        }
        LogUtils.d("doTranslate : " + offset);
        mNoteLayout.setTranslationX(mNoteLayout.getTranslationX() + offset);
        mFindLayout.setTranslationX(mFindLayout.getTranslationX() + offset);

        // Note page alpha is (tx + width) / width: 1 at 0, 0.5 at half a screen to the left, 0 at
        // a full screen to the left.
        mNoteLayout.setAlpha((mNoteLayout.getTranslationX() + width) * 1.0f / width);
        // Find page alpha reaches 0 at half a screen to the right; with width 1080 it is 1 at 0,
        // 0.5 at 270 and 0 at 540, so it fades in only over the last half of its slide.
        mFindLayout.setAlpha(((-mFindLayout.getTranslationX() + width / 2)) / (width / 2));

    }

    /**
     * Returns bIntercept on moves and true on releases that reset after a flick or a slow drag;
     * every other path returns false, including all events while a page animation runs or
     * Constants.ISDIALOGSHOWING is set.
     */
    public boolean dispatchTouchEvent(MotionEvent ev){
        TOUCH_DISTANCE = SystemUtils.getScaleSize(mContext,10);
        if(mbPageIsChanging || Constants.ISDIALOGSHOWING){
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bTouchCancel = false;
                bIntercept = false;
                mLastPressTime = System.currentTimeMillis();
                mLastX = (int)ev.getX();
                mMovingX = (int)ev.getX();
                mLastY = (int)ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                //如果已经是取消标志了，就什么也不做了
                if(bTouchCancel){
                    return false;
                }
                //纵向滑动明显大于横向滑动时取消本次处理
                if(!bIntercept && (Math.abs(mLastY - ev.getY()) - Math.abs(mLastX - ev.getX())) > SystemUtils.getScaleSize(mContext,10)){
                    bTouchCancel = true;
                    return false;
                }

                // Delta since the previous event, not since the press, because doTranslate adds it
                // to the current translation.
                int distance = (int) (ev.getX() - mMovingX);
                doTranslate((int) (ev.getX() - mMovingX));
                mMovingX = (int) ev.getX();
                // A single step of at least 5 scaled units marks the gesture as horizontal and
                // stops mRoot from handling it.
                if(Math.abs(distance) >= SystemUtils.getScaleSize(mContext,5)){
                    bIntercept = true;
                    mRoot.setIntercept(true);
                }
                return bIntercept;
            case MotionEvent.ACTION_UP:
                mRoot.setIntercept(false);
                //判断x轴和y轴的便宜量
                if(!bIntercept && Math.abs(mLastY - ev.getY()) >= Math.abs(mLastX - ev.getX())){
                    reset(mCurPage, true);
                    return false;
                }
                bTouchCancel = false;
                bIntercept = false;
                int width = SystemUtils.getScreenWidth(mContext);
                long pressInterval = System.currentTimeMillis() - mLastPressTime;
                // Fast release: horizontal travel of at least TOUCH_DISTANCE switches page in the
                // swipe direction, with right going to page 0 and left to page 1.
                if (pressInterval <= TOUCH_SPERRATE) {
                    if (ev.getX() - mLastX >= TOUCH_DISTANCE && mCurPage != 0) {
                        reset(0, true);
                        return true;
                    }
                    if (mLastX - ev.getX() >= TOUCH_DISTANCE && mCurPage != 1) {
                        reset(1, true);
                        return true;
                    }
                } else {
                    // Slow release: the drag distance decides the page, with 30% of the screen
                    // width as the threshold; with width 1000, a note page dragged to -350 passes
                    // 300 and goes to page 1, while -250 stays on page 0.
                    if (mCurPage == 0) {
                        if (Math.abs(mNoteLayout.getTranslationX()) <= width * 0.3f) {
                            reset(0, true);
                        } else {
                            reset(1, true);
                        }
                        return true;
                    } else if (mCurPage == 1) {
                        if (mFindLayout.getTranslationX() <= width * 0.3f) {
                            reset(1,true);
                        } else {
                            reset(0,true);
                        }
                        return true;
                    }
                }
                // A fast release that does not switch page ends here.
                mLastPressTime = 0;
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * Restyles the titles only when position differs from mCurPage, then always moves the pages to
     * their final places: the note page at 0 for page 0 or at minus the screen width for page 1,
     * with the find page shifted by the same amount.
     */
    public void reset(int position, boolean animation) {
        LogUtils.d("readFragment position === " + position);
        if(mCurPage != position){
            if(position == 0){
                if(mNoteData.size() == 0){
                    mRecyleView.setVisibility(View.GONE);
                    mNoNoteLayout.setVisibility(View.VISIBLE);
                }else{
                    mNoNoteLayout.setVisibility(View.GONE);
                    mRecyleView.setVisibility(View.VISIBLE);
                }
                setBigTextAnim(mTimeLineBtn);
                setSmallTextAnim(mFindBtn);
                mTimeLineBtn.setSelected(true);
                mFindBtn.setSelected(false);
                mAdd.setVisibility(View.VISIBLE);
            }else{
                mAdd.setVisibility(View.GONE);
                setBigTextAnim(mFindBtn);
                setSmallTextAnim(mTimeLineBtn);
                mTimeLineBtn.setSelected(false);
                mFindBtn.setSelected(true);
            }
        }
        mCurPage = position;
        int translation = SystemUtils.getScreenWidth(mContext);
        // Offset that brings the note page to its target; with width 1080, target page 1 and the
        // note page at -200, distance = 200 - 1080 = -880, so the note page ends at -1080 and a
        // find page at 880 ends at 0.
        int distance = (int) (mCurPage == 0 ? -mNoteLayout.getTranslationX() : (-mNoteLayout.getTranslationX() - translation));
        // Start positions are captured once and the animated value is added to them, so each frame
        // sets absolute positions instead of adding to the last frame.
        int initNoteX = (int)mNoteLayout.getTranslationX();
        int initFindX = (int)mFindLayout.getTranslationX();
        LogUtils.d("readFragment distance ==== "+ distance + " , x1 = " + initNoteX + "  ,x2 = " + initFindX);
        if (animation) {
            mbPageIsChanging = true;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            mNoteLayout.setTranslationX(initNoteX + (Integer) animation.getAnimatedValue());
                            mFindLayout.setTranslationX(initFindX + (Integer)animation.getAnimatedValue());
                            // The flag clears on the frame where the value reaches distance, which
                            // a ValueAnimator hits on its final frame; touches stay blocked until
                            // then.
                            if ((Integer) animation.getAnimatedValue() == distance) {
                                mbPageIsChanging = false;
                            }
                            mNoteLayout.setAlpha((mNoteLayout.getTranslationX() + translation) * 1.0f / translation);
                            mFindLayout.setAlpha(((-mFindLayout.getTranslationX() + translation/2)) / (translation/2));
                        }
                    });
            valueAnimator.start();
        } else {
            // Without animation the pages jump straight to their final positions.
            if (mCurPage == 1) {
                mNoteLayout.setTranslationX(-translation);
                mFindLayout.setTranslationX(0);
                mNoteLayout.setAlpha(1.0f);
            } else {
                mNoteLayout.setTranslationX(0);
                mFindLayout.setTranslationX(translation);
            }
        }
    }
    /**
     * Installs a layout animation that starts each item 0.3 of the animation duration after the
     * previous one in list order, then invalidates the list so it redraws; the listener callbacks
     * are empty.
     */
    private void setListsViewAnimation() {
        LogUtils.d("setListsViewAnimation");
        //设置动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.note_item_anim);
        LayoutAnimationController lac=new LayoutAnimationController(animation);
        lac.setDelay(0.3f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mRecyleView.setLayoutAnimation(lac);
        mRecyleView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRecyleView.invalidateItemDecorations();
        mRecyleView.invalidate();
    }
}
