/*
 * Tests the zeri flow end to end: from the almanac tab's icon to the category home, a matter's
 * date page, its result list, and the history, favourites and wedding-certificate screens it leads
 * to. Each screen is reached by clicking as a user would, then built from the intent the shadow
 * application recorded. Expected days are worked out separately by running AlmanacCalculator over
 * each day of a range, keeping those whose yi or ji holds the matter and dropping those that clash
 * with a birth year's zodiac. Rows that arrive off the main thread or from the local server are
 * polled for.
 */
package com.velviria.almanac.almanac;

import static com.velviria.almanac.almanac.AlmanacTabTest.day;
import static com.velviria.almanac.almanac.AlmanacTabTest.idle;
import static com.velviria.almanac.almanac.AlmanacTabTest.shownDay;
import static com.velviria.almanac.almanac.AlmanacTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.zeri.HunJiaAdditionalActivity;
import com.velviria.almanac.almanac.zeri.HunjiashuActivity;
import com.velviria.almanac.almanac.zeri.ZeRiMainActivity;
import com.velviria.almanac.almanac.zeri.ZeriCollectActivity;
import com.velviria.almanac.almanac.zeri.ZeriDateActivity;
import com.velviria.almanac.almanac.zeri.ZeriRecordActivity;
import com.velviria.almanac.almanac.zeri.ZeriResultListActivity;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.fragment.ZeriTabFragment;
import com.velviria.almanac.almanac.zeri.fragment.ZeriTabsFragment;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.db.zeri.ZeriDbHelper;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.date.DateUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The zeri jobs, from the zeri icon of the almanac tab on, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZeriTest {

    /**
     * Every screen start is read from this application's shadow, because Robolectric records the
     * start there instead of launching the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    /** Builds the activity the last navigation started. */
    private <T extends Activity> T started(Class<T> type) {
        // The class name check fails at once when the last click started some other screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The zeri home, opened by the zeri icon of the almanac tab. */
    private ZeRiMainActivity openHome() {
        // The tab is opened at a fixed day, so the icon sits on that day's view.
        Intent intent = new Intent(app, HomeActivity.class)
                .putExtra("action_tab_type", "key_ALMANAC_FRAGMENT")
                .putExtra("ext_data", day(2024, 2, 10).getTimeInMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        HuangLiFragment tab = (HuangLiFragment) home.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
        // The zeri icon lives on the day view the flip page shows, so it is clicked there.
        shownDay(tab.getCurrentFragment()).findViewById(R.id.alc_home_hl_zeri_img).performClick();
        return started(ZeRiMainActivity.class);
    }

    private static GridView shownGrid(ZeRiMainActivity activity) {
        int current = ((ViewPager) activity.findViewById(R.id.alc_zeri_viewpager)).getCurrentItem();
        // The pager's pages are child fragments of the fragment in R.id.home. The shown page is
        // the tab fragment whose user-visible hint is set, since the support ViewPager sets that
        // hint only on its current page.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.home).getChildFragmentManager().getFragments()) {
            if (f instanceof ZeriTabFragment && f.getUserVisibleHint()) {
                return (GridView) f.getView().findViewById(R.id.alc_zeri_tab_grid);
            }
        }
        throw new AssertionError("no tab page at " + current);
    }

    /** The date page of the matter at position of the tab shown. */
    private ZeriDateActivity openDatePage(ZeRiMainActivity home, int position) {
        // The position counts within the grid of the shown tab, and it is passed as both position
        // and id.
        shownGrid(home).performItemClick(null, position, position);
        return started(ZeriDateActivity.class);
    }

    /** Picks a day through the date picker a field opens. */
    private void pick(Activity page, int field, Calendar day) {
        page.findViewById(field).performClick();
        // The field's click shows a DatePickerView as the latest popup. setDate with TYPE_SOLAR
        // sets a solar day, and OK hands it to the field.
        DatePickerView picker = (DatePickerView) shadowOf(app).getLatestPopupWindow().getContentView();
        picker.setDate(DatePickerView.TYPE_SOLAR, day);
        picker.findViewById(R.id.alc_picker_ok).performClick();
    }

    /** The result list of the date page's range from 2024-03-01 to 2024-03-31. */
    private ZeriResultListActivity searchMarch(ZeriDateActivity page) {
        // The start is set before the end, so at no point is the end before the start when
        // confirming.
        pick(page, R.id.alc_zeri_date_limit_start_text, day(2024, 3, 1));
        pick(page, R.id.alc_zeri_date_limit_end_text, day(2024, 3, 31));
        page.findViewById(R.id.alc_zeri_confirm_btn).performClick();
        return started(ZeriResultListActivity.class);
    }

    private static ListAdapter rowsOf(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.alc_base_listview)).getAdapter();
        // A ListView with a header wraps its adapter in a HeaderViewListAdapter. Unwrapping it
        // keeps position 0 on the first row rather than on the header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * The rows once the list holds count of them, or any when count is -1 (the days are worked out or
     * fetched off the main thread).
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity activity, int count) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about ten seconds, idling the looper each round to
        // run what background work posted. On timeout it still returns whatever rows are there, so
        // the caller's size or content check is what fails.
        for (int i = 0; i < 100 && (count == -1 ? rowsOf(activity).getCount() == 0 : rowsOf(activity).getCount() != count); i++) {
            Thread.sleep(100);
            idle();
        }
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < rowsOf(activity).getCount(); i++) {
            // Items are cast unchecked, so the type the caller names, such as ResultData.Item for
            // result lists, must match the adapter's items.
            rows.add((T) rowsOf(activity).getItem(i));
        }
        return rows;
    }

    /**
     * The days from one day to another whose almanac has matter among its yi (or ji), leaving out
     * the days that clash with the zodiac of the given index (-1 for none), as "y-m-d".
     */
    private List<String> goodDays(Calendar from, Calendar to, String matter, boolean yi, int zodiac) {
        List<String> days = new ArrayList<>();
        // The calendar is cloned so that from is left as it was, and !after(to) makes the range
        // include both ends.
        for (Calendar d = (Calendar) from.clone(); !d.after(to); d.add(Calendar.DAY_OF_MONTH, 1)) {
            // Each day's almanac is worked out here separately from the screen under test.
            AlmanacData data = AlmanacCalculator.getAlmanacData(app, d, false);
            // (animal + 6) % 12 is the sign six places on from the day's own: a day of sign 0
            // drops zodiac 6, and a day of sign 7 drops zodiac 1. A remainder modulo 12 of a sign
            // from 0 to 11 is never -1, so -1 drops no day.
            if (String.valueOf(yi ? data.yidata : data.jidata).contains(matter) && (data.animal + 6) % 12 != zodiac) {
                // solarMonth counts from 0, hence the + 1, so these strings compare equal to those
                // days() builds from the rows.
                days.add(data.solarYear + "-" + (data.solarMonth + 1) + "-" + data.solarDay);
            }
        }
        return days;
    }

    private List<String> marchDays(String matter, boolean yi, int zodiac) {
        return goodDays(day(2024, 3, 1), day(2024, 3, 31), matter, yi, zodiac);
    }

    /** The text of a view of the list's profile header. */
    private static String profile(Activity activity, int person, int id) {
        ListView list = (ListView) activity.findViewById(R.id.alc_base_listview);
        // Row 0 of the ListView's own adapter is the profile header; its child views are one per
        // person, 0 and 1.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        return text(header.getChildAt(person), id);
    }

    private static List<String> days(List<ResultData.Item> rows) {
        List<String> days = new ArrayList<>();
        for (ResultData.Item row : rows) {
            days.add(row.year + "-" + row.month + "-" + row.day);
        }
        return days;
    }

    private View rowView(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.alc_base_listview);
        // Each row is built fresh with a null convertView from the unwrapped adapter, so position
        // 0 is the first data row.
        return rowsOf(activity).getView(position, null, list);
    }

    @Test
    public void homeShowsTheCategoriesOfGoodAndBadDays() {
        ZeRiMainActivity activity = openHome();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.alc_zieri_sliding_tabs);
        // The shown grid's items are ZeriType values, and the first one has both isYi and isDouble
        // set.
        assertEquals(5, tabs.getTabCount());
        assertEquals("婚姻", tabs.getTabAt(0).getText().toString());
        ZeriType first = (ZeriType) shownGrid(activity).getItemAtPosition(0);
        assertEquals("嫁娶", first.name);
        assertTrue(first.isYi && first.isDouble);

        // The ji switch turns the shown grid over to its ji matters, seen as isYi turning false.
        activity.findViewById(R.id.alc_zeri_lly_ji).performClick();
        idle();
        assertFalse(((ZeriType) shownGrid(activity).getItemAtPosition(0)).isYi);

        // The difference button shows a dialog.
        activity.findViewById(R.id.alc_zeri_diff_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecreatedHomeKeepsOneSetOfTabs() {
        // The activity is built without an intent and then recreated; after that only one
        // ZeriTabsFragment may be held, so restored fragments are not joined by a second set.
        ActivityController<ZeRiMainActivity> home = Robolectric.buildActivity(ZeRiMainActivity.class).setup();
        home.recreate();
        idle();
        int tabs = 0;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ZeriTabsFragment) {
                tabs++;
            }
        }
        assertEquals(1, tabs);
    }

    @Test
    public void aRangeListsTheGoodDaysAndMistakesAreRefused() throws Exception {
        // Position 0 of the first tab is the matter whose name is checked below.
        ZeriDateActivity page = openDatePage(openHome(), 0);
        assertEquals("嫁娶", text(page.getWindow().getDecorView(), R.id.alc_zeri_date_type_name_text));

        // a start more than five years before the end is not taken
        String end = text(page.getWindow().getDecorView(), R.id.alc_zeri_date_limit_start_text);
        // A start this many years before the end is over the five-year limit, so a toast refuses
        // it.
        pick(page, R.id.alc_zeri_date_limit_start_text, day(2001, 1, 1));
        assertEquals(app.getString(R.string.alc_zeri_tips_time_toolarge), ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(page.getWindow().getDecorView(), R.id.alc_zeri_date_limit_start_text));
        // an end before the start, or a birthday after now, is refused on confirm
        pick(page, R.id.alc_zeri_date_limit_start_text, day(2024, 3, 1));
        // An end a month before the start is taken by the field and refused only on confirm.
        pick(page, R.id.alc_zeri_date_limit_end_text, day(2024, 2, 1));
        page.findViewById(R.id.alc_zeri_confirm_btn).performClick();
        assertEquals(app.getString(R.string.alc_zeri_tips_time_nolate), ShadowToast.getTextOfLatestToast());
        pick(page, R.id.alc_zeri_date_limit_end_text, day(2024, 3, 31));
        ((CheckBox) page.findViewById(R.id.alc_zeri_bazi_enable_chk)).setChecked(true);
        // With the birthday part on, a birthday years after now is refused on confirm, and no
        // screen starts.
        pick(page, R.id.alc_zeri_bazi_part2_date_text, day(2047, 1, 1));
        page.findViewById(R.id.alc_zeri_confirm_btn).performClick();
        assertEquals(app.getString(R.string.alc_zeri_tips_time_birth_late), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((CheckBox) page.findViewById(R.id.alc_zeri_bazi_enable_chk)).setChecked(false);
        // With the birthday part switched off again, the confirm goes through to the result list.
        page.findViewById(R.id.alc_zeri_confirm_btn).performClick();
        ZeriResultListActivity result = started(ZeriResultListActivity.class);
        assertEquals("宜嫁娶的日子", result.getTitle().toString());
        List<String> expected = marchDays("嫁娶", true, -1);
        assertFalse(expected.isEmpty());
        // Waits until the list holds exactly as many rows as expected, then compares the days in
        // order.
        assertEquals(expected, days(ZeriTest.<ResultData.Item>rows(result, expected.size())));
        // the row's four pillars, the day's without the '#' the almanac data keeps in it
        String pillars = text(rowView(result, 0), R.id.alc_zeri_result_item_ganzhi);
        // The pattern wants exactly four runs of two non-space characters joined by single spaces,
        // so any extra character breaks it.
        assertTrue(pillars, pillars.matches("(\\S\\S ){3}\\S\\S"));

        // a day opens the day page
        ((ListView) result.findViewById(R.id.alc_base_listview)).performItemClick(null, 0, 0);
        // The started intent carries the day's millis in ext_data. Only the day of month is
        // compared, since the whole range lies within one month.
        Intent dayPage = shadowOf(app).getNextStartedActivity();
        Calendar opened = Calendar.getInstance();
        opened.setTimeInMillis(dayPage.getLongExtra("ext_data", 0));
        assertEquals(expected.get(0), "2024-3-" + opened.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void historyKeepsEachSearchRerunsAndClears() throws Exception {
        ZeRiMainActivity home = openHome();
        // A search is run first so that the history has a newest entry.
        searchMarch(openDatePage(home, 0));

        shadowOf(home).clickMenuItem(R.id.alc_zeri_menu_history);
        ZeriRecordActivity history = started(ZeriRecordActivity.class);
        // Waits for any row, which rows allows with a count of -1.
        rows(history, -1);
        View newest = rowView(history, 0);
        assertEquals("嫁娶", text(newest, R.id.alc_zeri_record_title_text));
        // The record's time line shows the range start's solar date and then its lunar date.
        assertEquals("2024-03-01 农历正月廿一", text(newest, R.id.alc_zeri_record_s_time_text));

        ((ListView) history.findViewById(R.id.alc_base_listview)).performItemClick(null, 0, 0);
        Intent rerun = shadowOf(app).getNextStartedActivity();
        // The rerun carries the matter as a ZeriType and the range start in ext_data_2, the same
        // millis the day helper builds.
        assertEquals("嫁娶", ((ZeriType) rerun.getSerializableExtra("ext_data")).name);
        assertEquals(day(2024, 3, 1).getTimeInMillis(), rerun.getLongExtra("ext_data_2", 0));

        shadowOf(history).clickMenuItem(R.id.alc_menu_zeri_record_clean);
        // Cleaning asks first, and the dialog's button confirms. Afterwards both the list and the
        // database must be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.alc_yueli_exit_waive_btn).performClick();
        assertEquals(0, rows(history, 0).size());
        assertTrue(ZeriDbHelper.getInstance(app).queryAll().isEmpty());
    }

    @Test
    public void favouriteDaysAreKeptOpenedAndDeleted() throws Exception {
        ZeRiMainActivity home = openHome();
        ZeriResultListActivity result = searchMarch(openDatePage(home, 0));
        // The first row's day is kept to check that the favourite opens that same day.
        ResultData.Item first = ZeriTest.<ResultData.Item>rows(result, -1).get(0);
        View collect = rowView(result, 0).findViewById(R.id.alc_zeri_result_item_collect);
        collect.performClick();
        assertEquals(app.getString(R.string.alc_zeri_collect_added), ShadowToast.getTextOfLatestToast());
        // A second tap on the same day gives the exists toast, and the favourites list below still
        // holds one row.
        collect.performClick();
        assertEquals(app.getString(R.string.alc_zeri_collect_exists), ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.alc_zeri_menu_collect);
        ZeriCollectActivity favourites = started(ZeriCollectActivity.class);
        assertEquals(1, rowsOf(favourites).getCount());
        View row = rowView(favourites, 0);
        assertEquals("宜嫁娶", text(row, R.id.alc_zeri_collect_title_text));
        // The delete buttons stay hidden until the delete menu item shows them.
        assertEquals(View.GONE, row.findViewById(R.id.alc_zeri_collect_delete_btn).getVisibility());
        ((ListView) favourites.findViewById(R.id.alc_base_listview)).performItemClick(null, 0, 0);
        Calendar opened = Calendar.getInstance();
        opened.setTimeInMillis(shadowOf(app).getNextStartedActivity().getLongExtra("ext_data", 0));
        // Item.day is a string, so the opened day of month is turned into one before comparing.
        assertEquals(first.day, String.valueOf(opened.get(Calendar.DAY_OF_MONTH)));

        shadowOf(favourites).clickMenuItem(R.id.alc_menu_zeri_collect_del);
        // The row is built again after the menu, since the view taken before still has its delete
        // button hidden.
        row = rowView(favourites, 0);
        row.findViewById(R.id.alc_zeri_collect_delete_btn).performClick();
        assertEquals(0, rowsOf(favourites).getCount());
        assertTrue(ZeriDbHelper.getInstance(app).queryCollects().isEmpty());
    }

    @Test
    public void weddingDetailsMakeTheCertificateToShare() throws Exception {
        ZeriDateActivity page = openDatePage(openHome(), 0);
        // both birthdays stay at their default, 1990-03-01, a year of the horse
        ((CheckBox) page.findViewById(R.id.alc_zeri_bazi_enable_chk)).setChecked(true);
        // With the birthdays on, days clashing with the 1990 zodiac are dropped. The line after
        // the next checks that this differs from the list without the filter.
        ZeriResultListActivity result = searchMarch(page);
        List<String> expected = marchDays("嫁娶", true, Lunar.getAnimalIndex(1990));
        List<ResultData.Item> rows = rows(result, expected.size());
        assertEquals(expected, days(rows));
        assertFalse(marchDays("嫁娶", true, -1).equals(days(rows)));
        assertEquals("生肖：马", profile(result, 0, R.id.alc_zeri_result_head_shengxiao));
        assertEquals("命宫：坎宫", profile(result, 0, R.id.alc_zeri_result_head_minggong));
        assertEquals("命宫：艮宫", profile(result, 1, R.id.alc_zeri_result_head_minggong));

        // The wedding button on a good-day row leads to the details form.
        View wedding = rowView(result, 0).findViewById(R.id.alc_zeri_result_item_hunjia);
        assertEquals(View.VISIBLE, wedding.getVisibility());
        wedding.performClick();
        HunJiaAdditionalActivity details = started(HunJiaAdditionalActivity.class);
        details.findViewById(R.id.alc_zeri_hunjia_confirm_btn).performClick();
        // Empty names are refused with a toast, so the names are filled in and confirmed again
        // before the certificate is read.
        assertEquals(app.getString(R.string.alc_zeri_hunjia_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.alc_zeri_hunjia_groom_edit)).setText("张山");
        ((EditText) details.findViewById(R.id.alc_zeri_hunjia_bride_edit)).setText("李思");
        details.findViewById(R.id.alc_zeri_hunjia_confirm_btn).performClick();

        HunjiashuActivity certificate = started(HunjiashuActivity.class);
        // The certificate's share text starts with the two names entered.
        shadowOf(certificate).clickMenuItem(R.id.alc_base_menu_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("张山与李思的婚书"));
    }

    @Test
    public void aSearchWithOnlyTheBridesBirthdayShowsHerProfile() throws Exception {
        // The result list is built straight from an intent: ext_data holds the matter, ext_data_2
        // and ext_data_3 the range, and ext_data_5 the only birthday given.
        Intent intent = new Intent(app, ZeriResultListActivity.class)
                .putExtra("ext_data", new ZeriType("嫁娶", 0, true, true))
                .putExtra("ext_data_2", day(2024, 3, 1).getTimeInMillis())
                .putExtra("ext_data_3", day(2024, 3, 31).getTimeInMillis())
                .putExtra("ext_data_5", day(1990, 3, 1).getTimeInMillis());
        ZeriResultListActivity result = Robolectric.buildActivity(ZeriResultListActivity.class, intent).setup().get();
        List<String> expected = marchDays("嫁娶", true, Lunar.getAnimalIndex(1990));
        // The clash filter still applies with one birthday, using the zodiac of its year.
        assertEquals(expected, days(ZeriTest.<ResultData.Item>rows(result, expected.size())));
        assertEquals("命宫：艮宫", profile(result, 0, R.id.alc_zeri_result_head_minggong));
        assertTrue(profile(result, 0, R.id.alc_zeri_result_head_ganzhi).startsWith("坤造: "));
    }

    @Test
    public void badDaysKeepTheDaysThatClashWithTheBirthday() throws Exception {
        ZeRiMainActivity home = openHome();
        // The ji switch is set before opening the date page, so the search is for bad days.
        home.findViewById(R.id.alc_zeri_lly_ji).performClick();
        idle();
        ZeriDateActivity page = openDatePage(home, 0);
        ((CheckBox) page.findViewById(R.id.alc_zeri_bazi_enable_chk)).setChecked(true);
        ZeriResultListActivity result = searchMarch(page);
        assertEquals("忌嫁娶的日子", result.getTitle().toString());
        // Bad days are not filtered by the birthday, so the expected list keeps every day whose ji
        // holds the matter.
        List<String> expected = marchDays("嫁娶", false, -1);
        assertEquals(expected, days(ZeriTest.<ResultData.Item>rows(result, expected.size())));
        // The wedding button stays hidden on bad-day rows.
        assertEquals(View.GONE, rowView(result, 0).findViewById(R.id.alc_zeri_result_item_hunjia).getVisibility());
    }

    @Test
    public void bathingDaysComeFromTheServerPageByPage() throws Exception {
        ZeRiMainActivity home = openHome();
        ((ViewPager) home.findViewById(R.id.alc_zeri_viewpager)).setCurrentItem(1);
        idle();
        ZeriDateActivity page = openDatePage(home, 3);
        assertEquals("沐浴", text(page.getWindow().getDecorView(), R.id.alc_zeri_date_type_name_text));
        // good days of this matter are looked for half a year ahead
        Calendar end = Calendar.getInstance();
        // The default end is six months from today, shown with a two-digit month and day.
        end.add(Calendar.MONTH, 6);
        assertEquals(app.getString(R.string.alc_base_date_format_ymd, "" + end.get(Calendar.YEAR),
                DateUtils.toTwoDigits(end.get(Calendar.MONTH) + 1), DateUtils.toTwoDigits(end.get(Calendar.DAY_OF_MONTH))),
                text(page.getWindow().getDecorView(), R.id.alc_zeri_date_limit_end_text));

        ((CheckBox) page.findViewById(R.id.alc_zeri_bazi_enable_chk)).setChecked(true);
        pick(page, R.id.alc_zeri_date_limit_start_text, day(2024, 1, 1));
        pick(page, R.id.alc_zeri_date_limit_end_text, day(2024, 6, 30));
        page.findViewById(R.id.alc_zeri_confirm_btn).performClick();
        ZeriResultListActivity result = started(ZeriResultListActivity.class);
        // The expected list covers half a year and holds more than ten days, while the list first
        // shows ten.
        List<String> expected = goodDays(day(2024, 1, 1), day(2024, 6, 30), "沐浴", true, Lunar.getAnimalIndex(1990));
        assertTrue(expected.size() > 10);
        // Only the first ten days are in the list at first.
        assertEquals(expected.subList(0, 10), days(ZeriTest.<ResultData.Item>rows(result, 10)));
        assertEquals("命宫：坎宫", profile(result, 0, R.id.alc_zeri_result_head_minggong));

        ListView list = (ListView) result.findViewById(R.id.alc_base_listview);
        // Selecting the last row and telling the fragment, which is the list's scroll listener,
        // that scrolling stopped is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        idle();
        Fragment fragment = result.getSupportFragmentManager().findFragmentById(R.id.home);
        ((AbsListView.OnScrollListener) fragment).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // min keeps the check valid if fewer than twenty days exist; with more, exactly two pages
        // of ten are shown.
        int twoPages = Math.min(20, expected.size());
        assertEquals(expected.subList(0, twoPages), days(ZeriTest.<ResultData.Item>rows(result, twoPages)));
    }
}
