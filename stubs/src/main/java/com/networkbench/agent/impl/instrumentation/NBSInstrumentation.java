// Stand-in for Tingyun's NBSInstrumentation: openConnection wraps url.openConnection() for monitoring; here it returns the connection as is.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
