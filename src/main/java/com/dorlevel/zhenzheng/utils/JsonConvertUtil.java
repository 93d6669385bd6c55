/*
 * Turns JSON response text into model objects with fastjson. Most list methods unwrap two levels:
 * they read the top-level "data" object, then an inner key (usually "data" again, sometimes
 * "study" or "month"), and bind the array found there to an element class. The others read only
 * one level. Intermediate values are turned back into text with toString() and parsed again, and
 * nothing here catches errors or checks for missing keys, so bad input reaches the caller as an
 * exception.
 */
package com.dorlevel.zhenzheng.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlevel.zhenzheng.model.CloudFolder;
import com.dorlevel.zhenzheng.model.DataMsg;
import com.dorlevel.zhenzheng.model.HotPost;
import com.dorlevel.zhenzheng.model.ItemBrasing;
import com.dorlevel.zhenzheng.model.ItemCallSave;
import com.dorlevel.zhenzheng.model.ItemCliudBarr;
import com.dorlevel.zhenzheng.model.ItemLookPhoto;
import com.dorlevel.zhenzheng.model.ItemLookWeb;
import com.dorlevel.zhenzheng.model.ItemMission;
import com.dorlevel.zhenzheng.model.ItemMyQuest;
import com.dorlevel.zhenzheng.model.ItemPhoto;
import com.dorlevel.zhenzheng.model.ItemRecord;
import com.dorlevel.zhenzheng.model.ItemRecycled;
import com.dorlevel.zhenzheng.model.ItemVideo;
import com.dorlevel.zhenzheng.model.UserInfo;
import com.dorlevel.zhenzheng.model.UserLoginSuccess;

import java.util.List;

/**
 * Has no fields, so calls do not affect one another.
 */
public class JsonConvertUtil {

    /**
     * Binds the top-level object itself to DataMsg, rather than a nested "data" member as the
     * other methods do.
     */
    public static DataMsg json2DataMessage(String jsonStr) {
        // 将jsonStr转换成JSONObject
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        // 将JSONObject转化成javaObject
        return JSONObject.toJavaObject(jsonObject, DataMsg.class);
    }

    /**
     * 将List<ItemCallSave> 形式jsonStr转化成ItemCallSave对象集合
     */
    public static List<ItemCallSave> jsonStr2ItemCallSaveList(String jsonStr) {
        List<ItemCallSave> itemCallSaveList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        // parseArray binds each array element to ItemCallSave; an empty array gives an empty list.
        itemCallSaveList = JSON.parseArray(dataObj.toString(), ItemCallSave.class);
        return itemCallSaveList;
    }

    /**
     * 将List<ItemRecord> 形式jsonStr转化成ItemRecord对象集合
     */
    public static List<ItemRecord> jsonStr2ItemRecordList(String jsonStr) {
        List<ItemRecord> itemRecordList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        itemRecordList = JSON.parseArray(dataObj.toString(), ItemRecord.class);
        return itemRecordList;
    }

    /**
     * 将ItemPhoto 形式jsonStr转化成ItemPhoto对象集合
     */
    public static List<ItemPhoto> jsonStr2ItemPhotoList(String jsonStr) {
        List<ItemPhoto> itemPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        itemPhotoList = JSON.parseArray(dataObj.toString(), ItemPhoto.class);
        return itemPhotoList;
    }

    /**
     * 将ItemLookPhoto 全景云相册
     */
    public static List<ItemLookPhoto> jsonStr3ItemPhotoList(String jsonStr) {
        List<ItemLookPhoto> ItemLookPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemLookPhoto.class);
        return ItemLookPhotoList;
    }
    /**
     * 将ItemLookWeb 相册分类
     */
    public static List<ItemLookWeb> jsonStr4ItemPhotoList(String jsonStr) {
        List<ItemLookWeb> ItemLookPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemLookWeb.class);
        return ItemLookPhotoList;
    }
    /**
     * 将ItemRecycled 回收站
     */
    public static List<ItemRecycled> jsonStr5ItemPhotoList(String jsonStr) {
        List<ItemRecycled> ItemLookPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemRecycled.class);
        return ItemLookPhotoList;
    }
    /**
     * 将ItemMission 每日任务日常
     */
    public static List<ItemMission> jsonStr6ItemPhotoList(String jsonStr) {
        List<ItemMission> ItemLookPhotoList;
        // 获取jsonStr中data对象里的study
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("study");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemMission.class);
        return ItemLookPhotoList;
    }
    /**
     * 将ItemMission 每日任务月度
     */
    public static List<ItemMission> jsonStr7ItemPhotoList(String jsonStr) {
        List<ItemMission> ItemLookPhotoList;
        // 获取jsonStr中data对象里的month
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("month");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemMission.class);
        return ItemLookPhotoList;
    }
    /**
     * 将ItemBrasing 浏览记录
     */
    public static List<ItemBrasing> jsonStr8ItemPhotoList(String jsonStr) {
        List<ItemBrasing> ItemLookPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(jsonStr).get("data");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemBrasing.class);
        return ItemLookPhotoList;
    }

    /**
     * 将ItemCliudBarr 网盘备份管理
     */
    public static List<ItemCliudBarr> jsonStr9ItemPhotoList(String jsonStr) {
        List<ItemCliudBarr> ItemLookPhotoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemLookPhotoList = JSON.parseArray(dataObj.toString(), ItemCliudBarr.class);
        return ItemLookPhotoList;
    }

    /**
     * 将List<ItemVideo> 形式jsonStr转化成ItemVideo对象集合
     */
    public static List<ItemVideo> jsonStr2ItemVideoList(String jsonStr) {
        List<ItemVideo> ItemVideoList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemVideoList = JSON.parseArray(dataObj.toString(), ItemVideo.class);
        return ItemVideoList;
    }

    /**
     * 将List<ItemMyQuest> 形式jsonStr转化成ItemMyQuest对象集合
     */
    public static List<ItemMyQuest> jsonStr10ItemPhotoList(String jsonStr) {
        List<ItemMyQuest> ItemMyQuestList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        ItemMyQuestList = JSON.parseArray(dataObj.toString(), ItemMyQuest.class);
        return ItemMyQuestList;
    }

    /**
     * 将List<HotPost> 形式jsonStr转化成HotPost对象集合(热点页面上方图片堆积)
     */
    public static List<HotPost> jsonStr2HotLoopPostList(String jsonStr) {
        List<HotPost> hotPostList;
        // 将jsonStr转成JSONObject
        JSONObject JSONObj = JSON.parseObject(jsonStr);
        // 将JSONObject对象转成javaBean
        hotPostList = JSON.parseArray(JSONObj.get("data").toString(), HotPost.class);
        return hotPostList;
    }

    /**
     * 将List<HotPost> 形式jsonStr转化成HotPost对象集合(热点页面下方listView中的信息)
     */
    public static List<HotPost> jsonStr2HotPostList(String jsonStr) {
        List<HotPost> hotPostList;
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(JSON.parseObject(jsonStr).get("data").toString()).get("data");
        hotPostList = JSON.parseArray(dataObj.toString(), HotPost.class);
        return hotPostList;
    }

    /**
     * 将dataObj形式jsonStr转化成UserLoginSuccess对象
     */
    public static UserLoginSuccess jsonStr2UserLoginSuccess(String jsonStr) {
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(jsonStr).get("data");
        // Single level: the top-level "data" value must be an object, which is written back to
        // text and bound to UserLoginSuccess's five properties.
        return JSON.parseObject(dataObj.toString(), UserLoginSuccess.class);
    }

    /**
     * 将dataObj形式jsonStr转化成UserInfo对象
     */
    public static UserInfo jsonStr2UserInfo(String jsonStr) {
        // 获取jsonStr中的data对象
        Object dataObj = JSON.parseObject(jsonStr).get("data");
        // Same route as jsonStr2UserLoginSuccess, so the same "data" text can be bound to either
        // class; UserInfo also keeps the keys that match its other setters.
        return JSON.parseObject(dataObj.toString(), UserInfo.class);
    }

    /**
     * 将dataArr形式jsonStr转化成CloudFolder对象集合
     */
    public static List<CloudFolder> jsonStr2CloudFolder(String jsonStr) {
        // Expects {"data":[...]} and binds the array to CloudFolder in one expression; a missing
        // "data" key throws NullPointerException.
        return JSON.parseArray(JSON.parseObject(jsonStr).get("data").toString(), CloudFolder.class);
    }
}
