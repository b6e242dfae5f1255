/*
 * Keeps note reminders in the SQLite table delay_task so they can be replayed when they fall due.
 * save copies an intent's serializable extras into a Java-serialized HashMap blob, which it stores
 * with the note's id and due time. queryDueTasks rebuilds a fresh Intent from each blob whose time
 * has passed, and delete drops a note's row by the same id. All three methods share one helper,
 * made on first use from the application context.
 */
package com.velviria.almanac.db.jishi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.velviria.almanac.module.db.jishi.JishiMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Note reminders put off for later: one row per note (its c_id in "ext_data_1"), with the extras
 * of its reminder and the time it is due ("delay_time" in ms; without it, at once).
 */
public class DelayTaskDb {

    public static final String EXTRA_DELAY_TIME = "delay_time";

    /**
     * Made once, inside the synchronized db method, and kept for the life of the process.
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "alc_delay_task.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE delay_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id TEXT, due INTEGER, extras BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so two first calls cannot make two helpers; the application context keeps the
     * helper from holding on to an activity.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    private static String noteId(Intent intent) {
        Serializable note = intent.getSerializableExtra("ext_data_1");
        // Without a JishiMap in ext_data_1 the id is null, and then save and delete do nothing.
        return note instanceof JishiMap ? ((JishiMap) note).getCId() : null;
    }

    /** Keeps the reminder (replacing an earlier one of the same note) until it is due. */
    public static void save(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String id = noteId(intent);
        if (extras == null || id == null) {
            return;
        }
        HashMap<String, Serializable> values = new HashMap<String, Serializable>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Extras that are not Serializable are dropped here, so they are missing from the
            // intent queryDueTasks rebuilds.
            if (value instanceof Serializable) {
                values.put(key, (Serializable) value);
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(values);
            out.close();
            ContentValues row = new ContentValues();
            row.put("note_id", id);
            // Without delay_time the due time is now, so the next queryDueTasks returns the
            // reminder.
            row.put("due", intent.getLongExtra(EXTRA_DELAY_TIME, System.currentTimeMillis()));
            row.put("extras", bytes.toByteArray());
            SQLiteDatabase db = db(context);
            // Deleting before inserting keeps at most one row per note id.
            db.delete("delay_task", "note_id = ?", new String[]{id});
            db.insert("delay_task", null, row);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(Context context, Intent intent) {
        String id = noteId(intent);
        if (id != null) {
            db(context).delete("delay_task", "note_id = ?", new String[]{id});
        }
    }

    /** The reminders whose time has come, as the intents they were saved from. */
    @SuppressWarnings("unchecked")
    public static List<Intent> queryDueTasks(Context context) {
        List<Intent> due = new ArrayList<Intent>();
        // Only rows due at or before the current time are read, earliest first.
        Cursor cursor = db(context).query("delay_task", new String[]{"extras"}, "due <= ?",
                new String[]{String.valueOf(System.currentTimeMillis())}, null, null, "due ASC");
        try {
            while (cursor.moveToNext()) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                    Map<String, Serializable> values = (Map<String, Serializable>) in.readObject();
                    // The rebuilt intent carries only the saved extras, delay_time among them when
                    // it was set, with no action, component or flags.
                    Intent intent = new Intent();
                    for (Map.Entry<String, Serializable> entry : values.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                    due.add(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return due;
    }
}
