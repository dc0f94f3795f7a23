package com.welnono.mtha_app_android.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.welnono.mtha_app_android.testing.AppTestRunner;

import standin.StandIns;

/** Not a test (its name doesn't end in Test): the host's part of a start, driven by {@link AppLauncher}. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    @Test
    public void run() throws Exception {
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("launcher: application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        start(launch);
        dump("start");
        for (String step : System.getProperty("launcher.script", "wait:5000").trim().split("\\s+")) {
            String[] kv = step.split(":", 2);
            switch (kv[0]) {
                case "wait":
                    advance(Long.parseLong(kv[1]));
                    break;
                case "click":
                    find(kv[1]).performClick();
                    break;
                case "type": {
                    String[] it = kv[1].split("=", 2);
                    ((TextView) find(it[0])).setText(it[1]);
                    break;
                }
                case "item": {
                    String[] it = kv[1].split(":", 2);
                    View found = find(it[0]);
                    int pos = Integer.parseInt(it[1]);
                    if (found instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) found;
                        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
                    } else {
                        // another container (e.g. the TabWidget @android:id/tabs): click its POSITION-th child
                        ((ViewGroup) found).getChildAt(pos).performClick();
                    }
                    break;
                }
                case "back":
                    current().onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            followStartedActivities();
            dump("after " + step);
        }
    }

    private void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            followStartedActivities();
        }
    }

    private View find(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) {
            id = a.getResources().getIdentifier(idName, "id", "android");
        }
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view @id/" + idName + " on " + a.getClass().getSimpleName());
        }
        System.out.println("launcher: @id/" + idName);
        return v;
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("launcher: nothing handles " + intent + " (ignored)");
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            System.out.println("launcher: starting " + cn.getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            System.out.println("launcher: not an app activity " + cn.flattenToShortString() + " (ignored)");
        }
    }

    private void followStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            start(next);
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void dump(String label) throws Exception {
        Activity a = current();
        View decor = a.getWindow().getDecorView();
        System.out.println("=== screen " + (++shot) + " (" + label + "): " + a.getClass().getName() + " " + decor.getWidth() + "x" + decor.getHeight());
        print(a.getResources(), decor, "  ");
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        File dir = new File(System.getProperty("launcher.out", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("screen-%02d-%s.png", shot, a.getClass().getSimpleName()));
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: screenshot " + png.getPath());
    }

    private static void print(Resources res, View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(res.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " [GONE]" : " [INVISIBLE]");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(res, g.getChildAt(i), indent + "  ");
            }
        }
    }
}
