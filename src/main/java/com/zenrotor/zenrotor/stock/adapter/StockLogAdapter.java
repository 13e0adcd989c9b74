/*
 * Adapter for a stock change log. setData replaces the rows, turning null into an empty list, and
 * refreshes. getView reuses or inflates a row, picks the in or out label, sign and colour from the
 * record type, and formats the creation time when it is positive.
 */
package com.zenrotor.zenrotor.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.stock.model.StockChangeLogResult;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock in/out log of one good: direction and amount, reason, operator and time per row.
 */
public class StockLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so that getCount works before setData is first called.
     */
    private List<StockChangeLogResult.StockChangeLog> data = new ArrayList<>();

    public StockLogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<StockChangeLogResult.StockChangeLog> data) {
        // A non-null list is kept as the caller's own object, not copied.
        this.data = data == null ? new ArrayList<StockChangeLogResult.StockChangeLog>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no range check, so an out-of-range position throws.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stock_log_item, null);
            holder = new ViewHolder();
            holder.tvOperDesc = (TextView) convertView.findViewById(R.id.tvOperDesc);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvDescribes = (TextView) convertView.findViewById(R.id.tvDescribes);
            holder.tvOperName = (TextView) convertView.findViewById(R.id.tvOperName);
            holder.tvOperDate = (TextView) convertView.findViewById(R.id.tvOperDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockChangeLogResult.StockChangeLog bean = data.get(position);
        // recordType 1 is stock in (red "+"), anything else stock out (grey "-").
        boolean in = bean.getRecordType() == 1;
        holder.tvOperDesc.setText(in ? "入库" : "出库");
        // The sign is only put in front of the number; for example, recordType 2 with number 3
        // shows "-3".
        holder.tvNumber.setText((in ? "+" : "-") + bean.getNumber());
        // One colour is applied to both the label and the number, so the two always match.
        int color = Color.parseColor(in ? "#ff0000" : "#666666");
        holder.tvOperDesc.setTextColor(color);
        holder.tvNumber.setTextColor(color);
        holder.tvDescribes.setText(bean.getDescribes());
        holder.tvOperName.setText(bean.getOperName());
        // Starts empty on every bind so that a recycled row never keeps the previous row's time.
        String date = "";
        // A creDate of 0 or below is treated as missing and leaves the time empty.
        if (bean.getCreDate() > 0) {
            try {
                // If the conversion throws a ParseException, the time also stays empty rather than
                // the row failing.
                date = CommonUtils.longToString(bean.getCreDate(), "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                //ignore
            }
        }
        holder.tvOperDate.setText(date);
        return convertView;
    }

    private class ViewHolder {
        TextView tvOperDesc;
        TextView tvNumber;
        TextView tvDescribes;
        TextView tvOperName;
        TextView tvOperDate;
    }
}
