/*
 * Persists the card order as a comma-separated string of card type ordinals under the "cards"
 * preference and rebuilds Card objects from it. When nothing is stored, loadCards calls
 * refreshCards. That method either saves the default cards or drops removed cards from the stored
 * list, then sets a flag so the refresh runs only once.
 */
package com.velviria.almanac.perpetualcalendar.card.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DebugConfig;

/**
 * 卡片排序与数据解析
 */

public class CardHelper {

    /**
     * 保存卡片数据
     */
    public synchronized static void saveCards(Context context, List<Card> cardList) {
        StringBuilder builder = new StringBuilder();

        // Removes later cards that share an id with an earlier one and keeps the first; the
        // caller's list is changed.
        for (int i = 0; i < cardList.size(); i++) {
            for (int j = cardList.size() - 1; j > i; j--) {
                if (cardList.get(i).id == cardList.get(j).id) {
                    cardList.remove(j);
                }
            }
        }


        for (Card card : cardList) {
            // Only the type ordinal is stored, as in "0,3,5,", so reordering the CType enum
            // changes what saved lists mean.
            builder.append(card.type.ordinal());
            builder.append(",");
        }
        PreferenceHelper.setStringPref(context, "cards", builder.toString());
    }

    /**
     * 加载排序过后的卡片
     */
    public static List<Card> loadCards(Context context) {
        String cards = loadCardIds(context);
        List<Card> list = new ArrayList<Card>();

        if (!TextUtils.isEmpty(cards)) {
            String[] split = cards.split(",");
            for (String s : split) {
                // Skips empty pieces between commas; a non-numeric piece makes Integer.valueOf
                // throw.
                if (!TextUtils.isEmpty(s)) {
                    list.add(new Card(Card.CType.valueOf(Integer.valueOf(s))));
                }
            }
        } else {  //初始化后还为0就再排序一次
            refreshCards(context);
            list = loadCards(context);
        }

        return list;
    }


    /**
     * 同步下卡片
     */
    public synchronized static void refreshCards(Context context) {
        if(PreferenceHelper.isUpdateCardShown(context)){
            DebugConfig.log("[cardhelper] already update !");
            return;
        }
        List<Card> tempCardList = Card.getDefaultCards(context);

        List<Card> localCardList = loadCards(context);

        // A stored list of exactly one card is replaced by the defaults.
        if (localCardList.size() == 1) {
            saveCards(context, tempCardList);
            DebugConfig.log("[cardhelper] 列表无变化 返回 !");
            PreferenceHelper.markUpdateCardShown(context);
            return;
        }

        // For each removed card, only the first stored card with the same id is dropped.
        for (Card card : Card.getRemovedCards()) {
            DebugConfig.logWithTag("CardHelper", "tempType name:" + card.type.name() + " id: " + card.id);
            for (Card tempCard : localCardList) {
                if (card.id == tempCard.id) {
                    localCardList.remove(tempCard);
                    break;
                }
            }
        }
        saveCards(context, localCardList);
        PreferenceHelper.markUpdateCardShown(context);
    }

    /**
     * 加载卡片展示的id
     */
    public static String loadCardIds(Context context) {
        return PreferenceHelper.getStringPref(context, "cards");
    }
}
