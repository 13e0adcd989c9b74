/*
 * Lists an order's shipped goods so the user can tick items for return and choose how many to
 * return. The adapter only renders state held in each GoodsInfo: the checked flag, the shipped
 * count (getOutNumber) and the chosen count (getSelectOutNumber). Taps go to the
 * OnListItemCallback as an action code plus the row position. The callback owner then updates the
 * GoodsInfo and refreshes the list. checkAll sets or clears the checked flag on every item in one
 * pass.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsReturnAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> data;
    private OnListItemCallback callback;

    public OrderGoodsReturnAdapter(Context context, OnListItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<GoodsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    /**
     * add does not refresh the list, so the caller must call notifyDataSetChanged afterwards. A
     * null list is first replaced by a new ArrayList.
     */
    public void add(GoodsInfo goodsInfo) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(goodsInfo);
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Does nothing without a list and does not refresh the view.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Checking stores 1 and unchecking stores null rather than 0. getView shows null and any value
     * other than 1 as unchecked, so both clear the mark. The method returns without refreshing
     * when the list is null or empty.
     */
    public void checkAll(boolean check) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (check) {
            for (GoodsInfo itemBean : data) {
                itemBean.setChecked(1);
            }
        } else {
            for (GoodsInfo itemBean : data) {
                itemBean.setChecked(null);
            }
        }
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Subviews are found once per new row and cached in the tag for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_good_detail, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStockNum = (TextView) convertView.findViewById(R.id.tvStockNum);
            holder.imageChecked = (ImageView) convertView.findViewById(R.id.imageChecked);
            holder.btnDecrease = (ImageView) convertView.findViewById(R.id.btnDecrease);
            holder.btnIncrease = (ImageView) convertView.findViewById(R.id.btnIncrease);
            holder.etNum = (TextView) convertView.findViewById(R.id.etNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo bean = data.get(position);
        // The goods type goes in brackets before the goods name, e.g. "[Filters]Cartridge".
        holder.tvName.setText("[" + bean.getGoodsTypeName() + "]" + bean.getGoodsName());
        holder.tvStockNum.setText("已经出货：" + bean.getOutNumber());
        holder.etNum.setText(String.valueOf(bean.getSelectOutNumber()));
        // Decrease looks enabled only when the chosen count is above 1: 2 enables it and 1
        // disables it. Only the image changes, and the tap is still forwarded either way.
        if (bean.getSelectOutNumber() > 1) {
            holder.btnDecrease.setImageResource(R.mipmap.btn_dec_enabled);
        } else {
            holder.btnDecrease.setImageResource(R.mipmap.btn_dec_disabled);
        }

        // Increase looks disabled when the shipped count is missing or the chosen count has
        // reached it. For example, with 5 shipped, choosing 5 disables it and choosing 3 enables
        // it.
        if (null == bean.getOutNumber() || bean.getSelectOutNumber() >= bean.getOutNumber()) {
            holder.btnIncrease.setImageResource(R.mipmap.btn_inc_disabled);
        } else {
            holder.btnIncrease.setImageResource(R.mipmap.btn_inc_enabled);
        }
        if (bean.getChecked() != null) {
            if (bean.getChecked() == 1) {
                holder.imageChecked.setImageResource(R.mipmap.ic_radio_checked);
            } else {
                holder.imageChecked.setImageResource(R.mipmap.ic_radio_uncheck);
            }
        } else {
            holder.imageChecked.setImageResource(R.mipmap.ic_radio_uncheck);
        }

        // Listeners are rebound on every call because a recycled row may now show another
        // position, and each captures this call's position. Codes: 1 toggles the check, 2
        // increases, 3 decreases, 4 taps the count. The third argument is 0 for all four.
        holder.imageChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(1, position, 0);
                }
            }
        });


        holder.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(2, position, 0);
                }
            }
        });
        holder.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(3, position, 0);
                }
            }
        });
        holder.etNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(4, position, 0);
                }
            }
        });


        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvStockNum;

        ImageView imageChecked;
        ImageView btnDecrease;
        ImageView btnIncrease;
        TextView etNum;

    }
}
