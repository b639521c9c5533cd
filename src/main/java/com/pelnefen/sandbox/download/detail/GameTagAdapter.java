/*
 * Lists game tags in a RecyclerView, each row showing the tag text above a container of bullet
 * lines built from the tag's descriptions. Binding first moves the holder's current description
 * views into a pool that belongs to that holder. It then takes one view per description from the
 * pool and inflates a new one only when the pool is empty. Rebinding a recycled row therefore
 * reuses its TextViews instead of inflating fresh ones.
 */
package com.pelnefen.sandbox.download.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnefen.sandbox.download.R;
import com.pelnefen.sandbox.download.beans.GameDetail;
import com.galrenex.leto.game.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GameTagAdapter extends RecyclerView.Adapter<GameTagAdapter.GameTagViewHolder> {
    private List<GameDetail.GameTagsBean> tags = new ArrayList<>();
    private Context context;

    public GameTagAdapter(Context context, List<GameDetail.GameTagsBean> tags) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public GameTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leto_game_tag_dialog_list_item_tag, parent, false);

        return new GameTagViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(GameTagViewHolder holder, int position) {
        GameDetail.GameTagsBean tag = tags.get(position);
        holder.tagName.setText(tag.getTagText());
        // Must run before any lines are added: it empties the container and pools its children,
        // otherwise the lines of the previously bound tag would stay in the row.
        holder.recycleTagViews();
        // A null or empty description list leaves the container empty after recycling.
        if (tag.getTagDesc() != null && tag.getTagDesc().size() > 0) {
            for (int i = 0; i < tag.getTagDesc().size(); i++) {
                String desc = tag.getTagDesc().get(i);
                TextView tagView = holder.obtainTagView(context);
                // The first line always shows a fixed service description instead of the given one.
                if(i == 0) {
                    tagView.setText("• 即点即玩是示例平台提供的游戏服务，无需下载安装即可游玩");
                }
                else {
                    tagView.setText("• " +  desc);
                }
                // Each bound line gets full-width parameters with an 8dp bottom margin, replacing
                // the wrap-content parameters with a right margin that obtainTagView set when
                // inflating it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.bottomMargin = DensityUtil.dip2px(context, 8);
                tagView.setLayoutParams(params);
                holder.tagDescContainer.addView(tagView);
            }
        }
    }


    static class GameTagViewHolder extends RecyclerView.ViewHolder {

        TextView tagName;

        LinearLayout tagDescContainer;

        /**
         * Description TextViews detached from this holder's container; recycleTagViews fills it
         * and obtainTagView drains it.
         */
        private List<TextView> recycledViews = new ArrayList<>();

        GameTagViewHolder(View v) {
            super(v);
            tagName = v.findViewById(R.id.leto_tag_name);
            tagDescContainer = v.findViewById(R.id.leto_tag_desc);
        }

        private TextView obtainTagView(Context context) {
            // Only a newly inflated view gets these parameters; a pooled view keeps whatever it
            // last had until onBindViewHolder overwrites them.
            if (recycledViews.isEmpty()) {
                TextView tagView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.leto_game_detail_tag_dialog_game_tag,
                                tagDescContainer,
                                false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.rightMargin = DensityUtil.dip2px(context, 8);
                tagView.setLayoutParams(params);

                return tagView;
            }
            // Takes from the front of the pool, so with three pooled views and two descriptions,
            // one view stays pooled for a later bind.
            return recycledViews.remove(0);
        }

        private void recycleTagViews() {
            // The count is read before removeAllViews so the loop walks the children present at
            // entry. The cast holds while obtainTagView is the only source of this container's
            // children.
            int childCount = tagDescContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView child = (TextView) tagDescContainer.getChildAt(i);
                recycledViews.add(child);
            }
            tagDescContainer.removeAllViews();
        }
    }
}
