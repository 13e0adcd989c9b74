/*
 * Shows a list of BrandMonoRateItem records, one row per item, reusing inflated rows through a
 * ViewHolder stored in the view tag. The isToMe flag, set through setIsToMe, decides for every row
 * which icon is shown and whether the brand or the recbrand field fills the name. The adapter
 * holds the caller's list by reference, so changes to that list appear once the list view redraws.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.union.model.BrandMonoRateItem;

import java.util.ArrayList;
import java.util.List;

public class BrandRecordAdapter extends BaseAdapter {
    private Context context;
    private List<BrandMonoRateItem> data = new ArrayList<>();
    /**
     * Defaults to false, so rows show the outgoing icon and recbrand until setIsToMe(true) is
     * called.
     */
    private boolean isToMe;

    public BrandRecordAdapter(Context context, List<BrandMonoRateItem> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_brand_record, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandMonoRateItem item = data.get(position);
        // Both branches set the icon and the name, so a recycled row never keeps the other
        // direction's values.
        if (isToMe) {
            holder.tvType.setBackgroundResource(R.mipmap.ic_union_to_me);
            holder.tvName.setText(item.getBrand());
        } else {
            holder.tvType.setBackgroundResource(R.mipmap.ic_union_to_other);
            holder.tvName.setText(item.getRecbrand());
        }
        holder.tvNum.setText(item.getNumber() + "单");
        // The ranking is cast to int, dropping any fraction: a ranking of 66.7 with total 9 shows
        // as 66%.
        holder.tvDetail.setText("(共推" + item.getTotal() + "单，成单率" + (int) item.getRanking() + "%)");
        return convertView;
    }

    /**
     * Only stores the flag; rows already on screen pick it up when the list view asks for them
     * again, for example after notifyDataSetChanged.
     */
    public void setIsToMe(boolean isToMe) {
        this.isToMe = isToMe;
    }

    private class ViewHolder {
        TextView tvType;
        TextView tvName;
        TextView tvNum;
        TextView tvDetail;
    }
}
