/*
 * Shows RelatedToMeOrderItem records as order rows and opens the matching customer detail screen
 * when a row is tapped. The isToMe flag picks the direction for every row: share name, brand and
 * recOrderno when true; receive name, recBrand and orderno when false. getView formats the share
 * date relative to today, derives a status label from isSign and ischeck, and sets a fresh click
 * listener on each bind. The context must be an Activity, because the click handler casts it to
 * start the detail screens for a result with request code 1001.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyUnionOrderAdapter extends BaseAdapter {
    private Context context;
    private List<RelatedToMeOrderItem> data = new ArrayList<>();
    /**
     * Defaults to false, so rows use the outgoing icon, receiver fields and orderno until
     * setIsToMe(true) is called.
     */
    private boolean isToMe;

    public MyUnionOrderAdapter(Context context, List<RelatedToMeOrderItem> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_union_order, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvBrandName = (TextView) convertView.findViewById(R.id.tvBrandName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvCnameAndPhone = (TextView) convertView.findViewById(R.id.tvCnameAndPhone);
            holder.tvCAddress = (TextView) convertView.findViewById(R.id.tvCAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RelatedToMeOrderItem item = data.get(position);
        if (isToMe) {
            holder.tvType.setBackgroundResource(R.mipmap.ic_union_to_me);
            // Name and brand are cleared when empty, so a recycled row does not keep the previous
            // item's text.
            if (!TextUtils.isEmpty(item.getShareName())) {
                holder.tvName.setText(item.getShareName());
            } else {
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(item.getBrand())) {
                holder.tvBrandName.setText(item.getBrand());
            } else {
                holder.tvBrandName.setText("");
            }
        } else {
            holder.tvType.setBackgroundResource(R.mipmap.ic_union_to_other);
            if (!TextUtils.isEmpty(item.getReceiveName())) {
                holder.tvName.setText(item.getReceiveName());
            } else {
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(item.getRecBrand())) {
                holder.tvBrandName.setText(item.getRecBrand());
            } else {
                holder.tvBrandName.setText("");
            }
        }

        // 显示对应格式时间
        String timeString = TimeUtils.milliseconds2String(Long.parseLong(item.getShareDate()),
                        new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

        // The share date is a millisecond timestamp held as a string and parsed with
        // Long.parseLong. It is formatted four ways: timeString only feeds the day comparisons
        // below, and one of the other three is displayed.
        String HMString = TimeUtils.milliseconds2String(Long.parseLong(item.getShareDate()),
                new SimpleDateFormat(context.getString(R.string.date_format_only_time)));

        String MDString = TimeUtils.milliseconds2String(Long.parseLong(item.getShareDate()),
                new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));

        String otherString = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getShareDate()),
                new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));
        // The checks run from the narrowest case outward: today shows only the time, yesterday
        // shows a fixed label, the current year shows month and day, and an older date shows the
        // full date form. A share made this morning shows just its hour and minute.
        if (CommonUtils.isToday(timeString)) {
            holder.tvDate.setText(HMString);
        } else if (CommonUtils.isYesterday(timeString)) {
            holder.tvDate.setText("昨天");
        } else if (CommonUtils.isSameYear(timeString)) {
            holder.tvDate.setText(MDString);
        } else {
            holder.tvDate.setText(otherString);
        }

        // 隐藏显示状态
        if (item.getIsSign() == 1) {
            // isSign equal to 1 takes precedence, so a signed order shows the signed label
            // whatever its ischeck value.
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(Color.parseColor("#29c79d"));
            holder.tvStatus.setText("已签单");
        } else {
            // When ischeck is 0, the wording depends on isToMe: the incoming view and the outgoing
            // view each get their own label, both in the same color.
            if (item.getIscheck() == 0) { // 未查看
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setTextColor(Color.parseColor("#f7b35a"));
                if (isToMe) {
                    holder.tvStatus.setText("未查看");
                } else {
                    holder.tvStatus.setText("对方未查看");
                }
            } else if (item.getIscheck() == 1) { // 已查看
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setTextColor(Color.parseColor("#f7b35a"));
                holder.tvStatus.setText("已查看");
            } else { // 其他
                // Any ischeck other than 0 or 1 hides the status; a later bind of the same
                // recycled row shows it again, because every other branch sets VISIBLE.
                holder.tvStatus.setVisibility(View.GONE);
            }
        }

        // 填充用户信息
        String cnameAndPhone = "客户:  " + item.getCname() + "    " + (!TextUtils.isEmpty(item.getCphone())?item.getCphone():"");
        // An empty phone is replaced by an empty string, so only the name follows the prefix.
        holder.tvCnameAndPhone.setText(cnameAndPhone);

        // An empty plot shows a placeholder text, so a recycled row never keeps the previous
        // item's address.
        if (!TextUtils.isEmpty(item.getCplot())) {
            holder.tvCAddress.setText(item.getCplot());
        } else {
            holder.tvCAddress.setText("暂无住址");
        }

        // A new listener on each bind captures the current final item, so a recycled row opens the
        // order it now shows, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderType 0 opens CustomerDetailActivity with an orderno extra and isPerformance
                // set to true. Any other type opens CustomerDetailEspecialActivity with an
                // afterOrderno extra.
                if (item.getOrderType() == 0) { // 普通订单
                    Intent intent = new Intent(context, CustomerDetailActivity.class);
                    // In the incoming direction the receiver's order number recOrderno is passed;
                    // otherwise the item's own orderno.
                    intent.putExtra("orderno", isToMe?item.getRecOrderno(): item.getOrderno());
                    intent.putExtra("isPerformance", true);
                    ((Activity) context).startActivityForResult(intent, 1001);
                } else { // 售后单
                    Intent intent = new Intent(context, CustomerDetailEspecialActivity.class);
                    intent.putExtra("afterOrderno", isToMe?item.getRecOrderno(): item.getOrderno());
                    ((Activity) context).startActivityForResult(intent, 1001);
                }
            }
        });
        return convertView;
    }

    /**
     * Only stores the flag; it affects names, brands, the unviewed label and which order number a
     * tap passes, once the rows are bound again.
     */
    public void setIsToMe(boolean isToMe) {
        this.isToMe = isToMe;
    }


    private class ViewHolder {
        TextView tvType;
        TextView tvName;
        TextView tvDate;
        TextView tvCnameAndPhone;
        TextView tvCAddress;
        TextView tvBrandName;
        TextView tvStatus;
    }
}
