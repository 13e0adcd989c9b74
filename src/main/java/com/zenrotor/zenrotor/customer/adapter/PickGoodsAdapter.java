/*
 * Shows the goods that can be picked, with stock, reserved and picked counts for each. Taps on
 * add, reduce and the count go to the OnListItemCallback as an action code plus the row position.
 * getView reads counts from GoodsInfo as they stand when it runs. The callback owner or syncNum
 * changes them, and rows update after notifyDataSetChanged. A category header appears only on rows
 * whose getParent is non-zero.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class PickGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> data;
    private OnListItemCallback callback;

    public PickGoodsAdapter(Context context, OnListItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<GoodsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * add does not refresh the list. A null list is first replaced by a new ArrayList.
     */
    public void add(GoodsInfo info) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(info);
    }

    /**
     * Sets the picked count on the first item whose goods code matches goodId, ignoring case, then
     * stops. Later items with the same code keep their counts, and no refresh happens. Set the
     * list before calling this, since iterating a null list throws NullPointerException.
     */
    public void syncNum(String goodId,int pickNum) {
        for (GoodsInfo info:data){
            if (info.getGoodsCode().equalsIgnoreCase(goodId)){
                info.setNumbers(pickNum);
                break;
            }
        }
    }


    /**
     * Does nothing without a list and does not refresh the view.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pick_good_item, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.lCategoryName = (LinearLayout) convertView.findViewById(R.id.lCategoryName);
            holder.tvGoodModal = (TextView) convertView.findViewById(R.id.tvGoodModal);
            holder.tvStockWait = (TextView) convertView.findViewById(R.id.tvStockWait);
            holder.tvStockNum = (TextView) convertView.findViewById(R.id.tvStockNum);
            holder.imageReduce = (ImageView) convertView.findViewById(R.id.imageReduce);
            holder.imageAdd = (ImageView) convertView.findViewById(R.id.imageAdd);
            holder.etGoodNumber = (TextView) convertView.findViewById(R.id.etGoodNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo bean = data.get(position);
        // A parent of 0 hides the category header. Any other value shows it with the goods type
        // name.
        if (0 == bean.getParent()) {
            holder.lCategoryName.setVisibility(View.GONE);
        } else {
            holder.lCategoryName.setVisibility(View.VISIBLE);
            holder.tvCategoryName.setText(bean.getGoodsTypeName());
        }
        holder.tvStockNum.setText("库存:" + bean.getStockNumber() +bean.getUnit());
        holder.tvGoodModal.setText(bean.getGoodsName());
        holder.tvStockWait.setText("待安装未出库：" + bean.getReserveNumber()+bean.getUnit());

        // The reduce button and count appear only when the picked count is present and positive.
        // The count shown is picked minus shipped, with a missing shipped count taken as 0. For
        // example, picked 5 and shipped 2 shows "3", and picked 2 and shipped 2 still shows the
        // controls, with "0".
        if (null != bean.getNumbers() && bean.getNumbers() > 0) {
            holder.imageReduce.setVisibility(View.VISIBLE);
            holder.etGoodNumber.setVisibility(View.VISIBLE);
            int outNumber = (null!=bean.getOutNumber())?bean.getOutNumber():0;
            holder.etGoodNumber.setText(String.valueOf(bean.getNumbers() - outNumber));
        } else {
            holder.imageReduce.setVisibility(View.GONE);
            holder.etGoodNumber.setVisibility(View.GONE);
        }

        // Rebound on every call so a recycled row reports its current position. Codes: 2 adds, 1
        // reduces, 3 taps the count. These differ from OrderGoodsReturnAdapter, where 2 increases
        // and 3 decreases, so each adapter's handler must follow its own codes.
        holder.imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(2, position, 0);
                }
            }
        });
        holder.imageReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(1, position, 0);
                }
            }
        });
        holder.etGoodNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(3, position, 0);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvCategoryName;
        LinearLayout lCategoryName;
        TextView tvGoodModal;
        TextView tvStockWait;
        TextView tvStockNum;
        ImageView imageReduce;
        ImageView imageAdd;
        TextView etGoodNumber;

    }
}
