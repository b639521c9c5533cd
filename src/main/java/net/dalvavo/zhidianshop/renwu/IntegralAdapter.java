/*
 * Binds entries of IntegralLogBeans to rows that show the instructions text, a signed and coloured
 * amount, and the creation time. Each amount is normalised through BigDecimal and then passed to
 * IntegralProcessing, which picks the colour and the sign. The list given to the constructor is
 * read directly, and its size sets the row count.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.dalvavo.zhidianshop.R;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {
    private List<IntegralLogBeans.DataDTO> data;
    private Context context;
    /**
     * Keeps the last holder created; binding works on the holder passed in.
     */
    private ViewHolder viewHolder;
    public IntegralAdapter(List<IntegralLogBeans.DataDTO> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_log_item,viewGroup,false);
        return viewHolder = new ViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.integralInstructions.setText(data.get(position).getInstructions());
        // stripTrailingZeros turns 5.00 into 5; read back from its plain form, 100 stays 100, not 1E+2.
        viewHolder.integralValue.setText(IntegralProcessing(viewHolder, new BigDecimal(data.get(position).getIntegral().stripTrailingZeros().toPlainString())));
        viewHolder.integralTime.setText(data.get(position).getCreateTime());
    }
    /**
     * Both branches set the colour because holders are recycled, and a reused row would otherwise
     * keep the colour of the entry it showed before. Negatives show in black with their own minus
     * sign, and positives show in red with a plus: -3 gives "-3" and 2.50 gives "+2.5".
     */
    private String IntegralProcessing(ViewHolder holder, BigDecimal value){
        if (value.compareTo(BigDecimal.ZERO) < 0){
            holder.getIntegralValue().setTextColor(Color.parseColor("#ff000000"));
            return String.valueOf(value);
        }
        holder.getIntegralValue().setTextColor(Color.parseColor("#ffFF0000"));
        return "+" + value;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here when the RecyclerView first asks for
        // the count.
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView integralInstructions,integralValue,integralTime;
        private TextView integralDs;

        public TextView getIntegralValue() {
            return integralValue;
        }

        public TextView getIntegralDs() {
            return integralDs;
        }

        public ViewHolder(View itemView){
            super(itemView);
            integralInstructions = itemView.findViewById(R.id.integral_instructions);
            integralValue = itemView.findViewById(R.id.integral_value);
            integralTime = itemView.findViewById(R.id.integral_time);
            integralDs = itemView.findViewById(R.id.integral_ds);
        }
    }
}
