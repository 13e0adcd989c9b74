/*
 * Lists goods for an order confirmation, one read-only row per item with its category in brackets,
 * its name and a quantity-plus-unit label. The list starts null and is filled through setData or
 * add. Only setData, remove and checkAll refresh the view themselves, so a caller using add or
 * clear must call notifyDataSetChanged afterwards.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsConfirmAdapter extends BaseAdapter {

    /**
     * Null until setData or add is called; getCount reports 0 while it is null.
     */
    private List<GoodsInfo> data;
    private Context context;
    private OnListItemCallback callback;

    public OrderGoodsConfirmAdapter(Context context){
        this.context = context;
    }

    /**
     * Holds the caller's list by reference, so later changes to it show after the next notify.
     */
    public void setData(List<GoodsInfo> data){
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Creates the list on first use; it does not notify the view.
     */
    public void add(GoodsInfo data){
        if(this.data == null)
            this.data = new ArrayList<>();
        this.data.add(data);
    }
    public void remove(int position){
        this.data.remove(position);
        notifyDataSetChanged();
    }
    public void clear(){
        if(this.data != null)
            this.data.clear();
    }
    /**
     * Checked is stored as 1 for on and null for off; a null or empty list returns without
     * notifying.
     */
    public void checkAll(boolean check){
        if(this.data == null || this.data.isEmpty()){
            return;
        }
        if(check){
            for (GoodsInfo info : this.data){
                info.setChecked(1);
            }
        }else{
            for (GoodsInfo info : this.data){
                info.setChecked(null);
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

    private class ViewHolder{
        TextView tvName;
        TextView tvCategoryName;
        TextView etGoodNumber;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.view_pick_good_selected_item,null);
            holder = new ViewHolder();
            holder.tvName = (TextView) itemView.findViewById(R.id.tvName);
            holder.tvCategoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            holder.etGoodNumber = (TextView) itemView.findViewById(R.id.etGoodNumber);
            itemView.setTag(holder);
        }else{
            holder = (ViewHolder) itemView.getTag();
        }
        GoodsInfo info = data.get(position);
        holder.tvCategoryName.setText("[" + info.getGoodsTypeName() + "]");
        holder.tvName.setText(info.getGoodsName());
        // The label is "x" followed by the count and the unit, so 3 and 箱 show as x3箱.
        holder.etGoodNumber.setText("x" + info.getNumbers() + info.getUnit());

        return itemView;
    }
}
