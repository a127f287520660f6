package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.fragment.MainFragment;
import com.valbevio.drinkwater.fragment.ReadFragment;
import com.valbevio.drinkwater.fragment.RemindFragment;
import com.valbevio.drinkwater.fragment.SettingFragment;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J27: the main tab host. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void fourTabsSwitchThePages() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.page);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        Class<?>[] expected = {MainFragment.class, RemindFragment.class, ReadFragment.class, SettingFragment.class};
        assertEquals(expected.length, adapter.getCount());
        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(0);
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idleFor(500);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = adapter.getPage(i);
            assertEquals(expected[i], page.getClass());
            assertTrue(page.isAdded());
        }
    }

    @Test
    public void chatButtonAsksASignedOutUserToSignIn() {
        click(main().findViewById(R.id.main_add));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        Constants.ISDIALOGSHOWING = false;   // static: a dialog of an earlier test in this JVM may have left it set
        MainActivity main = main();
        pressBack(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void chatCountResetsAfterADay() {
        DataShare.putValue("CHAT_NUM", 3);
        DataShare.putValue("CHAT_LAST_GET_TIME", DateUtil.date2Str(new Date(System.currentTimeMillis() - 60 * 60 * 1000L), "yyyy-MM-dd HH:mm"));
        main();
        assertEquals(3, DataShare.getValue("CHAT_NUM"));
        DataShare.putValue("CHAT_LAST_GET_TIME", DateUtil.date2Str(new Date(System.currentTimeMillis() - 25 * 60 * 60 * 1000L), "yyyy-MM-dd HH:mm"));
        main();
        assertEquals(0, DataShare.getValue("CHAT_NUM"));
    }
}
