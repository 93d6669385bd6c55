/*
 * Holds the detail of a single task: its name, the two reward amounts, a description and the
 * completion status. Unlike ItemMission, it splits the reward into separate space and bean fields.
 * It carries no task id, so the caller must already know which task it asked for.
 */
package com.dorlevel.zhenzheng.model;

/**
 * 任务详情 (task/new_taskdetail)
 */
public class ItemMissionPar {
    private String title;//任务名称
    private String award_space;//奖励空间
    private String award_fadou;//奖励法豆
    private String description;//任务描述
    private String status;//完成状态

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAward_space() {
        return award_space;
    }

    public void setAward_space(String award_space) {
        this.award_space = award_space;
    }

    public String getAward_fadou() {
        return award_fadou;
    }

    public void setAward_fadou(String award_fadou) {
        this.award_fadou = award_fadou;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
