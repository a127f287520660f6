package com.valbevio.drinkwater.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database's own rules as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;
    private Database db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = Database.getInstance(context);
    }

    @Test
    public void defaultUserIsAddedOnceWithItsTarget() {
        db.deleteUser();
        assertNull(db.getUserInfo());
        db.addDefaultUser(context);
        db.addDefaultUser(context);
        InfoModel user = db.getUserInfo();
        assertEquals(1, user.sex);
        assertEquals("07:00", user.wakeupTime);
        assertEquals("23:00", user.restTime);
        assertNull(user.userId);
        InfoModel expected = new InfoModel();
        expected.sex = 1;
        expected.weight = 60;
        expected.planIndex = 0;
        expected.cal();
        assertEquals(expected.target, user.target);
        assertTrue(user.target > 0);
    }

    @Test
    public void drinksAreFoundByTheirDayOnly() {
        HistoryModel today = history("2026-03-01");
        HistoryModel other = history("2026-03-02");
        today.id = (int) db.insertHistory(today);
        db.insertHistory(other);
        List<HistoryModel> found = db.getHistoryInDay(null, date(2026, 3, 1));
        assertEquals(1, found.size());
        assertEquals(today.id, found.get(0).id);
        assertEquals(1, db.deleteHistory(today));
        assertTrue(db.getHistoryInDay(null, date(2026, 3, 1)).isEmpty());
    }

    @Test
    public void deletedNotesAreKeptButHidden() {
        int before = db.getAllUndelNotes(null).size();
        NoteModel note = new NoteModel();
        note.text = "note";
        note.date = "2026-03-01 08:00";
        note.id = (int) db.insertNote(note);
        assertEquals(before + 1, db.getAllUndelNotes(null).size());
        db.deleteNote(note);
        assertEquals(before, db.getAllUndelNotes(null).size());
        boolean kept = false;
        for (NoteModel n : db.getAllNotes(null)) {
            kept |= n.id == note.id && n.action == 2;
        }
        assertTrue(kept);
    }

    private static HistoryModel history(String day) {
        HistoryModel h = new HistoryModel();
        h.date = day;
        h.time = "08:00:00";
        h.type = 0;
        h.volumeIndex = 5;
        return h;
    }

    private static Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, d, 12, 0, 0);
        return c.getTime();
    }
}
