/*
 * Mutable holder for one match record, in which every field is a String except the finished flag.
 * Values are written and read through plain setters and getters with no validation or conversion.
 */
package com.velviria.almanac.modelnterface.module.comment;

public class FootballMatch {

    private String issue;
    private String league;
    private String home;
    private String guest;
    /**
     * status and result are free text; nothing in this class links them to finished.
     */
    private String status;
    private String result;
    private String odds;
    /**
     * Kept as the string it was set with; no parsing or format check is done.
     */
    private String matchTime;
    private String remark;

    private boolean finished;

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getIssue() {
        return issue;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getHome() {
        return home;
    }

    public void setMatchTime(String time) {
        this.matchTime = time;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setGuest(String mGuest) {
        this.guest = mGuest;
    }

    public String getGuest() {
        return guest;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getLeague() {
        return league;
    }


    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        // Prints only issue, league, home and guest; status, result, odds, match time, remark and
        // finished are left out.
        return "[football mDatas:] issue:" + issue +
                "  league:" + league +
                " home:" + home +
                " guest:" + guest;
    }
}
