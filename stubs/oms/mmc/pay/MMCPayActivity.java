/* Stand-in for the payment SDK's pay screen: it closes at once with RESULT_CANCELED (unpaid). */
package oms.mmc.pay;

import android.app.Activity;
import android.os.Bundle;

public class MMCPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
