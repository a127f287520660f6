package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleUntil;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.utils.DrinkUtils;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5: choosing the bottle and its volume. */
@RunWith(RobolectricTestRunner.class)
public class ChooseBottleActivityTest {

    private final Database db = Database.getInstance(RuntimeEnvironment.getApplication());
    private List<HistoryModel> today() {
        return db.getHistoryInDay(db.getUserInfo().getUserId(), new Date());
    }

    private static List<View> cells(ChooseBottleActivity choose) {
        List<View> cells = new ArrayList<>();
        ViewGroup rows = choose.findViewById(R.id.container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) cells.add(row.getChildAt(c));
        }
        return cells;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedBottleAndVolumeAreWhatTheNextDrinkUses() throws InterruptedException {
        idleUntil("the app's start reaches the widget", () -> DrinkWidgetProvider.instance != null);
        ChooseBottleActivity choose = Robolectric.buildActivity(ChooseBottleActivity.class).setup().get();
        List<View> cells = cells(choose);
        String[] names = choose.getResources().getStringArray(R.array.bottle_list);
        assertEquals(18, cells.size());
        for (int i = 0; i < 18; i++) assertEquals(names[i], text(cells.get(i), R.id.name));
        assertTrue(cells.get(0).findViewById(R.id.choose).isSelected());

        click(cells.get(4).findViewById(R.id.choose));
        assertEquals(4, DataShare.getValue("bottle_type_index"));
        assertEquals("已更换杯型为 " + names[4], ShadowToast.getTextOfLatestToast());
        ViewGroup content = choose.findViewById(android.R.id.content);
        View dialog = content.getChildAt(content.getChildCount() - 1);
        ((WheelPicker) dialog.findViewById(R.id.wheel1)).setSelectedItemPosition(25);
        click(dialog.findViewById(R.id.confirm));
        assertEquals(25, DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[4]));
        cells = cells(choose);
        assertTrue(cells.get(4).findViewById(R.id.choose).isSelected());
        assertEquals("300ml", text(cells.get(4), R.id.volume));

        DrinkUtils.drink(choose, null);
        HistoryModel drink = today().get(0);
        assertEquals(4, drink.type);
        assertEquals(25, drink.volumeIndex);
    }

    @Test
    public void descriptionOpensTheConversionRates() {
        ChooseBottleActivity choose = Robolectric.buildActivity(ChooseBottleActivity.class).setup().get();
        click(choose.findViewById(R.id.desc));
        Intent intent = nextStarted();
        assertEquals(DrinkDescActivity.class.getName(), intent.getComponent().getClassName());
        DrinkDescActivity desc = Robolectric.buildActivity(DrinkDescActivity.class, intent).setup().get();
        assertTrue(((TextView) desc.findViewById(R.id.policy_content)).getText().toString().contains("转化率"));
    }
}
