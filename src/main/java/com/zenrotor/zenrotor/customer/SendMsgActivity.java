/*
 * Lets a user write an SMS for customers passed in through the intent, pick or save reusable text
 * templates, and send the message after confirming it. initView reads the intent extras and works
 * out how many customers are targeted. It then loads templates from a per-user ACache entry and
 * asks the server only when that entry is missing. Server replies come back as events in
 * onEventMainThread, which keeps mQueryMsgtemplateResult and the cache in step after a query or a
 * save. Picking a template fills mSelectedTemplateId and mSelectedTemplateMsgId, which decide
 * whether saving edits an existing template or adds a new one.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestMsgTemplate;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.user.model.QueryMsgtemplateInfo;
import com.zenrotor.zenrotor.user.model.QueryMsgtemplateResult;
import com.zenrotor.zenrotor.user.model.SaveUpdateMsgtemplateResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编写短信内容
 *
 */
@ContentView(R.layout.activity_send_msg)
public class SendMsgActivity extends BaseActivity {

	@ViewInject(R.id.titleView)

	private TitleView titleView;
	@ViewInject(R.id.tvSave)

	private TextView tvSave;
	@ViewInject(R.id.tvSend)

	private TextView tvSend;
	@ViewInject(R.id.etContent)

	private EditText etContent;
	@ViewInject(R.id.btnTemplate)

	private Button btnTemplate;
	@ViewInject(R.id.tvMsgCount)

	private TextView tvMsgCount;
	/**
	 * Target phone numbers from the intent; when isall is true they are the customers left out
	 * instead, and the list is sent as given in both cases.
	 */
	private ArrayList<String> phones = new ArrayList<>();
	private String storeID;
	private String storeName;
	private String clientID;
	private int msgNum;//剩余短信条数
	private int totleNum;//客户总数
	private String level;//客户级别

	private int role;
	private String preusername;
	private int orderType;
	private int orderMode;
	private int isRece;
	private boolean isall;
	/**
	 * Template count known to this screen, -1 until templates are loaded from the cache or the
	 * server.
	 */
	private int mCurrentTemplateCount = -1;
	/**
	 * -1 here together with an empty mSelectedTemplateMsgId means no template was picked, so
	 * saving creates a new one and the 10-template limit applies; picking from the action sheet
	 * sets both.
	 */
	private int mSelectedTemplateId = -1;
	private String mSelectedTemplateMsgId = "";
	private ArrayList<ArgsTag> tags = new ArrayList<>();

	@Override
	public void initView() {
		//接受从上个页面传递过来的值
		storeID = getIntent().getStringExtra("storeID");
		storeName = getIntent().getStringExtra("storeName");
		clientID = getIntent().getStringExtra("clientID");
		phones = getIntent().getStringArrayListExtra("phones");
		// A missing extra falls back to the field's current value, which is still 0 at this point.
		msgNum = getIntent().getIntExtra("msgNum", msgNum);
		role = getIntent().getIntExtra("role", role);
		orderType = getIntent().getIntExtra("orderType", orderType);
		orderMode = getIntent().getIntExtra("orderMode", orderMode);
		isRece = getIntent().getIntExtra("isRece", isRece);
		level = getIntent().getStringExtra("level");
		preusername = getIntent().getStringExtra("preusername");
		isall = getIntent().getBooleanExtra("isall", false);
		// The extra must be an ArrayList or this cast throws; the element type is not checked at
		// runtime.
		tags = (ArrayList<ArgsTag>) getIntent().getSerializableExtra("tags");
		totleNum = getIntent().getIntExtra("totleNum", 0);

		initTitleView();

		//全选时 phones 为被排除的客户
		if (phones != null) {
			if (!isall) {
				sendNum = phones.size();
			}else {
				// Example: totleNum 50 with 3 excluded phones gives 47 recipients.
				sendNum = totleNum - phones.size();
			}
		}

		tvMsgCount.setText("剩余企业短信" + msgNum + "条, 已选客户" + sendNum + "人");
		setTemplateData();

		addClickListener(tvSave, tvSend, btnTemplate);
	}

	private void setTemplateData() {
		if (getUserInfo() == null) {
			return;
		}
		// Templates are cached under a key that includes the username, so each account on the
		// device reads its own entry.
		mQueryMsgtemplateResult = (QueryMsgtemplateResult) ACache.get(SendMsgActivity.this).getAsObject("CACHE_SMS_TEMPLATE" + getUserInfo().getUsername());


		if (mQueryMsgtemplateResult != null) {
			mCurrentTemplateCount = mQueryMsgtemplateResult.getData().size();

		} else {
			// The reply arrives later as a QueryMsgtemplateResult event handled in
			// onEventMainThread.
			HttpRequestMsgTemplate.queryMsgtemplate(SendMsgActivity.this);
		}

	}

	private void initTitleView() {
		titleView.setTitleAndBack("填写短信内容", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTemplate:
				showTemplateView();
				break;
			case R.id.tvSave:
				if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
					//编辑框内容为空
					CustomToastUtils.getInstance().showToast(SendMsgActivity.this, "请输入短信内容～");
					break;
				}
				// Saving needs the loaded list, both to enforce the limit and to merge the
				// server's reply into it afterwards.
				if (mQueryMsgtemplateResult == null) {
					//模板尚未加载，重新获取后再保存
					setTemplateData();
					CustomToastUtils.getInstance().showToast(SendMsgActivity.this, "模板加载中，请稍后再试～");
					break;
				}
				//如果不在编辑模板并且模板的个数已达10个，就不能保存
				if (mSelectedTemplateId == -1 && TextUtils.isEmpty(mSelectedTemplateMsgId) && mQueryMsgtemplateResult.getData().size() >= 10) {
					CustomToastUtils.getInstance().showToast(SendMsgActivity.this, "抱歉，您最多只能保存10个模板～");
				} else {
					showProgressDialog("正在保存...");
					// The outcome returns as a SaveUpdateMsgtemplateResult event.
					HttpRequestMsgTemplate.saveUpdateMsgtemplate(this, mSelectedTemplateId, etContent.getText().toString().trim(), mSelectedTemplateMsgId);
				}
				break;
			case R.id.tvSend:
				sendMsg();
				break;
		}
	}


	private QueryMsgtemplateResult mQueryMsgtemplateResult;

	private void showTemplateView() {
		//获取保存的短信模板信息
		if (mQueryMsgtemplateResult == null) {
			return;
		}
		if (verResult(mQueryMsgtemplateResult)) {

			if (mQueryMsgtemplateResult.getData().size() > 0) {
				// Content, id and msgID of each template go into parallel arrays indexed the same
				// way as the action sheet rows.
				final String[] data = new String[mQueryMsgtemplateResult.getData().size()];
				final int[] dataId = new int[mQueryMsgtemplateResult.getData().size()];
				final String[] dataMsgId = new String[mQueryMsgtemplateResult.getData().size()];
				for (int i = 0; i < mQueryMsgtemplateResult.getData().size(); i++) {
					data[i] = mQueryMsgtemplateResult.getData().get(i).getMsgContent();
					dataId[i] = mQueryMsgtemplateResult.getData().get(i).getId();
					dataMsgId[i] = mQueryMsgtemplateResult.getData().get(i).getMsgID();
				}

				final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(SendMsgActivity.this, data, null);
				actionSheetDialog.isTitleShow(false);
				actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Loads the chosen text with the cursor at its end and remembers which
						// template it came from, so a later save updates that template.
						etContent.setText(data[position]);
						etContent.setSelection(data[position].length());
						mSelectedTemplateId = dataId[position];
						mSelectedTemplateMsgId = dataMsgId[position];
						Log.d("qkx", "mSelectedTemplateId = " + mSelectedTemplateId + " mSelectedTemplateMsgId = " + mSelectedTemplateMsgId);
						actionSheetDialog.dismiss();
					}
				});
				actionSheetDialog.show();
			} else {
				CustomToastUtils.getInstance().showToast(SendMsgActivity.this, "您还没有添加短信模板～");

			}

		} else {
			CustomToastUtils.getInstance().showToast(this, mQueryMsgtemplateResult.getErrmsg());
		}
	}

	@Override
	public void onEventMainThread(Object object) {
		super.onEventMainThread(object);
		if (object instanceof OpResult) {
			dismissProgressDialog();
			OpResult result = (OpResult) object;
			if (verResult(result)) {
				CustomToastUtils.getInstance().showToast(this, "发送成功！");
				// RESULT_OK tells the calling screen that the message was sent.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
			}
		} else if (object instanceof QueryMsgtemplateResult) {
			dismissProgressDialog();
			QueryMsgtemplateResult result = (QueryMsgtemplateResult) object;
			if (verResult(result)) {
				mQueryMsgtemplateResult = result;
				mCurrentTemplateCount = mQueryMsgtemplateResult.getData().size();
				// An empty list is not cached, so the next visit queries the server again.
				if (getUserInfo() != null && result != null && result.getData().size() > 0) {
					ACache.get(SendMsgActivity.this).put("CACHE_SMS_TEMPLATE" + getUserInfo().getUsername(), result);
				}

			} else {
				CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
			}
		} else if (object instanceof SaveUpdateMsgtemplateResult) {
			dismissProgressDialog();
			SaveUpdateMsgtemplateResult result = (SaveUpdateMsgtemplateResult) object;
			if (verResult(result)) {

				//修改当前界面的的模板内容，以及缓存中的内容
				QueryMsgtemplateInfo queryInfo = convertSaveUpdateToQueryInfo(result);
				boolean isContain = false;
				for (int i = 0; i < mQueryMsgtemplateResult.getData().size(); i++) {
					// Matching is by numeric id; a newly created template finds no match and is
					// appended below.
					if (queryInfo.getId() == mQueryMsgtemplateResult.getData().get(i).getId()) {
						mQueryMsgtemplateResult.getData().get(i).setUsername(queryInfo.getUsername());
						mQueryMsgtemplateResult.getData().get(i).setClientID(queryInfo.getClientID());
						mQueryMsgtemplateResult.getData().get(i).setOperDate(queryInfo.getOperDate());
						mQueryMsgtemplateResult.getData().get(i).setMsgID(queryInfo.getMsgID());
						mQueryMsgtemplateResult.getData().get(i).setMsgContent(queryInfo.getMsgContent());
						isContain = true;
					}
				}
				if (!isContain) {
					mQueryMsgtemplateResult.getData().add(queryInfo);
				}

				if (getUserInfo() != null && mQueryMsgtemplateResult != null && mQueryMsgtemplateResult.getData().size() > 0) {
					ACache.get(SendMsgActivity.this).put("CACHE_SMS_TEMPLATE" + getUserInfo().getUsername(), mQueryMsgtemplateResult);
				}
				// Example: with 7 templates after the merge, the toast reports that 3 more may be
				// saved.
				CustomToastUtils.getInstance().showToast(this, "保存成功，您还可保存" + (10 - mQueryMsgtemplateResult.getData().size()) + "个模板~");

			} else {
				CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
			}
		}
	}

	/**
	 * Copies each field of the save reply into the list's item type so it can sit alongside the
	 * queried templates.
	 */
	private QueryMsgtemplateInfo convertSaveUpdateToQueryInfo(SaveUpdateMsgtemplateResult saveUpdateMsgtemplateResult) {
		QueryMsgtemplateInfo queryInfo = new QueryMsgtemplateInfo();
		queryInfo.setClientID(saveUpdateMsgtemplateResult.getClientID());
		queryInfo.setId(saveUpdateMsgtemplateResult.getId());
		queryInfo.setMsgContent(saveUpdateMsgtemplateResult.getMsgContent());
		queryInfo.setMsgID(saveUpdateMsgtemplateResult.getMsgID());
		queryInfo.setOperDate(saveUpdateMsgtemplateResult.getOperDate());
		queryInfo.setUsername(saveUpdateMsgtemplateResult.getUsername());
		return queryInfo;
	}

	/**
	 * Recipient count worked out in initView and shown in tvMsgCount.
	 */
	private int sendNum = 0;

	private void sendMsg() {
		//弹出发送确认对话框，显示短信内容
		int msgCount = msgNum;
		int phoneNumsCount = sendNum;

		if (TextUtils.isEmpty(etContent.getText())) {
			CustomToastUtils.getInstance().showToast(this, "请输入短信内容!");
			return;
		}
		String content = etContent.getText().toString().trim();
		String showContent = content;
		// The preview is cut to 247 characters plus an ellipsis, 250 in all; the full trimmed text
		// is still what gets sent.
		if (etContent.getText().toString().trim().length() > 250) {
			showContent = etContent.getText().toString().trim().substring(0, 247) + "...";
		}

		final MaterialDialog dialog = new CustomMaterialDialog(this).content("短信内容为\n" + showContent);
		dialog.btnText("重新编辑", "确认发送");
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
						//发送短信接口调用
						dialog.dismiss();
						showProgressDialog("发送中...");
						// isall is sent as 1 or 0, so the server can read phones as either the
						// chosen or the excluded customers; the result comes back as an OpResult
						// event.
						HttpRequestMsg.sendMessage(SendMsgActivity.this, clientID, storeID, storeName, getUserInfo().getRealName(),
								etContent.getText().toString().trim(), phones, getUserInfo().getUsername(), getUserInfo().getRole(),isall?1:0, "", level, tags ,preusername ,"" ,"" ,"" ,""
								, 0 ,orderType,orderMode,isRece);


					}
				});
		dialog.show();
	}
}
