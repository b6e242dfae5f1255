/*
 * Builds the question list, restores unfinished answers, shows one row of radio buttons per shown
 * question, and on submit scores the answers and picks a constitution. The beans list is shared
 * state: the radio listeners write answers into it, onPause saves it unless the test is finished,
 * and submit reads it. Repeats are hidden beans that share an id with a shown question and receive
 * its answer, so they count toward their own type's score.
 */
package com.velviria.almanac.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.HealthBean;
import com.velviria.almanac.health.bean.HealthTestBean;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;
import com.velviria.almanac.navigation.health.HealthRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The constitution test: the questions of each constitution, answered 1..5. Unfinished answers are
 * kept when the page is left; the result (its constitution type) opens the result page and goes
 * back to the caller in "ext_data".
 */
@Route(path = "/health/act/test")
public class HealthTestActivity extends AlcBaseActivity {

    private HealthDataManager manager;
    private List<HealthTestBean> beans;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_health_activity_test);
        setTitleRes(R.string.alc_health_title_test);
        manager = HealthDataManager.getInstance(getApplicationContext());
        beans = createBeans(manager);
        List<HealthTestBean> saved = manager.loadTestingBeans();
        // Saved answers are copied back by position, and only when the counts match. A changed
        // question set starts over with nothing answered.
        if (saved.size() == beans.size()) {
            for (int i = 0; i < saved.size(); i++) {
                beans.get(i).checkedId = saved.get(i).checkedId;
            }
        }
        String[] answers = getResources().getStringArray(R.array.alc_health_answers);
        LinearLayout list = (LinearLayout) findViewById(R.id.alc_health_test_list);
        for (HealthTestBean bean : beans) {
            // Hidden repeats get no row; they are answered through their shown question.
            if (bean.showRadio) {
                list.addView(questionView(list, bean, answers));
            }
        }
        findViewById(R.id.alc_health_test_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The questions of getHealthList, numbered from 1 in that order, then the repeats of
     * loadTestBeans: their id is the number of the shown question whose answer they take.
     */
    static List<HealthTestBean> createBeans(HealthDataManager manager) {
        List<HealthTestBean> beans = new ArrayList<>();
        for (HealthBean type : manager.getHealthList()) {
            for (HealthBean.Item item : type.ques) {
                HealthTestBean bean = new HealthTestBean();
                // The id is the list size plus one, so numbering starts at 1 and runs on across
                // types: with 8 questions in the first type, the second type's first question is
                // 9.
                bean.id = beans.size() + 1;
                bean.type = item.typeId;
                bean.scoreType = item.scoreType;
                bean.title = item.name;
                bean.showRadio = true;
                beans.add(bean);
            }
        }
        // Repeats keep the ids and types that loadTestBeans gives them. Only showRadio is changed.
        for (HealthTestBean repeat : manager.loadTestBeans()) {
            repeat.showRadio = false;
            beans.add(repeat);
        }
        return beans;
    }

    private View questionView(LinearLayout list, final HealthTestBean bean, String[] answers) {
        View row = LayoutInflater.from(this).inflate(R.layout.alc_health_item_question, list, false);
        ((TextView) row.findViewById(R.id.alc_health_question_title)).setText(bean.id + ". " + bean.title);
        final RadioGroup group = (RadioGroup) row.findViewById(R.id.alc_health_question_answers);
        for (String answer : answers) {
            RadioButton button = new RadioButton(this);
            // Each button needs a distinct id for the RadioGroup to tell it apart. checkedId is
            // the 1-based position of the child, not this id.
            button.setId(View.generateViewId());
            button.setText(answer);
            group.addView(button);
        }
        if (bean.checkedId > 0) {
            // A stored answer of 3 checks the third button.
            group.check(group.getChildAt(bean.checkedId - 1).getId());
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button's child index plus one gives the answer, so the first button
                // is 1.
                int answer = group.indexOfChild(group.findViewById(checkedId)) + 1;
                // the repeats of this question take the same answer
                for (HealthTestBean b : beans) {
                    if (b.id == bean.id) {
                        b.checkedId = answer;
                    }
                }
            }
        });
        return row;
    }

    private void submit() {
        for (HealthTestBean bean : beans) {
            // 0 means unanswered. A hidden repeat gets an answer only when a shown bean with the
            // same id is answered.
            if (bean.checkedId == 0) {
                Toast.makeText(this, R.string.alc_health_answer_all, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        int type = resultType(scores(beans));
        // finished is set before finish so that onPause does not save the answers that were just
        // cleared back into storage.
        finished = true;
        manager.clearTestingBeans();
        HealthRouter.openTestResult(this, type);
        setResult(RESULT_OK, new Intent().putExtra("ext_data", type));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page midway keeps the answers given so far for the next visit.
        if (!finished) {
            manager.saveTestBeans(beans);
        }
    }

    /**
     * The converted score 0..100 of each constitution (by TestingContact.type): a forward answer
     * counts 1..5, an inverted one 6 - answer; (sum - n) * 100 / (4n) over its n questions.
     */
    static int[] scores(List<HealthTestBean> beans) {
        // bean.type indexes these arrays, so every type must be an ordinal of TestingResult.
        int count = TestingContact.TestingResult.values().length;
        int[] sums = new int[count];
        int[] numbers = new int[count];
        for (HealthTestBean bean : beans) {
            // An inverted question flips the scale: an answer of 2 counts as 4.
            sums[bean.type] += bean.scoreType == HealthBean.SCORE_TYPE_INVERTED ? 6 - bean.checkedId : bean.checkedId;
            numbers[bean.type]++;
        }
        int[] scores = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, three questions answered 5, 4 and 3 sum to 12, and (12 - 3) * 100 / 12
            // gives 75. Integer division truncates. All 1s give 0 and all 5s give 100; a type
            // without questions scores 0.
            scores[i] = numbers[i] == 0 ? 0 : (sums[i] - numbers[i]) * 100 / (4 * numbers[i]);
        }
        return scores;
    }

    /** Balanced (平和) at 60 or more while every other is below 40; else the highest other one. */
    static int resultType(int[] scores) {
        int balanced = TestingContact.TestingResult.PINGHE.ordinal();
        int highest = -1;
        for (int i = 0; i < scores.length; i++) {
            // The strict comparison means the first of several equal top scores is kept.
            if (i != balanced && (highest < 0 || scores[i] > scores[highest])) {
                highest = i;
            }
        }
        // With a balanced score of 65, a score of 35 as the highest other gives balanced, but a
        // score of 45 gives that other type.
        return scores[balanced] >= 60 && scores[highest] < 40 ? balanced : highest;
    }
}
