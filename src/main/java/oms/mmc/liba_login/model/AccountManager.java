package oms.mmc.liba_login.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.liba_login.model.mission.MissionManager;
import oms.mmc.liba_login.receveiver.NetWorkReceiver;
import oms.mmc.liba_login.util.AesHexCipher;

/**
 * The account of the login library: the signed-in user (one UserInfo object for the app's life,
 * which LoginApi keeps), kept AES-encrypted in preferences, and its mission manager. A login, a
 * profile update and a logout are broadcast as "userinfo_login", "userinfo_update" and
 * "userinfo_logout". While the app runs, a returning network fetches the mission list if this
 * session has none yet.
 */
public class AccountManager {
    public static final String ACTION_LOGIN = "userinfo_login";
    public static final String ACTION_LOGOUT = "userinfo_logout";
    public static final String ACTION_UPDATE = "userinfo_update";

    private static final String PREFS = "liba_login_account";
    private static AccountManager instance;

    private final Context context;
    /** One object for the process: LoginApi keeps the first it is given. */
    private static final UserInfo userInfo = new UserInfo();
    private final MissionManager missionManager;
    private String account;
    private String avatarPath;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
        missionManager = new MissionManager(this.context);
        load();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(new NetWorkReceiver(new NetWorkReceiver.NetworkListener() {
            @Override
            public void onNetworkChanged(boolean connect) {
                if (connect) {
                    missionManager.refreshIfNeeded(false);
                }
            }
        }), filter);
    }

    public static synchronized AccountManager getInstance(Context context) {
        // one application per process (a test host makes a new one per test)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /** Sets the library up for the app; fetches the mission list when the param asks for it. */
    public static void init(LoginParam param) {
        AccountManager manager = getInstance(param.context);
        if (param.fetchMissions) {
            manager.missionManager.refreshIfNeeded(false);
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userInfo.getAccessToken());
    }

    public String getToken() {
        return userInfo.getAccessToken();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The phone or email typed on the login screen. */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setXToken(String xToken) {
        userInfo.setXToken(xToken);
    }

    public MissionManager getMissionManager() {
        return missionManager;
    }

    /** Keeps the user (encrypted) and the account name. */
    public void save() {
        String json = new Gson().toJson(userInfo);
        prefs().edit().putString("user", AesHexCipher.getInstance(context).encrypt(json))
                .putString("account", account).apply();
    }

    /**
     * Clears what this session cached: the user is read again from the store, the mission list is
     * fetched anew when next needed, and on a new day only the once-only missions stay done.
     */
    public void reset() {
        load();
        missionManager.setFetchedFlag(false);
        missionManager.filterMissions();
    }

    /** A login answer ({"access_token", "refresh_token", "profile"}): signed in, kept, broadcast. */
    public boolean onLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            userInfo.setTokens(json.getString("access_token"), json.optString("refresh_token"));
            userInfo.setProfile(json.getJSONObject("profile"));
        } catch (JSONException e) {
            return false;
        }
        save();
        context.sendBroadcast(new Intent(ACTION_LOGIN));
        return true;
    }

    /** A profile answer: the user's profile updated, kept, broadcast. */
    public void onProfile(String response) {
        try {
            userInfo.setProfile(new JSONObject(response));
        } catch (JSONException e) {
            return;
        }
        save();
        context.sendBroadcast(new Intent(ACTION_UPDATE));
    }

    /** Signed out: the user is dropped from memory and store, and that is broadcast. */
    public void logout() {
        userInfo.copyFrom(new UserInfo());
        save();
        context.sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    private void load() {
        SharedPreferences prefs = prefs();
        account = prefs.getString("account", null);
        String json = AesHexCipher.getInstance(context).decrypt(prefs.getString("user", ""));
        UserInfo saved = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
        userInfo.copyFrom(saved == null ? new UserInfo() : saved);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
