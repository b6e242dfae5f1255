package com.velviria.almanac.health.bean;

/**
 * 体质测试的一道题及其答案. type is the constitution it counts for (TestingContact.type), scoreType
 * one of HealthBean.SCORE_TYPE_*, checkedId the answer 1..5 (0 not answered yet). A question that
 * counts for a second constitution stands twice under the same id; the repeat has showRadio false
 * and takes the answer of the shown one.
 */
public class HealthTestBean {
    public int id;
    public int rid;
    public int type;
    public int checkedId;
    public int scoreType;
    public boolean showRadio;
    public String title;
}
