package com.valbevio.drinkwater.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One chat message. talkingUserId is the speaker ("robot" for the chat buddy), createUserId the
 * owner of the conversation.
 */
public class ChartModel {

    public int id;
    public String chartId;
    public String date;
    public int action;
    public String content;
    public int hasRead;
    public String talkingUserId;
    public String createUserId;
    public String headImg;
    public String question;
    public boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChartId() {
        return chartId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTalkingUserId() {
        return talkingUserId;
    }

    public void setTalkingUserId(String talkingUserId) {
        this.talkingUserId = talkingUserId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
