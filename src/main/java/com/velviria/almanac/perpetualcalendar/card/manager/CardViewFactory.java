/*
 * Builds the presenter for each card type and caches it by type ordinal in one shared instance, so
 * each type has at most one presenter, reused and rebound to whichever activity asks next. Most
 * types map to a fixed presenter class, ad types are delegated to the hosting activity, types
 * without a case fall back to DefaultCard, and FEIXING yields null. releaseAll empties the cache
 * so later requests build new presenters.
 */
package com.velviria.almanac.perpetualcalendar.card.manager;

import android.app.Activity;

import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.card.view.AdImageCard;
import com.velviria.almanac.perpetualcalendar.card.view.AdTextCard;
import com.velviria.almanac.perpetualcalendar.card.view.DefaultCard;
import com.velviria.almanac.perpetualcalendar.card.view.FeastCard;
import com.velviria.almanac.perpetualcalendar.card.view.FootballCard;
import com.velviria.almanac.perpetualcalendar.card.view.FortuneCard;
import com.velviria.almanac.perpetualcalendar.card.view.HotNewsCard;
import com.velviria.almanac.perpetualcalendar.card.view.JokeCard;
import com.velviria.almanac.perpetualcalendar.card.view.LotteryCard;
import com.velviria.almanac.perpetualcalendar.cards.LuckyUnluckyCard;
import com.velviria.almanac.perpetualcalendar.card.view.LuopanCard;
import com.velviria.almanac.perpetualcalendar.card.view.ManageCard;
import com.velviria.almanac.perpetualcalendar.card.view.MottoCard;
import com.velviria.almanac.perpetualcalendar.cards.ScheduleCard;
import com.velviria.almanac.perpetualcalendar.cards.ShichenCard;
import com.velviria.almanac.perpetualcalendar.cards.ThirdApiCard;
import com.velviria.almanac.perpetualcalendar.cards.TodayCard;
import com.velviria.almanac.perpetualcalendar.card.view.TodayFoodCard;
import com.velviria.almanac.perpetualcalendar.card.view.TodayHistoryCard;
import com.velviria.almanac.perpetualcalendar.card.view.WeatherCard;
import com.velviria.almanac.perpetualcalendar.card.view.XiaoshuoCard;
import com.velviria.almanac.perpetualcalendar.card.view.XingxiuCard;
import com.velviria.almanac.perpetualcalendar.card.view.XingyaoCard;
import com.velviria.almanac.perpetualcalendar.card.view.YijiCard;

import java.util.HashMap;

/**
 * 视图
 */
public class CardViewFactory {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static CardViewFactory instance;

    private CardViewFactory() {
    }

    public static CardViewFactory getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CardViewFactory.class) {
                if (instance == null) {
                    instance = new CardViewFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by card.type.ordinal(), so two cards of the same type, including two ads of the same
     * ad type, get the same presenter object.
     */
    private HashMap<Integer, CardPresenter> viewCache = new HashMap<Integer, CardPresenter>();

    public void releaseAll() {
        // Calls onShow on every cached presenter, then clears the cache so the next getCardView
        // for any type builds a new presenter.
        for (Integer key : viewCache.keySet()) {
            CardPresenter presenter = viewCache.get(key);
            presenter.onShow();
        }
        viewCache.clear();
    }

    public CardPresenter getCardView(Activity activity, Card card) {

        CardPresenter presenter = null;
        // A cached presenter built for an earlier activity is rebound to the current one before
        // reuse.
        if (viewCache.containsKey(card.type.ordinal())) {
            presenter = viewCache.get(card.type.ordinal());
            presenter.setActivity(activity);

        } else {
            switch (card.type) {
                case TODAY:
                    presenter = new TodayCard(activity);
                    break;
                case WETH:
                    presenter = new WeatherCard(activity);
                    break;
                case YIJI:
                    presenter = new YijiCard(activity);
                    break;
                case SHICHEN:
                    presenter = new ShichenCard(activity);
                    break;
                case XINGYAO:
                    presenter = new XingyaoCard(activity);
                    break;
                case SHENSHA:
                    presenter = new LuckyUnluckyCard(activity);
                    break;
                case FEAST:
                    presenter = new FeastCard(activity);
                    break;
                case LUOPAN:
                    presenter = new LuopanCard(activity);
                    break;
                case XINGXIU:
                    presenter = new XingxiuCard(activity);
                    break;
                case RICHENG:
                    presenter = new ScheduleCard(activity);
                    break;
                case MANAGE:
                    presenter = new ManageCard(activity);
                    break;
                case YUNSHI:
                    presenter = new FortuneCard(activity);
                    break;
                // This type gets no presenter and is never cached, so callers receive null for it
                // (it is dropped from stored lists, see Card.getRemovedCards).
                case FEIXING:
                    break;
                case GOOGLE_NATIVE_AD:
                case ADCARDVIEW:
                    // The cast requires the hosting activity to be an AlcBaseDateActivity, and any
                    // other activity throws ClassCastException; the activity itself builds the ad
                    // presenter from the card.
                    AlcBaseDateActivity alcBaseDateActivity = (AlcBaseDateActivity) activity;
                    presenter = alcBaseDateActivity.createAdCard(card);
                    break;
                case TODAYHISTORY:
                    presenter = new TodayHistoryCard(activity);
                    break;
                case HOTNEWS:
                    presenter = new HotNewsCard(activity);
                    break;

                case HEALTHINFO:
                    // ThirdApiCard takes a title string resource and a feed address; HEALTHINFO
                    // and CAIJING share this class but are cached as separate presenters because
                    // their ordinals differ.
                    presenter = new ThirdApiCard(activity, R.string.alc_card_title_healthinfo, "http://newswifiapi.dfshurufa.com/newspool/topnews?qid=laohuangli&type=jiankang");
                    break;

                case CAIPIAO:
                    presenter = new LotteryCard(activity);
                    break;

                case FOOTBALL:
                    presenter = new FootballCard(activity);
                    break;

                case TODAYFOOD:
                    presenter = new TodayFoodCard(activity);
                    break;

                case ADIMAGETYPE:
                    presenter = new AdImageCard(activity);
                    break;

                case ADTEXTTYPE:
                    presenter = new AdTextCard(activity);
                    break;

                case JOKE:
                    presenter = new JokeCard(activity);
                    break;

                case MOTTO:
                    presenter = new MottoCard(activity);
                    break;

                case XIAOSHUO:
                    presenter = new XiaoshuoCard(activity);
                    break;

                case CAIJING:
                    presenter = new ThirdApiCard(activity, R.string.alc_card_title_caijing, "http://newswifiapi.dfshurufa.com/newspool/topnews?qid=laohuangli&type=caijing");
                    break;

                default:
                    // Any type without its own case gets a DefaultCard, which is cached like the
                    // others.
                    presenter = new DefaultCard(activity);
                    break;
            }
            // A null presenter, from FEIXING or from an ad factory returning null, is not cached,
            // so each later call for that type runs the switch again.
            if (presenter != null) {
                // Binds the activity the same way as the cache-hit path, so both paths leave the
                // presenter attached to the caller's activity.
                presenter.setActivity(activity);
                viewCache.put(card.type.ordinal(), presenter);
            }
        }

        // May be null, so callers must handle a missing presenter.
        return presenter;
    }

}
