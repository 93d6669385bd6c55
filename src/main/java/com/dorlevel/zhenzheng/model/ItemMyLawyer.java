/*
 * Represents one conversation in the user's lawyer list. It keeps the reply, question and lawyer
 * ids, the lawyer's name and avatar address, the latest message and its time, and an unread
 * marker. Every field is a string, and the unread marker is text rather than a boolean, so callers
 * decide which value means unread. Accessors store and return references unchanged.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 我的律师 (instantchat/myconlaw)
 */
public class ItemMyLawyer {
    private String reid;//回复id
    private String conid;//问题id
    private String lawid;//律师id
    private String name;//律师名称
    private String imageUrl;//律师头像
    private String content;//最后一条消息
    private String time;//时间
    private String isRed;//是否有未读

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    public String getLawid() {
        return lawid;
    }

    public void setLawid(String lawid) {
        this.lawid = lawid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsRed() {
        return isRed;
    }

    public void setIsRed(String isRed) {
        this.isRed = isRed;
    }
}
