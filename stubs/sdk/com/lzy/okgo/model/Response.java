// Stand-in for the OkGo library's Response: only the members this app calls.
package com.lzy.okgo.model;

/**
 * Outcome of a request given to a callback: the converted body or the failure.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
