/*
 * Adapter for a flat goods list in which category header rows are mixed with goods rows. add fills
 * the list without refreshing, while clear empties it and refreshes. getView reuses or inflates a
 * row, shows or hides the category header from the row's parent flag, and fills stock and reserved
 * counts with the unit appended. A header tap is passed to the OnListItemCallback given to the
 * constructor, with the action code and the row position.
 */
package com.zenrotor.zenrotor.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods list of the stock screens: model, stock and reserved count per row. A row whose parent is
 * 1 heads its category group with the category name; tapping that header is reported through the
 * callback as action 1 with the row position.
 */
public class GoodsInfoAdapter extends BaseAdapter {
    /**
     * Action code passed to the callback for a header tap; its value argument is always 0.
     */
    public static final int ACTION_CATEGORY = 1;

    private Context context;
    private List<GoodsInfo> data = new ArrayList<>();
    /**
     * May be null, in which case header taps are ignored.
     */
    private OnListItemCallback callback;

    public GoodsInfoAdapter(Context context, OnListItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Does not refresh the list; callers call notifyDataSetChanged after adding.
     */
    public void add(GoodsInfo info) {
        data.add(info);
    }

    public void clear() {
        // Empties the adapter's own list in place and redraws, so the list shows no rows until
        // more are added and notified.
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stock_goods_item, null);
            holder = new ViewHolder();
            holder.lCategoryName = (LinearLayout) convertView.findViewById(R.id.lCategoryName);
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.tvGoodModal = (TextView) convertView.findViewById(R.id.tvGoodModal);
            holder.tvStockNum = (TextView) convertView.findViewById(R.id.tvStockNum);
            holder.tvStockWait = (TextView) convertView.findViewById(R.id.tvStockWait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo bean = data.get(position);
        // The null check comes first because unboxing a null parent would throw. Parent 1 shows
        // the header; parent 0 or null hides it.
        if (bean.getParent() != null && bean.getParent() == 1) {
            holder.lCategoryName.setVisibility(View.VISIBLE);
            holder.tvCategoryName.setText(bean.getGoodsTypeName());
            // A fresh listener is set on each bind so that it captures this row's final position.
            holder.lCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.OnListItemCallback(ACTION_CATEGORY, position, 0);
                    }
                }
            });
        } else {
            holder.lCategoryName.setVisibility(View.GONE);
            // The listener is cleared so that a recycled former header row cannot report a stale
            // position.
            holder.lCategoryName.setOnClickListener(null);
        }

        // A missing unit becomes empty text; for example, stock 5 with unit "pcs" shows "库存:5pcs".
        String unit = bean.getUnit() == null ? "" : bean.getUnit();
        holder.tvGoodModal.setText(bean.getGoodsName());
        // A null stock counts as 0, and 0 or below shows the no-stock text in the alternate colour
        // instead of a number.
        int stock = bean.getStockNumber() == null ? 0 : bean.getStockNumber();
        if (stock <= 0) {
            holder.tvStockNum.setText("库存:无货");
            holder.tvStockNum.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.tvStockNum.setText("库存:" + stock + unit);
            holder.tvStockNum.setTextColor(Color.parseColor("#666666"));
        }
        // A null reserve counts as 0. Only a negative reserve switches to the alternate colour;
        // for example, -2 with unit "pcs" shows "待安装未出库：-2pcs" in that colour.
        int reserve = bean.getReserveNumber() == null ? 0 : bean.getReserveNumber();
        holder.tvStockWait.setText("待安装未出库：" + reserve + unit);
        holder.tvStockWait.setTextColor(Color.parseColor(reserve < 0 ? "#ff0000" : "#666666"));
        return convertView;
    }

    private class ViewHolder {
        LinearLayout lCategoryName;
        TextView tvCategoryName;
        TextView tvGoodModal;
        TextView tvStockNum;
        TextView tvStockWait;
    }
}
