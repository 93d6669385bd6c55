// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: the body parameters of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;

public class RequestParams {

    /** text parameters, in the order added (a repeated name keeps its last value) */
    public final LinkedHashMap<String, String> bodyParams = new LinkedHashMap<String, String>();
    /** file parameters, sent as multipart/form-data */
    public final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }
}
