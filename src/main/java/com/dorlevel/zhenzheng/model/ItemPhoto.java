/*
 * Extends ItemVideo with a cloud photo's id plus two addresses, one for the list thumbnail and one
 * for the preview. ItemRecycled and ItemCliudBarr build on this class and inherit all three
 * fields.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云端照片 (photo/getphfile), 与 ItemVideo 同一种云端文件记录, id 为 phid
 */
public class ItemPhoto extends ItemVideo {
    private String phid;//文件id
    private String listfileurl;//列表缩略图地址
    private String viewfileurl;//预览地址

    public String getPhid() {
        return phid;
    }

    public void setPhid(String phid) {
        this.phid = phid;
    }

    public String getListfileurl() {
        return listfileurl;
    }

    public void setListfileurl(String listfileurl) {
        this.listfileurl = listfileurl;
    }

    public String getViewfileurl() {
        return viewfileurl;
    }

    public void setViewfileurl(String viewfileurl) {
        this.viewfileurl = viewfileurl;
    }
}
