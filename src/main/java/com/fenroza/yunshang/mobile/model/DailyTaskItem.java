/*
 * Plain holder of one daily task's id, description, status and time, each passed through its own
 * getter and setter. No value is checked or derived here, so status codes mean whatever the code
 * setting them uses.
 */
package com.fenroza.yunshang.mobile.model;

/**
 * One daily task; time in seconds.
 */
public class DailyTaskItem {

    private int taskId;
    private String taskDescription;
    private int status;
    private int time;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
