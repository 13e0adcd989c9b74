/*
 * Binds a list of arrears records to list rows, reusing recycled rows through a ViewHolder stored
 * in the view tag. Each row shows the amount still owed, a time cell, the customer, a name, the
 * store, and an optional follow-up note. The time cell has two modes, switched by setIsUpdateDate:
 * it shows either the record's update date or a due state taken from the overdue-day count.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.model.QueryArrearsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ArrearsAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, which is held by reference, not copied.
     */
    private List<QueryArrearsItem> data = new ArrayList<>();
    private Context context;
    /**
     * When true, the time cell shows the update date; when false, it shows the due state (today,
     * next date, or days overdue).
     */
    private boolean isUpdateDate = false;

    public ArrearsAdapter(Context context, List<QueryArrearsItem> data){
        this.context = context;
        this.data = data;
    }
    /**
     * This does not call notifyDataSetChanged, so rows already on screen keep their old time text
     * until they are bound again.
     */
    public void setIsUpdateDate(boolean isUpdateDate){
        this.isUpdateDate = isUpdateDate;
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

    private class ViewHolder{
        TextView tvMoney;
        TextView tvTime;
        TextView tvCName;
        TextView tvName;
        TextView tvStoreName;
        TextView tvFollowContent;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        // A null view means a new row: it is inflated and its children are looked up once into a
        // holder. Otherwise the holder saved with setTag is reused.
        if(itemView==null){
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_arrears,null);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
            holder.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            holder.tvCName = (TextView) itemView.findViewById(R.id.tvCName);
            holder.tvName = (TextView) itemView.findViewById(R.id.tvName);
            holder.tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            holder.tvFollowContent = (TextView) itemView.findViewById(R.id.tvFollowContent);
            itemView.setTag(holder);
        }else{
            holder = (ViewHolder) itemView.getTag();
        }
        QueryArrearsItem info = data.get(position);
        // Owed amount is the order money minus the total money. If the amounts have fractions, the
        // cast to int drops them, so 150.8 minus 100 shows 欠50元.
        int totalArrears = (int) (info.getOrdMoney() - info.getTotalMoney());
        holder.tvMoney.setText("欠" + totalArrears + "元");
        // The update date is formatted with the pattern from the date_format_only_date string
        // resource and drawn in grey.
        if(isUpdateDate){
            String formatStr = context.getString(R.string.date_format_only_date);
            String formatTime = TimeUtils.milliseconds2String(info.getUpdateDate(),new SimpleDateFormat(formatStr));
            holder.tvTime.setText(formatTime);
            holder.tvTime.setTextColor(Color.parseColor("#666666"));
        }else{
            // The sign of the overdue days chooses the case. Zero shows 今天 in red. A positive
            // count shows the next date in grey. A negative count is negated for display, so -3
            // shows 逾期3天 in red.
            if(info.getOverdueDay()==0){
                //是否是0天
                holder.tvTime.setText("今天");
                holder.tvTime.setTextColor(Color.parseColor("#fc5353"));
            }else if(info.getOverdueDay()>0){
                //未到期，显示下次日期
                String nextDate = info.getNextDate();
                String monthAndDay = "";
                if(!TextUtils.isEmpty(nextDate)){
                    // Only a value that splits on "-" into exactly three parts is used; its second
                    // and third parts become the 月 and 日 text, keeping any leading zeros. For any
                    // other value, no text is set.
                    String[] timeSplit = nextDate.split("-");
                    if(timeSplit!=null && timeSplit.length == 3){
                        monthAndDay = timeSplit[1]+"月"+timeSplit[2]+"日";
                    }
                }
                if(!TextUtils.isEmpty(monthAndDay)){
                    holder.tvTime.setText(monthAndDay);
                    holder.tvTime.setTextColor(Color.parseColor("#666666"));
                }
            }else if(info.getOverdueDay() < 0){
                //逾期
                holder.tvTime.setText("逾期" + (-info.getOverdueDay()) + "天");
                holder.tvTime.setTextColor(Color.parseColor("#fc5353"));
            }
        }

        holder.tvCName.setText("客户 : " + info.getCname());
        holder.tvName.setText(info.getPrename());
        holder.tvStoreName.setText("来自" + info.getStoreName());
        // An empty follow-up note hides the line. Otherwise the note is prefixed with its follow
        // date, formatted with the date_format_no_year_no_time pattern and a " | " separator, and
        // the line is made visible again for recycled rows.
        if(TextUtils.isEmpty(info.getFollowContent())){
            holder.tvFollowContent.setVisibility(View.GONE);
        }else{
            String formatStr = context.getString(R.string.date_format_no_year_no_time);
            String time = TimeUtils.milliseconds2String(info.getFollowDate(),new SimpleDateFormat(formatStr));
            holder.tvFollowContent.setText(time + " | " + info.getFollowContent());
            holder.tvFollowContent.setVisibility(View.VISIBLE);
        }

        return itemView;
    }
}
