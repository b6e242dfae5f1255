/*
 * A LoadingItem's status is one of the four constants. Holder.bind turns that status into the
 * visibility of the row, the spinner and the message. onItemClick reads the holder's bound item
 * and asks the RefreshListener to reload only when the status is failed.
 */
package com.velviria.almanac.base.view.recyclerview.item;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshListener;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;

/**
 * The status row at the end of a list: loading (a spinner), failed (the message; a tap reloads
 * through the RefreshListener), done (hidden) or empty (the message).
 */
public class LoadingItemBinder extends ItemBinder<LoadingItemBinder.LoadingItem, LoadingItemBinder.Holder> {

    /**
     * A new LoadingItem with no setStatus call has status 0 and so shows as loading.
     */
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_EMPTY = 3;

    public static class LoadingItem {
        private String message;
        private int status;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }
    }

    private final RefreshListener refreshListener;

    public LoadingItemBinder(RefreshListener refreshListener) {
        super(R.layout.alc_shared_loading_item);
        this.refreshListener = refreshListener;
    }

    @Override
    protected Holder createViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public void onItemClick(View view, Holder holder) {
        LoadingItem item = holder.getData();
        // Taps in the loading, done or empty states do nothing, and a null listener is allowed.
        if (item != null && item.getStatus() == STATUS_FAILED && refreshListener != null) {
            refreshListener.onRefresh2();
        }
    }

    public static class Holder extends BaseViewHolder<LoadingItem> {
        private final ProgressBar progress;
        private final TextView message;

        Holder(View itemView) {
            super(itemView);
            progress = (ProgressBar) findView(R.id.alc_shared_loading_progress);
            message = (TextView) findView(R.id.alc_shared_loading_message);
        }

        @Override
        public void bind(LoadingItem item) {
            int status = item.getStatus();
            // The done status hides the whole row; every other status keeps it visible.
            itemView.setVisibility(status == STATUS_DONE ? View.GONE : View.VISIBLE);
            progress.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
            message.setText(item.getMessage());
            // The message is shown only when the status is not loading and the text is not null.
            // For example, failed with "Network error" shows the text and no spinner, while empty
            // with a null message leaves a visible row with nothing in it.
            message.setVisibility(status == STATUS_LOADING || item.getMessage() == null ? View.GONE : View.VISIBLE);
        }
    }
}
