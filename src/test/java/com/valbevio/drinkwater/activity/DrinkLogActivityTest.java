package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the drink log (calendar, a day's detail, the date picker, the VIP gate for old days). */
@RunWith(RobolectricTestRunner.class)
public class DrinkLogActivityTest {

    private final Database db = Database.getInstance(RuntimeEnvironment.getApplication());
    private final InfoModel user = db.getUserInfo();

    /** A drink on another day, stored as the app stores one: a history row and the day's totals. */
    private DayModel drinkOn(Calendar when, int bottle, int index) {
        HistoryModel h = new HistoryModel();
        h.type = bottle;
        h.volumeIndex = index;
        h.date = DateUtil.date2Str(when.getTime(), "yyyy-MM-dd");
        h.time = "10:00:00";
        h.userId = user.getUserId();
        db.insertHistory(h);
        DayModel day = db.getDayModelByDate(user.getUserId(), when.getTime());
        if (day == null) {
            day = new DayModel();
            day.date = h.date;
            day.userId = h.userId;
            day.id = (int) db.insertDayModel(day);
        }
        day.addCount(bottle, 1);
        day.addVolume(bottle, Constants.getVolumeByBottleAndIndex(bottle, index));
        db.updateDayModel(day);
        return db.getDayModelByDate(user.getUserId(), when.getTime());
    }

    private static DrinkLogActivity log() {
        return Robolectric.buildActivity(DrinkLogActivity.class).setup().get();
    }

    /** Picks a day with the date picker the title's right text opens. */
    private static void pick(DrinkLogActivity log, Calendar day) {
        click(log.findViewById(R.id.rightText));
        ViewGroup content = log.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(day.get(Calendar.DAY_OF_MONTH));
        click(dialog.findViewById(R.id.finish));
    }

    /** The texts of the selected day's detail: the bottles and the summary line. */
    private static List<String> detail(DrinkLogActivity log) {
        List<String> texts = new ArrayList<>();
        collect(log.findViewById(R.id.container), texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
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

    private static void tap(View calendar, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void calendarShowsEachDayAndTheSelectedDaysDetail() throws InterruptedException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -40);
        day.set(Calendar.DAY_OF_MONTH, Math.min(day.get(Calendar.DAY_OF_MONTH), 28));
        Calendar other = (Calendar) day.clone();
        other.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        DayModel picked = drinkOn(day, 1, 20);
        DayModel tapped = drinkOn(other, 3, 5);
        tapped = drinkOn(other, 6, 5);
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.bottle_list);

        DrinkLogActivity log = log();
        View calendar = log.findViewById(R.id.calendarView);
        pick(log, day);
        assertEquals(DateUtil.date2Str(day.getTime(), "yyyy年MM月"), ((TextView) log.findViewById(R.id.rightText)).getText().toString());
        List<String> texts = detail(log);
        assertTrue(texts.toString(), texts.contains(names[1]) && texts.contains(picked.getVolumeByType(1) + "ml"));
        assertTrue(texts.contains("共计喝水" + picked.getTotalCount() + "次，喝水量 " + picked.getTotalVolume() + "/" + user.target + " ml"));
        String scheme = String.valueOf(picked.getTotalVolume() * 1.0f / user.target);
        idleUntil("the month's totals on the calendar", () -> drawnTexts(calendar).contains(scheme));
        assertTrue(drawnTexts(calendar).contains(String.valueOf(tapped.getTotalVolume() * 1.0f / user.target)));

        tap(calendar, other);
        texts = detail(log);
        assertTrue(texts.toString(), texts.contains(names[3]) && texts.contains(names[6]));
        assertTrue(texts.contains("共计喝水" + tapped.getTotalCount() + "次，喝水量 " + tapped.getTotalVolume() + "/" + user.target + " ml"));
    }

    @Test
    public void daysOverSixMonthsBackAreForVipOnly() {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -7);
        old.set(Calendar.DAY_OF_MONTH, Math.min(old.get(Calendar.DAY_OF_MONTH), 28));
        DrinkLogActivity log = log();
        String month = ((TextView) log.findViewById(R.id.rightText)).getText().toString();
        pick(log, old);
        Intent vip = nextStarted();
        assertEquals(VipBuyDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(log.getString(R.string.vip_function_view_data), vip.getStringExtra(VipBuyDialogActivity.INTENT_DESC));
        assertEquals(month, ((TextView) log.findViewById(R.id.rightText)).getText().toString());

        user.isVip = 1;
        db.updateUserInfo(user);
        try {
            pick(log, old);
            assertNull(nextStarted());
            assertEquals(DateUtil.date2Str(old.getTime(), "yyyy年MM月"), ((TextView) log.findViewById(R.id.rightText)).getText().toString());
        } finally {
            user.isVip = 0;
            db.updateUserInfo(user);
        }
    }
}
