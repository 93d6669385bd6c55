// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: keeps the cookies servers set, for the app's run.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies stay in memory only and are lost with the process, unlike OkGo's store, which saves them
 * to SharedPreferences.
 */
public class PersistentCookieStore implements CookieJar {

    private final HashMap<String, Cookie> mCookies = new HashMap<String, Cookie>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            mCookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<Cookie>();
        for (Cookie cookie : mCookies.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                list.add(cookie);
            }
        }
        return list;
    }
}
