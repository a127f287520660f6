package com.valbevio.drinkwater.view;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.BackwardActivity;
import com.valbevio.drinkwater.activity.ChooseBottleActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.TransparentDrinkActivity;
import com.valbevio.drinkwater.activity.VipActivity;
import com.valbevio.drinkwater.activity.WidgetChangeVolumeActivity;
import com.valbevio.drinkwater.activity.WidgetGuideActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.DrinkUtils;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J26: the home-screen widget and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrinkWidgetProviderTest.Launcher.class)
public class DrinkWidgetProviderTest {

    /** Robolectric drops widget updates addressed by provider; a launcher applies them to that provider's widgets. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Database db = Database.getInstance(app);
    private int widgetId;
    private List<HistoryModel> today() {
        return db.getHistoryInDay(db.getUserInfo().getUserId(), new Date());
    }

    @Before
    public void stopOldTimer() {
        // static: the provider an earlier test's app start made outlives that test, and so does its timer
        if (DrinkWidgetProvider.instance != null) DrinkWidgetProvider.instance.timer.cancel();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private String text(int id) {
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    private String todayText() {
        return db.getTodayModel(db.getUserInfo().getUserId()).getTotalVolume() + "/" + db.getUserInfo().target + "ml";
    }

    private Intent sentUpdate() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) return i;
        }
        return null;
    }

    /** A widget on the home screen, drawn by a provider that gets the update this app's start sends. */
    private void placeWidget() throws InterruptedException {
        idleUntil("the app's start sends the widget update", () -> sentUpdate() != null);
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DrinkWidgetProvider.class, R.layout.drink_widget_layout);
        // static: the provider answering now may be an earlier test's, with that test's context; replace it
        if (DrinkWidgetProvider.instance != null) DrinkWidgetProvider.instance.timer.cancel();
        DrinkWidgetProvider.instance = null;
        new DrinkWidgetProvider().onReceive(app, sentUpdate());
        idleUntil("the widget shows today", () -> todayText().equals(text(R.id.volume)));
    }

    private Intent tap(int id) {
        widget().findViewById(id).performClick();
        idleFor(0);
        return nextStarted();
    }

    @Test
    public void widgetShowsTodayAndFollowsDrinks() throws InterruptedException {
        DrinkUtils.drink(app, null);
        placeWidget();
        InfoModel user = db.getUserInfo();
        int total = db.getTodayModel(user.getUserId()).getTotalVolume();
        assertEquals(total * 100 / user.target, ((ProgressBar) widget().findViewById(R.id.progress_bar)).getProgress());
        assertEquals("喝" + Constants.getBottleNameByIndex(app, 0), text(R.id.drink_btn));
        assertEquals("150ml", text(R.id.bottle_volume));
        DrinkUtils.drink(app, null);
        idleUntil("the widget shows the drink", () -> todayText().equals(text(R.id.volume)));
        assertTrue(text(R.id.volume).startsWith(total + 150 + "/"));
    }

    @Test
    public void drinkButtonAsksANonVipToBecomeVip() throws InterruptedException {
        placeWidget();
        assertEquals(VipActivity.class.getName(), tap(R.id.drink_btn).getComponent().getClassName());
    }

    @Test
    public void drinkButtonRecordsADrinkForAVip() throws InterruptedException {
        InfoModel user = db.getUserInfo();
        user.isVip = 1;
        db.updateUserInfo(user);
        try {
            placeWidget();
            Intent intent = tap(R.id.drink_btn);
            assertEquals(TransparentDrinkActivity.class.getName(), intent.getComponent().getClassName());
            int rows = today().size();
            ActivityController<TransparentDrinkActivity> drink = Robolectric.buildActivity(TransparentDrinkActivity.class, intent).setup();
            assertEquals(rows + 1, today().size());
            idleFor(5000);
            assertTrue(drink.get().isFinishing());
        } finally {
            user.isVip = 0;
            db.updateUserInfo(user);
        }
    }

    @Test
    public void undoRemovesTodaysLastDrink() throws InterruptedException {
        DrinkUtils.drinkByBottleAndIndex(app, null, "fromApp", 2, 15);
        placeWidget();
        String user = db.getUserInfo().getUserId();
        int last = today().get(0).id;
        int total = db.getTodayModel(user).getTotalVolume();
        Intent intent = tap(R.id.cancel);
        assertEquals(BackwardActivity.class.getName(), intent.getComponent().getClassName());
        BackwardActivity undo = Robolectric.buildActivity(BackwardActivity.class, intent).setup().get();
        for (HistoryModel h : today()) assertNotEquals(last, h.id);
        assertEquals(total - 200, db.getTodayModel(user).getTotalVolume());
        idleUntil("the widget follows", () -> todayText().equals(text(R.id.volume)));
        idleFor(1000);
        assertTrue(undo.isFinishing());
    }

    @Test
    public void volumeAndBottleButtonsOpenTheirChoices() throws InterruptedException {
        placeWidget();
        Intent intent = tap(R.id.change_bottle_volume);
        assertEquals(WidgetChangeVolumeActivity.class.getName(), intent.getComponent().getClassName());
        WidgetChangeVolumeActivity volume = Robolectric.buildActivity(WidgetChangeVolumeActivity.class, intent).setup().get();
        idleFor(300);
        ViewGroup content = volume.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ((WheelPicker) dialog.findViewById(R.id.wheel1)).setSelectedItemPosition(30);
        click(dialog.findViewById(R.id.confirm));
        assertEquals(30, DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[0]));
        idleUntil("the widget shows the volume", () -> "350ml".equals(text(R.id.bottle_volume)));
        idleFor(500);
        assertTrue(volume.isFinishing());
        assertEquals(ChooseBottleActivity.class.getName(), tap(R.id.choose_bottle).getComponent().getClassName());
    }

    @Test
    public void guideOpensFromTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idleFor(500);
        ViewPager pager = main.findViewById(R.id.page);
        assertEquals(3, pager.getCurrentItem());
        click(main.findViewById(R.id.widget_layout));
        Intent intent = nextStarted();
        assertEquals(WidgetGuideActivity.class.getName(), intent.getComponent().getClassName());
        WidgetGuideActivity guide = Robolectric.buildActivity(WidgetGuideActivity.class, intent).setup().get();
        click(guide.findViewById(R.id.backbtn));
        assertTrue(guide.isFinishing());
    }
}
