/*
 * RecyclerView adapter that lists downloaded games through GameDownloadHolder and drives one popup
 * menu for them. The constructor builds a single OnGameItemListener and hands it to every holder;
 * item clicks open the menu next to the tapped view, and data changes hide it. The menu view is
 * inflated once, attached to the activity's decor view and reused. hideMenu only makes it
 * invisible, while removeMenu detaches it and drops the reference so the next showMenu inflates a
 * new one. The adapter keeps the caller's list by reference, so deleting a game also removes it
 * from the owner's list.
 */
package com.pelnefen.sandbox.download;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnefen.sandbox.download.detail2.GameDownloadHolder;
import com.pelnefen.sandbox.download.events.RemoveGameEvent;
import com.pelnefen.sandbox.download.listener.OnGameItemListener;
import com.galrenex.leto.game.base.bean.GameModel;
import com.galrenex.leto.game.base.event.RecentedRefreshEvent;
import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.GameUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppListAdapter extends RecyclerView.Adapter<GameDownloadHolder> {

    Activity activity;

    List<GameModel> games;
    /**
     * Popup shared by all rows; null until the first showMenu and again after removeMenu.
     */
    View menuView;

    public AppListAdapter(Activity act, List<GameModel> gameList) {
        activity = act;
        games = gameList;

        itemListener = new OnGameItemListener() {
            @Override
            public void onItemClick(View view, GameModel game, int flag) {
                showMenu(view, game, flag);
            }

            @Override
            public void onDataChanged() {

                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }
            }
        };

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return games == null ? 0 : games.size();
    }

    @Override
    public GameDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GameDownloadHolder.create(activity, parent);
    }

    OnGameItemListener itemListener;

    @Override
    public void onBindViewHolder(GameDownloadHolder holder, int position) {
        holder.onBind(games.get(position), position);
        // The same listener instance is set on every bind, so every row reports to this adapter's
        // single menu.
        holder.setClickListener(itemListener);
    }

    public void hideMenu() {
        if (menuView != null) {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            }
        }
    }

    public void removeMenu() {
        if (menuView != null) {
            // Only an attached menu is detached and cleared; a menu with no parent keeps its
            // reference.
            if (menuView.getParent() != null) {
                ((ViewGroup) menuView.getParent()).removeView(menuView);
                menuView = null;
            }
        }
    }

    private void showMenu(View anchor, final GameModel game, final int flag) {

        if (menuView == null) {
            // The decor view is a FrameLayout, so the cast to FrameLayout.LayoutParams during
            // positioning below holds.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            menuView = LayoutInflater.from(activity).inflate(R.layout.leto_layout_app_download_menu, null);
            decorView.addView(menuView, menuParams);
        }

        int[] loc = new int[2];
        // Window coordinates share the decor view's origin, so they can be used directly as
        // margins.
        anchor.getLocationInWindow(loc);
        LetoTrace.d("test", "loc 0:" + loc[0] + " loc 1:" + loc[1]);

        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) menuView.getLayoutParams());
        // Places the menu 80dp left of and 24dp below the anchor's top-left corner; for example,
        // at density 3 an anchor at (600, 1000) gives margins of 360 and 1072.
        lp.leftMargin = loc[0] - DensityUtil.dip2px(activity, 80f);
        lp.topMargin = loc[1] + DensityUtil.dip2px(activity, 24f);
        menuView.setLayoutParams(lp);

        TextView titleView = menuView.findViewById(R.id.leto_menu_operate);
        // Flag 1 shows the cancel label and flag 0 the delete label. Any other flag keeps whatever
        // label was last set, and a click then only hides the menu.
        if (flag == 1) {
            titleView.setText("取消任务");
        } else if (flag == 0) {
            titleView.setText("删除任务");
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag == 1) {
                    LetoAppDownloadManager.pause(game);
                } else if (flag == 0) {
                    // Deletion stops the download and drops its task record, calls
                    // GameUtil.removeGame for the game's id, updates this list and the view, then
                    // posts RemoveGameEvent and RecentedRefreshEvent for other listeners.
                    LetoAppDownloadManager.delete(game);
                    GameUtil.removeGame(activity, 1, String.valueOf(game.getId()));
                    games.remove(game);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new RemoveGameEvent(game));
                    EventBus.getDefault().post(new RecentedRefreshEvent());
                }

                // Checked again because removeMenu may have cleared the field before the click
                // arrives.
                if (menuView != null)
                    menuView.setVisibility(View.GONE);
            }
        });


        menuView.setVisibility(View.VISIBLE);
    }
}
