/*
 * Sends an order to a chosen staff member of a union, together with a note that becomes part of
 * the other side's follow-up record. initView reads the target person, union, activity, type and
 * order number from the intent. Tapping the person row opens PickUnionPersonerActivity with
 * request code 652, and its result replaces the chosen person. Submitting needs a person with a
 * real name; the request is then sent, and the screen closes when a successful PushOrderResult
 * arrives.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.union.model.PushOrderResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_to_union)
public class ToUnionActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutPickPersoner)
    private LinearLayout layoutPickPersoner;
    @ViewInject(R.id.tvPickPersoner)
    private TextView tvPickPersoner;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.etReason)
    private EditText etReason;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    /**
     * Chosen staff member. It may be null until one is passed in or picked, and saveData refuses
     * to send in that case.
     */
    private UserInfo userInfo;
    /**
     * Passed unchanged to the picker and to the push request.
     */
    private String unionID, activityID, orderno;
    /**
     * Defaults to 0 when the intent has no "type" extra; it is passed through unchanged.
     */
    private int type;
    @Override
    public void initView() {
        titleView.setTitleAndBack("给联盟推单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTip.setVisibility(View.VISIBLE);
        tvTip.setText("所写内容会自动写入对方的客户跟进记录中~");
        etReason.requestFocus();
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");
        type = getIntent().getIntExtra("type", 0);
        orderno = getIntent().getStringExtra("orderno");
        if(userInfo != null) {
            // Shown as real name and store name joined by a hyphen, the same format used after
            // picking.
            tvPickPersoner.setText(userInfo.getRealName() + "-" + userInfo.getStoreName());
        }
        addClickListener(layoutPickPersoner, btnOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPickPersoner:
                Intent intent = new Intent(this, PickUnionPersonerActivity.class);
                intent.putExtra("fromToUnion", true);
                intent.putExtra("unionID", unionID);
                intent.putExtra("activityID", activityID);
                // Request code 652 is matched in onActivityResult to take the picked person.
                startActivityForResult(intent, 652);
                break;

            case R.id.btnOk:
                saveData();
                break;
        }
    }

    /**
     * 给联盟推单
     */
    private void saveData() {
        // A person without a real name counts as not chosen.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getRealName())) {
            CustomToastUtils.getInstance().showToast(this, "请选择员工~");
            return;
        }
        showProgressDialog(R.string.loadingMsg);
        // Sends the chosen person's store, username, real name and image with the trimmed note
        // text.
        HttpRequestUnion.pushOrder(this, unionID, activityID, userInfo.getStoreID(), userInfo.getUsername(), userInfo.getRealName(), userInfo.getImageUrl(), orderno, type, etReason.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Dismissed for every event, before the type check.
        dismissProgressDialog();
        if (object instanceof PushOrderResult) {
            PushOrderResult result = (PushOrderResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "分享成功~");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the previous choice; a pick whose extra is
        // null clears the choice but leaves the old label showing.
        if (requestCode == 652) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                    if(userInfo != null) {
                        tvPickPersoner.setText(userInfo.getRealName() + "-" + userInfo.getStoreName());
                    }
                }
            }
        }
    }
}
