/*
 * Describes one daily task in the task list: its id, name, image address, completion status and
 * reward. Every field is a string, including status and award, so callers compare or display them
 * as text. Setters accept null and any value.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 每日任务 (task/new_tasklist)
 */
public class ItemMission {
    private String taskid;//任务id
    private String title;//任务名称
    private String thumb3;//图片地址
    private String status;//完成状态
    private String award;//奖励

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb3() {
        return thumb3;
    }

    public void setThumb3(String thumb3) {
        this.thumb3 = thumb3;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }
}
