/*
 * Started service that, once created, adds an overlay window at the bottom of the screen through
 * WindowManager, spanning the full width. Both buttons in the overlay put the same fixed account
 * text on the clipboard and stop the service. onDestroy then takes the overlay down again.
 */
package com.velviria.almanac.settings.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velviria.almanac.settings.R;

import oms.mmc.util.StatusListener;

/**
 * 通过Service实现悬浮窗口的效果
 */
public class WXService extends Service implements StatusListener {
    WindowManager windowManager;
    Button copyButton;
    RelativeLayout layout;
    WindowManager.LayoutParams layoutParams;

    /**
     * startService creates the service only once. Further calls while it runs do not repeat
     * onCreate, so only one overlay is added per service lifetime.
     */
    public static void start(Context context,String data) {
        Intent intent = new Intent(context, WXService.class);
        intent.putExtra("ext_data",data);
        context.startService(intent);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FxService","oncreat");
        showFloatingTip();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }

    private void showFloatingTip(){
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        Log.i("FxService","mWindowManager--->"+windowManager);

        //设置LayoutParams相关参数
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // Without focus the overlay passes key events to the window behind it, so the app
        // underneath stays usable.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

        //设置窗口初始位置
        layoutParams.x = 0;
        // x and y are offsets from the gravity edge, so with 0 the overlay sits flush against the
        // bottom, centered horizontally.
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view is inflated with no parent, so the window's own layout params set its size
        // rather than the layout root's attributes.
        layout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.mmc_social_follow_weixin_tip, null);
        windowManager.addView(layout, layoutParams);
        copyButton = (Button) layout.findViewById(R.id.weixin_float_dlg_btn_copy);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final ClipboardManager clipboardManager= (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        final View colseButton=layout.findViewById(R.id.weixin_float_dlg_btn_colse);
        colseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clipboardManager.setText("exampleaccount");
                // stopSelf leads to onDestroy, which removes the overlay, so the window disappears
                // after either button is pressed.
                stopSelf();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.setText("exampleaccount");
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The check skips removal when the service is destroyed before the overlay view was
        // inflated.
        if(layout != null){
            //移除悬浮窗口
            windowManager.removeView(layout);
        }
    }
}
