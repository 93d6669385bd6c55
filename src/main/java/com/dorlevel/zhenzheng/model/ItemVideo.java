/*
 * Holds the metadata of one stored file. It repeats most FolderDetail fields under vid instead of
 * fid, drops type, and adds ycreatetime, filemark, status, bfilesize, o_fileurl and o_ext. Because
 * it is Serializable with no serialVersionUID, the runtime derives an id from the members, so
 * changing the field list stops earlier serialized copies from reading back. All values are text
 * with null defaults and no checks.
 */
package com.dorlevel.zhenzheng.model;

import java.io.Serializable;

public class ItemVideo implements Serializable {

    private String vid;//文件id
    private String userid;//用户ID
    private String place;//分组id
    private String filetype;//文件类型
    private  String ext;// 扩展名称
    /**
     * ycreatetime sits beside createtime; the two are independent, and setting one never changes
     * the other.
     */
    private  String ycreatetime;
    private String title;//文件名称
    private String createtime;//创建时间
    /**
     * filesize and bfilesize are both text and set separately. Nothing here keeps them consistent
     * or converts one from the other, and each must be parsed, e.g. with Long.parseLong, before
     * arithmetic.
     */
    private String filesize;//文件大小
    private String remark;//文件描述
    private String deltime;//删除时间
    private String tags;//标签
    private String hash;//文件hash
    private String code;//文件编号
    private String fileurl;//保存地址
    private String filemark;
    /**
     * status is text; compare it with equals called on the constant side while the field might
     * still be null.
     */
    private String status;//文件状态
    private String bfilesize;
    /**
     * o_fileurl and o_ext form a second location and extension beside fileurl and ext. The class
     * never falls back from one pair to the other, so a caller wanting a default must check for
     * null itself.
     */
    private String o_fileurl;
    private String o_ext;

    public String getO_ext() {
        return o_ext;
    }

    public String getO_fileurl() {
        return o_fileurl;
    }

    public void setO_ext(String o_ext) {
        this.o_ext = o_ext;
    }

    public void setO_fileurl(String o_fileurl) {
        this.o_fileurl = o_fileurl;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getBfilesize() {
        return bfilesize;
    }

    public void setBfilesize(String bfilesize) {
        this.bfilesize = bfilesize;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setYcreatetime(String ycreatetime) {
        this.ycreatetime = ycreatetime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeltime(String deltime) {
        this.deltime = deltime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setFilemark(String filemark) {
        this.filemark = filemark;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExt() {
        return ext;
    }

    public String getYcreatetime() {
        return ycreatetime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCode() {
        return code;
    }

    public String getDeltime() {
        return deltime;
    }

    public String getRemark() {
        return remark;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getTitle() {
        return title;
    }

    public String getUserid() {
        return userid;
    }

    public String getTags() {
        return tags;
    }

    public String getVid() {
        return vid;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFilemark() {
        return filemark;
    }

    public String getPlace() {
        return place;
    }

    public String getHash() {
        return hash;
    }

    public String getStatus() {
        return status;
    }
}
