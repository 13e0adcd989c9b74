// Stand-in for Google App Indexing's AppIndex: only the members this app calls; no-op.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * App Indexing entry; nothing is indexed here.
 */
public final class AppIndex {

    /** The API to add to a GoogleApiClient. */
    public static final Object API = new Object();

    public static final IndexApi AppIndexApi = new IndexApi();

    private AppIndex() {
    }

    /** Reports a user's view of a page; does nothing here. */
    public static final class IndexApi {

        private IndexApi() {
        }

        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
