/*
 * Builds the store-management menu from seven fixed rows and shows those the current user's role
 * allows. initView reads the store ID, store name and client ID from the fragment arguments. It
 * then creates a row for each index, lets setViewByIndex fill the row's icon, text and click
 * target, and lets addViewNecessary decide whether to attach the row to layoutContent. Each row
 * opens its own settings screen with those IDs as extras. Only the store-detail row starts an
 * activity for a result, and a successful result there is passed up to the host activity, which is
 * then finished.
 */
package com.zenrotor.zenrotor.store;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.AttendanceSettings;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.IntegralDetailNewActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 	Desc	: 店面管理 - 入口
 */
@ContentView(R.layout.fragment_shop_manager)
public class StoreManagerFragment extends BaseFragment {
	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.layoutContent)
	private LinearLayout layoutContent;

	/**
	 * Copied from the arguments in initView and read later by the click handlers, so each holds
	 * whatever was passed, possibly null.
	 */
	private String storeID;
	private String clientID;
	private boolean isBoss = false;

	private String storeName;

	@Override
	public void initView() {
		// The fragment must be created with an arguments Bundle; if getArguments() returns null,
		// these calls throw.
		isBoss = getArguments().getBoolean("isBoss");
		storeID = getArguments().getString("storeID");
		storeName = getArguments().getString("storeName");
		clientID = getArguments().getString("clientID");
		// Role 1, or missing user info, gets a plain title with no back button; other roles can go
		// back, which finishes the activity.
		if (getUserInfo() != null && getUserInfo().getRole() != 1) {
			titleView.setTitleAndBack("店面管理", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			titleView.setTitle("店面管理");
		}

		// Each index from 0 to 6 has its own case and array entries in setViewByIndex; any other
		// index would match no case, and its row would stay blank.
		for (int i = 0; i < 7; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_store_manager_item, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);

			setViewByIndex(view, ivIcon, tvTitle, tvSummary, i);
			// The row is built before the role check, so hidden rows are still inflated and wired
			// but never attached.
			addViewNecessary(i, view);
		}
	}

	/**
	 * 根据当前用户角色决定是否添加该项
	 * @param index
	 * @param view
	 */
	private void addViewNecessary(int index, View view) {
		// With no user info no rows are attached, leaving the menu empty.
		if (getUserInfo() == null)
			return;

		// For example, role 1 sees rows 0, 2 and 3 (staff, order permissions, tags), and roles 0
		// and 5 see rows 1 to 6. Any other role sees all seven, and rows 2 and 3 are shown to
		// every role.
		switch (index) {
			case 0:
				if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5)
					return;
				break;
			case 1:
			case 4:
			case 5:
			case 6:
				if (getUserInfo().getRole() == 1)
					return;
				break;
			default:
				break;
		}
		layoutContent.addView(view);
	}

	/**
	 * Titles and summaries are taken from the two arrays by the same index, so their order must
	 * match the cases below.
	 */
	private void setViewByIndex(View view, ImageView imageView, TextView title, TextView summary, int index) {
		String strTitles[] = { "员工管理", "店面详情", "员工权限设置", "标签设置", "积分设置", "考勤设置", "其他设置" };
		String strSummarys[] = { "添加删除员工、变更员工信息", "设置店面品牌、名称、地址", "设置员工可查看的订单权限", "添加客户标签，例如: 客户来源，装修进度", "设置奖罚积分的规则", "设置各店考勤时间和地点", "设置售后服务提醒时间，关闭安装阶段等" };
		switch (index) {
			case 0:
				imageView.setBackgroundResource(R.mipmap.ic_sm_staff);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), StaffManagerActivity.class);
						intent.putExtra("storeID", storeID);
						intent.putExtra("storeName", storeName);
						intent.putExtra("clientID", clientID);
						startActivity(intent);
					}
				});
				break;
			case 1:
				imageView.setBackgroundResource(R.mipmap.ic_sm_detail);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("qkx", "storeID = " + storeID);
						Intent intent = new Intent(getActivity(), StoreOnlyUpdateActivity.class);
						// The store ID goes under the key storeId here, while the other rows use
						// storeID.
						intent.putExtra("storeId", storeID);
						intent.putExtra("storeName", storeName);
						// REQUEST_STORE_DETAIL must match the request code checked in onActivityResult.
						startActivityForResult(intent, StoreManagerActivity.REQUEST_STORE_DETAIL);
					}
				});
				break;
			case 2:
				imageView.setBackgroundResource(R.mipmap.ic_sm_prem);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), OrderAuthorityAcitvity.class);
						intent.putExtra("storeID", storeID);
						intent.putExtra("clientID", clientID);
						startActivity(intent);
					}
				});
				break;
			case 3:
				imageView.setBackgroundResource(R.mipmap.ic_sm_label);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), TagManagerAcitvity.class);
						intent.putExtra("storeID", storeID);
						intent.putExtra("clientID", clientID);
						startActivity(intent);
					}
				});
				break;
			case 4:
				imageView.setBackgroundResource(R.mipmap.ic_sm_integral);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), IntegralDetailNewActivity.class);
						intent.putExtra("storeID", storeID);
						intent.putExtra("clientID", clientID);
						startActivity(intent);
					}
				});
				break;
			case 5:
				imageView.setBackgroundResource(R.mipmap.ic_sm_attendance);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The attendance and other-settings rows pass only the store ID, not the
						// client ID.
						Intent intent = new Intent(getActivity(), AttendanceSettings.class);
						intent.putExtra("storeID", storeID);
						startActivity(intent);
					}
				});
				break;
			case 6:
				imageView.setBackgroundResource(R.mipmap.ic_sm_other);
				title.setText(strTitles[index]);
				summary.setText(strSummarys[index]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), StoreDetailSettingsActivity.class);
						intent.putExtra("storeID", storeID);
						startActivity(intent);
					}
				});
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("qkx", "storeMnaaer fragment onActivityResult requestCode = " + requestCode);
		// Reacts only to the store-detail request with RESULT_OK; other codes and cancelled
		// results are ignored.
		if (requestCode == StoreManagerActivity.REQUEST_STORE_DETAIL && resultCode == Activity.RESULT_OK) {
			// getActivity() can be null if the fragment is detached when the result arrives.
			if (getActivity() != null) {
				Log.d("qkx", "storeMnaaer fragment onActivityResult set result ok");
				// Sets RESULT_OK on the host before finishing it, so whatever started the host
				// receives a success result.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
