package com.velviria.almanac.router.note;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Note 笔记模块路由跳转统一管理类
 * 管理所有跳转到 note 模块页面的路由
 *
 * <p><b>Note 模块路由总览：</b></p>
 * <pre>
 * /note/act/addricheng         → 新建日程 Activity
 * /note/act/addbianqian        → 新建便签 Activity
 * /note/act/notesearch         → 笔记搜索 Activity
 * </pre>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 打开新建日程页
 * NoteRouter.openAddRicheng(context);
 * // 打开新建便签页
 * NoteRouter.openAddBianqian(context);
 * // 打开笔记搜索
 * NoteRouter.openNoteSearch(activity);
 * </pre>
 *
 * <p><b>注意：</b>获取 Fragment 或日程数据请使用 {@link NoteHelper}</p>
 */
public final class NoteRouter {

    // -------------------- Note 日程管理页面 --------------------

    /**
     * 打开新建日程页面
     * 路径：/note/act/addricheng
     *
     * @param context 上下文
     */
    public static void openAddRicheng(Context context) {
        // The path must match the route that the target page registers exactly. A mismatch
        // compiles and only shows up when navigating at runtime.
        ARouter.getInstance()
                .build("/note/act/addricheng")
                .navigation();
    }

    // -------------------- Note 便签管理页面 --------------------

    /**
     * 打开新建便签页面
     * 路径：/note/act/addbianqian
     *
     * @param context 上下文
     */
    public static void openAddBianqian(Context context) {
        // No extras are attached, so the page receives an empty request.
        ARouter.getInstance()
                .build("/note/act/addbianqian")
                .navigation();
    }

    // -------------------- Note 搜索页面 --------------------

    /**
     * 打开笔记搜索页面
     * 路径：/note/act/notesearch
     *
     * @param activity Activity 上下文
     */
    public static void openNoteSearch(Activity activity) {
        // No request code is given, so no result comes back to the caller.
        ARouter.getInstance()
                .build("/note/act/notesearch")
                .navigation();
    }
}
