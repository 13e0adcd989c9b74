/*
 * Binds AlipayInfo payment records to the same adapter_user_msg row layout used for messages, with
 * views cached in a ViewHolder kept as the row tag. Each row shows the prename, a role label, the
 * creation time, and a line built from subject, body and total amount. Name and role go under a
 * store line when a store name is present and at the top otherwise.
 */
package com.zenrotor.zenrotor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.model.AlipayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter
{
    private List<AlipayInfo> data = new ArrayList<>();
    private Context context;
    public MsgAdapter(Context context, List<AlipayInfo> data) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_msg,null);
            holder  = new ViewHolder();
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvRecharge = (TextView) convertView.findViewById(R.id.tvRecharge);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            holder.tvNameTop = (TextView) convertView.findViewById(R.id.tvNameTop);
            holder.tvRoleTop = (TextView) convertView.findViewById(R.id.tvRoleTop);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This local shadows the list field, which is reached as this.data from here on.
        AlipayInfo data = this.data.get(position);
        holder.tvName.setText(TextUtils.isEmpty(""+data.getPrename())?data.getPrename():data.getPrename());
        holder.tvRole.setText(DisplayUtils.getPost(data.getRole()));
        holder.tvRole.setBackgroundResource(DisplayUtils.getResIdByRole(this.data.get(position).getRole()));
        // The top name and role views get the same text and background as the lower ones.
        holder.tvRoleTop.setBackgroundResource(DisplayUtils.getResIdByRole(this.data.get(position).getRole()));
        holder.tvNameTop.setText(data.getPrename());
        holder.tvRoleTop.setText(DisplayUtils.getPost(data.getRole()));
        // Subject and body are joined directly and the amount text follows after a run of spaces;
        // string concatenation prints a null part as "null".
        holder.tvRecharge.setText(data.getSubject()+data.getBody()+"        消费"+data.getTotalAmount()+"元");
        // Only the creation date is used, formatted with the date_format resource pattern.
        holder.tvTime.setText(TimeUtils.milliseconds2String(data.getCreateDate(), new SimpleDateFormat(context.getString(R.string.date_format))));

        // A null or whitespace-only store name counts as absent. This holder binds neither the
        // middle layout nor the action view, so they keep whatever the layout file gives them.
        if(data.getStoreName()!= null && !TextUtils.isEmpty(data.getStoreName().trim()))
        {
            holder.tvStoreName.setVisibility(View.VISIBLE);
            holder.tvStoreName.setText(data.getStoreName());
            holder.tvNameTop.setVisibility(View.GONE);
            holder.tvRoleTop.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvRole.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tvStoreName.setVisibility(View.GONE);
            holder.tvNameTop.setVisibility(View.VISIBLE);
            holder.tvRoleTop.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.GONE);
            holder.tvRole.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder
    {
        private TextView tvRole;
        private TextView tvName;
        private TextView tvRecharge;
        private TextView tvTime;
        private TextView tvStoreName;

        private TextView tvNameTop;
        private TextView tvRoleTop;
    }

}
