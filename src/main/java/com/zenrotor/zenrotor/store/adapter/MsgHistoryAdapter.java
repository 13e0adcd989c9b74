/*
 * Fills a ListView with operation history rows from a list of OpHistoryInfo held by reference.
 * Each row shows the operator's name, a role badge whose text and background both come from
 * DisplayUtils, the action text and a full timestamp. Rows are grouped by day: a date header is
 * shown on the first row and wherever a row's day differs from the row above it. The list must
 * already be ordered by date for the headers to mark real day boundaries.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.model.OpHistoryInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<OpHistoryInfo> data = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public MsgHistoryAdapter(Context context, List<OpHistoryInfo> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A ViewHolder is built once per inflated row and kept as its tag, so later binds reuse
        // the looked-up views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_msg_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        OpHistoryInfo info = data.get(position);
        holder.tvName.setText(info.getPreName());
        holder.tvLevel.setText(DisplayUtils.getPost(info.getRole()));
        holder.tvLevel.setBackgroundResource(DisplayUtils.getResIdByRole(data.get(position).getRole()));

        holder.tvAction.setText(info.getPreContent());
        holder.tvTime.setText(TimeUtils.milliseconds2String(info.getCreDate(),
                new SimpleDateFormat(context.getString(R.string.date_format))));

        // The day key uses a fixed "yyyy/MM-dd" pattern that is both compared with the row above
        // and shown as the header text. Position 0 compares against an empty string.
        String dateFlag = TimeUtils.milliseconds2String(info.getCreDate(),
                new SimpleDateFormat("yyyy/MM-dd"));
        String dateFlagBefore = position != 0 ? TimeUtils.milliseconds2String(data.get(position - 1).getCreDate(),
                new SimpleDateFormat("yyyy/MM-dd")) : "";

        // Two rows created on the same day share one header: the second row hides it. The first
        // row always shows one. Both branches set visibility so a recycled row cannot keep the
        // wrong state.
        if (position != 0 && dateFlagBefore.equals(dateFlag)) {
            holder.tvGroupDate.setVisibility(View.GONE);
        } else {
            holder.tvGroupDate.setVisibility(View.VISIBLE);
            holder.tvGroupDate.setText(dateFlag);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvAction;
        public TextView tvTime;
        public TextView tvGroupDate;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            tvAction = (TextView) convertView.findViewById(R.id.tvAction);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvGroupDate = (TextView) convertView.findViewById(R.id.tvGroupDate);
        }
    }
}
