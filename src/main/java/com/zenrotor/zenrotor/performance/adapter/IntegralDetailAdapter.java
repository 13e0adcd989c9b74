/*
 * Binds each IntegralDetailItem to a recycled row. ViewHolder finds the two text views once per
 * inflated row and is stored in the row's tag for reuse. The text of the value is built from
 * isPlus for the sign, getTotals for the amount, and the unit 分.
 */
package com.zenrotor.zenrotor.performance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.performance.model.IntegralDetailItem;

import java.util.List;

/**
 * One person's points entries: name of the entry and its signed points. As on the other points
 * screens, isPlus 0 is a gain ("+", black) and any other value a deduction ("—", orange).
 */
public class IntegralDetailAdapter extends BaseAdapter {
    private Context context;
    private List<IntegralDetailItem> data;

    public IntegralDetailAdapter(Context context, List<IntegralDetailItem> data) {
        this.context = context;
        // The caller's list is kept, so its changes show after notifyDataSetChanged.
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because its size is read here
        // without a check.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params on the root of the row XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_integral_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IntegralDetailItem item = data.get(position);
        holder.tvName.setText(item.getTotalName());
        // Example: totals 5 with isPlus 0 shows "+5分" in black, and with isPlus 1 shows "—5分" in
        // orange. Both branches set the text and the colour, so a recycled row never keeps the
        // look of the other branch.
        if (item.getIsPlus() == 0) {
            holder.tvValue.setText("+" + item.getTotals() + "分");
            holder.tvValue.setTextColor(Color.parseColor("#000000"));
        } else {
            // The deduction sign is the character '—', not an ASCII hyphen.
            holder.tvValue.setText("—" + item.getTotals() + "分");
            holder.tvValue.setTextColor(Color.parseColor("#fd7511"));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvValue;

        /**
         * Looks up both views once per inflated row, so a recycled row is bound without calling
         * findViewById again.
         */
        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tvName);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}
