// Stand-in for the OkGo library's CacheMode: only the members this app calls.
package com.lzy.okgo.cache;

/**
 * How responses are cached; this app uses no cache.
 */
public enum CacheMode {
    NO_CACHE
}
