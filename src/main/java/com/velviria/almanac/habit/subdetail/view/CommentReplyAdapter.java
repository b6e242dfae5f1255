/*
 * Shows each reply to a comment as one colored line and routes taps on it. Both onItemClick and
 * onItemLongClick first write the adapter's columnId into the tapped ReplyBean. A logged-in user's
 * tap on their own reply, or any long press, opens a CommentPopupDialog that is created on first
 * need and then reused. A tap on another user's reply packs that reply's ids and nickname into a
 * CommentTransData and opens the reply screen through HabitRouter. ReplyViewHolder builds the text
 * and colors the author nickname, and also the replied-to nickname when the reply answers another
 * user.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.comment.CommentPopupDialog;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.common.ResourceHelper;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;

/**
 * 评论回复列表的适配器
 */
public class CommentReplyAdapter extends oms.mmc.adapter.BaseRecyclerAdapter<ReplyBean, CommentReplyAdapter.ReplyViewHolder>
        implements oms.mmc.listener.OnItemClickListener<ReplyBean>, oms.mmc.listener.OnItemLongClickListener<ReplyBean> {

    /**
     * Host passed to CommentPopupDialog when the dialog is first created.
     */
    private Activity activity;
    /**
     * Copied into each tapped ReplyBean and into each CommentTransData built here.
     */
    private String columnId;
    /**
     * Passed unchanged to showPopup, and used as the comment position of CommentTransData.
     */
    private int fromType;
    /**
     * Null until the first tap or long press that needs it; after that the same dialog is reused.
     */
    private CommentPopupDialog commentDialog;

    public CommentReplyAdapter(Activity activity, String columnId, int fromType) {
        super(R.layout.alc_subscribe_fragment_comment_item_reply);
        // The adapter registers itself for its own item clicks and long clicks, so taps reach
        // onItemClick and onItemLongClick below.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        this.activity = activity;
        this.columnId = columnId;
        this.fromType = fromType;
    }

    @Override
    protected ReplyViewHolder onCreateHolder(View itemView) {
        return createHolder(itemView);
    }

    protected ReplyViewHolder createHolder(View itemView) {
        return new ReplyViewHolder(itemView);
    }

    @Override
    public void onItemClick(View view, ReplyBean o, int position) {
        o.setColumnId(columnId);
        // A reply counts as the user's own when its userId equals the value from
        // UserHelper.getUserEmail; only then is the popup shown instead of the reply screen.
        if (UserHelper.isLoggedIn(view.getContext())) {
            String loginId = UserHelper.getUserEmail(view.getContext());
            if (o.getUserId().equals(loginId)) {
                if (commentDialog == null) {
                    commentDialog = new CommentPopupDialog(activity);
                }
                commentDialog.showPopup(o, fromType);
            } else {
                // Carries the reply being answered: its comment id, the reply's own id, and its
                // author's id and nickname, so the reply screen can address that author.
                CommentTransData data = new CommentTransData();
                data.setColumnId(columnId);
                data.setCommentId(o.getCommentId());
                data.setReplyUserId(o.getUserId());
                data.setReplyReplyId(o.getReplyId());
                data.setReplyNickname(o.getNickname());
                data.setCommentPosition(fromType);
                HabitRouter.openReply(view.getContext(), data);
            }
        } else {
            // While logged out, a tap opens nothing; it only calls clearUserSession.
            UserHelper.clearUserSession(view.getContext());
        }
    }

    @Override
    public void onItemLongClick(View view, ReplyBean bean, int position) {
        // Unlike a tap, a long press skips the login and ownership checks and always opens the
        // popup.
        if (commentDialog == null) {
            commentDialog = new CommentPopupDialog(activity);
        }
        bean.setColumnId(columnId);
        commentDialog.showPopup(bean, fromType);
    }

    class ReplyViewHolder extends oms.mmc.holder.BaseHolder<ReplyBean> {
        /**
         * 内容
         */
        private TextView contentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) findView(R.id.alc_sub_comment_reply_content);
        }

        @Override
        public void bindData(ReplyBean bean) {

            contentView.setText(buildContent(bean));
            buildContent(bean);
        }

        /**
         * 创建回复的显示文本
         * @param bean 实体数据
         * @return 文本内容
         */
        private CharSequence buildContent(ReplyBean bean) {

            String nickname = bean.getNickname();
            String replyNickname = bean.getReplyNickname();

            // Colors the author nickname. The replied-to nickname gets its own span object below,
            // because setting the same span object twice on a Spannable moves it rather than
            // adding a second one.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f0a9ae"));
            // 没有用户昵称的暂用默认昵称代替
            if (TextUtils.isEmpty(nickname)) {
                nickname = itemView.getContext().getString(R.string.alc_sub_no_nick_name);
            }

            if (TextUtils.isEmpty(replyNickname)) {
                replyNickname = itemView.getContext().getString(R.string.alc_sub_no_nick_name);
            }

            SpannableString content = null;
            // 没有回复对象时，直接输出  发表评论的人 和 发表的实际内容
            if (TextUtils.isEmpty(bean.getReplyUserId())) {
                content = new SpannableString(nickname + "：" + bean.getContent());
                content.setSpan(foregroundColorSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String contentStr = ResourceHelper.getFormattedString(R.string.alc_comment_reply, nickname, replyNickname, bean.getContent());
                content = new SpannableString(contentStr);
                content.setSpan(foregroundColorSpan, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span starts four characters after the nickname ends, so it relies on
                // alc_comment_reply placing the replied-to nickname exactly there. With "Ann" and
                // "Bo" it covers indices 7 to 9.
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#f0a9ae")), nickname.length() + 4, nickname.length() + 4 + replyNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return content;
        }
    }
}
