/*
 * Pairs an icon resource id with a name for one grid or list cell. Both are fixed at construction
 * and have no setters.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 九宫格/列表中的一项: 图标和名称
 */
public class ItemComm {
    private int imgResId;//图标资源id
    private String name;//名称

    public ItemComm(int imgResId, String name) {
        this.imgResId = imgResId;
        this.name = name;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getName() {
        return name;
    }
}
