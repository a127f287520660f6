/*
 * Shows a screen that slides in and out from the top edge and receives MessageEvent posts from the
 * event bus only while it is in the foreground. The higher-priority subscriber logs each event,
 * cancels its delivery and registers a set of empty activity lifecycle callbacks. The
 * lower-priority subscriber only logs, and cancellation means it does not see events the other
 * handler has already taken.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.MessageEvent;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main3Activity extends AppCompatActivity{


    private SwipeMenuListView mListView;
    private TextView mNearestClock;
    private List<RemindModel> mClockList;
    private Database mDatabase;
    private View mRoot;
    Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView adds any content, or
        // requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        new ChangeBounds();
        Transition transform = new ChangeImageTransform();
        getWindow().setEnterTransition(transform);
        setContentView(R.layout.activity_main3);
        ButterKnife.bind(this);
        // This replaces the enter transition set above, so the screen both enters and returns by
        // sliding from the top edge.
        getWindow().setEnterTransition(new Slide(Gravity.TOP));
        getWindow().setReturnTransition(new Slide(Gravity.TOP));

    }

    /**
     * Runs on the posting thread, after any higher-priority subscriber, and only for events that
     * subscriber has not cancelled.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void receverMessage(MessageEvent messageEvent) {
        LogUtils.d("receverMessage1 message = " + messageEvent.getMessage() + ",obj = " + messageEvent.getObject());

    }

    @Subscribe(priority = 22, threadMode = ThreadMode.POSTING)
    public void receverMessage2(MessageEvent messageEvent) {
        LogUtils.d("receverMessage2 message = " + messageEvent.getMessage() + ",obj = " + messageEvent.getObject() + " ,thread = " + Thread.currentThread().getName());
        // Cancelling is allowed only from a POSTING subscriber while the event is being delivered;
        // it stops delivery to the priority-1 handler above.
        EventBus.getDefault().cancelEventDelivery(messageEvent);

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits delivery to the foreground period;
        // the pairing matters because registering an already registered subscriber throws.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Unregisters before the superclass pause so no event arrives while the activity is
        // leaving the foreground.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    boolean bIsKeyClicked = false;
}
