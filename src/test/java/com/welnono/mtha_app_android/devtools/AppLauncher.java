package com.welnono.mtha_app_android.devtools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as a user would, with Robolectric as the device (see README):
 *   mvn -q test-compile exec:java -Dexec.args="wait:3500 click:ID type:ID=TEXT item:ID:POSITION back"
 * Screenshots go to target/screens (-Dlauncher.out=DIR).
 */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.setProperty("launcher.script", args.length > 0 ? String.join(" ", args) : System.getProperty("launcher.script", "wait:5000"));
        if (System.getProperty("launcher.out") == null) {
            System.setProperty("launcher.out", "target/screens");
        }
        Result result = new JUnitCore().run(Request.method(LauncherSession.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println("LAUNCH FAILED: " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "launcher: OK" : "launcher: FAILED");
        System.out.flush();
        // Robolectric leaves non-daemon threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
