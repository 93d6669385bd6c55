/*
 * Plain holder for one contact's display name and phone number; ContactsHelper fills it from the
 * contacts query and uses it as a value in its match map.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 手机通讯录中的联系人
 */
public class Contacts {
    private String name;//名称
    private String phoneNumber;//号码

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
