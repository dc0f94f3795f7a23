package com.welnono.mtha_app_android.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to httpclient/httpcore on the classpath: android-all holds
 * 22 stripped copies of those classes, which break HTTPS through DefaultHttpClient inside the sandbox.
 * The stand-in servers (package standin) stay with the system class loader: one server and one state per JVM.
 * The device's setup before each test is {@link Device}.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration and only adds exclusions, so its defaults
        // stay.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                // equals/hashCode ignore packagesToNotAcquire: a class entry gives this runner its own sandbox
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Device.beforeTest runs for every test in classes that use this runner.
        return Device.class;
    }
}
