// Stand-in for the OkGo library's AbsCallback: only the members this app calls.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.request.base.Request;

/**
 * Callback of a request: onStart before it is sent, convertResponse to turn the OkHttp response
 * into T, onError when it fails.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onError(com.lzy.okgo.model.Response<T> response) {
        Throwable e = response == null ? null : response.getException();
        if (e != null) {
            Log.w("OkGo", "request failed", e);
        }
    }
}
