package com.welnono.mtha_app_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.util.StringUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.http.cookie.DbCookieStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;
import standin.server.ShopServer;

/**
 * Every test starts as a newly started app would. Robolectric gives each test a new Application, but the app's
 * classes (and so their statics) live on for the whole JVM, and the stand-in servers are one per JVM. Use it in
 * every test class: {@code @Rule public final FreshApp freshApp = new FreshApp();}
 * <ul>
 * <li>before: stand-in servers started and the shop state back to its seed; the xUtils cookie store emptied;
 * the app's singleton managers ({@code *Manager} with a static instance of their own type: UserManager,
 * ShopCarManager, OrderManager, SaveManager...) dropped, so no screen of an earlier test still listens to them;
 * the other process-wide values tests touch back to their start values.</li>
 * <li>after: every activity the test created and did not destroy goes through pause/stop/destroy (as
 * ActivityController.close() does), so its fragments take themselves off the managers, EventBus and handlers.</li>
 * </ul>
 */
public class FreshApp extends ExternalResource {
    /**
     * Filled on first use by managers() and kept for the later tests.
     */
    private static List<Class<?>> managers;

    private final List<Activity> created = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks recorder = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityPreCreated(Activity activity, Bundle state) {
            // Recording at pre-create means an activity whose onCreate throws is still closed in
            // after().
            created.add(activity);
        }
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    @Override
    protected void before() throws Exception {
        StandIns.startAll();
        ShopServer.state().reset();
        DbCookieStore.INSTANCE.removeAll();
        for (Class<?> type : managers()) {
            for (Field f : type.getDeclaredFields()) {
                // Only static fields typed as the class itself are cleared; a manager's other
                // statics keep their values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        StringUtil.lastClickTime = 0;
        MaoTaiApplication.SHOPCAR = "";
        MaoTaiApplication.wineCentSelect = -1;
        MaoTaiApplication.ADDRESSFLAG = 0;
        MaoTaiApplication.mActivitys.clear();
        // Registered last, so only activities created by this test are recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(recorder);
    }

    @Override
    protected void after() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(recorder);
        // Activities are closed newest first, so a screen closes before the one that opened it.
        for (int i = created.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(created.get(i)), "controller");
            if (controller != null) {
                controller.close();
            }
        }
        created.clear();
        // Runs work posted by the destroy callbacks before the shop state is reset.
        shadowOf(Looper.getMainLooper()).idle();
        ShopServer.state().reset();
    }

    /** The app's classes named *Manager (package com.welnono.mtha_app_android and below), loaded once. */
    private static synchronized List<Class<?>> managers() throws URISyntaxException, ClassNotFoundException {
        if (managers == null) {
            List<Class<?>> found = new ArrayList<>();
            // Requires the app's classes to be a directory on the classpath. Three levels up from
            // .../classes/com/welnono/mtha_app_android gives .../classes.
            File dir = new File(ClassLoader.getSystemResource("com/welnono/mtha_app_android/MaoTaiApplication.class")
                    .toURI()).getParentFile();
            collect(dir.getParentFile().getParentFile().getParentFile(), dir, found);
            managers = found;
        }
        return managers;
    }

    private static void collect(File root, File dir, List<Class<?>> into) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        // listFiles returns null for a directory that cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(root, f, into);
            } else if (f.getName().endsWith("Manager.class")) {
                // For example, com/welnono/mtha_app_android/mine/util/UserManager.class becomes
                // com.welnono.mtha_app_android.mine.util.UserManager.
                String path = root.toURI().relativize(f.toURI()).getPath();
                String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
                // initialize false loads the class without running its static initializers.
                into.add(Class.forName(name, false, FreshApp.class.getClassLoader()));
            }
        }
    }
}
