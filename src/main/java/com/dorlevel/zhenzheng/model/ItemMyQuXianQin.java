/*
 * Combines one question and one reply to it in a single object: the fields from userid through
 * source describe the question, and those from reid down describe the reply and who wrote it. It
 * has every field of ItemMyQuest plus contitle, reward, mac, source and the reply set, but the two
 * classes share no base type. All values are text, null until set, and stored without checks.
 * Nothing ties the reply fields to the question except being in the same object.
 */
package com.dorlevel.zhenzheng.model;

public class ItemMyQuXianQin {
    private String userid;
    private String conid;
    private String coninfo;
    private String contype;//类型
    private  String contime;//问题 提交时间
    private String conimg;
    private String contape; // 语音文件
    private String comstatus;//发展状态
    private String status;//问题状态
    /**
     * reward belongs to the question and is separate from the reply's isreward; updating one never
     * changes the other.
     */
    private String reward;//悬赏情况
    private String contitle;//问题标题
    private String place;//所在地点
    /**
     * replaycount is a count kept as text; compared as strings "9" ranks above "10", so parse both
     * before comparing.
     */
    private String replaycount; // 回答的总数目
    /**
     * conimg_thumb is kept apart from conimg, and setting the full image does not derive a
     * thumbnail.
     */
    private String conimg_thumb;
    /**
     * mac and source have no notes here and are only stored and returned.
     */
    private String mac;
    private String source;

    /**
     * The reply block starts here. An item with no reply leaves reid and every field below it
     * null, so code that renders the reply must test for null first.
     */
    private String reid;
    private String replay;
    private String retime;
    private String restatus;
    private String reimg;
    private String retape;//回答 语音文件
    /**
     * isreward is a flag and rewardtime its time, both strings; nothing keeps them in step, so
     * setting isreward does not fill rewardtime.
     */
    private String isreward;//是否已被悬赏
    private String rewardtime;//被悬赏时间
    private String replayer;
    private String replayer_name;//回答者 昵称
    private String replayer_avatar;//回答者 头像
    /**
     * replayer_place is independent of place, which sits in the question block.
     */
    private String replayer_place;

    /**
     * Each setter replaces its field outright, so a second call keeps only the last value.
     */
    public void setReplayer(String replayer) {
        this.replayer = replayer;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setContitle(String contitle) {
        this.contitle = contitle;
    }

    public void setReplayer_avatar(String replayer_avatar) {
        this.replayer_avatar = replayer_avatar;
    }

    public void setReplayer_place(String replayer_place) {
        this.replayer_place = replayer_place;
    }

    public void setReplayer_name(String replayer_name) {
        this.replayer_name = replayer_name;
    }

    public void setRewardtime(String rewardtime) {
        this.rewardtime = rewardtime;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setIsreward(String isreward) {
        this.isreward = isreward;
    }

    public void setRetape(String retape) {
        this.retape = retape;
    }

    public void setReimg(String reimg) {
        this.reimg = reimg;
    }

    public void setRestatus(String restatus) {
        this.restatus = restatus;
    }

    public void setRetime(String retime) {
        this.retime = retime;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getSource() {
        return source;
    }

    public String getMac() {
        return mac;
    }

    public String getContitle() {
        return contitle;
    }

    public String getReplayer_avatar() {
        return replayer_avatar;
    }

    public String getReplayer_place() {
        return replayer_place;
    }

    public String getReplayer_name() {
        return replayer_name;
    }

    public String getRewardtime() {
        return rewardtime;
    }

    public String getReward() {
        return reward;
    }

    public String getIsreward() {
        return isreward;
    }

    public String getRetape() {
        return retape;
    }

    public String getReimg() {
        return reimg;
    }

    public String getRestatus() {
        return restatus;
    }

    public String getRetime() {
        return retime;
    }

    public String getReplay() {
        return replay;
    }

    public String getReid() {
        return reid;
    }

    public String getReplayer() {
        return replayer;
    }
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
