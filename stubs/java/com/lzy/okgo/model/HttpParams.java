// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: a set of request parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();

    /** isReplace is accepted for the callers; a name keeps its last value */
    public void put(String key, String value, boolean... isReplace) {
        urlParamsMap.put(key, value);
    }
}
