/*
 * Gson target for one entry of the other-games list. Gson fills fields whose names match the JSON
 * keys, so the snake_case names must stay as they are. Any absent key leaves its field null, or 0
 * for game_star.
 */
package com.pelnefen.sandbox.download.beans;

/** Another game listed on a game's detail page. */
public class OtherGame {
    private String game_id;
    private String game_name;
    private String game_icon;
    /**
     * A double, so a fractional rating can be read.
     */
    private double game_star;
    private String apk_url;
    private String classify;
    private String packageName;
    private String gameIntro;
    private String version;

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public double getGame_star() {
        return game_star;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getClassify() {
        return classify;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGameIntro() {
        return gameIntro;
    }

    public String getVersion() {
        return version;
    }
}
