package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.NoteAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.ReadFragment;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J14: add, read, edit and delete a note from the notes tab. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {

    /** The notes tab of the app's main screen (page 2). */
    private static View notesTab() {
        Constants.ISDIALOGSHOWING = false;   // static: a dialog of an earlier test in this JVM may have left it set
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.page)).setCurrentItem(2);
        idleFor(500);
        return ReadFragment.getInstance().getView();
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<NoteModel> notes() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        return db.getAllNotes(InfoModel.getUser(RuntimeEnvironment.getApplication()).getUserId());
    }

    private static NoteModel stored(String text) {
        for (NoteModel note : notes()) {
            if (text.equals(note.text)) {
                return note;
            }
        }
        return null;
    }

    /** The list row of the note with this text, scrolled into view; null if the list doesn't hold it. */
    private static View row(View tab, String text) {
        RecyclerView list = tab.findViewById(R.id.listview);
        List<NoteModel> shown = ((NoteAdapter) list.getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) {
            if (text.equals(shown.get(i).text)) {
                list.scrollToPosition(i);
                idleFor(100);
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(text, ((TextView) row.findViewById(R.id.text)).getText().toString());
                return row;
            }
        }
        return null;
    }

    /** A note of the current user dated now, stored as the editor stores one. */
    private static String store() {
        NoteModel note = new NoteModel();
        note.text = "note " + UUID.randomUUID();
        note.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        note.userId = InfoModel.getUser(RuntimeEnvironment.getApplication()).getUserId();
        note.mood = 2;
        Database.getInstance(RuntimeEnvironment.getApplication()).insertNote(note);
        return note.text;
    }

    /** Taps the note's row and reads it, then picks item pos of its menu (0 edit, 1 delete). */
    private static NoteReadActivity readAndPick(View tab, String text, int pos) {
        click(row(tab, text));
        NoteReadActivity read = open(NoteReadActivity.class);
        click(read.findViewById(R.id.rightImage));
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.container);
        click(((ViewGroup) menu.getChildAt(0)).getChildAt(pos));
        return read;
    }

    @Test
    public void addStoresTheNoteWithMoodWeatherAndTopic() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        String today = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        View tab = notesTab();
        click(tab.findViewById(R.id.add));
        NoteEditActivity edit = open(NoteEditActivity.class);
        EditText input = edit.findViewById(R.id.edit);
        input.setText("note " + UUID.randomUUID());
        click(edit.findViewById(R.id.mood_icon));
        click(((ViewGroup) ((ViewGroup) edit.findViewById(R.id.mood_layout)).getChildAt(0)).getChildAt(2));
        idleFor(1000);
        click(edit.findViewById(R.id.weather_icon));
        click(((ViewGroup) ((ViewGroup) edit.findViewById(R.id.weather_layout)).getChildAt(0)).getChildAt(1));
        idleFor(1000);
        click(edit.findViewById(R.id.template));
        click(((ViewGroup) edit.findViewById(R.id.container)).getChildAt(0));
        idleFor(1000);
        String text = input.getText().toString();
        assertTrue(text.endsWith("\n" + Constants.NOTE_TEMPLATE_STR[0] + "\n"));
        click(edit.findViewById(R.id.rightImage));
        assertTrue(edit.isFinishing());
        NoteModel note = stored(text);
        assertEquals(2, note.mood);
        assertEquals(1, note.weather);
        assertEquals(0, note.template);
        assertEquals(1, note.action);
        assertTrue(note.date.startsWith(today));
        idleFor(100);
        assertNotNull(row(tab, text));
    }

    @Test
    public void readShowsTheNote() {
        String text = store();
        click(row(notesTab(), text));
        NoteReadActivity read = open(NoteReadActivity.class);
        assertEquals(text, ((EditText) read.findViewById(R.id.edit)).getText().toString());
        assertEquals(stored(text).date, ((TextView) read.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editFromTheReadPageUpdatesTheSameNote() {
        String text = store();
        NoteModel before = stored(text);
        int count = notes().size();
        View tab = notesTab();
        assertTrue(readAndPick(tab, text, 0).isFinishing());
        NoteEditActivity edit = open(NoteEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit)).setText(text + " edited");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        assertEquals(count, notes().size());
        NoteModel after = stored(text + " edited");
        assertEquals(before.id, after.id);
        assertEquals(before.date, after.date);
        assertEquals(2, after.mood);
        assertEquals(1, after.action);
        idleFor(100);
        assertNotNull(row(tab, text + " edited"));
    }

    @Test
    public void deleteFromTheReadPageMarksTheNoteDeleted() {
        String text = store();
        View tab = notesTab();
        NoteReadActivity read = readAndPick(tab, text, 1);
        click(read.findViewById(R.id.confirm));
        assertTrue(read.isFinishing());
        assertFalse(Constants.ISDIALOGSHOWING);   // left set, it would swallow the tab's swipe and a back press
        assertEquals(2, stored(text).action);
        idleFor(100);
        assertNull(row(tab, text));
        assertNull(row(notesTab(), text));
    }

    @Test
    public void unchangedOrEmptyNoteIsNotStored() {
        int count = notes().size();
        NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class).setup().get();
        click(edit.findViewById(R.id.rightImage));
        assertEquals(edit.getString(R.string.write_sth), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(count, notes().size());
        NoteModel note = stored(store());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class).putExtra("data", note);
        edit = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
        click(edit.findViewById(R.id.rightImage));
        assertTrue(edit.isFinishing());
        assertEquals(0, stored(note.text).action);
    }
}
