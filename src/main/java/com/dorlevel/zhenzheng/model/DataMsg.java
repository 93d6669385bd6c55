/*
 * Wraps one server reply: a string code, a message text and an untyped data payload.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 服务器返回的整个消息 {"code":..,"message":..,"data":..}
 */
public class DataMsg {
    /**
     * A string, so checks must use equals against the expected code text.
     */
    private String code;//返回码
    private String message;//提示信息
    /**
     * Typed as Object, so each caller casts or converts it to the type its own request returns.
     */
    private Object data;//数据

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
