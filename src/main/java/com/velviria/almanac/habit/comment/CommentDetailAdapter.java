/*
 * Binds ReplyBean rows in a comment-detail list: each row shows a coloured name header, the reply
 * text, an avatar loaded from a URL and a creation time. The provider registers itself as its own
 * click and long-click listener and forwards both to the ItemEventCallback given at construction,
 * with the row position stored as the view tag. buildTitleSpan makes the header. It is either the
 * author's name alone, or a formatted string built from both names with the leading name and the
 * tail coloured.
 */
package com.velviria.almanac.habit.comment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.common.ResourceHelper;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;
import oms.mmc.holder.ItemViewHolder;
import oms.mmc.liba_login.widget.image.SmartImageView;
import oms.mmc.listener.ItemClickListener;
import oms.mmc.listener.ItemEventCallback;
import oms.mmc.listener.ItemLongClickListener;
import oms.mmc.provider.LayoutItemProvider;

/**
 * Comment Detail Adapter <br/>
 *
 */

public class CommentDetailAdapter extends LayoutItemProvider implements ItemClickListener<ReplyBean>, ItemLongClickListener<ReplyBean> {

    /**
     * Delegates to createViewHolder so that a subclass can override that method to supply its own
     * holder type.
     */
    @Override
    protected ItemViewHolder createHolder(View v) {
        return createViewHolder(v);
    }

    /**
     * Registering this instance for both kinds of click sends every row tap to the callback passed
     * here; the layout resource is the row view that CommentDetailViewHolder searches for its
     * child views.
     */
    public CommentDetailAdapter(ItemEventCallback dataHolder) {
        super(R.layout.alc_subscribe_fragment_comment_detail_item, dataHolder);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(View view, ReplyBean bean, int position) {
        // The position travels on the view tag because the callback receives only an event code,
        // the view and the bean; code 8 marks a plain click.
        view.setTag(position);
        getCallback().onItemEvent(8, view, bean);
    }

    @Override
    public void onItemLongClick(View view, ReplyBean bean, int position) {
        // Same pattern as a click, but sends event code 9 for a long press.
        view.setTag(position);
        getCallback().onItemEvent(9, view, bean);
    }

    protected CommentDetailViewHolder createViewHolder(View v) {
        return new CommentDetailViewHolder(v);
    }

    class CommentDetailViewHolder extends ItemViewHolder<ReplyBean> {
        private SmartImageView icon; // 头像
        private TextView nameView; // 昵称
        private TextView timeView; // 评论时间
        private TextView contentView; // 评论内容

        CommentDetailViewHolder(View rootView) {
            super(rootView);

            icon = (SmartImageView) findView(R.id.alc_comment_detail_item_icon);
            nameView = (TextView) findView(R.id.alc_comment_detail_item_name);
            timeView = (TextView) findView(R.id.alc_comment_detail_item_time);
            contentView = (TextView) findView(R.id.alc_comment_detail_item_content);
        }

        @Override
        public void bind(ReplyBean bean) {
            nameView.setText(buildTitleSpan(bean));
            contentView.setText(bean.getContent());
            icon.setImageUrl(bean.getAvatar());
            // The creation time goes straight to DateUtils.format with a minute-precision pattern,
            // so the shown time has no seconds.
            timeView.setText(DateUtils.format(bean.getCreatedAt(), "yyyy-MM-dd HH:mm"));
        }

    }

    /**
     * Empty names on either side are replaced by the same placeholder string before any offsets
     * are taken, so the lengths below are measured on the text actually shown.
     */
    private CharSequence buildTitleSpan(ReplyBean bean) {
        String nickname = bean.getNickname();
        String replyNickname = bean.getReplyNickname();
        int color = Color.parseColor("#f0a9ae");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        SpannableString spannable;

        if (TextUtils.isEmpty(nickname)) {
            nickname = ResourceHelper.getString(R.string.alc_sub_no_nick_name);
        }
        if (TextUtils.isEmpty(replyNickname)) {
            replyNickname = ResourceHelper.getString(R.string.alc_sub_no_nick_name);
        }

        // An empty replyUserId means the reply answers no particular user, so only the author's
        // name is shown, coloured from end to end.
        if (TextUtils.isEmpty(bean.getReplyUserId())) {
            spannable = new SpannableString(nickname);
            spannable.setSpan(colorSpan, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String replyContent = ResourceHelper.getFormattedString(R.string.alc_comment_detail_reply, nickname, replyNickname);
            spannable = new SpannableString(replyContent);
            spannable.setSpan(colorSpan, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second colour runs from four characters past the end of the author's name to the
            // end of the string; with a three-letter nickname it starts at index 7.
            int len = nickname.length() + 4;
            // A fresh span object is needed because setting an already attached span again only
            // moves it, which would take the colour off the author's name.
            colorSpan = new ForegroundColorSpan(color);
            spannable.setSpan(colorSpan, len, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

}
