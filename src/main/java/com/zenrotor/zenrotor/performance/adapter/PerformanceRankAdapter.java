/*
 * Supplies a ListView with a store's performance ranking, using the same row layout and holder
 * pattern as the points ranking. getView reuses a recycled row when one is given, otherwise
 * inflates a new one and tags it with its ViewHolder. It then fills rank, name, order count and
 * amount from the PerformanceRankInfo at that position. The rank comes only from the list
 * position, so the caller's list order is the ranking.
 */
package com.zenrotor.zenrotor.performance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.performance.model.PerformanceRankInfo;

import java.util.List;

/**
 * Performance ranking of a store: one row per person in list order, with rank, name, order count
 * and total amount.
 */
public class PerformanceRankAdapter extends BaseAdapter {
    private Context context;
    private List<PerformanceRankInfo> data;

    public PerformanceRankAdapter(Context context, List<PerformanceRankInfo> data) {
        this.context = context;
        // The caller's list is kept, so its changes show after notifyDataSetChanged.
        this.data = data;
    }


    @Override
    public int getCount() {
        // The list given to the constructor must be non-null; nothing here replaces null with an
        // empty list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a person when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, one is inflated with a null parent and its holder is stored as the
        // tag. A recycled row brings back the holder set here earlier.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_ranking_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PerformanceRankInfo info = data.get(position);
        // Position 0 shows "1" and position 2 shows "3".
        holder.tvRankingValue.setText(String.valueOf(position + 1));
        DisplayUtils.setRankingImage(position, holder.ivRanking);
        holder.tvNameValue.setText(info.getPrename());
        // The order count is filled into the today_pref_dan format. This text's visibility is
        // never changed here, so it keeps the layout's setting.
        holder.tvOrderNumValue.setText(context.getString(R.string.today_pref_dan, info.getOrderNum() + ""));
        // The total is concatenated with "" to make a string for the today_pref_yuan format; for
        // example, 1200 fills that format with "1200".
        holder.tvAmountValue.setText(context.getString(R.string.today_pref_yuan, info.getTotalMoney() + ""));
        // Set on every bind because a recycled row keeps whatever its previous binding left.
        holder.ivArrow.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so that rebinding avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        ImageView ivRanking;
        TextView tvRankingValue;
        TextView tvNameValue;
        TextView tvOrderNumValue;
        TextView tvAmountValue;
        ImageView ivArrow;

        public ViewHolder(View view) {
            ivRanking = view.findViewById(R.id.ivRanking);
            tvRankingValue = view.findViewById(R.id.tvRankingValue);
            tvNameValue = view.findViewById(R.id.tvNameValue);
            tvOrderNumValue = view.findViewById(R.id.tvOrderNumValue);
            tvAmountValue = view.findViewById(R.id.tvAmountValue);
            ivArrow = view.findViewById(R.id.ivArrow);
        }
    }
}
