/*
 * Subclasses supply the layout, the adapter and the typed item callbacks, and the base wires the
 * RecyclerView in onViewCreated. It also turns the raw views it gets on click and long click back
 * into adapter positions before calling those callbacks. The two dialog helpers build the same
 * edit/delete list and report the chosen entry through onItemDismissed or onItemDeleted. Bus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.velviria.almanac.note.fragment.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.modelnterface.module.comment.SelectionPosition;
import com.velviria.almanac.note.R;
import com.velviria.almanac.thirdlibrary.BusManager;

import oms.mmc.adapter.SectionAdapter;

/**
 * A note list: the layout from createView with its RecyclerView (alc_note_recycler_view) showing
 * getAdapter(). Taps and long presses on rows come back as onItemClick / onItemLongClick with the
 * row's item; the long-press dialog offers "edit" (onItemDismissed) and "delete" (onItemDeleted).
 * While it lives it hears SelectionPosition on the app's bus (a note was saved). A list without
 * an empty view (usesEmptyView false) hides alc_note_empty_view of its layout.
 */
public abstract class NoteListFragment<T, D> extends BaseFragment implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Keeps the dialog from the latest showActionDialog call; each call replaces the reference
     * without dismissing a dialog shown before.
     */
    protected Dialog dialog;
    /**
     * Same as dialog but for showOptionDialog; both are built by buildDialog, only the field that
     * keeps them differs.
     */
    protected Dialog optionDialog;
    /**
     * Null until onViewCreated; positionOf checks for that, so a click arriving earlier is
     * ignored.
     */
    protected RecyclerView recyclerView;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract boolean usesEmptyView();

    public abstract SectionAdapter<D> getAdapter();

    public abstract void onItemClick(View itemView, T item, int position);

    public abstract void onItemLongClick(View itemView, T item, int position);

    public abstract void onItemDismissed(int position);

    public abstract void onItemDeleted(int position);

    /**
     * The base ignores the event; subclasses override it to react after a note is saved.
     */
    public void onEventMainThread(SelectionPosition event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not its view's, so events also arrive while
        // the view is torn down and recyclerView still holds the old list.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.alc_note_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getAdapter() is called again on each click and long click, so the item read there
        // matches the row only while it returns this same adapter.
        recyclerView.setAdapter(getAdapter());
        View emptyView = view.findViewById(R.id.alc_note_empty_view);
        // A layout without alc_note_empty_view is allowed; when usesEmptyView() is true the view
        // keeps the visibility its layout gives it.
        if (!usesEmptyView() && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** A tap on a row; other views that send their clicks here (the empty view) do nothing. */
    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        int position = positionOf(v);
        if (position != RecyclerView.NO_POSITION) {
            // T is erased, so this cast checks nothing here; a wrong T fails with
            // ClassCastException only where the subclass uses the item.
            onItemClick(v, (T) getAdapter().getItem(position), position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onLongClick(View v) {
        int position = positionOf(v);
        if (position == RecyclerView.NO_POSITION) {
            // False leaves the long press unhandled, as for a view outside any row.
            return false;
        }
        onItemLongClick(v, (T) getAdapter().getItem(position), position);
        // True consumes the long press, so no tap is reported after it.
        return true;
    }

    private int positionOf(View v) {
        // findContainingItemView climbs from any view inside a row to the row itself, so clicks on
        // a row's child views map to that row; it gives null for views outside the list.
        // getChildAdapterPosition can still give NO_POSITION, e.g. for a row being removed.
        View row = recyclerView == null ? null : recyclerView.findContainingItemView(v);
        return row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
    }

    public void showActionDialog(View view, int position, boolean editable) {
        dialog = buildDialog(position, editable);
        dialog.show();
    }

    public void showOptionDialog(View view, int position, boolean editable) {
        optionDialog = buildDialog(position, editable);
        optionDialog.show();
    }

    private Dialog buildDialog(final int position, final boolean editable) {
        // Editable gives [edit, delete], otherwise [delete] alone, so index 0 means delete when
        // editable is false.
        String[] items = editable
                ? new String[]{getString(R.string.alc_note_action_edit), getString(R.string.alc_note_action_delete)}
                : new String[]{getString(R.string.alc_note_action_delete)};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Example: editable true and which 1 calls onItemDeleted; editable false
                        // and which 0 also calls onItemDeleted. The position is the one captured
                        // when the dialog was built.
                        if (editable && which == 0) {
                            onItemDismissed(position);
                        } else {
                            onItemDeleted(position);
                        }
                    }
                })
                .create();
    }
}
