/*
 * Stores the app's local data in one SQLite database file through a lazily created singleton:
 * reminder clocks, drink history, notes, one user-profile row, per-day records and chat messages,
 * each in its own table. Insert and update methods copy model fields into ContentValues, and the
 * query methods walk a Cursor back into new model objects, closing the cursor before they return.
 * Rows whose USERID is NULL belong to no account yet, and signDataToUser hands them to a signed-in
 * user. onCreate builds the whole version-9 schema at once, while onUpgrade replays the stepwise
 * migrations from the stored version up to 9.
 */
package com.valbevio.drinkwater.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.ChartModel;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so on the first getWritableDatabase call the framework compares the
 * version stored in the file with the one given to the constructor and then calls onCreate or
 * onUpgrade.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Shared instance handed out by getInstance. The data methods open their database through this
     * field, so getInstance must have run before any of them is called, or they hit a null
     * reference.
     */
    private static Database mInstance;
    /**
     * Table names used by the data methods and the migrations. onCreate spells the same names
     * literally in its CREATE statements, so renaming a constant does not change those strings.
     */
    private static final String CHART_TABLE_NAME = "chart_table";
    private static final String NOTE_TABLE_NAME = "note_history_table";
    private static final String HISTORY_TABLE_NAME = "drink_history_table";
    private static final String INFO_TABLE_NAME = "info_history_table";
    private static final String EVERYDAY_TABLE_NAME = "every_day_table";
    private static final String CLOCK_TABLE_NAME = "clock_table";
    /**
     * Kept for the resource string read in update8To9 and for loading the user in
     * updteDataFrom3To4, because neither of them receives a Context from its caller.
     */
    private Context mContext;

    /**
     * name picks the database file and version picks the schema level the framework upgrades to.
     * The rest of the class expects to be reached through getInstance rather than through this
     * constructor.
     */
    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Creates the helper on the first call and returns the same object on every later call, so the
     * Context of the first caller is the one kept in mContext. The file name and schema version 9
     * are set only here. A schema change means raising this number and adding a matching step to
     * onUpgrade.
     */
    public static Database getInstance(Context context) {

        if (mInstance == null) {

            mInstance = new Database(context, "easySender1.db", null, 9);
        }

        return mInstance;
    }

    /**
     * Removes the clock row whose ID equals remind.id. Only the id decides which row goes, and an
     * id with no row deletes nothing.
     */
    public void deleteClcok(RemindModel remind) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(RemindModel.COLUMN_ID, remind.id);
        values.put(RemindModel.COLUMN_NAME, remind.name);
        values.put(RemindModel.COLUMN_ISREPEAT, remind.isRepeat);
        values.put(RemindModel.COLUMN_ISOPEN, remind.isOpen);
        values.put(RemindModel.COLUMN_REPEATMODE, remind.repeatMode);
        values.put(RemindModel.COLUMN_TIME, remind.time);
        values.put(RemindModel.COLUMN_VOICETYPE, remind.voiceType);
        values.put(RemindModel.COLUMN_ISVOICEOPEN, remind.isVoiceOpen);
        values.put(RemindModel.COLUMN_RINGPATH, remind.ringPath);
        values.put(RemindModel.COLUMN_NEXTTIME, remind.nextTime);
        values.put(RemindModel.COLUMN_PUTOFFTIME, remind.putOffTime);
        values.put(RemindModel.COLUMN_ISGAMEOPEN, remind.isGameOpen);
        values.put(RemindModel.COLUMN_REMINDTEXT, remind.remindText);
        values.put(RemindModel.COLUMN_ISTANSHUI, remind.isTanShui ? 1 : 0);
        values.put(RemindModel.COLUMN_NEXTTANSHUI, remind.nextTanShuiTime);
        values.put(RemindModel.COLUMN_ISPROCESS, remind.isProcess ? 1 : 0);

        // The id is passed as text, and SQLite converts it for the comparison with the INTEGER ID
        // column.
        db.delete(CLOCK_TABLE_NAME, RemindModel.COLUMN_ID + "=?", new String[]{"" + remind.id});
    }

    /**
     * Empties clock_table, because the always-true where clause matches every row.
     */
    public void deleteAllClock() {

        SQLiteDatabase db = mInstance.getWritableDatabase();
        new ContentValues();
        db.delete(CLOCK_TABLE_NAME, "1=1", new String[]{});
    }

    /**
     * Inserts a new clock without an ID, so AUTOINCREMENT assigns one. Returns that row id, or -1
     * if SQLiteDatabase.insert fails. Flags are written as 1 or 0, and the readers turn them back
     * into booleans with == 1.
     */
    public long insertClcok(RemindModel remind) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(RemindModel.COLUMN_NAME, remind.name);
        values.put(RemindModel.COLUMN_ISOPEN, remind.isOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_ISREPEAT, remind.isRepeat ? 1 : 0);
        values.put(RemindModel.COLUMN_ISVOICEOPEN, remind.isVoiceOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_ISGAMEOPEN, remind.isGameOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_REPEATMODE, remind.repeatMode);
        values.put(RemindModel.COLUMN_TIME, remind.time);
        values.put(RemindModel.COLUMN_VOICETYPE, remind.voiceType);
        values.put(RemindModel.COLUMN_RINGPATH, remind.ringPath);
        values.put(RemindModel.COLUMN_RINGTYPE, remind.ringType);
        values.put(RemindModel.COLUMN_NEXTTIME, remind.nextTime);
        values.put(RemindModel.COLUMN_PUTOFFTIME, remind.putOffTime);
        values.put(RemindModel.COLUMN_REMINDTEXT, remind.remindText);
        values.put(RemindModel.COLUMN_ISTANSHUI, remind.isTanShui ? 1 : 0);
        values.put(RemindModel.COLUMN_NEXTTANSHUI, remind.nextTanShuiTime);
        values.put(RemindModel.COLUMN_ISPROCESS, remind.isProcess ? 1 : 0);

        return db.insert(CLOCK_TABLE_NAME, null, values);
    }

    /**
     * Writes the same fields as insertClcok, plus ID set to its own value, into the row with
     * remind.id. A remind whose id has no row changes nothing.
     */
    public void updateClcok(RemindModel remind) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(RemindModel.COLUMN_ID, remind.id);
        values.put(RemindModel.COLUMN_NAME, remind.name);
        values.put(RemindModel.COLUMN_ISOPEN, remind.isOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_ISREPEAT, remind.isRepeat ? 1 : 0);
        values.put(RemindModel.COLUMN_ISVOICEOPEN, remind.isVoiceOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_ISGAMEOPEN, remind.isGameOpen ? 1 : 0);
        values.put(RemindModel.COLUMN_REPEATMODE, remind.repeatMode);
        values.put(RemindModel.COLUMN_TIME, remind.time);
        values.put(RemindModel.COLUMN_VOICETYPE, remind.voiceType);
        values.put(RemindModel.COLUMN_ISPROCESS, remind.isProcess ? 1 : 0);
        values.put(RemindModel.COLUMN_RINGPATH, remind.ringPath);
        values.put(RemindModel.COLUMN_RINGTYPE, remind.ringType);
        values.put(RemindModel.COLUMN_NEXTTIME, remind.nextTime);
        values.put(RemindModel.COLUMN_PUTOFFTIME, remind.putOffTime);
        values.put(RemindModel.COLUMN_REMINDTEXT, remind.remindText);
        values.put(RemindModel.COLUMN_ISTANSHUI, remind.isTanShui ? 1 : 0);
        values.put(RemindModel.COLUMN_NEXTTANSHUI, remind.nextTanShuiTime);

        db.update(CLOCK_TABLE_NAME, values, RemindModel.COLUMN_ID + "=?", new String[]{"" + remind.id});
    }

    /**
     * Builds the clock with that ID from the first matching row, or returns null when no row
     * matches. The cursor is closed on both paths. Unlike most methods here, this one is
     * synchronized on the helper.
     */
    public synchronized RemindModel getClockById(int clockId) {

        Cursor cursor = getWritableDatabase().rawQuery("select * from " + CLOCK_TABLE_NAME + " where "
                + RemindModel.COLUMN_ID + "='" + clockId + "'", null);

        // On a fresh cursor, moveToNext moves to the first row and returns false when the query
        // found nothing, which leads to the null return.
        if (cursor.moveToNext()) {

            RemindModel remind = new RemindModel();
            // Columns are looked up by name, so the order of columns in the CREATE statement does
            // not affect this reader.
            int id = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ID));
            String name = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NAME));
            String time = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_TIME));
            int isRepeat = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISREPEAT));
            int repeatMode = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_REPEATMODE));
            int isOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISOPEN));
            int isVoiceOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISVOICEOPEN));
            int voiceType = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_VOICETYPE));
            int ringType = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_RINGTYPE));
            String ringPath = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_RINGPATH));
            String nextTime = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NEXTTIME));
            int putOffTime = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_PUTOFFTIME));
            int isGameOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISGAMEOPEN));
            cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISFADINGTIXIGN));
            String remindText = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_REMINDTEXT));
            int isTanShui = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISTANSHUI));
            String nextTanShuiTime = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NEXTTANSHUI));
            int isProcess = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISPROCESS));

            // Stored flags become booleans by comparing with 1, so any other stored value gives
            // false.
            remind.isProcess = isProcess == 1;
            remind.nextTanShuiTime = nextTanShuiTime;
            remind.isTanShui = isTanShui == 1;
            remind.id = id;
            remind.remindText = remindText;
            remind.name = name;
            remind.time = time;
            remind.repeatMode = repeatMode;
            remind.isOpen = isOpen == 1;
            remind.isRepeat = isRepeat == 1;
            remind.isVoiceOpen = isVoiceOpen == 1;
            remind.voiceType = voiceType;
            remind.ringPath = ringPath;
            remind.ringType = ringType;
            remind.nextTime = nextTime;
            remind.putOffTime = putOffTime;
            remind.isGameOpen = isGameOpen == 1;

            cursor.close();
            return remind;
        }
        cursor.close();

        return null;
    }

    /**
     * Returns every clock sorted by TIME ascending. TIME is a varchar column, so the sort compares
     * text. That follows clock order only for zero-padded values of equal width, such as "07:05"
     * sorting before "19:30". An empty table gives an empty list, not null.
     */
    public List<RemindModel> getAllClocks() {

        Cursor cursor = getWritableDatabase().rawQuery("select * from " + CLOCK_TABLE_NAME + " order by "
                + RemindModel.COLUMN_TIME + " asc ", null);
        List<RemindModel> reminds = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ID));
            String name = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NAME));
            int isRepeat = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISREPEAT));
            String time = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_TIME));
            int repeatMode = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_REPEATMODE));
            int isOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISOPEN));
            int isVoiceOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISVOICEOPEN));
            int voiceType = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_VOICETYPE));
            int ringType = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_RINGTYPE));
            String ringPath = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_RINGPATH));
            String nextTime = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NEXTTIME));
            int putOffTime = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_PUTOFFTIME));
            int isGameOpen = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISGAMEOPEN));
            cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISFADINGTIXIGN));
            String remindText = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_REMINDTEXT));
            int isTanShui = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISTANSHUI));
            String nextTanShuiTime = cursor.getString(cursor.getColumnIndex(RemindModel.COLUMN_NEXTTANSHUI));
            int isProcess = cursor.getInt(cursor.getColumnIndex(RemindModel.COLUMN_ISPROCESS));

            RemindModel remind = new RemindModel();
            remind.isProcess = isProcess == 1;
            remind.nextTanShuiTime = nextTanShuiTime;
            remind.isTanShui = isTanShui == 1;
            remind.id = id;
            remind.remindText = remindText;
            remind.isRepeat = isRepeat == 1;
            remind.name = name;
            remind.repeatMode = repeatMode;
            remind.isOpen = isOpen == 1;
            remind.time = time;
            remind.isVoiceOpen = isVoiceOpen == 1;
            remind.voiceType = voiceType;
            remind.ringPath = ringPath;
            remind.ringType = ringType;
            remind.nextTime = nextTime;
            remind.putOffTime = putOffTime;
            remind.isGameOpen = isGameOpen == 1;
            reminds.add(remind);
        }
        cursor.close();

        return reminds;
    }

    /**
     * Creates all tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet. It builds each table in its final
        // version-9 shape, so a fresh install never passes through onUpgrade. A column added by a
        // new migration step must also be added here, or new installs will lack it.
        Log.i("easySender", "passDatabase onCreate");

        // Clock columns are named by the RemindModel constants, so this schema and the reader code
        // share one spelling of each column name.
        String createClockTable = "CREATE TABLE IF NOT EXISTS clock_table (" +
                RemindModel.COLUMN_ID + " INTEGER primary key AUTOINCREMENT, " +
                RemindModel.COLUMN_NAME + " varchar(32), " +
                RemindModel.COLUMN_TIME + " varchar(64), " +
                RemindModel.COLUMN_ISREPEAT + " INTEGER, " +
                RemindModel.COLUMN_ISOPEN + " INTEGER, " +
                RemindModel.COLUMN_ISVOICEOPEN + " INTEGER, " +
                RemindModel.COLUMN_RINGTYPE + " INTEGER, " +
                RemindModel.COLUMN_VOICETYPE + " INTEGER, " +
                RemindModel.COLUMN_ISGAMEOPEN + " INTEGER, " +
                RemindModel.COLUMN_ISPROCESS + " INTEGER, " +
                RemindModel.COLUMN_ISFADINGTIXIGN + " INTEGER, " +
                RemindModel.COLUMN_REMINDTEXT + " varchar(64), " +
                RemindModel.COLUMN_NEXTTIME + " varchar(64), " +
                RemindModel.COLUMN_PUTOFFTIME + " INTEGER, " +
                RemindModel.COLUMN_RINGPATH + " varchar(64), " +
                RemindModel.COLUMN_NEXTTANSHUI + " varchar(64), " +
                RemindModel.COLUMN_ISTANSHUI + " INTEGER, " +
                RemindModel.COLUMN_REPEATMODE + " varchar(64))";

        // VOLUME holds what HistoryModel calls volumeIndex. DATE and TIME are text: the history
        // queries filter and sort on DATE and sort on TIME within a day.
        String createHistoryTable = "CREATE TABLE IF NOT EXISTS drink_history_table (ID INTEGER primary key AUTOINCREMENT, TEXT varchar(64), TYPE INTEGER,VOLUME INTEGER,DATE varchar(64), TIME varchar(64), USERID varchar(64))";

        // ACTION holds a note's state: deleteNote sets it to 2, updateNote sets it to 1, and
        // getAllUndelNotes leaves out notes at 2.
        String createNoteTable = "CREATE TABLE IF NOT EXISTS note_history_table (ID INTEGER primary key AUTOINCREMENT, TEXT varchar(64), DATE varchar(64), USERID varchar(64), ACTION INTEGER, MOOD INTEGER, TEMPLATE INTEGER, WEATHER INTEGER)";

        // Used as a single-profile table: getUserInfo reads only the first row returned, and
        // updateUserInfo changes all rows at once. The DECIMAL columns are read back with
        // getFloat.
        String createInfoTable = "CREATE TABLE IF NOT EXISTS info_history_table (ID INTEGER primary key AUTOINCREMENT, " +
                "NAME varchar(64), " +
                "SEX INTEGER, " +
                "HEIGHT INTEGER, " +
                "TARGET INTEGER, " +
                "WAKEUPTIME varchar(64), " +
                "RESTTIME varchar(64), " +
                "WEIGHT INTEGER, " +
                "HEADIMG varchar(256), " +
                "BIRTHDAY varchar(32), " +
                "MOBILE varchar(32), " +
                "ADDRESS varchar(256), " +
                "USERID varchar(256) ," +
                "CHANNEL varchar(32) ," +
                "NICKNAME varchar(64), " +
                " TIPS varchar(128), " +
                " CAREER varchar(32), " +
                " LOGINTYPE INTEGER," +
                "ADREWARD DECIMAL ," +
                "TOTAL_MOUNT DECIMAL ," +
                "BALANCE DECIMAL ," +
                "PLAN_INDEX INTEGER ," +
                "IS_VIP INTEGER ," +
                "EXP_VALUE INTEGER ," +
                "EXP_LEVEL INTEGER ," +
                "CONTINUE_SIGN INTEGER ," +
                "TOTAL_SIGN INTEGER ," +
                "REMIND_TEXT INTEGER , " +
                "REMIND_SPER INTEGER , " +
                "CONTINUE_REMIND INTEGER , " +
                "CHAT_NAME varchar(64), " +
                " CHAT_RELATION varchar(64), " +
                " CHAT_HEADIMG varchar(255), " +
                " SHOW_ID INTEGER " +
                " )";

        // Holds per-day records for each owner. The queries compare DATE with yyyy-MM-dd text, for
        // both equality and range, and VOLUME and COUNT are stored as text.
        String createEveryDayTable = "CREATE TABLE IF NOT EXISTS every_day_table (ID INTEGER primary key AUTOINCREMENT, VOLUME varchar(64),ACTION INTEGER, USERID varchar(64), COUNT varchar(64), DATE varchar(64))";
        // The readers load both the read flag and the action from the single ACTION column, and
        // getChartModelByPage pages by ID.
        String createChatTalbe = "CREATE TABLE IF NOT EXISTS chart_table (ID INTEGER primary key AUTOINCREMENT, CHARTID varchar(64), CREATEUSERID varchar(64), TALKINGUSERID varchar(64), CONTENT varchar(64), ACTION INTEGER, DATE varchar(64))";
        // Every statement uses IF NOT EXISTS, so a table that already exists is left as it is.
        db.execSQL(createClockTable);
        db.execSQL(createHistoryTable);
        db.execSQL(createNoteTable);
        db.execSQL(createInfoTable);
        db.execSQL(createEveryDayTable);
        db.execSQL(createChatTalbe);
    }

    /**
     * Adds a history row with an AUTOINCREMENT id and returns the new row id, or -1 on failure.
     * The model's own id is not written.
     */
    public long insertHistory(HistoryModel history) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("TEXT", history.text);
        values.put("TIME", history.time);
        values.put("TYPE", history.type);
        values.put("DATE", history.date);
        values.put("USERID", history.userId);
        values.put("VOLUME", history.volumeIndex);

        return db.insert(HISTORY_TABLE_NAME, null, values);
    }

    /**
     * Overwrites the six data columns of the row whose ID equals history.id. signDataToUser uses
     * this to move an ownerless row to a user. The int id is written straight into the where
     * clause.
     */
    public void updateHistory(HistoryModel history) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("TEXT", history.text);
        values.put("TIME", history.time);
        values.put("TYPE", history.type);
        values.put("DATE", history.date);
        values.put("USERID", history.userId);
        values.put("VOLUME", history.volumeIndex);

        db.update(HISTORY_TABLE_NAME, values, "ID=" + history.id, new String[]{});
    }

    /**
     * Returns the number of rows removed: 1 when the id exists, otherwise 0.
     */
    public int deleteHistory(HistoryModel history) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        return db.delete(HISTORY_TABLE_NAME, "ID=?", new String[]{"" + history.id});
    }

    /**
     * Returns the owner's history with the newest DATE first, and the newest TIME first within a
     * day. A null userId switches to IS NULL, because in SQL USERID = NULL never matches. An empty
     * string is not treated as null here and matches only rows whose USERID is ''.
     */
    public List<HistoryModel> getAllHistory(String userId) {

        Cursor cursor;
        if (userId == null) {

            cursor = getWritableDatabase().rawQuery("select * from " + HISTORY_TABLE_NAME
                    + " WHERE USERID IS NULL ORDER BY DATE DESC , TIME DESC ", null);

        } else {

            cursor = getWritableDatabase().rawQuery("select * from " + HISTORY_TABLE_NAME
                            + " WHERE USERID=? ORDER BY DATE DESC ,TIME DESC"
                    , new String[]{userId});

        }
        List<HistoryModel> notes = new ArrayList<>();

        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            String time = cursor.getString(cursor.getColumnIndex("TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int volumeIndex = cursor.getInt(cursor.getColumnIndex("VOLUME"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String user_id = cursor.getString(cursor.getColumnIndex("USERID"));
            HistoryModel history = new HistoryModel();
            history.id = id;
            history.userId = user_id;
            history.text = text;
            history.time = time;
            history.type = type;
            history.volumeIndex = volumeIndex;
            history.date = date;
            notes.add(history);
        }
        cursor.close();

        return notes;
    }

    /**
     * Selects one day by prefix: DATE like 'yyyy-MM-dd%' matches every DATE that begins with that
     * day, whether or not more text follows. The day is formatted from target and put into the
     * SQL, while the user id is bound. Rows come back with the latest TIME first.
     */
    public List<HistoryModel> getHistoryInDay(String userId, Date target) {

        Cursor cursor;
        if (userId == null) {

            cursor = getWritableDatabase().rawQuery("select * from " + HISTORY_TABLE_NAME
                    + " where USERID IS NULL AND DATE like '"
                    + DateUtil.date2Str(target, "yyyy-MM-dd") + "%' ORDER BY TIME DESC", null);
        } else {

            cursor = getWritableDatabase().rawQuery("select * from " + HISTORY_TABLE_NAME
                            + " where DATE like '"
                            + DateUtil.date2Str(target, "yyyy-MM-dd") + "%'"
                            + " AND USERID=? ORDER BY TIME DESC"
                    , new String[]{userId});

        }
        List<HistoryModel> notes = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            String time = cursor.getString(cursor.getColumnIndex("TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int volume = cursor.getInt(cursor.getColumnIndex("VOLUME"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String user_id = cursor.getString(cursor.getColumnIndex("USERID"));
            HistoryModel history = new HistoryModel();
            history.id = id;
            history.userId = user_id;
            history.text = text;
            history.time = time;
            history.type = type;
            history.volumeIndex = volume;
            history.date = date;
            notes.add(history);
        }
        cursor.close();

        return notes;
    }

    /**
     * An id of -1 means the note is not stored yet, so ID is left out and AUTOINCREMENT picks one.
     * Any other id is inserted as given. If that ID already exists, insert fails and returns -1.
     */
    public long insertNote(NoteModel note) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (note.id != -1) {

            values.put("ID", note.id);
        }
        values.put("TEXT", note.text);
        values.put("DATE", note.date);
        values.put("ACTION", note.action);
        values.put("TEXT", note.text);
        values.put("MOOD", note.mood);
        values.put("WEATHER", note.weather);
        values.put("USERID", note.userId);
        values.put("TEMPLATE", note.template);

        return db.insert(NOTE_TABLE_NAME, null, values);
    }

    //delete note with update action
    public void deleteNote(NoteModel note) {

        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.execSQL("update " + NOTE_TABLE_NAME + " set ACTION" +
                " = '2' where id = " +
                note.getId());
    }

    //delete note really
    public void deleteRealNote(NoteModel note) {

        // Unlike deleteNote, this removes the row itself, so no reader can return it afterwards.
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.execSQL("delete from " + NOTE_TABLE_NAME + " where id = " + note.getId());
    }

    /**
     * Writes ACTION = 1 whatever note.action holds, so updating a note that deleteNote marked 2
     * brings it back into getAllUndelNotes. USERID is written from the model, which is how
     * signDataToUser hands a note to a user.
     */
    public void updateNote(NoteModel note) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("USERID", note.getUserId());
        values.put("TEXT", note.text);
        values.put("DATE", note.date);
        values.put("ACTION", 1);
        values.put("TEXT", note.text);
        values.put("TEMPLATE", note.template);
        values.put("MOOD", note.mood);
        values.put("WEATHER", note.weather);

        db.update(NOTE_TABLE_NAME, values, "ID=" + note.id, new String[]{});
    }

    /**
     * Changes only ACTION on the row with noteModel.id and leaves text, date and owner as stored.
     * It can set any state, including 2.
     */
    public void updateNoteAction(NoteModel noteModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ACTION", noteModel.action);
        db.update(NOTE_TABLE_NAME, values, "ID=" + noteModel.id, new String[]{});

    }

    /**
     * Returns every note of the owner with the newest DATE first, including soft-deleted ones.
     * When userId is null, the bound-argument query is replaced by an IS NULL query with no
     * arguments, because USERID=? cannot match a NULL owner.
     */
    public List<NoteModel> getAllNotes(String userId) {

        SQLiteDatabase db = getWritableDatabase();

        String selectSql = "select * from " + NOTE_TABLE_NAME +
                " where USERID=? ORDER BY DATE DESC ";
        String[] selectArgs = new String[]{userId};
        LogUtils.d("getAllNotes userId : " + userId);
        if (userId == null) {

            LogUtils.d("getAllNotes userId2 : " + userId);
            selectSql = "select * from " + NOTE_TABLE_NAME + " where USERID IS NULL ORDER BY DATE DESC ";
            selectArgs = null;
        }
        LogUtils.d("getAllNotes : " + selectSql);
        Cursor cursor = db.rawQuery(selectSql, selectArgs);
        List<NoteModel> notes = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            int mood = cursor.getInt(cursor.getColumnIndex("MOOD"));
            int weather = cursor.getInt(cursor.getColumnIndex("WEATHER"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            String user_id = cursor.getString(cursor.getColumnIndex("USERID"));

            int template = cursor.getInt(cursor.getColumnIndex("TEMPLATE"));

            NoteModel note = new NoteModel();
            note.id = id;
            note.userId = user_id;

            note.text = text;
            note.date = date;
            note.mood = mood;
            note.template = template;
            note.weather = weather;
            note.action = action;

            LogUtils.d("getAllNotes ele : " + note.toString());

            notes.add(note);
        }
        cursor.close();

        return notes;
    }

    /**
     * Filters getAllNotes in memory, keeping notes whose action is not 2 and keeping their
     * newest-first order.
     */
    public List<NoteModel> getAllUndelNotes(String userId) {

        List<NoteModel> notes = getAllNotes(userId);
        List<NoteModel> ret = new ArrayList<>();
        for (NoteModel noteModel : notes) {

            if (noteModel.getAction() != 2) ret.add(noteModel);
        }
        return ret;
    }

    /**
     * Hands data saved without an owner to the signed-in user. All four lists are read first:
     * history, notes and day rows with a null owner, and chats without any filter. History moves
     * only when the user has no day row for its date. A note moves only when mood or weather
     * differs from -2. A day row moves only when the user has no row for that date. Every
     * ownerless chat moves. History runs first, so its check sees only the user's day rows from
     * before this call.
     */
    public void signDataToUser(InfoModel userInfo) {

        List<NoteModel> notes = getAllNotes(null);
        List<DayModel> dayModels = getAllDayModel(null);
        List<HistoryModel> historys = getAllHistory(null);
        List<ChartModel> chartModels = getAllChat();

        for (HistoryModel history : historys) {

            // An empty owner is treated like a null one here, although getAllHistory(null)
            // returned only NULL owners.
            if (TextUtils.isEmpty(history.getUserId())) {

                history.setUserId(userInfo.getUserId());

                // getUserId() now returns the user's id, so this looks up the user's own day row
                // for the date of this history row, parsed with the yyyy-MM-dd pattern.
                DayModel dayModel = getDayModelByDate(history.getUserId(), DateUtil.str2Date(history.getDate(), "yyyy-MM-dd"));
                // If the user already has a row for that date, the setUserId change is never
                // written, and the history row stays ownerless in the database.
                if (dayModel == null) {
                    updateHistory(history);
                }
            }
        }

        for (NoteModel note : notes) {

            if (TextUtils.isEmpty(note.getUserId())) {
                // A note whose mood and weather are both -2 stays ownerless.
                if (note.mood != -2 || note.weather != -2) {

                    note.setUserId(userInfo.getUserId());
                    updateNote(note);
                }

            }
        }

        for (DayModel dayModel : dayModels) {

            if (TextUtils.isEmpty(dayModel.getUserId())) {

                dayModel.setUserId(userInfo.getUserId());
                String date = dayModel.getDate();
                // If a user row exists for the same date, the ownerless row is left as it is, so
                // the user does not end up with two rows for one day.
                DayModel model = getDayModelByDate(dayModel.getUserId(), DateUtil.str2Date(date, "yyyy-MM-dd"));
                if (model == null) {

                    updateDayModel(dayModel);
                }
            }
        }

        // getAllChat returns rows of every owner, so the isEmpty test is what limits this loop to
        // ownerless chats. A null talking user is set to the same user, and updateChart writes
        // both ids.
        for (ChartModel chartModel : chartModels) {

            if (TextUtils.isEmpty(chartModel.getCreateUserId())) {

                chartModel.setCreateUserId(userInfo.getUserId());
                if (chartModel.getTalkingUserId() == null) {

                    chartModel.setTalkingUserId(userInfo.getUserId());
                }
                updateChart(chartModel);
            }

        }
    }

    /**
     * Returns the note with that ID only if it also belongs to userId (null meaning no owner);
     * otherwise returns null. The returned userId is the argument, not the value read from the
     * row. The first matching row is used, and the cursor is closed before the return.
     */
    public synchronized NoteModel getNoteById(String userId, int id) {

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + NOTE_TABLE_NAME + " where ID='" + id + "' AND "
                        + (userId == null ? "USERID IS NULL" : "USERID=?"),
                userId == null ? null : new String[]{userId});

        while (cursor.moveToNext()) {

            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            int mood = cursor.getInt(cursor.getColumnIndex("MOOD"));
            int weather = cursor.getInt(cursor.getColumnIndex("WEATHER"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int template = cursor.getInt(cursor.getColumnIndex("TEMPLATE"));

            NoteModel note = new NoteModel();
            note.id = id;
            note.userId = userId;
            note.text = text;
            note.date = date;
            note.mood = mood;
            note.weather = weather;
            note.action = action;
            note.template = template;

            cursor.close();
            return note;
        }
        cursor.close();

        return null;
    }

    // Returns one page of notes, five per page; an out-of-range page gives an empty list
    public List<NoteModel> getNotesByPage(String userId, int page) {

        // Loads all of the owner's notes, newest DATE first and including soft-deleted ones, then
        // cuts out the requested page in memory. Page numbers start at 1.
        SQLiteDatabase db = getWritableDatabase();
        String selectSql = "select * from " + NOTE_TABLE_NAME +
                " where USERID=? ORDER BY DATE DESC ";
        String[] selectArgs = new String[]{userId};
        LogUtils.d("getAllNotes userId : " + userId);
        if (userId == null) {

            LogUtils.d("getAllNotes userId2 : " + userId);
            selectSql = "select * from " + NOTE_TABLE_NAME + " where USERID IS NULL ORDER BY DATE DESC ";
            selectArgs = null;
        }
        Cursor cursor = db.rawQuery(selectSql, selectArgs);
        List<NoteModel> notes = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String text = cursor.getString(cursor.getColumnIndex("TEXT"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            int mood = cursor.getInt(cursor.getColumnIndex("MOOD"));
            int weather = cursor.getInt(cursor.getColumnIndex("WEATHER"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int template = cursor.getInt(cursor.getColumnIndex("TEMPLATE"));

            NoteModel note = new NoteModel();
            note.id = id;
            // The owner is taken from the argument, not from the row. With a null argument the
            // query matched only NULL owners anyway.
            note.userId = userId;
            note.text = text;
            note.date = date;
            note.mood = mood;
            note.weather = weather;
            note.action = action;
            note.template = template;

            notes.add(note);
        }
        cursor.close();

        List<NoteModel> pageNotes = new ArrayList<>();
        int maxIndex = notes.size();
        // maxPageCount is the note count divided by 5, rounded up. For example, 12 notes give 2
        // full pages plus 1, so 3 pages. 0 notes give 0 pages, so even page 1 returns empty.
        int maxPageCount = notes.size() / 5;
        if (notes.size() % 5 != 0) {

            maxPageCount += 1;
        }
        if (page > maxPageCount) {

            return pageNotes;
        }
        // Worked example: page 3 of 12 notes gives start 10 and end 15, clipped to 12, so two
        // notes. Page 0 or below gives a negative start, which subList rejects with
        // IndexOutOfBoundsException.
        int start = 5 * (page - 1);
        int end = 5 * page;
        if (end >= maxIndex) {

            end = maxIndex;
        }
        // subList returns a view backed by the local notes list, so changes to the returned list
        // write through to that list.
        pageNotes = notes.subList(start, end);
        return pageNotes;
    }

    /**
     * Writes every profile column, chat fields included, into a new row and returns its id, or -1
     * on failure. getUserInfo reads only the first row the query returns, so a second row would
     * not be seen through it.
     */
    public long insertUserInfo(InfoModel infoModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("NAME", infoModel.name);
        values.put("SEX", infoModel.sex);
        values.put("HEIGHT", infoModel.height);
        values.put("WEIGHT", infoModel.weight);
        values.put("TARGET", infoModel.target);
        values.put("WAKEUPTIME", infoModel.wakeupTime);
        values.put("RESTTIME", infoModel.restTime);
        values.put("HEADIMG", infoModel.headImg);
        values.put("BIRTHDAY", infoModel.birthday);
        values.put("MOBILE", infoModel.mobile);
        values.put("ADDRESS", infoModel.address);
        values.put("USERID", infoModel.userId);
        values.put("NICKNAME", infoModel.nickname);
        values.put("LOGINTYPE", infoModel.loginType);
        values.put("TIPS", infoModel.tips);
        values.put("CAREER", infoModel.career);

        values.put("ADREWARD", infoModel.reward);
        values.put("TOTAL_MOUNT", infoModel.total_mount);
        values.put("BALANCE", infoModel.balance);
        values.put("PLAN_INDEX", infoModel.planIndex);
        values.put("IS_VIP", infoModel.isVip);
        values.put("EXP_VALUE", infoModel.expValue);
        values.put("EXP_LEVEL", infoModel.expLevel);
        values.put("CONTINUE_SIGN", infoModel.continueSign);
        values.put("TOTAL_SIGN", infoModel.totalSign);
        values.put("REMIND_TEXT", infoModel.remindText);
        values.put("REMIND_SPER", infoModel.remindSper);
        values.put("CONTINUE_REMIND", infoModel.continueRemind);

        values.put("CHAT_RELATION", infoModel.chartRelation);
        values.put("CHAT_NAME", infoModel.chartName);
        values.put("CHAT_HEADIMG", infoModel.chartHeadImg);
        values.put("SHOW_ID", infoModel.showId);


        return db.insert(INFO_TABLE_NAME, null, values);
    }

    /**
     * Builds the starting profile only when the info table has no row. Once a profile exists,
     * calling it again changes nothing.
     */
    public void addDefaultUser(Context context) {

        InfoModel infoModel = getUserInfo();
        if (infoModel == null) {

            infoModel = new InfoModel();
            infoModel.sex = 1;
            infoModel.height = 180;
            infoModel.weight = 60;
            infoModel.wakeupTime = "07:00";
            infoModel.birthday = "";
            infoModel.restTime = "23:00";
            // Default texts come from string resources of the given Context, so they follow the
            // device's language.
            infoModel.tips = context.getString(R.string.mhytchsks);
            infoModel.remindText = context.getString(R.string.is_time_to_drink);
            infoModel.career = "";
            infoModel.userId = null;
            infoModel.reward = 0.0F;
            infoModel.planIndex = 0;
            infoModel.chartRelation = "";
            infoModel.remindSper = 90;
            infoModel.continueRemind = 1;
            infoModel.chartName = context.getResources().getString(R.string.default_chat_name);
            // sex was set to 1 just above, so the first branch supplies both image paths.
            if(infoModel.getSex() == 1){

                infoModel.headImg = "headImage/woman_default.png";
                infoModel.chartHeadImg = "headImage/default_chat_woman.png";
            }else {

                infoModel.headImg = "headImage/man_default.png";
                infoModel.chartHeadImg = "headImage/default_chat_man.png";
            }

            infoModel.showId = 0;
            infoModel.cal();
            long id = insertUserInfo(infoModel);
            // insert returns a long row id, which is narrowed to int for the model. A failed
            // insert leaves -1.
            infoModel.id = (int) id;
            // Stores 1 under CHAT_NUM through DataShare, the same value update8To9 writes for
            // upgraded installs.
            DataShare.putValue("CHAT_NUM", 1);
        }
    }

    /**
     * Removes every profile row. After this, getUserInfo returns null and addDefaultUser will
     * build a fresh default profile.
     */
    public void deleteUser() {

        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(INFO_TABLE_NAME, "1=1", new String[]{});

    }

    /**
     * Opens the helper's own database and delegates. Code running inside onUpgrade must use the
     * two-argument form with the database it was given.
     */
    public void updateUserInfo(InfoModel infoModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();
        updateUserInfo(db, infoModel);
    }

    /**
     * Updates every row of the info table, since the where clause is always true. Some fields are
     * written only when set: birthday, tips, chat name and chat head image when non-empty, chat
     * relation when non-null, and REMIND_SPER when non-zero. In those cases a blank value keeps
     * the stored one, while every other field is overwritten, nulls included.
     */
    public void updateUserInfo(SQLiteDatabase db, InfoModel infoModel) {
        ContentValues values = new ContentValues();

        values.put("NAME", infoModel.name);
        values.put("SEX", infoModel.sex);
        values.put("HEIGHT", infoModel.height);
        values.put("WEIGHT", infoModel.weight);
        values.put("TARGET", infoModel.target);
        values.put("WAKEUPTIME", infoModel.wakeupTime);
        values.put("RESTTIME", infoModel.restTime);

        values.put("ADREWARD", infoModel.reward);

        values.put("HEADIMG", infoModel.headImg);
        if (!TextUtils.isEmpty(infoModel.birthday)) {
            values.put("BIRTHDAY", infoModel.birthday);
        }
        values.put("MOBILE", infoModel.mobile);
        values.put("ADDRESS", infoModel.address);
        values.put("USERID", infoModel.userId);
        values.put("NICKNAME", infoModel.nickname);
        values.put("LOGINTYPE", infoModel.loginType);
        if (!TextUtils.isEmpty(infoModel.tips)) {
            values.put("TIPS", infoModel.tips);
        }
        values.put("CAREER", infoModel.career);
        values.put("ADREWARD", infoModel.reward);
        values.put("TOTAL_MOUNT", infoModel.total_mount);
        values.put("BALANCE", infoModel.balance);
        values.put("PLAN_INDEX", infoModel.planIndex);
        values.put("IS_VIP", infoModel.isVip);
        values.put("EXP_VALUE", infoModel.expValue);
        values.put("EXP_LEVEL", infoModel.expLevel);
        values.put("CONTINUE_SIGN", infoModel.continueSign);
        values.put("TOTAL_SIGN", infoModel.totalSign);
        values.put("REMIND_TEXT", infoModel.remindText);
        if (infoModel.remindSper != 0) {

            values.put("REMIND_SPER", infoModel.remindSper);
        }
        values.put("CONTINUE_REMIND", infoModel.continueRemind);

        values.put("SHOW_ID", infoModel.showId);
        if (!TextUtils.isEmpty(infoModel.chartName)) {

            values.put("CHAT_NAME", infoModel.chartName);
        }
        // The test is non-null rather than non-empty, so an empty string is written. This is how
        // update8To9 stores a blank relation.
        if (infoModel.chartRelation != null) {

            values.put("CHAT_RELATION", infoModel.chartRelation);
        }
        if (!TextUtils.isEmpty(infoModel.chartHeadImg)) {

            values.put("CHAT_HEADIMG", infoModel.chartHeadImg);
        }

        db.update(INFO_TABLE_NAME, values, "1=1", new String[]{});
    }

    /**
     * Reads the first row of the info table into an InfoModel, or returns null when the table is
     * empty. It takes the database as a parameter so update8To9 can read through the database
     * being upgraded. NULL numeric columns come back as 0 from getInt and getFloat.
     */
    public InfoModel getUserInfo(SQLiteDatabase db) {

        Cursor cursor = db.rawQuery("select * from " + INFO_TABLE_NAME, null);
        List<InfoModel> infoModels = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            int sex = cursor.getInt(cursor.getColumnIndex("SEX"));
            int height = cursor.getInt(cursor.getColumnIndex("HEIGHT"));
            int weight = cursor.getInt(cursor.getColumnIndex("WEIGHT"));
            int target = cursor.getInt(cursor.getColumnIndex("TARGET"));

            String wakeupTime = cursor.getString(cursor.getColumnIndex("WAKEUPTIME"));
            String restTime = cursor.getString(cursor.getColumnIndex("RESTTIME"));
            String headImg = cursor.getString(cursor.getColumnIndex("HEADIMG"));
            String birthday = cursor.getString(cursor.getColumnIndex("BIRTHDAY"));
            String mobile = cursor.getString(cursor.getColumnIndex("MOBILE"));
            String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            String userId = cursor.getString(cursor.getColumnIndex("USERID"));
            String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
            int loginType = cursor.getInt(cursor.getColumnIndex("LOGINTYPE"));

            String tips = cursor.getString(cursor.getColumnIndex("TIPS"));
            String career = cursor.getString(cursor.getColumnIndex("CAREER"));
            float reward = cursor.getFloat(cursor.getColumnIndex("ADREWARD"));
            float totalMount = cursor.getFloat(cursor.getColumnIndex("TOTAL_MOUNT"));
            float balance = cursor.getFloat(cursor.getColumnIndex("BALANCE"));

            int planIndex = cursor.getInt(cursor.getColumnIndex("PLAN_INDEX"));

            int isVip = cursor.getInt(cursor.getColumnIndex("IS_VIP"));
            int expValue = cursor.getInt(cursor.getColumnIndex("EXP_VALUE"));
            int expLevel = cursor.getInt(cursor.getColumnIndex("EXP_LEVEL"));

            int continueSign = cursor.getInt(cursor.getColumnIndex("CONTINUE_SIGN"));
            int totalSign = cursor.getInt(cursor.getColumnIndex("TOTAL_SIGN"));
            String remindText = cursor.getString(cursor.getColumnIndex("REMIND_TEXT"));

            int remindSper = cursor.getInt(cursor.getColumnIndex("REMIND_SPER"));
            int continueRemind = cursor.getInt(cursor.getColumnIndex("CONTINUE_REMIND"));

            String chartName = cursor.getString(cursor.getColumnIndex("CHAT_NAME"));
            String chartRelation = cursor.getString(cursor.getColumnIndex("CHAT_RELATION"));
            String chartHeadImg = cursor.getString(cursor.getColumnIndex("CHAT_HEADIMG"));
            int showAward = cursor.getInt(cursor.getColumnIndex("SHOW_ID"));
            InfoModel model = new InfoModel();

            model.id = id;
            model.name = name;
            model.height = height;
            model.weight = weight;
            model.target = target;
            model.sex = sex;
            model.wakeupTime = wakeupTime;
            model.restTime = restTime;
            model.headImg = headImg;
            model.birthday = birthday;
            model.mobile = mobile;
            model.address = address;
            model.userId = userId;
            model.nickname = nickname;
            model.career = career;
            model.tips = tips;
            model.remindSper = remindSper;
            model.loginType = loginType;
            model.reward = reward;
            model.balance = balance;
            model.total_mount = totalMount;
            model.planIndex = planIndex;
            model.isVip = isVip;
            model.expValue = expValue;
            model.expLevel = expLevel;
            model.continueSign = continueSign;
            model.totalSign = totalSign;
            model.remindText = remindText;
            model.continueRemind = continueRemind;
            model.chartHeadImg = chartHeadImg;
            model.chartName = chartName;
            model.showId = showAward;
            model.chartRelation = chartRelation;

            cursor.close();
            return model;
        }
        cursor.close();

        return null;
    }

    /**
     * Opens the writable database and delegates, so it cannot be used inside onUpgrade.
     */
    public InfoModel getUserInfo() {

        SQLiteDatabase db = getWritableDatabase();
        return getUserInfo(db);
    }

    /**
     * Adds a chat message row and returns the new id, or -1 on failure. ContentValues keeps one
     * value per key, so the second ACTION put wins and the column stores hasRead.
     */
    public long insertChart(ChartModel chartModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("CREATEUSERID", chartModel.getCreateUserId());
        values.put("CHARTID", chartModel.getChartId());
        values.put("CONTENT", chartModel.getContent());
        values.put("DATE", chartModel.getDate());
        values.put("ACTION", chartModel.getAction());
        values.put("ACTION", chartModel.hasRead);
        values.put("TALKINGUSERID", chartModel.getTalkingUserId());

        return db.insert(CHART_TABLE_NAME, null, values);
    }

    /**
     * Updates content, read state and both user ids of the row with chartModel's id, and returns
     * the number of rows changed (0 for an unknown id). CHARTID and DATE stay as stored. As in
     * insertChart, ACTION ends up holding hasRead.
     */
    public int updateChart(ChartModel chartModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("CONTENT", chartModel.getContent());
        values.put("ACTION", chartModel.getAction());
        values.put("ACTION", chartModel.hasRead);
        values.put("CREATEUSERID", chartModel.createUserId);
        values.put("TALKINGUSERID", chartModel.talkingUserId);

        return db.update(CHART_TABLE_NAME, values, "ID=?", new String[]{chartModel.getId() + ""});
    }

    /**
     * Deletes the single message with model.id. An id with no row removes nothing.
     */
    public void deleteChat(ChartModel model) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(CHART_TABLE_NAME, "ID=?", new String[]{model.id + ""});
    }

    /**
     * Both tests are needed, because CONTENT = '' does not match a NULL content.
     */
    public void deleteAllEmptyChat() {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(CHART_TABLE_NAME, "CONTENT is null or CONTENT = ''",
                new String[]{});
    }

    /**
     * Pages by key: returns at most pageCount messages with ID below indexStart, sorted newest
     * DATE first. Passing the smallest ID of the previous page fetches the next older set, and a
     * large indexStart starts from the top. An empty or null userId selects messages with no
     * creator. In SQLite a negative LIMIT means no limit.
     */
    public List<ChartModel> getChartModelByPage(String userId, int indexStart, int pageCount) {

        Cursor cursor;
        if (TextUtils.isEmpty(userId)) {

            cursor = getWritableDatabase().rawQuery("select * from " + CHART_TABLE_NAME + " where CREATEUSERID IS NULL AND ID < "
                            + indexStart
                            + " ORDER BY DATE DESC "
                            + "limit " + pageCount
                    , null);

        } else {

            cursor = getWritableDatabase().rawQuery("select * from " + CHART_TABLE_NAME + " where CREATEUSERID=?"
                            + " AND ID < " + indexStart
                            + " ORDER BY DATE DESC "
                            + "limit " + pageCount
                    , new String[]{userId});

        }
        List<ChartModel> models = new ArrayList<>();

        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String createUserId = cursor.getString(cursor.getColumnIndex("CREATEUSERID"));
            String talkingUserId = cursor.getString(cursor.getColumnIndex("TALKINGUSERID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
            String chartId = cursor.getString(cursor.getColumnIndex("CHARTID"));
            // Both hasRead and action come from the one ACTION column, so in these readers the two
            // fields hold the same number.
            int hasRead = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));

            ChartModel chartModel = new ChartModel();
            chartModel.id = id;

            chartModel.chartId = chartId;
            chartModel.date = date;
            chartModel.action = action;
            chartModel.content = content;
            chartModel.hasRead = hasRead;
            chartModel.talkingUserId = talkingUserId;
            chartModel.createUserId = createUserId;

            models.add(chartModel);
        }
        cursor.close();

        return models;
    }

    /**
     * Returns every message of every owner, in no set order. signDataToUser filters this list for
     * ownerless messages.
     */
    public List<ChartModel> getAllChat() {

        Cursor cursor = getWritableDatabase().rawQuery("select * from " + CHART_TABLE_NAME, null);
        List<ChartModel> models = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String createUserId = cursor.getString(cursor.getColumnIndex("CREATEUSERID"));
            String talkingUserId = cursor.getString(cursor.getColumnIndex("TALKINGUSERID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
            String chartId = cursor.getString(cursor.getColumnIndex("CHARTID"));
            int hasRead = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));

            ChartModel chartModel = new ChartModel();
            chartModel.id = id;

            chartModel.chartId = chartId;
            chartModel.date = date;
            chartModel.action = action;
            chartModel.content = content;
            chartModel.hasRead = hasRead;
            chartModel.talkingUserId = talkingUserId;
            chartModel.createUserId = createUserId;

            models.add(chartModel);

        }
        cursor.close();

        return models;
    }

    /**
     * Counts the owner's unread messages by loading each row into a ChartModel and keeping only
     * the unread ones, then returning the list size. An empty or null userId counts messages with
     * no creator.
     */
    public int getUnReadMsg(String userId) {

        Cursor cursor = getWritableDatabase().rawQuery(TextUtils.isEmpty(userId) ?
                        "select * from " + CHART_TABLE_NAME + " where CREATEUSERID IS NULL ORDER BY DATE DESC "

                        :
                        "select * from " + CHART_TABLE_NAME + " where CREATEUSERID=? ORDER BY DATE DESC "
                , TextUtils.isEmpty(userId) ? null : new String[]{userId});
        List<ChartModel> models = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String createUserId = cursor.getString(cursor.getColumnIndex("CREATEUSERID"));
            String talkingUserId = cursor.getString(cursor.getColumnIndex("TALKINGUSERID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
            String chartId = cursor.getString(cursor.getColumnIndex("CHARTID"));
            int hasRead = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));

            ChartModel chartModel = new ChartModel();
            chartModel.id = id;

            chartModel.chartId = chartId;
            chartModel.date = date;
            chartModel.action = action;
            chartModel.content = content;
            chartModel.hasRead = hasRead;
            chartModel.talkingUserId = talkingUserId;
            chartModel.createUserId = createUserId;

            // ACTION is treated as the read flag: 0 counts as unread, and any other value as read.
            if (chartModel.hasRead == 0) {

                models.add(chartModel);
            }
        }
        cursor.close();

        return models.size();
    }

    /**
     * Follows the same -1 convention as insertNote: -1 leaves ID to AUTOINCREMENT, and any other
     * id is inserted as given.
     */
    public long insertDayModel(DayModel dayModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (dayModel.id != -1) {

            values.put("ID", dayModel.id);
        }
        values.put("VOLUME", dayModel.volume);
        values.put("DATE", dayModel.date);
        values.put("USERID", dayModel.userId);
        values.put("ACTION", dayModel.action);
        values.put("COUNT", dayModel.count);

        return db.insert(EVERYDAY_TABLE_NAME, null, values);
    }

    /**
     * Returns today's day row for the owner, creating one when none exists, so the caller always
     * gets a model with a database id. Today is the device's current date formatted as yyyy-MM-dd.
     * The LIKE pattern has no wildcard, so only a DATE whose whole text equals that day matches.
     */
    public DayModel getTodayModel(String userId) {

        SQLiteDatabase db = getWritableDatabase();
        Date today = new Date();
        Cursor cursor = db.rawQuery(TextUtils.isEmpty(userId) ? "select * from " + EVERYDAY_TABLE_NAME + " where DATE like '" + DateUtil.date2Str(today, "yyyy-MM-dd") + "' AND USERID IS NULL"
                :"select * from " + EVERYDAY_TABLE_NAME + " where DATE like '" + DateUtil.date2Str(today, "yyyy-MM-dd") + "' AND USERID=?"
                , TextUtils.isEmpty(userId) ? null : new String[]{userId});

        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String volume = cursor.getString(cursor.getColumnIndex("VOLUME"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            String count = cursor.getString(cursor.getColumnIndex("COUNT"));

            DayModel tmp = new DayModel();
            tmp.id = id;

            tmp.volume = volume;
            tmp.date = date;
            tmp.action = action;
            // The owner comes from the argument, not from the row.
            tmp.userId = userId;
            tmp.count = count;
            tmp.adjust();
            cursor.close();
            return tmp;
        }

        cursor.close();

        // When nothing matched, a DayModel with its constructor defaults is inserted. userId is
        // assigned to the returned object only after the insert.
        DayModel dayModel = new DayModel();
        long id = insertDayModel(dayModel);
        dayModel.id = (int) id;
        dayModel.userId = userId;

        return dayModel;
    }

    /**
     * Returns the owner's day rows with the newest date first, each passed through adjust(). An
     * empty or null userId selects rows with no owner.
     */
    public List<DayModel> getAllDayModel(String userId) {

        Cursor cursor = getWritableDatabase().rawQuery(TextUtils.isEmpty(userId) ?
                        "select * from " +
                                EVERYDAY_TABLE_NAME + " where USERID IS NULL ORDER BY DATE DESC "

                        : "select * from " +
                        EVERYDAY_TABLE_NAME + " where USERID=? ORDER BY DATE DESC "
                , TextUtils.isEmpty(userId) ? null : new String[]{userId});
        List<DayModel> models = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String volume = cursor.getString(cursor.getColumnIndex("VOLUME"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String localUserId = cursor.getString(cursor.getColumnIndex("USERID"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            String count = cursor.getString(cursor.getColumnIndex("COUNT"));

            DayModel tmp = new DayModel();
            tmp.id = id;

            tmp.volume = volume;
            tmp.date = date;
            tmp.action = action;
            tmp.userId = localUserId;
            tmp.count = count;
            tmp.adjust();
            models.add(tmp);
        }

        cursor.close();

        return models;
    }

    /**
     * Looks up the owner's row for one day by exact DATE match on the yyyy-MM-dd text of date, or
     * returns null. signDataToUser uses a null result to know that moving an ownerless row will
     * not give the user a second row for that day.
     */
    public DayModel getDayModelByDate(String userId, Date date) {

        Cursor cursor = getWritableDatabase().rawQuery(TextUtils.isEmpty(userId) ?

                        "select * from " + EVERYDAY_TABLE_NAME + " where DATE = '" + DateUtil.date2Str(date, "yyyy-MM-dd") + "' AND USERID IS NULL"
                        : "select * from " + EVERYDAY_TABLE_NAME + " where DATE = '" + DateUtil.date2Str(date, "yyyy-MM-dd") + "' AND USERID=?"
                , TextUtils.isEmpty(userId) ? null : new String[]{userId});

        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String volume = cursor.getString(cursor.getColumnIndex("VOLUME"));
            String dataStr = cursor.getString(cursor.getColumnIndex("DATE"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            String count = cursor.getString(cursor.getColumnIndex("COUNT"));
            DayModel tmp = new DayModel();
            tmp.id = id;

            tmp.volume = volume;
            tmp.action = action;
            tmp.userId = userId;
            tmp.date = dataStr;
            tmp.count = count;
            tmp.adjust();
            cursor.close();
            return tmp;
        }

        cursor.close();

        return null;
    }

    /**
     * Writes every day field, USERID included, to the row with dayModel.id. Returns the number of
     * rows changed, 0 for an unknown id.
     */
    public int updateDayModel(DayModel dayModel) {

        SQLiteDatabase db = mInstance.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("ID", dayModel.id);
        values.put("VOLUME", dayModel.volume);
        values.put("DATE", dayModel.date);
        values.put("ACTION", dayModel.action);
        values.put("USERID", dayModel.userId);
        values.put("COUNT", dayModel.count);

        return db.update(EVERYDAY_TABLE_NAME, values, "ID=?", new String[]{"" + dayModel.id});
    }


    //Get DayModel By Date between start and end
    public List<DayModel> getDayModelByStartAndEnd(String userId, Date start, Date end) {

        // Both ends are inclusive and compared as text. That gives date order because zero-padded
        // yyyy-MM-dd text sorts the same way the dates do. Only ID, VOLUME and DATE are filled in,
        // adjust() is not called, and rows come back in no set order.
        SQLiteDatabase db = getWritableDatabase();

        String selectSql = "";
        String[] selectArgs = null;
        if(TextUtils.isEmpty(userId)){

            selectSql ="select * from " + EVERYDAY_TABLE_NAME + " where DATE >= '" + DateUtil.date2Str(start, "yyyy-MM-dd") + "' and  "
                    + "DATE <= '" + DateUtil.date2Str(end, "yyyy-MM-dd") + "' AND USERID IS NULL ";
        }else {

            selectSql ="select * from " + EVERYDAY_TABLE_NAME + " where DATE >= '" + DateUtil.date2Str(start, "yyyy-MM-dd") + "' and  "
                    + "DATE <= '" + DateUtil.date2Str(end, "yyyy-MM-dd") + "' AND USERID=?";
            selectArgs = new String[]{userId};
        }

        // The built SQL goes to standard output, which on Android appears in logcat.
        System.out.println("getDayModelByStartAndEnd : "+selectSql);
        Cursor cursor = db.rawQuery(selectSql
                , selectArgs);
        List<DayModel> models = new ArrayList<>();
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String volume = cursor.getString(cursor.getColumnIndex("VOLUME"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));

            DayModel tmp = new DayModel();
            tmp.id = id;

            tmp.volume = volume;
            tmp.date = date;

            models.add(tmp);

        }

        cursor.close();

        return models;
    }

    /**
     * Called by SQLiteOpenHelper, inside one transaction, when the file's version is below 9. Each
     * branch runs every step from oldVersion up to 8→9 in order, because each step relies on the
     * columns the earlier ones added. For example, a version-5 file runs 5→6, 6→7, 7→8 and 8→9. An
     * oldVersion outside 1 to 8 runs nothing, and a new version needs its step appended to every
     * branch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtils.d("onUpgrade : oldVersion  = " + oldVersion + ",newViersion = " + newVersion);

        if (oldVersion == 1) {

            update1To2(db);
            update2To3(db);
            update3To4(db);
            update4To5(db);
            update5To6(db);
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 2) {
            LogUtils.d("database update 2->3");
            update2To3(db);
            update3To4(db);
            update4To5(db);
            update5To6(db);
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 3) {
            LogUtils.d("database update 3->4");
            update3To4(db);
            update4To5(db);
            update5To6(db);
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 4) {
            LogUtils.d("database update 4->5");
            update4To5(db);
            update5To6(db);
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 5) {
            LogUtils.d("database update 5->6");
            update5To6(db);
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 6) {
            LogUtils.d("database update 6->7");
            update6To7(db);
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 7) {

            LogUtils.d("database update 7->8");
            update7To8(db);
            update8To9(db);
        } else if (oldVersion == 8) {

            LogUtils.d("database update 8->9");
            update8To9(db);
        }

    }

    /**
     * Drops the old info table and recreates it with the version-2 columns, so any stored profile
     * is lost at this step. Also adds USERID to history, creates the note table, and gives
     * every_day_table ACTION (1 for existing rows) and USERID.
     */
    private void update1To2(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + HISTORY_TABLE_NAME + " ADD USERID varchar(64)");
        db.execSQL("DROP TABLE " + INFO_TABLE_NAME);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INFO_TABLE_NAME + " (" +
                "ID INTEGER primary key AUTOINCREMENT, " +
                "NAME varchar(64), " +
                "SEX INTEGER, " +
                "HEIGHT INTEGER, " +
                "TARGET INTEGER, " +
                "WAKEUPTIME varchar(64), " +
                "RESTTIME varchar(64), " +
                "WEIGHT INTEGER, " +
                "HEADIMG varchar(256), " +
                "BIRTHDAY varchar(32), " +
                "MOBILE varchar(32), " +
                "ADDRESS varchar(256), " +
                "USERID varchar(256) ," +
                "CHANNEL varchar(32) ," +
                "NICKNAME varchar(64), " +
                " TIPS varchar(128), " +
                " CAREER varchar(32), " +
                " LOGINTYPE INTEGER)");
        String createNoteTable = "CREATE TABLE IF NOT EXISTS " + NOTE_TABLE_NAME + " (ID INTEGER primary key AUTOINCREMENT, " +
                "TEXT varchar(64), " +
                "DATE varchar(64), " +
                "USERID varchar(64), " +
                "ACTION INTEGER, " +
                "MOOD INTEGER, " +
                "TEMPLATE INTEGER, " +
                "WEATHER INTEGER)";
        db.execSQL(createNoteTable);

        db.execSQL("ALTER TABLE " + EVERYDAY_TABLE_NAME + " ADD ACTION INTEGER DEFAULT 1 ");
        db.execSQL("ALTER TABLE " + EVERYDAY_TABLE_NAME + " ADD USERID varchar(64)");

    }


    /**
     * Adds three DECIMAL columns to the info table. The existing row holds NULL in them, which
     * getFloat reads as 0.
     */
    private void update2To3(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD ADREWARD DECIMAL");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD TOTAL_MOUNT DECIMAL");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD BALANCE DECIMAL");
    }

    /**
     * Adds COUNT to every_day_table, then schedules the data pass that fills in day rows from
     * history.
     */
    private void update3To4(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + EVERYDAY_TABLE_NAME + " ADD COUNT varchar(64)");

        // The pass is posted instead of run here: a posted message runs only after the thread
        // returns to its looper, which is after onUpgrade has finished. The pass then opens the
        // database itself through getWritableDatabase. new Handler() binds to the calling thread's
        // Looper, so the upgrade must be started on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updteDataFrom3To4();
            }
        }, 100);
    }

    /**
     * Adds PLAN_INDEX. The existing profile row reads it as 0 until updateUserInfo writes a value.
     */
    private void update4To5(SQLiteDatabase db) {


        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD PLAN_INDEX INTEGER");
    }

    /**
     * Adds five INTEGER columns to the info table. They stay NULL, read as 0, for the existing row
     * until updateUserInfo writes them.
     */
    private void update5To6(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD IS_VIP INTEGER");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD EXP_VALUE INTEGER");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD EXP_LEVEL INTEGER");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD CONTINUE_SIGN INTEGER");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD TOTAL_SIGN INTEGER");

    }

    /**
     * Adds REMIND_TEXT to the info table. insertUserInfo and updateUserInfo then write remindText
     * there, and getUserInfo reads it back with getString.
     */
    private void update6To7(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD REMIND_TEXT INTEGER");

    }

    /**
     * DEFAULT 90 and DEFAULT 1 fill the new columns of the existing profile row, the same values
     * addDefaultUser gives new installs. The static flag in Constants records, for the current
     * process, that this step ran.
     */
    private void update7To8(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD REMIND_SPER INTEGER DEFAULT 90");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD CONTINUE_REMIND INTEGER DEFAULT 1");

        Constants.b_update_to_8 = true;
    }

    /**
     * Creates the chat table, adds four chat columns to the info table, then fills empty profile
     * and chat head images and the chat name for the existing profile. It reads and writes only
     * through the db argument, because the helper cannot reopen its own database while onUpgrade
     * is running.
     */
    private void update8To9(SQLiteDatabase db) {

        String createChatTalbe = "CREATE TABLE IF NOT EXISTS " + CHART_TABLE_NAME + " (ID INTEGER primary key AUTOINCREMENT, " +
                "CHARTID varchar(64), " +
                "CREATEUSERID varchar(64), " +
                "TALKINGUSERID varchar(64), " +
                "CONTENT varchar(64), " +
                "ACTION INTEGER, " +
                "DATE varchar(64))";
        db.execSQL(createChatTalbe);

        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD CHAT_NAME varchar(64) ");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD CHAT_HEADIMG varchar(255)");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD CHAT_RELATION varchar(64) ");
        db.execSQL("ALTER TABLE " + INFO_TABLE_NAME + " ADD SHOW_ID INTEGER ");

        InfoModel infoModel = getUserInfo(db);
        if(infoModel != null && TextUtils.isEmpty(infoModel.getHeadImg())){

            // For the profile image, sex 0 gets the man image and any other value the woman image.
            // The chat image test below uses sex 1 instead.
            if(infoModel.getSex() == 0){

                infoModel.headImg = "headImage/man_default.png";
            }else {

                infoModel.headImg = "headImage/woman_default.png";
            }
            updateUserInfo(db, infoModel);
        }
        if(infoModel != null && TextUtils.isEmpty(infoModel.getChartHeadImg())){

            if(infoModel.getSex() == 1){

                infoModel.chartHeadImg = "headImage/default_chat_woman.png";
            }else {

                infoModel.chartHeadImg = "headImage/default_chat_man.png";
            }
            // The chat name comes from resources of the Context kept in mContext, since onUpgrade
            // receives no Context.
            infoModel.chartName = mContext.getResources().getString(R.string.default_chat_name);
            infoModel.chartRelation = "";
            updateUserInfo(db, infoModel);
        }
        // Writes the same CHAT_NUM value as addDefaultUser, so upgraded and fresh installs start
        // with the same count.
        DataShare.putValue("CHAT_NUM", 1);
    }

    /**
     * Runs after the 3→4 schema step. For each day row of the current user it calls adjust(), then
     * offers every history row to updateCountFrom3To4, and sets action to 1 if any call returned
     * true. Every day row is written back with updateDayModel, changed or not. The work grows as
     * days times history rows.
     */
    public void updteDataFrom3To4() {

        try {

            // Any exception thrown in the pass stops it silently, and day rows not yet written
            // keep their stored values.
            InfoModel info = InfoModel.getUser(mContext);
            List<HistoryModel> models = getAllHistory(info.getUserId());
            List<DayModel> dayModels = getAllDayModel(info.getUserId());
            for (DayModel dayModel : dayModels) {

                dayModel.adjust();
                boolean modify = false;
                for (HistoryModel historyModel : models) {

                    boolean inSameDay = dayModel.updateCountFrom3To4(historyModel);
                    if (inSameDay) {

                        modify = true;
                    }
                }
                if (modify) {

                    dayModel.action = 1;
                    LogUtils.d("database update 3->4 result : " + dayModel.toString());
                }
                updateDayModel(dayModel);
            }
        } catch (Exception e) {

        }
    }

}
