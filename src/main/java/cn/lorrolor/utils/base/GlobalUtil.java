/*
 * Holds one site's chat settings and session state in public fields: server address, client type,
 * conversation ID, network status, flags and storage folders. It also offers helpers that check
 * and trim user IDs and names, read device, app and screen details through
 * GlobalUtilFactory.appContext, and keep a machine ID and a trail session ID. Helpers that touch
 * appContext need GlobalUtilFactory.appContext set first; getAppPageName and getDefaultLanguage
 * use it without a null check. Invalid IDs or names show a toast, which is always shown on the
 * main thread.
 */
package cn.lorrolor.utils.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GlobalUtil implements Serializable {

  //配置信息
  public boolean isShowKFName = true;

  // 服务器域名，
  // 获取数据接口，通信接口基于此域名
  public String serverHeader = "";

  //科大讯飞的KEY
  public String xfyunAppKey = "YOUR_XFYUN_APP_KEY";

  //客户端类型
  // 1：Web
  // 2：移动APP(默认)
  // 3：非用户小程序
  public int clientType = 2;

  //配置信息
  public String customerId = "";

  //模板ID，用于获取H5模板
  public String templateId = "";

  //是否刚授权
  public int hasBeenListType = 0;

  //是否禁言
  public int forbidden = 0;

  public Bitmap waiterIcon = null;

  //离开留言需要获取的信息
  public String leaveMsgNotice = null;

  //用来标记当前游客的性别,(对客服用来区分不同类型)
  public int vistorIcon = 0;

  //时间校准
  public long serverTime_correct = 0;

  public int ulevel;
  public Bitmap vistorPortrait;

  public int unreadNum = 1;

  public String appVersion = "3.0";

  // mode为0的时候是老版逻辑从云端获取历史消息
  //     为1的时候是新版逻辑从本地获取历史消息
  private int historyDataMode;


  //图片，语音（拍照），语音（发送），缩略图
  private String path = Environment.getExternalStorageDirectory().getAbsolutePath();

  /**
   * These five folders sit under the external storage root read when the object is built;
   * createFileDirs can create them before files are written.
   */
  public String picdir = path + "/xnstorage/picture/source/";
  public String picthumbdir = path + "/xnstorage/picture/thumb/";
  public String audiodir = path + "/xnstorage/audio/";
  public String videodir = path + "/xnstorage/video/";
  public String filedir = path + "/xnstorage/file/";

  //图片下载
  public String picdir_download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
      + "/xnstorage/source/";

  //缩略图下载
  public String picthumbdir_download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
      + "/xnstorage/thumb/";

  //音频下载
  public String audiodir_download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
      + "/xnstorage/";

  //视频文件
  public String videodir_download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
      + "/xnstorage/";

  //当前网络状态,(0 无网络，1 有网络 ,-1 未初始化)
  public int netStatus = -1;

  //用来标记是否初始化成功((初始化不成功不能调起界面)
  public boolean initSuccess = false;

  //接待组ID（应该只有一个）
  volatile public String toUser = "";

  //会话ID
  public String converId = "";

  public String phone = "";

  public int startConverModel = 0;

  //配置信息，当前是否处于debug模式(log信息是否显示)
  public boolean isDebug = true;

  //分页version  0 为H5聊窗  1为原生聊窗  2为机器人聊窗
  public int pageLevel = 1;

  //腾讯地图返回的位置，在重连后需要赋值给同步给服务器
  public Map<String, String> hyperdata;

  //文件发出后(回执)用来保存文件的信息，以便回调时识别文件
  public volatile String videoTaskId;

  //腾讯地图返回的截图里面的URL，然后会直接发送给服务器
  public String snapUrl;
  public String snapHtml;

  //配置信息，用于判断网易是否初始化成功
  public boolean isNIMOK = false;

  public String startPageUrl = "";
  public String startPageTitle = "";

  //和顾客版沟通，用于判断当前接待的客服能否邀的顾客进行评价
  public volatile boolean isAvailableInviteEvaluate = true;

  /**
   * Holds a millisecond timestamp as a decimal string; only getTrail_sid writes it, which keeps
   * the parseLong below valid.
   */
  private String trail_sid = "";

  /**
   * Starts the ID from the current time and renews it once it is more than 4 hours old (14,400,000
   * ms). Example: stored 1,000,000; at 14,400,999 the gap is 14,399,999, so it is kept; at
   * 15,400,001 it is replaced with the new time.
   */
  public String getTrail_sid() {
    if (TextUtils.isEmpty(trail_sid)) {
      trail_sid = String.valueOf(System.currentTimeMillis());
    } else {
      long oldtime = Long.parseLong(trail_sid);
      long now = System.currentTimeMillis();
      //如果大于4小时，那么更新
      if (now - oldtime > 4 * 60 * 60 * 1000) {
        trail_sid = String.valueOf(now);
      }
    }
    return trail_sid;
  }

  //用来标记是否是拉取过历史记录
  public boolean isLoadHistory = false;

  //会话跟踪id
  private String trailSignId = "";

  /**
   * Builds "Android_<release>_<model>", for example "Android_9_ModelX"; if building it throws, it
   * returns "Android unkonwn device".
   */
  public String getDeviceInfo() {
    String returnstr = null;
    try {
      if (Build.VERSION.RELEASE != null) {
        returnstr = "Android" + "_" + Build.VERSION.RELEASE;
      }
      if (Build.MODEL != null) {
        returnstr += "_" + Build.MODEL;
      }
      // Also falls back to the fixed text when neither build field was available.
      if (returnstr == null || returnstr.length() < 2) {
        returnstr = "Android unkonwn device";
      }

    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
      returnstr = "Android unkonwn device";
    }
    return returnstr;
  }

  public boolean initListFinish = false;

  /**
   * mkdirs also creates missing parent folders; folders that already exist are skipped, and the
   * result of mkdirs is ignored.
   */
  public void createFileDirs(String... dirs) {
    for (String dir : dirs) {
      File f = new File(dir);
      if (!f.exists()) {
        f.mkdirs();
      }
    }
  }

  /**
   * Returns the current display width in pixels, which changes with orientation, or 0 while
   * appContext is not set.
   */
  public int getScreenWidth() {
    int width = 0;
    if (GlobalUtilFactory.appContext != null) {
      DisplayMetrics dm = null;
      dm = GlobalUtilFactory.appContext.getResources().getDisplayMetrics();
      width = dm.widthPixels;
    }
    return width;
  }

  /**
   * Same as getScreenWidth but for height; 0 without appContext.
   */
  public int getScreenHeight() {
    int height = 0;
    DisplayMetrics dm = null;
    if (GlobalUtilFactory.appContext != null) {
      dm = GlobalUtilFactory.appContext.getResources().getDisplayMetrics();
      height = dm.heightPixels;
    }

    return height;

  }

  /**
   * Allows only ASCII letters, digits and _ @ . -; because the pattern uses *, an empty string
   * also passes.
   */
  public boolean checkUserid(String uid) {
    boolean back = false;
    String regEx = "[a-zA-Z0-9_@.-]*";
    if (uid.matches(regEx)) {
      back = true;
    } else {
      back = false;
    }

    return back;
  }

  public boolean checkUserName(String uname) {
    boolean back = false;
    String regEx = "[a-zA-Z0-9_\u4e00-\u9fa5@._-]*";
    if (uname.matches(regEx)) {
      back = true;
    } else {
      back = false;
    }
    return back;
  }

  /**
   * Needs at least one underscore and nothing but letters, digits and underscores: "kf_9999"
   * passes, while "kf9999" and "kf-1_2" fail.
   */
  public boolean checkAppid(String appid) {
    boolean back = false;
    if (!TextUtils.isEmpty(appid) && appid.contains("_")) {
      String regEx = "[a-zA-Z0-9_]*";
      if (appid.matches(regEx)) {
        back = true;
      } else {
        back = false;
      }
    } else {
      back = false;
    }

    return back;

  }

  public long getTime_millis() {
    return System.currentTimeMillis();
  }

  /**
   * Formats as month-day hour:minute in the default time zone, dropping the year. A new formatter
   * is made on each call because SimpleDateFormat is not thread-safe.
   */
  public String getTime(long time_mill) {
    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    String time = format.format(new Date(time_mill));

    return time;
  }

  /**
   * Reads the stored ID under key "machineid" in "NMachineid". If it is empty, it creates a
   * 32-character hex UUID (dashes removed) and saves it, so later calls return the same ID.
   */
  public String getMachineId() {
    String cid = "";
    cid = SDKCoreManager.getInstance().getConfig("machineid", "", "NMachineid");
    NLogger.t("机器码").i("本地机器码" + cid);
    if (TextUtils.isEmpty(cid)) {
      cid = UUID.randomUUID().toString().replace("-", "");
      SDKCoreManager.getInstance().saveConfig("machineid", cid, "NMachineid");
    }
    return cid;
  }

  //Task随机数生成
  public String getVideoTaskId(int type) {
    Random random = new Random();
    String title = "";
    title += random.nextInt(89999) + 100000;
    return converId + title + type;
  }

  //获取应用的包名
  public String getAppPageName() {
    return GlobalUtilFactory.appContext.getPackageName();
  }

  //获取应用的名称
  public String getAppName() {
    // Resolves the label resource ID from the package info. Any failure, such as a label that is
    // not a resource, is printed and null is returned.
    String appname = null;
    try {
      PackageManager packageManager = null;
      PackageInfo packageInfo = null;
      Context context = GlobalUtilFactory.appContext;
      int labelRes = 0;
      packageManager = context.getPackageManager();
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      labelRes = packageInfo.applicationInfo.labelRes;
      appname = context.getResources().getString(labelRes);

      return appname;
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return appname;
  }

  //获取应用的默认语言
  public String getDefaultLanguage() {
    Locale locale = null;
    // getDisplayLanguage names the app's configured language in the device's default locale, for
    // example "English".
    locale = GlobalUtilFactory.appContext.getResources().getConfiguration().locale;
    return locale.getDisplayLanguage();
  }

  //获取客户端的手机的imei值
  public String getImei() {
    String imei = "";
    try {
      String service = Context.TELEPHONY_SERVICE;
      TelephonyManager tm = (TelephonyManager) GlobalUtilFactory.appContext.getSystemService(service);
      imei = tm.getDeviceId();
    } catch (Exception e) {
      imei = getMachineId();
    }
    return imei;
  }

  /**
   * Checks only when GlobalUtilFactory.encryption is 0. Empty or null input is returned unchanged,
   * and an invalid ID shows a toast and yields "". A valid ID longer than 60 characters is cut to
   * its first 60.
   */
  public String getUserId(String uid) {
    if (GlobalUtilFactory.encryption == 0) {
      if (TextUtils.isEmpty(uid)) {
        return uid;
      }
      if (checkUserid(uid)) {
        if (uid.length() > 60) {
          uid = uid.substring(0, 60);
        }
      } else {
        showToast("uid 非法");
        return "";
      }
    }
    return uid;
  }

  /**
   * Same rules as getUserId, with a 128-character cap, but an invalid name yields "xnerror"
   * instead of an empty string.
   */
  public String getUserName(String username) {

    if (GlobalUtilFactory.encryption == 0) {
      if (checkUserName(username)) {
        if (username.length() > 128) {
          username = username.substring(0, 128);
        }

      } else {
        showToast("username 非法");
        return "xnerror";
      }
    }
    return username;
  }

  public String getDefaultUserId() {

    return getMachineId();
  }

  /**
   * Only an ImageView holding a BitmapDrawable is handled. The view is cleared before the bitmap
   * is recycled, so it never draws a recycled bitmap.
   */
  public void recyleImageView(View view) {
    if (view == null) {
      return;
    }
    if (view instanceof ImageView) {
      Drawable d = ((ImageView) view).getDrawable();
      if (d instanceof BitmapDrawable) {
        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
        if (bmp != null && !bmp.isRecycled()) {
          ((ImageView) view).setImageBitmap(null);
          bmp.recycle();
        }
      }
    }
  }

  /**
   * As a side effect it sets netStatus to 1 when the active network is connected and to 0
   * otherwise; any exception counts as offline.
   */
  public boolean checkNetState() {
    try {
      ConnectivityManager manager = (ConnectivityManager) GlobalUtilFactory.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo net = manager.getActiveNetworkInfo();
      if (net != null && net.isConnected()) {
        netStatus = 1;
      } else {
        netStatus = 0;
        return false;
      }

    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
      netStatus = 0;
      return false;
    }
    return true;
  }

  /**
   * A Toast must be created on a looper thread, so calls from other threads are posted to the main
   * looper. Each toast is also passed to VdsAgent after it is shown.
   */
  private void showToast(final String message) {
    // 先判断当前所处于的线程，如果是主线程，直接显示Toast，否则把操作转到主线程执行
    if (Looper.myLooper() == Looper.getMainLooper()) {

      Toast toast = Toast.makeText(GlobalUtilFactory.appContext, message, Toast.LENGTH_SHORT);
      toast.show();
      VdsAgent.showToast(toast);
    } else {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {

        @Override
        public void run() {
          try {
            Toast toast = Toast.makeText(GlobalUtilFactory.appContext, message, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
          } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
          }

        }
      });
    }
  }


  public String getTrailSignId() {
    return trailSignId;
  }

  public void setTrailSignId(String signId) {
    this.trailSignId = signId;
  }

  public void setHistoryDataMode(int historyDataMode) {
    this.historyDataMode = historyDataMode;
  }

  public int getHistoryDataMode() {
    return historyDataMode;
  }
}
