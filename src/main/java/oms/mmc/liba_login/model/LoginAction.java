package oms.mmc.liba_login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.liba_login.LoginActivity;

/** Opens the login screen; code tells where the request came from (7 a page that needs an account). */
public final class LoginAction {

    public static final String EXTRA_CODE = "login_code";

    private LoginAction() {
    }

    public static void start(int code, Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(int code, Context context) {
        start(code, context);
    }
}
