/*
 * Displays brands in a picker list, one name per row, reading straight from a list that the caller
 * owns. Changes the caller makes to that list appear once it calls notifyDataSetChanged. Rows are
 * recycled, and each row keeps a ViewHolder in its view tag so its TextView is looked up only
 * once, when the row is inflated.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.store.model.BrandInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌选择列表: 每行显示一个品牌名称. The list is shared with the caller, which filters it in place
 * and then calls notifyDataSetChanged.
 */
public class BrandPickerAdapter extends BaseAdapter {

    private Context context;
    private List<BrandInfo> data = new ArrayList<>();

    public BrandPickerAdapter(Context context, List<BrandInfo> data) {
        this.context = context;
        // The caller's list replaces the initial empty one and is held by reference, so getCount
        // and getView read its current contents on every call.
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

    /**
     * Ids are only positions, so after the list is filtered the same id can refer to a different
     * brand.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_brand_picker, null);
            holder = new ViewHolder();
            holder.tvBrand = (TextView) convertView.findViewById(R.id.tvBrand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvBrand.setText(data.get(position).getBrand());
        return convertView;
    }

    private class ViewHolder {
        TextView tvBrand;
    }
}
