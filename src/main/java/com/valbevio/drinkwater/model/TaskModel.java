package com.valbevio.drinkwater.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One task of the task list (getTaskList). state: 0 to claim, 1 claimed, 2 not done.
 */
public class TaskModel {

    public int taskId;
    public String taskName;
    public String des;
    public int state;
    public int reward;

    public int getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDes() {
        return des;
    }

    public int getState() {
        return state;
    }

    public int getReward() {
        return reward;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
