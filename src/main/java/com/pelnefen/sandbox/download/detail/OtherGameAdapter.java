/*
 * Feeds a list of OtherGame items to a RecyclerView and hands the work to holder classes.
 * OtherGameViewHolder.create builds each holder, and CommonViewHolder.onBind receives each item
 * with its position.
 */
package com.pelnefen.sandbox.download.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelnefen.sandbox.download.beans.OtherGame;
import com.pelnefen.sandbox.download.detail2.OtherGameViewHolder;
import com.galrenex.leto.game.base.mgc.holder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OtherGameAdapter extends RecyclerView.Adapter<CommonViewHolder<OtherGame>> {
    private List<OtherGame> otherGames = new ArrayList<>();
    private Context context;
    // Never assigned, so holders are always created with the default type 0.
    private int viewType;

    public OtherGameAdapter(Context context, List<OtherGame> otherGames) {
        this.otherGames = otherGames;
        this.context = context;
    }

    @Override
    public CommonViewHolder<OtherGame> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the field instead of the viewType parameter, and the context stored at construction
        // instead of the parent's.
        return OtherGameViewHolder.create(context, parent, this.viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return otherGames == null ? 0 : otherGames.size();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<OtherGame> holder, int position) {
        // The position is passed along with the item so the holder can use it.
        holder.onBind(otherGames.get(position), position);
    }
}
