/*
 * Holds one question record with its text, type, time, image and thumbnail, voice file, two status
 * values, location and answer count. It matches the question half of ItemMyQuXianQin field for
 * field but shares no type with it, so values move between them only by copying each field. Every
 * value is text, null until set, and unchecked.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 我的提问的对象
 */

public class ItemMyQuest {
    private String userid;
    private String conid;
    private String coninfo;
    private String contype;//类型
    private  String contime;//问题 提交时间
    private String conimg;
    private String contape; // 语音文件
    /**
     * comstatus and status are two separate state strings; nothing links them, so changing one
     * leaves the other as it was.
     */
    private String comstatus;//发展状态
    private String status;//问题状态
    private String place;//所在地点
    /**
     * replaycount is held as text and is not recomputed from anything here; adding to it means
     * parsing and writing back, e.g. "3" plus 1 stored as "4".
     */
    private String replaycount; // 回答的总数目
    private String conimg_thumb;

    public String getConimg_thumb() {
        return conimg_thumb;
    }

    public void setConimg_thumb(String conimg_thumb) {
        this.conimg_thumb = conimg_thumb;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getReplaycount() {
        return replaycount;
    }

    public void setReplaycount(String replaycount) {
        this.replaycount = replaycount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComstatus() {
        return comstatus;
    }

    public void setComstatus(String comstatus) {
        this.comstatus = comstatus;
    }

    public String getContape() {
        return contape;
    }

    public void setContape(String contape) {
        this.contape = contape;
    }

    public String getConimg() {
        return conimg;
    }

    public void setConimg(String conimg) {
        this.conimg = conimg;
    }

    public String getContime() {
        return contime;
    }

    public void setContime(String contime) {
        this.contime = contime;
    }

    public String getContype() {
        return contype;
    }

    public void setContype(String contype) {
        this.contype = contype;
    }

    public String getConinfo() {
        return coninfo;
    }

    public void setConinfo(String coninfo) {
        this.coninfo = coninfo;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }
}
