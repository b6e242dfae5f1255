/*
 * Lists the user's messages in a RecyclerView. load fetches one page by number, appends it to
 * messages and redraws the list. The scroll listener asks for the next page until page reaches
 * pages, and a loading flag lets only one request run at a time. The menu's read-all marks every
 * loaded message read and zeroes the stored unread count. Every request carries TAG, so onDestroy
 * can cancel them.
 */
package com.velviria.almanac.user.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.adapter.MessageListAdapter;
import com.velviria.almanac.user.api.MessageApi;
import com.velviria.almanac.user.bean.UserMessageList;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.ItemTypeAdapter;
import oms.mmc.listener.ItemEventListener;
import oms.mmc.listener.RecyclerScrollListener;

/** My messages (MessageListAdapter), page by page as the list is scrolled; all marked read from the menu. */
@Route(path = "/user/act/message")
public class UserMessageActivity extends AlcBaseActivity implements ItemEventListener {

    private static final String TAG = "UserMessageActivity";

    /**
     * The adapter draws this list directly; each loaded page is appended to it, never replaced.
     */
    private final List<UserMessageList.MessageBean> messages = new ArrayList<>();
    private ItemTypeAdapter<UserMessageList.MessageBean> adapter;
    private TextView emptyView;
    /**
     * page is the last page loaded; its value advances only when a request succeeds.
     */
    private int page;
    /**
     * The page count from the server's last answer; it is 0 before any answer, so onLoadMore asks
     * for nothing until page 1 is in.
     */
    private int pages;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_user_message);
        setTitle(R.string.alc_user_message_title);
        emptyView = (TextView) findViewById(R.id.alc_user_message_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.alc_user_message_list);
        adapter = new ItemTypeAdapter<>(messages);
        adapter.register(UserMessageList.MessageBean.class, new MessageListAdapter(this, this));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadMore() {
                // For example, with page 1 of 3 loaded, 1 < 3 loads page 2; once page 3 is in, 3 <
                // 3 fails and nothing more is fetched.
                if (page < pages) {
                    load(page + 1);
                }
            }
        });
        load(1);
    }

    private void load(final int next) {
        // A scroll during a request is dropped, not queued, so the same page is not asked for
        // twice at once.
        if (loading) {
            return;
        }
        loading = true;
        MessageApi.fetchMessageList(this, next, TAG, new HttpCallback<UserMessageList>() {
            @Override
            public void onSuccess(UserMessageList result) {
                page = next;
                // Taken from every answer, so a changed page count on the server moves the
                // stopping point.
                pages = result.getTotal();
                if (result.getList() != null) {
                    messages.addAll(result.getList());
                }
                adapter.notifyDataSetChanged();
                // Visible only when no message has arrived over all pages loaded so far.
                emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
                // Reset in onFinish, which lets the next load run.
                loading = false;
            }
        });
    }

    /** Event 10: a message was opened and is read now. */
    @Override
    public void onItemEvent(int event, View view, Object data) {
        if (event == 10) {
            // data is the position of the opened item in messages.
            adapter.notifyItemChanged((Integer) data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_user_message_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.alc_user_message_read_all) {
            return super.onOptionsItemSelected(item);
        }
        MessageApi.markAllRead(this, TAG, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                for (UserMessageList.MessageBean message : messages) {
                    // 0 marks the message read, since is_confirm 1 means unread; only the messages
                    // loaded so far change.
                    message.setIsConfirm(0);
                }
                // Zeroes the count UserMainActivity shows on its next resume.
                PreferenceHelper.setUnConfirmCount(UserMessageActivity.this, 0);
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged TAG, both page loads and read-all.
        HttpManager.getInstance(this).cancel(TAG);
        super.onDestroy();
    }
}
