/*
 * Extends ItemVideo with the fields of a saved web page: its id, the page address and a thumbnail
 * address. All three are plain strings passed through accessors unchanged.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云端网页存证 (web/getwebfile), 与 ItemVideo 同一种云端文件记录, id 为 webid
 */
public class ItemLookWeb extends ItemVideo {
    private String webid;//文件id
    private String url;//网页地址
    private String filelist;//缩略图地址

    public String getWebid() {
        return webid;
    }

    public void setWebid(String webid) {
        this.webid = webid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilelist() {
        return filelist;
    }

    public void setFilelist(String filelist) {
        this.filelist = filelist;
    }
}
