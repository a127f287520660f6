/*
 * Sets up process-wide state when the app starts. It publishes itself in a static field, opens the
 * database and the shared-value store, loads constants, and seeds a default user and a one-time
 * default note. Alarm, sound and alarm-service setup runs on a background thread, which then asks
 * app widgets to refresh. Analytics and watch helpers start only after privacy consent is
 * recorded, through a synchronized once-only guard that can be called again later. A receiver is
 * registered for the system-dialog close broadcast.
 */
package com.valbevio.drinkwater.activity;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.reciver.HomeKeyReciver;
import com.valbevio.drinkwater.service.AlarmService;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SoundPlayUtils;
import com.valbevio.drinkwater.utils.ThreadUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;

import java.util.Date;
import java.util.List;

public class DrinkApplication extends Application {

    /**
     * Set first in onCreate, so shareApplication returns this instance to any code that runs after
     * that point and returns null before it.
     */
    public static DrinkApplication application;

    Database mDatabase;

    HomeKeyReciver mHomeKeyReciver;

    /**
     * Read and written only inside the synchronized initSdkIfNeeded, so initSdk runs at most once
     * per process.
     */
    private boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mDatabase = Database.getInstance(this);
        // DataShare and the database must be ready before addUser and addCheckNote, which read and
        // write both.
        DataShare.init(this);
        Constants.init();
        // Starts from the stored consent; initSdkIfNeeded sets it to true once the SDK has been
        // started.
        Constants.CAN_SHOW_PRODUCT = Analytics.hasPrivacyConsent(this);
        HttpManager.init();
        LogUtils.init(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        addUser();
        addCheckNote(this);
        // Runs off the main thread, so onCreate does not wait for it. The widget update broadcast
        // goes out only after the alarm, sound and service setup above it finishes.
        ThreadUtils.start(()->{
            AlarmTools.init(this);
            SoundPlayUtils.init(this);
            AlarmService.init(this);
            sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        });

        initSdkIfNeeded();

        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.mHomeKeyReciver = new HomeKeyReciver();
        registerReceiver(mHomeKeyReciver, theFilter);
    }

    /**
     * Without consent this does nothing and leaves the flag false, so a later call made after
     * consent is granted still starts the SDK.
     */
    public synchronized void initSdkIfNeeded(){
        if (Analytics.hasPrivacyConsent(this)) {
            if(!sdkInitialized){
                initSdk();
                sdkInitialized = true;
                Constants.CAN_SHOW_PRODUCT = true;
            }
        }
    }

    void initSdk(){
        LogUtils.d("initSdk");
        Analytics.init(this);
        WatchUtils.init(this);
    }

    void addUser(){
        mDatabase.addDefaultUser(this);
    }

    public void addCheckNote(Context context){
        InfoModel user = new InfoModel();
        List<NoteModel> allNotes = mDatabase.getAllUndelNotes(user.getUserId());
        // Needs both an empty list of undeleted notes and a flag value of 0. The flag is written
        // before the insert, so the default note is added at most once, even if the user later
        // deletes every note.
        if(allNotes.size() <=0 && DataShare.getValue("first_add_default_note") == 0){
            DataShare.putValue("first_add_default_note",1);
            NoteModel model = new NoteModel();
            model.date = DateUtil.date2Str(new Date(),"yyyy-MM-dd HH:mm");
            model.text = context.getString(R.string.default_note);
            model.mood = -2;
            model.weather = -2;

            mDatabase.insertNote(model);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static DrinkApplication shareApplication() {
        return application;
    }

    class ScreenOnListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("screenListener => "+action);
            // Turning the screen on stops the live activity and turning it off starts it; the
            // user-present action is matched but does nothing.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Tools.stopLiveActivity();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Tools.startLiveActivity(context);
            }else if (Intent.ACTION_USER_PRESENT.equals(action)) {

            }
        }
    }

}
