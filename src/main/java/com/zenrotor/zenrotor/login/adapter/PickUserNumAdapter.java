/*
 * Fills one list row per QueryProductInfoItem with its number of people, an optional prompt, and
 * its total price with a buy unit. Rows are recycled: a row is inflated only when convertView is
 * null, and its three TextViews are cached in a ViewHolder tag so reused rows skip findViewById.
 */
package com.zenrotor.zenrotor.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;

import java.util.ArrayList;
import java.util.List;

public class PickUserNumAdapter extends BaseAdapter {

    private Context context;
    private List<QueryProductInfoItem> data = new ArrayList<>();

    public PickUserNumAdapter(Context context, List<QueryProductInfoItem> data) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so the rows follow whatever that list holds.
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

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pick_use_num, null);
            holder = new ViewHolder();

            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvEventName = (TextView) convertView.findViewById(R.id.tvEventName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryProductInfoItem productInfoItemResult = data.get(position);
        // The cast truncates toward zero, so a totalPrice of 99.9 shows as ¥99.
        int needPay = (int) productInfoItemResult.getTotalPrice();
        String buyUnit = CommonUtils.getBuyUnit(productInfoItemResult, false);

        holder.tvNum.setText(productInfoItemResult.getNumber() + "人");

        // Both branches set visibility, because a recycled row may still carry the previous item's
        // state.
        if (!TextUtils.isEmpty(productInfoItemResult.getPrompt())) {
            holder.tvEventName.setText(productInfoItemResult.getPrompt());
            holder.tvEventName.setVisibility(View.VISIBLE);
        } else {
            holder.tvEventName.setVisibility(View.GONE);
        }

        // With needPay 99 the text is "¥99 / " followed by whatever CommonUtils.getBuyUnit
        // returns.
        holder.tvPrice.setText("¥" + needPay + " / " + buyUnit);

        return convertView;
    }

    private class ViewHolder {

        TextView tvNum;
        TextView tvEventName;
        TextView tvPrice;
    }
}
