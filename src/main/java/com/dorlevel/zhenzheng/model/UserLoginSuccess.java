/*
 * Carries five user fields (truename, subaccount, avatar, userid and username) as a plain bean;
 * JsonConvertUtil.jsonStr2UserLoginSuccess fills it from a response's "data" object through these
 * setters and drops any other keys.
 */
package com.dorlevel.zhenzheng.model;

public class UserLoginSuccess {

    private String truename;
    private String subaccount;
    private String avatar;
    private String userid;
    private String username;

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Each getter returns null for a field that no setter call or JSON key supplied.
     */
    public String getTruename() {
        return truename;
    }

    public String getSubaccount() {
        return subaccount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
