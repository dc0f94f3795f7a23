package com.welnono.mtha_app_android.devtools;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as a user would, with Robolectric as the device (see README):
 *   mvn -q test-compile exec:java -Dexec.args="wait:3500 click:ID type:ID=TEXT item:ID:POSITION back"
 * With -Dexec.args=- the steps are read from standard input as the run goes.
 * Screenshots go to target/screens (-Dlauncher.out=DIR).
 */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) throws Exception {
        // The relaunch check comes before any property is set, so the parent JVM only starts the
        // child and exits with its code. It never runs the session itself.
        if (!startedWithServerSettings()) {
            System.exit(relaunchWithServerSettings(args));
        }
        // This is only a default. A -D value given on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Arguments replace the script. Without arguments, a -Dlauncher.script (forwarded by the
        // relaunch or given by the user) is kept, and "wait:5000" is used only when neither is
        // set.
        System.setProperty("launcher.script", args.length > 0 ? String.join(" ", args) : System.getProperty("launcher.script", "wait:5000"));
        if (System.getProperty("launcher.out") == null) {
            System.setProperty("launcher.out", "target/screens");
        }
        // The session runs as a one-method JUnit request, so the class's runner and its
        // Robolectric settings make the device.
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

    /**
     * The stand-in servers' settings (stubs/server: hosts file, trust store) are read once per JVM, when the first
     * host is resolved and the first TLS context made; under exec:java that JVM is Maven's, which has done both.
     * So unless this JVM was started with them, the launcher runs in a new one that is.
     */
    private static boolean startedWithServerSettings() {
        // The hosts file is the marker. The relaunch always passes it together with the trust
        // store options, so finding it is enough.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-Djdk.net.hosts.file=")) {
                return true;
            }
        }
        return false;
    }

    private static int relaunchWithServerSettings(String[] args) throws Exception {
        String server = new File("stubs/server").getAbsolutePath();
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xmx3g",
                // native graphics reads FileDescriptor.fd (a picked picture)
                "--add-opens=java.base/java.io=ALL-UNNAMED",
                "-Djdk.net.hosts.file=" + server + "/hosts",
                "-Djavax.net.ssl.trustStore=" + server + "/server.p12",
                "-Djavax.net.ssl.trustStorePassword=changeit",
                "-Djavax.net.ssl.trustStoreType=PKCS12"));
        // These are forwarded so the child sees the same settings. Unset ones are left out rather
        // than passed empty.
        for (String p : new String[] {"robolectric.usePreinstrumentedJars", "launcher.out", "launcher.script", "standin.log",
                "standin.popup", "standin.chat.agentOnline"}) {
            if (System.getProperty(p) != null) {
                cmd.add("-D" + p + "=" + System.getProperty(p));
            }
        }
        StringBuilder cp = new StringBuilder();
        // The classpath is rebuilt from the loaders that hold this class. When none of them is a
        // URLClassLoader, cp stays empty and java.class.path is used below.
        for (ClassLoader l = AppLauncher.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    // toURI turns escapes such as %20 back into the path's characters.
                    cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(new File(u.toURI()).getPath());
                }
            }
        }
        cmd.addAll(Arrays.asList("-cp", cp.length() > 0 ? cp.toString() : System.getProperty("java.class.path"),
                AppLauncher.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // inheritIO shares the terminal, so a "-" script in the child reads the same standard
        // input.
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }
}
