// Plain stand-in for the vendor share service ShareSDK (cn.sharesdk): the WeChat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
