/*
 * Binds the sign-in day list to rows of a RecyclerView. Each row shows the day and its reward, and
 * its background depends on whether the item's status is 1. The list passed to the constructor is
 * held as given and read on every bind and count.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dalvavo.zhidianshop.R;
import net.dalvavo.zhidianshop.beans.renwu.RenwuCenterDataBeans;

public class UserSignAdapter extends RecyclerView.Adapter<UserSignAdapter.ViewHolder> {

    /**
     * Assigned directly from the constructor argument, so later changes to that list show up in
     * the count and rows once the caller notifies the adapter.
     */
    private List<RenwuCenterDataBeans.DataDTO.UserSignListDataDTO> data;
    private Context context;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder overwrites it.
     */
    private ViewHolder viewHolder;

    public UserSignAdapter(List<RenwuCenterDataBeans.DataDTO.UserSignListDataDTO> user_sign_index_list, Context context) {
        this.data = user_sign_index_list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.user_sign_selected_item, parent, false);

        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Status 1 picks the active background and any other value the disabled one; both branches
        // set the same texts, and getReward must be non-null for toString.
        if (data.get(position).getStatus() == 1) {
            holder.qiandaoBox.setBackgroundResource(R.drawable.user_sign_radius);
            holder.reward.setText(data.get(position).getReward().toString());
            holder.cycle.setText(data.get(position).getDay());
        } else {
            holder.qiandaoBox.setBackgroundResource(R.drawable.user_sign_radius_disable);
            holder.reward.setText(data.get(position).getReward().toString());
            holder.cycle.setText(data.get(position).getDay());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView cycle;
        private TextView reward;
        private RelativeLayout qiandaoBox;
        /**
         * Never read or written.
         */
        private boolean issignin;

        public RelativeLayout getQiandaoBox() {
            return qiandaoBox;
        }

        public void setQiandaoBox(RelativeLayout qiandaoBox) {
            this.qiandaoBox = qiandaoBox;
        }

        /**
         * The three views are looked up once per holder, so each bind reuses them instead of
         * searching again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cycle = itemView.findViewById(R.id.it_cycle);
            reward = itemView.findViewById(R.id.it_reward);
            qiandaoBox = itemView.findViewById(R.id.qiandao_box);
        }
    }
}
