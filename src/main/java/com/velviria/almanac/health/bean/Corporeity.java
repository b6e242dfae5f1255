/*
 * Holds one constitution type's display data: an id and title, a list of analysis entries, three
 * content blocks (health, fruit, diet), and a localCode marking whether locally loaded data is
 * usable.
 */
package com.velviria.almanac.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 体质判定 体质调理 生活细节
 */
public class Corporeity implements Serializable {
    public int id;//体质id
    public String title;//体质名字
    public List<HealthBaseItem> analysis = new ArrayList<>();//体质分析
    public HealthBaseItem health = new HealthBaseItem();//健康之道
    public CorporeityItemList fruit = new CorporeityItemList();//药膳食疗
    public CorporeityItemList diet = new CorporeityItemList();//起居细节

    /**
     * 默认 -1  无效
     * 本地获取数据 0有效 其他无效
     */
    public int localCode = -1;

    /**
     * Clears and drops only the analysis list. Afterwards analysis is null, so any later reader
     * must check it for null, while health, fruit and diet are left unchanged.
     */
    public void recycle(){
        if(analysis != null){
            analysis.clear();
            analysis = null;
        }
    }

    @Override
    public String toString() {
        return "Corporeity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", analysis=" + analysis +
                ", health=" + health +
                ", fruit=" + fruit +
                ", diet=" + diet +
                ", localCode=" + localCode +
                '}';
    }
}
