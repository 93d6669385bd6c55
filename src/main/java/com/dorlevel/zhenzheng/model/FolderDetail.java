/*
 * Carries the metadata of one stored file as fifteen text fields with getters and setters and no
 * behavior. Sizes and times are Strings like every other field, and each stays null until set.
 * Nothing here links place or fileurl to any other object, so callers keep them consistent.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云盘文件夹中的图片资源的bean类
 */
public class FolderDetail {
    private String fid;//文件id
    private String userid;//用户ID
    private String place;//分组id
    private String type;//文件分类
    private String filetype;//文件类型
    /**
     * ext is kept alongside filetype and title, and the class never derives one from another, so
     * setting title does not update ext.
     */
    private String ext;
    private String title;//文件名称
    private String createtime;//创建时间
    /**
     * Size is text: a value like "2048" must be parsed, e.g. Long.parseLong("2048"), before
     * arithmetic, and parsing throws NumberFormatException on null or non-numeric text.
     */
    private String filesize;//文件大小
    private String remark;//文件描述
    /**
     * deltime is independent of the other fields; nothing here sets or clears it when other values
     * change.
     */
    private String deltime;//删除时间
    private String tags;//标签
    private String hash;//文件hash
    private String code;//文件编号
    private String fileurl;//保存地址

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getFid() {
        return fid;
    }

    public String getUserid() {
        return userid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getRemark() {
        return remark;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getDeltime() {
        return deltime;
    }

    public String getTitle() {
        return title;
    }

    public String getExt() {
        return ext;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTags() {
        return tags;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setDeltime(String deltime) {
        this.deltime = deltime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
