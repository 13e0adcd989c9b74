/*
 * Adapter for a single-choice category list. setData replaces the rows and checked records a goods
 * type code; both then refresh the list. getView reuses or inflates a row, shows the category
 * name, and shows the tick only when the row's code matches the stored code.
 */
package com.zenrotor.zenrotor.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list of the choose-category screen; the row whose goods type code equals the checked
 * code shows a tick.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so that getCount and getView work before setData is first called.
     */
    private List<GoodsCategoryResult.GoodsCategory> data = new ArrayList<>();
    /**
     * Null until checked is called, and a null code ticks no row.
     */
    private String checkedCode;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsCategoryResult.GoodsCategory> data) {
        // Null becomes an empty list. A non-null list is kept as the caller's own object, so the
        // caller's later changes show on the next refresh.
        this.data = data == null ? new ArrayList<GoodsCategoryResult.GoodsCategory>() : data;
        notifyDataSetChanged();
    }

    /**
     * Marks the category with this code; null marks none.
     */
    public void checked(String goodsTypeCode) {
        this.checkedCode = goodsTypeCode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GoodsCategoryResult.GoodsCategory getItem(int position) {
        // A position outside the list gives null instead of throwing.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stock_category_item, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsCategoryResult.GoodsCategory bean = data.get(position);
        holder.tvCategoryName.setText(bean.getGoodsTypeName());
        // The match ignores case, so code "ab12" ticks a row whose code is "AB12". A row with a
        // null code never matches, and if several rows share the code, all of them are ticked.
        boolean checked = checkedCode != null && checkedCode.equalsIgnoreCase(bean.getGoodsTypeCode());
        // INVISIBLE rather than GONE keeps the tick's space on every row, so row widths stay the
        // same. Setting it in both cases also clears a tick left on a recycled row.
        holder.ivChecked.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView tvCategoryName;
        ImageView ivChecked;
    }
}
