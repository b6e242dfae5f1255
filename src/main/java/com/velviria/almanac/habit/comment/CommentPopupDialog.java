/*
 * Shows a dimmed popup menu of actions for one comment or reply and carries out the action the
 * user picks. showPopup fills the menu from the target's type, its enable flag, the login state
 * and whether the current user wrote the target. PopupAdapter then dispatches a tap to copy, like,
 * reply or delete. A like is applied locally, cached and announced through an EventHub signal; a
 * delete posts a DELETE signal first, then calls the server and clears local stores on success.
 * The target, position and index set by showPopup are shared state that every action reads, so
 * showPopup must run before any item is tapped.
 */
package com.velviria.almanac.habit.comment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.dailog.ConfirmDialog;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.bean.CommentRefreshSignal;
import com.velviria.almanac.habit.subdetail.SubDetailReqHelper;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventHub;
import com.velviria.almanac.util.net.NetworkUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ToastUtil;

import java.util.ArrayList;

import oms.mmc.adapter.TypedListAdapter;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBaseBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.decoration.DividerDecoration;
import oms.mmc.holder.ItemViewHolder;
import oms.mmc.listener.ItemClickListener;
import oms.mmc.provider.LayoutItemProvider;

/**
 *
 * 评论弹窗 <br>
 * 1. 操作 popup item：type：0：回复； 1：点赞/取消点赞；2：复制；3：删除
 *
 */

public class CommentPopupDialog extends Dialog {

    /**
     * The comment or reply the menu was last opened for; each action reads it when the item is
     * tapped.
     */
    private CommentBaseBean target;
    /**
     * Created on the first delete request and reused afterwards; its confirm listener is replaced
     * on each use.
     */
    private ConfirmDialog confirmDialog;

    /**
     * The four items are built once in onCreate with fixed types 0 to 3 and reused on every
     * opening; only their text changes.
     */
    private PopupItem commentItem;
    private PopupItem likeItem;
    private PopupItem copyItem;
    private PopupItem deleteItem;
    /**
     * Adapter position of the target row, passed on in LIKE and DELETE signals and in the reply
     * data.
     */
    private int itemPosition;
    /**
     * Extra index passed through to the DELETE signal only; the two-argument showPopup sets it to
     * -1.
     */
    private int index;
    private TypedListAdapter<PopupItem> popupAdapter;

    public CommentPopupDialog(Context context) {
        super(context, R.style.alc_comment_popup_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_subscribe_comment_popup);

        SubscribeRecyclerView recyclerView = (SubscribeRecyclerView) findViewById(R.id.alc_subscribe_comment_dialog);

        // These type numbers are what onItemClick switches on, so changing one means changing the
        // dispatch to match.
        commentItem = new PopupItem(ResourceHelper.getString(R.string.alc_comment_popup_item_comment), 0);
        likeItem = new PopupItem(ResourceHelper.getString(R.string.alc_comment_popup_item_like), 1);
        copyItem = new PopupItem(ResourceHelper.getString(R.string.alc_comment_popup_item_copy), 2);
        deleteItem = new PopupItem(ResourceHelper.getString(R.string.alc_comment_popup_item_delete), 3);

        popupAdapter = new TypedListAdapter<>(new ArrayList<PopupItem>());
        popupAdapter.register(PopupItem.class, new PopupAdapter());

        // The last divider is hidden so the list ends without a trailing line.
        DividerDecoration divider = new DividerDecoration(getContext(), 1, ResourceHelper.getDrawable(R.drawable.alc_home_hl_item_shape_gray_line));
        divider.setShowLastLine(false);
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new RFLinearLayoutManager(getContext()));
        recyclerView.setAdapter(popupAdapter);

        // Any failure while setting up the dim is dropped, which leaves the popup working but
        // without the darkened background.
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // dimAmount has effect only together with FLAG_DIM_BEHIND; 0.5 darkens the screen
            // behind to half.
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            // 窗口背景设置失败时忽略
        }
    }

    /**
     * A null or empty replyId selects the comment-delete message, and any other value selects the
     * reply-delete message. Only a positive answer reaches deleteComment; cancelling changes
     * nothing.
     */
    private void showDeleteConfirm(final String commentId, final String replyId) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
        }

        confirmDialog
                .setTitleText(ResourceHelper.getString(R.string.alc_comment_popup_item_delete) + ResourceHelper.getString(R.string.alc_comment_popup_item_comment))
                .setMessage(TextUtils.isEmpty(replyId) ?
                        ResourceHelper.getString(R.string.alc_comment_popup_item_delete_tips) :
                        ResourceHelper.getString(R.string.alc_comment_popup_item_delete_reply_tips))
                .setCancelEnabled(true)
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean ok) {
                        if (ok) {
                            deleteComment(commentId, replyId);
                        }
                    }
                });
        confirmDialog.show();
    }

    /**
     * Only CommentBean targets can be liked; for any other target this does nothing.
     */
    private void toggleLike() {
        if (target instanceof CommentBean) {
            CommentBean comment = (CommentBean) target;

            // 本地修改
            comment.setIsLiked(comment.getIsLiked() == 0 ? 1 : 0);
            // isLiked is flipped first and the count reads the new value, so unliked with 5 likes
            // becomes liked with 6, and liked with 6 becomes unliked with 5.
            comment.setPraiseNum(comment.getIsLiked() == 0 ? comment.getPraiseNum() - 1 : comment.getPraiseNum() + 1);

            // The cache record is keyed by user email, column and comment and marked as not yet
            // posted; no request is made here.
            PraiseCacheBean bean = new PraiseCacheBean();
            bean.setUserId(UserHelper.getUserEmail(getContext()));
            bean.setColumnId(comment.getColumnId());
            bean.setCommentId(comment.getCommentId());
            bean.setIsLiked(comment.getIsLiked());
            bean.setIsPosted(false);

            HabitApiHelper.savePraiseCache(getContext(), bean);

            // 发送点赞信号 \(^o^)/~
            CommentRefreshSignal signal = new CommentRefreshSignal(
                    CommentRefreshSignal.LIKE,
                    comment,
                    itemPosition,
                    -1
            );

            // The LIKE signal always carries -1 as its index, whatever index showPopup was given.
            EventHub.getDefault().post(signal);
        }
    }

    private void deleteComment(final String commentId, final String replyId) {
        // Without a connection the method stops before any signal is posted, so the list keeps the
        // item.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showLocalizedToast(getContext(), "没有网络，暂时无法删除");
            return;
        }

        // Copied into a final local because the target field can be replaced by a later showPopup
        // before the request returns.
        final CommentBaseBean deleteTarget = target;
        // 发送删除信号，准备删除
        CommentRefreshSignal signal = new CommentRefreshSignal(
                CommentRefreshSignal.DELETE,
                target,
                itemPosition,
                index
        );
        // The DELETE signal goes out before the request, so listeners drop the item at once, even
        // if the server later fails or answers with another status.
        EventHub.getDefault().post(signal);

        CommentApi.deleteComment(getContext(), CommentPopupDialog.class.getSimpleName(), commentId, replyId, new AbstractHttpCallback(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        // Only status "1" counts as success; any other result shows no toast and
                        // leaves local stores untouched.
                        String status = JsonUtils.getJsonString(result, "status");
                        if ("1".equals(status)) {
                            ToastUtil.showLocalizedToast(CommentPopupDialog.this.getContext(), "删除成功");

                            // A deleted comment is removed from both stores by its id, and a
                            // deleted reply clears every cached and stored reply under its parent
                            // comment id; targets whose enable() is false skip this cleanup.
                            if (deleteTarget instanceof CommentBean && deleteTarget.enable()) {
                                HabitApiHelper.deleteCommentById(CommentPopupDialog.this.getContext(), deleteTarget.getCommentId(), true);
                                HabitApiHelper.deleteCachedComment(CommentPopupDialog.this.getContext(), deleteTarget.getCommentId());
                            } else if (deleteTarget instanceof ReplyBean && deleteTarget.enable()) {
                                HabitApiHelper.deleteCachedRepliesByCommentId(CommentPopupDialog.this.getContext(), deleteTarget.getCommentId());
                                HabitApiHelper.deleteRepliesByCommentId(CommentPopupDialog.this.getContext(), deleteTarget.getCommentId());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Works as a toggle: if the popup is already showing, the call only closes it and ignores its
     * arguments.
     */
    public void showPopup(CommentBaseBean target,  int itemPosition, int index) {
        if (isShowing()) {
            dismiss();
        } else {
            // show() must come first because Dialog runs onCreate on the first show, and onCreate
            // is where popupAdapter and the items are made.
            show();

            boolean hasLogin = UserHelper.isLoggedIn(getContext());
            // Delete is offered only when the logged-in user's email equals the target's user id.
            boolean deletable = hasLogin && UserHelper.getUserEmail(getContext()).equals(target.getUserId());

            this.itemPosition = itemPosition;
            this.index = index;
            this.target = target;
            popupAdapter.getItems().clear();

            // type：0：回复； 1：点赞/取消点赞；2：复制；3：删除
            if (target instanceof CommentBean) {
                // The reply label is reset because the reply branch below can change the shared
                // item's text. A logged-in user gets reply and like or dislike on an enabled
                // comment, plus delete on their own comment.
                if (hasLogin && this.target.enable()) {
                    commentItem.setText(ResourceHelper.getString(R.string.alc_comment_popup_item_comment));
                    CommentBean comment = (CommentBean) target;
                    popupAdapter.getItems().add(commentItem);
                    likeItem.setText(comment.getIsLiked() == 0 ? ResourceHelper.getString(R.string.alc_comment_popup_item_like) : ResourceHelper.getString(R.string.alc_comment_popup_item_dislike));
                    popupAdapter.getItems().add(likeItem);
                    if (deletable) {
                        popupAdapter.getItems().add(deleteItem);
                    }
                }
            } else {
                // On an enabled reply, its writer sees only delete; other logged-in users see a
                // reply item with the reply label instead.
                if (hasLogin && this.target.enable()) {
                    if (deletable) {
                        popupAdapter.getItems().add(deleteItem);
                    } else {
                        commentItem.setText(ResourceHelper.getString(R.string.alc_comment_detail_reply_text));
                        popupAdapter.getItems().add(commentItem);
                    }
                }
            }
            // Copy is always added last, so a logged-out user or a disabled target gets a menu
            // holding copy alone.
            popupAdapter.getItems().add(copyItem);
            popupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Convenience overload that passes -1 as the index.
     */
    public void showPopup(CommentBaseBean target, int itemPosition) {
        showPopup(target, itemPosition, -1);
    }

    /**
     * Menu entry that pairs display text with the action type that onItemClick dispatches on.
     */
    private class PopupItem {
        private String text;
        private int type;

        PopupItem(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private class PopupAdapter extends LayoutItemProvider implements ItemClickListener<PopupItem> {

        PopupAdapter() {
            super(R.layout.alc_subscribe_comment_popup_item);
            setOnItemClickListener(this);
        }

        @Override
        protected ItemViewHolder createHolder(View v) {
            return createViewHolder(v);
        }

        protected PopupViewHolder createViewHolder(View v) {
            return new PopupViewHolder(v);
        }

        @Override
        public void onItemClick(View view, PopupItem object, int position) {
            // The popup closes before the action runs, so the delete confirmation appears on its
            // own.
            if (isShowing()) {
                dismiss();
            }

            // type：0：回复； 1：点赞/取消点赞；2：复制；3：删除
            int type = object.getType();

            if (type == 2) {
                ClipboardManager cmy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The comment's content serves as both the clip label and the copied text.
                cmy.setPrimaryClip(ClipData.newPlainText(target.getContent(), target.getContent()));
                ToastUtil.showLocalizedToast(getContext(), "复制成功");
            } else if (type == 1) {
                AlmanacEventLogger.onHabitLiked(getContext(), SubDetailReqHelper.columnTitle);
                toggleLike();
            } else if (type == 0) {
                CommentTransData data = new CommentTransData();
                data.setColumnId(target.getColumnId());
                data.setCommentId(target.getCommentId());
                data.setReplyNickname(target.getNickname());
                data.setCommentPosition(itemPosition);
                if (target instanceof CommentBean) {
                    HabitRouter.openReply(view.getContext(), data);
                } else {
                    data.setReplyUserId(target.getUserId());
                    data.setReplyReplyId(target.getReplyId());
                    HabitRouter.openReply(view.getContext(), data);
                }
            } else if (type == 3) {
                // A reply is deleted by its comment id plus its reply id; a comment passes null as
                // replyId, which selects the comment wording in the confirmation.
                if (target instanceof ReplyBean) {
                    ReplyBean reply = (ReplyBean) target;
                    showDeleteConfirm(target.getCommentId(), reply.getReplyId());
                } else {
                    showDeleteConfirm(target.getCommentId(), null);
                }
            }

        }
    }

    /**
     * Because the menu items are reused, text changes made in showPopup show up here only after
     * notifyDataSetChanged rebinds the rows.
     */
    class PopupViewHolder extends ItemViewHolder<PopupItem> {

        private TextView contentView;

        PopupViewHolder(View rootView) {
            super(rootView);
            contentView = (TextView) findView(R.id.alc_subscribe_comment_dialog_content);
        }

        @Override
        public void bind(PopupItem bean) {
            contentView.setText(bean.getText());
        }
    }

}
