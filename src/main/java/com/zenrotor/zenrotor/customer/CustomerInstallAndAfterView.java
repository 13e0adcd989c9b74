/*
 * Builds the install and after-sale blocks of an order detail page: each method inflates a layout,
 * fills dates and names from an OrderInfo and adds the view to the given LinearLayout. Timestamps
 * are milliseconds formatted with the date_format_only_date string resource. setInstallInfo also
 * records in the static isInstallDate whether the install date is confirmed and, for order type 2,
 * makes the block open UninstallAndPreAfterInfoEditActivity. addUnAfterSaleOrder and
 * addAfterSaleOrder clear the target layout first, so it keeps one after-sale block, while the two
 * set methods append.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.model.OrderInfo;

import java.text.SimpleDateFormat;

public class CustomerInstallAndAfterView {
    private Context context;

    /**
     * 1 when the last order passed to setInstallInfo had getIsInstallDate() == 1, else 0; static,
     * so every instance shares it, and only setInstallInfo writes it.
     */
    public static int isInstallDate=0;
    public CustomerInstallAndAfterView(Context context) {
        Log.d("qkx","CustomerInstallAndAfterView new");
        this.context = context;
    }

    /**
     * Order type 2 shows the planned install date as editable; types 3 and 4 show the finished
     * install; any other type keeps the inflated layout with only the confirmed label and the
     * installer name filled in.
     */
    public void setInstallInfo(LinearLayout parentLayout, final OrderInfo orderInfo) {
        View view= LayoutInflater.from(context).inflate(R.layout.view_detail_order_install_info, null);
        TextView tvDataName=(TextView)view.findViewById(R.id.tvDataName);
        TextView tvInstallData=(TextView)view.findViewById(R.id.tvInstallData);
        TextView tvInstallPerson=(TextView)view.findViewById(R.id.tvInstallPerson);
        TextView tvEnsureInstallDate=(TextView) view.findViewById(R.id.tvEnsureInstallDate);
        ImageView ivArrow=(ImageView)view.findViewById(R.id.ivArrow);
        RelativeLayout layoutDate=(RelativeLayout) view.findViewById(R.id.layoutDate);
        RelativeLayout layoutInstallPerson=(RelativeLayout) view.findViewById(R.id.layoutInstallPerson);

        //查询当前是否已设置安装日期
        if (orderInfo.getIsInstallDate()==1){
            tvEnsureInstallDate.setText("(已确定)");
            isInstallDate=1;
        }
        else {
            tvEnsureInstallDate.setText("(未确定)");
            isInstallDate=0;
        }


        // Tapping the block hands the whole order to the edit screen as the "orderInfo" extra.
        if(orderInfo.getOrderType()== 2){
            tvDataName.setText("安装日期");
            tvInstallData.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            ivArrow.setVisibility(View.VISIBLE);
            tvEnsureInstallDate.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UninstallAndPreAfterInfoEditActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    context.startActivity(intent);
                }
            });
        }else if(orderInfo.getOrderType() == 3 || orderInfo.getOrderType() == 4){
            // A zero install date means no install is recorded, so the date and installer rows are
            // hidden.
            if(orderInfo.getInstallDate()!=0){
                tvDataName.setText("安装完成");
                tvInstallData.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                tvInstallPerson.setText(orderInfo.getInstallName());
                layoutDate.setVisibility(View.VISIBLE);
                layoutInstallPerson.setVisibility(View.VISIBLE);
            }else{
                layoutDate.setVisibility(View.GONE);
                layoutInstallPerson.setVisibility(View.GONE);
            }
            ivArrow.setVisibility(View.GONE);
            tvEnsureInstallDate.setVisibility(View.GONE);
        }
        // Runs for every order type; for types 3 and 4 it sets the same name again.
        tvInstallPerson.setText(orderInfo.getInstallName());
        parentLayout.addView(view);
    }

    /**
     * Install rows appear only for a nonzero install date; type 5 reads "待售后" and any other type
     * "已售后". The after date is formatted without the zero check used for the install date.
     */
    public void setInstallAndAfterInfo(LinearLayout parentLayout, final OrderInfo orderInfo) {
        View view= LayoutInflater.from(context).inflate(R.layout.view_detail_order_install_after_info, null);
        TextView  tvInstallData=(TextView)view.findViewById(R.id.tvInstallData);
        TextView  tvInstallPerson=(TextView)view.findViewById(R.id.tvInstallPerson);
        TextView tvAfterState=(TextView) view.findViewById(R.id.tvAfterState);
        TextView tvAfterDate=(TextView) view.findViewById(R.id.tvAfterDate);
        TextView tvAfterPerson=(TextView) view.findViewById(R.id.tvAfterPerson);
        RelativeLayout layoutInstallDate=(RelativeLayout)view.findViewById(R.id.layoutInstallDate);
        RelativeLayout layoutInstallName=(RelativeLayout)view.findViewById(R.id.layoutInstallName);
        Log.d("qkx","setInstallAndAfterInfo orderInfo.getInstallDate() = "+orderInfo.getInstallDate());
        if(orderInfo.getInstallDate()!=0){
            tvInstallData.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            tvInstallPerson.setText(orderInfo.getInstallName());
            layoutInstallDate.setVisibility(View.VISIBLE);
            layoutInstallName.setVisibility(View.VISIBLE);
        }else{
            layoutInstallDate.setVisibility(View.GONE);
            layoutInstallName.setVisibility(View.GONE);
        }
        if (orderInfo.getOrderType()==5){
            tvAfterState.setText("待售后");
        }else{
            tvAfterState.setText("已售后");
        }
        tvAfterDate.setText(TimeUtils.milliseconds2String(orderInfo.getAfterDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        tvAfterPerson.setText(orderInfo.getAfterName());
        parentLayout.addView(view);
    }

    /**
     * Pending after-sale block: the actual after date row is hidden, and the install date, the
     * planned date from getPreAfterDate, the content and the person are shown.
     */
    public void addUnAfterSaleOrder(LinearLayout layoutViews, OrderInfo orderInfo) {
        layoutViews.removeAllViews();
        View view= LayoutInflater.from(context).inflate(R.layout.view_detail_order_after_info, null);
            TextView  tvInstallDate=(TextView) view.findViewById(R.id.tvInstallDate);
            TextView tvUnAfterDate=(TextView) view.findViewById(R.id.tvUnAfterDate);
            RelativeLayout layoutAfterDate=(RelativeLayout) view.findViewById(R.id.layoutAfterDate);
            TextView  tvAfterDate=(TextView) view.findViewById(R.id.tvAfterDate);
            TextView  tvAfterContent=(TextView)view.findViewById(R.id.tvAfterContent);
            TextView  tvAfterSalePerson=(TextView)view.findViewById(R.id.tvAfterSalePerson);
            layoutAfterDate.setVisibility(View.GONE);
            tvInstallDate.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            tvUnAfterDate.setText(TimeUtils.milliseconds2String(orderInfo.getPreAfterDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            tvAfterContent.setText(orderInfo.getAfterContent());
            tvAfterSalePerson.setText(orderInfo.getAfterName());
            layoutViews.addView(view);
    }

    /**
     * Completed after-sale block: same layout as addUnAfterSaleOrder, but the actual after date is
     * shown and the content text is hidden.
     */
    public void addAfterSaleOrder(LinearLayout layoutViews, OrderInfo orderInfo) {
        layoutViews.removeAllViews();
        View view= LayoutInflater.from(context).inflate(R.layout.view_detail_order_after_info, null);
        TextView  tvInstallDate=(TextView) view.findViewById(R.id.tvInstallDate);
        TextView tvUnAfterDate=(TextView) view.findViewById(R.id.tvUnAfterDate);
        RelativeLayout layoutAfterDate=(RelativeLayout) view.findViewById(R.id.layoutAfterDate);
        TextView  tvAfterDate=(TextView) view.findViewById(R.id.tvAfterDate);
        TextView  tvAfterContent=(TextView)view.findViewById(R.id.tvAfterContent);
        TextView  tvAfterSalePerson=(TextView)view.findViewById(R.id.tvAfterSalePerson);
        tvAfterContent.setVisibility(View.GONE);
        tvInstallDate.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        tvUnAfterDate.setText(TimeUtils.milliseconds2String(orderInfo.getPreAfterDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        tvAfterDate.setText(TimeUtils.milliseconds2String(orderInfo.getAfterDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        tvAfterSalePerson.setText(orderInfo.getAfterName());
        layoutViews.addView(view);
    }
}
