/*
 * Groups the questions of one test category under a category id and name. Each Item holds its own
 * id, text, category id and an int scoreType; the two constants above name its forward and
 * inverted values, and nothing here checks that range.
 */
package com.velviria.almanac.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 体验测试 题目分类
 */
public class HealthBean implements Serializable {
    public static final int SCORE_TYPE_FORWARD = 1;//正向计入得分
    public static final int SCORE_TYPE_INVERTED = 2;//反向计入得分
    public int type;//问题类别Id
    public String typeName;//题目分类名字
    public List<Item> ques = new ArrayList<>();

    /**
     * After this call ques is null, so toString prints ques=null and any loop over ques must check
     * for null first.
     */
    public void recycle(){
        if(ques != null){
            ques.clear();
            ques = null;
        }
    }

    @Override
    public String toString() {
        return "HealthBean{" +
                "type=" + type +
                ", typeName=" + typeName +
                ", ques=" + ques +
                '}';
    }

    /**
     * 问题
     */
    public static class Item implements Serializable{
        public int id;//问题id
        public int scoreType;//计分方式
        /**
         * Set independently of the enclosing HealthBean's type field; nothing here keeps the two
         * equal.
         */
        public int typeId;//问题类别的ID
        public String name;//问题的描述
        @Override
        public String toString() {
            return "Item{" +
                    "id=" + id +
                    ", scoreType=" + scoreType +
                    ", typeId=" + typeId +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
