/*
 * Shows a month calendar above a scrolling list of cards for the selected date, and keeps the
 * picker, the week strip, the host activity and the card list in step with that date. The
 * arguments give the first date. onViewCreated sets up the DatePicker, and a pick there updates
 * selectedDate, tells the activity, loads cards and posts a DateEvent. EventBus events from the
 * week strip or from jumps move the picker through setPickerDate. selectedDate is shared by the
 * card binding, the almanac cache and the toolbar state, while loading and pendingDate keep card
 * loads one at a time. onAttach registers with EventBus and onDetach unregisters; the broadcast
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.velviria.almanac.perpetualcalendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.algorithmic.modul.DayInfo;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.base.card.callback.CardCallback;
import com.velviria.almanac.base.card.data.CardData;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.base.fragment.BaseListFragment;
import com.velviria.almanac.base.page.BaseDatePage;
import com.velviria.almanac.base.view.AlcListView;
import com.velviria.almanac.base.view.dailog.DatePickerDialog;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.calendar.listener.DateSelectListener;
import com.velviria.almanac.perpetualcalendar.bean.event.DateEvent;
import com.velviria.almanac.perpetualcalendar.bean.event.ShowDateEvent;
import com.velviria.almanac.perpetualcalendar.bean.event.WeekSelectEvent;
import com.velviria.almanac.perpetualcalendar.bean.event.WeekUpdateEvent;
import com.velviria.almanac.perpetualcalendar.card.CardAdManager;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;
import com.velviria.almanac.perpetualcalendar.card.manager.CardHelper;
import com.velviria.almanac.perpetualcalendar.card.manager.CardViewFactory;
import com.velviria.almanac.perpetualcalendar.fragment.WeekFragment;
import com.velviria.almanac.perpetualcalendar.util.WeekLabels;
import com.velviria.almanac.perpetualcalendar.view.ExpendView;
import com.velviria.almanac.perpetualcalendar.view.WeekLabelLayout;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePickListeners;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePicker;
import com.velviria.almanac.perpetualcalendar.view.monthview.MonthView;
import com.velviria.almanac.perpetualcalendar.view.monthview.cons.DPMode;
import com.velviria.almanac.perpetualcalendar.view.monthview.decor.DatePickerDecor;
import com.velviria.almanac.perpetualcalendar.view.popup.ToolPopup;
import com.velviria.almanac.navigation.calendar.CalendarRouter;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.router.setting.SettingRouter;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.thirdlibrary.EventBus;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;
import com.velviria.almanac.thirdlibrary.busevent.ToolBarTopItem;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.support.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.OnlineConfig;
import oms.mmc.util.DebugConfig;

import org.json.JSONObject;

/**
 * Acts as the list fragment for AdCard rows, and also as the date page driven by the toolbar, the
 * card callback target and the date dialog listener.
 */
public class CalendarFragment extends BaseListFragment<AdCard> implements BaseDatePage, CardCallback,
        DatePickerDialog.DatePickerListener {

    /**
     * Latest list produced by buildCards, replaced on every build; read by getViewTypeCount2 and
     * by the halfway check in bindItemView.
     */
    private List<AdCard> cards;
    private DateSelectListener callback;
    private Calendar initialDate;
    /**
     * Starts as the very same object as initialDate (see onViewCreated), so the in-place set in
     * onDateChanged changes both until a pick or an event assigns a new Calendar.
     */
    private Calendar selectedDate;
    private DatePicker datePicker;
    private ExpendView expendView;
    private ToolPopup popupView;
    private WeekFragment floatFragment;
    private View adLayout;
    private TextView adText;
    /**
     * 0 is SCROLL_STATE_IDLE, so cards bound before any scroll are bound as idle.
     */
    private int scrollState = 0;
    /**
     * cardsLoaded makes the background ad and card fetch run once per instance; firstLoad makes
     * the jump to the YUNSHI card happen once, on the first picker-driven load.
     */
    private boolean loading, cardsLoaded, firstLoad = true;
    /**
     * True at first, so the first onResume after creation does not rebind; each later resume calls
     * refreshAdapter.
     */
    private boolean skipNextRefresh = true;
    /**
     * The single call queued while a load runs; a newer call overwrites it together with
     * pendingFromPicker.
     */
    private Calendar pendingDate;
    private boolean pendingFromPicker;
    private CitySortReceiver sortReceiver;
    /**
     * Set in onAttach; buildCards reads the custom cards from it and bindItemView passes it to the
     * card factory.
     */
    AlcBaseDateActivity activity;

    /**
     * Stores the date in millis under "ext_data", read in onViewCreated, and the card type under
     * "alc_card_type", where -1 (also the default when absent) means no jump to the YUNSHI card.
     */
    public static CalendarFragment newInstance(long data, int fromType) {
        Bundle args = new Bundle();
        args.putLong("ext_data", data);
        args.putInt("alc_card_type", fromType);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries only the date, so a fragment built from these arguments never jumps to a card on its
     * first load.
     */
    public static Bundle createArguments(long data) {
        Bundle args = new Bundle();
        args.putLong("ext_data", data);
        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that implements DateSelectListener but is not an AlcBaseDateActivity fails
        // at the cast with ClassCastException.
        if (activity instanceof DateSelectListener) {
            callback = (DateSelectListener) activity;
            this.activity = (AlcBaseDateActivity) activity;
        } else
            throw new IllegalArgumentException("Your activity must implements CalendarFragment.CalendarCallback");
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注销事件
        EventBus.getDefault().unregister(this);
        // Releases every presenter held by the factory singleton and empties the static ad cache
        // that createItemView and bindItemView look up by adPosition.
        CardViewFactory.getInstance().releaseAll();
        CardAdManager.adCache.clear();

    }

    //收到城市排序改变的广播
    private class CitySortReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //天气卡片城市列表排序改变的广播 直接刷新
            if (intent.getAction().equals("alc_city_sort")) {
                DebugConfig.logError("天气 收到city广播");
                // Rebinds the rows already set, without rebuilding the card list.
                refreshAdapter();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so it needs the fragment attached; onDestroy
        // unregisters it the same way.
        sortReceiver = new CitySortReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("alc_city_sort");
        getActivity().registerReceiver(sortReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume finds the list just being filled, so only later resumes rebind the
        // rows.
        if (skipNextRefresh) {
            skipNextRefresh = false;
        } else {
            refreshAdapter();
        }
        // The flag is true when selectedDate is not today; the same post follows DateEvents and
        // visibility changes.
        EventBus.getDefault().post(new ToolBarTopItem(!DateUtils.isToday(selectedDate), 0));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        EventBus.getDefault().post(new ToolBarTopItem(!AppLauncher.isToday(selectedDate), 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sortReceiver != null) {
            getActivity().unregisterReceiver(sortReceiver);
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent; the base fragment places the returned view.
        return layoutInflater.inflate(R.layout.alc_fragment_calendar, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act: 597 rebuilds the cards and the adapter and then reloads
        // them, 1024 shows the date returned under "ext_data" (now if missing), and 598 only
        // reloads. A false flag makes loadCards run at once on this thread.
        if (Activity.RESULT_OK == resultCode) {
            if (597 == requestCode) {
                buildCards(selectedDate);
                createAdapter();
                loadCards(selectedDate, false);
            } else if (1024 == requestCode) {
                long date = data.getLongExtra("ext_data", System.currentTimeMillis());
                Calendar c = Calendar.getInstance();
                c.clear();
                c.setTimeInMillis(date);
                showDate(c);
            } else if (598 == requestCode) {
                loadCards(selectedDate, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugConfig.logInfo("[calendar] [state] onSaveInstanceState from CalendarFragment");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Falls back to the current time when the arguments carry no date.
        long data = args.getLong("ext_data", System.currentTimeMillis());
        initialDate = Calendar.getInstance();
        initialDate.clear();
        initialDate.setTimeInMillis(data);
        selectedDate = initialDate;
        // Reports the initial date to the activity 200 ms later, after the view setup below has
        // run.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDateSelected(selectedDate);
            }
        }, 200L);

        // Fills cards before the list asks for view types, so getViewTypeCount2 returns one type
        // per Card.CType rather than 1.
        buildCards(selectedDate);

        expendView = (ExpendView) view.findViewById(R.id.alc_calendar_expendview);
        datePicker = (DatePicker) view.findViewById(R.id.alc_calendar_datepicker);
        datePicker.setMode(DPMode.SINGLE);
        datePicker.setLunarDayDisplay(true);
        datePicker.setTodayDisplay(true);
        datePicker.setShowGanzhi(PreferenceHelper.isShowGanzhi(getActivity()));
        // Calendar.MONTH is zero-based, and the picker takes it unchanged here and in
        // setPickerDate.
        datePicker.setDate(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DATE));
        // The floating week strip starts on the same date and goes into the child container below.
        floatFragment = WeekFragment.newInstance(selectedDate.getTimeInMillis());
        // commitAllowingStateLoss lets the replace go through even after the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.alc_clendar_float_weeklayout, floatFragment).commitAllowingStateLoss();
        // A pick gives selectedDate a new Calendar, syncs the activity and loads cards. With
        // fromPicker true the load runs in the background, and the DateEvent posted here also
        // reaches this fragment's own DateEvent handler.
        datePicker.setOnDatePickedListener(new DatePickListeners.OnDatePickedListener() {
            @Override
            public void onDatePicked(DayInfo dayInfo) {
                selectedDate = toCalendar(dayInfo);
                ((AlcBaseDateActivity) getActivity()).setSelectedDate(selectedDate);
                loadCards(selectedDate, dayInfo.fromPicker);
                EventBus.getDefault().post(new DateEvent(selectedDate));
                if (DebugConfig.enabled) {
                    DebugConfig.logWithLabel("CalendarFragmentLOG", "点击日期：" + DateUtils.format("yyyy-MM-dd", selectedDate));
                }
            }
        });

        // Paging months mutates selectedDate in place, keeping its time of day, and tells the
        // activity; no cards are loaded on this path.
        datePicker.setOnDateChangeListener(new MonthView.OnDateChangeListener() {
            @Override
            public void onDateChanged(int year, int month, int dayOfMonth) {
                selectedDate.set(year, month, dayOfMonth);
                callback.onDateSelected(selectedDate);
                if (DebugConfig.enabled) {
                    DebugConfig.logWithLabel("CalendarFragmentLOG", "滚动日期 月份：" + selectedDate.get(Calendar.MONTH));
                }
            }
        });

        datePicker.setDPDecor(new DatePickerDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rect, Paint paint, DayInfo dayInfo) {
                // A holiday takes precedence over a tiaoxiu day; region 1 selects the hk holiday
                // drawable, and each call decodes its bitmap again.
                if (dayInfo.holiday) {
                    int resId = 1 == AlmanacSettings.region ? R.drawable.alc_yueli_holiday_hk_bg : R.drawable.alc_yueli_holiday_bg;
                    Bitmap bmpHoliday = BitmapFactory.decodeResource(ResourceHelper.getAppResources(), resId);
                    canvas.drawBitmap(bmpHoliday, rect.left, rect.top, paint);
                } else if (dayInfo.tiaoxiu) {
                    Bitmap bmpTiaoXiu = BitmapFactory.decodeResource(ResourceHelper.getAppResources(), R.drawable.alc_yueli_tiaoxiu_bg);
                    canvas.drawBitmap(bmpTiaoXiu, rect.left, rect.top, paint);
                }
            }

            @Override
            public void drawLunarText(Canvas canvas, Rect rect, Paint paint, DayInfo dayInfo) {
                // Draws the lunar day vertically: each character's baseline moves down by its
                // measured width. Two characters 12 px wide from rect.top 100 land at 112 and 124,
                // both at x = rect.centerX().
                String lunarText = StringHelper.formatLunarDay(dayInfo.lunarDay);
                float top = rect.top;
                for (int i = 0; i < lunarText.length(); i++) {
                    char cha = lunarText.charAt(i);
                    int end = i + 1;
                    float fral = paint.measureText(lunarText, i, end);
                    top += fral;
                    canvas.drawText(String.valueOf(cha), rect.centerX(), top, paint);
                }
            }
        });

        // The ad banner and its text view, filled or hidden by loadAd.
        adLayout = view.findViewById(R.id.alc_yueli_ad_ll);
        adText = (TextView) adLayout.findViewById(R.id.alc_yueli_ad_tv);

        final WeekLabelLayout weekLabelLayout = (WeekLabelLayout) view.findViewById(R.id.alc_calendar_weeklayout);
        weekLabelLayout.setLabels(WeekLabels.getLabels(getActivity()));
        // Runs once per view creation, after adLayout and adText are found.
        loadAd();
    }

    /**
     * Keeps the current time of day and sets only the date; dayInfo.month goes in as Calendar's
     * zero-based month.
     */
    private Calendar toCalendar(DayInfo dayInfo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(dayInfo.year, dayInfo.month, dayInfo.day);
        return calendar;
    }

    private void loadCards(final Calendar date, final boolean fromPicker) {
        // Only the latest call made while a load is running is kept, and it runs after the
        // cards are set. The flag is cleared only after the cards are set.
        if (loading) {
            pendingDate = date;
            pendingFromPicker = fromPicker;
            return;
        }
        // The synchronous branch clears the flag before returning, so only a running background
        // load causes calls to be queued.
        loading = true;
        if (!fromPicker) {
            List<AdCard> adCards = buildCards(date);
            refreshCards(adCards);
            loading = false;
        } else {
            new AsyncTask<Calendar, Integer, List<AdCard>>() {

                @Override
                protected List<AdCard> doInBackground(Calendar... params) {
                    // Only the first background load fetches ads and refreshes cards before
                    // building; later loads just build for params[0].
                    if (!cardsLoaded) {
                        cardsLoaded = true;
                        CardAdManager.fetchAdData(getActivity());
                        CardHelper.refreshCards(getActivity());
                    }
                    return buildCards(params[0]);
                }

                @Override
                protected void onPostExecute(List<AdCard> adCards) {
                    // Runs on the main thread, so the adapter data is set there.
                    refreshCards(adCards);
                    if (firstLoad) {
                        firstLoad = false;
                        // When a card type was passed, the list selects the first YUNSHI card
                        // after the expand view is collapsed to offset 0. With YUNSHI at index 3,
                        // setSelection(3) runs; with none, nothing scrolls.
                        int fromType = getArguments().getInt("alc_card_type", -1);
                        if (-1 != fromType) {
                            List<AdCard> list = adapter.getItems();
                            for (int i = 0; i < list.size(); i++) {
                                AdCard item = list.get(i);
                                if (item.type == Card.CType.YUNSHI) {
                                    expendView.setDefaultOffset(0);
                                    getListView().setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    // The flag is cleared before the queued call runs, so that call can start
                    // rather than queue itself again. Picks of B and C made during A's load lead
                    // to one load of C.
                    loading = false;
                    if (pendingDate != null) {
                        Calendar next = pendingDate;
                        pendingDate = null;
                        // pendingFromPicker is taken as queued: a queued false call builds
                        // synchronously here.
                        loadCards(next, pendingFromPicker);
                    }
                }
            }.execute(date);
        }
    }

    /**
     * Moves the picker to the calendar's year, zero-based month and day; it does not load cards
     * itself.
     */
    private void setPickerDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.setDate(year, month, day);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout must supply an AlcListView, since its touch interception is switched below.
        final AlcListView listView = (AlcListView) getListView();

        expendView.setExpendListener(new ExpendView.ExpendListener() {
            @Override
            public void onOffsetChanged(float offset) {
            }

            @Override
            public void onStatusChanged(int status) {
                if (DebugConfig.enabled) {
                    DebugConfig.logInfo("[calendar] [expendview] status changed, status=" + status);
                }
                // Only status 2 makes the list intercept touches; any other status turns
                // interception off.
                listView.setNeedInterceptTouchEvent(status == 2);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (DebugConfig.enabled) {
                    DebugConfig.logInfo("[calendar] [listview] onScrollStateChanged, scrollState= " + scrollState);
                }
                // Kept for bindItemView, which passes whether the list is idle to each presenter.
                CalendarFragment.this.scrollState = scrollState;
                // scrollState is read by bindItemView. Refreshing on idle rebinds the cards that
                // were bound while scrolling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    refreshAdapter();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Saves the open time each time the host activity is created.
        YunshiStorage.saveOpenTime(getActivity());
    }

    //点击日期
    public void onEventMainThread(DateEvent event) {
        if (DebugConfig.enabled) {
            DebugConfig.logInfo("[calendar] [update] EmsUpdateDay, date: " + DateUtils.formatDate(event.date));
        }

        // A DateEvent for today asks for the banner ad update. The click log and the toolbar post
        // always follow, the toolbar flag coming from selectedDate rather than event.date.
        if (DateUtils.isSameDay(event.date, Calendar.getInstance())) {
            EventBus.getDefault().post(new BusEventType(BusEventType.EventType.UPDATE_BAIDU_AD));
        }
        AlmanacEventLogger.onYueliClick(getActivity());
        EventBus.getDefault().post(new ToolBarTopItem(!AppLauncher.isToday(selectedDate), 0));
    }

    //点击跳转日期
    public void onEventMainThread(ShowDateEvent event) {
        // Jumps move the picker and selectedDate through showDate.
        showDate(event.date);
    }

    public void onEventMainThread(WeekSelectEvent event) {
        if (DebugConfig.enabled) {
            DebugConfig.logWithLabel("CalendarFragmentLOG", "EmsUpdateWeek, date: " + DateUtils.formatDate(event.date));
        }
        // Takes the event's Calendar object as selectedDate and moves the picker; the week strip's
        // date drives the month view here.
        selectedDate = event.date;
        setPickerDate(selectedDate);
    }

    public void onEventMainThread(WeekUpdateEvent event) {
        // Same handling as a week selection: the event's Calendar becomes selectedDate and the
        // picker follows.
        selectedDate = event.date;
        if (DebugConfig.enabled) {
            DebugConfig.logWithLabel("CalendarFragmentLOG", "EmsUpdateWeek, date: " + DateUtils.formatDate(event.date));
        }
        setPickerDate(selectedDate);
    }

    @Override
    public int getViewTypeCount2() {
        // One type per Card.CType once cards exist, which covers every ordinal that
        // getItemViewType2 can return.
        return cards == null ? 1 : Card.CType.values().length;
    }

    @Override
    public int getItemViewType2(int position) {
        // This local list is the adapter's data from getData, not the field of the same name.
        List<AdCard> cards = getData();
        return cards == null ? 0 : cards.get(position).type.ordinal();
    }

    private void refreshCards(List<AdCard> cards) {
        // requestLayout is posted so it runs after the list has taken the new data.
        setData(cards);
        getListView().post(new Runnable() {
            @Override
            public void run() {
                getListView().requestLayout();
            }
        });
    }

    /**
     * Builds the card list for the given date; the list of today also gets the custom cards and the ads.
     *
     * @param date date of the cards
     * @return the cards, include ad cards
     */
    private List<AdCard> buildCards(Calendar date) {
        // The local list below hides the field, so this.cards is the new card list and cards is the
        // loaded card list. MANAGE is appended last, so on the today path it stays the final
        // entry. Dates other than today return early, filtered, with no custom cards and no ads.
        // Only today goes on to custom cards and CardAdManager.insertAds.
        if (cards == null) {
            cards = new ArrayList<>();
        }

        cards = new ArrayList<>();
        List<Card> cards = CardHelper.loadCards(getActivity());
        cards.add(new Card(Card.CType.MANAGE));

        //非今天的日期不加载广告
        if (!DateUtils.isSameDay(date, Calendar.getInstance())) {
            // Dates other than today drop the cards filterCards removes; adPosition is the index
            // in the filtered list, so keeping 4 of 6 cards gives positions 0 to 3.
            List<Card> newCards = Card.filterCards(cards);
            for (int i = 0, size = newCards.size(); i < size; i++) {
                AdCard adCard = new AdCard(newCards.get(i));
                adCard.adPosition = i;
                this.cards.add(adCard);
            }
            return this.cards;
        } else {
            for (int i = 0, size = cards.size(); i < size; i++) {
                AdCard adCard = new AdCard(cards.get(i));
                adCard.adPosition = i;
                this.cards.add(adCard);
            }
        }

        //自定义卡片渲染
        List<CardData> cardList = activity.getCardList();
        if (cardList != null && cardList.size() != 0) {
            for (CardData cardData : cardList) {
                if (cardData != null) {
                    int targetPosition = cardData.getPosition();
                    AdCard adCard = new AdCard(cardData.getCard());
                    adCard.adPosition = this.cards.size();
                    int position = -1;
                    if (targetPosition == -1) {
                        position = this.cards.size() - 1;
                    } else if (this.cards.size() > targetPosition) {
                        position = targetPosition;
                    } else {
                        position = this.cards.size() - 1;
                    }
                    this.cards.add(position, adCard);
                }
            }
        }

        // insertAds gets the finished list and its result becomes both the field and the return
        // value.
        List<AdCard> adCards = CardAdManager.insertAds(getActivity(), this.cards);
        this.cards = adCards;
        return adCards;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, AdCard card) {
        DebugConfig.logInfo("[calendar] [listview] onCreateView, pos= " + position + ", card= " + card);
        // Presenters come from the factory singleton, and setCard(this) routes card actions to
        // notifyAction. Ad cards read their cached ad data by adPosition, the key onDetach clears.
        CardPresenter cardHolder = CardViewFactory.getInstance().getCardView(getActivity(), card);
        cardHolder.setCard(this);
        Bundle bundle = new Bundle();
        if (card.isAd) {
            bundle.putSerializable("ext_data", CardAdManager.adCache.get(card.adPosition));
        }
        return cardHolder.createView(inflater, bundle, position, getAlmanacData());
    }

    @Override
    public void bindItemView(View view, int position, AdCard card) {
        CardPresenter cardView = CardViewFactory.getInstance().getCardView(activity, card);
        AlmanacData data = getAlmanacData();
        Bundle bundle = new Bundle();
        if (card.isAd) {
            bundle.putSerializable("ext_data", CardAdManager.adCache.get(card.adPosition));
        }
        // The last argument is false while the list is flinging or being touched; the idle refresh
        // in onScrollStateChanged binds those rows again with true.
        cardView.bindView(view, bundle, position, data, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // Fires whenever the row at half the card count is bound, by integer division: with 9
        // cards that is position 4. position > 0 keeps lists of 0 or 1 cards from firing.
        if (position > 0 && cards.size() / 2 == position) {
            UserHelper.saveUserToken(getActivity(), "402");
        }
    }

    @Override
    public void onItemViewSelected(View view, AdCard adCard) {

    }

    @Override
    public void notifyAction(int action, Object o) {
        // Action 0 opens the home screen on the selected date with the almanac tab key, 1
        // refreshes the host activity if it is still attached, 2 opens the card manager, and other
        // values are ignored.
        switch (action) {
            case 0:
                HomeBridge.setCalendarWithTab(getActivity(), getSelectedDate(), "key_ALMANAC_FRAGMENT");
                break;
            case 1: {
                AlcBaseDateActivity dateActivity = (AlcBaseDateActivity) getActivity();
                if (dateActivity != null) {
                    dateActivity.refreshContent();
                }
                break;
            }
            case 2:
                CalendarRouter.openCardsManager(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDatePicked(DatePickerView pickerView, int type, int lSYear, int lSMonth, int lSDay, int hour, int minute, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        Log.i("CalenFragmentLog", "ppw选择的日期 " + lSYear + "year--" + lSMonth + "monthOfYear--" + lSDay + "dayOfMonth--" + hour + "hour--" + minute);
        // Type 1 is a solar date with a 1-based month, hence the - 1. Otherwise the date is lunar,
        // and the leap month sits at slot leap + 1. With leap 4, month 5 is the leap month: it
        // drops to 4 and is passed on as 16. Month 7 becomes 6, and in a year with no leap month
        // nothing changes.
        if (1 == type) {//阳历
            calendar.set(lSYear, lSMonth - 1, lSDay);
            Log.i("CalenFragmentLog", "ppw显示的 " + DateUtils.formatDate(calendar));
        } else {//农历
            int leap = LunarUtils.getLeapMonth(lSYear);
            boolean isLeap = (leap > 0 && lSMonth == leap + 1);
            if (leap != 0 && lSMonth > leap) {
                --lSMonth;
            }
            if (isLeap)
                lSMonth += 12;
            calendar = LunarUtils.lunarToSolar(lSYear, lSMonth, lSDay);
        }
        // Only the picker moves here; selectedDate is not assigned by this method.
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 1);
    }

    //选择的日期与缓存数据的日期不一致时重新计算，保持数据的同步
    private AlmanacData almanacData;

    private AlmanacData getAlmanacData() {
        // Recomputed only when there is no cached value or selectedDate has moved to another day,
        // so every bind for one day shares one calculation.
        if (almanacData == null || !DateUtils.isSameDay(almanacData.solar, selectedDate)) {
            almanacData = AlmanacCalculator.getAlmanacData(getActivity(), selectedDate);
        }
        return almanacData;
    }

    @Override
    public void onCalendarSelected(Calendar calendar) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void showDate(Calendar calendar) {
        DebugConfig.logInfo("[calendar]  showDate...");
        if (this.selectedDate == null) {
            this.selectedDate = Calendar.getInstance();
        }
        // Like the DateEvent handler, asks for the banner ad update when the date is today.
        if (DateUtils.isSameDay(calendar, Calendar.getInstance())) {
            EventBus.getDefault().post(new BusEventType(BusEventType.EventType.UPDATE_BAIDU_AD));
        }
        // Keeps the caller's Calendar object as selectedDate before moving the picker.
        selectedDate = calendar;
        setPickerDate(calendar);
    }

    @Override
    public void showDatePicker() {
        // This fragment is the listener, so the dialog's choice comes back through onDatePicked.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), 1044480L, this);
        dialog.show(getDialogAnchor(), 0, selectedDate);
    }

    @Override
    public void goToToday() {
        Calendar calendar = Calendar.getInstance();
        // showDate runs first, so the DateEvent handler reads a selectedDate that is already
        // today.
        showDate(calendar);
        //点击日期
        EventBus.getDefault().post(new DateEvent(calendar));
    }

    @Override
    public void onCalendarUpdated(Calendar calendar) {

    }

    @Override
    public void toggleGanzhi() {
        // Flips the saved ganzhi setting and the picker together. The toolbar post and the log
        // carry the old value, so true means ganzhi has just been turned off. The floating week
        // strip then refreshes to match.
        boolean isShowGanzhi = PreferenceHelper.isShowGanzhi(getActivity());
        datePicker.setShowGanzhi(!isShowGanzhi);
        PreferenceHelper.setShowGanzhi(getActivity(), !isShowGanzhi);
        EventBus.getDefault().post(new ToolBarTopItem(isShowGanzhi, 2));
        onEventWithLabel("显示干支", isShowGanzhi ? "关" : "开");
        floatFragment.refresh();
    }

    @Override
    public void onOpenSettings() {
        SettingRouter.openSettingHome();
    }

    @Override
    public void onOpenCalendarTool() {
        CalendarRouter.openCardsManager(getActivity());
    }

    /**
     * initBars and togglePopup share one lazily created popup, so the first call from either side
     * creates it.
     */
    public ToolPopup initBars() {
        if (popupView == null) {
            popupView = new ToolPopup(getActivity(), CalendarFragment.this);
        }
        return popupView;
    }

    public void togglePopup() {
        if (popupView == null) {
            popupView = new ToolPopup(getActivity(), CalendarFragment.this);
        }

        if (popupView.isShowing()) {
            popupView.dismiss();
        } else {
            // The popup is anchored to the activity's toolbar view.
            popupView.show(getActivity().findViewById(R.id.toolbar));
        }
    }

    private void loadAd() {
        // The banner shows only when the config value parses with status 1 and isopen true; an
        // empty value or any other status hides it. The click listener is added only when ads_link
        // is not empty.
        InteractionConfig.fetchOnlineConfig(getContext());
        String adJson = OnlineConfig.getValue(getActivity(), getString(R.string.alc_card_ads));
        DebugConfig.logError("[cards] [today] ads json: " + adJson);
        if (TextUtils.isEmpty(adJson)) {
            adLayout.setVisibility(View.GONE);
        } else {
            JSONObject adObj = JsonUtils.parseJson(adJson);
            if (1 == adObj.optInt("status") && adObj.optBoolean("isopen", false)) {
                final String adName = adObj.optString("ads_name");
                final String adLink = adObj.optString("ads_link");
                adText.setText(adName);
                if (!TextUtils.isEmpty(adLink)) {
                    adText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Links that UrlUtils accepts are resolved first; anything else is
                            // opened as written.
                            String url = UrlUtils.isValidUrl(adLink) ? UrlUtils.resolveUrl(getActivity(), adLink) : adLink;
                            WebRouter.openWebUrlWithTitle(url, adName);
                            onEventWithLabel("万年历广告", adLink);
                        }
                    });
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
        // The close button is wired in every branch and hides the banner.
        adLayout.findViewById(R.id.alc_yueli_ad_colse_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });
    }
}
