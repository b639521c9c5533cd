/*
 * Wraps another RecyclerView adapter and reports one placeholder row inflated from empty_view
 * while the wrapped adapter has no items. Counts and view types are read from the wrapped adapter
 * on every call, so the switch between placeholder and real rows follows its current contents.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dalvavo.zhidianshop.R;

/**
 * 包装列表适配器: 列表为空时显示"暂无数据"
 */
public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 must differ from every view type the wrapped adapter returns, or its rows would be given
     * the placeholder layout.
     */
    private static final int TYPE_EMPTY = -1;
    private final RecyclerView.Adapter adapter;
    private final Context context;

    public EmptyAdapter(RecyclerView.Adapter<?> adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // When empty, the only position, 0, gets the placeholder type.
        return adapter.getItemCount() == 0 ? TYPE_EMPTY : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass holds the placeholder view.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind.
        if (adapter.getItemCount() > 0) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Never returns zero: a wrapped count of 0 gives 1 placeholder row, and 5 gives 5.
        return Math.max(1, adapter.getItemCount());
    }
}
