/*
 * Displays a list of image strings in a RecyclerView. Each row inflates one layout holding an
 * ImageView, and binding passes the string at that position, with that view, to
 * GlideUtil.loadRoundedCorner.
 */
package com.pelnefen.sandbox.download.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnefen.sandbox.download.R;
import com.galrenex.leto.game.base.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class GameImageAdapter extends RecyclerView.Adapter<GameImageAdapter.GameImageViewHolder> {
    /**
     * The empty default is replaced by the constructor argument, which may be null.
     */
    private List<String> images = new ArrayList<>();

    public GameImageAdapter(List<String> images) {
        this.images = images;
    }

    @Override
    public GameImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leto_game_detail_adapter_game_image, parent, false);
        return new GameImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is bound and onBindViewHolder never reads
        // it.
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(GameImageViewHolder holder, int position) {
        GlideUtil.loadRoundedCorner(holder.image.getContext(), images.get(position), holder.image, 13);
    }


    static class GameImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        GameImageViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_game_img);

        }
    }
}
