// Stand-in for the OkGo library's HttpHeaders: only the members this app calls.
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Request headers in insertion order; putting a key again replaces its value.
 */
public class HttpHeaders implements Serializable {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
