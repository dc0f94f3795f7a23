/*
 * Application object for the whole process. At startup it registers for push messages, configures
 * the shared image loader, sets flag to "middle" and installs itself as the default handler for
 * uncaught exceptions. It keeps a static list of open activities: addActivity fills it, and
 * delete, finishActivity and exit drain it. After a crash it finishes all of them, opens the login
 * screen and ends the process.
 */
package com.welnono.mtha_app_android.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.welnono.mtha_app_android.activity.LoginActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application implements
        Thread.UncaughtExceptionHandler {
    private static Context mContext;
    public static BaseApplication baseApplication;
    /**
     * Holds strong references to every activity added until finishActivity removes one, or delete
     * or exit clears the whole list.
     */
    public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
    public String flag;
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 初始化ImageLoader
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = BaseApplication.this;
        baseApplication = this;
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY, "YOUR_BAIDU_PUSH_API_KEY");

        // 图片缓存组件
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                mContext);
        // NORM_PRIORITY is 5, so loader threads run at 3, below the main thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // Last in, first out: the most recently requested image, usually the one now on screen,
        // loads first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        config.memoryCache(new WeakMemoryCache());
        // 显示LOG
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        flag = "middle";
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static BaseApplication getInstance() {
        if (null == baseApplication) {
            baseApplication = new BaseApplication();
        }
        return baseApplication;
    }

    public void addActivity(Activity activity) {
        unDestroyActivityList.add(activity);

    }

    public void delete() {
        for (Activity activity : unDestroyActivityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        if (unDestroyActivityList.size() != 0) {
            unDestroyActivityList.clear();
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            unDestroyActivityList.remove(activity);
            activity.finish();
        }
    }

    public void exit() {
        for (Activity activity : unDestroyActivityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        unDestroyActivityList.clear();
        System.exit(0);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Finishes and clears every tracked activity before relaunching, so no screen from the
        // crashed session stays on the back stack.
        delete();
        Intent intent = new Intent(BaseApplication.this,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//退到登陆界面.
        startActivity(intent);//重新启动程序
        System.exit(0);

    }


}
