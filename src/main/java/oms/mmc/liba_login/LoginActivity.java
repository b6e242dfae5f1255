/*
 * Signs a user in either with an account and password or through a social platform, then finishes
 * with RESULT_OK. Both paths show progress and send their request through LoginApi with a
 * LoginListener. That listener hands the answer to userStore.onLogin, starts a mission fetch and a
 * profile fetch, and closes the screen without waiting for the profile.
 */
package oms.mmc.liba_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.http.ApiListener;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.http.model.Open;
import oms.mmc.liba_login.share.SharePlatformLogin;
import oms.mmc.liba_login.util.ToastUtil;

/**
 * The login screen (LoginAction): an account (phone or email) and its password, or a social
 * platform's sign-in. A refused login shows the server's reason. Once signed in, the mission list
 * is fetched (which completes the login mission) and the profile read, and the screen closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel to PLATFORM_BUTTONS: the button at index i signs in with the platform name at index
     * i, so both arrays must keep the same order and length.
     */
    private static final String[] PLATFORMS = {"QQ", "Wechat", "SinaWeibo"};
    private static final int[] PLATFORM_BUTTONS = {R.id.liba_login_qq, R.id.liba_login_wechat, R.id.liba_login_weibo};

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liba_login_activity_login);
        accountEdit = (EditText) findViewById(R.id.liba_login_account);
        passwordEdit = (EditText) findViewById(R.id.liba_login_password);
        // Prefills the account last stored in userStore.
        accountEdit.setText(userStore.getAccount());
        findViewById(R.id.liba_login_btn).setOnClickListener(this);
        for (int id : PLATFORM_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.liba_login_btn) {
            login();
            return;
        }
        for (int i = 0; i < PLATFORM_BUTTONS.length; i++) {
            if (v.getId() == PLATFORM_BUTTONS[i]) {
                loginWith(PLATFORMS[i]);
            }
        }
    }

    private void login() {
        // Only the account is trimmed; the password is sent as typed. The account goes into
        // userStore before the request, and only the password is passed to login.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, R.string.liba_login_toast_input);
            return;
        }
        userStore.setAccount(account);
        showProgress();
        LoginApi.getInstance(this).login(this, password, new LoginListener());
    }

    /** The platform's sign-in (the share SDK), then the account server's login with its user. */
    private void loginWith(final String platform) {
        SharePlatformLogin share = new SharePlatformLogin();
        share.setPlatformName(platform);
        share.setListener(new SharePlatformLogin.ShareCallback() {
            @Override
            public void onComplete(String name, HashMap<String, Object> user) {
                // A value missing from the platform's user map becomes the text "null" through
                // String.valueOf. The name the share SDK reports becomes the open type.
                Open open = new Open();
                open.openType = name;
                open.openId = String.valueOf(user.get("id"));
                open.token = String.valueOf(user.get("token"));
                open.nickname = String.valueOf(user.get("nickname"));
                open.avatar = String.valueOf(user.get("avatar"));
                showProgress();
                LoginApi.getInstance(LoginActivity.this).loginWithOpen(LoginActivity.this, open, new LoginListener());
            }

            @Override
            public void onError(String msg) {
                // Platform errors and cancels only show a toast. Progress is shown only after a
                // platform sign-in completes, so there is none to hide here.
                ToastUtil.show(LoginActivity.this, msg);
            }

            @Override
            public void onCancel() {
                ToastUtil.show(LoginActivity.this, R.string.liba_login_toast_cancel);
            }
        });
        share.login(this);
    }

    private class LoginListener extends ApiListener {
        LoginListener() {
            super(LoginActivity.this);
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Progress is hidden before the answer is checked, so a rejected answer leaves the
            // form usable with a toast.
            hideProgress();
            if (!userStore.onLogin(response)) {
                ToastUtil.show(LoginActivity.this, R.string.liba_login_http_error_1);
                return;
            }
            userStore.getMissionManager().fetchMissions(true);
            // The fetched profile only updates userStore when it arrives. The screen finishes
            // right after these calls, so later screens may first see the profile from the login
            // answer and the fetched one afterwards.
            LoginApi.getInstance(LoginActivity.this).fetchProfile(LoginActivity.this, new SimpleApiListener(null) {
                @Override
                public void onSuccess(String profile) {
                    userStore.onProfile(profile);
                }
            });
            ToastUtil.show(LoginActivity.this, R.string.liba_login_toast_success);
            setResult(RESULT_OK);
            finish();
        }
    }
}
