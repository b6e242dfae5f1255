/*
 * Builds and keeps the row list for a habit column detail screen: five fixed rows (header, today
 * ranking, total ranking, info, section) followed by paged comments or a single empty-state row.
 * The constructor reads the launch Bundle and fills the fixed rows from it; for users who are not
 * logged in, it also uses the locally stored sign record. fetchDetail, fetchColumnInfo,
 * loadTodayRanking and fetchTotalRanking each request data for one fixed row, and their callbacks
 * rewrite that row and notify the shared adapter at its position. Comment paging is kept in
 * pageNum, totalPages and the loading flag, which loadNextPage, requestComments, appendComments
 * and reset share.
 */
package com.velviria.almanac.habit.subdetail;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.RecyclerAdapter;
import com.velviria.almanac.base.view.recyclerview.item.RecyclerItems.EmptyItem;
import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.db.dingyue.DingYueCacheManager;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.db.dingyue.entity.DyCache;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.almanac.habit.common.callback.ResultCallback;
import com.velviria.almanac.habit.subdetail.bean.SubDetailInfoBean;
import com.velviria.almanac.habit.subdetail.bean.SubDetailRankingBean;
import com.velviria.almanac.habit.subdetail.bean.SubDetailTopBean;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.base.http.HttpCallback;

import de.greenrobot.dao.query.WhereCondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentListBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeSingleBean;
import oms.mmc.widget.SectionItem;

import org.json.JSONObject;

public class SubDetailReqHelper {
    /**
     * Static, so every instance shares it; set from the Bundle's column bean in parseArguments or
     * from the loaded column in fetchColumnInfo.
     */
    public static String columnTitle;
    private Context context;
    /**
     * Fixed rows keyed 0 to 4 (header, today ranking, total ranking, info, section); its size is
     * the number of fixed rows that the comment rows follow.
     */
    private SparseArray<Object> sectionItems = new SparseArray<>(5);
    /**
     * The adapter's row list, also edited here: the fixed rows come first, then comment rows or
     * the empty row.
     */
    private List<Object> items;
    private RecyclerAdapter adapter;
    private LoadMoreRecyclerViewContainer loadMoreContainer;

    private String columnId;
    /**
     * Comment page last requested, starting at 1; totalPages starts equal to it, so only the first
     * page may load until a response reports more pages.
     */
    private int pageNum = 1;
    private int totalPages = pageNum;
    /**
     * True while a comment request is in flight and cleared in that request's onFinish, so page
     * requests made in between are refused.
     */
    private boolean loading = false;

    /**
     * One reused empty-state row, found again by identity when it has to be removed.
     */
    private EmptyItem emptyItem;

    SubDetailReqHelper(Context context, Bundle bundle, List<Object> items, RecyclerAdapter adapter,
                       LoadMoreRecyclerViewContainer loadMoreContainer) {
        this.loadMoreContainer = loadMoreContainer;
        this.adapter = adapter;
        this.items = items;
        this.context = context;
        // The five fixed rows are added to items before the constructor returns.
        initSections(bundle);
    }

    private void initSections(Bundle bundle) {
        SubDetailTopBean topBean = parseArguments(bundle);

        sectionItems.put(0, topBean);

        // The today row takes its id from the column bean, which parseArguments built with the
        // same columnId that the total row uses.
        SubDetailRankingBean todayRanking = new SubDetailRankingBean(topBean.getBean().getColumnId());
        todayRanking.setTopText(ResourceHelper.getString(R.string.alc_user_habit_detail_today));
        sectionItems.put(1, todayRanking);

        SubDetailRankingBean totalRanking = new SubDetailRankingBean(columnId);
        totalRanking.setTotal(true);
        totalRanking.setTopText(ResourceHelper.getString(R.string.alc_user_habit_detail_total));
        sectionItems.put(2, totalRanking);

        SubDetailInfoBean infoBean = new SubDetailInfoBean();
        infoBean.setInfo(topBean.getBean().getIntroduce());
        infoBean.setRemindTime(topBean.getBean().getDefaultTime());
        infoBean.setChecked(topBean.getBean().isEnableNotify());
        // Without a login the rows show the local sign record: today gets the last sign time,
        // which is set only when that sign was today, and total gets the streak day count.
        if (!UserHelper.isLoggedIn(context)) {
            todayRanking.setSignTime(topBean.getTime());
            totalRanking.setSignTime(topBean.getDay());
        }
        sectionItems.put(3, infoBean);

        SectionItem sectionItem = SectionItem.getInstance();
        sectionItems.put(4, sectionItem);
        emptyItem = new EmptyItem();


        // Added in key order, so when items starts empty each fixed row's list index equals its
        // key; getItemPosition and the range notifications rely on that.
        items.add(getHeaderItem());
        items.add(getTodayItem());
        items.add(getTotalItem());
        items.add(getDetailItem());
        items.add(SectionItem.getInstance());
    }

    /**
     * Source-only marker on getItemPosition's parameter, whose values are the section keys 0 to 4
     * put in initSections.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FIX_ITEM_KEY {
    }

    private SubDetailTopBean parseArguments(Bundle bundle) {
        // When ext_flag is true (the default), ext_data holds only a column id, so the full column
        // is requested. When it is false, ext_data is the serialized column bean itself.
        boolean addFlag = bundle.getBoolean("ext_flag", true);
        SubDetailTopBean topBean = new SubDetailTopBean();
        SubscribeColumnBean bean;
        if (addFlag) {
            columnId = bundle.getString("ext_data");
            bean = new SubscribeColumnBean();
            bean.setColumnId(columnId);
            // The header row's bean is replaced in this request's callback.
            fetchColumnInfo(context);
        } else {
            bean = (SubscribeColumnBean) bundle.getSerializable("ext_data");
            columnId = bean.getColumnId();
            columnTitle = bean.getTitle();
        }
        // The streak day starts at 0 and stays there when logged in or when there is no usable
        // local record.
        topBean.setDay(0);
        topBean.setBean(bean);

        if (!UserHelper.isLoggedIn(context)) {
            LocalSignRecordBean signRecord = HabitApiHelper.getLocalSignRecord(context, columnId);
            if (signRecord != null) {
                Calendar calendar = Calendar.getInstance();
                // The record keeps seconds, so it is scaled to milliseconds, e.g. 1,500,000,000
                // becomes 1,500,000,000,000.
                calendar.setTimeInMillis(signRecord.getLastTime() * 1000L);
                // Signed today: keep the streak and the sign time. Signed yesterday: the streak
                // still counts, but there is no sign time for today. Older: the streak is broken
                // and the record is deleted, leaving day 0.
                if (DateUtils.isToday(calendar)) {
                    topBean.setDay(signRecord.getDay());
                    topBean.setTime(signRecord.getLastTime());
                } else if (DateUtils.isYesterday(signRecord.getLastTime() * 1000L)) {
                    topBean.setDay(signRecord.getDay());
                } else {
                    HabitApiHelper.deleteLocalSignRecord(context, columnId);
                }
            }
        }
        return topBean;
    }

    public int getSectionCount() {
        return sectionItems.size();
    }

    public SubDetailTopBean getColumnBean() {
        return getHeaderItem();
    }

    /** Where a new comment goes: the first row after the fixed sections. */
    public int getCommentPosition() {
        return getSectionCount();
    }

    /**
     * Back to the first comment page: the comment rows and the rankings are dropped, to be loaded
     * again.
     */
    void reset(Context context) {
        // Paging goes back to page 1 with one known page and loading cleared, so a following
        // requestComments call is not blocked by an earlier request.
        this.context = context;
        pageNum = 1;
        totalPages = pageNum;
        loading = false;
        int fixed = sectionItems.size();
        // Only rows past the fixed ones are removed, and the adapter is told that range before the
        // fixed rows are redrawn.
        if (items.size() > fixed) {
            int count = items.size() - fixed;
            items.subList(fixed, items.size()).clear();
            adapter.notifyItemRangeRemoved(fixed, count);
        }
        // Emptying the lists lets loadTodayRanking fetch again, since it only loads when fewer
        // than five entries are held.
        getTodayItem().getRankingList().clear();
        getTotalItem().getRankingList().clear();
        adapter.notifyItemRangeChanged(0, fixed);
    }

    public SubDetailTopBean getHeaderItem() {
        return (SubDetailTopBean) sectionItems.get(0);
    }

    public SubDetailRankingBean getTodayItem() {
        return (SubDetailRankingBean) sectionItems.get(1);
    }

    public SubDetailRankingBean getTotalItem() {
        return (SubDetailRankingBean) sectionItems.get(2);
    }

    public SubDetailInfoBean getDetailItem() {
        return (SubDetailInfoBean) sectionItems.get(3);
    }

    /**
     * Returns the row's index in items, or -1 when that row is not in the list.
     */
    public int getItemPosition(@FIX_ITEM_KEY int type) {
        Object item = sectionItems.get(type);
        return items.indexOf(item);
    }

    void fetchDetail(final Context context) {
        // Sign statistics are loaded only for a logged-in user; otherwise the rows keep the local
        // record values set in initSections.
        if (!UserHelper.isLoggedIn(context)) {
            return;
        }
        SubscribeApi.loadUserSign(context, columnId, SubscriberDetailFragment.TAG, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String s) {
                parseStatistics(s);
                // Notifies positions 0 to 3 (size 5 minus 1), which skips the section row at
                // position 4.
                adapter.notifyItemRangeChanged(0, sectionItems.size() - 1);
            }
        });
    }

    void fetchColumnInfo(final Context context) {
        SubscribeApi.loadColumn(context, columnId, SubscriberDetailFragment.TAG, new
                HttpCallback<SubscribeSingleBean>() {
                    @Override
                    public void onSuccess(SubscribeSingleBean bean) {
                        super.onSuccess(bean);
                        // Only a status of 1 with data present is applied; any other response
                        // leaves the rows as they are.
                        if (bean != null && bean.getStatus() == 1 && bean.getData() != null) {
                            SubscribeColumnBean data = bean.getData();

                            SubscribeColumnBean columnBean = HabitApiHelper.getSubscribeColumn(context, data
                                    .getColumnId());
                            // A column that is not yet stored is saved as received.
                            if (columnBean == null) {
                                HabitApiHelper.saveSubscribeColumn(context, data);
                            } else {
                                // When the column is already stored, the stored row is updated; the
                                // user's join state and reminder settings are kept.
                                data.setSubStatus(columnBean.getSubStatus());
                                data.setDefaultTime(columnBean.getDefaultTime());
                                data.setEnableNotify(columnBean.isEnableNotify());
                                data.setNotifyTimeStr(columnBean.getNotifyTimeStr());
                                HabitApiHelper.updateSubscribeColumn(context, data);
                            }
                            columnTitle = data.getTitle();
                            ((SubscriberDetailActivity) context).setTitleText(data.getTitle());
                            getHeaderItem().setBean(data);
                            adapter.notifyItemChanged(getItemPosition(0));
                        }
                    }
                });
    }

    /**
     * Runs only when fewer than five today entries are held. A cached copy keyed by columnId is
     * used when it was updated today and holds at least five entries. Otherwise the ranking is
     * requested, and the cache row is updated or inserted before the row is shown.
     */
    void loadTodayRanking(final Context context) {
        List<RankingBean.RankingData> list = getTodayItem().getRankingList();
        if (list == null || list.size() < 5) {
            final List<DyCache> cached = DingYueCacheManager.getInstance(context).queryBuilder()
                    .where(DyCacheDao.Properties.Key.eq(columnId), new WhereCondition[0])
                    .limit(1)
                    .list();
            if (cached != null && cached.size() > 0) {
                String s = cached.get(0).getData();
                if (DateUtils.isToday(cached.get(0).getUpTime())
                        && s != null) {
                    RankingBean bean = JsonHelper.getInstance().fromJson(s, RankingBean.class);
                    // A cached list of fewer than five entries is not used, so a short ranking is
                    // requested again on each call.
                    if (bean != null && bean.getList().size() >= 5) {
                        updateTodayRanking(bean);
                        return;
                    }
                }
            }
            // The cached list is captured, so the callback updates the existing cache row instead
            // of inserting a second one for the same key.
            SubscribeApi.loadRanking(context, columnId, 1, SubscriberDetailFragment.TAG, true, new HttpCallback<RankingBean>() {
                @Override
                public void onSuccess(RankingBean bean) {
                    super.onSuccess(bean);
                    if (bean != null && bean.getList() != null) {
                        if (cached != null && cached.size() > 0) {
                            DyCache dyCache = cached.get(0);
                            dyCache.setUpTime(System.currentTimeMillis());
                            // Stores the whole response even with fewer than five entries; the
                            // size check above decides whether it is reused.
                            dyCache.setData(JsonHelper.getInstance().toJson(bean));
                            DingYueCacheManager.getInstance(context).update(dyCache);
                        } else {
                            DyCache dyCache = new DyCache();
                            dyCache.setKey(columnId);
                            dyCache.setUpTime(System.currentTimeMillis());
                            dyCache.setData(JsonHelper.getInstance().toJson(bean));
                            DingYueCacheManager.getInstance(context).insert(dyCache);
                        }
                        updateTodayRanking(bean);
                    }
                }
            });
        }
    }

    /**
     * Shows at most the first five entries, each marked as daily; e.g. a list of 8 keeps entries 0
     * to 4.
     */
    private void updateTodayRanking(RankingBean bean) {
        getTodayItem().getRankingList().clear();
        if (bean.getList().size() >= 5) {
            getTodayItem().setRankingList(bean.getList().subList(0, 5));
        } else {
            getTodayItem().setRankingList(bean.getList());
        }
        for (RankingBean.RankingData data : getTodayItem().getRankingList()) {
            data.setDaily(true);
        }
        adapter.notifyItemChanged(getItemPosition(1));
    }

    /**
     * Requested on every call; unlike the today ranking there is no cache.
     */
    void fetchTotalRanking(final Context context) {
        SubscribeApi.loadRanking(context, columnId, 1, SubscriberDetailFragment.TAG, false, new
                HttpCallback<RankingBean>() {
                    @Override
                    public void onSuccess(RankingBean bean) {
                        super.onSuccess(bean);
                        if (bean == null || bean.getList() == null) {
                            return;
                        }
                        getTotalItem().getRankingList().clear();
                        // With five or more entries the row shows the first four plus one extra
                        // RankingData(false, true) entry, e.g. 7 entries show 4 plus the extra;
                        // shorter lists are shown whole.
                        if (bean.getList().size() >= 5) {
                            getTotalItem().setRankingList(bean.getList().subList(0, 4));
                            getTotalItem().getRankingList().add(new RankingBean.RankingData(false, true));
                        } else {
                            getTotalItem().setRankingList(bean.getList());
                        }
                        adapter.notifyItemChanged(getItemPosition(2));
                    }
                });
    }

    /**
     * Reads days as the streak and create_at as the sign time into the header and both ranking
     * rows, then proportion and top from the today and total objects.
     */
    private void parseStatistics(String response) {
        if (response != null) {
            SubDetailRankingBean todayRanking = (SubDetailRankingBean) sectionItems.get(1);
            SubDetailRankingBean totalRanking = (SubDetailRankingBean) sectionItems.get(2);

            try {
                JSONObject jsonObject = new JSONObject(response);
                int day = jsonObject.optInt("days");
                getHeaderItem().setDay(day);
                getHeaderItem().setTime(jsonObject.optLong("create_at"));
                totalRanking.setSignTime(day);
                todayRanking.setSignTime(jsonObject.optLong("create_at"));
                // optJSONObject returns null for a missing object; the following call then throws,
                // the catch prints it, and the values already set stay in place.
                JSONObject total = jsonObject.optJSONObject("total");
                JSONObject today = jsonObject.optJSONObject("today");

                todayRanking.setWin(today.optInt("proportion"));
                todayRanking.setRanking(today.optInt("top"));

                totalRanking.setWin(total.optInt("proportion"));
                totalRanking.setRanking(total.optInt("top"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadNextPage() {
        // Does nothing while a request is in flight or when the last known page is loaded;
        // otherwise it asks for the next page, e.g. pageNum 2 of 3 requests page 3.
        if (loading || pageNum >= totalPages) {
            return;
        }
        pageNum++;
        // The request uses the application context, not the stored one.
        requestComments(context.getApplicationContext(), true);
    }

    void requestComments(final Context context, final boolean loadMore) {
        // A page beyond totalPages is not requested; the first call passes because both start at
        // 1.
        if (loading || pageNum > totalPages) {
            return;
        }
        loading = true;
        CommentApi.loadComments(context, pageNum, getHeaderItem().getBean().getColumnId(), SubscriberDetailFragment.TAG,
                new ResultCallback<CommentListBean>() {

                    @Override
                    public void onSuccess(CommentListBean bean) {
                        // An empty page while loading more undoes the page increment and shows the
                        // no-more footer; an empty first load shows the empty row with type 4
                        // instead.
                        if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                            if (loadMore) {
                                pageNum--;
                                loadMoreContainer.showNoMore();
                            } else {
                                showEmptyItem(4, R.string.alc_no_comment);
                            }
                            return;
                        }
                        // Server page values replace the local ones only when positive, so a
                        // missing value keeps the local count.
                        if (bean.getCurrentPageNum() > 0) {
                            pageNum = bean.getCurrentPageNum();
                        }
                        if (bean.getTotalPage() > 0) {
                            totalPages = bean.getTotalPage();
                        }
                        appendComments(bean.getData(), loadMore);
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }
                });
    }

    /**
     * A fresh load (loadMore false) first drops every row past the fixed ones, removing from the
     * end so earlier indexes do not shift. The empty row is then removed and the new comments are
     * appended at the adapter's data count.
     */
    private void appendComments(List<CommentBean> data, boolean loadMore) {
        AlmanacEventLogger.onHabitDetailScrollDown(context);
        if (!loadMore) {
            int itemCount = sectionItems.size();
            int listSize = items.size();
            if (listSize > itemCount) {
                for (int index = listSize - 1; index >= itemCount; --index) {
                    items.remove(index);
                }
                adapter.notifyItemRangeRemoved(itemCount, listSize - itemCount);
            }
        }

        removeEmptyItem();

        int itemCount = adapter.getDataCount();
        items.addAll(data);
        adapter.notifyItemRangeInserted(itemCount, data.size());
        // More pages remain while totalPages exceeds pageNum, e.g. 3 and 2 gives true, while 3 and
        // 3 gives false.
        loadMoreContainer.setHasMore(totalPages > pageNum);
    }

    void removeEmptyItem() {
        // Found by identity; when present it is removed and every remaining row is redrawn.
        int index = items.indexOf(emptyItem);
        if (index != -1) {
            items.remove(emptyItem);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(0, items.size());
        }
    }

    /**
     * Always turns off load-more. The empty row is added only when the list holds no more than
     * five rows, i.e. just the fixed rows: 5 rows gets it at the end, but 6 does not. The item
     * argument becomes the row's type.
     */
    private void showEmptyItem(int item, int resId) {
        loadMoreContainer.setHasMore(false);
        if (items.size() > 5) {
            return;
        }
        emptyItem.setType(item);
        emptyItem.setTip(ResourceHelper.getString(resId));
        items.add(emptyItem);

        int itemCount = adapter.getDataCount();
        adapter.notifyItemInserted(itemCount);
    }
}
