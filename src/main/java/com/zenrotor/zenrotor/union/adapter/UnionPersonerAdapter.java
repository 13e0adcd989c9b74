/*
 * Lists union members by real name and store name, with a brand title above members of a new brand
 * group. Each item's brandID is compared with the previous item's. The title stays hidden when
 * both are empty or both are equal, and otherwise shows the item's brand name unless that name is
 * empty. The first row has no predecessor and shows its title whenever its brand name is
 * non-empty. Groups form only if the list already places equal brandIDs next to each other.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UnionPersonerAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo> data = new ArrayList<>();

    public UnionPersonerAdapter(Context context, List<UserInfo> data) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_union_personer_item, null);
            holder = new ViewHolder();
            holder.layoutGroupBrand = (LinearLayout) convertView.findViewById(R.id.layoutGroupBrand);
            holder.tvGroupBrand = (TextView) convertView.findViewById(R.id.tvGroupBrand);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo dataItem = data.get(position);
        // Example: brandIDs "", "", b1, b1, "" with brands "", "", X, X, Y give no title on rows 0
        // and 1, X on row 2, none on row 3, and Y on row 4.
        if (position > 0) {
            UserInfo preItem = data.get(position - 1);
            //如果上一项的品牌和本item的品牌id都为空，认为同组，不显示title
            if (TextUtils.isEmpty(preItem.getBrandID()) && TextUtils.isEmpty(dataItem.getBrandID())) {
                holder.layoutGroupBrand.setVisibility(View.GONE);
            } else {
                //前一项品牌id和本item品牌id都不为空
                if (!TextUtils.isEmpty(preItem.getBrandID()) && !TextUtils.isEmpty(dataItem.getBrandID())) {
                    if (preItem.getBrandID().equals(dataItem.getBrandID())) {
                        //同一个品牌项
                        holder.layoutGroupBrand.setVisibility(View.GONE);
                    } else {
                        // A new brandID whose brand name is empty gets no title, so that group
                        // shows no header.
                        if (!TextUtils.isEmpty(dataItem.getBrand())) {
                            Log.d("qkx", "preItem not empty item not empty not equals visiable");
                            holder.layoutGroupBrand.setVisibility(View.VISIBLE);
                            holder.tvGroupBrand.setText(dataItem.getBrand());
                        } else {
                            holder.layoutGroupBrand.setVisibility(View.GONE);
                        }
                    }
                } else if (TextUtils.isEmpty(preItem.getBrandID()) && !TextUtils.isEmpty(dataItem.getBrandID())) {
                    if (!TextUtils.isEmpty(dataItem.getBrand())) {
                        holder.layoutGroupBrand.setVisibility(View.VISIBLE);
                        Log.d("qkx", "preItem empty item not empty visiable");
                        holder.tvGroupBrand.setText(dataItem.getBrand());
                    } else {
                        holder.layoutGroupBrand.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when the previous item has a brandID and this one has none; a
                    // non-empty brand name still earns a title.
                    if (!TextUtils.isEmpty(dataItem.getBrand())) {
                        holder.layoutGroupBrand.setVisibility(View.VISIBLE);
                        holder.tvGroupBrand.setText(dataItem.getBrand());
                    } else {
                        holder.layoutGroupBrand.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // The first row is judged on its brand name alone, since there is no earlier brandID
            // to compare.
            if (TextUtils.isEmpty(dataItem.getBrand())) {
                holder.layoutGroupBrand.setVisibility(View.GONE);
            } else {
                holder.layoutGroupBrand.setVisibility(View.VISIBLE);
                holder.tvGroupBrand.setText(dataItem.getBrand());
            }


        }
        Log.d("qkx", "holder.layoutGroupBrand visiable = " + holder.layoutGroupBrand.getVisibility());
        holder.tvName.setText(dataItem.getRealName());
        holder.tvStoreName.setText(dataItem.getStoreName());
        return convertView;
    }

    private class ViewHolder {
        LinearLayout layoutGroupBrand;
        TextView tvGroupBrand;
        TextView tvName;
        TextView tvStoreName;
    }
}
