/*
 * Gson target for one page of comments. data holds the page's CommentBean items, total gives the
 * page count and page gives this page's number. No field is checked or defaulted here beyond
 * Java's zero and null.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a column's comments: GET {comment}/comments/{columnId}/{page}[/{token}]. */
public class CommentListBean {

    @SerializedName("status")
    private int status;
    /**
     * null when the JSON has no data key, so callers must check it before iterating.
     */
    @SerializedName("data")
    private List<CommentBean> data;
    /**
     * Maps JSON total, the same key that CommentBean maps to its own totalPage.
     */
    @SerializedName("total")
    private int totalPage;
    @SerializedName("page")
    private int currentPageNum;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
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
