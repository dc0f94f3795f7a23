/*
 * Keeps process-wide SDK state and one GlobalUtil per site. init stores the config and siteId, and
 * getGlobalUtil returns null until init has succeeded. After that it lazily creates and caches a
 * GlobalUtil per siteId, seeded from the config. Calling init again with another siteId switches
 * to that site's instance and leaves the others untouched.
 */
package cn.lorrolor.utils.base;

import android.content.Context;
import android.text.TextUtils;

import cn.lorrolor.manager.SDKCoreManager;

import java.util.HashMap;
import java.util.Map;

public class GlobalUtilFactory {

  private static Map<String, GlobalUtil> GlobalUtilMap = new HashMap<String, GlobalUtil>();
  private static GlobalConfig configs;


  //安装包状态(-1为未初始化,1为有效,空为过期)
  public static int appStatus = -1;

  //是否支持推送
  public static boolean pushEnable = false;

  //状态栏是否为深色模式
  public static boolean statusBarDarkMode;

  //是否停用push
  public static boolean isStopPush;

  public static String siteId;

  public static Context appContext = null;

  //是否使用加密
  public static int encryption = 0;

  //1：华为手机;2,小米手机;3,VIVO手机;4,OPPO手机
  public static int PUSH_CHANNEL;
  public static String pushType;

  /**
   * Accepts the config only when both serverHeader and siteId are non-empty; otherwise the earlier
   * state stays and false is returned.
   */
  public static boolean init(GlobalConfig config) {
    boolean back = false;
    if (config != null && !TextUtils.isEmpty(config.serverHeader)
        && !TextUtils.isEmpty(config.siteId)) {
      configs = config;
      siteId = configs.siteId;
      appStatus = 1;
      back = true;
    }

    return back;
  }

  /**
   * Only a newly created instance copies serverHeader and clientType from the config; a cached one
   * keeps its own values.
   */
  public static GlobalUtil getGlobalUtil() {
    GlobalUtil globalUtil = null;

    if (configs == null || TextUtils.isEmpty(siteId)) {
      return null;
    }

    globalUtil = GlobalUtilMap.get(siteId);
    if (globalUtil == null) {
      globalUtil = new GlobalUtil();
      globalUtil.serverHeader = configs.serverHeader;
      globalUtil.clientType = configs.clientType;
      GlobalUtilMap.put(siteId, globalUtil);
    }
    return globalUtil;
  }

  /**
   * Push counts as enabled only when the push manager exists and pushEnable is true.
   */
  public static boolean checkPushEnable() {
    boolean back = false;
    if (SDKCoreManager.getInstance().getPushManager() != null && pushEnable) {
      back = true;
    }
    return back;
  }
}
