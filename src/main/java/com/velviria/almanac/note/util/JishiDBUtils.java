/*
 * Wraps one SQLiteOpenHelper in a per-application singleton. Writes go through insert, save,
 * saveAll, update and delete, each ending in notifyListeners. Reads go through query, which maps
 * columns onto a JishiMap in COLUMNS order, while toValues maps them back. c_id is UNIQUE, so save
 * and saveAll replace a row with the same c_id where insert reports false. Listeners run on the
 * thread that made the change, and the copy-on-write list lets them add or remove listeners inside
 * onReload.
 */
package com.velviria.almanac.note.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The note store: one SQLite table of JishiMap rows (memos, schedules, birthdays), keyed by c_id.
 * All times are in seconds. Every change tells the DataReloadListeners.
 */
public class JishiDBUtils {

    private static final String TABLE = "jishi";
    /**
     * The cursor in query reads columns by index in this order, so adding a column means changing
     * this array, the CREATE TABLE and both mapping methods together; _id is left out. TIMED below
     * matches stored NoteType ordinals, so reordering that enum changes which stored rows it
     * finds.
     */
    private static final String[] COLUMNS = {"c_id", "c_title", "c_text", "c_c_time", "c_type", "c_s_time",
            "c_e_time", "c_a_time", "c_a_time_last", "c_a_type", "c_r_type", "c_r_tm_type", "c_status", "c_is_a_day",
            "c_type_name"};
    /** Schedules and birthdays, the notes with a time. */
    private static final String TIMED = "c_type IN (" + CommonData.YueLiEnum.NoteType.RICHENG.ordinal() + ","
            + CommonData.YueLiEnum.NoteType.BIRTH.ordinal() + ")";

    private static JishiDBUtils instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final List<DataReloadListener> listeners = new CopyOnWriteArrayList<>();

    private JishiDBUtils(Context context) {
        this.context = context;
        // The table is made on the first getWritableDatabase or getReadableDatabase call, not
        // here; rows are found by c_id, never by the _id key.
        helper = new SQLiteOpenHelper(context, "alc_jishi.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, c_id TEXT UNIQUE,"
                        + " c_title TEXT, c_text TEXT, c_c_time INTEGER, c_type INTEGER, c_s_time INTEGER,"
                        + " c_e_time INTEGER, c_a_time INTEGER, c_a_time_last INTEGER, c_a_type INTEGER,"
                        + " c_r_type INTEGER, c_r_tm_type INTEGER, c_status INTEGER, c_is_a_day INTEGER,"
                        + " c_type_name TEXT)");
            }

            // At version 1 this never runs; raising the version passes through it and leaves the
            // table as it is.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized JishiDBUtils getInstance(Context context) {
        // one store per application (a new one only where a new application runs, as in tests)
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Holding the application context, not the caller's, keeps a passed-in Activity from
            // being held by the singleton.
            instance = new JishiDBUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** A new memo holding text, made now (its alert time is its making time). */
    public static JishiMap fromContent(String content) {
        // Milliseconds to seconds by integer division, e.g. 5_123 ms gives 5 s.
        long now = System.currentTimeMillis() / 1000L;
        JishiMap map = new JishiMap();
        map.setCId(UUID.randomUUID().toString());
        map.setTitle("");
        map.setContent(content);
        // The JISHI type keeps memos out of the TIMED queries.
        map.setType(CommonData.YueLiEnum.NoteType.JISHI.ordinal());
        map.setCreateTime(now);
        map.setStartTime(now);
        map.setAlertTime(now);
        map.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
        return map;
    }

    /** Adds a new row; false when the store refuses it (a c_id it holds already). */
    public boolean insert(JishiMap map) {
        if (map.getCId() == null) {
            // c_id must hold a value for the UNIQUE lookups; the map passed in is changed, so the
            // caller sees the new id.
            map.setCId(UUID.randomUUID().toString());
        }
        // insert returns -1 on a constraint failure such as a duplicate c_id; the listeners are
        // told either way.
        boolean done = helper.getWritableDatabase().insert(TABLE, null, toValues(map)) != -1;
        notifyListeners();
        return done;
    }

    /** Adds the note, or replaces the row with its c_id. */
    public void save(JishiMap map) {
        if (map.getCId() == null) {
            map.setCId(UUID.randomUUID().toString());
        }
        // SQLite's REPLACE deletes the old row and inserts a new one, so the row gets a new _id.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(map), SQLiteDatabase.CONFLICT_REPLACE);
        notifyListeners();
    }

    public void saveAll(List<JishiMap> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction: every row or none is written. An exception skips
        // setTransactionSuccessful, endTransaction rolls back, and notifyListeners isn't reached;
        // on success listeners hear once, not once per row.
        db.beginTransaction();
        try {
            for (JishiMap map : list) {
                if (map.getCId() == null) {
                    map.setCId(UUID.randomUUID().toString());
                }
                db.insertWithOnConflict(TABLE, null, toValues(map), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyListeners();
    }

    public void update(JishiMap map) {
        // A c_id not in the table changes nothing, yet the listeners are still told.
        helper.getWritableDatabase().update(TABLE, toValues(map), "c_id = ?", new String[]{map.getCId()});
        notifyListeners();
    }

    public void delete(String cid) {
        helper.getWritableDatabase().delete(TABLE, "c_id = ?", new String[]{cid});
        notifyListeners();
    }

    public void deleteById(String cid) {
        delete(cid);
    }

    /** The schedules and birthdays still to come, by alert time. */
    public List<JishiMap> queryAll() {
        return query(TIMED + " AND c_status = ?",
                new String[]{String.valueOf(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal())}, "c_a_time ASC");
    }

    /** The schedules and birthdays that are done, the latest first. */
    public List<JishiMap> queryRecords() {
        return query(TIMED + " AND c_status = ?",
                new String[]{String.valueOf(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal())}, "c_s_time DESC");
    }

    /** The notes of one type (NoteType ordinal), the newest first. */
    public List<JishiMap> queryByType(int type) {
        return query("c_type = ?", new String[]{String.valueOf(type)}, "c_c_time DESC");
    }

    /** The notes whose alert time lies from start to end, both in seconds and included. */
    public List<JishiMap> queryNotes(int start, int end) {
        return query("c_a_time BETWEEN ? AND ?", new String[]{String.valueOf(start), String.valueOf(end)},
                "c_a_time ASC");
    }

    /** The notes whose alert falls on the day holding time (seconds). */
    public List<JishiMap> queryNotesByTime(long time) {
        return query("c_a_time BETWEEN ? AND ?", new String[]{String.valueOf(DateUtils.getDayStart(time)),
                String.valueOf(DateUtils.getDayEnd(time))}, "c_a_time ASC");
    }

    public JishiMap queryById(String cid) {
        // c_id is UNIQUE, so at most one row comes back; null when none does.
        List<JishiMap> list = query("c_id = ?", new String[]{cid}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The type names given to notes. */
    public HashSet<String> queryAllTags() {
        HashSet<String> tags = new HashSet<>();
        // The HashSet folds repeated names into one and keeps no order; null and empty names are
        // left out.
        for (JishiMap map : query("c_type_name IS NOT NULL AND c_type_name != ''", null, null)) {
            tags.add(map.getTypeName());
        }
        return tags;
    }

    /** A note's text as the store keeps it: without outer blanks. */
    public String formatText(String text) {
        // Example: "  buy milk \n" gives "buy milk".
        return text == null ? "" : text.trim();
    }

    public void addListener(DataReloadListener listener) {
        // Uses equals, so adding a listener twice still gives one onReload per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataReloadListener listener) {
        listeners.remove(listener);
    }

    /** Opens the store (making it on the first run) and has the listeners load the notes again. */
    public void refresh() {
        // Called for its side effect only: opening runs onCreate on the first run.
        helper.getWritableDatabase();
        notifyListeners();
    }

    private void notifyListeners() {
        for (DataReloadListener listener : listeners) {
            listener.onReload();
        }
    }

    private List<JishiMap> query(String selection, String[] args, String orderBy) {
        List<JishiMap> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, orderBy);
        try {
            // Column indexes follow COLUMNS; an empty result gives an empty list, never null.
            while (cursor.moveToNext()) {
                JishiMap map = new JishiMap();
                map.setCId(cursor.getString(0));
                map.setTitle(cursor.getString(1));
                map.setContent(cursor.getString(2));
                map.setCreateTime(cursor.getLong(3));
                map.setType(cursor.getInt(4));
                map.setStartTime(cursor.getLong(5));
                map.setEndTime(cursor.getLong(6));
                map.setAlertTime(cursor.getLong(7));
                map.setLastAlertTime(cursor.getLong(8));
                map.setAlertType(cursor.getInt(9));
                map.setRepeatType(cursor.getInt(10));
                map.setTimeType(cursor.getInt(11));
                map.setStatus(cursor.getInt(12));
                // Stored as 1 or 0 by toValues; any other number reads as false.
                map.setIsADay(cursor.getInt(13) == 1);
                map.setTypeName(cursor.getString(14));
                list.add(map);
            }
        } finally {
            // Closed in finally so a mapping error doesn't leak the cursor.
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(JishiMap map) {
        ContentValues values = new ContentValues();
        // c_id is written too, so update rewrites it with the same value it matched on.
        values.put("c_id", map.getCId());
        values.put("c_title", map.getTitle());
        values.put("c_text", map.getContent());
        values.put("c_c_time", map.getCreateTime());
        values.put("c_type", map.getType());
        values.put("c_s_time", map.getStartTime());
        values.put("c_e_time", map.getEndTime());
        values.put("c_a_time", map.getAlertTime());
        values.put("c_a_time_last", map.getLastAlertTime());
        values.put("c_a_type", map.getAlertType());
        values.put("c_r_type", map.getRepeatType());
        values.put("c_r_tm_type", map.getTimeType());
        values.put("c_status", map.getStatus());
        values.put("c_is_a_day", map.getIsADay() ? 1 : 0);
        values.put("c_type_name", map.getTypeName());
        return values;
    }
}
