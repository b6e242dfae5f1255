/*
 * Builds one list of the stored cards followed by each default card whose type isn't stored yet,
 * so ListView positions and cards line up one to one, and the first stored entries start checked.
 * The click guard keeps at least one row checked. finish walks positions in order, saves only the
 * checked cards (so screen order becomes saved order) and returns RESULT_OK, whether the page
 * closes by back or otherwise through finish.
 */
package com.velviria.almanac.perpetualcalendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.card.manager.CardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards manager: the calendar's cards in their stored order, then the other offered ones;
 * the checked ones (at least one) are stored (CardHelper) when the page closes, and the calendar
 * rebuilds its list.
 */
@Route(path = "/calendar/act/cardsmanager")
public class CardsManagerActivity extends AlcBaseActivity {

    private final List<Card> cards = new ArrayList<Card>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_cards_manager);
        cards.addAll(CardHelper.loadCards(this));
        // Count of stored cards, taken before defaults are appended, so it marks how many leading
        // rows start checked.
        int stored = cards.size();
        for (Card card : Card.getDefaultCards(this)) {
            if (!contains(card)) {
                cards.add(card);
            }
        }
        String[] names = getResources().getStringArray(R.array.alc_calendar_card_names);
        List<String> titles = new ArrayList<String>();
        for (Card card : cards) {
            // names is indexed by the card type's ordinal, so the array needs one entry for every
            // type, in enum order.
            titles.add(names[card.type.ordinal()]);
        }
        listView = (ListView) findViewById(R.id.alc_cards_manager_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < stored; i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CardHelper can't load an empty card list: the last checked card stays checked
                if (listView.getCheckedItemCount() == 0) {
                    // Checks the just-unchecked row again, so the tap does nothing.
                    listView.setItemChecked(position, true);
                }
            }
        });
    }

    private boolean contains(Card card) {
        for (Card c : cards) {
            // Compares by type alone: a default card counts as present whenever a stored card has
            // its type.
            if (c.type == card.type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        List<Card> chosen = new ArrayList<Card>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < cards.size(); i++) {
            // SparseBooleanArray gives false for positions it never recorded, so unseen rows count
            // as unchecked.
            if (checked.get(i)) {
                chosen.add(cards.get(i));
            }
        }
        CardHelper.saveCards(this, chosen);
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
