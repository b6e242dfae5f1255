/*
 * Shows the detail screen of one habit column as a single recycler list: a top card, ranking rows,
 * an info block, a static comment header layout and paged comments. All rows live in the shared
 * items list, which SubDetailReqHelper fills and this fragment edits directly. Setup runs from
 * onViewCreated into initBars, which builds the type registry and the request helper and fires the
 * first requests; onResume then reads the helper's column, so initBars must have created it.
 * Binders call back through onItemAction with numbered actions, and event-bus events add or change
 * comments and replies, which are cached locally, posted to the server and tracked in an upload
 * lock.
 */
package com.velviria.almanac.habit.subdetail;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.velviria.almanac.base.fragment.BaseFragment;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.RecyclerViewAdapter;
import com.velviria.almanac.base.view.recyclerview.binder.HeaderItemBinder;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreHandler;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreRequest;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.support.display.ScreenUtils;
import com.velviria.almanac.yunshi.CacheState;
import com.velviria.almanac.yunshi.ShareHelper;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.common.api.CommentUpLoadLock;
import com.velviria.almanac.habit.common.bean.CommentRefreshSignal;
import com.velviria.almanac.habit.common.bean.DataUploadSignal;
import com.velviria.almanac.habit.subdetail.bean.SubDetailInfoBean;
import com.velviria.almanac.habit.subdetail.bean.SubDetailRankingBean;
import com.velviria.almanac.habit.subdetail.bean.SubDetailTopBean;
import com.velviria.almanac.habit.subdetail.view.HabitDetailTopAdapter;
import com.velviria.almanac.habit.subdetail.view.SubDetailBottomAdapter;
import com.velviria.almanac.habit.subdetail.view.SubDetailCommentAdapter;
import com.velviria.almanac.habit.subdetail.view.SubDetailRankingAdapter;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.share.model.ShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oms.mmc.adapter.ItemTypeRegistry;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.listener.OnItemActionListener;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.DensityUtils;

import org.json.JSONObject;

/**
 * Serves as the load-more handler for its container and as the item action listener passed to the
 * top, ranking, bottom and comment binders registered in initBars.
 */
public class SubscriberDetailFragment extends BaseFragment implements LoadMoreHandler, OnItemActionListener {

    /**
     * Also tags every network request made here, so onDetach can cancel them as a group.
     */
    public static final String TAG = SubscriberDetailFragment.class.getSimpleName();

    private RFLinearLayoutManager layoutManager;

    private SubscribeRecyclerView recyclerView;

    private RecyclerViewAdapter adapter;

    /**
     * Shared by reference with the type registry and the request helper, so an index into this
     * list is an adapter position. The like handler below treats positions under 5 as non-comment
     * rows, and the comment handler rebinds from position 5 on.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Built on the first showTimePicker call and reused after that.
     */
    private TimePickerDialog timePickerDialog;

    private LoadMoreRecyclerViewContainer loadMoreContainer;

    private SubDetailReqHelper reqHelper;

    /**
     * Stays null when initBars returns early for missing arguments; refreshSubStatus checks for
     * that.
     */
    private HabitDetailTopAdapter subHelper;


    /**
     * Non-null only from registerActionReceiver until onDetach unregisters it.
     */
    private ActionReceiver actionReceiver;

    /**
     * -1 means not yet recorded. initBars stores the column's subscription status only while this
     * is -1, so a later initBars call keeps the first value seen.
     */
    private int initialSubStatus = -1;

    private View commentRoot;

    public static SubscriberDetailFragment newInstance(Bundle bundle) {
        SubscriberDetailFragment f = new SubscriberDetailFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed for the onEventMainThread handlers below to receive events; onDetach unregisters
        // it.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_subscribe_fragment_recyclerview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadMoreContainer = (LoadMoreRecyclerViewContainer) view.findViewById(R.id.load_more_recycler_view_container);
        recyclerView = (SubscribeRecyclerView) view.findViewById(R.id.alc_subscribe_recycleview);
        commentRoot = view.findViewById(R.id.alc_subscribe_comment_root);
        layoutManager = new RFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading between an old and a new view.
        SimpleItemAnimator animator = ((SimpleItemAnimator) recyclerView.getItemAnimator());
        animator.setSupportsChangeAnimations(false);

        // Scrolling near the end of the list then calls onLoadMore on its own.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        // Runs last because it uses the recycler view and container found above.
        initBars();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lifts the comment bar above the navigation bar and adds 48dp for the bar to the list's
        // bottom margin. With a 126px navigation bar and a density of 3, the list margin is 126 +
        // 144 = 270px.
        FrameLayout.LayoutParams commentLp = (FrameLayout.LayoutParams)commentRoot.getLayoutParams();
        commentLp.bottomMargin =  ScreenUtils.getNavigationBarHeight(getActivity());
        commentRoot.setLayoutParams(commentLp);

        FrameLayout.LayoutParams loadMoreContainerLp = (FrameLayout.LayoutParams) loadMoreContainer.getLayoutParams();
        loadMoreContainerLp.bottomMargin = commentLp.bottomMargin + DensityUtils.dpToPx(getContext(),48);
        loadMoreContainer.setLayoutParams(loadMoreContainerLp);

        // The cast assumes the host is SubscriberDetailActivity; the title comes from the column
        // the helper built in initBars.
        SubscriberDetailActivity activity = (SubscriberDetailActivity) getActivity();
        activity.setTitleText(reqHelper.getColumnBean().getBean().getTitle());
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the requests tagged with TAG, including comment and reply posts still in flight.
        SubscribeApi.cancelRequest(getActivity().getApplication(), TAG);
        if (actionReceiver != null) {
            getActivity().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        EventBusManager.getInstance().unregister(this);
    }

    protected void initBars() {
        // The registry wraps items, so the adapter and the helper both work on the same list.
        ItemTypeRegistry typeRegistry = new ItemTypeRegistry<>(items);
        adapter = new RecyclerViewAdapter<>(typeRegistry);

        Serializable data = getArguments().getSerializable("ext_data");
        // Without "ext_data" there is no column to show, so the screen closes before the helper
        // and binders are created.
        if (data == null) {
            checkLoginAndFinish();
            return;
        }

        // The helper gets the list, adapter and container so it can insert rows, notify the
        // adapter and control paging itself.
        reqHelper = new SubDetailReqHelper(getActivity(), getArguments(), items, adapter, loadMoreContainer);

        AlmanacEventLogger.onHabitDetailCount(getActivity(),reqHelper.getColumnBean().getBean().getTitle());

        subHelper = new HabitDetailTopAdapter(this,reqHelper.getColumnBean().getBean().getColumnId());
        typeRegistry.register(SubDetailTopBean.class,subHelper);
        typeRegistry.register(SubDetailRankingBean.class, new SubDetailRankingAdapter(this));
        typeRegistry.register(SubDetailInfoBean.class, new SubDetailBottomAdapter(this));
        // A plain layout row, the comment section header, with no bean class or binder of its own.
        typeRegistry.registerLayout(R.layout.alc_subscribe_fragment_comment_top);
        typeRegistry.register(CommentBean.class, new SubDetailCommentAdapter(this,getActivity()));
        typeRegistry.register(HeaderItemBinder.ItemHeader.class, new HeaderItemBinder(null,reqHelper.getColumnBean().getBean().getColumnId()));

        recyclerView.setAdapter(adapter);

        loadMoreContainer.setRecyclerViewAdapter(adapter);
        loadMoreContainer.useDefaultFooter();

        // The first requests go out before the receiver is registered and before the scroll
        // listener is attached.
        requestData();
        registerActionReceiver();
        recyclerView.addOnScrollListener(new SubscriberScrollListener((SubscriberDetailActivity) getActivity(), layoutManager));

        commentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the login-and-network check returns true, the click does nothing; otherwise
                // the reply screen opens with only the column id set, which means a new top-level
                // comment.
                if(CommentApi.checkLoginAndNetwork(getActivity())){
                    return;
                }
                String columnId = reqHelper.getColumnBean().getBean().getColumnId();
                CommentTransData transData = new CommentTransData();
                transData.setColumnId(columnId);
                HabitRouter.openReply(v.getContext(),transData);
            }
        });
        if (initialSubStatus == -1) {
            initialSubStatus = reqHelper.getColumnBean().getBean().getSubStatus();
        }

    }


    /**
     * Listens for the broadcast actions named by the three UserHelper default values;
     * ActionReceiver filters on the same three.
     */
    private void registerActionReceiver() {

        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserHelper.getDefaultUserKey());
        filter.addAction(UserHelper.getDefaultUserSecret());
        filter.addAction(UserHelper.getDefaultUserToken());
        getActivity().registerReceiver(actionReceiver, filter);
    }

    /**
     * Starts the detail, today-ranking, total-ranking and first comment-page requests, then
     * re-enables paging so auto load-more works again after a reset.
     */
    private void requestData() {
        reqHelper.fetchDetail(getActivity().getApplication());

        reqHelper.loadTodayRanking(getActivity().getApplication());

        reqHelper.fetchTotalRanking(getActivity().getApplication());

        reqHelper.requestComments(getActivity().getApplication(),false);

        loadMoreContainer.setHasMore(true);
    }

    @Override
    public void onItemAction(int action, View view, Object extData) {
        if (action == 0) {
            // Clears the helper's state before requestData refills the list.
            reqHelper.reset(getActivity());
            requestData();
        } else if (action == 1) {
            adapter.notifyDataSetChanged();
        } else if (2 == action) {
            checkLoginAndFinish();
        } else if (3 == action) {
            shareSubscribe();
            AlmanacEventLogger.onHabitDetailShared(getActivity(),reqHelper.getColumnBean().getBean().getTitle());
        } else if (4 == action) {
            // The instanceof test also rejects null, so only a SubDetailTopBean updates the
            // ranking rows.
            if (extData != null && extData instanceof SubDetailTopBean) {
                SubDetailTopBean top = (SubDetailTopBean) extData;
                // Status 1 copies the top card's time into today's row and its day count into the
                // total row. Any other status clears both to 0.
                if (top.getBean().getSubStatus() == 1) {
                    reqHelper.getTodayItem().setSignTime(top.getTime());
                    reqHelper.getTotalItem().setSignTime(top.getDay());
                } else {
                    reqHelper.getTodayItem().setSignTime(0l);
                    reqHelper.getTotalItem().setSignTime(0l);
                }
            }
            //更新UI
            adapter.notifyDataSetChanged();
        } else if (action == 5) {
            showTimePicker();
        } else if (action == 6) {
            // Unboxing requires extData to be a Boolean. The new value goes to the detail row, the
            // column bean and the server update together.
            boolean extra = (boolean) extData;
            reqHelper.getDetailItem().setChecked(extra);
            reqHelper.getColumnBean().getBean().setEnableNotify(extra);
            HabitApiHelper.updateSubscribeColumn(getActivity(), reqHelper.getColumnBean().getBean());
        }


    }


    /**
     * The dialog and its listener are built once, so onTimeSet always edits the Calendar from the
     * first call. It changes only the hour and minute, keeping that call's date and seconds.
     */
    private void showTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // Stored in seconds. A picked 08:30 gives that day's 08:30 epoch milliseconds
                    // divided by 1000, for both the row and the column.
                    reqHelper.getDetailItem().setRemindTime(calendar.getTimeInMillis() / 1000l);
                    reqHelper.getColumnBean().getBean().setDefaultTime(calendar.getTimeInMillis() / 1000l);

                    HabitApiHelper.updateSubscribeColumn(getActivity(), reqHelper.getColumnBean().getBean());
                    // Rebinds only the row the helper reports for index 3, not the whole list.
                    adapter.notifyItemChanged(reqHelper.getItemPosition(3));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        }
        timePickerDialog.show();
    }


    private void shareSubscribe() {
        ShareContent content = new ShareContent();
        content.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.almanac_ic_launcher);
        content.content = ResourceHelper.getFormattedString(R.string.alc_sub_share, new Object[]{reqHelper.getColumnBean().getBean().getTitle()});
        content.url = ResourceHelper.getString(R.string.alc_share_url);
        ShareHelper.share(getActivity(), content);
    }


    @Override
    public void onLoadMore(LoadMoreRequest request) {
        // Paging state and page numbers live in the helper.
        reqHelper.loadNextPage();
    }


    protected void checkLoginAndFinish() {
        // With an invalid cache, the note screen is opened before finishing. Otherwise the column
        // and an upload signal are posted, when the column was loaded, so other screens can update.
        if (!CacheState.isValid()) {
            HomeRouter.openNoteFromPush(getActivity(), System.currentTimeMillis(), 4);
            getActivity().finish();
        } else {
            if (reqHelper != null) {
                EventBusManager.getInstance().post(reqHelper.getColumnBean().getBean());
                EventBusManager.getInstance().post(new DataUploadSignal(reqHelper.getColumnBean().getBean().getColumnId()));
            }
            getActivity().finish();
        }
    }

    /**
     * Reacts only to the three UserHelper actions registered in registerActionReceiver.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (UserHelper.getDefaultUserKey().equals(action) || UserHelper.getDefaultUserSecret().equals(action) || UserHelper.getDefaultUserToken().equals(action)) {

                // While the cache is invalid, the intent is also handed to HomeBridge.
                if (!CacheState.isValid()) {
                    HomeBridge.handleIntent(getActivity(), intent);
                }
                // Only the key action reloads the list. The 200 ms delay runs on a Handler created
                // here, and the run skips the reload if the fragment has been detached by then.
                if (UserHelper.getDefaultUserKey().equals(action)) {
                    // 延迟后重新拉取数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            reqHelper.reset(getActivity());
                            requestData();
                        }
                    }, 200l);
                }
            }
        }
    }

    //未订阅时，重新拉取该习惯的置顶数据
    public void refreshSubStatus() {
        // Null when initBars exited early, so nothing is reset then.
        if (subHelper == null) {
            return;
        }

        // Status 0 here means not subscribed; the top binder then resets its join state.
        if (reqHelper.getColumnBean().getBean().getSubStatus() == 0) {
            subHelper.resetJoinState();
        }
    }

    //评论广播
    public void onEventMainThread(CommentBean comment) {
        // A comment already handled is ignored, so it is not inserted twice.
        if (HabitApiHelper.isDuplicateComment(getActivity(), comment)) {
            return;
        }
        refreshSubStatus();
        // Removes the empty-state row first, so the insert position counts only real rows.
        reqHelper.removeEmptyItem();
        //插入数据，增加评论
        items.add(reqHelper.getCommentPosition(), comment);
        adapter.notifyItemInserted(reqHelper.getCommentPosition());
        // Rebinds from position 5 to the end, because rows after the insert point shift. With 12
        // items after the insert, positions 5 through 11 are rebound.
        adapter.notifyItemRangeChanged(5, items.size() - 5);

        // A negative id means caching failed; onSuccess then leaves the comment unchanged.
        final long localId = HabitApiHelper.saveCachedComment(getSafeContext(), comment);

        CommentApi.postComment(getSafeContext(), comment.getColumnId(), comment.getContent(), localId, TAG, new HttpCallback<String>() {

            @Override
            public void onSuccess(String result) {
                ApiResult api = ApiResult.parse(getSafeContext(), result);
                if (!api.isSuccess() || localId < 0) {
                    return;
                }

                comment.set_id(localId);
                comment.setIsPosted(true);
                comment.setCreatedAt(new Date().getTime() / 1000);
                try {
                    // If the data has no comment_id, the exception is only printed. The comment
                    // still stays marked as posted and the cache is still updated without a server
                    // id.
                    String comment_id = new JSONObject(api.getData()).getString("comment_id");
                    comment.setCommentId(comment_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyItemChanged(reqHelper.getCommentPosition());
                HabitApiHelper.updateCachedComment(getSafeContext(), comment);
                if (DebugConfig.isDebug) {
                    ToastUtil.showLocalizedToast(getSafeContext(), "评论成功");
                }

            }

            @Override
            public void onError(HttpError error) {

                if (DebugConfig.isDebug) {
                    ToastUtil.showLocalizedToast(getSafeContext(), "评论失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so the upload lock never keeps this local id.
                CommentUpLoadLock.getInstance().removeUploadComment(localId);
            }
        });


    }

    //回复广播
    public void onEventMainThread(ReplyBean reply) {
        refreshSubStatus();

        int position = reply.getCommentPosition();
        // The reply carries the adapter position of its parent comment, and that position is read
        // from items without a bounds check.
        CommentBean commentBean = (CommentBean) items.get(position);

        // A reply needs a parent that has a server comment id and must not be a duplicate.
        if (commentBean == null || TextUtils.isEmpty(commentBean.getCommentId()) || HabitApiHelper.isDuplicateReply(getActivity(), reply)) {
            return;
        }

        //item 原有Reply为空，手动添加List

        if (commentBean.getList() == null) {
            // A parent with no reply list gets an empty one, so the preview logic below can add to
            // it.
            commentBean.setList(new ArrayList<ReplyBean>());
            adapter.notifyItemChanged(position);
        }
        List<ReplyBean> replyOld = commentBean.getList();
        // The count rises every time, but the preview list holds at most 3. With 3 previews and a
        // count of 7, the count becomes 8 and the list stays at 3.
        commentBean.setReplyNum(commentBean.getReplyNum() + 1);
        boolean notifyItemChange = false;
        if (replyOld.size() < 3) {
            replyOld.add(reply);
            notifyItemChange = true;
            adapter.notifyItemChanged(position);
    }
        // A negative local id sends the success path into the early return.
        final long localId = HabitApiHelper.saveCachedReply(getSafeContext(), reply);
        final boolean finalNotifyItemChange = notifyItemChange;
        CommentApi.postReply(getSafeContext(), reply.getCommentId(), reply.getReplyUserId(), reply.getReplyReplyId(), localId, reply.getContent(), TAG, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ApiResult api = ApiResult.parse(getSafeContext(), result);
                if (!api.isSuccess() || localId < 0) {
                    // Status 2 means the reply no longer exists on the server. The optimistic add
                    // is undone in the cache, the preview list and the count, and other screens
                    // get REPLY_NO_EXIST.
                    if (api.getStatus() == 2) {
                        HabitApiHelper.handleDeletedReply(getSafeContext(), api, reply);
                        commentBean.getList().remove(reply);
                        commentBean.setReplyNum(commentBean.getReplyNum() - 1);
                        adapter.notifyItemRangeChanged(position, 1);
                        CommentRefreshSignal signal = new CommentRefreshSignal(CommentRefreshSignal.REPLY_NO_EXIST,reply,reply.getCommentPosition(),-1);
                        EventBusManager.getInstance().post(signal);
                    }
                    return;
                }

                HabitApiHelper.markReplyPosted(getSafeContext(), api, reply);
                // Rebinds again only if the reply was added to the visible previews.
                if (finalNotifyItemChange) {
                    adapter.notifyItemChanged(position);
                }
                CommentRefreshSignal signal = new CommentRefreshSignal(CommentRefreshSignal.REPLY_SUCCESS,reply,reply.getCommentPosition(),-1);
                EventBusManager.getInstance().post(signal);

                if (DebugConfig.isDebug) {
                    ToastUtil.showLocalizedToast(getSafeContext(), "回复成功");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Releases the lock whatever the result, as for comments.
                CommentUpLoadLock.getInstance().removeUploadReply(localId);
            }
        });


    }

    public void onEventMainThread(CommentRefreshSignal signal) {
        if (signal == null) {
            return;
        }

        if (signal.getAction() == CommentRefreshSignal.DELETE) {
            int cPosition = signal.getCommentPosition();
            // Position 0 and anything past the end are rejected before items is read.
            if (cPosition <= 0 || cPosition >= items.size()) {
                return;
            }
            if (signal.getBaseBean() instanceof ReplyBean) {
                CommentBean commentP = (CommentBean) items.get(signal.getCommentPosition());
                if (commentP == null || commentP.getList() == null || TextUtils.isEmpty(signal.getBaseBean().getReplyId())) {
                    return;
                }
                // Removes only the first preview whose reply id matches, lowers the count and
                // rebinds the parent row. A match outside the previews changes nothing.
                for (int i = 0; i < commentP.getList().size(); i++) {
                    if (signal.getBaseBean().getReplyId().equals(commentP.getList().get(i).getReplyId())) {
                        commentP.getList().remove(i);
                        //回复数减一
                        commentP.setReplyNum(commentP.getReplyNum() - 1);
                        //不更新position
                        adapter.notifyItemRangeChanged(cPosition,1);
                        break;
                    }
                }
                return;
            } else {
                // Deleting a whole comment shifts every later row, so all positions are rebound.
                items.remove(signal.getCommentPosition());
                adapter.notifyItemRemoved(signal.getCommentPosition());
                adapter.notifyItemRangeChanged(0, items.size());
            }
        } else if (signal.getAction() == CommentRefreshSignal.LIKE && signal.getBaseBean() instanceof CommentBean) {
            CommentBean commentBean = (CommentBean) signal.getBaseBean();
            int position = signal.getCommentPosition();
            // Only a CommentBean at position 5 or later is updated.
            if (position < 5 || position >= items.size() || !(items.get(position) instanceof CommentBean)) {
                return;
            }
            CommentBean item = (CommentBean) items.get(position);
            item.setReplyNum(commentBean.getReplyNum());
            // A negative praise count is stored as 0.
            item.setPraiseNum(commentBean.getPraiseNum() > 0 ? commentBean.getPraiseNum() : 0);
            item.setIsLiked(commentBean.getIsLiked());
            adapter.notifyItemChanged(position);
        }
    }


}
