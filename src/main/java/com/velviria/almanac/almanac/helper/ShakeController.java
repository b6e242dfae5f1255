/*
 * Turns a strong accelerometer reading into a prompt to switch between the lite and professional
 * almanac versions. A reading above the threshold sets shaking and starts a background thread that
 * posts three messages half a second apart to ShakeHandler, which vibrates and plays a sound,
 * vibrates again, then shows ShakeDialog. The dialog's answer clears shaking and, on confirm,
 * tells the listener the new version and saves it. The host fragment drives registerSensor,
 * unregisterSensor and setHidden from its lifecycle and calls release when done.
 */
package com.velviria.almanac.almanac.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.velviria.almanac.almanac.HuangLiFragment;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.view.DragScrollDetailsLayout;
import com.velviria.almanac.base.view.dailog.ShakeDialog;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;

/**
 * 黄历摇一摇逻辑包装类
 */

public final class ShakeController implements SensorEventListener, ShakeDialog.OnDialogListener {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Set when a shake starts and cleared only in onDialogResult, so further readings are ignored
     * until the dialog is answered.
     */
    private boolean shaking = false;//是否正在摇动
    private boolean hidden;
    private ShakeListener listener;

    private Activity activity;
    private HuangLiFragment fragment;
    private ShakeDialog dialog;
    private ShakeHandler handler;

    public ShakeController(Activity activity, ShakeListener listener, HuangLiFragment parentFragment) {
        this.activity = activity;
        this.fragment = parentFragment;
        // One stream at a time; the sound is loaded once here and played on each START message.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(activity, R.raw.alc_sensor_sound, 1);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Created on the constructing thread, so messages run on that thread's looper; the
        // fragment builds it in onResume, on the main thread.
        handler = new ShakeHandler();
        this.listener = listener;
    }

    public void registerSensor() {
        // Looked up again on every call and kept so unregisterSensor and release can reach it.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {//注册加速度传感器
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void unregisterSensor() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            unregisterSensor();
        } else {
            registerSensor();
        }
    }

    public void release() {
        // Pending messages are dropped first; a shake thread still running can post later, but the
        // null activity set below makes ShakeHandler ignore those.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (soundPool != null) {
            soundPool.release();
        }
        activity = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (hidden) {
            return;
        }
        // Rechecked per reading, so turning the preference off stops shakes even while the sensor
        // stays registered.
        if (!PreferenceHelper.isLiteShakeOpen(activity)) {
            return;
        }
        // 只处理加速度传感器事件
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:// 加速度传感器
                float[] values = event.values;// x,y ,z 轴的重力加速度
                float x = values[0];
                float y = values[1];
                float z = values[2];
                if (fragment.getPageState() == DragScrollDetailsLayout.PageSate.CLOSED) {//仅在详情页收起时响应
                    // 摇动阈值
                    float t = 18.5f;
                    if (((Math.abs(x) > t) || (Math.abs(y) > t) || (Math.abs(z) > t)) && !shaking) {
                        shaking = true;
                        // The delays run off the main thread; messages arrive at roughly 0, 500
                        // and 1000 ms.
                        new Thread() {
                            public void run() {
                                try {
                                    // 振动并播放音效
                                    handler.obtainMessage(ShakeHandler.START).sendToTarget();
                                    Thread.sleep(500);
                                    // 再次振动
                                    handler.obtainMessage(ShakeHandler.SHAKE).sendToTarget();
                                    Thread.sleep(500);
                                    // 弹出切换版本的对话框
                                    handler.obtainMessage(ShakeHandler.ASK).sendToTarget();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不执行任何逻辑
    }

    private void showShakeDialog() {
        // A dialog already on screen is left alone; otherwise it is created once and reused, with
        // its listener set only at creation.
        if (dialog == null || !dialog.isShowing()) {
            boolean lite = PreferenceHelper.isLiteVersionOpen(activity);
            if (dialog == null) {
                dialog = new ShakeDialog(activity);
                dialog.setListener(this);
            }
            // The title names the version being offered, the opposite of the current one: with
            // lite on, the professional name is inserted.
            String title = ResourceHelper.getFormattedString(R.string.alc_almanac_shake_title, lite ? ResourceHelper.getString(R.string.alc_almanac_professional_version) : ResourceHelper.getString(R.string.alc_almanac_lite_version));
            dialog.setTitle(title);
            dialog.setContent(ResourceHelper.getString(R.string.alc_almanac_shake_content));
            dialog.show();
        }
    }

    @Override
    public void onDialogResult(boolean confirm) {
        shaking = false;
        if (null != listener && confirm) {
            // The current preference is read and inverted. Example: lite is on, so the listener
            // gets false and swaps to the professional page, the switch is logged, and the
            // preference is saved as false.
            boolean lite = PreferenceHelper.isLiteVersionOpen(activity);
            listener.onVersionChanged(!lite);
            AlmanacEventLogger.onShakeModeLogged(activity, !lite);
            PreferenceHelper.setLiteVersionOpen(activity, !lite);
        }
    }

    /**
     * 处理摇一摇后的振动、音效和对话框
     */
    private class ShakeHandler extends Handler {
        private static final int START = 1;
        private static final int SHAKE = 2;
        private static final int ASK = 3;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once release has run the activity is null and late messages do nothing.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case START:// 开始摇一摇
                    // 震动提示
                    if (PreferenceHelper.isLiteShakeVoiceOpen(activity)) {
                        vibrator.vibrate(300);
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                    break;
                case SHAKE:// 再次震动提示
                    if (PreferenceHelper.isLiteShakeVoiceOpen(activity)) {
                        vibrator.vibrate(300);
                    }
                    break;
                case ASK:// 提示框
                    showShakeDialog();
                    break;
                default:
                    break;
            }
        }
    }

    public interface ShakeListener {
        void onVersionChanged(boolean lite);
    }
}
