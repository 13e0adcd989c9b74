/*
 * Lists the goods already picked, each row with delete, add and reduce controls and a tappable
 * count. Taps go to the OnListItemCallback as an action code plus the row position. The codes run
 * from 11 to 14, apart from PickGoodsAdapter's 1 to 3, so one callback serving both lists can tell
 * where a tap came from. getView reads counts straight from GoodsInfo. The owner changes them and
 * refreshes.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class PickGoodsSelectedAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> data;
    private OnListItemCallback callback;

    public PickGoodsSelectedAdapter(Context context, OnListItemCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<GoodsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * add does not refresh the list. A null list is first replaced by a new ArrayList.
     */
    public void add(GoodsInfo info) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(info);
    }

    /**
     * Later rows shift down one position. The refresh rebinds listeners so they report the new
     * positions.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Does nothing without a list and does not refresh the view.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Subviews are found once per new row and cached in the tag for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pick_good_selected_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imageDelete = (ImageView) convertView.findViewById(R.id.imageDelete);
            holder.imageReduce = (ImageView) convertView.findViewById(R.id.imageReduce);
            holder.imageAdd = (ImageView) convertView.findViewById(R.id.imageAdd);
            holder.etGoodNumber = (TextView) convertView.findViewById(R.id.etGoodNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo bean = data.get(position);
        holder.tvName.setText("[" + bean.getGoodsTypeName() + "]" + bean.getGoodsName());

        // The reduce button and count show only for a positive picked count. The count shown is
        // picked minus shipped, or the picked count alone when shipped is missing. For example, 4
        // picked and 1 shipped shows "3".
        if (bean.getNumbers()>0) {
            holder.imageReduce.setVisibility(View.VISIBLE);
            holder.etGoodNumber.setVisibility(View.VISIBLE);
            holder.etGoodNumber.setText(String.valueOf(null==bean.getOutNumber()?bean.getNumbers():bean.getNumbers()-bean.getOutNumber()));
        }else {
            holder.imageReduce.setVisibility(View.GONE);
            holder.etGoodNumber.setVisibility(View.GONE);
        }

        // Rebound on every call because the row may be recycled for another position. Codes: 12
        // adds, 11 reduces, 13 taps the count, 14 deletes. The third argument is 0 for all four.
        holder.imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(12, position, 0);
                }
            }
        });
        holder.imageReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(11, position, 0);
                }
            }
        });
        holder.etGoodNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(13, position, 0);
                }
            }
        });
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnListItemCallback(14, position, 0);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        ImageView imageDelete;
        ImageView imageReduce;
        ImageView imageAdd;
        TextView etGoodNumber;

    }
}
