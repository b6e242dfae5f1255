package com.velviria.almanac.router.note;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

/**
 * Note（日程备忘录）模块辅助工具类
 *
 * <p>本工具类提供 Note 模块服务的便捷访问接口，页面跳转请使用 {@link NoteRouter}。</p>
 */
public final class NoteHelper {

    // ==================== Fragment ====================

    /**
     * 获取 Note Fragment
     *
     * @return Note Fragment 实例
     */
    public static Fragment newFragment() {
        // Each call looks up the note service through ModuleHub, and unlike UserHelper nothing
        // checks ServiceGate first. An empty Object[] is passed as the argument list, not null.
        return ModuleHub.getInstance().getNoteService().newFragment(new Object[0]);
    }

    // ==================== YueLiEnum 值方法 ====================

    /**
     * 通过日期范围获取日程数据列表
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 日程数据列表
     */
    public static List<?> getYueLiData(int startDate, int endDate) {
        // The two-int overload forwards both dates in the order given. Nothing checks that
        // startDate comes before endDate.
        return ModuleHub.getInstance().getNoteService().getYueLiData(startDate, endDate);
    }

    /**
     * 通过时间戳获取日程数据
     *
     * @param timestamp 时间戳
     * @return 日程数据列表
     */
    public static List<?> getYueLiData(long timestamp) {
        // A single int argument widens to long and resolves to this overload, so it is read as a
        // timestamp, not as a date.
        return ModuleHub.getInstance().getNoteService().getYueLiData(timestamp);
    }

    // ==================== 标签方法 ====================

    /**
     * 获取所有笔记标签
     *
     * @return 所有笔记标签的集合
     */
    public static HashSet<String> getNoteTags() {
        // Returns the concrete HashSet type, not Set.
        return ModuleHub.getInstance().getNoteService().getNoteTags();
    }

    // ==================== 笔记条目管理 ====================

    /**
     * 添加笔记条目
     *
     * @param noteItem 笔记条目实例
     */
    public static void addNote(DataReloadListener noteItem) {
        ModuleHub.getInstance().getNoteService().addNote(noteItem);
    }

    /**
     * 删除笔记条目
     *
     * @param noteItem 笔记条目实例
     */
    public static void removeNote(DataReloadListener noteItem) {
        ModuleHub.getInstance().getNoteService().removeNote(noteItem);
    }

    // ==================== 数据存储方法 ====================

    /**
     * 通过键获取存储的值
     *
     * @param key 存储键
     * @return 存储的值
     */
    public static Object loadByKey(String key) {
        // Returns Object, so the caller must cast to whatever type is stored under the key.
        return ModuleHub.getInstance().getNoteService().loadByKey(key);
    }

    /**
     * 保存笔记列表
     *
     * @param list 要保存的笔记列表
     */
    public static void saveNoteList(List<? extends Serializable> list) {
        // The type bound admits only lists whose elements are Serializable. The list is passed on
        // as the same reference.
        ModuleHub.getInstance().getNoteService().saveNoteList(list);
    }

    /**
     * 通过键获取字符串值
     *
     * @param key 存储键
     * @return 字符串值
     */
    public static String getStringValue(String key) {
        return ModuleHub.getInstance().getNoteService().getStringValue(key);
    }

    // ==================== Intent 构建 ====================

    /**
     * 构建笔记编辑页面的 Intent
     *
     * @param context 上下文
     * @param type    笔记类型
     * @return 笔记编辑页面的 Intent
     */
    public static Intent buildNoteIntent(Context context, CommonData.YueLiEnum.NoteType type) {
        // The Intent is returned to the caller to start.
        return ModuleHub.getInstance().getNoteService().buildNoteIntent(context, type);
    }

    // ==================== 页面 Class 获取 ====================

    /**
     * 获取笔记 Activity Class
     *
     * @return 笔记 Activity 的 Class
     */
    public static Class<?> getNoteActivityClass() {
        return ModuleHub.getInstance().getNoteService().getNoteActivityClass();
    }

    // ==================== 视图 ====================

    /**
     * 创建笔记视图
     *
     * @param context 上下文
     * @return 视图对象
     */
    public static Object createNoteView(Context context) {
        return ModuleHub.getInstance().getNoteService().createNoteView(context);
    }

    // ==================== 刷新方法 ====================

    /**
     * 刷新笔记数据
     */
    public static void refreshNotes() {
        ModuleHub.getInstance().getNoteService().refreshNotes();
    }
}
