/*
 * Base activity for the login screens: onCreate loads the shared AccountManager and its stored
 * UserInfo, and subclasses then call its helpers for the progress dialog, the phone/email toggle
 * of the account field, fetching an x-token and sending a verification code. Fetching a token ends
 * in the overridable onAuthReady hook, and a successful code send starts a countdown on the
 * verifyText view. The countdown runs on its own thread and posts UI updates to a Handler made on
 * the thread that built the activity. onDestroy interrupts that thread and drops any posts still
 * queued.
 */
package oms.mmc.liba_login.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.liba_login.R;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.util.JsonUtil;
import oms.mmc.liba_login.util.ToastUtil;
import oms.mmc.liba_login.util.UploadHelper;

public class BaseActivity extends AppCompatActivity {
    public Context activityContext;

    public AccountManager userStore;
    public UserInfo userInfo;
    public UploadHelper helper;
    /**
     * Seconds left in the countdown. The countdown thread changes it and each posted runnable copies
     * it when made; it goes back to 60 when a countdown ends.
     */
    private int time = 60;
    private Handler handler = new Handler();
    private Thread countdownThread;
    /**
     * Starts true, and switchAccountMode flips it before applying the mode, so the first call
     * switches the field to email.
     */
    public boolean phoneMode = true;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        userStore = AccountManager.getInstance(activityContext);
        userInfo = userStore.getUserInfo();
        helper = new UploadHelper();

    }

    /**
     * Creates the dialog once and reuses it; a call while it is showing changes nothing.
     */
    public void showProgress(){
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activityContext);
        }
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }

    }

    public void hideProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies time when it is made, not when it runs. Needs a view with id verifyText in the
     * current layout.
     */
    private class CountdownRunnable implements Runnable {
        private TextView sendBtn;
        private final int seconds;

        public CountdownRunnable() {
            sendBtn = (TextView) findViewById(R.id.verifyText);
            seconds = time;
        }

        @Override
        public void run() {
            // update UI
            if (seconds >= 0) {
                // For example, seconds 60 shows 60 followed by the seconds string, with the button
                // disabled so no second code can be requested.
                sendBtn.setText(seconds + getString(R.string.liba_login_text_second));
                sendBtn.setEnabled(false);
            } else { // recovery UI
                // Reached only by the last runnable, which is made after the loop has taken time
                // down to -1.
                sendBtn.setText(getString(R.string.liba_login_text_verify_get));
                sendBtn.setEnabled(true);
            }
        }
    }

    /**
     * Posts one runnable per second carrying 60, 59, ... 0, then a final one carrying -1 that
     * restores the button. It then resets time to 60 for the next run, which makes 62 posts over
     * about 61 seconds.
     */
    public void startCountdown() {
        countdownThread = new Thread() {

            @Override
            public void run() {
                while (time >= 0) {
                    handler.post(new CountdownRunnable());
                    time--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, as sent by onDestroy, ends the thread at once, skipping
                        // the restoring post and the reset of time.
                        return;
                    }
                }
                // recovery UI
                handler.post(new CountdownRunnable());
                time = 60;
            }
        };
        countdownThread.start();
    }

    /**
     * Phone mode takes digits up to 20 characters and shows the verifyLayout row; email mode takes
     * text up to 50 characters and hides it. The layout must contain a verifyLayout view, and
     * textView gets the string for the mode just entered.
     */
    public void switchAccountMode(EditText accountEdit, TextView textView, String showPhoneText, String showEmailText) {
        phoneMode = !phoneMode;
        if (phoneMode) {
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountEdit.setHint(getString(R.string.liba_login_hint_phone));
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            CheckUtil.setLeftDrawable(accountEdit, getResources().getDrawable(R.drawable.liba_login_icon_phone), CheckUtil.dpToPx(activityContext, 4.0F));
            findViewById(R.id.verifyLayout).setVisibility(View.VISIBLE);
            textView.setText(showPhoneText);
        } else {
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            accountEdit.setHint(getString(R.string.liba_login_hint_email));
            accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            CheckUtil.setLeftDrawable(accountEdit, getResources().getDrawable(R.drawable.liba_login_icon_email), CheckUtil.dpToPx(activityContext, 4.0F));
            findViewById(R.id.verifyLayout).setVisibility(View.GONE);
            textView.setText(showEmailText);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != countdownThread) {
            countdownThread.interrupt();
        }
        // Clears every queued runnable so no countdown update touches views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Calls onAuthReady at once when an x-token is stored. Otherwise it shows the progress dialog,
     * requests a token, saves the token field of the response through AccountManager and then
     * calls onAuthReady. If JsonUtil.getString returns null, the dialog stays showing and the hook
     * is not reached; a failed request goes to ApiListener.onError, which hides the dialog.
     */
    public void obtainToken() {
        if (TextUtils.isEmpty(userInfo.getxToken())) {
            showProgress();
            LoginApi.getInstance(activityContext).requestToken(this, new SimpleApiListener(this) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    String xToken = JsonUtil.getString(response, "token");
                    if (null != xToken){
                        userStore.setXToken(xToken);
                        userStore.save();

                        onAuthReady();
                    }
                }

            });
        } else {
            //当前有token
            onAuthReady();

        }
    }


    /**
     * Empty hook; subclasses override it to continue once an x-token is available.
     */
    public void onAuthReady() {
    }


    /**
     * LoginApi.sendCode takes the x-token and phone from the stored UserInfo, so both must be set
     * first, or onError fires without a request. On success the dialog is hidden, a toast confirms
     * the send and the countdown starts.
     */
    public void sendVerifyCode() {
        LoginApi.getInstance(activityContext).sendCode(this.activityContext, new SimpleApiListener(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();
                ToastUtil.showToast(activityContext, R.string.liba_login_toast_code_send);
                startCountdown();
            }

        });
    }


}
