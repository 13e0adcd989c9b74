/*
 * Binds a list of ApprovalInfo records to list rows and opens a detail screen when a row is
 * tapped. getView inflates adapter_approval_item only for a new row. It caches that row's child
 * views in a ViewHolder stored as the view's tag, then refills text, colours and visibility from
 * the record at the current position. The adapter keeps the caller's list itself rather than a
 * copy, so the caller must call notifyDataSetChanged after changing it. Taps start one of two
 * activities for result with request code 108, which requires the context to be an Activity.
 */
package com.zenrotor.zenrotor.approval.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ReceivablesDetailActivity;
import com.zenrotor.zenrotor.approval.model.ApprovalInfo;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ApprovalAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The only constructor overwrites this initial list, so passing a null list there makes
	 * getCount throw.
	 */
	private List<ApprovalInfo> data = new ArrayList<ApprovalInfo>();
	private ViewHolder mPreHolder;
	
	
	/**
	 * The list is stored by reference. The context is used to inflate rows, to read string
	 * resources and, cast to Activity, to start the detail screens.
	 */
	public ApprovalAdapter(Context context,List<ApprovalInfo> data){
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
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 * position is rewritten on every bind so the click handler reads the row's current index.
	 */
	private class ViewHolder {
		RelativeLayout receivablesLayout;
		View viewDot;
		TextView tvStoreName;
		TextView tvCreateTime;
		TextView tvCustomerValue;
		TextView tvRecValue;
		TextView tvReceiverMoneyValue;
		TextView tvReceiverMoneyType;
		RelativeLayout refundLayout;
		TextView tvRefundMoneyValue;
		TextView tvRefundMoneyType;
		TextView tvOwnerApproval;
		View viewItemLine;
		TextView tvRecStatus;
		int position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null root, the layout_ attributes on the item layout's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_approval_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
			viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
			viewHolder.tvCustomerValue = (TextView) convertView.findViewById(R.id.tvCustomerValue);
			viewHolder.tvRecValue = (TextView) convertView.findViewById(R.id.tvRecValue);
			viewHolder.tvReceiverMoneyValue = (TextView) convertView.findViewById(R.id.tvReceiverMoneyValue);
			viewHolder.tvReceiverMoneyType = (TextView) convertView.findViewById(R.id.tvReceiverMoneyType);
			viewHolder.viewDot = convertView.findViewById(R.id.viewDot);
			viewHolder.viewItemLine = convertView.findViewById(R.id.viewItemLine);
			viewHolder.tvOwnerApproval = (TextView) convertView.findViewById(R.id.tvOwnerApproval);
			viewHolder.tvRecStatus = (TextView) convertView.findViewById(R.id.tvRecStatus);
			// Storing the holder as the tag lets recycled views and the click handler recover it.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Must be set before the click listener reads it from the tag; otherwise a recycled view
		// would report the index it showed last.
		viewHolder.position = position;
		viewHolder.tvStoreName.setText(" - "+data.get(position).getStoreName());
		// creDate must be epoch milliseconds as a decimal string, because Long.parseLong throws
		// NumberFormatException on null or non-numeric text. The same instant is formatted four
		// ways with patterns taken from string resources.
		String createTime = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
		String createTimeTime = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_only_time)));
		String createTimeMonthday = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
		String createTimeMonthdayYear = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));
		
		// Only the date-only string is tested, and the first check that passes picks what is
		// shown: isToday gives the time-only form, isYesterday a fixed label, isSameYear the
		// month-day form, and anything else the full date.
		if(CommonUtils.isToday(createTime)){
			viewHolder.tvCreateTime.setText(createTimeTime);
		}else if(CommonUtils.isYesterday(createTime)){
			viewHolder.tvCreateTime.setText("昨天");
		}else if(CommonUtils.isSameYear(createTime)){
			viewHolder.tvCreateTime.setText(createTimeMonthday);
		}else{
			viewHolder.tvCreateTime.setText(createTimeMonthdayYear);
		}
		viewHolder.tvCustomerValue.setText(data.get(position).getCname());
		viewHolder.tvRecValue.setText(data.get(position).getPrename());
		// moneyType 0 prefixes a plus sign, so amountMoney "150" shows as "+150". The circle image
		// is chosen from recType. Because getAmountMoney turns an empty amount into "0", such a
		// record shows "+0".
		if(data.get(position).getMoneyType()==0){
			viewHolder.tvRecStatus.setVisibility(View.GONE);
			viewHolder.tvReceiverMoneyValue.setText("+"+data.get(position).getAmountMoney());
			viewHolder.tvReceiverMoneyValue.setTextSize(17);
			viewHolder.tvReceiverMoneyValue.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			viewHolder.tvReceiverMoneyType.setBackgroundResource(DisplayUtils.getBigCircleResIdByPay(data.get(position).getRecType()));
		}else if(data.get(position).getMoneyType()==1){
			viewHolder.tvRecStatus.setVisibility(View.GONE);
			viewHolder.tvReceiverMoneyValue.setText("-"+data.get(position).getAmountMoney());
			viewHolder.tvReceiverMoneyValue.setTextSize(17);
			viewHolder.tvReceiverMoneyValue.setTextColor(Color.parseColor("#fc5353"));
			viewHolder.tvReceiverMoneyType.setBackgroundResource(DisplayUtils.getBigCircleResIdByPay(data.get(position).getRecType()));
		}else if(data.get(position).getMoneyType()==2){
			viewHolder.tvReceiverMoneyType.setBackgroundResource(R.mipmap.ic_totle_circle_big);
			viewHolder.tvReceiverMoneyValue.setText("完成订单");
			viewHolder.tvReceiverMoneyValue.setTextSize(15);
			viewHolder.tvReceiverMoneyValue.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			viewHolder.tvRecStatus.setVisibility(View.GONE);
		 }
		//添加小红点
		if(data.get(position).getIsread()==0){
			// The dot appears only when isread is 0. Since ApprovalInfo starts isread at -1, a
			// record that never had it set shows no dot.
			viewHolder.viewDot.setVisibility(View.VISIBLE);
		}else{
			viewHolder.viewDot.setVisibility(View.GONE);
		}
		//是不是自己审批的
		if(data.get(position).getRecState()==0){
			// The owner marker shows only when recState is non-zero and isown is non-zero. For
			// example, recState 1 with isown 1 shows it, while recState 0 hides it whatever isown
			// holds.
			viewHolder.tvOwnerApproval.setVisibility(View.GONE);
		}else{
			if(data.get(position).getIsown()==0){
				viewHolder.tvOwnerApproval.setVisibility(View.GONE);
			}else{
				viewHolder.tvOwnerApproval.setVisibility(View.VISIBLE);
			}
		}
		// A new listener is attached on every bind. It reads the index from the view's tag rather
		// than the captured parameter. It hides the tapped row's dot at once but leaves isread in
		// the record unchanged.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = ((ViewHolder) v.getTag()).position;
				((ViewHolder) v.getTag()).viewDot.setVisibility(View.GONE);
				// Completed-order records (moneyType 2) open the customer detail screen with the
				// extra isPerformance flag. Every other type opens the receivables detail screen.
				if(data.get(position).getMoneyType()==2){
					Intent intent=new Intent(context,CustomerDetailActivity.class);
					intent.putExtra("storeID",data.get(position).getStoreID());
					intent.putExtra("orderno",data.get(position).getOrderno());
					intent.putExtra("clientID",data.get(position).getClientID());
					intent.putExtra("orderusername",data.get(position).getOrderusername());
					intent.putExtra("ordername",data.get(position).getOrdername());
					intent.putExtra("storeName",data.get(position).getStoreName());


					intent.putExtra("fromApproval",true);//是从审批过来的
					intent.putExtra("serialNumber",data.get(position).getSerialNumber());
					intent.putExtra("isPerformance",true);//以绩效的标准进入
					((Activity) context).startActivityForResult(intent,108);

				}else {
					// 点击收款
					Intent intent=new Intent(context,ReceivablesDetailActivity.class);
					 // The extra keys and request code 108 match the other branch, so the host
					 // Activity's onActivityResult cannot tell the two screens apart by request
					 // code.
					 intent.putExtra("storeID",data.get(position).getStoreID());
					 intent.putExtra("orderno",data.get(position).getOrderno());
					 intent.putExtra("clientID",data.get(position).getClientID());
					 intent.putExtra("orderusername",data.get(position).getOrderusername());
					 intent.putExtra("ordername",data.get(position).getOrdername());
					 intent.putExtra("storeName",data.get(position).getStoreName());

					 intent.putExtra("fromApproval",true);//是从审批过来的
					 intent.putExtra("serialNumber",data.get(position).getSerialNumber());
					((Activity) context).startActivityForResult(intent,108);
				}
			}
		});
		return convertView;
	}
	
}
