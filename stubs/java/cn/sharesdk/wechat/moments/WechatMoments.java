// Plain stand-in for the vendor share service ShareSDK (cn.sharesdk): the WeChat Moments platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
