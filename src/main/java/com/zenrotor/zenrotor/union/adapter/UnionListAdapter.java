/*
 * Builds each row of a union list: a header for one union and, below it, one freshly inflated
 * sub-row per entry of that union's getActivity() list, each styled by its actState and recState.
 * isActiving decides whether a union or activity counts as running (actState 0, 1 or 2 with
 * recState 1). That result, combined with role, decides whether arrows show and which
 * mFragmentType a click passes to UnionStatisAndDetailActivity. Row views are recycled through
 * ViewHolder, but activity sub-rows are rebuilt on every getView call. Click listeners read data
 * at click time, using the captured position and the index stored in each sub-row's tag.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.union.UnionStatisAndDetailActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;

import java.util.ArrayList;
import java.util.List;

public class UnionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument and held by reference; nothing here adds or removes
     * items, so callers change that list and then notify the adapter.
     */
    private List<DetailUnionResult> data = new ArrayList<>();
    /**
     * Only zero versus non-zero matters: with role 0 every union and activity opens the detail
     * screen, otherwise running ones lose their arrow and ignore clicks.
     */
    private int role;

    public UnionListAdapter(Context context, List<DetailUnionResult> data, int role) {
        this.context = context;
        this.data = data;
        this.role = role;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so the child views are looked
        // up only once, when the row is first inflated.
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
        // The running test just below repeats isActiving(position, true, 0); keep the two
        // identical, or the header styling will disagree with the arrow and click handling.
        DetailUnionResult result = data.get(position);
        holder.tvUnionName.setText(result.getUnionName());
        //设置联盟进行中蓝色，其他状态灰色
        if ((result.getActState() == 0 || result.getActState() == 1 || result.getActState() == 2) && result.getRecState() == 1) {
            holder.tvUnionState.setText("当前联盟");
            holder.tvUnionState.setBackgroundResource(R.drawable.bg_button_corners_blue);
            DisplayUtils.setPaddingDrawable(context,holder.tvBrandNum, R.mipmap.ic_union_brand_new, 0);
            DisplayUtils.setPaddingDrawable(context,holder.tvStoreNum, R.mipmap.ic_union_store_new, 0);
            holder.tvUnionName.setTextColor(Color.parseColor("#0d9bfe"));
            holder.tvPresident.setTextColor(Color.parseColor("#000000"));
            holder.tvBrandNum.setTextColor(Color.parseColor("#000000"));
            holder.tvStoreNum.setTextColor(Color.parseColor("#000000"));
            holder.tvUnionName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // recState 3 is checked before actState 4, so a union with both shows 已退出; any other
            // non-running combination shows 已结束.
            if (result.getRecState() == 3) {
                holder.tvUnionState.setText("已退出");
            } else if (result.getActState() == 4) {
                holder.tvUnionState.setText("已解散");
            } else {
                holder.tvUnionState.setText("已结束");
            }

            // Every property the running branch sets is set here as well, so a recycled row never
            // keeps the background, icons, colors or bold typeface of the union it showed before.
            holder.tvUnionState.setBackgroundResource(R.drawable.bg_button_corners_gary);
            DisplayUtils.setPaddingDrawable(context,holder.tvBrandNum, R.mipmap.ic_union_brand_old, 0);
            DisplayUtils.setPaddingDrawable(context,holder.tvStoreNum,  R.mipmap.ic_union_store_old, 0);
            holder.tvUnionName.setTextColor(Color.parseColor("#666666"));
            holder.tvPresident.setTextColor(Color.parseColor("#999999"));
            holder.tvBrandNum.setTextColor(Color.parseColor("#999999"));
            holder.tvStoreNum.setTextColor(Color.parseColor("#999999"));
            holder.tvUnionName.setTypeface(Typeface.DEFAULT);
        }
        holder.tvPresident.setText("会长:" + result.getPresident());
        holder.tvBrandNum.setText(result.getBnumber() + "个品牌");
        holder.tvStoreNum.setText(result.getSnumber() + "个门店");
        // Removes the sub-rows added when this recycled row last showed another union; without
        // this they would pile up on every rebind.
        holder.layoutContent.removeAllViews();


        Log.d("qkx","isActiving(position, true, 0) = " + isActiving(position, true, 0));
        // The arrow is hidden only for a running union when role is non-zero, matching the header
        // click below, which does nothing in that case.
        if (isActiving(position, true, 0) && role != 0) {
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        //活动item
        for (int i = 0; i < result.getActivity().size(); i++) {
            // Each activity is itself a DetailUnionResult; its getUnionName value becomes the
            // sub-row title, and the sub-row is inflated new, so no state from earlier binds needs
            // resetting.
            DetailUnionResult temp = result.getActivity().get(i);
            View eventView = LayoutInflater.from(context).inflate(R.layout.union_event_item, null);
            TextView tvEventState = (TextView) eventView.findViewById(R.id.tvEventState);
            TextView tvEventName = (TextView) eventView.findViewById(R.id.tvEventName);
            TextView tvEventDuation = (TextView) eventView.findViewById(R.id.tvEventDuation);
            TextView tvEventBrandNum = (TextView) eventView.findViewById(R.id.tvEventBrandNum);
            TextView tvEventStoreNum = (TextView) eventView.findViewById(R.id.tvEventStoreNum);
            ImageView ivEventArrow = (ImageView) eventView.findViewById(R.id.ivArrow);

            // Branch order matters: actState 0 is tested before recState, so an unstarted activity
            // shows the countdown even with recState 3, while isActiving treats it as running only
            // when recState is 1.
            if (temp.getActState() == 0) {
                //0表示活动未开始,显示倒计时
                int days = (int) ((Long.parseLong(temp.getStaTime()) - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)+1);
                Log.d("qkx","statistics setUnionData days = " + days);
                // days is the whole days until staTime, truncated toward zero, plus one: 36 hours
                // ahead gives 1 + 1 = 2, 12 hours ago gives 0 + 1 = 1, and 2 days ago gives -1,
                // which is raised to 0 here. staTime is parsed outside any try, so it must be a
                // numeric millisecond string.
                if (days < 0) {
                    days = 0;
                }
                tvEventState.setText("倒计时" + days + "天");
                tvEventState.setTextColor(Color.parseColor("#f0b73b"));
                // The last activity gets the short timeline image and earlier ones the long image;
                // with three activities, indices 0 and 1 get long and index 2 gets short. The
                // other branches follow the same rule.
                tvEventState.setBackgroundResource((i == result.getActivity().size() - 1) ? R.mipmap.ic_timeaxis_orange_short : R.mipmap.ic_timeaxis_orange_long);
                //活动进行中，设置颜色值
                DisplayUtils.setPaddingDrawable(context,tvEventDuation, R.mipmap.ic_union_duration_new, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventBrandNum, R.mipmap.ic_union_brand_new, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventStoreNum, R.mipmap.ic_union_store_new, 0);
                tvEventName.setTypeface(Typeface.DEFAULT_BOLD);
                tvEventName.setTextColor(Color.parseColor("#000000"));
                tvEventDuation.setTextColor(Color.parseColor("#000000"));
                tvEventBrandNum.setTextColor(Color.parseColor("#000000"));
                tvEventStoreNum.setTextColor(Color.parseColor("#000000"));
            } else if (temp.getRecState() == 3) {
                //退出
                tvEventState.setText("已退出");
                tvEventState.setTextColor(Color.parseColor("#999999"));
                tvEventState.setBackgroundResource((i == result.getActivity().size() - 1) ? R.mipmap.ic_timeaxis_gray_short : R.mipmap.ic_timeaxis_gray_long);
                DisplayUtils.setPaddingDrawable(context,tvEventDuation, R.mipmap.ic_union_duration_old, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventBrandNum, R.mipmap.ic_union_brand_old, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventStoreNum, R.mipmap.ic_union_store_old, 0);
                tvEventName.setTypeface(Typeface.DEFAULT);
                tvEventName.setTextColor(Color.parseColor("#666666"));
                tvEventDuation.setTextColor(Color.parseColor("#999999"));
                tvEventBrandNum.setTextColor(Color.parseColor("#999999"));
                tvEventStoreNum.setTextColor(Color.parseColor("#999999"));
            } else if (temp.getActState() == 1 || temp.getActState() == 2) {
                tvEventState.setText("进行中");
                tvEventState.setTextColor(Color.parseColor("#fc5353"));
                tvEventState.setBackgroundResource((i == result.getActivity().size() - 1) ? R.mipmap.ic_timeaxis_red_short : R.mipmap.ic_timeaxis_red_long);
                //活动进行中，设置颜色值
                DisplayUtils.setPaddingDrawable(context,tvEventDuation, R.mipmap.ic_union_duration_new, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventBrandNum, R.mipmap.ic_union_brand_new, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventStoreNum, R.mipmap.ic_union_store_new, 0);
                tvEventName.setTypeface(Typeface.DEFAULT_BOLD);
                tvEventName.setTextColor(Color.parseColor("#000000"));
                tvEventDuation.setTextColor(Color.parseColor("#000000"));
                tvEventBrandNum.setTextColor(Color.parseColor("#000000"));
                tvEventStoreNum.setTextColor(Color.parseColor("#000000"));

            } else {
                //已结束
                tvEventState.setText("已结束");
                tvEventState.setTextColor(Color.parseColor("#999999"));
                tvEventState.setBackgroundResource((i == result.getActivity().size() - 1) ? R.mipmap.ic_timeaxis_gray_short : R.mipmap.ic_timeaxis_gray_long);
                DisplayUtils.setPaddingDrawable(context,tvEventDuation, R.mipmap.ic_union_duration_old, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventBrandNum, R.mipmap.ic_union_brand_old, 0);
                DisplayUtils.setPaddingDrawable(context,tvEventStoreNum, R.mipmap.ic_union_store_old, 0);
                tvEventName.setTypeface(Typeface.DEFAULT);
                tvEventName.setTextColor(Color.parseColor("#666666"));
                tvEventDuation.setTextColor(Color.parseColor("#999999"));
                tvEventBrandNum.setTextColor(Color.parseColor("#999999"));
                tvEventStoreNum.setTextColor(Color.parseColor("#999999"));
            }
            tvEventName.setText(temp.getUnionName());
            // Only the duration text is guarded: if staTime or endTime fails to parse,
            // tvEventDuation keeps the layout's own text and the rest of the sub-row is still
            // filled.
            try {
                tvEventDuation.setText(CommonUtils.longToString(Long.parseLong(temp.getStaTime()), context.getString(R.string.date_format_only_date)) + "至" +
                        CommonUtils.longToString(Long.parseLong(temp.getEndTime()), context.getString(R.string.date_format_only_date)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvEventBrandNum.setText(temp.getBnumber() + "个品牌");
            tvEventStoreNum.setText(temp.getSnumber() + "个门店");
            // The tag records which activity this sub-row shows, because the one listener class
            // below serves every sub-row; the union position comes from the final parameter.
            eventView.setTag(i);
            // Hiding is enough because the sub-row was just inflated with the arrow in its layout
            // state.
            if (isActiving(position, false, i)) {
                if (role != 0) {
                    ivEventArrow.setVisibility(View.GONE);
                }
            }
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up in data at click time. Running with role 0 opens
                    // type 2, running with another role does nothing, and not running opens type 4
                    // for role 0 and type 1 otherwise.
                    int index = (int) v.getTag();
                    Intent intent = new Intent(context, UnionStatisAndDetailActivity.class);
                    intent.putExtra("activityID", data.get(position).getActivity().get(index).getActivityID());
                    if (isActiving(position, false, index)) {
                        if (role == 0) {
                            intent.putExtra("mFragmentType", 2);
                        } else {
                            return;
                        }
                    } else {
                        if (role == 0) {
                            intent.putExtra("mFragmentType", 4);
                        } else {
                            intent.putExtra("mFragmentType", 1);

                        }
                    }
                    context.startActivity(intent);
                }
            });
            holder.layoutContent.addView(eventView);

        }
        // Sub-rows have their own listeners, so this one handles taps on the union header. Running
        // with role 0 opens type 3, running with another role does nothing, and not running opens
        // type 5 for role 0 and type 1 otherwise.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击联盟进入联盟统计详情
                Intent intent = new Intent(context, UnionStatisAndDetailActivity.class);
                intent.putExtra("unionID", data.get(position).getUnionID());
                if (isActiving(position, true, 0)) {
                    if (role == 0) {
                        intent.putExtra("mFragmentType", 3);
                    } else {
                        return;
                    }
                } else {
                    if (role == 0) {
                        intent.putExtra("mFragmentType", 5);
                    } else {
                        intent.putExtra("mFragmentType", 1);
                    }
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        TextView tvUnionName;
        TextView tvUnionState;
        TextView tvPresident;
        TextView tvBrandNum;
        TextView tvStoreNum;
        LinearLayout layoutContent;
        ImageView ivArrow;
    }

    /**
     * Returns whether a union (isUnion true, index ignored) or its activity at index is in
     * progress; recState must be 1 and actState 0, 1 or 2 in both cases.
     */
    private boolean isActiving(int position, boolean isUnion, int index) {
        Log.d("qkx","isUnion = " + isUnion + " data.get(position).getActState() = " + data.get(position).getActState() + "recstate = " + data.get(position).getActState());
        // position must be in range and, when isUnion is false, index must be below that union's
        // activity count, or the list lookups throw.
        if (isUnion) {
            //联盟是否进行中
            if ((data.get(position).getActState() == 0 || data.get(position).getActState() == 1 || data.get(position).getActState() == 2) && data.get(position).getRecState() == 1) {
                return true;
            }
            return false;
        } else {
            //活动是否进行中
            if ((data.get(position).getActivity().get(index).getActState() == 0 || data.get(position).getActivity().get(index).getActState() == 1 || data.get(position).getActivity().get(index).getActState() == 2) && data.get(position).getActivity().get(index).getRecState() == 1) {
                return true;
            }
            return false;
        }
    }

}
