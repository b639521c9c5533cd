package com.galrenex.leto.game.base.bean;

import java.io.Serializable;

/** Stand-in for the Leto game SDK's game bean: the fields this project reads; Serializable to travel in an Intent. */
public class GameModel implements Serializable {
    private String yw_task_id;
    private int id;
    private String name;
    private String icon;
    private String packageurl;
    private String packagename;
    private String version;
    private int classify;
    private int is_show_detail;

    public String getYw_task_id() {
        return yw_task_id;
    }

    public void setYw_task_id(String yw_task_id) {
        this.yw_task_id = yw_task_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The id the platform's statistics know the game by: its game id. */
    public String getAppId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** 50 = an APK game run in the sandbox. */
    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    /** 1 = the platform has a detail page for this game. */
    public int isShowDetail() {
        return is_show_detail;
    }

    public void setShowDetail(int showDetail) {
        this.is_show_detail = showDetail;
    }
}
