/*
 * ARouter service contract for notes. Besides building fragments, it creates a note Intent and
 * view, and looks notes up by id, by date timestamp or by a start and end month. It also returns
 * the set of all tags, saves and refreshes notes, formats note text, and keeps DataReloadListeners
 * added and removed by callers.
 */
package com.velviria.almanac.modelnterface.module.note;

import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.base.FragmentFactory;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public interface NoteProvider extends FragmentFactory {

    Intent createNoteIntent(Context context, CommonData.YueLiEnum.NoteType isYueLi);

    Class<?> getNoteClass();

    HashSet<String> getAllNoteTags();

    Object getNoteById(String noteId);

    /**
     * 通过指定日期，获取备注列表
     *
     * @param dataUnix 时间戳
     */
    List<?> getNotesByDate(long dataUnix);

    List<?> getNotesInRange(int startMonth, int endMonth);

    Object createNoteView(Context context);

    void refreshNotes();

    /**
     * Elements only need to be Serializable, so callers can pass a list of any note bean type.
     */
    void saveNotes(List<? extends Serializable> list);

    void addNoteListener(DataReloadListener noteListener);

    void removeNoteListener(DataReloadListener noteListener);

    String formatNote(String note);
}
