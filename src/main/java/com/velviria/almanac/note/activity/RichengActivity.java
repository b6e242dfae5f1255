/*
 * Picks one fragment from the launch intent and places it in alc_note_container. EXTRA_HISTORY
 * wins over EXTRA_TYPE, a JISHI type gets the memo list, and any other type gets the two-tab form,
 * with the birthday tab chosen only for BIRTH. The fragment field holds whatever was placed last,
 * and the options menu and the save action read it. The save item is added only when that fragment
 * is a NoteSaveable. A subclass changes only the type used when the intent carries none.
 */
package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActionBarActivity;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.callback.NoteSaveable;
import com.velviria.almanac.note.fragment.JishiListFragment;
import com.velviria.almanac.note.fragment.NoteBirthFragment;
import com.velviria.almanac.note.fragment.NoteMemoFragment;
import com.velviria.almanac.note.fragment.NoteScheduleFragment;

/**
 * The note screen: the add form of a schedule (the default) or a birthday, each under its tab, the
 * memo list with its quick-add box, or the list of past records (EXTRA_HISTORY). A form gets a
 * save action.
 */
@Route(path = "/note/act/addricheng")
public class RichengActivity extends AlcBaseActionBarActivity {

    /** The NoteType ordinal of the note to add. */
    public static final String EXTRA_TYPE = "note_type";
    /**
     * A boolean extra; true shows the history list whatever EXTRA_TYPE says.
     */
    public static final String EXTRA_HISTORY = "note_history";

    /**
     * The fragment now in the container. showForm replaces it on each tab change.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_note);
        if (getIntent().getBooleanExtra(EXTRA_HISTORY, false)) {
            fragment = new JishiListFragment();
            setTitle(R.string.alc_note_title_history);
        } else {
            // A missing type falls back to defaultType(), which is RICHENG here. RICHENG is
            // neither JISHI nor BIRTH, so a bare intent opens the schedule form.
            int type = getIntent().getIntExtra(EXTRA_TYPE, defaultType().ordinal());
            if (type == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
                fragment = new NoteMemoFragment();
                setTitle(R.string.alc_note_title_memo);
            } else {
                showFormTabs(type == CommonData.YueLiEnum.NoteType.BIRTH.ordinal());
                // showFormTabs commits its own transaction, so the method returns before the
                // shared commit below.
                return;
            }
        }
        // replace rather than add, so the new fragment takes the place of anything already in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.alc_note_container, fragment).commit();
    }

    /** The schedule and birthday forms under two tabs; the intent's type picks the one shown first. */
    private void showFormTabs(boolean birth) {
        TabLayout tabs = (TabLayout) findViewById(R.id.alc_note_form_tabs);
        tabs.setVisibility(View.VISIBLE);
        // addTab's second argument selects the tab. Exactly one of the two tabs is selected,
        // matching the form shown next.
        tabs.addTab(tabs.newTab().setText(R.string.alc_note_title_schedule), !birth);
        tabs.addTab(tabs.newTab().setText(R.string.alc_note_title_birth), birth);
        // The first form is shown directly, because the listener is added only after the tabs and
        // so hears only later selections.
        showForm(birth);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the birthday tab, the second one added.
                showForm(tab.getPosition() == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showForm(boolean birth) {
        // Each switch creates a new fragment, so the form switched to starts empty.
        fragment = birth ? new NoteBirthFragment() : new NoteScheduleFragment();
        setTitle(birth ? R.string.alc_note_title_birth : R.string.alc_note_title_schedule);
        getSupportFragmentManager().beginTransaction().replace(R.id.alc_note_container, fragment).commit();
    }

    /**
     * The note type used when the intent has no EXTRA_TYPE; a subclass overrides it to open on
     * another type.
     */
    protected CommonData.YueLiEnum.NoteType defaultType() {
        return CommonData.YueLiEnum.NoteType.RICHENG;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a NoteSaveable fragment gets the save item, which is always shown in the action
        // bar.
        if (fragment instanceof NoteSaveable) {
            menu.add(Menu.NONE, R.id.alc_note_menu_save, Menu.NONE, R.string.alc_note_save)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_note_menu_save) {
            ((NoteSaveable) fragment).save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
