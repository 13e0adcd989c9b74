/*
 * Renders a timeline of stock movement records for an order in a ListView, one row per
 * OrderOutputGoodInfo. The owner supplies or changes the backing list through setData, add, remove
 * and clear. getView binds each record's date, operator, record type and nested goods list into a
 * recycled row. The connector line above the first row and the one below the last row are hidden,
 * so the timeline has no dangling ends.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.customer.model.OrderOutputGoodInfo;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderGoodsOutLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from setData, so the caller's later changes to that list appear after the
     * next refresh.
     */
    private List<OrderOutputGoodInfo> data;
    private OnListItemCallback callback;

    public OrderGoodsOutLogAdapter(Context context, OnListItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<OrderOutputGoodInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<OrderOutputGoodInfo> getData() {
        return data;
    }

    /**
     * Unlike setData and remove, add does not refresh the list, so call notifyDataSetChanged
     * afterwards for the new record to appear. A null list is first replaced by a new ArrayList.
     */
    public void add(OrderOutputGoodInfo goodInfo) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(goodInfo);
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * clear also leaves refreshing to the caller, and does nothing when no list has been set.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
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
        // Ids are row positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its subviews are looked up once and cached as a ViewHolder
        // tag. Recycled rows reuse that holder instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_good_log, null);
            holder = new ViewHolder();
            holder.tvOperDesc = (TextView) convertView.findViewById(R.id.tvOperDesc);
            holder.tvOperName = (TextView) convertView.findViewById(R.id.tvOperName);
            holder.imageTag = (ImageView) convertView.findViewById(R.id.imageTag);
            holder.tvOperDate = (TextView) convertView.findViewById(R.id.tvOperDate);

            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            holder.layoutGoodsContent = (LinearLayout) convertView.findViewById(R.id.layoutGoodsContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With more than one row, only row 0 hides its top line and only the last row hides its
        // bottom line. For example, with 3 rows, row 0 hides the top, row 2 hides the bottom, and
        // row 1 shows both. With one row, visibilities are not changed here.
        if (getCount() > 1) {
            if (position == 0) {
                holder.lineTop.setVisibility(View.INVISIBLE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
            }
            if (position == getCount() - 1) {
                holder.lineBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.lineBottom.setVisibility(View.VISIBLE);
            }
        }
        OrderOutputGoodInfo bean = data.get(position);
        // longToString is declared to throw ParseException. When it does, the date text is left as
        // it was.
        try {
            holder.tvOperDate.setText(CommonUtils.longToString(bean.getCreDate(), "yyyy-MM-dd"));
        } catch (ParseException e) {
            //ignore
        }
        holder.tvOperName.setText(bean.getOperName());
        // Record type 1 gets the return-to-stock label in red. Every other value gets the outbound
        // label in grey.
        holder.tvOperDesc.setText(bean.getRecordType() == 1 ? "订单退货入库" : "订单备货出库");
        if (bean.getRecordType() == 1) {
            holder.tvOperDesc.setTextColor(Color.parseColor("#ff0000"));
        } else {
            holder.tvOperDesc.setTextColor(Color.parseColor("#666666"));
        }
        // A recycled row still holds the previous record's goods views. Removing them first keeps
        // goods from piling up across rows.
        holder.layoutGoodsContent.removeAllViews();
        if (null != bean.getGoodsInfo()) {
            for (GoodsInfo itemBean : bean.getGoodsInfo()) {
                // One child row is inflated per goods item. Its quantity reads "x" plus count plus
                // unit, e.g. 3 and "box" gives "x3box".
                View itemView = View.inflate(context, R.layout.view_pick_good_selected_item, null);
                ((TextView) itemView.findViewById(R.id.tvCategoryName)).setText("[" + itemBean.getGoodsTypeName() + "]");
                ((TextView) itemView.findViewById(R.id.tvName)).setText(itemBean.getGoodsName());
                ((TextView) itemView.findViewById(R.id.etGoodNumber)).setText("x" + itemBean.getNumbers() + itemBean.getUnit());
                holder.layoutGoodsContent.addView(itemView);
            }
        }

        return convertView;
    }

    /**
     * Cache of row subviews, stored as the row's tag.
     */
    private class ViewHolder {
        TextView tvOperDesc;
        TextView tvOperName;
        TextView tvOperDate;
        ImageView imageTag;

        View lineTop;
        View lineBottom;
        LinearLayout layoutGoodsContent;

    }

}
