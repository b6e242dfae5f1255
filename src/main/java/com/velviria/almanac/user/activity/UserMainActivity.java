/*
 * The user centre screen: onCreate looks its views up once, and refresh fills them on every
 * resume. The account button's action follows the login state at the moment of the tap: signed in,
 * it logs out through the account server; signed out, it starts the login flow. The message row
 * shows the unread count kept by PreferenceHelper, which the message page sets to zero when all
 * messages are marked read.
 */
package com.velviria.almanac.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.router.user.UserRouter;
import com.velviria.almanac.user.R;

import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.widget.image.SmartImageView;

/** The user centre: who is signed in, the ways to my messages and score tasks, login and logout. */
@Route(path = "/user/act/main")
public class UserMainActivity extends AlcBaseActivity implements View.OnClickListener {

    /**
     * Filled by refresh from the signed-in user, or set to the default icon when no one is signed
     * in.
     */
    private SmartImageView avatarView;
    private TextView nameView;
    private TextView messageView;
    private Button accountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_user_main);
        setTitle(R.string.alc_user_main_title);
        avatarView = (SmartImageView) findViewById(R.id.alc_user_main_avatar);
        nameView = (TextView) findViewById(R.id.alc_user_main_name);
        messageView = (TextView) findViewById(R.id.alc_user_main_message);
        accountButton = (Button) findViewById(R.id.alc_user_main_account);
        messageView.setOnClickListener(this);
        findViewById(R.id.alc_user_main_task).setOnClickListener(this);
        accountButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so coming back from login or the message page
        // updates the name, avatar, button and count.
        refresh();
    }

    private void refresh() {
        AccountManager account = AccountManager.getInstance(this);
        if (account.isLogin()) {
            UserInfo user = account.getUserInfo();
            nameView.setText(user.getNickname());
            avatarView.setImageUrl(user.getAvatar());
            accountButton.setText(R.string.alc_user_main_logout);
        } else {
            nameView.setText(R.string.alc_user_main_no_login);
            avatarView.setImageResource(R.drawable.alc_default_icon);
            accountButton.setText(R.string.alc_user_main_login);
        }
        // The count is read from PreferenceHelper as stored; no request is made for it here.
        messageView.setText(getString(R.string.alc_user_main_message, PreferenceHelper.getUnConfirmCount(this)));
    }

    @Override
    public void onClick(View v) {
        // The message row is matched by its view and the task row by its id.
        if (v == messageView) {
            UserRouter.openUserMessage(this);
        } else if (v.getId() == R.id.alc_user_main_task) {
            UserRouter.openUserTask(this);
        } else if (AccountManager.getInstance(this).isLogin()) {
            logout();
        } else {
            // 7 is passed as is to the login flow.
            LoginAction.start(7, this);
        }
    }

    /** Tells the account server, then signs out here whatever it answers. */
    private void logout() {
        LoginApi.getInstance(this).logout(this, new SimpleApiListener(null) {
            @Override
            public void onFinish() {
                // The local sign-in is cleared inside onFinish, and refresh then redraws the
                // signed-out state: default icon, no-login name, login label.
                AccountManager.getInstance(UserMainActivity.this).logout();
                refresh();
            }
        });
    }
}
