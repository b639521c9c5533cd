package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.pelnefen.sandbox.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Leto game SDK's game list: the user's games are those this device keeps download
 * records for (APK games, classify 50); a downloaded APK names its package.
 */
public class GameUtil {
    public static List<GameModel> getGameList(Context context, String userId, int max) {
        List<GameModel> games = new ArrayList<>();
        for (TasksManagerModel task : DownloadManager.getInstance().getTasks()) {
            if (games.size() >= max) break;
            GameModel game = new GameModel();
            try {
                game.setId(Integer.parseInt(task.getGameId()));
            } catch (NumberFormatException e) {
                continue;
            }
            game.setName(task.getGameName());
            game.setIcon(task.getIcon());
            game.setPackageurl(task.getUrl());
            game.setClassify(50);
            PackageInfo apk = new File(task.getPath()).exists() ? context.getPackageManager().getPackageArchiveInfo(task.getPath(), 0) : null;
            if (apk != null) game.setPackagename(apk.packageName);
            games.add(game);
        }
        return games;
    }

    public static void removeGame(Context context, int type, String gameId) {
        DownloadManager.getInstance().removeTask(gameId);
    }
}
