// Stand-in for Play services' GoogleApiClient (the served play-services-basement client needs the Play services app
// and its obfuscated Api internals). Play services is a device service that this device lacks: connect() never
// establishes a connection, so the client stays disconnected and disconnect() has nothing to close.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
