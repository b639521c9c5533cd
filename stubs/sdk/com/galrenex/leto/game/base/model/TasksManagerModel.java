package com.galrenex.leto.game.base.model;

/**
 * Stand-in for the Leto game SDK's download record (kept by DownloadManager). The id is the id
 * FileDownloader gives the task; status 8 marks a finished download whose file is not yet checked.
 */
public class TasksManagerModel {
    private int id;
    private String gameId;
    private String gameName;
    private String icon;
    private String url;
    private String path;
    private int status;

    public TasksManagerModel(int id, String gameId, String gameName, String icon, String url, String path) {
        this.id = id;
        this.gameId = gameId;
        this.gameName = gameName;
        this.icon = icon;
        this.url = url;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
