// Replacement for OkServer 1 (com.lzy.okserver), which no registry serves: hands out the one download manager.
// A plain class here, so it needs no manifest entry.
package com.lzy.okserver.download;

public class DownloadService {

    private static final DownloadManager sManager = new DownloadManager();

    public static DownloadManager getDownloadManager() {
        return sManager;
    }
}
