// Replacement for OkGo 2 (com.lzy.okgo), which no registry serves: the cache modes the app names (requests are not cached).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
