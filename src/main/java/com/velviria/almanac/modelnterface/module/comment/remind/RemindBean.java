package com.velviria.almanac.modelnterface.module.comment.remind;

import com.velviria.almanac.modelnterface.constant.CommonData;

/**
 * One kept reminder, as RemindWrapper stores it in the alc_remind file.
 */
public class RemindBean {
    public long time;
    public String id;
    public long lastRemindTime;
    public CommonData.YueLiEnum.RepeatType repeatType;
}
