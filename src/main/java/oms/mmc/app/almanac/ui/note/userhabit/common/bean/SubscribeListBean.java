/*
 * Gson target for one page of habit columns. data holds the page's beans, total gives the page
 * count and page gives this page's number. Unlike the comments page, this bean has no status
 * field.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of habit columns: GET {subscribe}/columns/{page}[/{token}]. */
public class SubscribeListBean {

    /**
     * null when the JSON has no data key.
     */
    @SerializedName("data")
    private List<SubscribeColumnBean> data;
    @SerializedName("total")
    private int totalPage;
    @SerializedName("page")
    private int currentPageNum;

    public List<SubscribeColumnBean> getData() {
        return data;
    }

    public void setData(List<SubscribeColumnBean> data) {
        this.data = data;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }
}
