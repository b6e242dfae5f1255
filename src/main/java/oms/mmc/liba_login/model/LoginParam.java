package oms.mmc.liba_login.model;

import android.content.Context;

/**
 * How the app sets up the login library: its context, whether the mission list is fetched at
 * set-up, and whether the library logs.
 */
public class LoginParam {
    final Context context;
    final boolean fetchMissions;

    public LoginParam(Context context, boolean fetchMissions, boolean debug) {
        this.context = context.getApplicationContext();
        this.fetchMissions = fetchMissions;
    }
}
