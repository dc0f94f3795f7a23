package com.welnono.mtha_app_android;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welnono.mtha_app_android.reactnative.MyReactPackage;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.Urls;

import cn.lorrolor.api.Lorrolor;

import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: sets up preferences, xUtils3 and the image loader at start, and keeps the
 * screen size, the cart count and the list of open activities for the screens. As the
 * ReactApplication it holds the React Native host whose packages carry the app's native modules
 * (reactnative/MyReactPackage) for the RN pages.
 */
public class MaoTaiApplication extends Application implements ReactApplication {
    /**
     * Also switches React Native developer support through the host below.
     */
    public static boolean IS_DEBUG = false;
    /** 购物车数量, shown on the cart tab's badge */
    public static String SHOPCAR = "";
    public static int screenWidth;
    public static int screenHeight;
    /** 嗨聊 page to open when the tab is shown */
    public static int wineCentSelect = -1;
    public static int ADDRESSFLAG = 0;
    /**
     * Static, so each activity stays referenced from here until removeActivity is called for it.
     */
    public static List<Activity> mActivitys = new ArrayList<Activity>();

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return IS_DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // MyReactPackage registers the app's own native modules next to the standard ones.
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new MyReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefUtil.init(this);
        x.Ext.init(this);
        // The screen size is read only here, once at start.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Loader threads run at NORM_PRIORITY - 2 = 3, below normal, so they compete less with the
        // UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one size of each image in memory.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024);
        // The newest requests load first, so images the user is looking at now win over older
        // queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        config.memoryCache(new WeakMemoryCache());
        ImageLoader.getInstance().init(config.build());

        // 客服 SDK: 企业 id 与服务器头
        Lorrolor.getInstance().initSDK(this, Urls.COMPANY_ID, Urls.COMPANY_ADDRESS, null);
    }

    public static void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /** Finishes every open activity. */
    public static void clearActivity() {
        // Iterates over a copy, so a finishing activity that calls removeActivity does not change
        // the list during the loop.
        for (Activity activity : new ArrayList<Activity>(mActivitys)) {
            activity.finish();
        }
        // Anything still registered after the loop is dropped here.
        mActivitys.clear();
    }
}
