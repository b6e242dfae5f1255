package com.velviria.almanac.user.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.http.SimpleApiListener;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.util.ToastUtil;

/**
 * A page of the user centre: its layout from inflateView, its clicks to onClick, and the user's
 * score (from the account server's profile) in scoreText.
 */
public abstract class BaseUserFragment extends BaseFragment implements View.OnClickListener {

    protected TextView scoreText;

    public abstract View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    /** Shows the signed-in user's score as the account server counts it. */
    protected void refreshScore() {
        if (scoreText == null) {
            return;
        }
        if (!AccountManager.getInstance(getActivity()).isLogin()) {
            scoreText.setText(R.string.alc_user_score_login);
            return;
        }
        LoginApi.getInstance(getActivity()).fetchProfile(getActivity(), new SimpleApiListener(null) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (getActivity() == null) {
                    return;
                }
                try {
                    int score = new JSONObject(response).getInt("score");
                    scoreText.setText(getString(R.string.alc_user_score, score));
                } catch (JSONException e) {
                    scoreText.setText(R.string.alc_user_score_login);
                }
            }
        });
    }

    /** The points mall is the maker's outside shop: not in this build. */
    protected void exchangePrize() {
        ToastUtil.show(getActivity(), R.string.alc_user_prize_closed);
    }
}
