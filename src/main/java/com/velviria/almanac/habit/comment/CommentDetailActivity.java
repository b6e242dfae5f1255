package com.velviria.almanac.habit.comment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActionBarActivity;
import com.velviria.almanac.habit.R;

/**
 * The page of one comment with its replies (route /habit/act/commentdetail): it hosts
 * CommentDetailFragment with the route's extras (ext_data the comment, ext_data_1 where it was
 * opened from).
 */
@Route(path = "/habit/act/commentdetail")
public class CommentDetailActivity extends AlcBaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        setTitle(R.string.alc_comment_detail_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home, CommentDetailFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
