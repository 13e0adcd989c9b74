/*
 * Shows a single dialog built from intent extras over this activity and finishes the activity
 * whenever that dialog is dismissed. The isOpenNotification extra gives a two-button prompt that
 * can open this app's system details page. The isNotice extra gives a one-button acknowledgement
 * that cannot be cancelled. Otherwise the button depends on the logged-in user's role, and roles 1
 * and 2 can jump to their home screen.
 */
package com.zenrotor.zenrotor.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

public class TranslucentDialogActivity extends BaseActivity {


	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		String msg = getIntent().getStringExtra("msg_content");
		boolean showTitle = getIntent().getBooleanExtra("showTitle", true);
		boolean isOpenNotification = getIntent().getBooleanExtra("isOpenNotification", false);
		boolean isNotice = getIntent().getBooleanExtra("isNotice", false);
		// title is set even when showTitle is false; the flag only controls whether it is
		// displayed.
		final MaterialDialog dialog = new CustomMaterialDialog(this).content(msg).isTitleShow(showTitle).title(title);
		if (isOpenNotification) {
			dialog.btnNum(2).btnText("下次再说", "马上打开");

			dialog.setOnBtnClickL(
					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					},
					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							Intent localIntent = new Intent();
							// Opens the system app-details page for this app's own package.
							localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							localIntent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(localIntent);
							dialog.dismiss();
						}
					});
		} else {
			if (isNotice) {
				// Outside taps and the back key cannot close this notice; only its button
				// dismisses it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.btnNum(1).btnText("我知道了").btnTextColor(Color.parseColor("#0d9bfe"));
				dialog.setOnBtnClickL(
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						}
				);
			} else {
				// If user or client info is missing, no button text or listener is set here and
				// the dialog keeps its defaults.
				if (null != getUserInfo() && null != getClientInfo()) {
					if (getUserInfo().getRole() == 2 || getUserInfo().getRole() == 1) {
						dialog.btnNum(1).btnText("查看详情").btnTextColor(Color.parseColor("#0d9bfe"));
						dialog.setOnBtnClickL(
								new OnBtnClickL() {
									@Override
									public void onBtnClick() {
										// Dismissing afterwards also finishes this activity
										// through the dismiss listener below.
										goCustomerHomeActivity();
										dialog.dismiss();
									}
								}
						);
					} else {
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.btnNum(1).btnText("我知道了").btnTextColor(Color.parseColor("#0d9bfe"));
						dialog.setOnBtnClickL(
								new OnBtnClickL() {
									@Override
									public void onBtnClick() {
										dialog.dismiss();
									}
								}
						);
					}
				}
			}
		}
		// However the dialog closes, by a button or by cancelling, this activity ends too, so the
		// translucent screen is not left open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		dialog.show();
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void onBackPressed() {
		Log.d("qkx", "translucent dialog onbackpressed");
	}

	/**
	 * Role 1 goes to the store manager home and role 2 to the staff home, with isGoCustomer set
	 * and the store and client passed along; any other role, or missing user or client info,
	 * starts nothing.
	 */
	private void goCustomerHomeActivity() {
		UserInfo userInfo = getUserInfo();
		ClientInfo clientInfo = getClientInfo();
		Intent intent;
		if (null != userInfo && null != clientInfo) {
			Class desClass = null;
			switch (userInfo.getRole()) {
				case 1:
					desClass = StoreManagerHomeActvity.class;
					break;
				case 2:
					desClass = StaffHomeActvity.class;
					break;
				default:
					break;
			}
			if (null != desClass) {
				intent = new Intent(this, desClass);
				intent.putExtra("isGoCustomer", true);
				intent.putExtra("storeID", userInfo.getStoreID());
				intent.putExtra("storeName", userInfo.getStoreName());
				intent.putExtra("clientID", clientInfo.getClientID());
				intent.putExtra("isBoss", false);
				startActivity(intent);
			}
		}
	}


}
