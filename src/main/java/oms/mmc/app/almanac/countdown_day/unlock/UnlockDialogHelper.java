/*
 * Lifecycle helper that gates a feature behind an unlock dialog offering payment or sharing. The
 * constructor creates the pay controller and handle and initializes ShareSDK; onCreate fetches the
 * praise-unlock record from the registry, and onResume and onPause forward to it, so onCreate must
 * run before them. onFinish builds the dialog once and shows it: the pay button starts
 * PurchaseLauncher, while a pay success from the controller stores a serialized bought flag in
 * default preferences. A successful share marks ads off and calls the callback's onComplete, and
 * isEnabled is true when ads are off or the bought flag is set.
 */
package oms.mmc.app.almanac.countdown_day.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.velviria.almanac.almanac.zeri.fragment.ZeriFragment;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.dialog.PraiseUnlockHandler;
import com.velviria.almanac.base.lifecycle.LifecycleHelper;
import com.velviria.almanac.utils.common.AdHelper;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.listener.ShareListener;
import com.velviria.core.share.model.ShareContent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oms.mmc.app.almanac.countdown_day.R;
import oms.mmc.codec.Base64Codec;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.handle.PayHandle;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.PurchaseLauncher;

/**
 * 支持支付和分享解锁的统一入口
 *
 */
public class UnlockDialogHelper extends LifecycleHelper implements ShareListener {

    private PayCallback payCallback;
    private MMCPayController payController;
    private PayHandle payHandle;
    private Dialog dialog;
    /**
     * The activity used for dialogs, preferences, sharing and purchase launches.
     */
    private Activity activity2;
    private boolean unlockedFlag = false;
    /**
     * Set in onCreate and null before it, so onResume, onPause and onFinish depend on onCreate
     * having run.
     */
    private PraiseUnlockHandler unlockRecord; // 评论解锁记录

    public UnlockDialogHelper(Activity activity) {
        super(activity);
        activity2 = activity;
        payCallback = new PayCallback(); //MMC支付回调函数
        // The controller gets this helper's PayCallback, so pay results route to onPurchased or
        // hideDialog.
        payController = new MMCPayController(activity, null, payCallback); //MMC支付SDK控制器
        payHandle = payController.createPayHandle(activity2); //生成MMC支付SDK对应的支付Handle
        ShareSDK.initSDK(activity2);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // 初始化评论
        unlockRecord = (PraiseUnlockHandler) AlmanacApplication.registryOf(context).getModule(context, "alc_key_pinglun_unlock");
        unlockRecord.onCreate(context);
        unlockRecord.setActivity(activity2);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        unlockRecord.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        unlockRecord.onPause(context);
    }

    /**
     * 判断免费/付费
     *
     * @return 都返回false表明用户没有购买，返回true表明用户已经购买了
     */
    public static boolean isBought(Context activity) {
        // When ads are not shown the user counts as bought without reading preferences.
        if (!AdHelper.isAdShown(activity))
            return true;

        // The key is the Base64Codec encoding of a fixed string, built the same way in saveBought,
        // so the two must stay in step.
        String key = Base64Codec.encodeString("ZERI_IS_BUY_KEY");
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
        String value = pre.getString(key, null);

        boolean b = false;
        // A missing or empty value means not bought.
        if (value != null && !"".equals(value)) {
            try {

                // Decodes the stored string and deserializes it; only a ZeriFragment.SaveKey gives
                // a result, any other object leaves b false.
                byte[] data = Base64Codec.decode(value);
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
                Object o = ois.readObject();
                if (o != null && o instanceof ZeriFragment.SaveKey) {
                    ZeriFragment.SaveKey v = (ZeriFragment.SaveKey) o;
                    b = v.isBuy();
                }
            } catch (Exception e) {
                DebugConfig.warn("ZeRi", "", e);
            }
        }
        return b;
    }

    /**
     * 保存付费状态
     */
    public static void saveBought(Context activity) {
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
            String key = Base64Codec.encodeString("ZERI_IS_BUY_KEY");
            // Writes SaveKey(true) with Java serialization, Base64-encodes the bytes and stores
            // the text under the encoded key; isBought reverses these steps.
            ZeriFragment.SaveKey saveKey = new ZeriFragment.SaveKey(true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);

            oos.writeObject(saveKey);
            oos.flush();
            oos.close();

            byte[] data = baos.toByteArray();
            final String value = Base64Codec.encode(data);
            // commit writes synchronously, so the flag is stored before the method returns; a
            // failure anywhere is only logged and nothing is saved.
            pre.edit().putString(key, value).commit();
        } catch (Exception e) {
            DebugConfig.error("ZeRi", "", e);
        }
    }

    @Override
    public boolean isEnabled() {
        // isBought already returns true when ads are off, so the first test only skips its
        // preference read.
        return !AdHelper.isAdShown(activity2) || isBought(activity2);
    }

    @Override
    public void onFinish() {
        // The listener and dialog are built on the first call and reused afterwards, so the praise
        // layout visibility is decided only at that first build.
        if (dialog == null) {
            final View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // One listener serves every button by view id; any id other than close and pay
                    // goes to the share branch.
                    if (v.getId() == R.id.alc_unlock_close) {
                        dialog.dismiss();

                    } else if (v.getId() == R.id.alc_pay_unlock_btn) {
                        dialog.dismiss();
                        // Records the click time in seconds, milliseconds divided by 1000, in the
                        // praise record before the purchase screen opens.
                        unlockRecord.setTimestamp(System.currentTimeMillis() / 1000L);// 记录点击跳转的时间

                        PurchaseLauncher.launch(activity2);

                    } else {

                        Resources res = activity2.getResources();
                        final String url = res.getString(R.string.alc_unlock_share_url);
                        final String title = res.getString(R.string.alc_unlock_share_title);
                        final String text = res.getString(R.string.alc_unlock_share_content);

                        // ShareManager.init runs on every share click, before getInstance is used.
                        ShareManager.init(activity2);

                        ShareContent content = new ShareContent();
                        content.url = url;
                        content.title = title;
                        content.content = text;
                        content.imageRes = R.drawable.alc_default_share_img;
                        if (v.getId() == R.id.alc_pay_share_weibo) {
                            ShareManager.getInstance().shareToWeibo(activity2, content, UnlockDialogHelper.this);

                        } else if (v.getId() == R.id.alc_pay_share_weixin) {
                            ShareManager.getInstance().shareToWeixin(activity2, content, UnlockDialogHelper.this);

                        } else if (v.getId() == R.id.alc_pay_share_weixin_moments) {
                            ShareManager.getInstance().shareToWeixinMoments(activity2, content, UnlockDialogHelper.this);
                        } else if (v.getId() == R.id.alc_pay_share_qq_zone) {
                            ShareManager.getInstance().shareToQqZone(activity2, content, UnlockDialogHelper.this);
                        }

                        // After a share starts the dialog closes and callback.onDismiss fires at
                        // once; onShareSuccess may still call onComplete later.
                        hideDialog();

                        if (callback != null)
                            callback.onDismiss();
                    }
                }
            };

            dialog = new Dialog(activity2, R.style.AlcBaseDialogStyle);
            dialog.setContentView(R.layout.alc_pay_dialog);

            View layout = dialog.getWindow().getDecorView();
            layout.findViewById(R.id.alc_unlock_close).setOnClickListener(l);
            layout.findViewById(R.id.alc_pay_unlock_btn).setOnClickListener(l);
            layout.findViewById(R.id.alc_pay_share_weibo).setOnClickListener(l);
            layout.findViewById(R.id.alc_pay_share_weixin).setOnClickListener(l);
            layout.findViewById(R.id.alc_pay_share_weixin_moments).setOnClickListener(l);
            layout.findViewById(R.id.alc_pay_share_qq_zone).setOnClickListener(l);

            LinearLayout pariseLayout = (LinearLayout) layout.findViewById(R.id.alc_pay_parise_layout);// 评论点赞的layout
            // The praise layout is shown only when the praise record reports unlocked.
            if (unlockRecord.isUnlocked()) {// 是否要显示点赞layout
                pariseLayout.setVisibility(View.VISIBLE);
            } else {
                pariseLayout.setVisibility(View.GONE);
            }
        }

        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 支付成功
     */
    private void onPurchased() {
        // The bought flag is saved before the dialog is closed.
        saveBought(activity2);
        hideDialog();
    }

    /*
     * 支付回调接口
     */
    private class PayCallback implements MMCPayController.PayListener {
        @Override
        public void onPaySuccess(String channel, String productId, MMCPayController.ServiceContent serviceContent) {
            onPurchased();
        }

        @Override
        public void onPayFailure(String channel, String productId, MMCPayController.ServiceContent serviceContent) {
            // Failure and cancel only close the dialog; no flag is stored.
            hideDialog();
        }

        @Override
        public void onPayCancel(String channel, String productId, MMCPayController.ServiceContent serviceContent) {
            hideDialog();
        }
    }

    @Override
    public void onShareSuccess(final Platform platform) {
        MobclickAgent.onEvent(activity2, "unlock_by_share", "成功");
        Toast.makeText(activity2, R.string.alc_unlock_share_success, Toast.LENGTH_SHORT).show();
        // Sharing unlocks through AdHelper.markAdFree, not through the bought flag that payment
        // writes.
        AdHelper.markAdFree(activity2);
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onShareFailure(Platform platform) {
        MobclickAgent.onEvent(activity2, "unlock_by_share", "失败");
        Toast.makeText(activity2, R.string.alc_unlock_share_fail, Toast.LENGTH_SHORT).show();
        // A failed share ends with onDismiss rather than onComplete.
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
