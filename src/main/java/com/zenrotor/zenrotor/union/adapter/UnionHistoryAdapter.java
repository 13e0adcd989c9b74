/*
 * Binds DetailUnionResult records to list rows and opens UnionStatisAndDetailActivity when a row
 * is tapped. isActiving decides how a row is styled. Together with the role read by getRole, it
 * also decides which fragment type the activity is asked for, or whether anything opens at all.
 * Role 0 gets detail views. Every other role, including the -1 used when no user is saved, gets
 * statistics only, and only for unions that are no longer ongoing. The role is read from
 * ObjectSaveUtil on every bind rather than cached, so a changed login shows after the next redraw.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.union.UnionStatisAndDetailActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;

import java.util.List;

/**
 * 历史联盟列表：每行显示联盟名称、状态、会长、品牌数和门店数；点击进入该联盟的统计（老板另有联盟详情）。
 */
public class UnionHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<DetailUnionResult> data;

    public UnionHistoryAdapter(Context context, List<DetailUnionResult> data) {
        this.context = context;
        // The caller's list is kept and refilled in place by the activity.
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index it without a check, which holds
        // because they only run for positions below getCount.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the caller refills the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled through the ViewHolder tag. That is why each styling property set in
        // one branch below is also set in the other: otherwise a finished union could inherit blue
        // text or bold from an ongoing row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_union_list_item, null);
            holder = new ViewHolder();
            holder.tvUnionName = (TextView) convertView.findViewById(R.id.tvUnionName);
            holder.tvUnionState = (TextView) convertView.findViewById(R.id.tvUnionState);
            holder.tvPresident = (TextView) convertView.findViewById(R.id.tvPresident);
            holder.tvBrandNum = (TextView) convertView.findViewById(R.id.tvBrandNum);
            holder.tvStoreNum = (TextView) convertView.findViewById(R.id.tvStoreNum);
            holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.layoutContent);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DetailUnionResult result = data.get(position);
        // Computed once and captured by the click listener, so the row's look and what the click
        // opens always agree.
        final boolean isActiving = isActiving(result);
        holder.tvUnionName.setText(result.getUnionName());
        // An ongoing union gets the blue state badge, the new icons, black text and a bold name.
        // The else branch resets each of these to the grey versions.
        if (isActiving) {
            holder.tvUnionState.setText("当前联盟");
            holder.tvUnionState.setBackgroundResource(R.drawable.bg_button_corners_blue);
            DisplayUtils.setPaddingDrawable(context, holder.tvBrandNum, R.mipmap.ic_union_brand_new, 0);
            DisplayUtils.setPaddingDrawable(context, holder.tvStoreNum, R.mipmap.ic_union_store_new, 0);
            holder.tvUnionName.setTextColor(Color.parseColor("#0d9bfe"));
            holder.tvPresident.setTextColor(Color.parseColor("#000000"));
            holder.tvBrandNum.setTextColor(Color.parseColor("#000000"));
            holder.tvStoreNum.setTextColor(Color.parseColor("#000000"));
            holder.tvUnionName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // recState 3 is checked before actState 4. For example, recState 3 with actState 4
            // shows 已退出, recState 2 with actState 4 shows 已解散, and recState 1 with actState 2
            // falls through to 已结束.
            if (result.getRecState() == 3) {
                holder.tvUnionState.setText("已退出");
            } else if (result.getActState() == 4) {
                holder.tvUnionState.setText("已解散");
            } else {
                holder.tvUnionState.setText("已结束");
            }
            holder.tvUnionState.setBackgroundResource(R.drawable.bg_button_corners_gary);
            DisplayUtils.setPaddingDrawable(context, holder.tvBrandNum, R.mipmap.ic_union_brand_old, 0);
            DisplayUtils.setPaddingDrawable(context, holder.tvStoreNum, R.mipmap.ic_union_store_old, 0);
            holder.tvUnionName.setTextColor(Color.parseColor("#666666"));
            holder.tvPresident.setTextColor(Color.parseColor("#999999"));
            holder.tvBrandNum.setTextColor(Color.parseColor("#999999"));
            holder.tvStoreNum.setTextColor(Color.parseColor("#999999"));
            holder.tvUnionName.setTypeface(Typeface.DEFAULT);
        }
        holder.tvPresident.setText("会长:" + result.getPresident());
        holder.tvBrandNum.setText(result.getBnumber() + "个品牌");
        holder.tvStoreNum.setText(result.getSnumber() + "个门店");
        // History rows show the union only; its activities are not listed here.
        holder.layoutContent.removeAllViews();
        holder.layoutContent.setVisibility(View.GONE);
        // Read once per bind and captured by the listener. -1 from getRole takes the non-zero
        // branches: no arrow on an ongoing union and statistics only on a finished one.
        final int role = getRole();
        // Same rule as the union list: an ongoing union opens nothing for roles other than 0.
        holder.ivArrow.setVisibility(isActiving && role != 0 ? View.GONE : View.VISIBLE);
        // The listener is set on the whole row, replacing the one from the view's previous use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnionStatisAndDetailActivity.class);
                intent.putExtra("unionID", result.getUnionID());
                // With role 0, an ongoing union opens only the union detail and a finished union
                // opens statistics plus detail. For example, recState 1 with actState 1 gives
                // TYPE_ONLY_UNION_DETAIL.
                if (role == 0) {
                    intent.putExtra("mFragmentType", isActiving ? UnionStatisAndDetailActivity.TYPE_ONLY_UNION_DETAIL
                            : UnionStatisAndDetailActivity.TYPE_STATIS_AND_UNION_DETAIL);
                } else if (isActiving) {
                    // Returns before startActivity, so the tap does nothing. This matches the
                    // arrow hidden for the same case above.
                    return;
                } else {
                    // A finished union for any role other than 0, -1 included, opens statistics
                    // without the detail view.
                    intent.putExtra("mFragmentType", UnionStatisAndDetailActivity.TYPE_ONLY_STATIS);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 联盟是否进行中：recState 为 1 且 actState 为 0 或 1
     */
    private boolean isActiving(DetailUnionResult result) {
        // Both parts must hold. For example, actState 1 with recState 3 is false and the row shows
        // 已退出, while actState 0 with recState 1 is true and the row shows 当前联盟.
        return (result.getActState() == 0 || result.getActState() == 1) && result.getRecState() == 1;
    }

    private int getRole() {
        UserInfo userInfo = ObjectSaveUtil.getUserInfo(context);
        // -1 stands in when nothing is saved. The only test applied to the role is whether it
        // equals 0, so -1 behaves like any other non-zero role.
        return userInfo == null ? -1 : userInfo.getRole();
    }

    private class ViewHolder {
        TextView tvUnionName;
        TextView tvUnionState;
        TextView tvPresident;
        TextView tvBrandNum;
        TextView tvStoreNum;
        LinearLayout layoutContent;
        ImageView ivArrow;
    }
}
