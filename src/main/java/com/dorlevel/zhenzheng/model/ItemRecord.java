/*
 * Extends ItemVideo with a cloud recording's id, a playback remark and a decibel string. Splitting
 * that string on '@' is left to the caller; for example, 12@30 splits into two readings.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云端录音 (tape/gettpfile), 与 ItemVideo 同一种云端文件记录, id 为 tapeid
 */
public class ItemRecord extends ItemVideo {
    private String tapeid;//文件id
    private String playremark;//播放备注
    private String dBArr;//分贝 用@分隔

    public String getTapeid() {
        return tapeid;
    }

    public void setTapeid(String tapeid) {
        this.tapeid = tapeid;
    }

    public String getPlayremark() {
        return playremark;
    }

    public void setPlayremark(String playremark) {
        this.playremark = playremark;
    }

    public String getdBArr() {
        return dBArr;
    }

    public void setdBArr(String dBArr) {
        this.dBArr = dBArr;
    }
}
