/*
 * Shows the date-picking history list and a menu item that asks whether to clear it. The confirm
 * dialog is built on first use and reused after. Confirming clears the records through
 * ZeriDbHelper and has the list fragment refresh.
 */
package com.velviria.almanac.almanac.zeri;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.fragment.ZeriRecordFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.db.zeri.ZeriDbHelper;

public class ZeriRecordActivity extends AlcBaseAdActivity {

    /**
     * Kept so the dialog's confirm button can ask this fragment to reload.
     */
    private ZeriRecordFragment recordFragment = null;

    /**
     * Created lazily in initBarViews and kept for later calls.
     */
    private Dialog cleanDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        recordFragment = new ZeriRecordFragment();
        FragmentManager support = getSupportFragmentManager();
        FragmentTransaction transaction = support.beginTransaction();
        transaction.replace(R.id.home, recordFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleRes(R.string.alc_zeri_record_label_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_zeri_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.alc_menu_zeri_record_clean) {
            // The clean item opens the confirm dialog; the base handler still runs afterwards.
            initBarViews();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示清除记录对话框
     */
    public void initBarViews() {
        // The dialog and its listeners are built only on the first call; later calls just show the
        // same instance.
        if (cleanDialog == null) {
            cleanDialog = new Dialog(this, R.style.alc_yueli_jishi_style);
            LayoutInflater inflater = getLayoutInflater();
            // A shared exit-dialog layout is reused, with its text and both button labels replaced
            // for clearing records.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alc_layout_yueli_exit_dialog, null);
            TextView textView = (TextView) layout.findViewById(R.id.alc_yueli_exit_text);
            textView.setText(R.string.alc_zeri_record_clean_text);

            Button zeriRecordSureBtn = (Button) layout.findViewById(R.id.alc_yueli_exit_waive_btn);
            Button zeriRecordCancelBtn = (Button) layout.findViewById(R.id.alc_yueli_exit_cancel_btn);
            zeriRecordSureBtn.setText(R.string.alc_zeri_record_clean_yes_text);
            zeriRecordCancelBtn.setText(R.string.alc_zeri_record_clean_no_text);

            zeriRecordSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing comes before onRefresh so the fragment reloads after the records
                    // are gone.
                    ZeriDbHelper.getInstance(ZeriRecordActivity.this).clearRecords();
                    recordFragment.onRefresh();
                    cleanDialog.dismiss();
                }
            });
            zeriRecordCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanDialog.dismiss();
                }
            });

            Display d = getWindowManager().getDefaultDisplay();
            // The dialog takes 80% of the display width, cast down to whole pixels: a 1080 px wide
            // display gives 864.
            int width = (int) (d.getWidth() * 0.8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            cleanDialog.setContentView(layout, params);
        }
        cleanDialog.show();
    }
}
