/*
 * Creates and upgrades the SQLite database that stores weather reminders. Both paths run the same
 * numbered migration steps, so a new install and an upgraded one end with the same schema.
 */
package com.velviria.almanac.weatherdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alc_weather_reminder.db";
    private static final int DATABASE_VERSION = 1;

    public WeatherDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database counts as version 0 and replays every step up to 1.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version after oldVersion up to newVersion is applied in order; a move from 1 to 3
        // would run steps 2 and 3.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            applyMigration(db, i);
        }
    }

    private void applyMigration(final SQLiteDatabase db, int version) {
        switch (version) {
            // 第一版第表结构
            case 1:
                // Dropping first starts this step from an empty table.
                // WeatherReminderStore.readEntry reads the columns created below by position.
                String dropSQL = "DROP TABLE IF EXISTS weather_data";
                db.execSQL(dropSQL);

                String createSQL = "CREATE TABLE IF NOT EXISTS weather_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,begin_time INTEGER,end_time INTEGER,actioncontent TEXT,title TEXT,contentext TEXT);";
                db.execSQL(createSQL);
                break;
            default:
                break;
        }
    }
}
