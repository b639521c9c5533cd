package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.sandbox.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Leto game SDK's game list: each user's games, newest first, kept on this device;
 * the list given out holds those this device has download records for.
 */
public class GameUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("leto_games", Context.MODE_PRIVATE);
    }

    private static List<GameModel> games(Context context, String userId) {
        return new Gson().fromJson(prefs(context).getString(userId, "[]"), new TypeToken<List<GameModel>>() { }.getType());
    }

    private static void save(Context context, String userId, List<GameModel> games) {
        prefs(context).edit().putString(userId, new Gson().toJson(games)).apply();
    }

    public static void addGame(Context context, String userId, GameModel game) {
        List<GameModel> games = games(context, userId);
        for (int i = games.size() - 1; i >= 0; i--) if (games.get(i).getId() == game.getId()) games.remove(i);
        games.add(0, game);
        save(context, userId, games);
    }

    public static List<GameModel> getGameList(Context context, String userId, int max) {
        List<GameModel> list = new ArrayList<>();
        for (GameModel game : games(context, userId)) {
            if (list.size() < max && DownloadManager.getInstance().getTaskById("" + game.getId()) != null) list.add(game);
        }
        return list;
    }

    /** Removes the game from the signed-in user's list. */
    public static void removeGame(Context context, int type, String gameId) {
        String userId = LoginManager.getUserId(context);
        List<GameModel> games = games(context, userId);
        for (int i = games.size() - 1; i >= 0; i--) if (String.valueOf(games.get(i).getId()).equals(gameId)) games.remove(i);
        save(context, userId, games);
    }
}
