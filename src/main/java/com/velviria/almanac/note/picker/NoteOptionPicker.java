/*
 * Turns a list of selection items into dialog labels once, then shows them as a one-tap choice
 * next to whatever view the caller names. The listener learns only the anchor view and the tapped
 * index.
 */
package com.velviria.almanac.note.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;

import java.util.List;

/**
 * A single-choice list of a form's options; the choice goes to the listener with the view the
 * list was shown for.
 */
public class NoteOptionPicker {

    public interface OptionSelectListener {
        void onOptionSelected(View view, int position);
    }

    private final Context context;
    private final String[] labels;
    private final OptionSelectListener listener;

    public NoteOptionPicker(Context context, List<BaseSelectionItem> items, OptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // Labels are copied once, so changes to the items list after construction don't show; the
        // listener gets the index, which the caller maps back through items.get(index).
        labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).label;
        }
    }

    /**
     * selected is the index shown checked; -1 checks none.
     */
    public void show(final View anchor, int selected) {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap closes the list and reports at once, with no OK button; closing by
                        // back or an outside touch never calls the listener.
                        dialog.dismiss();
                        listener.onOptionSelected(anchor, which);
                    }
                })
                .show();
    }
}
