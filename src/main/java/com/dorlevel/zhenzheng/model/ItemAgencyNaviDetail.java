/*
 * Holds one nearby-institution entry: name, address, distance, coordinates and phone, all stored
 * as strings.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 附近的机构 (institutions/nearlist)
 */
public class ItemAgencyNaviDetail {
    private String id;//机构id
    private String title;//名称
    private String position;//地址
    private String distance;//距离
    /**
     * The coordinates are strings, so Double.parseDouble is needed before they can be used as
     * numbers. It throws NumberFormatException on non-numeric text and NullPointerException on
     * null.
     */
    private String latitude;//纬度
    private String longitude;//经度
    private String phone;//电话
    /**
     * "1".equals(getIsHave()) tests for a phone without failing when the value is null. Under this
     * convention, any other value means there is no phone.
     */
    private String isHave;//是否有电话 "1" 有

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsHave() {
        return isHave;
    }

    public void setIsHave(String isHave) {
        this.isHave = isHave;
    }
}
