/*
 * Renders a list of RegionInfo names, reusing inflated rows through a ViewHolder kept in each
 * row's tag. One adapter serves every level of the picker, and the level passed as type is the
 * only thing that changes how its rows look.
 */
package com.zenrotor.zenrotor.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.login.ChooseRegionActivity;
import com.zenrotor.zenrotor.login.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the region picker: one row per province, city or district name; rows of the
 * province and city levels show an arrow, since picking them opens the next level.
 */
public class RegionAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initializer is replaced by whatever the constructor receives, so data can be null;
     * getCount reports 0 in that case.
     */
    private List<RegionInfo> data = new ArrayList<>();
    /**
     * Level of this list, compared only with ChooseRegionActivity.TYPE_DISTRICT.
     */
    private int type;

    public RegionAdapter(Context context, List<RegionInfo> data, int type) {
        this.context = context;
        // The caller's list is kept, not copied, so its changes appear after notifyDataSetChanged.
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
            // Inflated without a parent, so the layout params on the root of the row XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_region_item, null);
            holder = new ViewHolder();
            holder.tvRegionName = (TextView) convertView.findViewById(R.id.tvRegionName);
            holder.tvNextLevel = (TextView) convertView.findViewById(R.id.tvNextLevel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvRegionName.setText(data.get(position).getName());
        // Example: a list built with TYPE_DISTRICT hides the arrow on every row, while any other
        // type value shows it.
        holder.tvNextLevel.setVisibility(type == ChooseRegionActivity.TYPE_DISTRICT ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView tvRegionName;
        TextView tvNextLevel;
    }
}
