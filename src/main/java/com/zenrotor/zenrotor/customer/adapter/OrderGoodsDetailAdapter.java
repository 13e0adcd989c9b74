/*
 * Lists order goods as editable rows, each showing the name, the stock, the selected out-count, a
 * check mark, and increase/decrease buttons. The adapter keeps no quantity logic of its own. It
 * draws each button's enabled look from the item's values and sends every tap to the
 * OnListItemCallback as an action code with the row position, so the callback must change the
 * GoodsInfo and refresh the list. The list starts null and is set through setData or add.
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

public class OrderGoodsDetailAdapter extends BaseAdapter {

    private List<GoodsInfo> data;
    private Context context;
    private OnListItemCallback callback;

    /**
     * The callback may be null; taps are then ignored.
     */
    public OrderGoodsDetailAdapter(Context context, OnListItemCallback onListItemCallback){
        this.context = context;
        this.callback = onListItemCallback;
    }

    public void setData(List<GoodsInfo> data){
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the list held by the adapter itself, so changes made through it affect the rows
     * shown.
     */
    public List<GoodsInfo> getData(){
        return this.data;
    }
    /**
     * Creates the list on first use and does not notify, so the caller must refresh the view.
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
     * Checked is 1 for on and null for off, matching the getChecked() == 1 test in getView. A null
     * or empty list returns without notifying.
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
        TextView tvStockNum;
        TextView etNum;
        ImageView imageChecked;
        ImageView btnIncrease;
        ImageView btnDecrease;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its children are cached in a holder; a recycled row reuses the
        // holder saved in its tag.
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_order_good_detail,null);
            holder = new ViewHolder();
            holder.tvName = (TextView) itemView.findViewById(R.id.tvName);
            holder.tvStockNum = (TextView) itemView.findViewById(R.id.tvStockNum);
            holder.imageChecked = (ImageView) itemView.findViewById(R.id.imageChecked);
            holder.btnDecrease = (ImageView) itemView.findViewById(R.id.btnDecrease);
            holder.btnIncrease = (ImageView) itemView.findViewById(R.id.btnIncrease);
            holder.etNum = (TextView) itemView.findViewById(R.id.etNum);
            itemView.setTag(holder);
        }else{
            holder = (ViewHolder) itemView.getTag();
        }
        GoodsInfo info = data.get(position);
        holder.tvName.setText("[" + info.getGoodsTypeName() + "]" + info.getGoodsName());
        holder.tvStockNum.setText("库存：" + info.getStockNumber());
        holder.etNum.setText(String.valueOf(info.getSelectOutNumber()));
        //加减按钮可用状态
        if(info.getSelectOutNumber() > 1){
            holder.btnDecrease.setImageResource(R.mipmap.btn_dec_enabled);
        }else{
            holder.btnDecrease.setImageResource(R.mipmap.btn_dec_disabled);
        }
        // The increase image is enabled only when stock is known and the selection is below it.
        // With stock 5, a selection of 4 is enabled and 5 is disabled. These images only change
        // the look; taps are still reported, so the callback must enforce the limits.
        if(info.getStockNumber() != null && info.getSelectOutNumber() < info.getStockNumber()){
            holder.btnIncrease.setImageResource(R.mipmap.btn_inc_enabled);
        }else{
            holder.btnIncrease.setImageResource(R.mipmap.btn_inc_disabled);
        }
        // A null checked value and any value other than 1 both show as unchecked.
        if(info.getChecked() != null && info.getChecked() == 1){
            holder.imageChecked.setImageResource(R.mipmap.ic_radio_checked);
        }else{
            holder.imageChecked.setImageResource(R.mipmap.ic_radio_uncheck);
        }

        // New listeners are attached on every bind so they capture this row's current position,
        // even when the row view is recycled. The action codes are 1 for the check mark, 2 for
        // increase, 3 for decrease and 4 for the number; the third argument is always 0.
        holder.imageChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null)
                    callback.OnListItemCallback(1,position,0);
            }
        });
        holder.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null)
                    callback.OnListItemCallback(2,position,0);
            }
        });
        holder.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null)
                    callback.OnListItemCallback(3,position,0);
            }
        });
        holder.etNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null)
                    callback.OnListItemCallback(4,position,0);
            }
        });

        return itemView;
    }
}
