/*
 * Shows a daily fortune for the saved contact on the bound date. The adapter bind looks up the
 * views and reads the contact, then calls bind(View, AlmanacData). That method stores the date in
 * seconds, sets up click handlers and calls loadData. loadData first shows any cached entry, then
 * requests fresh data and stores the response; afterward it reads the entry for solarTime back and
 * shows it. LoadingHelper covers the card with loading or error states, and retry calls loadData
 * again for the same date.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.card.presenter.LoadingHelper;
import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.AlcYunShiProgressBar;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.calendar.YunshiBean;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.base.http.error.HttpError;

import oms.mmc.util.DebugConfig;

import org.json.JSONObject;

public class YunshiCard extends BaseCard implements LoadingHelper.OnRetryListener {

    private TextView userNameView;
    private AlcYunShiProgressBar workBar;
    private AlcYunShiProgressBar loveBar;
    private AlcYunShiProgressBar moneyBar;
    private AlcYunShiProgressBar healthBar;
    private TextView moreView;

    private LinearLayout contentLayout = null;
    private LinearLayout emptyLayout = null;
    private ImageView addImage = null;
    private TextView explainText = null;
    /**
     * Bound date in epoch seconds; -1 means not yet set for the current bind.
     */
    private long solarTime = -1;
    private YunshiContacts contacts;
    private View cardView;
    private LoadingHelper stateHelper;
    /**
     * True from the start of a request until onError or onFinish; while true, bind(View,
     * AlmanacData) returns early.
     */
    private boolean loading = false;

    public YunshiCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder viewHolder, Object model, int position) {
        super.bind(viewHolder, model, position);

        cardView = viewHolder.getConvertView();

        // The helper is created on the first bind and then reused, with this card as its retry
        // presenter.
        if (stateHelper == null) {
            stateHelper = new LoadingHelper(cardView);
            stateHelper.setPresenter(this);
        }

        // Resetting to -1 skips the same-date check in bind(View, AlmanacData), so each adapter
        // bind reloads unless a request is still running.
        solarTime = -1;

        contentLayout = (LinearLayout) cardView.findViewById(R.id.alc_yunshi_ll);
        emptyLayout = (LinearLayout) cardView.findViewById(R.id.alc_card_yunshi_null_layout);
        addImage = (ImageView) cardView.findViewById(R.id.alc_card_yunshi_add_img);
        explainText = (TextView) cardView.findViewById(R.id.alc_card_yunshi_explain_text);

        moreView = (TextView) cardView.findViewById(R.id.alc_yunshi_more);

        userNameView = (TextView) cardView.findViewById(R.id.alc_yunshi_user_name_tv);
        workBar = (AlcYunShiProgressBar) cardView.findViewById(R.id.alc_yunshi_work_pb);
        loveBar = (AlcYunShiProgressBar) cardView.findViewById(R.id.alc_yunshi_love_pb);
        moneyBar = (AlcYunShiProgressBar) cardView.findViewById(R.id.alc_yunshi_caiyun_pb);
        healthBar = (AlcYunShiProgressBar) cardView.findViewById(R.id.alc_yunshi_health_pb);

        // With no saved contact, the empty state is shown, but binding still continues and
        // loadData shows the empty state again.
        contacts = loadContacts();
        if (contacts == null) {
            resetState();
            showEmptyState();
        }

        bind(cardView, (AlmanacData) model);
    }

    private void showEmptyState() {
        addImage.setImageResource(R.drawable.alc_card_yunshi_add_ic);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The index fields arrive as strings and are parsed here. Any exception, such as a non-numeric
     * index or a missing field, is only logged, so views set before the failure keep their new
     * values.
     */
    private void updateView(YunshiBean data) {
        resetState();
        try {
            log("yunshi mDatas = " + data.toString());
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            workBar.setProgress(Integer.valueOf(data.work.index));
            loveBar.setProgress(Integer.valueOf(data.love.index));
            moneyBar.setProgress(Integer.valueOf(data.money.index));
            healthBar.setProgress(Integer.valueOf(data.body.index));

            // The contact name goes into an HTML-formatted title. The overall score is then
            // appended in red with a 分 suffix, so an index of "85" shows as "85分".
            String userTitle = ResourceHelper.getFormattedString(R.string.alc_hl_home_yunshi_user_title, contacts.name);
            userNameView.setText(Html.fromHtml(userTitle));

            SpannableString spannableString = new SpannableString(data.complex.index + "分");
            spannableString.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_red_first)),
                    0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameView.append(spannableString);
        } catch (Exception e) {
            log("updateView is error == " + e.toString());
        }
    }

    /**
     * Reads the stored contact JSON; callers treat a null result as "no contact saved".
     */
    private YunshiContacts loadContacts() {
        String contactsJson = YunshiStorage.getContacts(getContext());
        YunshiContacts contacts = new YunshiContacts();
        return contacts.toBean(contactsJson);
    }

    /**
     * The cached entry is drawn first so content appears before the network answer. The contact is
     * read again so an edit made elsewhere is picked up before the request.
     */
    private void loadData(long time) {
        YunshiBean bean = YunshiStorage.getYunshiForTime(getContext(), time);
        log("cache datas = " + bean);
        if (bean != null && isActivityAlive()) {
            updateView(bean);
        }

        contacts = loadContacts();

        if (contacts == null) {
            showEmptyState();
        } else {

            loading = true;
            showLoading();

            // While the request runs, the content, empty layout and explanation are all hidden
            // behind the loading overlay.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            explainText.setVisibility(View.GONE);

            AlmanacApi.requestHaul(getContext(), contacts, time, new AbstractHttpCallback(getContext()) {
                @Override
                public void onSuccess(String succeed) {
                    log("new mDatas = " + succeed);
                    JSONObject obj = JsonUtils.parseJson(succeed);
                    // Only a parsed body with status 200 is stored; any other response shows the
                    // error state.
                    if (obj != null && 200 == obj.optInt("status")) {

                        // The whole response body is stored, then the entry is read back by
                        // solarTime rather than by the time argument; current callers pass
                        // solarTime, so the two match.
                        YunshiStorage.setData(YunshiCard.this.getContext(), succeed);

                        YunshiBean bean2 = YunshiStorage.getYunshiForTime(YunshiCard.this.getContext(), solarTime);

                        // If the activity is finishing or no entry is stored for the day, the error
                        // state is shown instead of the content.
                        if (isActivityAlive() && bean2 != null) {
                            updateView(bean2);
                        } else {
                            showFailure();
                        }
                    } else {
                        showFailure();
                    }
                }

                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                    // loading is also cleared in onFinish; here the error overlay replaces the
                    // loading one.
                    loading = false;
                    log("request failure = " + error.toString());
                    showFailure();
                }

                @Override
                public void onFinish() {
                    loading = false;
                    // Clears any animation on the add image once the request ends, whatever the
                    // outcome.
                    addImage.clearAnimation();
                }
            });
        }
    }

    /**
     * The card's context must be an Activity, or the cast fails.
     */
    private boolean isActivityAlive() {
        Activity activity = (Activity) getContext();
        return activity != null && !activity.isFinishing();
    }

    public void bind(View v, final AlmanacData data) {
        DebugConfig.debug("[yunshi] date:" + DateUtils.formatDate(data.solar));

        if (solarTime != -1) {
            // Converted to seconds to match solarTime.
            long time = (data.solar.getTimeInMillis() / 1000L);
            if (solarTime == time) {
                // 8 is View.GONE, meaning content or the overlay is showing. Reloading is skipped
                // only for the same date when there is no contact or the stored birth matches; a
                // changed birth falls through and fetches again.
                if (8 == emptyLayout.getVisibility()) {
                    // 判断有没有修改生日，如果有则重新拉取
                    if (null == contacts || (loadContacts() != null && contacts.birth == loadContacts().birth))
                        return;
                }
            }
        }


        // While a request is running, the bind is dropped entirely and click handlers are not
        // reset.
        if (loading) return;

        solarTime = (data.solar.getTimeInMillis() / 1000L);
        // If the empty layout is showing and there is no contact, a tap on the card opens the
        // add-contact screen. Otherwise it opens the detail for solarTime; each path logs a
        // differently suffixed event.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyLayout.getVisibility() == View.VISIBLE && contacts == null) {

                    AlmanacEventLogger.onYunshiCardClicked(getContext(), getCardTitle() + "_添加");

                    AlmanacRouter.openYunShi(getContext());
                } else {

                    AlmanacEventLogger.onYunshiCardClicked(getContext(), getCardTitle() + "_详情");

                    AlmanacRouter.openAlmanacDetail(getContext(), solarTime, getContext().getString(R.string.alc_card_title_yunshi));
                }
            }
        });

        // The more link chooses only on whether a contact exists, not on which layout is visible.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (contacts != null) {
                    AlmanacRouter.openAlmanacDetail(getContext(), solarTime, getContext().getString(R.string.alc_card_title_yunshi));
                    AlmanacEventLogger.onYunshiCardClicked(getContext(), getCardTitle() + "_更多");
                } else {
                    AlmanacEventLogger.onYunshiCardClicked(getContext(), getCardTitle() + "_添加");
                    AlmanacRouter.openYunShi(getContext());
                }
            }
        });

        loadData(solarTime);
    }

    private void log(String msg) {
        DebugConfig.error("[YunshiCardView] " + msg);
    }

    /**
     * Prefix for logged event names, for example 每日运势_添加.
     */
    protected String getCardTitle() {
        return "每日运势";
    }


    /**
     * Each overlay wrapper does nothing until the first bind creates stateHelper.
     */
    private void showFailure() {
        if (stateHelper != null) {
            stateHelper.showError();
        }
    }

    private void showLoading() {
        if (stateHelper != null) {
            stateHelper.showLoading();
        }
    }

    public void resetState() {
        if (stateHelper != null) {
            stateHelper.hide();
        }
    }

    /**
     * Reloads the last bound date.
     */
    @Override
    public void onRetry() {
        loadData(solarTime);
    }
}
