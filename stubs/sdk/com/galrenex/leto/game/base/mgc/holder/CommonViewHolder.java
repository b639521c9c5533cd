package com.galrenex.leto.game.base.mgc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Stand-in for the Leto game SDK's list row holder that binds one item. */
public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T model, int position);
}
