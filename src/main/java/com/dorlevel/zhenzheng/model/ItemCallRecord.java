/*
 * Carries one row of the phone's call log: the number, the cached contact name, a call type code
 * and the time. Setters store values unchecked, so type holds whatever int the caller supplies,
 * and time is kept as text.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 系统通话记录中的一条
 */
public class ItemCallRecord {
    private String number;//号码
    private String cachedName;//联系人名称
    private int type;//1 来电 2 去电 3 未接
    private String time;//通话时间

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCachedName() {
        return cachedName;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
