// Stand-in for the OkGo library's CookieStore: only what CookieJarImpl and SPCookieStore need.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies by host.
 */
public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /**
     * The unexpired cookies that match the url.
     */
    List<Cookie> loadCookie(HttpUrl url);
}
