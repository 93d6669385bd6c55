package com.dorlevel.zhenzheng.model;

/**
 * 云端通话录音 (call/getcallfile), 与 ItemVideo 同一种云端文件记录, id 为 callfid
 */
public class ItemCallSave extends ItemVideo {
    private String callfid;//文件id

    public String getCallfid() {
        return callfid;
    }

    public void setCallfid(String callfid) {
        this.callfid = callfid;
    }
}
