/*
 * Binds ranking rows for a list adapter in one of two layouts, chosen on every getView from the
 * static role in AffairFragment and the stored user role. setShowGroup sets the picked start and
 * end range: with no range, rows are grouped or labelled by date, and with a range, by store. Both
 * row types open StorePrefRankingActivity with the row's store, its date and the picked range, and
 * each holder records its current position so the click reads the row that is shown at the moment.
 */
package com.zenrotor.zenrotor.performance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.performance.StorePrefRankingActivity;
import com.zenrotor.zenrotor.performance.model.AchievementItemStoreInfo;
import com.zenrotor.zenrotor.performance.model.StoreAchievementItemInfo;
import com.zenrotor.zenrotor.store.AffairFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are either AchievementItemStoreInfo or StoreAchievementItemInfo, and the choice is made per
 * row from AffairFragment.mRole; a designer gets the client-wide rows PrefRankingFragment loads for
 * role 4. The list contents must match the role, or the casts below throw ClassCastException.
 */
public class PrefRankingAdapter extends BaseAdapter {
    private List<Object> data = new ArrayList<Object>();
    private Context context;
    /**
     * Starts true, so date grouping is on until setShowGroup is called with a non-empty start or
     * end.
     */
    private boolean isShowGroup = true;
    private int groupType = 0;
    private String mPickedStart;
    private String mPickedEnd;
    private int storeNum;

    /**
     * storeNum is only forwarded to the detail screen by the store-info rows, not used for
     * binding.
     */
    public PrefRankingAdapter(Context context, List<Object> data, int storeNum) {
        this.context = context;
        this.data = data;
        this.storeNum = storeNum;
    }

    /**
     * Grouping is on only when both bounds are empty; giving either bound switches to per-store
     * labels, and both strings are later sent as the strtime and endtime extras.
     */
    public void setShowGroup(String start, String end) {
        this.isShowGroup = TextUtils.isEmpty(start) && TextUtils.isEmpty(end);
        this.mPickedStart = start;
        this.mPickedEnd = end;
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
        Log.d("qkx", "adapter getView AffairFragment.mRole = " + AffairFragment.mRole);
        // Roles 0 and 5, or stored user role 4, use the store-info layout; roles 1 and 2 use the
        // per-store layout, and the stored user role is checked first in neither of those two
        // cases.
        if (AffairFragment.mRole == 0 || AffairFragment.mRole == 5 || SpUserManager.getInstance().getUserRoles() == 4) {
            convertView = dispatchAchievement(position, convertView, parent);
        } else if (AffairFragment.mRole == 1 || AffairFragment.mRole == 2) {
            convertView = dispatchStoreAchievement(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Inflates view_pref_ranking_info and, with grouping on, shows a date header above the first
     * row of each run of equal dates.
     */
    private View dispatchAchievement(int position, View convertView, ViewGroup parent) {
        Log.d("qkx", "adapter dispatchAchievement");
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_pref_ranking_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AchievementItemStoreInfo info = (AchievementItemStoreInfo) data.get(position);
        // Rows with equal dates must be next to each other for one header per date; with dates X,
        // X, Y the headers appear at rows 0 and 2, and row 0 always gets one.
        if (isShowGroup) {
            String currDate = info.getDate();
            String lastDate = "";
            if (position != 0) {
                lastDate = ((AchievementItemStoreInfo) data.get(position - 1)).getDate();
            }
            //按日期分组，日期相同的为一组
            if (position == 0) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(currDate);
            } else if (!currDate.equals(lastDate)) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(currDate);
            } else {
                holder.layoutGroupDate.setVisibility(View.GONE);
            }
        } else {
            holder.layoutGroupDate.setVisibility(View.GONE);
        }

        // Stored on the holder so the listener reads the position bound last, since a recycled
        // view keeps its tag while being bound to another row.
        holder.position = position;
        holder.tvStoreName.setText(info.getStoreName());
        holder.tvRecMoneyValue.setText("" + info.getAmountMoney());
        holder.tvOrderValue.setText("" + info.getOrderNumber());
        holder.tvTotalMoneyValue.setText("" + info.getOrderMoney());
        holder.tvIntegralValue.setText("" + info.getTotalNumber());
        holder.tvCompletedValue.setText("" + info.getFinishNumber());
        holder.tvCompletedMoneyValue.setText("" + info.getFinishMoney());
        // A new listener replaces the old one on each bind; it looks the row up again through the
        // holder position instead of using the info bound above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ((ViewHolder) v.getTag()).position;
                AchievementItemStoreInfo info = (AchievementItemStoreInfo) data.get(position);
                Intent intent = new Intent(context, StorePrefRankingActivity.class);
                intent.putExtra("storeID", info.getStoreID());
                intent.putExtra("storeName", info.getStoreName());
                intent.putExtra("date", info.getDate());
                // Only this row type passes storeNum to the detail screen.
                intent.putExtra("storeNum", PrefRankingAdapter.this.storeNum);
                intent.putExtra("strtime", mPickedStart);
                intent.putExtra("endtime", mPickedEnd);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Inflates view_pref_ranking_storeinfo; these rows never show a date header, and the date text
     * field shows either the date or the store name.
     */
    private View dispatchStoreAchievement(int position, View convertView, ViewGroup parent) {
        Log.d("qkx", "adapter dispatchStoreAchievement");
        StoreViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_pref_ranking_storeinfo, null);
            holder = new StoreViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }

        StoreAchievementItemInfo info = (StoreAchievementItemInfo) data.get(position);
        holder.layoutGroupDate.setVisibility(View.GONE);

        // With no range picked the label is the row's date with the month icon, otherwise the
        // store name with the store icon.
        if (isShowGroup) {
            holder.tvDate.setText(info.getDate());
            DisplayUtils.setPaddingDrawable(context,holder.tvDate,R.mipmap.ic_pref_month,0);
        } else {
            holder.tvDate.setText(info.getStoreName());
            DisplayUtils.setPaddingDrawable(context,holder.tvDate,R.mipmap.ic_pref_store,0);
        }

        holder.position = position;
        holder.tvRecMoneyValue.setText("" + info.getAmountMoney());
        holder.tvOrderValue.setText("" + info.getOrderNumber());
        holder.tvTotalMoneyValue.setText("" + info.getOrderMoney());
        holder.tvIntegralValue.setText("" + info.getTotalNumber());
        holder.tvCompletedValue.setText("" + info.getFinishNumber());
        holder.tvCompletedMoneyValue.setText("" + info.getFinishMoney());

        // Sends the same extras as the other row type except storeNum.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ((StoreViewHolder) v.getTag()).position;
                StoreAchievementItemInfo info = (StoreAchievementItemInfo) data.get(position);
                Intent intent = new Intent(context, StorePrefRankingActivity.class);
                intent.putExtra("storeID", info.getStoreID());
                intent.putExtra("storeName", info.getStoreName());
                intent.putExtra("date", info.getDate());
                intent.putExtra("strtime", mPickedStart);
                intent.putExtra("endtime", mPickedEnd);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        int position;
        LinearLayout layoutGroupDate;
        TextView tvGroupDate;
        TextView tvStoreName;
        TextView tvOrderValue;    //工单数值
        TextView tvTotalMoneyValue;//工单金额数值
        TextView tvRecMoneyValue; //应收数值
        TextView tvIntegralValue; //积分数值
        TextView tvCompletedValue;
        TextView tvCompletedMoneyValue;

        public ViewHolder(View view) {
            layoutGroupDate = view.findViewById(R.id.layoutGroupDate);
            tvGroupDate = view.findViewById(R.id.tvGroupDate);
            tvStoreName = view.findViewById(R.id.tvStoreName);
            tvOrderValue = view.findViewById(R.id.tvOrderValue);
            tvTotalMoneyValue = view.findViewById(R.id.tvTotalMoneyValue);
            tvRecMoneyValue = view.findViewById(R.id.tvRecMoneyValue);
            tvIntegralValue = view.findViewById(R.id.tvIntegralValue);
            tvCompletedValue = view.findViewById(R.id.tvCompletedValue);
            tvCompletedMoneyValue = view.findViewById(R.id.tvCompletedMoneyValue);
        }
    }


    private class StoreViewHolder {
        int position;
        LinearLayout layoutGroupDate;
        TextView tvGroupDate;
        TextView tvDate;
        TextView tvOrderValue;    //工单数值
        TextView tvTotalMoneyValue;//工单金额数值
        TextView tvRecMoneyValue; //应收数值
        TextView tvIntegralValue; //积分数值
        TextView tvCompletedValue;
        TextView tvCompletedMoneyValue;

        public StoreViewHolder(View view) {
            layoutGroupDate = view.findViewById(R.id.layoutGroupDate);
            tvGroupDate = view.findViewById(R.id.tvGroupDate);
            tvDate = view.findViewById(R.id.tvDate);
            tvOrderValue = view.findViewById(R.id.tvOrderValue);
            tvTotalMoneyValue = view.findViewById(R.id.tvTotalMoneyValue);
            tvRecMoneyValue = view.findViewById(R.id.tvRecMoneyValue);
            tvIntegralValue = view.findViewById(R.id.tvIntegralValue);
            tvCompletedValue = view.findViewById(R.id.tvCompletedValue);
            tvCompletedMoneyValue = view.findViewById(R.id.tvCompletedMoneyValue);
        }
    }
}
