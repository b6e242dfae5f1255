package com.velviria.almanac.settings;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.notify.NotifyProvider;
import com.velviria.almanac.settings.bean.MessageItem;
import com.velviria.almanac.settings.util.MessageHelper;
import com.velviria.almanac.settings.util.PushHelper;

/**
 * Notify provider for this module. Callers send notifications through it, and it can reset push
 * state.
 */
@Route(path = "/setting/service/main")
public class SettingModuleService implements NotifyProvider {
  /**
   * 初始化 SettingModuleService
   *
   * @param context 上下文
   */
  @Override
  public void init(Context context) {

  }

  /**
   * 显示 PUSH 推送
   *
   * @param context     上下文
   * @param title       标题
   * @param description 描述
   * @param type        类型
   */
  @Override
  public void sendNotification(Context context, String title, String description, int type) {
    // Title and description travel in a MessageItem; type and description go into its Extra.
    MessageItem item = new MessageItem();
    item.setTitle(title);
    item.setExtra(new MessageItem.Extra(type, description));
    MessageHelper.send(item, context);
  }

  /**
   * 初始化 PUSH
   *
   * @param context 上下文
   */
  @Override
  public void initNotify(Context context) {
    // Push setup here only clears state through PushHelper.
    PushHelper.clear(context);
  }

}
