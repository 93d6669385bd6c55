/*
 * Extends ItemVideo with the fields of a locally uploaded file: its id, whether it is a photo or a
 * video, and a preview address. Accessors store and return values unchanged, and type is compared
 * as free text.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云端本地上传的文件 (localfile/and_getfile), 与 ItemVideo 同一种云端文件记录, id 为 localid
 */
public class ItemLookPhoto extends ItemVideo {
    private String localid;//文件id
    private String type;//photo 或 video
    private String viewfileurl;//预览地址

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViewfileurl() {
        return viewfileurl;
    }

    public void setViewfileurl(String viewfileurl) {
        this.viewfileurl = viewfileurl;
    }
}
