/*
 * Shows a user's comment notifications as list rows and handles taps on them. The constructor
 * registers the adapter as its own item click callback, so a tap lands in markAsRead. For an
 * unread message, markAsRead opens the comment detail, clears the unread flag, tells the event
 * listener and lowers the stored unread count. MessageViewHolder.bind fills a row from a
 * MessageBean and draws a colored reply line when the message answers someone. The flag that
 * markAsRead clears is the one bind later reads to hide the unread marker.
 */
package com.velviria.almanac.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.stat.StatHelper;
import com.velviria.almanac.common.time.DateUtils;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.bean.UserMessageList;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.holder.ItemHolder;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.widget.image.SmartImageView;
import oms.mmc.listener.ItemClickCallback;
import oms.mmc.listener.ItemEventListener;
import oms.mmc.provider.ItemProvider;

/**
 * 消息列表Adapter
 */
public class MessageListAdapter extends ItemProvider implements ItemClickCallback<UserMessageList.MessageBean> {

    /**
     * Context used to open the comment detail page; it is set once in the constructor.
     */
    private Activity activity;

    @Override
    protected ItemHolder createHolder(View v) {
        return createViewHolder(v);
    }

    public MessageListAdapter(Activity activity, ItemEventListener listener) {
        super(R.layout.alc_activity_user_message_item, listener);
        this.activity = activity;
        // Without this registration, taps on rows would not reach markAsRead.
        this.setItemClickCallback(this);
    }

    protected MessageViewHolder createViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    @Override
    public void markAsRead(View view, UserMessageList.MessageBean item, int index) {
        // Only the comment id is copied into the bean, so the detail page gets nothing else from
        // this message.
        CommentBean bean = new CommentBean();
        bean.setCommentId(item.getCommentId());
        HabitRouter.openCommentDetail(activity, bean, 1);

        StatHelper.onMessageClick(view.getContext());
        // The flag is cleared only once, so a second tap on the same item finds 0 and skips the
        // listener call and the count update.
        if (item.getIsConfirm() == 1) {//未读
            item.setIsConfirm(0);
            // Reports the change to the listener as event 10, with no data and the row's position.
            getEventListener().onItemEvent(10, null, index);
            int i = PreferenceHelper.getUnConfirmCount(view.getContext());
            // The guard keeps the stored count from going negative, so a stored 0 stays 0 instead
            // of becoming -1.
            if (i > 0) {
                PreferenceHelper.setUnConfirmCount(view.getContext(), i - 1);
            }
        }


    }

    class MessageViewHolder extends ItemHolder<UserMessageList.MessageBean> {
        private SmartImageView avatarView;//头像
        private TextView meView;//我
        private TextView nameView;//名字
        private TextView timeView;//时间
        private TextView contentView;//被评论内容

        private ImageView tipsView;//未读


        public MessageViewHolder(View v) {
            super(v);
            avatarView = (SmartImageView) findView(R.id.alc_user_message_icon);
            meView = (TextView) findView(R.id.alc_user_message_me);
            nameView = (TextView) findView(R.id.alc_user_message_name);
            timeView = (TextView) findView(R.id.alc_user_message_time);
            contentView = (TextView) findView(R.id.alc_user_message_comment_content);

            tipsView = (ImageView) findView(R.id.alc_user_message_tips);

        }

        @Override
        public void bind(UserMessageList.MessageBean item) {
            avatarView.setImageUrl(item.getAvatar());
            nameView.setText(item.getNickName());
            // A value of 0 hides the marker, and any other value, not only 1, shows it.
            if (item.getIsConfirm() == 0) {//已读
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
            // When the check reports no reply target, the body is shown as plain text with no
            // colors.
            if (CheckUtil.isEmpty(item.getReplyUid(), item.getReplyNickname())) {
                //不是回复任何人，直接展示第二行内容
                meView.setText(item.getBody());
            } else {
                String replyText = "";

                String defaultStr = ResourceHelper.getString(R.string.alc_comment_detail_reply_text) + " ";
                // The reply target is shown as "我" when its uid equals the signed-in user's id,
                // and as its nickname otherwise.
                if (AccountManager.getInstance(getContext()).getUserInfo().getId().equals(item.getReplyUid())) {
                    //是回复当前用户
                    replyText = "我";
                } else {
                    replyText = item.getReplyNickname();
                }

                defaultStr += replyText;
                defaultStr += "：" + item.getBody();


                ForegroundColorSpan oneColor = new ForegroundColorSpan(Color.parseColor("#a3a3a3"));
                SpannableString spannable = new SpannableString(defaultStr);

                // The three spans split the text by position: the first three characters, then
                // replyText.length() characters, then the rest. With replyText "我" the ranges are
                // 0–3, 3–4 and 4–end. The ranges assume the label plus its trailing space is
                // exactly three characters.
                spannable.setSpan(oneColor, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan mColor = new ForegroundColorSpan(Color.parseColor("#f69a88"));
                spannable.setSpan(mColor, 3, 3 + replyText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan bColor = new ForegroundColorSpan(Color.parseColor("#3a3a3a"));
                spannable.setSpan(bColor, 3 + replyText.length(), defaultStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                meView.setText(spannable);

            }
            // The creation time is shown as year-month-day hour:minute through DateUtils.
            timeView.setText(DateUtils.format(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            // The row is hidden when the comment body is empty, but its text is still set below on
            // every bind, so a recycled row does not keep old content.
            if (CheckUtil.isEmpty(item.getCommentBody())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setText(item.getCommentBody());

        }
    }
}
