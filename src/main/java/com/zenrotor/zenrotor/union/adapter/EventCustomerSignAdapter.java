/*
 * Shows SignOrderInfoItem records as rows with a customer's name and phone, a sign count, and a
 * nested list of push and receive brand pairs. getView reuses the row shell through a ViewHolder
 * but rebuilds the nested pairs on every call. It first clears layoutContent, then inflates one
 * child view per entry in the item's signInfo list. The caller's list is held by reference, not
 * copied.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.union.model.SignOrderInfoItem;
import com.zenrotor.zenrotor.union.model.SignOrderInfoItemItem;

import java.util.ArrayList;
import java.util.List;

public class EventCustomerSignAdapter extends BaseAdapter {
    private Context context;
    private List<SignOrderInfoItem> data = new ArrayList<>();

    public EventCustomerSignAdapter(Context context, List<SignOrderInfoItem> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_event_customer_sign, null);
            holder = new ViewHolder();
            holder.tvCustomerInfo = (TextView) convertView.findViewById(R.id.tvCustomerInfo);
            holder.tvSignNum = (TextView) convertView.findViewById(R.id.tvSignNum);
            holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SignOrderInfoItem item = data.get(position);
        // 填充用户信息
        holder.tvCustomerInfo.setText(item.getCname() + "  [" + item.getCphone() + "]");
        // Concatenating an empty string makes the argument a String, so setText shows the value as
        // text whatever its numeric type.
        holder.tvSignNum.setText(item.getNumber() + "");

        // Clearing is required because rows are recycled: without it, a row that showed 2 pairs
        // and is reused for an item with 3 would show all 5.
        holder.layoutContent.removeAllViews();

        // An empty signInfo leaves the container with no children; each entry adds exactly one
        // child, so 3 entries produce 3 lines of pushBrand and recBrand.
        for (int i = 0; i < item.getSignInfo().size(); i++) {
            SignOrderInfoItemItem itemItem = item.getSignInfo().get(i);
            // Each child is inflated fresh and not cached, so the cost of a bind grows with the
            // size of the item's signInfo list.
            View child = LayoutInflater.from(context).inflate(R.layout.event_customer_sign_item, null);
            TextView tvFromBrandName = (TextView) child.findViewById(R.id.tvFromBrandName);
            TextView tvToBrandName = (TextView) child.findViewById(R.id.tvToBrandName);
            tvFromBrandName.setText(itemItem.getPushBrand());
            tvToBrandName.setText(itemItem.getRecBrand());
            holder.layoutContent.addView(child);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvCustomerInfo;
        TextView tvSignNum;
        LinearLayout layoutContent;
    }
}
