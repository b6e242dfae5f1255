package cn.jalranix.sdk.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalranix.sdk.api.ApiRequests;
import cn.jalranix.sdk.pojo.AppCate;
import cn.jalranix.sdk.pojo.CommListPojo;
import cn.jalranix.sdk.pojo.FeedbackType;
import cn.jalranix.sdk.view.IUpdateView;
import cn.jalranix.sdk.view.IUpdateViewManager;
import cn.jalranix.sdk.view.UpdateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall page (its views made here, the SDK has no resources of its own in this build): under
 * the configured title bar, the mall's shelves (the app categories from the
 * mall's server) for "ttg://home", or the kinds of feedback for "ttg://feedback". Opened with
 * "notify=notify", its closing is sent to the views under "ttgUrlMainCloseNotify".
 */
public class TtgMainActivity extends Activity implements IUpdateView {

    static final String EXTRA_URL = "ttg_url";
    static final String EXTRA_TITLE = "ttg_title";
    static final String MALL_TITLE = "商城";

    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String viewKey;
    private boolean notifyClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri url = Uri.parse(getIntent().getStringExtra(EXTRA_URL));
        // Only the exact value "notify" turns on the close notice; a missing parameter gives null,
        // which never equals "notify".
        notifyClose = "notify".equals(url.getQueryParameter("notify"));
        TtgConfig.TitleBar bar = TtgConfig.getInstance().getTitleBar();
        TextView title = new TextView(this);
        title.setBackgroundColor(bar.bgColor);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        // 48dp converted to pixels: on a screen with density 2.0 this is 96 pixels.
        title.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        getWindow().setStatusBarColor(bar.statusBarBgColor);
        String text = getIntent().getStringExtra(EXTRA_TITLE);
        title.setText(text != null ? text : MALL_TITLE);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        page.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(page);
        IUpdateViewManager manager = IUpdateViewManager.getInstance();
        // Any host other than "feedback", including "home", loads the app categories.
        viewKey = "feedback".equals(url.getHost()) ? "feedbackType" : "appCats";
        manager.registIUpdateView(new UpdateView(viewKey, this));
        if ("feedbackType".equals(viewKey)) {
            ApiRequests.feedbackType(manager);
        } else {
            ApiRequests.getAppCats(manager);
        }
    }

    @Override
    public void updateView(Object data) {
        // The list is cleared first, so an answer that is not a CommListPojo, or has null data,
        // leaves the page empty rather than showing old names.
        names.clear();
        if (data instanceof CommListPojo && ((CommListPojo<?>) data).data != null) {
            for (Object item : ((CommListPojo<?>) data).data) {
                // Any item that is not an AppCate is cast to FeedbackType.
                names.add(item instanceof AppCate ? ((AppCate) item).name : ((FeedbackType) item).name);
            }
        }
        // names is the adapter's own backing list, so changing it and then notifying is enough to
        // redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removal is by key, so every view under viewKey goes, including another open page that
        // registered the same key.
        IUpdateViewManager.getInstance().unRegistIUpdateView(viewKey);
        super.onDestroy();
        if (notifyClose) {
            // Views registered under ttgUrlMainCloseNotify receive the value true.
            IUpdateViewManager.getInstance().notifyIUpdateView("ttgUrlMainCloseNotify", true);
        }
    }
}
