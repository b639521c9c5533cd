package com.galrenex.leto.game.base.bean;

/** Stand-in for the Leto game SDK's game bean: the fields this project reads. */
public class GameModel {
    private String yw_task_id;

    public String getYw_task_id() {
        return yw_task_id;
    }

    public void setYw_task_id(String yw_task_id) {
        this.yw_task_id = yw_task_id;
    }
}
