/*
 * Binds MsgInfo messages to rows of adapter_user_msg, caching views in a ViewHolder kept as the
 * row tag. Each row shows the operator name, or the prename when that is empty, with a role label,
 * the summary and a formatted time. Name and role go under a store line when a store name is
 * present and at the top otherwise. Messages in state 4 or 5 show an action view that opens the
 * payment screen or the purchase-and-renew screen, and the latter needs a UserInfo passed in
 * through setUserInfo.
 */
package com.zenrotor.zenrotor.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.login.BuyPersonerAndRenewActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.PaymentActivity;
import com.zenrotor.zenrotor.user.model.MsgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AllMsgAdapter extends BaseAdapter
{
    private List<MsgInfo> data = new ArrayList<>();
    private Context context;
    /**
     * Set through setUserInfo and read only when a state 5 action is tapped; while it is null,
     * that tap does nothing.
     */
    private UserInfo userInfo;

    public AllMsgAdapter(Context context, List<MsgInfo> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_msg, null);
            holder = new ViewHolder();
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvRecharge = (TextView) convertView.findViewById(R.id.tvRecharge);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            holder.tvNameTop = (TextView) convertView.findViewById(R.id.tvNameTop);
            holder.tvRoleTop = (TextView) convertView.findViewById(R.id.tvRoleTop);
            holder.layoutMiddle = (LinearLayout) convertView.findViewById(R.id.layoutMiddle);
            holder.tvBuyMessage = (TextView) convertView.findViewById(R.id.tvBuyMessage);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgInfo msgInfo = data.get(position);
        // The operator name wins when non-empty, otherwise the prename is used; the top name view
        // below repeats the same choice.
        holder.tvName.setText(!TextUtils.isEmpty(msgInfo.getOprName()) ? msgInfo.getOprName() : msgInfo.getPrename());
        holder.tvRole.setText(DisplayUtils.getPost(msgInfo.getRole()));
        holder.tvRole.setBackgroundResource(DisplayUtils.getResIdByRole(data.get(position).getRole()));
        holder.tvNameTop.setText(!TextUtils.isEmpty(msgInfo.getOprName()) ? msgInfo.getOprName() : msgInfo.getPrename());
        holder.tvRoleTop.setText(DisplayUtils.getPost(msgInfo.getRole()));
        holder.tvRoleTop.setBackgroundResource(DisplayUtils.getResIdByRole(data.get(position).getRole()));
        holder.tvRecharge.setText(msgInfo.getSummary());
        // The operation date is shown when present, falling back to the creation date. The pattern
        // comes from the date_format string resource, and a new formatter is built on each bind.
        holder.tvTime.setText(TimeUtils.milliseconds2String((msgInfo.getOprDate() == null ? msgInfo.getCreateDate() : msgInfo.getOprDate()), new SimpleDateFormat(context.getString(R.string.date_format))));

        // A null or whitespace-only store name counts as absent. For example, " " trims to empty,
        // which hides the store line and middle layout and moves name and role to the top views.
        if (msgInfo.getStoreName() != null && !TextUtils.isEmpty(msgInfo.getStoreName().trim()))
        {
            holder.tvStoreName.setVisibility(View.VISIBLE);
            holder.tvStoreName.setText(msgInfo.getStoreName());
            holder.tvNameTop.setVisibility(View.GONE);
            holder.tvRoleTop.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.layoutMiddle.setVisibility(View.VISIBLE);
        } else
        {
            holder.tvStoreName.setVisibility(View.GONE);
            holder.tvNameTop.setVisibility(View.VISIBLE);
            holder.tvRoleTop.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.GONE);
            holder.tvRole.setVisibility(View.GONE);
            holder.layoutMiddle.setVisibility(View.GONE);
        }

        // The listener is reset on each bind and captures this row's msgInfo, so a recycled view
        // acts on the message it now shows. Other states just hide the action view.
        if (msgInfo.getState() == 4)
        {
            holder.tvBuyMessage.setVisibility(View.VISIBLE);
            holder.tvBuyMessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Client ID, store ID and store name come from the message, with payType fixed
                    // at 0.
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("clientID", msgInfo.getClientID());
                    intent.putExtra("storeID", msgInfo.getStoreID());
                    intent.putExtra("storeName", msgInfo.getStoreName());
                    intent.putExtra("payType", 0);
                    context.startActivity(intent);
                }
            });
        } else if (msgInfo.getState() == 5)
        {
            holder.tvBuyMessage.setVisibility(View.VISIBLE);
            holder.tvBuyMessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // userInfo is read at tap time, so setUserInfo may be called after the rows
                    // are bound.
                    if (userInfo == null) return;
                    Intent intent = new Intent(context, BuyPersonerAndRenewActivity.class);
                    intent.putExtra("USERINFO", userInfo);
                    context.startActivity(intent);
                }
            });
        } else holder.tvBuyMessage.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder
    {
        private TextView tvRole;
        private TextView tvName;
        private TextView tvRecharge;
        private TextView tvTime;
        private TextView tvStoreName;
        private TextView tvBuyMessage;
        private LinearLayout layoutMiddle;

        private TextView tvNameTop;
        private TextView tvRoleTop;
    }


    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }
}
