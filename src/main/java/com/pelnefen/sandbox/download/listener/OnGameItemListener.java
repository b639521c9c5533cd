/*
 * Callback contract for game list rows: a tapped game with a flag, and data changes.
 */
package com.pelnefen.sandbox.download.listener;

import android.view.View;

import com.galrenex.leto.game.base.bean.GameModel;

public interface OnGameItemListener {

    void onItemClick(View view, GameModel game, int flag);

    void onDataChanged();
}
