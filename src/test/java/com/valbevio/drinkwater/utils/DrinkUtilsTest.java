package com.valbevio.drinkwater.utils;

import static com.valbevio.drinkwater.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules under J3: the daily cap of 1.5 x the target and the day's totals by bottle. */
@RunWith(RobolectricTestRunner.class)
public class DrinkUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Database db = Database.getInstance(app);
    private final InfoModel user = db.getUserInfo();

    private List<HistoryModel> today() {
        return db.getHistoryInDay(user.getUserId(), new Date());
    }

    private void setToday(String volume, String count) {
        DayModel day = db.getTodayModel(user.getUserId());
        day.volume = volume;
        day.count = count;
        db.updateDayModel(day);
    }

    @Test
    public void theCapIsCheckedOnTheTotalBeforeTheDrink() {
        int cap = (int) (user.target * 1.5f);
        setToday("" + (cap - 1), "1");
        int rows = today().size();
        DrinkUtils.drinkByBottleAndIndex(app, null, "fromApp", 3, 10);
        assertEquals(rows + 1, today().size());
        assertEquals(cap - 1 + 150, db.getTodayModel(user.getUserId()).getTotalVolume());
        DrinkUtils.drink(app, null);
        DrinkUtils.drinkByBottleAndIndex(app, null, "fromWatch", 3, 10);
        idleFor(0);
        assertEquals("过量饮水不利于身体健康哦^ ^", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(rows + 1, today().size());
    }

    @Test
    public void eachDrinkCountsToItsBottle() {
        HistoryModel[] stored = new HistoryModel[1];
        DrinkUtils.drinkByBottleAndIndex(app, h -> stored[0] = h, "fromWatch", 2, 0);
        DrinkUtils.drinkByBottleAndIndex(app, null, "fromWatch", 5, 10);
        DayModel day = db.getTodayModel(user.getUserId());
        assertEquals(50, day.getVolumeByType(2));
        assertEquals(150, day.getVolumeByType(5));
        assertEquals(200, day.getTotalVolume());
        assertEquals(2, day.getTotalCount());
        HistoryModel row = null;
        for (HistoryModel h : today()) {
            if (h.id == stored[0].id) row = h;
        }
        assertEquals(2, row.type);
        assertEquals(0, row.volumeIndex);
        assertEquals("fromWatch", row.text);
    }
}
