/*
 * Screen for writing a new comment or a reply; the CommentTransData extra decides which. A watcher
 * caps the text box at 200 characters, and the keyboard is raised shortly after resume. Tapping
 * the add menu item builds a CommentBean or ReplyBean from the typed text and the logged-in user's
 * profile. The bean is posted on EventHub and the screen closes; no request is made here.
 */
package com.velviria.almanac.habit.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.subdetail.SubDetailReqHelper;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.thirdlibrary.EventHub;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ToastUtil;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;

/**
 * 评论及回复页面
 *
 */
@Route(path = "/habit/act/reply")
public class ReplyActivity extends AlcBaseActivity {

    public static final String TAG = ReplyActivity.class.getSimpleName();

    /**
     * Set on a submit tap and set back when the submission does not go ahead, so each instance of
     * this screen sends at most one submission.
     */
    private boolean isPosting = false;

    private EditText contentEdit;
    private InputMethodManager inputMethodManager;
    private CommentTransData transData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent there is nothing to answer, so the screen closes before inflating views.
        // initView must run before initBarViews because the watcher is attached to contentEdit.
        if (getIntent() == null) {
            finish();
        } else {
            initView();
            initBarViews();
        }
    }

    private void initBarViews() {

        // 限制字数输入
        contentEdit.addTextChangedListener(new TextWatcher() {

            // Holds the sequence passed to beforeTextChanged, whose length afterTextChanged checks
            // against the 200 limit.
            CharSequence beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = contentEdit.getSelectionStart();
                int selectionEnd = contentEdit.getSelectionEnd();

                // Over the limit, the text from one before the cursor to the selection end is
                // deleted, the text is set again and the cursor is placed at 200; typing at
                // position 201 removes the range 200 to 201.
                if (beforeText.length() > 200) {
                    ToastUtil.showLocalizedToast(getActivity(), ResourceHelper.getFormattedString(R.string.alc_edittext_limit, 200));
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = 200;
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);
                }
            }
        });

    }

    private void initView() {
        setContentView(R.layout.alc_subscribe_activity_reply);

        contentEdit = (EditText) findViewById(R.id.alc_comment_reply_ed);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        // The extra is used without a null check, so the caller must put a CommentTransData under
        // "ext_data".
        transData = intent.getParcelableExtra("ext_data");
        // A reply's hint names the person being answered, while a new comment uses the generic
        // title string.
        if (!transData.isComment()) {
            contentEdit.setHint(ResourceHelper.getFormattedString(R.string.alc_comment_reply_hit, transData.getReplyNickname()));
        } else {
            contentEdit.setHint(R.string.alc_insist_title);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 延时500ms弹出键盘
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                // Flag 0 requests the keyboard for contentEdit with no special behaviour.
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
        }, 500);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden before finishing so it does not stay up over the previous
            // screen.
            hideKeyboardAndFinish();
            return true;
        } else if (item.getItemId() == R.id.alc_note_menu_add && UserHelper.isLoggedIn(ReplyActivity.this)) {
            // The item is disabled before the isPosting check, so a repeat tap during a post
            // leaves it greyed out.
            item.setEnabled(false);
            if (isPosting) {
                return super.onOptionsItemSelected(item);
            }
            // 防止重复提交
            isPosting = true;
            submitReply(item);
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboardAndFinish() {
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        finish();
    }

    private void submitReply(MenuItem item) {
        String content = contentEdit.getText().toString().trim();
        // Text is trimmed, so input made only of whitespace counts as empty; that case re-enables
        // the item and clears isPosting so the user can try again.
        if (TextUtils.isEmpty(content)) {
            String hintText;
            if (transData.isComment()) {
                hintText = getString(R.string.alc_comment_text_empty);
            } else {
                hintText = getString(R.string.alc_reply_text_empty);
            }
            Toast.makeText(getActivity(), hintText, Toast.LENGTH_SHORT).show();
            item.setEnabled(true);
            isPosting = false;
        } else {
            // A true result from checkLoginAndNetwork stops the submission and unlocks the item
            // the same way empty input does.
            if (CommentApi.checkLoginAndNetwork(ReplyActivity.this)) {
                item.setEnabled(true);
                isPosting = false;
                return;
            }

            if (transData.isComment()) {
                CommentBean bean = new CommentBean();
                bean.setUserId(UserHelper.getUserEmail(this));
                String nickname = UserHelper.getUserNickname(this);
                // When the profile has no nickname, the bean falls back to "我".
                bean.setNickname(TextUtils.isEmpty(nickname) ? "我" : nickname);
                bean.setAvatar(UserHelper.getUserAvatar(this));
                bean.setColumnId(transData.getColumnId());
                bean.setContent(content);
                // createdAt is stored in seconds, so 12,345 ms becomes 12.
                bean.setCreatedAt(System.currentTimeMillis() / 1000L);
                bean.setIsPosted(false);

                // The bean is marked as not posted and leaves this screen only through EventHub.
                EventHub.getDefault().post(bean);

                AlmanacEventLogger.onHabitCommented(this, SubDetailReqHelper.columnTitle);
            } else {

                ReplyBean bean = new ReplyBean();
                bean.setUserId(UserHelper.getUserEmail(this));
                String nickname = UserHelper.getUserNickname(this);
                bean.setNickname(TextUtils.isEmpty(nickname) ? "我" : nickname);
                bean.setAvatar(UserHelper.getUserAvatar(this));
                bean.setCommentId(transData.getCommentId());
                bean.setContent(content);
                bean.setReplyUserId(transData.getReplyUserId());
                bean.setReplyNickname(transData.getReplyNickname());
                bean.setIsPosted(false);
                bean.setColumnId(transData.getColumnId());
                // A reply also carries the parent comment's list position and the id of the reply
                // being answered, both copied from transData.
                bean.setCommentPosition(transData.getCommentPosition());
                bean.setCreatedAt(System.currentTimeMillis() / 1000L);
                bean.setReplyReplyId(transData.getReplyReplyId());

                EventHub.getDefault().post(bean);

                AlmanacEventLogger.onHabitReplied(this, SubDetailReqHelper.columnTitle);
            }

            // After a post, isPosting stays true and the activity finishes, so this instance never
            // submits twice.
            hideKeyboardAndFinish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the alc_note_menu_add item that onOptionsItemSelected
        // handles.
        getMenuInflater().inflate(R.menu.alc_note_bianqian_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
