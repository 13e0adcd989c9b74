/*
 * Binds a list of monthly performance entries to rows that show month, order count and money,
 * inserting a year header above the first row of each year. Headers are worked out from the
 * neighbouring row while binding, so the list must arrive sorted with rows of the same year next
 * to each other.
 */
package com.zenrotor.zenrotor.performance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.performance.model.PerformanceInfo;

import java.util.ArrayList;
import java.util.List;

public class PerformanceAdapter extends BaseAdapter {
    private List<PerformanceInfo> data = new ArrayList<PerformanceInfo>();
    private Context context;
    private boolean isStaff;//是否门店人员
    private boolean isStore;//门店 还是员工

    /**
     * The list is kept by reference, not copied, so changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public PerformanceAdapter(Context context, List<PerformanceInfo> data,boolean isStaff,boolean isStore) {
        this.context = context;
        this.data = data;
        this.isStaff = isStaff;
        this.isStore = isStore;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_performance, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PerformanceInfo info = data.get(position);
        // Every branch sets the header visibility because a recycled row may still show a header
        // from its last use; with years A, A, B the headers appear at rows 0 and 2.
        if (position == 0){
            holder.layoutGroupYear.setVisibility(View.VISIBLE);
            holder.tvYear.setText(info.getYear());
        }else if (!info.getYear().equals(data.get(position - 1).getYear())){
            holder.layoutGroupYear.setVisibility(View.VISIBLE);
            holder.tvYear.setText(info.getYear());
        }else {
            holder.layoutGroupYear.setVisibility(View.GONE);
        }

        holder.tvMonth.setText(info.getMonth() + "月");
        holder.tvOrderCount.setText(info.getOrdernum() + "单");
        // Money is blanked only when both isStaff and isStore are true; every other combination
        // shows the amount followed by "元".
        if (isStaff){
            if (isStore){
                holder.tvMoney.setText("");
            }else {
                holder.tvMoney.setText(info.getOrdMoney() + "元");
            }
        }else {
            holder.tvMoney.setText(info.getOrdMoney() + "元");
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout layoutGroupYear;
        TextView tvYear;
        TextView tvMonth;
        TextView tvOrderCount;
        TextView tvMoney;

        public ViewHolder(View convertView) {
            layoutGroupYear = convertView.findViewById(R.id.layoutGroupYear);
            tvYear = convertView.findViewById(R.id.tvYear);
            tvMonth = convertView.findViewById(R.id.tvMonth);
            tvOrderCount = convertView.findViewById(R.id.tvOrderCount);
            tvMoney = convertView.findViewById(R.id.tvMoney);
        }
    }
}
