package com.valbevio.drinkwater.fragment;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.NoteEditActivity;
import com.valbevio.drinkwater.activity.TestWaterActivity;
import com.valbevio.drinkwater.activity.VipBuyDialogActivity;
import com.valbevio.drinkwater.activity.YiqingActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14 list, 3-a-day limit and swipe; J15 water test and epidemic pages. */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    private static MainActivity main;

    /** The app's main screen on its notes tab (page 2). */
    private static ReadFragment notesTab() {
        Constants.ISDIALOGSHOWING = false;   // static: a dialog of an earlier test in this JVM may have left it set
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.page)).setCurrentItem(2);
        idleFor(500);
        return ReadFragment.getInstance();
    }

    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<NoteModel> storedNotes() {
        return db().getAllUndelNotes(InfoModel.getUser(RuntimeEnvironment.getApplication()).getUserId());
    }

    private static List<String> shownTexts(ReadFragment tab) {
        RecyclerView list = tab.mRecyleView;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listShowsTheStoredNotesWithTheDefaultNote() {
        ReadFragment tab = notesTab();
        List<String> stored = new ArrayList<>();
        for (NoteModel note : storedNotes()) {
            stored.add(note.text);
        }
        assertTrue(stored.contains(main.getString(R.string.default_note)));
        List<String> shown = shownTexts(tab);
        assertFalse(shown.isEmpty());
        assertEquals(stored.subList(0, shown.size()), shown);
    }

    @Test
    public void firstNoteAddedShowsTheListInPlaceOfTheEmptyPage() {
        for (NoteModel note : storedNotes()) {
            db().deleteNote(note);
        }
        ReadFragment tab = notesTab();
        assertEquals(View.GONE, tab.mRecyleView.getVisibility());
        NoteModel note = new NoteModel();
        note.text = "first";
        note.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        main.sendBroadcast(new Intent("add_note").putExtra("data", note));
        idleFor(100);
        assertEquals(View.VISIBLE, tab.mRecyleView.getVisibility());
    }

    @Test
    public void fourthNoteOfTheDayAsksForVip() {
        String today = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        for (NoteModel note : storedNotes()) {
            if (note.date.startsWith(today)) {
                db().deleteNote(note);   // soft-deleted notes don't count
            }
        }
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                click(notesTab().mAdd);
                assertEquals(NoteEditActivity.class.getName(), nextStarted().getComponent().getClassName());
            }
            NoteModel note = new NoteModel();
            note.text = "today " + i;
            note.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
            note.userId = InfoModel.getUser(RuntimeEnvironment.getApplication()).getUserId();
            db().insertNote(note);
        }
        click(notesTab().mAdd);
        Intent vip = nextStarted();
        assertEquals(VipBuyDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(main.getString(R.string.vip_function_note), vip.getStringExtra(VipBuyDialogActivity.INTENT_DESC));
    }

    @Test
    public void swipeMovesBetweenTimelineAndDiscover() {
        ReadFragment tab = notesTab();
        assertTrue(tab.mTimeLineBtn.isSelected());
        swipe(600, 100);
        assertTrue(tab.mFindBtn.isSelected());
        assertEquals(0f, tab.mFindLayout.getTranslationX(), 0f);
        swipe(100, 600);
        assertTrue(tab.mTimeLineBtn.isSelected());
        assertEquals(0f, tab.mNoteLayout.getTranslationX(), 0f);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.page)).getCurrentItem());
    }

    private static void swipe(float fromX, float toX) {
        long t = System.currentTimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 300, 0));
        idleFor(500);
    }

    @Test
    public void waterTestPageLoadsItsPage() {
        click(notesTab().mLayout1);
        Intent intent = nextStarted();
        assertEquals(TestWaterActivity.class.getName(), intent.getComponent().getClassName());
        TestWaterActivity page = Robolectric.buildActivity(TestWaterActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.weibview);
        assertEquals("file:///android_asset/watertest/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void epidemicPageLoadsItsUrl() {
        click(notesTab().mLayout3);
        Intent intent = nextStarted();
        assertEquals(YiqingActivity.class.getName(), intent.getComponent().getClassName());
        YiqingActivity page = Robolectric.buildActivity(YiqingActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://sa.sogou.com/new-weball/page/sgs/epidemic?type_page=VR", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
