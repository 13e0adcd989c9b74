/*
 * Lists stores with their name, manager and after-sale contact, and opens the store's management
 * home screen when the detail area is tapped. getView binds each StoreInfo into a recycled row.
 * The detail area keeps its position as a tag, so the click handler reads the matching store when
 * building the intent.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.store.model.StoreInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {

    private Context context;
    private List<StoreInfo> data = new ArrayList<>();

    public StoreAdapter(Context context, List<StoreInfo> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_store, null);
            viewHolder = new ViewHolder();
            viewHolder.tvStoreMName = (TextView) convertView.findViewById(R.id.tvStoreMName);
            viewHolder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            viewHolder.tvStoreM = (TextView) convertView.findViewById(R.id.tvStoreM);
            viewHolder.tvAfterSaleName = (TextView) convertView.findViewById(R.id.tvAfterSaleName);
            viewHolder.layoutDetail= (LinearLayout) convertView.findViewById(R.id.layoutDetail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvStoreName.setText(data.get(position).getStoreName());
        // 没有品牌或品牌为“其他”时显示无品牌角标
        if (TextUtils.isEmpty(data.get(position).getBrandID()) || "其他".equals(data.get(position).getBrand())) {
            DisplayUtils.setPaddingDrawable(context, viewHolder.tvStoreName, R.mipmap.ic_no_brand, 2);
        }
        else {
            // Both branches set the name's drawable on every bind, so a reused row does not keep
            // the previous store's badge setting.
            DisplayUtils.setPaddingDrawable(context, viewHolder.tvStoreName, -1, -1);
        }
        // Empty or null manager and after-sale names both fall back to the placeholder 暂无.
        if (TextUtils.isEmpty(data.get(position).getManagerName()))
            viewHolder.tvStoreMName.setText("暂无");
        else
            viewHolder.tvStoreMName.setText(data.get(position).getManagerName());
        if (TextUtils.isEmpty(data.get(position).getAfterSaleName()))
            viewHolder.tvAfterSaleName.setText("暂无");
        else
            viewHolder.tvAfterSaleName.setText(data.get(position).getAfterSaleName());

        // The row's position is stored on the detail area so the listener looks up the store bound
        // to this row when tapped.
        viewHolder.layoutDetail.setTag(position);
        viewHolder.layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // The screen is opened with isBoss and onlyManager both true, plus the store's id,
                // name and client id.
                Intent intent = new Intent(context, StoreManagerHomeActvity.class);
                // 是否是B端
                intent.putExtra("isBoss", true);
                intent.putExtra("storeID", data.get(index).getStoreID());
                intent.putExtra("storeName", data.get(index).getStoreName());
                intent.putExtra("clientID", data.get(index).getClientID());
                intent.putExtra("onlyManager", true);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views of one store row, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView tvStoreName;
        TextView tvDetail;
        LinearLayout layoutDetail;
        TextView tvStoreM;
        TextView tvStoreMName;
        TextView tvAfterSaleName;
    }
}
