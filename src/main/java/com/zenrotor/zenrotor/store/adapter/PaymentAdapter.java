/*
 * Shows purchase options as selectable tiles, one per BuyInfo, with a single selected index.
 * payType is fixed at construction and picks the unit word after each quantity. setCheckPosition
 * stores a new index and redraws every row, and getView highlights the row whose position matches
 * it.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.store.model.BuyInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private Context context;
    private List<BuyInfo> data = new ArrayList<>();
    /**
     * 0, 1 and 2 each pick a unit suffix in getView; any other value leaves tvNumber's text as it
     * was, which on a recycled row is the previous item's.
     */
    private int payType;
    /**
     * Starts at 0, so the first item is shown as selected before any call to setCheckPosition.
     */
    private int checkPosition = 0;

    public PaymentAdapter(Context context, List<BuyInfo> data, int payType) {

        this.context = context;
        this.data = data;
        this.payType = payType;
    }

    /**
     * Not range-checked: an index outside the list simply leaves no row highlighted.
     */
    public void setCheckPosition(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }

    public int getCheckPosition() {
        return checkPosition;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_payment, null);
            holder = new ViewHolder();
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.layoutRoot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyInfo info = data.get(position);
        switch (payType) {
            case 0:
                holder.tvNumber.setText(info.getNum() + " 条");
                break;
            case 1:
                holder.tvNumber.setText(info.getNum() + " 名");
                break;
            case 2:
                holder.tvNumber.setText(info.getNum() + " 家");
                break;
        }
        holder.tvMoney.setText(info.getMoney() + context.getString(R.string.string_yuan));
        // Both branches set the background and both text colors, so a recycled row never keeps an
        // old highlight. The selected row gets a filled background with white text; every other
        // row gets an outlined background with blue text.
        if (checkPosition == position) {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_button_corners_blue);
            holder.tvMoney.setTextColor(Color.parseColor("#ffffff"));
            holder.tvNumber.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_button_corners_stroke_blue);
            holder.tvMoney.setTextColor(Color.parseColor("#399fd4"));
            holder.tvNumber.setTextColor(Color.parseColor("#399fd4"));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tvNumber;
        TextView tvMoney;
        LinearLayout layoutRoot;
    }
}
