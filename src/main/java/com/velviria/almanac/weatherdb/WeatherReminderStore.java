/*
 * Stores weather notifications in the weather_data table and returns the newest one still inside
 * its time window. insert stamps each row with a six-hour window starting now. queryLatest loads
 * every row through queryAll and readEntry, and deletes rows outside their window as it filters.
 * The database opens writable in the constructor and stays open until close; no other method may
 * be called after close.
 */
package com.velviria.almanac.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviria.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import oms.mmc.util.DebugConfig;

/**
 * 数据库操作帮助类
 */
public class WeatherReminderStore {
    private SQLiteDatabase mDatabase;
    private WeatherDbHelper mDbHelper;

    public WeatherReminderStore(Context context) {
        mDbHelper = new WeatherDbHelper(context);
        mDatabase = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper = null;
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * 保存到数据库
     */
    public void insert(String title, String content, String actionContent) {
        ContentValues values = buildValues(title, content, actionContent);
        if (values != null && values.size() > 0) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The id is only
            // logged, and only in debug builds.
            long id = mDatabase.insert("weather_data", null, values);
            if (DebugConfig.DEBUG) {
                Logger.log("DesktopNotify", id + "");
            }
        }
    }

    private ContentValues buildValues(final String title, final String content, final String actionContent) {
        // Capacity 5 matches the five columns written; _id is left to AUTOINCREMENT.
        ContentValues values = new ContentValues(5);

        Calendar calendar = Calendar.getInstance();
        long beginTime = calendar.getTimeInMillis();
        values.put("begin_time", beginTime);

        // 有效期 6 小时
        calendar.add(Calendar.HOUR_OF_DAY, 6);
        long endTime = calendar.getTimeInMillis();
        values.put("end_time", endTime);

        values.put("actioncontent", actionContent);

        values.put("title", title);
        values.put("contentext", content);

        return values;
    }

    /**
     * 获取最近一条有效的天气通知记录
     */
    public WeatherEntry queryLatest() {
        List<WeatherEntry> list = queryAll();
        if (list.size() > 0) {
            ListIterator<WeatherEntry> iterator = list.listIterator();
            while (iterator.hasNext()) {
                WeatherEntry entry = iterator.next();
                // isStillValid deletes expired rows as a side effect, so this loop both filters
                // the list and cleans the table.
                boolean isValid = isStillValid(entry);
                if (!isValid) {
                    iterator.remove();
                }
            }
        }
        // Returns the last remaining row in the order the query yielded them. Returns null when
        // the table is empty or every row expired.
        return list.size() > 0 ? list.get(list.size() - 1) : null;
    }

    /**
     * 判断是否还在有效范围之内，过期则删除
     */
    private boolean isStillValid(WeatherEntry entry) {
        boolean rel = false;
        long beginTime = entry.beginTime;
        long endTime = entry.endTime;
        long id = entry.id;
        long currTime = new Date().getTime();
        // Both ends are inclusive. A row whose begin time lies after the current clock also counts
        // as invalid and is deleted.
        if (currTime >= beginTime && currTime <= endTime) {
            rel = true;
        } else {
            delete(id);
        }
        return rel;
    }

    public List<WeatherEntry> queryAll() {
        final String sql = "SELECT * FROM weather_data";
        List<WeatherEntry> list = new ArrayList<WeatherEntry>();
        Cursor cursor = mDatabase.rawQuery(sql, null);
        // readEntry never returns null for a non-null cursor, so every row is added.
        while (cursor.moveToNext()) {
            WeatherEntry entry = readEntry(cursor);
            if (entry != null) {
                list.add(entry);
            }
        }
        cursor.close();
        return list;
    }

    private void deleteRow(long id) {
        String deleteWhere = "_id=?";
        String idString = String.valueOf(id);
        String args = idString;
        String[] deleteWhereArgs = {args};
        mDatabase.delete("weather_data", deleteWhere, deleteWhereArgs);
    }

    /**
     * 删除数据
     */
    public synchronized void delete(long id) {
        deleteRow(id);
    }

    public WeatherEntry readEntry(Cursor cursor) {
        WeatherEntry entry = null;
        if (cursor != null) {
            entry = new WeatherEntry();
            // Columns are read by position. This matches SELECT * only while the table keeps its
            // created order: _id, begin_time, end_time, actioncontent, title, contentext.
            entry.id = cursor.getLong(0);
            entry.beginTime = cursor.getLong(1);
            entry.endTime = cursor.getLong(2);
            entry.data = cursor.getString(3);
            entry.title = cursor.getString(4);
            entry.content = cursor.getString(5);
        }
        return entry;
    }
}
