/*
 * Extends the download page with the game's details. The parent's onCreate builds the header and
 * button, but startsAtOnce returns false, so the download waits for a click. A background thread
 * fetches the detail JSON for the game id and parses it with Gson. show then posts to the main
 * thread and fills the introduction and the three lists, unless the page is finishing or nothing
 * was parsed.
 */
package com.pelnefen.sandbox.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.google.gson.Gson;
import com.pelnefen.sandbox.download.LetoGameDownloadActivity;
import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.beans.GameDetail;
import com.pelnefen.sandbox.download.detail.GameImageAdapter;
import com.pelnefen.sandbox.download.detail.GameTagAdapter;
import com.pelnefen.sandbox.download.detail.OtherGameAdapter;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A game's detail page: the download page's header and button (the download waits for a click),
 * then the introduction, screenshots, tags and other games the game platform gives for the game.
 */
public class LetoApkGameDetailActivity extends LetoGameDownloadActivity {
    private static final String TAG = LetoApkGameDetailActivity.class.getSimpleName();
    /**
     * The game id is appended to this query to form the request URL.
     */
    static final String DETAIL_URL = "http://api.game.example:8096/game/detail?game_id=";

    public static void start(Context context, GameModel game) {
        // Opens the page with auto-open and record removal both off.
        open(context, LetoApkGameDetailActivity.class, game, false, false);
    }

    @Override
    protected int layoutId() {
        return R.layout.leto_activity_game_detail;
    }

    @Override
    protected boolean startsAtOnce() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent must run first, because it sets the layout that the list lookups below need.
        super.onCreate(savedInstanceState);
        // Each list gets its layout manager now, and its adapter only when the detail arrives.
        list(R.id.leto_screenshots, LinearLayoutManager.HORIZONTAL);
        list(R.id.leto_tags, LinearLayoutManager.VERTICAL);
        list(R.id.leto_other_games, LinearLayoutManager.VERTICAL);
        final String url = DETAIL_URL + game.getId();
        // The request runs off the main thread, which Android does not allow to do network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        show(new Gson().fromJson(in, GameDetail.class));
                    }
                } catch (Exception e) {
                    // A failed request or bad JSON is only logged; the page keeps its header and
                    // empty lists.
                    LetoTrace.e(TAG, "game detail failed: " + e);
                }
            }
        }).start();
    }

    private RecyclerView list(int id, int orientation) {
        RecyclerView view = findViewById(id);
        view.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        return view;
    }

    private void show(final GameDetail detail) {
        // Views may only be changed on the main thread, so the result is posted there.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Skips a page that is closing, and a null result, which Gson returns for an empty
                // body.
                if (isFinishing() || detail == null) return;
                ((TextView) findViewById(R.id.leto_game_intro)).setText(detail.getGameIntro());
                ((RecyclerView) findViewById(R.id.leto_screenshots)).setAdapter(new GameImageAdapter(detail.getScreenshots()));
                ((RecyclerView) findViewById(R.id.leto_tags)).setAdapter(new GameTagAdapter(LetoApkGameDetailActivity.this, detail.getGameTags()));
                ((RecyclerView) findViewById(R.id.leto_other_games)).setAdapter(new OtherGameAdapter(LetoApkGameDetailActivity.this, detail.getOtherGames()));
            }
        });
    }
}
