/*
 * A single SQLite helper per process for zeri.db, opened lazily on the application context.
 * zeri_record keeps the search history: clearing only sets the deleted flag, and queryAll reads
 * back the rows whose flag is 0. zeri_collect keeps favourite days, and a UNIQUE constraint on
 * matter, good-or-bad flag and day lets insertCollect spot an existing favourite through
 * CONFLICT_IGNORE. Booleans are stored as integers 0 and 1 and read back by comparing with 0.
 */
package com.velviria.almanac.db.zeri;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviria.almanac.db.zeri.entity.ZeriCollect;
import com.velviria.almanac.db.zeri.entity.ZeriRecord;

import java.util.ArrayList;
import java.util.List;

/** The zeri database (zeri.db): the search history and the favourite days. */
public class ZeriDbHelper extends SQLiteOpenHelper {

    private static ZeriDbHelper instance;

    /**
     * Synchronized so that only one instance is ever made; it holds the application context rather
     * than the caller's.
     */
    public static synchronized ZeriDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ZeriDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ZeriDbHelper(Context context) {
        super(context, "zeri.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // male_birthday and female_birthday are the only nullable columns of zeri_record, matching
        // the boxed fields of ZeriRecord.
        db.execSQL("CREATE TABLE zeri_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER NOT NULL,"
                + " is_yi INTEGER NOT NULL, start_time INTEGER NOT NULL, end_time INTEGER NOT NULL,"
                + " male_birthday INTEGER, female_birthday INTEGER, name TEXT NOT NULL, type_id INTEGER NOT NULL,"
                + " is_double INTEGER NOT NULL)");
        // The UNIQUE clause is what makes a second save of the same matter, flag and day a
        // conflict.
        db.execSQL("CREATE TABLE zeri_collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " is_yi INTEGER NOT NULL, time INTEGER NOT NULL, UNIQUE (name, is_yi, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a search and gives it its id. */
    public void insert(ZeriRecord record) {
        ContentValues values = new ContentValues();
        // Boolean.TRUE.equals turns a null flag into false, so the NOT NULL column never gets
        // null.
        values.put("deleted", Boolean.TRUE.equals(record.getDeleted()));
        values.put("is_yi", record.getIsYi());
        values.put("start_time", record.getStartTime());
        values.put("end_time", record.getEndTime());
        // A null birthday is stored as SQL NULL.
        values.put("male_birthday", record.getMaleBirthday());
        values.put("female_birthday", record.getFemaleBirthday());
        values.put("name", record.getName());
        values.put("type_id", record.getTypeId());
        values.put("is_double", record.getIsDouble());
        // SQLiteDatabase.insert returns -1 when the row is not written, and that value is then set
        // as the id.
        record.setId(getWritableDatabase().insert("zeri_record", null, values));
    }

    /** The searches not cleared, oldest first. */
    public List<ZeriRecord> queryAll() {
        List<ZeriRecord> records = new ArrayList<>();
        // The flag is stored as 0 or 1, so "0" selects the rows not cleared; ordering by the
        // AUTOINCREMENT _id gives insertion order.
        Cursor cursor = getReadableDatabase().query("zeri_record", null, "deleted = ?", new String[]{"0"},
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ZeriRecord record = new ZeriRecord();
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                record.setDeleted(Boolean.FALSE);
                record.setIsYi(cursor.getInt(cursor.getColumnIndexOrThrow("is_yi")) != 0);
                record.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("start_time")));
                record.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("end_time")));
                // SQLite's cursor reads a NULL column as 0, so a birthday saved as null comes back
                // as 0.
                record.setMaleBirthday(cursor.getLong(cursor.getColumnIndexOrThrow("male_birthday")));
                record.setFemaleBirthday(cursor.getLong(cursor.getColumnIndexOrThrow("female_birthday")));
                record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                record.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("type_id")));
                record.setIsDouble(cursor.getInt(cursor.getColumnIndexOrThrow("is_double")) != 0);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Marks every search deleted, so the history shows none. */
    public void clearRecords() {
        ContentValues values = new ContentValues();
        values.put("deleted", true);
        // A null where clause updates every row, already deleted ones included; no row is ever
        // removed from the table.
        getWritableDatabase().update("zeri_record", values, null, null);
    }

    /** Keeps a day as a favourite of the matter; false when it is one already. */
    public boolean insertCollect(String name, boolean isYi, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("is_yi", isYi);
        values.put("time", time);
        // A duplicate makes insertWithOnConflict return -1 and leave the stored row as it was,
        // which gives false.
        return getWritableDatabase().insertWithOnConflict("zeri_collect", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** The favourite days, earliest day first. */
    public List<ZeriCollect> queryCollects() {
        List<ZeriCollect> collects = new ArrayList<>();
        // Ordering by _id after time keeps favourites of the same day in the order they were
        // saved.
        Cursor cursor = getReadableDatabase().query("zeri_collect", null, null, null, null, null, "time, _id");
        try {
            while (cursor.moveToNext()) {
                collects.add(new ZeriCollect(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_yi")) != 0,
                        cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
            }
        } finally {
            cursor.close();
        }
        return collects;
    }

    public void deleteCollect(long id) {
        // An id with no row deletes nothing.
        getWritableDatabase().delete("zeri_collect", "_id = ?", new String[]{String.valueOf(id)});
    }
}
