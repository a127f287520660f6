package com.valbevio.drinkwater.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One note. action: 0 synced, 1 modified, 2 deleted. id -1 lets the database choose the id.
 */
public class NoteModel implements Serializable {

    public int id = -1;
    public String text;
    public String date;
    public int action;
    public int mood;
    public int weather;
    public int template;
    public String userId;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public void setAction(int action) {
        this.action = action;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public int getWeather() {
        return weather;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void copyValue(NoteModel value) {
        this.id = value.id;
        this.text = value.text;
        this.date = value.date;
        this.action = value.action;
        this.mood = value.mood;
        this.weather = value.weather;
        this.template = value.template;
        this.userId = value.userId;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
