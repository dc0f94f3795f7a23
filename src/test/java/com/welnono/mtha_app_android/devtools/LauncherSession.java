/*
 * Boots the app's launcher activity under Robolectric with native graphics on a 360x740 dp xhdpi
 * screen, then runs a script of steps (wait, click, type, item, back) taken from the
 * launcher.script property or, for "-", from standard input. Started activities are kept on a
 * stack of controllers. After each step the main looper is drained, finished activities are popped
 * with their results delivered, and new starts are followed; permission and camera requests are
 * answered in place instead of being started. After the first start and after each step, dump
 * prints the view trees, touch faults and new toasts, and writes PNG screenshots.
 */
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
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.welnono.mtha_app_android.testing.AppTestRunner;
import com.welnono.mtha_app_android.testing.Screens;
import com.welnono.mtha_app_android.testing.Touch;

import standin.StandIns;

/** Not a test (its name doesn't end in Test): the host's part of a start, driven by {@link AppLauncher}. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LauncherSession {
    /**
     * The back stack of controllers, top first; current() is its top, and followStartedActivities
     * never pops the last one.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the activities started for a result, with the start that asked for it */
    private final Map<Activity, ShadowActivity.IntentForResult> asked = new HashMap<>();
    /**
     * Number of dumps so far, used for the screen headings and the screenshot file names.
     */
    private int shot;
    /**
     * Toasts already reported, so each dump prints only a toast shown since the one before.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        StandIns.startAll();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("launcher: application " + app.getClass().getName());
        // a device gives every app its native library dir (React Native's SoLoader reads it); Robolectric leaves it null
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // The launch intent names the manifest's MAIN/LAUNCHER activity, the one a home screen
        // would start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        start(launch, null);
        dump("start");
        // Without the property the script is a single step: wait five seconds.
        String script = System.getProperty("launcher.script", "wait:5000");
        // "-": the steps come from standard input as the run goes (one or more a line), each run as it comes
        for (Scanner in = "-".equals(script.trim()) ? new Scanner(System.in) : new Scanner(script); in.hasNext(); ) {
            // Steps are whitespace-separated tokens, so a step holds no spaces; kv splits on the
            // first colon only, so "item:list:3" keeps "list:3" together.
            String step = in.next();
            String[] kv = step.split(":", 2);
            switch (kv[0]) {
                case "wait":
                    // wait:N lets N ms pass in 100 ms slices; see advance.
                    advance(Long.parseLong(kv[1]));
                    break;
                case "click": {
                    View v = find(kv[1]);
                    // A view that isn't shown fails the step instead of being tapped.
                    if (!v.isShown()) {
                        throw new IllegalStateException("@id/" + kv[1] + " is not shown");
                    }
                    Touch.tap(v);
                    break;
                }
                case "type": {
                    // type:ID=TEXT splits on the first '=', so the text itself may contain '=';
                    // setText puts it in at once, without key events.
                    String[] it = kv[1].split("=", 2);
                    View field = find(it[0]);
                    // a container (the rich editor): the user taps it and types into its first text field
                    ((TextView) (field instanceof ViewGroup ? firstField(field) : field)).setText(it[1]);
                    break;
                }
                case "item": {
                    // item:ID:POSITION, where POSITION is an adapter position for lists, a page
                    // for pagers and banners, or a child index for other containers.
                    String[] it = kv[1].split(":", 2);
                    View found = find(it[0]);
                    int pos = Integer.parseInt(it[1]);
                    if (found instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) found;
                        if (list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(pos)) {
                            // as on a device, a row that isn't enabled (a header or footer) takes no tap
                            throw new IllegalStateException("@id/" + it[0] + " item " + pos + " is not enabled");
                        }
                        // getChildAt counts only laid-out rows, so the adapter position is offset
                        // by the first visible one: position 12 with row 10 first uses child 2.
                        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
                    } else if (found instanceof ViewPager) {
                        ((ViewPager) found).setCurrentItem(pos, false);
                    } else if (((ViewGroup) found).getChildAt(0) instanceof ViewPager) {
                        // a banner (its pager of pictures first, the dots after): swipe to picture POSITION and tap it
                        Screens.tapPage((ViewPager) ((ViewGroup) found).getChildAt(0), pos);
                    } else {
                        // another container (e.g. the TabWidget @android:id/tabs): click its POSITION-th child
                        Touch.tap(((ViewGroup) found).getChildAt(pos));
                    }
                    break;
                }
                case "back": {
                    // the back key goes to the top window: a dialog or pop-up shown over the screen closes first
                    List<View> open = windows();
                    if (open.isEmpty()) {
                        // With no window over the screen, the key goes to the activity's
                        // onBackPressed.
                        current().onBackPressed();
                    } else {
                        View top = open.get(open.size() - 1);
                        // DOWN then UP, the two events a key press delivers on a device.
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // After each step: run the work now due on the main looper, follow the starts and
            // finishes it caused, then dump the result.
            shadowOf(Looper.getMainLooper()).idle();
            followStartedActivities();
            dump("after " + step);
        }
    }

    /** lets the time pass on the main looper's clock and by the wall clock (answers come on other threads). */
    private void advance(long millis) throws InterruptedException {
        // Slices of at most 100 ms; 250 ms runs as 100, 100 and 50, with starts followed after
        // each slice so a screen started mid-wait is built before time runs on.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            followStartedActivities();
            Thread.sleep(Math.min(100, millis - t));
        }
    }

    /** the dialogs and pop-up windows shown over the current activity, the top one last. */
    private List<View> windows() {
        return Screens.windowsOver(current());
    }

    private View find(String idName) {
        // "ID:N": the N-th view on screen with that id (the rows of a list share their ids)
        String[] in = idName.split(":", 2);
        // Without ":N" the first match, index 0, is used.
        int nth = in.length > 1 ? Integer.parseInt(in[1]) : 0;
        Activity a = current();
        // The id is looked up in the app's resources first, then in the platform's (such as tabs
        // for @android:id/tabs); 0 means neither has it, and the search below is skipped.
        int id = a.getResources().getIdentifier(in[0], "id", a.getPackageName());
        if (id == 0) {
            id = a.getResources().getIdentifier(in[0], "id", "android");
        }
        // the top dialog or pop-up first; in each window the view on screen first (a ViewPager's pages share ids)
        List<View> roots = windows();
        // The activity's decor goes first in the list, so the loop, running from the end, searches
        // the topmost window first.
        roots.add(0, a.getWindow().getDecorView());
        View v = null;
        for (int i = roots.size() - 1; i >= 0 && v == null && id != 0; i--) {
            List<View> shown = new ArrayList<>();
            onScreen(roots.get(i), id, shown);
            v = shown.size() > nth ? shown.get(nth) : null;
            // When no on-screen view matched and no N was given, findViewById in that window is
            // the fallback and may return a view off screen; with N given, only on-screen matches
            // count.
            v = v != null || nth > 0 ? v : roots.get(i).findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view @id/" + idName + " on " + a.getClass().getSimpleName());
        }
        System.out.println("launcher: @id/" + idName);
        return v;
    }

    private static void onScreen(View v, int id, List<View> out) {
        // getGlobalVisibleRect is false for a view with no visible part, so views scrolled away or
        // on other pager pages are left out.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
            out.add(v);
        }
        // Matches are collected depth first, the order in which N counts them.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            onScreen(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private void start(Intent intent, ShadowActivity.IntentForResult forResult) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the system's permission dialog: the user allows
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("launcher: allowed " + String.join(", ", names));
            shadowOf(app).grantPermissions(names);
            // The results array is all zeros, which is PERMISSION_GRANTED for each name.
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return;
        }
        // Only a capture that names an output file is answered here.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            // the device's camera app: a plain photo (one colour) in the file the app names
            String to = ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            // A 640x480 bitmap of a single colour, written as a JPEG at quality 90.
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(150, 90, 40));
            try (OutputStream out = new FileOutputStream(to)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.out.println("launcher: camera took " + to);
            // RESULT_OK with an empty intent, since the photo is already in the named file.
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, new Intent());
            return;
        }
        if (cn == null) {
            // An intent with no component is resolved through the package manager; if nothing
            // handles it, the start is dropped with a note.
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
                // The screen below is paused and stopped before the new one is built.
                stack.peek().pause().stop();
            }
            System.out.println("launcher: starting " + cn.getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            // A request code below 0 means no result was asked (-1), so only real requests are
            // remembered, keyed by the new activity.
            if (forResult != null && forResult.requestCode >= 0) {
                asked.put(current(), forResult);
            }
            // Drains the main looper so work the new screen posted while it was set up runs now.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            System.out.println("launcher: not an app activity " + cn.flattenToShortString() + " (ignored)");
        }
    }

    private void followStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        // At most 20 rounds per call, so screens that keep starting others cannot hold the run in
        // this loop forever.
        for (int i = 0; i < 20; i++) {
            // stack.size() > 1 keeps the last activity: a finishing root screen stays on the
            // stack.
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                // restart() brings the activity below through onRestart and onStart, so it can
                // take the result before resume().
                stack.peek().restart();
                // the result goes to the activity that asked for it, before it resumes (as Android does)
                ShadowActivity.IntentForResult request = asked.remove(done);
                if (request != null) {
                    // The result code and data are the ones the finished activity set with
                    // setResult.
                    shadowOf(current()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().resume();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            // every start is also listed with its request code (-1: no result asked)
            start(next, shadowOf(current()).getNextStartedActivityForResult());
        }
    }

    private Activity current() {
        // The activity of the top controller.
        return stack.peek().get();
    }

    private void dump(String label) throws Exception {
        Activity a = current();
        View decor = a.getWindow().getDecorView();
        // Heading: running screen number, label, activity class and decor size in px.
        System.out.println("=== screen " + (++shot) + " (" + label + "): " + a.getClass().getName() + " " + decor.getWidth() + "x" + decor.getHeight());
        print(a.getResources(), decor, "  ");
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            System.out.println("=== window " + (i + 1) + " over it (dialog or pop-up)");
            print(a.getResources(), windows.get(i), "  ");
        }
        // Faults are checked only in the top window, the one a tap would reach.
        List<String> faults = Touch.faults(windows.isEmpty() ? decor : windows.get(windows.size() - 1));
        for (String fault : faults) {
            System.out.println("!!! " + fault);
        }
        // ShadowToast counts every toast shown in the run, so a count above toasts means a new
        // one; a toast with no text has a custom view, whose tree is printed instead.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("=== toast" + (text == null ? " (its view)" : " \"" + text + "\""));
            if (text == null && ShadowToast.getLatestToast().getView() != null) {
                print(a.getResources(), ShadowToast.getLatestToast().getView(), "  ");
            }
        }
        // File names carry the zero-padded screen number and the activity's simple name, such as
        // screen-03-MainActivity.png, plus -windowN for each window over it.
        screenshot(decor, String.format("screen-%02d-%s.png", shot, a.getClass().getSimpleName()));
        for (int i = 0; i < windows.size(); i++) {
            screenshot(windows.get(i), String.format("screen-%02d-%s-window%d.png", shot, a.getClass().getSimpleName(), i + 1));
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        // A view not laid out yet has zero width or height and can't back a bitmap, so nothing is
        // written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        File dir = new File(System.getProperty("launcher.out", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view tree into the bitmap; the class's NATIVE graphics mode is what
        // gives it real pixels.
        root.draw(new Canvas(bmp));
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: screenshot " + png.getPath());
    }

    private static void print(Resources res, View v, String indent) {
        // One line per view: class, resource name of its id, quoted text, then either its
        // visibility or its position and size.
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(res.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as ones set in code, print as hex.
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " [GONE]" : " [INVISIBLE]");
        } else {
            // its place in the window and its size, in px
            int[] at = new int[2];
            // getLocationInWindow is relative to the view's own window, so views in a dialog are
            // placed within that dialog.
            v.getLocationInWindow(at);
            sb.append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(res, g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The first text field inside a view, depth first. */
    private static View firstField(View view) {
        if (!(view instanceof ViewGroup)) {
            // A leaf counts only if it is an EditText; null comes back when no field is found
            // anywhere below.
            return view instanceof android.widget.EditText ? view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }
}
