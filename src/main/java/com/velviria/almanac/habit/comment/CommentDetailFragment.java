/*
 * Shows one comment as a header row with its replies listed below, loading the replies page by
 * page, plus a bottom bar that likes the comment or opens the reply screen. The comment is read
 * from the arguments only in initBars, and initViews dereferences it, so initBars has to run
 * before onViewCreated. While the fragment is attached, event-bus events for new replies and
 * refresh signals add, update or remove rows and keep the reply count in step. Replies of fromType
 * 1 are also cached locally and posted. When the fragment is destroyed, a changed like state is
 * cached and broadcast.
 */
package com.velviria.almanac.habit.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.fragment.BaseRecyclerFragment;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.core.time.DateUtils;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.CommentUpLoadLock;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.bean.CommentRefreshSignal;
import com.velviria.almanac.habit.common.bean.SingleCommentDetailBean;
import com.velviria.almanac.habit.subdetail.SubDetailReqHelper;
import com.velviria.almanac.modelnterface.module.comment.ApiResult;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.recycler.TypedRecyclerAdapter;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;
import oms.mmc.liba_login.widget.image.SmartImageView;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemEventListener;

/**
 * 评论详情fragment
 */
public class CommentDetailFragment extends BaseRecyclerFragment implements View.OnClickListener, OnItemEventListener {

    /**
     * Row kept at list index 0 for the parent comment; title holds the avatar URL and subtitle the
     * nickname. It is replaced by an empty ReplyInfo once the parent is deleted.
     */
    private ReplyInfo headerItem;
    /**
     * Taken from the "ext_data" argument in initBars; appendComments may replace it with server
     * data when the header was incomplete.
     */
    private CommentBean comment;
    private TextView likeCountView;
    private ImageView likeIcon;
    private TextView commentCountView;
    private View likeRoot, commentRoot;

    /**
     * Request tags passed to the like and detail calls so onDestroy can cancel both.
     */
    private final String likeTag = "comment_detail_like";
    private final String commentTag = "comment_detail_comment";
    private CommentPopupDialog replyHelper;
    /**
     * Default 2; initViews overwrites it from "ext_data_1", and a restored state overwrites that
     * in turn. Value 2 blocks appending replies before the last page, and value 1 triggers
     * uploading new replies.
     */
    private int fromType = 2;
    private boolean decorationRemoved = false;
    /**
     * -1 means not yet captured; otherwise the like state seen when the view was first built,
     * compared in onDestroy to detect a change.
     */
    private int initialLiked = -1;

    public static CommentDetailFragment newInstance(Bundle bundle) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lets the onEventMainThread handlers receive ReplyBean and
        // CommentRefreshSignal events; it is undone in onDetach.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_subscribe_fragment_comment_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Runs after initViews, so saved values replace both the fromType taken from the arguments
        // and the initialLiked just captured.
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt("FROM", 2);
            initialLiked = savedInstanceState.getInt("STATE", 0);
        }
        loadData(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("FROM", fromType);
        outState.putInt("STATE", initialLiked);
    }


    @Override
    @NonNull
    protected void registerItemTypes(TypedRecyclerAdapter<Object> adapters) {
        // Reply rows report taps back to this fragment through onItemEvent; the header row uses
        // the inner binder.
        adapters.register(ReplyBean.class, new CommentDetailAdapter(this));
        adapters.register(ReplyInfo.class, new TopHeaderAdapter());
    }


    private void initViews() {
        commentRoot = findView(R.id.alc_subscribe_comment_comment_root);
        likeRoot = findView(R.id.alc_subscribe_comment_like_root);
        likeCountView = (TextView) findView(R.id.alc_subscribe_comment_like_tv);
        likeIcon = (ImageView) findView(R.id.alc_subscribe_comment_like_iv);
        commentCountView = (TextView) findView(R.id.alc_subscribe_comment_comment_tv);
        likeRoot.setOnClickListener(this);
        commentRoot.setOnClickListener(this);
        // Shows the like state from the arguments before any network data arrives.
        updateLikeState(comment.getIsLiked() == 1);
        // Only the first capture counts, so later toggles are detectable in onDestroy.
        if (initialLiked == -1) {
            initialLiked = comment.getIsLiked();
        }
        // The loading placeholder is removed later by appendComments or initTouch.
        showLoading();

        fromType = getArguments().getInt("ext_data_1", 2);
    }

    private void updateLikeState(boolean isLiked) {
        // Also refreshes the reply counter, because every caller wants both counts redrawn.
        likeIcon.setImageResource(isLiked ? R.drawable.alc_subscriber_comment_like : R.drawable.alc_subscriber_comment_dislike);
        commentCountView.setText(comment.getReplyNum() + "");
        // A liked comment never shows zero likes: for example, isLiked true with praiseNum 0
        // displays "1" rather than "0".
        if (isLiked && comment.getPraiseNum() <= 0) {
            likeCountView.setText("1");
        } else {
            likeCountView.setText(comment.getPraiseNum() + "");
        }
    }


    @Override
    protected void initBars() {
        comment = (CommentBean) getArguments().getSerializable("ext_data");
        // The header is added first so it always occupies position 0, ahead of the loading row and
        // the replies.
        headerItem = new ReplyInfo(comment.getAvatar(), comment.getNickname(), comment.getContent(), comment.getCreatedAt());
        dataList.add(headerItem);
    }


    /**
     * RecyclerView 的item点击事件处理
     *
     * @param viewId 事件类型（8：点击，9：长按）
     * @param view   被点击 的view
     * @param data   被点击的 view 对应的data
     */
    @Override
    public void onItemEvent(int viewId, View view, Object data) {
        switch (viewId) {
            case 8:
                // The tap listener in the reply binder is expected to store the adapter position
                // as the view's tag.
                int adapterPosition = (int) view.getTag();
                // Taps from a logged-out user are ignored.
                if (UserHelper.isLoggedIn(getActivity())) {
                    String userEmail = UserHelper.getUserEmail(getActivity());
                    ReplyBean replyBean = (ReplyBean) data;
                    replyBean.setColumnId(comment.getColumnId());

                    // Tapping one's own reply opens the action popup; tapping someone else's opens
                    // the reply screen addressed to that reply.
                    if (userEmail.equals(replyBean.getUserId())) {
                        if (replyHelper == null)
                            replyHelper = new CommentPopupDialog(getActivity());
                        replyHelper.showPopup(replyBean, comment.getCommentPosition(), adapterPosition);
                    } else {
                        // The reply screen needs the comment id, the target user and the reply id,
                        // so a toast is shown instead when any of them is empty.
                        if (TextUtils.isEmpty(comment.getCommentId()) || TextUtils.isEmpty(replyBean.getUserId()) || TextUtils.isEmpty(replyBean.getReplyId())) {
                            ToastUtil.showLocalizedToast(getActivity(), "暂时无法回复该评论");
                            return;
                        }
                        CommentTransData transData = new CommentTransData();
                        transData.setColumnId(comment.getColumnId());
                        transData.setCommentId(comment.getCommentId());
                        transData.setReplyUserId(replyBean.getUserId());
                        transData.setReplyReplyId(replyBean.getReplyId());
                        transData.setReplyNickname(replyBean.getNickname());
                        transData.setCommentPosition(comment.getCommentPosition());
                        HabitRouter.openReply(getActivity(), transData);
                    }
                }
                break;
            case 9:
                // A long press shows the popup for any reply, without the login check that a tap
                // requires.
                int longAdapterPosition = (int) view.getTag();
                if (replyHelper == null)
                    replyHelper = new CommentPopupDialog(getActivity());
                ReplyBean longReplyBean = (ReplyBean) data;
                longReplyBean.setColumnId(comment.getColumnId());
                replyHelper.showPopup(longReplyBean, comment.getCommentPosition(), longAdapterPosition);
                break;

            default:
                break;
        }
    }

    /**
     * 处理 点击 事件
     */
    @Override
    public void onClick(View view) {
        if (view == likeRoot) {
            // Logs the like, then initAdapter toggles it.
            AlmanacEventLogger.onHabitLiked(getActivity(), SubDetailReqHelper.columnTitle);
            initAdapter();
        } else if (view == commentRoot) {
            // Replying needs loaded comment content; the bar does nothing otherwise.
            if (!TextUtils.isEmpty(comment.getContent())) {
                CommentTransData transData = new CommentTransData();
                transData.setColumnId(comment.getColumnId());
                transData.setCommentId(comment.getCommentId());
                transData.setReplyNickname(comment.getNickname());
                transData.setCommentPosition(comment.getCommentPosition());
                HabitRouter.openReply(getActivity(), transData);
            }
        }
    }

    /**
     * 点赞 评论
     */
    private void initAdapter() {
        // Shows the not-logged-in toast and clears the session instead of sending a request.
        if (!UserHelper.isLoggedIn(getActivity())) {//未登录状态
            ToastUtil.showToastResource(getActivity(), R.string.alc_comment_no_login);
            UserHelper.clearUserSession(getActivity());
        } else {
            if (!TextUtils.isEmpty(comment.getContent())) {
                // Requests the opposite of the current state: not liked (0) sends 1 to like,
                // anything else sends 0 to unlike.
                int praiseType = comment.getIsLiked() == 0 ? 1 : 0;
                final int state = praiseType;
                CommentApi.praiseComment(getActivity(), comment.getCommentId(), praiseType, likeTag, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        // The local state changes only after the server answers with status "1".
                        // The count then moves by one in the requested direction.
                        boolean isSuccess = "1".equals(JsonUtils.getJsonString(message, "status"));
                        if (isSuccess) {
                            comment.setIsLiked(state);
                            comment.setPraiseNum(state == 1 ? comment.getPraiseNum() + 1 : comment.getPraiseNum() - 1);
                            updateLikeState(state == 1 ? true : false);
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void loadData(boolean pullToRefresh) {
        // allLoaded is set true for the length of a request and cleared in onFinish, so
        // overlapping page loads are skipped.
        if (isLoadComplete()) {
            return;
        }
        allLoaded = true;
        CommentApi.loadCommentDetail(getActivity(), comment.getCommentId(), fromType, page, commentTag, new HttpCallback<SingleCommentDetailBean>() {
            @Override
            public void onSuccess(SingleCommentDetailBean result) {
                super.onSuccess(result);
                // An empty first page means there are no replies, so a status row is shown under
                // the header; an empty later page still goes through appendComments so paging
                // advances.
                if (result == null || result.getData() == null || result.getData().getList() == null || result.getData().getList().size() == 0) {
                    if (page == 1) {
                        //无数据
                        decorationRemoved = true;
                        recyclerView.removeItemDecoration(createItemDecoration());
                        // The server message is shown only when it is non-empty and the status is
                        // 0 or 2; otherwise the default no-comment text is used.
                        if (result == null || TextUtils.isEmpty(result.getMsg()) || (result.getStatus() != 0 && result.getStatus() != 2)) {
                            showStatusRes(3, R.string.alc_comment_no, headerItem);
                        } else {
                            showStatus(3, result.getMsg(), headerItem);
                        }

                    } else {
                        appendComments(result);
                    }
                } else {
                    appendComments(result);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                // If the list holds only the header, or the header plus the loading row, a full
                // reload status is shown; otherwise the load-more footer just stops.
                if ((dataList.size() <= 2 && dataList.contains(loadingItem)) || dataList.size() <= 1) {
                    showStatusRes(1, R.string.alc_hl_home_reload, headerItem);
                } else {
                    finishLoadMore();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
                allLoaded = false;
            }
        });
    }

    /**
     * 向recycleView添加评论数据
     *
     * @param result
     */
    private void appendComments(SingleCommentDetailBean result) {
        // Makes the load-more footer visible once the first result arrives.
        if (loadMoreContainer.getVisibility() != View.VISIBLE) {
            loadMoreContainer.setVisibility(View.VISIBLE);
        }
        // Advances before hasMore is computed. For example, with 3 total pages, loading page 3
        // makes page 4, and 3 >= 4 turns hasMore off.
        page++;
        // With no data, the page still advances, and hasMore uses the previous pageCount.
        if (result == null || result.getData() == null || result.getData().getList() == null) {
            loadMoreContainer.setHasMore(pageCount >= page);
            return;
        }
        pageCount = result.getData().getTotalPage();
        loadMoreContainer.setHasMore(pageCount >= page);
        // When the header lacked an avatar or content, the server's comment replaces the local one
        // and the header row is redrawn.
        if (TextUtils.isEmpty(headerItem.getTitle()) || TextUtils.isEmpty(headerItem.getContent())) {
            comment = result.getData();
            updateLikeState(comment.getIsLiked() == 1 ? true : false);
            headerItem.setTitle(comment.getAvatar());
            headerItem.setContent(comment.getContent());
            headerItem.setTimestamp(comment.getCreatedAt());
            headerItem.setSubtitle(comment.getNickname());
            adapter.notifyItemChanged(0);
        }

        List<ReplyBean> list = result.getData().getList();
        pageCount = result.getData().getTotalPage();
        dataList.addAll(list);
        // The loading row sat right after the header, at index 1, so its removal is reported there
        // before the insert.
        if (dataList.remove(loadingItem)) {
            adapter.notifyItemRemoved(1);
            adapter.notifyItemRangeChanged(0, dataList.size());
        }
        // The new rows are the tail of the list, so their first index is the size minus the number
        // added.
        adapter.notifyItemRangeInserted(dataList.size() - list.size(), list.size());
    }


    /**
     * 收到新发表的回复时，更新回复数并追加到列表，必要时上传该回复
     *
     * @param replyBean
     */
    public void onEventMainThread(ReplyBean replyBean) {
        // Clears any leftover loading row before a reply is inserted.
        initTouch();
        if (replyBean == null || TextUtils.isEmpty(replyBean.getCommentId())) {
            return;
        }
        // The count rises even when the reply is not added to the visible list.
        comment.setReplyNum(comment.getReplyNum() + 1);
        commentCountView.setText(comment.getReplyNum() + "");

        //不是最后一页时
        if (pageCount > page && fromType == 2) {
            return;
        }
        boolean changedRecentDate = false;

        // For fromType 1, the row is also skipped before the last page, but the upload below still
        // runs.
        if (!(pageCount > page && fromType == 1)) {
            //最后一页
            if (dataList.size() > 0 && dataList.get(dataList.size() - 1) instanceof ReplyBean) {
                ReplyBean riplyBean = (ReplyBean) dataList.get(dataList.size() - 1);
                long lastCreateDate = riplyBean.getCreatedAt();
                String lastContent = riplyBean.getContent();
                String lastUserId = riplyBean.getUserId();
                // A reply from the same user with the same content, created within 10 units of the
                // last row, is treated as a repeat event and dropped with no upload.
                if ((replyBean.getCreatedAt() - lastCreateDate) <= 10 && lastContent.equals(replyBean.getContent()) && lastUserId.equals(replyBean.getUserId())) {
                    return;
                }

            }
            dataList.add(replyBean);
            // Only appended fromType 1 rows need redrawing after the server confirms them.
            changedRecentDate = fromType == 1;
            // Restores the divider that was removed when the list was empty.
            if (decorationRemoved) {
                recyclerView.addItemDecoration(createItemDecoration());
                decorationRemoved = false;
            }
            adapter.notifyItemInserted(dataList.size() - 1);

        }
        // Only fromType 1 replies are uploaded, and not when the helper reports a duplicate. The
        // reply is cached first so its local id can track the upload.
        if (fromType == 1 && !HabitApiHelper.isDuplicateReply(getActivity(), replyBean)) {
            final boolean isChanged = changedRecentDate;
            final long localId = HabitApiHelper.saveCachedReply(getMMCApplication(), replyBean);
            CommentApi.postReply(getActivity().getApplication(), replyBean.getCommentId(), replyBean.getReplyUserId(), replyBean.getReplyReplyId(), localId, replyBean.getContent(), getClass().getSimpleName(), new HttpCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    ApiResult result = ApiResult.parse(getMMCApplication(), message);
                    // On success with a positive local id, the cached reply is marked posted and
                    // the appended row redrawn. Status 2 means the reply was deleted, so the count
                    // drops and the row is removed if it is still listed.
                    if (result.isSuccess() && localId > 0) {

                        HabitApiHelper.markReplyPosted(getMMCApplication(), result, replyBean);
                        if (isChanged) {
                            adapter.notifyItemChanged(dataList.size() - 1);
                        }
                    } else if (result.getStatus() == 2) {
                        //删除评论
                        HabitApiHelper.handleDeletedReply(getMMCApplication(), result, replyBean);
                        comment.setReplyNum(comment.getReplyNum() - 1);
                        commentCountView.setText(comment.getReplyNum() + "");
                        int index = dataList.indexOf(replyBean);
                        if (index != -1) {
                            dataList.remove(index);
                            adapter.notifyItemRangeRemoved(index, 1);
                        }

                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Releases the upload lock for this local id whatever the outcome.
                    CommentUpLoadLock.getInstance().removeUploadReply(localId);
                }
            });
        }


    }


    public void onEventMainThread(CommentRefreshSignal signal) {
        if (signal != null) {
            if (signal.getAction() == CommentRefreshSignal.DELETE) {
                //当前前页面为评论或回复删除
                if (signal.getBaseBean() instanceof ReplyBean) {
                    int position = signal.getReplyPosition();
                    // Positions from the popup are checked against the current list before
                    // removal.
                    if (position >= 0 && position < dataList.size()) {
                        dataList.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(0, dataList.size());
                        // Only the header remains, so the divider is dropped and an empty status
                        // is shown.
                        if (dataList.size() <= 1) {
                            decorationRemoved = true;
                            recyclerView.removeItemDecoration(createItemDecoration());
                            showStatus(3, "暂无评论", headerItem);
                        }
                        // The reply count is clamped at zero.
                        comment.setReplyNum(Math.max(0, comment.getReplyNum() - 1));
                        commentCountView.setText(comment.getReplyNum() + "");
                    }
                } else {
                    //原评论被删除
                    decorationRemoved = true;
                    recyclerView.removeItemDecoration(createItemDecoration());
                    // The parent comment is gone, so the header is replaced by an empty info and
                    // the like icon reset.
                    headerItem = new ReplyInfo();
                    showStatus(3, "该评论已经被删除", headerItem);
                    updateLikeState(false);
                }


            } else if (signal.getAction() == CommentRefreshSignal.REPLY_SUCCESS) {
                if (signal.getBaseBean() instanceof ReplyBean) {
                    // The locally added row exists only once every page is loaded, so an update is
                    // attempted only then.
                    if (pageCount <= page) {
                        //本地回复更新
                        updateReplyInList(signal, 1);
                    }
                }
            } else if (signal.getAction() == CommentRefreshSignal.REPLY_NO_EXIST) {
                // The count drops whether or not the row is listed.
                comment.setReplyNum(comment.getReplyNum() - 1);
                commentCountView.setText(comment.getReplyNum() + "");
                if (pageCount <= page) {
                    //本地回复删除
                    updateReplyInList(signal, 2);
                }

            }

        }
    }

    /**
     * 更新 评论或回复  action 为1时为 id更新  action 为 2：评论被删除
     *
     * @param signal
     * @param action
     */
    private void updateReplyInList(CommentRefreshSignal signal, int action) {
        ReplyBean riplyBean = (ReplyBean) signal.getBaseBean();
        int leng = dataList.size();
        // Scans from the end, so the most recent reply with matching content is the one changed.
        // leng stays valid because each branch returns right after its one change.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(leng - 1 - i) instanceof ReplyBean) {
                ReplyBean data = (ReplyBean) dataList.get(leng - 1 - i);
                if (data.getContent().equals(riplyBean.getContent())) {
                    if (action == 1) {
                        // Action 1 copies the server-assigned reply id onto the local row; action
                        // 2 removes the row.
                        data.setReplyId(riplyBean.getReplyId());
                        adapter.notifyItemRangeChanged(leng - 1 - i, 1);
                        return;
                    } else if (action == 2) {
                        dataList.remove(leng - 1 - i);
                        adapter.notifyItemRangeRemoved(leng - 1 - i, 1);
                        return;
                    }
                }
            }
        }

    }

    private void initTouch() {
        // Removes the loading placeholder if present and redraws the remaining rows.
        int postion = dataList.indexOf(loadingItem);
        if (postion != -1) {
            dataList.remove(loadingItem);
            adapter.notifyItemRemoved(postion);
            adapter.notifyItemRangeChanged(0, dataList.size());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only fromType 2 and a like state that differs from initialLiked lead to caching the
        // praise as posted and posting a LIKE signal, so other screens can update that comment.
        if (fromType == 2 && initialLiked != comment.getIsLiked()) {
            PraiseCacheBean praiseCacheBean = new PraiseCacheBean();
            praiseCacheBean.setUserId(UserHelper.getUserEmail(getActivity()));
            praiseCacheBean.setColumnId(comment.getColumnId());
            praiseCacheBean.setCommentId(comment.getCommentId());
            praiseCacheBean.setIsLiked(comment.getIsLiked());
            praiseCacheBean.setIsPosted(true);
            HabitApiHelper.savePraiseCache(getActivity(), praiseCacheBean);
            CommentRefreshSignal signal = new CommentRefreshSignal(CommentRefreshSignal.LIKE, comment, comment.getCommentPosition(), -1);
            EventBusManager.getInstance().post(signal);
        }

        // Cancels any detail or like request still running for this screen.
        CommentApi.cancelRequest(getContext(), commentTag);
        CommentApi.cancelRequest(getContext(), likeTag);

    }


    /**
     * Binds the header row; tapping it opens the action popup for the parent comment itself.
     */
    class TopHeaderAdapter extends ItemBinder implements OnItemClickListener {

        TopHeaderAdapter() {
            super(R.layout.alc_subscribe_fragment_comment_detail_top_item);
            setOnItemClickListener(this);
        }

        @Override
        protected BaseViewHolder createViewHolder(View view) {
            return createHolder(view);
        }

        protected TopHeaderViewHolder createHolder(View view) {
            return new TopHeaderViewHolder(view);
        }

        @Override
        public void onItemClick(View view, Object data, int position) {
            onHeaderClick(view, (ReplyInfo) data, position);
        }

        /**
         * 头部评论的点击事件处理
         *
         * @param view     被点击 的view
         * @param data     被点击的 view 对应的data
         * @param position 被点击的位置
         */
        public void onHeaderClick(View view, ReplyInfo data, int position) {
            if (replyHelper == null)
                replyHelper = new CommentPopupDialog(getActivity());
            // Uses the overload without an adapter position, since the header is not a reply row.
            replyHelper.showPopup(comment, comment.getCommentPosition());
        }


        class TopHeaderViewHolder extends BaseViewHolder<ReplyInfo> {

            private SmartImageView avatarView;
            private TextView nameView;
            private TextView contentView;
            private TextView timeView;

            TopHeaderViewHolder(View itemView) {
                super(itemView);
                avatarView = (SmartImageView) findView(R.id.alc_subscribe_comment_icon);
                nameView = (TextView) findView(R.id.alc_subscribe_comment_name);
                timeView = (TextView) findView(R.id.alc_subscribe_comment_time);
                contentView = (TextView) findView(R.id.alc_subscribe_comment_content);
            }

            @Override
            public void bind(ReplyInfo item) {
                // The title field carries the avatar URL, as set in appendComments and initBars.
                avatarView.setImageUrl(item.getTitle());
                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    nameView.setText(item.getSubtitle());
                } else {
                    // Falls back to a no-nickname string when the subtitle is empty.
                    nameView.setText(R.string.alc_sub_no_nick_name);
                }
                contentView.setText(item.getContent());
                // Formats the creation timestamp as year-month-day hour:minute.
                timeView.setText(DateUtils.format(item.getTimestamp(), "yyyy-MM-dd HH:mm"));
            }
        }
    }
}
