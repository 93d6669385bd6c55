/*
 * Holds the text fields shown for one file's details. Because it is Serializable, an instance can
 * be passed whole in an Intent extra or a Bundle.
 */
package com.dorlevel.zhenzheng.model;

import java.io.Serializable;

/**
 * 文件详情 (FileDetailActivity 显示)
 */
public class FileDetail implements Serializable {
    /**
     * Every field is a String, which is serializable, so no field blocks serialization of the
     * object.
     */
    private String fileName;//文件名称
    private String fileExt;//扩展名
    /**
     * The size is kept as text as received, not as a number.
     */
    private String fileSize;//文件大小
    private String time;//创建时间
    private String place;//上传地点
    private String address;//地址
    private String hash;//文件hash
    private String url;//网页地址

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
