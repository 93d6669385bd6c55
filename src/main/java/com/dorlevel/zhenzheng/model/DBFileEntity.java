/*
 * Plain data holder for one stored file record: string fields for the file's metadata, plus two
 * int fields for the key and the list-visibility flag.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 本地文件记录 (照片、录音、录像、通话录音、下载的文件), 由 xUtils DbUtils 存在本地数据库,
 * 表名 com_dorlevel_zhenzheng_model_DBFileEntity, id 自增, 其余字段各为一列
 */
public class DBFileEntity {
    private int id;//自增主键
    /**
     * Held as a string of digits, so it compares as text, not as a number, unless it is parsed
     * first.
     */
    private String fid;//文件id: 生成时间的毫秒数, 下载的文件用云端的id
    private String name;//文件名称
    private String suffix;//扩展名 jpg/mp3/3gp/mp4/wav...
    /**
     * Stored as a string, so it must be parsed, for example with Long.parseLong, before any size
     * arithmetic.
     */
    private String size;//文件大小(字节)
    private String remark;//文件描述
    private String creattime;//创建时间
    private String recordtime;//录制时长
    private String address;//录制地点
    /**
     * Held as text; compare it with equals rather than ==.
     */
    private String hash;//文件hash (SHA-1)
    private int isshow;//1 列表中显示
    /**
     * The readings are joined with '@', so split("@") recovers them in their stored order.
     */
    private String fenbei;//录音分贝 用@分隔
    private String playremark;//录音播放备注

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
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

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public String getFenbei() {
        return fenbei;
    }

    public void setFenbei(String fenbei) {
        this.fenbei = fenbei;
    }

    public String getPlayremark() {
        return playremark;
    }

    public void setPlayremark(String playremark) {
        this.playremark = playremark;
    }
}
