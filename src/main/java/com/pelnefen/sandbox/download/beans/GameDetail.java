/*
 * Gson target for the game detail JSON. Its fields are filled by name from the matching keys, and
 * each getter returns null when a key is absent.
 */
package com.pelnefen.sandbox.download.beans;

import java.util.List;

/** A game's detail from the game platform: introduction, screenshots, tags and other games. */
public class GameDetail {
    private String gameIntro;
    private List<String> screenshots;
    private List<GameTagsBean> gameTags;
    private List<OtherGame> otherGames;

    public String getGameIntro() {
        return gameIntro;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public List<GameTagsBean> getGameTags() {
        return gameTags;
    }

    public List<OtherGame> getOtherGames() {
        return otherGames;
    }

    /**
     * One tag: its heading text and the lines listed under it.
     */
    public static class GameTagsBean {
        private String tagText;
        private List<String> tagDesc;

        public String getTagText() {
            return tagText;
        }

        public List<String> getTagDesc() {
            return tagDesc;
        }
    }
}
