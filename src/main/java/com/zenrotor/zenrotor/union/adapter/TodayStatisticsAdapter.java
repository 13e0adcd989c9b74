/*
 * Shows UnionPushOrderItem records as activity rows. Each row has a type badge, the pushing and
 * receiving brands with optional names, a relative time, and an arrow when the row leads
 * somewhere. A tap acts on isJump: 1 opens an order detail screen through goDetail, 2 shows a
 * one-button dialog with the customer's name, phone and plot, and 0 or an empty orderno does
 * nothing. The arrow visibility and the click handler test the same isJump and orderno conditions.
 * Detail screens are opened with startActivity, without a request code.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.union.model.UnionPushOrderItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TodayStatisticsAdapter extends BaseAdapter {
    private Context context;
    private List<UnionPushOrderItem> data = new ArrayList<>();

    public TodayStatisticsAdapter(Context context, List<UnionPushOrderItem> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_toady_statics_item, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvBrand1 = (TextView) convertView.findViewById(R.id.tvBrand1);
            holder.tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
            holder.tvBrand2 = (TextView) convertView.findViewById(R.id.tvBrand2);
            holder.tvName2 = (TextView) convertView.findViewById(R.id.tvName2);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UnionPushOrderItem item = data.get(position);
        // The badge background is reset to the same resource on every bind before it is recolored,
        // so each bind starts from a known drawable.
        holder.tvType.setBackgroundResource(DisplayUtils.getColorbyMsgType(0));

        // mutate() gives this row's drawable its own state, so setColor does not recolor the
        // shared drawable that other rows built from the same resource also use.
        GradientDrawable myGrad = (GradientDrawable) holder.tvType.getBackground().mutate();
        // isSign equal to 1 gives the two-line badge in one color; any other value gives the
        // single-word push badge in the other color.
        if (item.getIsSign() == 1) {
            holder.tvType.setText("成功\n带单");
            myGrad.setColor(Color.parseColor("#f19850"));
        } else {
            myGrad.setColor(Color.parseColor("#23acfc"));
            holder.tvType.setText("推单");
        }

        // Appending an empty string turns the brand value into a String before it is set.
        holder.tvBrand1.setText(item.getBrand() + "");
        // shareColour 0 selects one text color and any nonzero value the other; recColour below
        // works the same way for the receiving brand.
        if (item.getShareColour() == 0) {
            holder.tvBrand1.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.tvBrand1.setTextColor(Color.parseColor("#aa6e1f"));
        }

        // An empty name hides its view entirely, so the line collapses instead of leaving a gap,
        // while the brand above it is always shown.
        if (!TextUtils.isEmpty(item.getShareName())) {
            holder.tvName1.setVisibility(View.VISIBLE);
            holder.tvName1.setText(item.getShareName());
        } else {
            holder.tvName1.setVisibility(View.GONE);
        }

        holder.tvBrand2.setText(item.getRecBrand() + "");
        if (item.getRecColour() == 0) {
            holder.tvBrand2.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.tvBrand2.setTextColor(Color.parseColor("#aa6e1f"));
        }
        if (!TextUtils.isEmpty(item.getReceiveName())) {
            holder.tvName2.setVisibility(View.VISIBLE);
            holder.tvName2.setText(item.getReceiveName());
        } else {
            holder.tvName2.setVisibility(View.GONE);
        }

        // Formatting sits in a try block, so an exception while formatting or comparing dates only
        // skips setting tvTime and prints the stack trace instead of ending the bind.
        try {
            String timeString = TimeUtils.milliseconds2String(item.getOprTime(),
                    new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

            String HMString = TimeUtils.milliseconds2String(item.getOprTime(),
                    new SimpleDateFormat(context.getString(R.string.date_format_only_time)));

            String MDString = TimeUtils.milliseconds2String(item.getOprTime(),
                    new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));

            String otherString = TimeUtils.milliseconds2String(item.getOprTime(),
                    new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));

            Log.d("qkx", "CommonUtils.isToday(ymdDate) = " + CommonUtils.isToday(timeString));
            // Same order of cases as the share date in MyUnionOrderAdapter: today shows the time,
            // yesterday a fixed label, the current year month and day, and older records the full
            // date.
            if (CommonUtils.isToday(timeString)) {  // 是当天
                holder.tvTime.setText(HMString);
            } else if (CommonUtils.isYesterday(timeString)) { // 是昨天
                holder.tvTime.setText("昨天");
            } else {
                if (CommonUtils.isSameYear(timeString)) { // 是同年
                    holder.tvTime.setText(MDString);
                } else {
                    // 其他
                    holder.tvTime.setText(otherString);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The arrow is shown for isJump 1 or 2 when orderno is not empty, and hidden for isJump 0
        // or an empty orderno, regardless of isJump.
        if (item.getIsJump() == 0 || TextUtils.isEmpty(item.getOrderno())) {
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            if (item.getIsJump() == 1) {
                holder.ivArrow.setVisibility(View.VISIBLE);
            } else if (item.getIsJump() == 2) {
                Log.d("qkx", "getview 3");
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }

        // 跳转详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same test as the arrow above, so a row hidden from navigation ignores taps.
                if (item.getIsJump() == 0 || TextUtils.isEmpty(item.getOrderno())) {
                    // 不跳转
                } else {
                    if (item.getIsJump() == 1) {
                        // 跳转到订单详情页
                        goDetail(context, item);
                    } else if (item.getIsJump() == 2) { // 弹出对话框
                        // The dialog is final so that the button listener inside can dismiss it.
                        final MaterialDialog dialog = new CustomMaterialDialog(context);
                        dialog.isTitleShow(true)
                                .setTitle("客户信息");
                               // The content is the customer name, then the phone if present, a
                               // line break, then the plot if present. Empty fields become empty
                               // strings, so for example a missing phone leaves only the name and
                               // spaces on the first line.
                               dialog.content(item.getCname() + "   " +
                                        (TextUtils.isEmpty(item.getCphone()) ? "" : item.getCphone()) + "\n" +
                                        (TextUtils.isEmpty(item.getCplot()) ? "" : item.getCplot()))
                                .btnNum(1).btnText("我知道了");

                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        return convertView;
    }

    // 跳转到订单详情
    private void goDetail(Context context, UnionPushOrderItem data) {
        // Rechecks orderno and returns without navigating when it is empty, so the method does not
        // depend on the caller's own check.
        if (TextUtils.isEmpty(data.getOrderno())) {
            return;
        }

        // orderType 0 opens CustomerDetailActivity with orderno and isPerformance set to true. Any
        // other type opens CustomerDetailEspecialActivity with afterOrderno. Both always pass the
        // item's own orderno.
        if (data.getOrderType() == 0) {
            Intent intent = new Intent(context, CustomerDetailActivity.class);
            intent.putExtra("orderno", data.getOrderno());
            intent.putExtra("isPerformance", true);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CustomerDetailEspecialActivity.class);
            intent.putExtra("afterOrderno", data.getOrderno());
            context.startActivity(intent);
        }
    }

    private class ViewHolder {
        TextView tvType;
        TextView tvBrand1;
        TextView tvName1;
        TextView tvBrand2;
        TextView tvName2;
        TextView tvTime;
        ImageView ivArrow;
    }
}
