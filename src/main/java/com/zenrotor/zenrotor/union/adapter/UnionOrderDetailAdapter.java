/*
 * Lists store-brand order items grouped under brand headers. A row shows the header only at
 * position 0 or when its brandID differs from the previous item's, so each brand gets a single
 * header only if the list already keeps equal brandIDs together. Each row also shows the share,
 * receive and customer names and the sign date. Tapping the customer name opens
 * CustomerDetailActivity with that row's orderno.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.union.model.StoreBrandDataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UnionOrderDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument and held by reference, so the adapter shows whatever
     * that list holds at each redraw.
     */
    private ArrayList<StoreBrandDataItem> data = new ArrayList<>();

    public UnionOrderDetailAdapter(Context context, ArrayList<StoreBrandDataItem> data) {
        this.context = context;
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_union_order_detail_item, null);
            holder = new ViewHolder();
            holder.layoutTitle = (LinearLayout) convertView.findViewById(R.id.layoutTitle);
            holder.tvStoreInfo = (TextView) convertView.findViewById(R.id.tvStoreInfo);
            holder.tvToName = (TextView) convertView.findViewById(R.id.tvToName);
            holder.tvByName = (TextView) convertView.findViewById(R.id.tvByName);
            holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreBrandDataItem item = data.get(position);
        // Header text is brand plus num in brackets. With brandIDs A, A, B the headers appear on
        // rows 0 and 2; with A, B, A, all three rows get one.
        if (position == 0) {
            holder.layoutTitle.setVisibility(View.VISIBLE);
            holder.tvStoreInfo.setText(item.getBrand() + "(" + item.getNum() + ")");
        } else {
            // equals is called on the previous item's brandID, so that value must be non-null; a
            // null brandID on the current item makes the comparison false and shows the header.
            if (data.get(position - 1).getBrandID().equals(item.getBrandID())) {
                holder.layoutTitle.setVisibility(View.GONE);
            } else {
                holder.layoutTitle.setVisibility(View.VISIBLE);
                holder.tvStoreInfo.setText(item.getBrand() + "(" + item.getNum() + ")");
            }
        }
        holder.tvToName.setText(item.getShareName());
        holder.tvByName.setText(item.getReceiveName());
        holder.tvCustomerName.setText(item.getCname());
        // signDate is treated as milliseconds and formatted with the app's date-only pattern.
        holder.tvDate.setText(TimeUtils.milliseconds2String(item.getSignDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        // The tag is rewritten on every bind, so a recycled view's listener opens the order of the
        // row it currently shows, not the one it was created for.
        holder.tvCustomerName.setTag(position);
        holder.tvCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Intent intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("orderno",data.get(index).getOrderno());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout layoutTitle;
        TextView tvStoreInfo;
        TextView tvToName;
        TextView tvByName;
        TextView tvCustomerName;
        TextView tvDate;
    }
}
