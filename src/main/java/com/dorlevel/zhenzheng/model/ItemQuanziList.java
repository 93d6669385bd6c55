/*
 * Holds one circle post: author name and avatar, text with an image, label, reward, location,
 * time, counters and links. It implements Serializable, so whole instances can pass through Java
 * serialization, and every field is a String, which is serializable too. No serialVersionUID is
 * declared, so the runtime computes one from the class members. Adding, removing or retyping a
 * field changes that id, and older serialized copies will no longer read back.
 */
package com.dorlevel.zhenzheng.model;

import java.io.Serializable;

/**
 * 圈子对象
 */

public class ItemQuanziList implements Serializable {
    private String url;
    private String type;
    private String headUrl;//头像
    private String comment;//评论数
    private String content;//内容
    private String contentUrl;//图片
    /**
     * like and comment are counts stored as text; raising a like count means parsing, adding one
     * and writing it back, e.g. "41" becomes "42".
     */
    private String like;//点赞次数
    private String name;//名字
    private String time;//时间
    private String location;//地址
    private String label;
    private String reward;//悬赏
    /**
     * thumb_w and thumb_h must be parsed before layout math, e.g. "640" by "480" gives a ratio of
     * 640.0 / 480 ≈ 1.33.
     */
    private String thumb_w;
    private String thumb_h;
    private String id;
    /**
     * isself_support is a flag held as a string; compare it with equals called on a constant so a
     * null field gives false instead of an exception.
     */
    private String isself_support;
    private  String viewcount;
    /**
     * shareurl and url are separate fields, and neither is derived from the other.
     */
    private String shareurl;

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getViewcount() {

        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setThumb_w(String thumb_w) {
        this.thumb_w = thumb_w;
    }

    public void setThumb_h(String thumb_h) {
        this.thumb_h = thumb_h;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsself_support(String isself_support) {
        this.isself_support = isself_support;
    }

    public String getReward() {
        return reward;
    }

    public String getThumb_w() {
        return thumb_w;
    }

    public String getThumb_h() {
        return thumb_h;
    }

    public String getId() {
        return id;
    }

    public String getIsself_support() {
        return isself_support;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
