// Stand-in for Google App Indexing's Action: only the members this app calls; no-op.
package com.google.android.gms.appindexing;

/**
 * A user action on a page, for App Indexing.
 */
public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {
    }

    public static final class Builder {

        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
