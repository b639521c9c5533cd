/*
 * Binds a list of contribution-value records to rows that show the signed amount, its description
 * and its creation time. The adapter keeps the list it is given by reference, so the row count and
 * contents follow that list. Each bind formats the amount through IntegralProcessing, which also
 * sets the colour of the row's value view.
 */
package net.dalvavo.zhidianshop.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.zhidianshop.R;

public class GongxianzhiAdapter extends RecyclerView.Adapter<GongxianzhiAdapter.ViewHolder> {
    private Context context;
    private List<GxiangzhiBeans.DataDTO> data = new ArrayList<>();

    public GongxianzhiAdapter(Context context, List<GxiangzhiBeans.DataDTO> data) {
        this.context = context;
        // The caller's list replaces the empty default list, and getItemCount reads its size.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gongxianzhi_item, viewGroup, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private  ViewHolder viewHolder;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // IntegralProcessing sets the colour before the text is assigned, and both of its branches
        // set one, so a recycled holder never keeps the colour of the row it showed before.
        viewHolder.GxzValue.setText(IntegralProcessing(viewHolder, data.get(position).getCreditValue()));
        viewHolder.GxzInstructions.setText(data.get(position).getInstructions().toString());
        viewHolder.GxzTime.setText(data.get(position).getCreateTime());

    }

    /**
     * Negative amounts keep their own minus sign and are shown in opaque black. Zero and positive
     * amounts get a leading plus and are shown in opaque red. For example, -5 gives "-5" in black,
     * 3.50 gives "+3.50" in red, and 0 gives "+0" in red. compareTo ignores scale, so 0.00 also
     * counts as zero.
     */
    private String IntegralProcessing(ViewHolder holder, BigDecimal creditValue) {
        if (creditValue.compareTo(BigDecimal.ZERO)<0){
            holder.getGxzValue().setTextColor(Color.parseColor("#ff000000"));
            return String.valueOf(creditValue);
        }else {
            holder.getGxzValue().setTextColor(Color.parseColor("#ffFF0000"));
            return "+"+creditValue;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView GxzInstructions;
        private TextView GxzTime;
        private TextView GxzValue;

        public TextView getGxzValue() {
            return GxzValue;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            GxzInstructions = itemView.findViewById(R.id.gxz_instructions);
            GxzTime = itemView.findViewById(R.id.gxz_time);
            GxzValue = itemView.findViewById(R.id.gxz_value);
        }
    }
}
