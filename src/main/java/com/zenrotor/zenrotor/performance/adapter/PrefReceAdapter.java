/*
 * Binds a list of RecListItem records to list rows, inflating one adapter_pref_rece_item layout
 * per row. getView reuses recycled rows through a ViewHolder kept as the view tag. It fills each
 * row with the submitter name (with an icon chosen from recType), the customer name, date, amount
 * and a status label. When setShowGroup(true) has been called, it also shows a store header above
 * the first row of each run of equal storeID values. Tapping a row opens ReceivablesDetailActivity
 * for that record's serial number with request code 104, so the hosting Activity receives the
 * result.
 */
package com.zenrotor.zenrotor.performance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ReceivablesDetailActivity;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.performance.model.RecListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PrefReceAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list reference, so later changes to that
	 * list appear only after notifyDataSetChanged is called.
	 */
	private List<RecListItem> data = new ArrayList<>();
	private Context context;
	/**
	 * Defaults to false, so store headers stay hidden until setShowGroup(true) is called.
	 */
	private boolean showGroup;

	public PrefReceAdapter(Context context, List<RecListItem> data) {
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
		Log.d("qkx", "getView adapter_pref_rece_item");
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pref_rece_item, null);
			holder = new ViewHolder();
			holder.tvRecNameValue = (TextView) convertView.findViewById(R.id.tvRecNameValue);
			holder.tvCustomerNameValue = (TextView) convertView.findViewById(R.id.tvCustomerNameValue);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvReceMoney = (TextView) convertView.findViewById(R.id.tvReceMoney);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

			holder.layoutGroupDate = (LinearLayout) convertView.findViewById(R.id.layoutGroupDate);
			holder.tvGroupDate = (TextView) convertView.findViewById(R.id.tvGroupDate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (showGroup) {
			// Example: stores A, A, B give header A on row 0, no header on row 1 and header B on
			// row 2. From row 1 on, storeID must be non-null because equals is called on it.
			if (position == 0) {
				holder.layoutGroupDate.setVisibility(View.VISIBLE);
				holder.tvGroupDate.setText(data.get(position).getStoreName());
			} else {
				if (data.get(position).getStoreID().equals(data.get(position - 1).getStoreID())) {
					holder.layoutGroupDate.setVisibility(View.GONE);
				} else {
					holder.layoutGroupDate.setVisibility(View.VISIBLE);
					holder.tvGroupDate.setText(data.get(position).getStoreName());
				}
			}
		} else {
			// This must be hidden here because a recycled row may still show a header from an
			// earlier position.
			holder.layoutGroupDate.setVisibility(View.GONE);
		}
		holder.tvRecNameValue.setText(data.get(position).getPrename());
		DisplayUtils.setPaddingDrawable(context, holder.tvRecNameValue,
				DisplayUtils.getResIdByPay(data.get(position).getRecType()), 1);

		holder.tvCustomerNameValue.setText(data.get(position).getCname());

		// creDate must hold epoch milliseconds as decimal text, since anything else makes
		// Long.parseLong throw.
		holder.tvDate.setText(TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()),
				new SimpleDateFormat(context.getString(R.string.date_format_no_year))));
		// The int cast drops the fraction, so 1234.9 shows as ¥1234 followed by the yuan string.
		holder.tvReceMoney.setText("¥" + (int) data.get(position).getAmountMoney() + context.getString(R.string.string_yuan));

		holder.tvStatus.setText(getTextByStatus(data.get(position).getRecState()));

		// A new listener is set on every bind, so a recycled row opens the record at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, because it is cast to one for
				// startActivityForResult.
				Intent ordDetails = new Intent(context, ReceivablesDetailActivity.class);
				ordDetails.putExtra("serialNumber", data.get(position).getSerialNumber());
				((Activity) context).startActivityForResult(ordDetails, 104);
			}
		});

		return convertView;
	}

	/**
	 * Maps recState 0 and 1 to fixed labels, and any other value to an empty string.
	 */
	private String getTextByStatus(int status) {
		if (status == 0) {
			return "未审批";
		} else if (status == 1) {
			return "已通过";
		} else {
			return "";
		}
	}

	/**
	 * Takes effect on the next getView calls, so rows already on screen change only after a
	 * refresh.
	 */
	public void setShowGroup(boolean showGroup) {
		this.showGroup = showGroup;
	}

	private class ViewHolder {
		TextView tvRecNameValue;
		TextView tvCustomerNameValue;
		TextView tvDate;
		TextView tvReceMoney;
		TextView tvStatus;

		LinearLayout layoutGroupDate;
		TextView tvGroupDate;

	}

}
