/*
 * Carries one folder entry with the same five text fields as CloudFolder plus place. There is no
 * shared base type, so turning a CloudFolder into one of these means copying each field by hand.
 * All values default to null and are stored unchecked.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 移动复制文件夹对话框列表的bean类
 */

public class CopyFolder {
        private String ctid;//分类id
        private String userid;//用户ID
        private String tagsname;//分类名称
        private String listorder;//分类排序
        private String status;//分类状态
        private String place; //所属某文件夹的id

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCtid() {
        return ctid;
    }

    public String getUserid() {
        return userid;
    }

    public String getTagsname() {
        return tagsname;
    }

    public String getListorder() {
        return listorder;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only constructor takes no arguments, so each instance begins empty and is filled through
     * setters.
     */
    public CopyFolder(){

        }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTagsname(String tagsname) {
        this.tagsname = tagsname;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
