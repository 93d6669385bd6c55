/*
 * Models one message in the message center as eleven string fields, from the id and title through
 * to sender, receiver, type, status, a detail flag and attached data. Only smsid, title, content
 * and sendtime have getters. The other seven can be set, for example by a parser, but cannot be
 * read back through this class.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 消息中心的一条消息 (systermsms/sms_list)
 */
public class ItemXiaoXiZhongXin {
    private String smsid;//消息id
    private String title;//标题
    private String content;//内容
    private String sendtime;//发送时间
    private String senduserid;//发送人id
    private String sendusername;//发送人
    private String acceptuserid;//接收人id
    private String type;//类型
    private String status;//状态
    private String isshowdetail;//是否显示详情
    private String data;//附带数据

    public String getSmsid() {
        return smsid;
    }

    public void setSmsid(String smsid) {
        this.smsid = smsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * From here on the fields are write-only from outside the class; a getter must be added before
     * any caller can read sender, receiver, type, status, the detail flag or data.
     */
    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public void setAcceptuserid(String acceptuserid) {
        this.acceptuserid = acceptuserid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsshowdetail(String isshowdetail) {
        this.isshowdetail = isshowdetail;
    }

    public void setData(String data) {
        this.data = data;
    }
}
