// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: a set of request headers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
