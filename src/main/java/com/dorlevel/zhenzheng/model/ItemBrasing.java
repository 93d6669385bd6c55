/*
 * Holds one entry of the list of files the user has shared: a title, an image address and the
 * share time. All three are plain strings, set and read through matching accessors with no checks.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 浏览记录: 我分享的文件 (share/getsharelist)
 */
public class ItemBrasing {
    private String title;//文件名称
    private String fileurl;//图片地址
    private String gettime;//分享时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getGettime() {
        return gettime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }
}
