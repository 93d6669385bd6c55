/*
 * Holds one user's account record as a mutable bean of private fields, each reached only through
 * its own getter and setter, with no validation, defaults or derived values.
 * JsonConvertUtil.jsonStr2UserInfo fills it by letting fastjson bind a response's "data" object
 * onto these setters. A JSON key sets a field only when it matches a setter's property name; other
 * keys are dropped, and fields with no matching key keep their Java default.
 */
package com.dorlevel.zhenzheng.model;

/**
 * Declares no constructor, so fastjson uses the implicit no-argument one to create an instance
 * before it calls the setters.
 */
public class UserInfo {

    private String userid;
    private String username;
    private String password;
    private String payword;
    private String encrypt;
    private String truename;
    private String gender;
    /**
     * space, usedspace and residspace are text, like logincount and the time fields; nothing here
     * parses or relates them, so any arithmetic or comparison falls to callers, who must parse the
     * strings and allow for null.
     */
    private String usedspace;
    private String space;
    private String residspace;
    private String email;
    private String authentication;
    private String regtime;
    private String regip;
    private String lastlogintime;
    private String logincount;
    /**
     * issign is the only primitive field: when the JSON lacks it, it reads 0 rather than null, so
     * callers cannot tell a missing value from an explicit 0.
     */
    private int issign;
    private String isautologin;
    /**
     * The underscore carries into getNew_money and setNew_money; fastjson matches the JSON key
     * through the setter's name, so renaming the setter changes which key fills this field.
     */
    private String new_money;
    private String subaccount;
    private String mobile;
    private String vmobile;
    private String vtruename;
    private String vemail;
    private String notarization;
    private String avatar;
    private String islaw;
    private String ispushsms;
    private String online;
    private String apptoken;
    private String nickname;

    /**
     * Like every getter here, returns the stored reference unchanged, or null if neither a setter
     * call nor a matching JSON key supplied one.
     */
    public String getGender() {
        return gender;
    }
    /**
     * Like every setter here, accepts any value, null or empty text included, and overwrites the
     * previous one without checks.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNotarization() {
        return notarization;
    }

    public void setNotarization(String notarization) {
        this.notarization = notarization;
    }

    public String getIslaw() {
        return islaw;
    }

    public void setIslaw(String islaw) {
        this.islaw = islaw;
    }

    public String getIspushsms() {
        return ispushsms;
    }

    public void setIspushsms(String ispushsms) {
        this.ispushsms = ispushsms;
    }

    public String getVtruename() {
        return vtruename;
    }

    public void setVtruename(String vtruename) {
        this.vtruename = vtruename;
    }

    /**
     * userid, username, truename, subaccount and avatar have the same names as UserLoginSuccess's
     * properties, so the same "data" text fills those five the same way in either class.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLogincount() {
        return logincount;
    }

    public void setLogincount(String logincount) {
        this.logincount = logincount;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getRegip() {
        return regip;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public int getIssign() {
        return issign;
    }

    public void setIssign(int issign) {
        this.issign = issign;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPayword() {
        return payword;
    }

    public void setPayword(String payword) {
        this.payword = payword;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getUsedspace() {
        return usedspace;
    }

    public void setUsedspace(String usedspace) {
        this.usedspace = usedspace;
    }

    public String getResidspace() {
        return residspace;
    }

    public void setResidspace(String residspace) {
        this.residspace = residspace;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVmobile() {
        return vmobile;
    }

    public void setVmobile(String vmobile) {
        this.vmobile = vmobile;
    }

    public String getNew_money() {
        return new_money;
    }

    public void setNew_money(String new_money) {
        this.new_money = new_money;
    }

    public String getIsautologin() {
        return isautologin;
    }

    public void setIsautologin(String isautologin) {
        this.isautologin = isautologin;
    }

    public String getVemail() {
        return vemail;
    }

    public void setVemail(String vemail) {
        this.vemail = vemail;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getApptoken() {
        return apptoken;
    }

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
