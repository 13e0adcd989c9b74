// Stand-in for Google App Indexing's Thing: only the members this app calls; no-op.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * The page an indexing Action is about.
 */
public final class Thing {

    private Thing() {
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
