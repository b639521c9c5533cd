/*
 * Screen that lists the games that have a download task record, with a back button, an empty-state
 * view and an AppListAdapter for per-game actions. onCreate colours the status bar on Lollipop and
 * later, binds the views, and then calls loadGames. The views must be bound first because
 * loadGames uses listView and emptyView. Scrolling hides the adapter's popup menu, and onDestroy
 * detaches it from the window. isForeground records whether the screen is between onResume and
 * onPause.
 */
package com.pelnefen.sandbox.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.main.BaseActivity;
import com.galrenex.leto.game.base.model.TasksManagerModel;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.GameUtil;
import com.galrenex.leto.game.base.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class LetoAppManagerActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this screen.
     */
    private static boolean isForeground = false;

    private static final String TAG = LetoAppManagerActivity.class.getSimpleName();

    List<GameModel> gameList = new ArrayList<>();

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView listView;
    private LinearLayout emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, LetoAppManagerActivity.class);
        context.startActivity(intent);
    }

    AppListAdapter adapter;

    private void loadGames() {

        // Games come from GameUtil.getGameList for the logged-in user id, and each is kept only if
        // DownloadManager has a task for its id.
        List<GameModel> modelList = GameUtil.getGameList(this, LoginManager.getUserId(this), 50);

        List<GameModel> downloadGames = new ArrayList<>();

        for (GameModel item : modelList) {
            TasksManagerModel model = DownloadManager.getInstance().getTaskById("" + item.getId());
            if (model != null) {
                downloadGames.add(item);
            }
        }
        gameList.addAll(downloadGames);

        // The adapter shares gameList, so its deletions change this list too.
        adapter = new AppListAdapter(this, gameList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        // The empty state is decided once here; for example, ten user games with none queued leave
        // gameList empty and show the no-data view.
        if (gameList == null || gameList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        LetoTrace.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }
        setContentView(R.layout.leto_activity_app_manager_list);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.list);
        emptyView = findViewById(R.id.leto_no_data);

        titleView.setText("游戏管理");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadGames();

        // Any scroll hides the menu, because it is placed in window coordinates and would not
        // follow the rows.
        listView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (adapter != null) adapter.hideMenu();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LetoTrace.d(TAG, "onDestroy");
        // Detaches the menu from the decor view so that it does not stay in the window after this
        // screen is destroyed.
        if (adapter != null)
            adapter.removeMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }
}
