/*
 * Singleton that sends the HTTP calls of the login module. Most public methods first check the
 * values they need, read from the UserInfo fetched when the singleton was built or from
 * AccountManager. If any is empty, they call the listener's onError with a shared local error and
 * then onFinish, sending nothing. Otherwise they clone a template builder holding the base URL,
 * add the endpoint path, parameters and headers, set the method through sendGet or sendPost, and
 * dispatch through HttpManager; results come back only through the ApiListener.
 */
package oms.mmc.liba_login.http;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oms.mmc.util.AppUtils;
import oms.mmc.liba_login.R;
import oms.mmc.liba_login.http.model.Open;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.util.CheckUtil;
import oms.mmc.liba_login.util.LogUtil;

/**
 * 类描述：网络请求
 */
public final class LoginApi extends ApiConfig {

    /**
     * Created lazily under double-checked locking; only the context of the first getInstance call
     * is used, to fetch the UserInfo.
     */
    private static LoginApi instance;
    /**
     * Its getters are read at each request, so changes made to this object after construction are
     * sent.
     */
    private UserInfo userInfo;
    /**
     * Template holding the base URL and retry policy, made on first use; requests always work on a
     * clone of it.
     */
    private HttpRequest.Builder requestBuilder;
    /**
     * One HttpError shared by all local validation failures: code -1 and a message read from the
     * context of the first failure.
     */
    private HttpError errorResponse;
    /**
     * Reused by buildHeaders for checkCode and bindPhone.
     */
    private Map<String, String> commonHeaders;

    private LoginApi(Context context) {
        userInfo = AccountManager.getInstance(context).getUserInfo();
    }

    public static LoginApi getInstance(Context context) {
        if (null == instance) {
            synchronized (LoginApi.class) {
                if (null == instance) {
                    instance = new LoginApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * No local check here; this is a GET to the token path with v=3.1. BaseActivity.obtainToken
     * reads the token field of the answer.
     */
    public void requestToken(Context context, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathTokenRequest);
        builder.addParam("v", "3.1");
        sendGet(context, builder, listener);
    }

    /**
     * GET with the stored access token; an empty token fails locally.
     */
    public void checkAccessToken(Context context, ApiListener listener) {
        String accessToken = userInfo.getAccessToken();
        if (CheckUtil.isAnyEmpty(accessToken)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        HttpRequest.Builder builder = createRequest(pathCheck);
        builder.addParam("access_token", userInfo.getAccessToken());
        sendGet(context, builder, listener);
    }


    /**
     * Needs both the stored access token and the new password, and POSTs them to the third-party
     * set-password path.
     */
    public void setThirdPartyPassword(Context context, String password, ApiListener listener) {
        String accessToken = userInfo.getAccessToken();
        if (CheckUtil.isAnyEmpty(accessToken, password)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        HttpRequest.Builder builder = createRequest(pathThirdSetPassword);
        builder.addParam("access_token", userInfo.getAccessToken()).addParam("password", password);
        sendPost(context, builder, listener);
    }

    public void refreshToken(Context context, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathTokenRefresh);
        // Both the access token and the refresh token must be non-empty before the POST.
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken(), userInfo.getRefreshToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        builder.addParam("access_token", userInfo.getAccessToken());
        builder.addParam("refresh_token", userInfo.getRefreshToken());
        sendPost(context, builder, listener);
    }

    /**
     * Needs the x-token, the stored account and the password. The profile fields of UserInfo are
     * sent as they are, with no check, in a multipart POST.
     */
    public void register(Context context, String password, SimpleApiListener listener) {
        Map<String, Object> params = new HashMap<>();
        HttpRequest.Builder builder = createRequest(pathRegister);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "multipart/form-data");
        builder.addHeaders(headers);


        if (CheckUtil.isAnyEmpty(userInfo.getxToken(), AccountManager.getInstance(context).getAccount(), password)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        //register form data
        if (AccountManager.getInstance(context).getAccount().contains("@")) {
            params.put("email", AccountManager.getInstance(context).getAccount());
        } else {
            params.put("phone", AccountManager.getInstance(context).getAccount());
        }
        params.put("source", CheckUtil.getMetaData("SOURCE"));
        params.put("token", userInfo.getxToken());
        params.put("password", password);
        params.put("nickname", userInfo.getNickname());
        params.put("avatar", userInfo.getAvatar());
        params.put("gender", userInfo.getSex());
        params.put("marriage", userInfo.getLove());
        params.put("job", userInfo.getWork());
        params.put("birthday", userInfo.getBirthday());
        builder.addParams(params);
        sendPost(context, builder, listener);

    }

    /**
     * Multipart POST of the source metadata, the stored account, the password and v=3.1; an empty
     * account or password fails locally.
     */
    public void login(Context context, String password, ApiListener listener) {
        //login from data
        HttpRequest.Builder builder = createRequest(pathLogin);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "multipart/form-data");
        builder.addHeaders(headers);
        Map<String, Object> postData = new HashMap<>();
        if (CheckUtil.isAnyEmpty(AccountManager.getInstance(context).getAccount(), password)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        postData.put("source", CheckUtil.getMetaData("SOURCE"));
        postData.put("account", AccountManager.getInstance(context).getAccount());
        postData.put("password", password);
        postData.put("v", "3.1");
        builder.addParams(postData);
        sendPost(context, builder, listener);
    }

    public void loginWithOpen(Context context, Open open, ApiListener listener) {
        HttpRequest.Builder builder;
        // openType must equal one of three exact, case-sensitive strings, each mapped to pathLogin
        // plus its suffix. Any other value, null included, fails locally.
        if ("QQ".equals(open.openType)) {
            builder = createRequest(pathLogin + suffixQq);
        } else if ("Wechat".equals(open.openType)) {
            builder = createRequest(pathLogin + suffixWechat);
        } else if ("SinaWeibo".equals(open.openType)) {
            builder = createRequest(pathLogin + suffixWeibo);
        } else {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        // All four values from the platform login must be non-empty.
        if (CheckUtil.isAnyEmpty(open.openId, open.token, open.nickname, open.avatar)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        Map<String, Object> postData = new HashMap<>();
        postData.put("source", CheckUtil.getMetaData("SOURCE"));
        postData.put("open_id", open.openId);
        postData.put("token", open.token);
        postData.put("nickname", open.nickname);
        postData.put("avatar", open.avatar);
        postData.put("v", "3.1");
        builder.addParams(postData);
        sendPost(context, builder, listener);
    }

    /**
     * GET of the profile with the access token as a parameter.
     */
    public void fetchProfile(Context context, SimpleApiListener listener) {
        Map<String, Object> getData = new HashMap<>();
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        getData.put("access_token", userInfo.getAccessToken());
        HttpRequest.Builder builder = createRequest(pathProfile);
        builder.addParams(getData);
        sendGet(context, builder, listener);
    }

    /**
     * Form-encoded POST of every profile field held in UserInfo; region comes from getArea and
     * city from getAddress.
     */
    public void updateProfile(Context context, ApiListener listener) {
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        HttpRequest.Builder builder = createRequest(pathProfile);
        Map<String, String> headers = new HashMap<>();
        headers.put("cache-control", "no-cache");
        headers.put("content-type", "application/x-www-form-urlencoded");
        builder.addHeaders(headers);
        Map<String, Object> postData = new HashMap<>();
        postData.put("access_token", userInfo.getAccessToken());
        postData.put("nickname", userInfo.getNickname());
        postData.put("avatar", userInfo.getAvatar());
        postData.put("gender", userInfo.getSex());
        postData.put("marriage", userInfo.getLove());
        postData.put("job", userInfo.getWork());
        postData.put("birthday", userInfo.getBirthday());
        postData.put("region", userInfo.getArea());
        postData.put("city", userInfo.getAddress());
        builder.addParams(postData);
        sendPost(context, builder, listener);
    }

    public void uploadAvatar(Context context, File path, ApiListener listener) {
        // The check is on the avatar path stored in AccountManager, not on the File argument. Both
        // are handed to FileUploader with the avatar endpoint URL.
        if (CheckUtil.isAnyEmpty(AccountManager.getInstance(context).getAvatarPath())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        FileUploader.getInstance().upload(path, getBaseUrl() + pathAvatar, AccountManager.getInstance(context).getAvatarPath(), listener);
    }

    /**
     * The phone comes from UserInfo, not from a parameter, so it must be stored before calling;
     * BaseActivity.sendVerifyCode relies on this.
     */
    public void sendCode(Context context, SimpleApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathCodeSend);
        Map<String, Object> map = new HashMap<>();
        if (CheckUtil.isAnyEmpty(userInfo.getxToken(), userInfo.getTelphone())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        map.put("token", userInfo.getxToken());
        map.put("phone", userInfo.getTelphone());
        map.put("v", "3.1");
        builder.addParams(map);
        sendPost(context, builder, listener);
    }

    public void checkCode(Context context, String vCode, ApiListener listener) {
        // Uses the shared multipart headers with a fixed boundary from buildHeaders.
        Map<String, String> header = buildHeaders();
        HttpRequest.Builder builder = createRequest(pathCodeCheck);
        builder.addHeaders(header);
        Map<String, Object> postData = new HashMap<>();
        if (CheckUtil.isAnyEmpty(userInfo.getxToken(), userInfo.getTelphone(), vCode)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        postData.put("access_token", userInfo.getxToken());
        postData.put("phone", userInfo.getTelphone());
        postData.put("code", vCode);
        postData.put("v", "3.1");
        builder.addParams(postData);
        sendPost(context, builder, listener);

    }

    /**
     * POSTs the access token, the stored phone and the code, with the buildHeaders headers.
     */
    public void bindPhone(Context context, String vCode, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathPhoneBind);
        builder.addHeaders(buildHeaders());
        Map<String, Object> postData = new HashMap<>();
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken(), userInfo.getTelphone(), vCode)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        postData.put("access_token", userInfo.getAccessToken());
        postData.put("phone", userInfo.getTelphone());
        postData.put("code", vCode);
        builder.addParams(postData);
        sendPost(context, builder, listener);
    }

    /**
     * Needs the x-token and the email, and POSTs them with v=3.1 to the email reset path.
     */
    public void requestEmailReset(Context context, String email, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathForgotEmail);
        if (CheckUtil.isAnyEmpty(userInfo.getxToken(), email)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", userInfo.getxToken());
        params.put("email", email);
        params.put("v", "3.1");
        builder.addParams(params);
        sendPost(context, builder, listener);
    }

    /**
     * Sends both the access token and the x-token with type=bind, and needs all three values
     * present.
     */
    public void sendBindEmail(Context context, String email, ApiListener listener) {
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken(), email, userInfo.getxToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        HttpRequest.Builder builder = createRequest(pathEmailSend);
        builder.addParam("email", email)
                .addParam("type", "bind")
                .addParam("access_token", userInfo.getAccessToken())
                .addParam("token", userInfo.getxToken());
        sendPost(context, builder, listener);
    }


    /**
     * Both passwords are sent as given; this method does not compare them.
     */
    public void changePassword(Context context, String passwd, String confirmPasswd, ApiListener listener) {
        if (CheckUtil.isAnyEmpty(passwd, confirmPasswd, userInfo.getAccessToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        HttpRequest.Builder builder = createRequest(pathPasswd);
        builder.addParam("access_token", userInfo.getAccessToken())
                .addParam("password", passwd)
                .addParam("confirm_password", confirmPasswd);
        sendPost(context, builder, listener);
    }

    /**
     * Needs the stored account, the x-token, the new password and the code.
     */
    public void resetPassword(Context context, String passwd, String vCode, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathForgot);
        Map<String, Object> params = new HashMap<>();
        if (CheckUtil.isAnyEmpty(AccountManager.getInstance(context).getAccount(), userInfo.getxToken(), passwd, vCode)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }

        params.put("token", userInfo.getxToken());
        params.put("code", vCode);
        params.put("account", AccountManager.getInstance(context).getAccount());
        params.put("password", passwd);
        builder.addParams(params);
        // only the keys are logged, the values hold the password, token and code
        LogUtil.log(params.keySet().toString());

        sendPost(context, builder, listener);
    }

    /**
     * Multipart POST of the access token alone.
     */
    public void logout(Context context, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathLogout);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "multipart/form-data");
        builder.addHeaders(headers);
        Map<String, Object> postData = new HashMap<>();
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken())) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        postData.put("access_token", userInfo.getAccessToken());
        builder.addParams(postData);
        sendPost(context, builder, listener);
    }

    /**
     * Unlike the other access-token calls, a missing access token does not stop this GET; the
     * parameter is just left out. The platform and the app version code are always added.
     */
    public void getMission(Context context, ApiListener listener) {
        HttpRequest.Builder builder = createRequest(pathMission);
        if (!CheckUtil.isAnyEmpty(userInfo.getAccessToken())) {
            builder.addParam("access_token", userInfo.getAccessToken());
        }
        builder.addParam("platform", "android");
        builder.addParam("av", AppUtils.getVersionCode(context));
        builder.setMethod(0);
        sendGet(context, builder, listener);

    }

    public void updateMissionProgress(Context context, String cId, String mId, ApiListener listener) {
        // mId is required, but cId is not checked and is sent as given.
        HttpRequest.Builder builder = createRequest(pathMission + pathProgress);
        if (CheckUtil.isAnyEmpty(userInfo.getAccessToken(), mId)) {
            listener.onError(createErrorResponse(context));
            listener.onFinish();
            return;
        }
        builder.addParam("access_token", userInfo.getAccessToken());
        builder.addParam("m_id", mId);
        builder.addParam("c_id", cId);
        sendPost(context, builder, listener);

    }


    private HttpError createErrorResponse(Context context) {
        if (null == errorResponse) {
            errorResponse = new HttpError();
            errorResponse.code = -1;
            errorResponse.message = context.getString(R.string.liba_login_http_error_1);
        }
        return errorResponse;
    }


    /**
     * An empty or null path returns a bare clone of the template; otherwise the path is passed to
     * appendPath on the clone.
     */
    private HttpRequest.Builder createRequest(String path) {
        if (null == requestBuilder) {
            requestBuilder = new HttpRequest.Builder(getBaseUrl());
            requestBuilder.setRetryPolicy(10000, 2, 1.0f);
        }
        if (TextUtils.isEmpty(path)) {
            return (HttpRequest.Builder) requestBuilder.clone();
        }
        return ((HttpRequest.Builder) requestBuilder.clone()).appendPath(path);
    }

    /**
     * sendGet and sendPost differ only in the method code set on the builder before dispatch.
     */
    private void sendGet(Context context, HttpRequest.Builder builder, ApiListener listener) {
        builder.setMethod(0);
        dispatch(context, builder, listener);
    }

    private void sendPost(Context context, HttpRequest.Builder builder, ApiListener listener) {
        builder.setMethod(1);
        dispatch(context, builder, listener);
    }

    /**
     * Builds the request and hands it, with the listener, to HttpManager, which delivers the
     * callbacks.
     */
    private void dispatch(Context context, HttpRequest.Builder builder, ApiListener listener) {
        HttpManager.getInstance(context).execute(builder.build(), listener);
    }

    /**
     * Fills and returns one shared map, so every caller gets the same instance holding
     * cache-control and a multipart content type with a fixed boundary.
     */
    private Map<String, String> buildHeaders() {
        if (commonHeaders == null) {
            commonHeaders = new HashMap<>();
        }
        commonHeaders.put("cache-control", "no-cache");
        commonHeaders.put("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        return commonHeaders;
    }

}
