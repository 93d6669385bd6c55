// Plain stand-in for the vendor share service ShareSDK (cn.sharesdk): the QQ platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
