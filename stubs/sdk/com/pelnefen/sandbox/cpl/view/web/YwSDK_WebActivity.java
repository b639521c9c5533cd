/*
 * Each start method goes through open, which builds the page URL under a fixed base with the three
 * CplManager values, then adds the given name and value pairs. An odd last argument is dropped.
 * The page runs with JavaScript on.
 */
package com.pelnefen.sandbox.cpl.view.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelnefen.sandbox.cpl.CplManager;
import com.galrenex.leto.game.base.bean.GameModel;

/**
 * Stand-in for the outside CPL web wall: an activity that opens the page it is given in a
 * WebView. The pages carry the CPL app id, media user id and OAID from CplManager.
 */
public class YwSDK_WebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    private static final String BASE_URL = "https://cpl.ywsdk.local/";

    private static void open(Context context, String page, String... query) {
        Uri.Builder uri = Uri.parse(BASE_URL + page).buildUpon()
                .appendQueryParameter("app_id", CplManager.getAppId())
                .appendQueryParameter("media_user_id", CplManager.getMediaUserId())
                .appendQueryParameter("oaid", CplManager.getOaid());
        for (int i = 0; i + 1 < query.length; i += 2) {
            uri.appendQueryParameter(query[i], query[i + 1]);
        }
        Intent intent = new Intent(context, YwSDK_WebActivity.class).putExtra(EXTRA_URL, uri.toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startGameDetail(Context context, GameModel game) {
        open(context, "detail", "task_id", game.getYw_task_id());
    }

    public static void startStageDetail(Context context, String stageId) {
        open(context, "stage", "stage_id", stageId);
    }

    public static void startStageDetailWithType(Context context, String stageId, int type) {
        open(context, "stage", "stage_id", stageId, "type", String.valueOf(type));
    }

    public static void startGameList(Context context) {
        open(context, "list");
    }

    public static void startGameCenter(Context context) {
        open(context, "center");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
