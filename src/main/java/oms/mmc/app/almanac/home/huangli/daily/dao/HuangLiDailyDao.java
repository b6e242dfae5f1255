/*
 * Maps HuangLiDailyBean to the huangli_daily_db SQLite table through greenDAO's AbstractDao
 * contract. createTable defines twelve columns whose order matches the Properties ordinals.
 * bindValues writes a bean into a prepared statement at position ordinal plus 1, and readEntity
 * reads a cursor row starting at a caller-given offset back into a bean. After an insert, greenDAO
 * calls updateKeyAfterInsert so the bean carries its generated row id, which getKey and readKey
 * then expose.
 */
package oms.mmc.app.almanac.home.huangli.daily.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.dao.UserHabitDaoSession;

public class HuangLiDailyDao extends AbstractDao<HuangLiDailyBean, Long> {

    public static final String TABLENAME = "huangli_daily_db";

    /**
     * Property ordinals are the column indices used by createTable, bindValues (ordinal plus 1)
     * and readEntity (offset plus ordinal); changing one means changing all three.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property dailyId = new Property(1, String.class, "dailyId", false, "DAILY_ID");
        public final static Property time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property body = new Property(4, String.class, "body", false, "BODY");
        public final static Property style = new Property(5, Integer.class, "style", false, "STYLE");
        public final static Property type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property praiseNum = new Property(8, Integer.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property isPraise = new Property(9, Integer.class, "isPraise", false, "IS_PRAISE");
        public final static Property isToday = new Property(10, Integer.class, "isToday", false, "IS_TODAY");
        public final static Property img = new Property(11, String.class, "img", false, "IMG");

    }

    /**
     * Takes the UserHabitDaoSession, so this table lives in the same database as the user-habit
     * tables.
     */
    public HuangLiDailyDao(DaoConfig config, UserHabitDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建数据库表
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which lets
        // upgrade code call this repeatedly without failing on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DAILY_ID' TEXT," + // 1: dailyId(ID)
                "'TIME' INTEGER," + // 2: time
                "'TITLE' TEXT," + // 3: title
                "'BODY' TEXT," + // 4: body
                "'STYLE' INTEGER," + // 5: style
                "'TYPE' INTEGER," + // 6: type
                "'AUTHOR' TEXT," + // 7: author
                "'PRAISE_NUM' INTEGER," + // 8: praiseNum
                "'IS_PRAISE' INTEGER," + // 9: isPraise
                "'IS_TODAY' INTEGER," + // 10: isToday
                "'IMG' TEXT);"); // 11; img

    }

    /**
     * 填充预处理statement
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, HuangLiDailyBean entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them NULL instead
        // of leaving values from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns a new row id to the AUTOINCREMENT key column
        // on insert.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dailyId = entity.getDailyId();
        if (dailyId != null) {
            stmt.bindString(2, dailyId);
        }

        // Never null here, since the bean stores time as a primitive; the same holds for style,
        // type, praiseNum and isPraise below.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }

        Integer style = entity.getStyle();
        if (style != null) {
            stmt.bindLong(6, style);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }

        Integer praiseNum = entity.getPraiseNum();
        if (praiseNum != null) {
            stmt.bindLong(9, praiseNum);
        }

        Integer isPraise = entity.getIsPraise();
        if (isPraise != null) {
            stmt.bindLong(10, isPraise);
        }

        // isToday is boxed in the bean, so a null value really is written as NULL.
        Integer isToday = entity.getIsToday();
        if (isToday != null) {
            stmt.bindLong(11, isToday);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(12, img);
        }

    }

    /**
     * 主键
     */
    public Long getKey(HuangLiDailyBean entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets greenDAO update existing rows of this table, not only insert new ones.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Stores the SQLite row id in the bean so later updates and deletes by key find the right row.
     */
    protected Long updateKeyAfterInsert(HuangLiDailyBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * The key is column 0 relative to offset, matching the _ID property ordinal.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * 通过游标获取数据
     */
    public HuangLiDailyBean readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start later in a wider cursor; with offset 3, TIME is
        // read from cursor column 5. A NULL in TIME, STYLE, TYPE, PRAISE_NUM or IS_PRAISE fails
        // when the constructor unboxes it.
        HuangLiDailyBean entity = new HuangLiDailyBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dailyId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // body
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // style
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // praiseNum
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // isPraise
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isToday
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // img
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HuangLiDailyBean entity, int offset) {
        // Fills an existing bean by building a fresh one and copying every persisted field, so
        // isFakeData on the target keeps whatever it held.
        HuangLiDailyBean read = readEntity(cursor, offset);
        entity.set_id(read.get_id());
        entity.setDailyId(read.getDailyId());
        entity.setTime(read.getTime());
        entity.setTitle(read.getTitle());
        entity.setBody(read.getBody());
        entity.setStyle(read.getStyle());
        entity.setType(read.getType());
        entity.setAuthor(read.getAuthor());
        entity.setPraiseNum(read.getPraiseNum());
        entity.setIsPraise(read.getIsPraise());
        entity.setIsToday(read.getIsToday());
        entity.setImg(read.getImg());
    }

}
