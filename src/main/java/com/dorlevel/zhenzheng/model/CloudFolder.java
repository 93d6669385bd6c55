/*
 * Holds one cloud-storage category record as five text fields with paired getters and setters and
 * no other logic; each field stays null until its setter runs, and nothing checks or converts a
 * value.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 云盘分类
 */
public class CloudFolder {
    private String ctid;//分组id
    /**
     * Ordering value kept as text: compared as strings "10" sorts before "9", so parse it to a
     * number before sorting.
     */
    private String listorder;//排序值
    private String tagsname;//分组名称
    private String userid;//用户ID
    private String status;//状态

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public void setTagsname(String tagsname) {
        this.tagsname = tagsname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCtid() {
        return ctid;
    }

    public String getListorder() {
        return listorder;
    }

    public String getTagsname() {
        return tagsname;
    }

    public String getUserid() {
        return userid;
    }

    public String getStatus() {
        return status;
    }
}
