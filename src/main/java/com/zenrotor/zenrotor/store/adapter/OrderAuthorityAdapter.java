/*
 * Lists a store's employees with their name, post and order-view setting, and opens the setting
 * screen for the employee the user taps. That screen receives the tapped user and the store id
 * this adapter was built with. getView fills each recycled row from the shared list and stores the
 * row's current position in its ViewHolder. The click listener reads that position back through
 * the view's tag, so a tap always follows what the row shows at that moment.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.OrderAuthoritySetAcitvity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单权限列表: 每行显示员工姓名、职位和当前的订单权限, 点击进入该员工的订单权限设置.
 */
public class OrderAuthorityAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> data = new ArrayList<>();
    /**
     * This id is never shown in a row; it only travels to the setting screen as the "storeID"
     * extra.
     */
    private String storeID;

    public OrderAuthorityAdapter(Context context, List<UserInfo> data, String storeID) {
        this.context = context;
        // The list is held by reference, so the caller can change it and then call
        // notifyDataSetChanged.
        this.data = data;
        this.storeID = storeID;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_authority, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            holder.tvAuth = (TextView) convertView.findViewById(R.id.tvAuth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = data.get(position);
        holder.tvName.setText(userInfo.getRealName());
        holder.tvRole.setText(DisplayUtils.getPost(userInfo));
        holder.tvAuth.setText(getOrderPerText(userInfo.getOrderPer()));

        // The position is read back from the holder, so a recycled row opens the user it shows now.
        holder.position = position;
        // Each bind replaces the row's previous listener with a new one, and the listener holds no
        // position of its own.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder h = (ViewHolder) v.getTag();
                Intent intent = new Intent(context, OrderAuthoritySetAcitvity.class);
                intent.putExtra("mUserInfo", data.get(h.position));
                intent.putExtra("storeID", storeID);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * orderPer as OrderAuthoritySetAcitvity sends it: 0 own orders, 1 all, 2 chosen employees.
     */
    private String getOrderPerText(int orderPer) {
        // Any value other than 1 or 2 falls to the default, so 0 and an unknown value such as 5
        // both show as own orders only.
        switch (orderPer) {
            case 1:
                return "查看所有订单";
            case 2:
                return "查看指定员工的订单";
            default:
                return "仅查看自己的订单";
        }
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvRole;
        TextView tvAuth;
        /**
         * This is rewritten on every bind, not only when the row is inflated.
         */
        int position;
    }
}
