/*
 * Holds one post entry: title, author, timestamps, counters, label, links and a thumbnail with its
 * width and height. Everything is stored as text with plain accessors, no validation and null
 * defaults, so callers convert counts and dimensions themselves.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 热门推荐的bean类
 */
public class HotPost {
    private String posttitle;//帖子标题
    private String posttime;
    private String poster;
    private String postid;
    private  String summary;
    private String updatetime;
    /**
     * viewcount and comcount are counters held as text, so incrementing one means parsing, adding
     * and writing back a string, e.g. "9" becomes "10".
     */
    private String viewcount;
    private String comcount;
    private String label;
    private String url;
    private String type;
    private String thumb;
    /**
     * Thumbnail width and height are separate strings; to get an aspect ratio parse both first,
     * e.g. "300" and "150" give 300.0 / 150 = 2.0 as doubles, while integer division would drop
     * any fraction.
     */
    private String thumb_w;
    private String thumb_h;
    /**
     * shareurl is separate from url, and setting one leaves the other unchanged.
     */
    private String shareurl;
    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getThumb_w() {
        return thumb_w;
    }

    public void setThumb_w(String thumb_w) {
        this.thumb_w = thumb_w;
    }

    public void setThumb_h(String thumb_h) {
        this.thumb_h = thumb_h;
    }

    /**
     * The sole constructor takes nothing, so a post is built empty and filled through setters, and
     * any field left unset reads back as null.
     */
    public HotPost() {

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getThumb_h() {

        return thumb_h;
    }

    public String getLabel() {

        return label;
    }

    public String getUrl() {
        return url;

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;

    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;

    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getComcount() {
        return comcount;
    }

    public void setComcount(String comcount) {
        this.comcount = comcount;
    }

    public String getPosttitle() {

        return posttitle;
    }

    public void setPosttitle(String posttitle) {
        this.posttitle = posttitle;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }
}
