package com.valbevio.drinkwater.fragment;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.ChooseBottleActivity;
import com.valbevio.drinkwater.activity.DrinkLogActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.DrinkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3-J6, J8: the home tab (drinks, bottle and volume, the records page, the next reminder). */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private final Database db = Database.getInstance(RuntimeEnvironment.getApplication());
    private final InfoModel user = db.getUserInfo();

    private static MainFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.page);
        return (MainFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(MainFragment home, int id) {
        return (T) home.getView().findViewById(id);
    }

    private static String text(MainFragment home, int id) {
        return ((TextView) view(home, id)).getText().toString();
    }

    /** The view with this id in the dialog shown last: DialogPlus adds it on top of the activity's content. */
    private static View inDialog(Activity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).findViewById(id);
    }

    private List<HistoryModel> today() {
        return db.getHistoryInDay(user.getUserId(), new Date());
    }

    private void setToday(String volume, String count) {
        DayModel day = db.getTodayModel(user.getUserId());
        day.volume = volume;
        day.count = count;
        db.updateDayModel(day);
    }

    private static int currentVolume() {
        int bottle = DataShare.getValue("bottle_type_index");
        return Constants.getVolumeByBottleAndIndex(bottle, DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]));
    }

    @Test
    public void tapOnTheCupRecordsADrink() throws InterruptedException {
        MainFragment home = home();
        int rows = today().size();
        int total = db.getTodayModel(user.getUserId()).getTotalVolume();
        int ml = currentVolume();
        click(view(home, R.id.drink_layout));
        click(view(home, R.id.drink_layout));   // a second tap within 2 s is ignored
        idleUntil("the drink is stored", () -> today().size() > rows);
        assertTrue(home.mDrinkDialog.isShowing());   // the zan.json thumbs-up
        idleUntil("the thumbs-up plays and closes", () -> !home.mDrinkDialog.isShowing());
        assertEquals(rows + 1, today().size());
        HistoryModel drink = today().get(0);
        assertEquals(DataShare.getValue("bottle_type_index"), drink.type);
        assertEquals("fromApp", drink.text);
        DayModel day = db.getTodayModel(user.getUserId());
        assertEquals(total + ml, day.getTotalVolume());
        assertEquals(total + ml + "/" + user.target + "ml", text(home, R.id.progress_text));
        ViewGroup list = view(home, R.id.history_container);
        assertEquals(rows + 1, list.getChildCount());
        assertEquals(ml + "ml", ((TextView) list.getChildAt(0).findViewById(R.id.volume)).getText().toString());
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("add_history".equals(i.getAction())) sent = i;
        }
        assertEquals(drink.id, ((HistoryModel) sent.getSerializableExtra("data")).id);
    }

    @Test
    public void noDrinkIsStoredPastOneAndAHalfTimesTheTarget() throws InterruptedException {
        setToday("" + (int) (user.target * 1.5f), "1");
        MainFragment home = home();
        int rows = today().size();
        click(view(home, R.id.drink_layout));
        idleUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("过量饮水不利于身体健康哦^ ^", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(rows, today().size());
    }

    @Test
    public void deletingADrinkFromTheListLowersTheDay() {
        DrinkUtils.drink(RuntimeEnvironment.getApplication(), null);
        HistoryModel drink = today().get(0);
        DayModel before = db.getTodayModel(user.getUserId());
        MainFragment home = home();
        ViewGroup list = view(home, R.id.history_container);
        int rows = list.getChildCount();
        click(list.getChildAt(0).findViewById(R.id.delete));
        click(inDialog(home.getActivity(), R.id.confirm));
        idleFor(1000);
        assertEquals(rows - 1, list.getChildCount());
        for (HistoryModel h : today()) assertFalse(h.id == drink.id);
        DayModel after = db.getTodayModel(user.getUserId());
        int ml = Constants.getVolumeByBottleAndIndex(drink.type, drink.volumeIndex);
        assertEquals(before.getTotalVolume() - ml, after.getTotalVolume());
        assertEquals(before.getTotalCount() - 1, after.getTotalCount());
        assertEquals(after.getTotalVolume() + "/" + user.target + "ml", text(home, R.id.progress_text));
        click(view(home, R.id.record_btn));
        idleFor(1000);
        assertTrue(text(home, R.id.top_line).startsWith("今日已喝水" + after.getTotalCount() + "次"));
    }

    @Test
    public void volumeWheelStoresTheVolumeTheNextDrinkUses() {
        MainFragment home = home();
        int bottle = DataShare.getValue("bottle_type_index");
        click(view(home, R.id.change_volume));
        ((WheelPicker) inDialog(home.getActivity(), R.id.wheel1)).setSelectedItemPosition(20);
        click(inDialog(home.getActivity(), R.id.confirm));
        assertEquals(20, DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]));
        String name = Constants.getBottleNameByIndex(home.getContext(), bottle);
        assertEquals(name + " 250ml", text(home, R.id.bottle_volume));
        DrinkUtils.drink(home.getContext(), null);
        assertEquals(20, today().get(0).volumeIndex);
        // a long press on the cup opens the same wheel
        ViewGroup content = home.getActivity().findViewById(android.R.id.content);
        idleFor(1000);
        int shown = content.getChildCount();
        view(home, R.id.drink_layout).performLongClick();
        assertEquals(shown + 1, content.getChildCount());
        assertEquals(20, ((WheelPicker) inDialog(home.getActivity(), R.id.wheel1)).getCurrentItemPosition());
    }

    @Test
    public void bottleAndLogButtonsOpenTheirScreens() {
        MainFragment home = home();
        click(view(home, R.id.change_bottle));
        assertEquals(ChooseBottleActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(view(home, R.id.log_layout));
        assertEquals(DrinkLogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static double number(String text) {
        Matcher m = Pattern.compile("([0-9.]+)ml/").matcher(text);
        assertTrue(text, m.find());
        return Double.parseDouble(m.group(1));
    }

    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private MainFragment records() {
        MainFragment home = home();
        click(view(home, R.id.record_btn));
        idleFor(1000);
        return home;
    }

    @Test
    public void recordsPageShowsTheWeekAveragesAndBottles() {
        DrinkUtils.drinkByBottleAndIndex(RuntimeEnvironment.getApplication(), null, "fromApp", 17, 0);
        double week = number(text(records(), R.id.avg3));
        double month = number(text(records(), R.id.avg4));
        Date twoDaysAgo = new Date(new Date().getTime() - 2 * 86400000L);
        DayModel day = db.getDayModelByDate(user.getUserId(), twoDaysAgo);
        if (day == null) {
            day = new DayModel();
            day.date = DateUtil.date2Str(twoDaysAgo, "yyyy-MM-dd");
            day.userId = user.getUserId();
            day.id = (int) db.insertDayModel(day);
        }
        day.addCount(1, 1);
        day.addVolume(1, 700);
        db.updateDayModel(day);

        MainFragment home = records();
        assertEquals(week + 100, number(text(home, R.id.avg3)), 0.01);
        assertEquals(month + 700 / 30.0, number(text(home, R.id.avg4)), 0.01);
        List<String> chart = drawnTexts(view(home, R.id.bar_chart));
        assertTrue(chart.toString(), chart.contains("" + db.getDayModelByDate(user.getUserId(), twoDaysAgo).getTotalVolume()));
        assertTrue(chart.contains("" + db.getTodayModel(user.getUserId()).getTotalVolume()));
        List<String> bottles = new ArrayList<>();
        ViewGroup rows = view(home, R.id.container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View item = row.getChildAt(c);
                if (item.getVisibility() == View.VISIBLE) {
                    bottles.add(((TextView) item.findViewById(R.id.name)).getText() + " " + ((TextView) item.findViewById(R.id.volume)).getText());
                }
            }
        }
        String name = Constants.getBottleNameByIndex(home.getContext(), 17);
        assertTrue(bottles.toString(), bottles.contains(name + " " + db.getTodayModel(user.getUserId()).getVolumeByType(17) + "ml"));
    }

    private static RemindModel clock(long fromNow) {
        RemindModel clock = new RemindModel();
        clock.time = DateUtil.date2Str(new Date(new Date().getTime() + fromNow), "HH:mm");
        return clock;
    }

    @Test
    public void nextReminderFollowsTheStoredClocks() {
        DataShare.putValue("firstaddDefault", 1);   // no default clocks from MainActivity this time
        db.deleteAllClock();
        MainFragment home = home();
        assertEquals(View.GONE, view(home, R.id.next_remind_time).getVisibility());
        db.insertClcok(clock(-3600_000));
        RemindModel soon = clock(600_000);
        db.insertClcok(soon);
        home.getActivity().sendBroadcast(new Intent("reminder_change"));
        idleFor(0);
        String day = DateUtil.date2Str(new Date(new Date().getTime() + 600_000), "yyyy-MM-dd").equals(DateUtil.date2Str(new Date(), "yyyy-MM-dd")) ? "今天" : "明天";
        assertEquals(View.VISIBLE, view(home, R.id.next_remind_time).getVisibility());
        assertEquals("下次提醒时间 " + day + soon.time, text(home, R.id.next_remind_time));
    }
}
