// Stand-in for Google Play services' GoogleApiClient: only the members this app calls; no-op.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Client of Google Play services; there are none here, so connecting does nothing.
 */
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

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
