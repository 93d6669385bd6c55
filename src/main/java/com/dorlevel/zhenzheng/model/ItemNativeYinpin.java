/*
 * Names one audio file found on the device, keeping its display name and file path as strings that
 * are set and read directly.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 手机中的音频文件
 */
public class ItemNativeYinpin {
    private String name;//文件名称
    private String path;//文件路径

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
