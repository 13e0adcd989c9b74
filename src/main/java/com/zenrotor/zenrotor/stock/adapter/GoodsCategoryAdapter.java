/*
 * Adapter for a single-choice category list that highlights a row by its position, not by its
 * code. setData, add and checked each change the state and then refresh. getView reuses or
 * inflates a row and draws either the checked or the plain style from checkedPosition. Because the
 * position survives setData, callers that load a new list should call checked again if the old
 * index no longer fits.
 */
package com.zenrotor.zenrotor.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Left-hand category list of the stock and goods-picking screens; the checked row (by position,
 * 0 at first) is drawn highlighted with a marker.
 */
public class GoodsCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsCategoryResult.GoodsCategory> data = new ArrayList<>();
    /**
     * Defaults to 0, so the first row shows as checked before checked is ever called. A value
     * outside the list highlights no row.
     */
    private int checkedPosition;

    public GoodsCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; the checked position is kept.
     */
    public void setData(List<GoodsCategoryResult.GoodsCategory> data) {
        // If the new list is shorter than the kept position, no row is highlighted; for example,
        // position 5 with a 3-row list highlights nothing.
        this.data = data == null ? new ArrayList<GoodsCategoryResult.GoodsCategory>() : data;
        notifyDataSetChanged();
    }

    public void add(GoodsCategoryResult.GoodsCategory category) {
        // Appends to the current list object. After setData that object is the caller's own list,
        // so the caller's list grows as well.
        data.add(category);
        notifyDataSetChanged();
    }

    public void checked(int position) {
        // There is no range check; for example, checked(-1) leaves every row in the plain style.
        this.checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Null for a position outside the list.
     */
    @Override
    public GoodsCategoryResult.GoodsCategory getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_category_item, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.viewChecked = convertView.findViewById(R.id.viewChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsCategoryResult.GoodsCategory bean = data.get(position);
        holder.tvCategoryName.setText(bean.getGoodsTypeName());
        // Both branches set background, text colour and marker, because a recycled row may still
        // carry the other state.
        if (position == checkedPosition) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tvCategoryName.setTextColor(Color.parseColor("#0d9bfe"));
            holder.viewChecked.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            holder.tvCategoryName.setTextColor(Color.parseColor("#333333"));
            holder.viewChecked.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvCategoryName;
        View viewChecked;
    }
}
