package com.dorlevel.zhenzheng.model;

/**
 * 回收站中的文件 (recycle/alllist), 与 ItemPhoto 同一种云端文件记录, id 为 reid
 */
public class ItemRecycled extends ItemPhoto {
    private String reid;//文件id
    private String type;//文件种类

    public String getReid() {
        return reid;
    }

    public void setReid(String reid) {
        this.reid = reid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
