/*
 * Renders each CommentBean as a comment row with avatar, nickname, content, a like count, a nested
 * reply list and a delete button shown only to the comment's author. Clicks on five child views
 * all pass through onItemClick, which tells them apart by view identity. From there it opens
 * detail or reply screens, toggles a like, or starts a delete. A like changes the bean and the row
 * at once and is saved to a local praise cache marked as not yet posted. A delete posts a refresh
 * signal before the server request is sent. A long press on the content opens one popup dialog
 * that all rows share.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.dailog.ConfirmDialogHelper;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.comment.CommentPopupDialog;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.bean.CommentRefreshSignal;
import com.velviria.almanac.habit.common.util.DrawableHelper;
import com.velviria.almanac.habit.subdetail.SubDetailReqHelper;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.util.net.NetworkUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.JsonUtils;

import java.util.List;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.PraiseCacheBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.liba_login.widget.image.SmartImageView;

/**
 * 描述：订阅页面评论的Adapter
 */
public class SubDetailCommentAdapter extends oms.mmc.binder.ItemViewBinder<CommentBean,
        SubDetailCommentAdapter.CommentViewHolder> {
    /**
     * Created lazily on the first long press, then reused for every row of this adapter.
     */
    private CommentPopupDialog commentDialog;
    /**
     * Needed by the popup dialog, the delete confirmation and each nested CommentReplyAdapter.
     */
    private Activity activity;

    public SubDetailCommentAdapter(oms.mmc.listener.OnItemEventListener data, Activity activity) {
        super(R.layout.alc_subscribe_fragment_comment_item, data);
        this.activity = activity;
    }

    @Override
    protected void bindData(final CommentViewHolder holder, final CommentBean bean, int position) {
        // Stores the adapter position at bind time. The click handlers read this stored value
        // later; the long press asks for the position afresh when it fires.
        holder.position = getItemPosition(holder);
        // All five views send clicks to the same onItemClick, which works out which one was
        // tapped.
        setClickListener(holder.replyView,holder);
        setClickListener(holder.favorite,holder);
        setClickListener(holder.commentButton,holder);
        setClickListener(holder.content,holder);
        setClickListener(holder.deleteButton,holder);
        // Returning true consumes the long press, so the framework does not also deliver a
        // click on release.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentDialog == null) {
                    commentDialog = new CommentPopupDialog(activity);
                }
                commentDialog.showPopup(bean,getItemPosition(holder));
                return true;
            }
        });

        // The "view replies" link and its divider appear only when the comment has at least one
        // reply.
        List<ReplyBean> reply = bean.getList();
        if (reply != null && reply.size() != 0) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.replyView.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.replyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view,final CommentViewHolder holder) {
        super.onItemClick(view, holder);
        if (view == holder.replyView) {
            final CommentBean bean = holder.getData();
            // Stores the row position on the bean before it is handed to the detail screen, so
            // that screen knows which row it came from.
            bean.setCommentPosition(holder.position);
            HabitRouter.openCommentDetail(view.getContext(), bean, 2);
            AlmanacEventLogger.onHabitCommentDetailClicked(view.getContext());
        } else if (view == holder.favorite) {
            AlmanacEventLogger.onHabitLiked(view.getContext(), SubDetailReqHelper.columnTitle);
            toggleLike(holder);
        } else if (view == holder.commentButton) {
            //回复
            if (!CommentApi.checkLoginAndNetwork(holder.getContext())) {
                CommentTransData data = new CommentTransData();
                data.setColumnId(holder.getData().getColumnId());
                data.setCommentId(holder.getData().getCommentId());
                data.setReplyNickname(holder.getData().getNickname());
                data.setCommentPosition(holder.position);
                HabitRouter.openReply(holder.getContext(), data);
            }
        } else if (view == holder.content) {
            final CommentBean bean = holder.getData();
            // A tap on the content opens the detail screen only when the bean reports enable().
            if (bean.enable()) {
                bean.setCommentPosition(holder.position);
                HabitRouter.openCommentDetail(view.getContext(), bean, 2);
            }
        } else if (view == holder.deleteButton) {
            deleteComment(holder);
        }
    }

    /**
     * Asks for confirmation first. Without a network connection it only shows a toast. Otherwise
     * it posts a DELETE refresh signal with the row position and -1 before sending the request, so
     * listeners can update before the server answers. The comment is removed from both local
     * stores only after the response has status "1".
     */
    private void deleteComment(final CommentViewHolder holder) {
        ConfirmDialogHelper.show(activity, null, new ConfirmDialogHelper.OnConfirmListener() {
            @Override
            public void onResult(boolean delete) {
                if (delete) {
                    //删除评论
                    if (!NetworkUtils.isNetworkAvailable(holder.getContext())) {
                        ToastUtil.showLocalizedToast(holder.getContext(),"没有网络，暂时无法删除");
                    } else {
                        final CommentRefreshSignal signal = new CommentRefreshSignal(
                                CommentRefreshSignal.DELETE, holder.getData(), holder.position,
                                -1
                        );
                        EventBusManager.getInstance().post(signal);
                        CommentApi.deleteComment(holder.getContext(), CommentPopupDialog.class.getSimpleName(),
                                holder.getData().getCommentId(), null, new AbstractHttpCallback(holder.getContext()) {
                                    @Override
                                    public void onSuccess(String json) {
                                        String status = JsonUtils.getJsonString(json,"status");
                                        if ("1".equals(status)) {
                                            ToastUtil.showLocalizedToast(holder.getContext(),"删除成功");
                                            HabitApiHelper.deleteCachedComment(holder.getContext(),holder.getData().getCommentId());
                                            HabitApiHelper.deleteCommentById(holder.getContext(),holder.getData().getCommentId(),true);
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 点击点赞
     */
    private void toggleLike(final CommentViewHolder holder) {
        // Runs only when the login and network check returns false. The 0/1 flag flips: 0 becomes
        // 1 and any other value becomes 0. For example, isLiked 0 with praiseNum 4 becomes 1 with
        // 5, and the row shows 5 with the liked icon. The new state is then saved to the praise
        // cache under the current user's email with isPosted false.
        if (!CommentApi.checkLoginAndNetwork(holder.getContext())) {
            int currentValue = holder.getData().getIsLiked();
            currentValue = currentValue == 0 ? 1 : 0;
            holder.getData().setIsLiked(currentValue);
            holder.getData().setPraiseNum(currentValue == 1 ? holder.getData().getPraiseNum() + 1 : holder.getData().getPraiseNum() - 1);
            holder.updateLikeView(holder.getContext(), currentValue == 1,holder.favorite, holder.getData().getPraiseNum());
            //存储当前点赞
            PraiseCacheBean bean = new PraiseCacheBean();
            bean.setUserId(UserHelper.getUserEmail(holder.getContext()));
            bean.setColumnId(holder.getData().getColumnId());
            bean.setCommentId(holder.getData().getCommentId());
            bean.setIsLiked(currentValue);
            bean.setIsPosted(false);
            HabitApiHelper.savePraiseCache(holder.getContext(),bean);
        }
    }

    @Override
    protected CommentViewHolder createViewHolder(View contentView) {
        return new CommentViewHolder(contentView);
    }

    class CommentViewHolder extends oms.mmc.holder.BaseViewHolder<CommentBean> {
        /**
         * Field initializers run after super(itemView) returns, so findView can already use the
         * item view here.
         */
        private SmartImageView avatar = (SmartImageView) findView(R.id.alc_sub_comment_item_avatar);
        private TextView username = (TextView) findView(R.id.alc_sub_comment_item_username);
        private TextView content = (TextView) findView(R.id.alc_sub_comment_item_content);
        private TextView favorite = (TextView) findView(R.id.alc_sub_comment_item_favorite);
        private TextView commentButton = (TextView) findView(R.id.alc_sub_comment_item_comment);
        private SubscribeRecyclerView replyRecycler = (SubscribeRecyclerView) findView(R.id.alc_sub_comment_item_sub_recycler);
        private TextView replyView = (TextView) findView(R.id.alc_sub_fragment_comment_reply);
        private View divider = findView(R.id.alc_sub_comment_item_line);
        private TextView deleteButton = (TextView) findView(R.id.alc_sub_comment_item_delete);

        private oms.mmc.adapter.MultiTypeAdapter<ReplyBean> replyAdapter;
        /**
         * Set by bindData and passed to CommentReplyAdapter when the reply list is built.
         */
        private int position;

        public CommentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(CommentBean bean) {
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                avatar.setImageUrl(bean.getAvatar());
            } else {
                avatar.setImageResource(R.drawable.liba_login_image_avatar);
            }
            // A comment without an id cannot be liked or replied to, so both buttons are disabled.
            if (TextUtils.isEmpty(bean.getCommentId())) {
                favorite.setEnabled(false);
                commentButton.setEnabled(false);
            } else {
                favorite.setEnabled(true);
                commentButton.setEnabled(true);
            }
            String nick = bean.getNickname();
            // Falls back to a string resource when the nickname is null or empty.
            nick = TextUtils.isEmpty(nick) ? itemView.getContext().getString(R.string.alc_sub_no_nick_name) : nick;
            username.setText(nick);
            content.setText(bean.getContent());
            if (bean.getIsLiked() == 1) {
                updateLikeView(itemView.getContext(), true,favorite, itemData.getPraiseNum());
            } else {
                updateLikeView(itemView.getContext(), false, favorite,itemData.getPraiseNum());
            }

            final List<ReplyBean> data = bean.getList();
            if (data == null || data.isEmpty()) {
                replyRecycler.setVisibility(View.GONE);
            } else {
                // Builds a new reply adapter on every bind with this row's data and stored
                // position. When there are no replies, the nested list is hidden instead.
                replyAdapter = new oms.mmc.adapter.MultiTypeAdapter<>(data);
                replyAdapter.register(ReplyBean.class, new CommentReplyAdapter(activity, bean.getColumnId(),position));
                RFLinearLayoutManager manager = new RFLinearLayoutManager(getContext());
                replyRecycler.setAdapter(replyAdapter);
                replyRecycler.setLayoutManager(manager);
                replyRecycler.setVisibility(View.VISIBLE);
            }

            // The delete button is visible only for an enabled comment, with a user logged in,
            // whose email equals the comment's userId.
            if (bean.enable() && UserHelper.isLoggedIn(getContext())) {
                if (UserHelper.getUserEmail(getContext()).equals(itemData.getUserId())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        /**
         * Chooses the liked or not-liked icon and sizes it to its minimum bounds. If the comment
         * is liked and the count is 0 or less, it shows "1" instead; for example, like 0 with
         * isLiked true shows "1". From API 17 on, it also sets the icon as a relative start
         * drawable.
         */
        private void updateLikeView(Context context, boolean isLiked,TextView favoriteView, int like) {
            Drawable drawable;
            if (isLiked) {
                drawable = DrawableHelper.getDrawable(context, R.drawable.alc_subscriber_comment_like);
            } else {
                drawable = DrawableHelper.getDrawable(context, R.drawable.alc_subscriber_comment_dislike);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            favoriteView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (like <= 0 && isLiked) {
                favoriteView.setText("1");
            } else {
                favoriteView.setText(like + "");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                favoriteView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }
}
