/*
 * Registered with ARouter at /note/service/main, it exposes the note module through NoteProvider.
 * Most calls forward to the JishiDBUtils instance obtained for the context stored by init. The
 * rest hand out a new NoteMainFragment, an add intent from NoteNavigator, RichengActivity's class,
 * or JieriDataLoader's result. The stored context stays null until init runs, so database calls
 * made earlier pass null.
 */
package com.velviria.almanac.note;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;
import com.velviria.almanac.modelnterface.module.note.NoteProvider;
import com.velviria.almanac.note.activity.RichengActivity;
import com.velviria.almanac.note.util.JieriDataLoader;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteNavigator;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

@Route(path = "/note/service/main")
public class NoteServiceImpl implements NoteProvider {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Fragment createFragment(Object... params) {
        // Params are ignored; each call builds a new fragment.
        return NoteMainFragment.initBars();
    }

    @Override
    public List<?> getNotesInRange(int startYear, int endYear) {
        return JishiDBUtils.getInstance(context).queryNotes(startYear, endYear);
    }

    @Override
    public List<?> getNotesByDate(long timestamp) {
        return JishiDBUtils.getInstance(context).queryNotesByTime(timestamp);
    }

    @Override
    public HashSet<String> getAllNoteTags() {
        return JishiDBUtils.getInstance(context).queryAllTags();
    }

    @Override
    public void addNoteListener(DataReloadListener listener) {
        JishiDBUtils.getInstance(context).addListener(listener);
    }

    @Override
    public void removeNoteListener(DataReloadListener listener) {
        JishiDBUtils.getInstance(context).removeListener(listener);
    }

    @Override
    public Object getNoteById(String noteId) {
        return JishiDBUtils.getInstance(context).queryById(noteId);
    }

    @Override
    public void saveNotes(List<? extends Serializable> jishiList) {
        // The raw cast drops the wildcard so the list can be passed to saveAll; no element type is
        // checked here.
        JishiDBUtils.getInstance(context).saveAll((List) jishiList);
    }

    @Override
    public String formatNote(String text) {
        return JishiDBUtils.getInstance(context).formatText(text);
    }

    /**
     * Uses the context argument, not the one stored by init.
     */
    @Override
    public Intent createNoteIntent(Context context, CommonData.YueLiEnum.NoteType noteType) {
        return NoteNavigator.getAddIntent(context, noteType);
    }

    @Override
    public Class<?> getNoteClass() {
        return RichengActivity.class;
    }

    @Override
    public Object createNoteView(Context context) {
        // Returns whatever load produces, typed only as Object.
        return JieriDataLoader.load(context);
    }

    @Override
    public void refreshNotes() {
        JishiDBUtils.getInstance(context).refresh();
    }

}
