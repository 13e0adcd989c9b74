/*
 * Lets the user write a notice, pick target stores on a separate picker screen and send the notice
 * to them, with a live character counter and a confirm-before-exit prompt once text has been
 * typed. initView starts a lookup for an SM account, and its result arrives later in
 * onEventMainThread, where it fills smUsername. The picker's reply comes back through
 * onActivityResult, which replaces checkedList and rebuilds the comma-joined store names and IDs
 * shown on screen. A send reads checkedList and smUsername at tap time, so it only includes what
 * has arrived by then. A successful SendNotificationResult closes the screen.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.ArgsReceObject;
import com.zenrotor.zenrotor.store.model.SendNotificationResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult3;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_notice)
public class SendNoticeActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.btnSend)
    private Button btnSend;

    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;

    @ViewInject(R.id.tvCount)
    private TextView tvCount;

    /**
     * Comma-joined names and IDs of the last picker selection, built in onActivityResult and
     * handed back to the picker as extras so it can show the earlier choice; both stay null until
     * a selection returns.
     */
    private String entryedStoreName;
    private String entryedStoreID;

    private final int REQUEST_CODE_STORENAME = 10013;//选择通知店面的请求码
    /**
     * Replaced wholesale by the picker's result, and that can set it to null when the extra is
     * absent, so every reader checks for null first.
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();//选择的通知店面列表


    //SM账号的用户名
    private String smUsername;

    /**
     * Used only to build the counter text, for example "37/200".
     */
    private static final int MAX_TEXT_LENGTH = 200;

    @Override
    public void initView() {
        titleView.setTitleAndBack("发送通知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        // The reply arrives asynchronously as FindAdminAccountResult3, so a send tapped before it
        // lands goes out without smUsername.
        HttpRequestUser.findAdminAccount(this, 3);

        tvCount.setText("0/"+MAX_TEXT_LENGTH);

        addClickListener(btnSend,tvStoreName);

        //设置输入框监听
        etContent.addTextChangedListener(watcher);
    }

    /**
     * 输入框监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","s = "+s+" count = "+count);
            if (s == null){
                return;
            }
            // Counts raw characters, including spaces, while send trims them, so "hi  " shows
            // 4/200 but sends "hi".
            tvCount.setText(s.length()+"/"+MAX_TEXT_LENGTH);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    /**
     * Shared by the title back button and the hardware back key: empty text exits at once, and
     * otherwise the first dialog button only closes the dialog while the second also finishes the
     * activity.
     */
    private void showTipDialog() {
        // The text is not trimmed here, so whitespace-only input still triggers the prompt.
        if (TextUtils.isEmpty(etContent.getText())){
            finish();
            return;
        }
        final MaterialDialog dialog = new CustomMaterialDialog(SendNoticeActivity.this).content("您的修改还未保存，确定要退出吗？");
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend: //发送
                // Trimmed before the check, so spaces alone count as no content.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入通知内容～");
                    return;
                }
                if (checkedList == null || checkedList.size() == 0){
                    CustomToastUtils.getInstance().showToast(this,"请选择要通知的店面");
                    return;
                }
                ArgsReceObject args = new ArgsReceObject();

                ArrayList<String> usernameList = new ArrayList<>();
                ArrayList<String> storeIDList = new ArrayList<>();

                if (checkedList != null && checkedList.size()>0) {
                    for (int i = 0; i < checkedList.size(); i++) {
                        storeIDList.add(checkedList.get(i).getStoreID());
                    }
                }

                // A username list is attached only for a user with role 0 and isAdmin 0, and only
                // once smUsername has loaded; in every other case args gets store IDs alone.
                if (getUserInfo() != null && getUserInfo().getRole() == 0 && getUserInfo().getIsAdmin() == 0 && !TextUtils.isEmpty(smUsername)){
                    usernameList.add(smUsername);
                    args.setUsernameList(usernameList);
                }

                args.setStoreIDList(storeIDList);
                showProgressDialog("正在发送...");
                // The progress dialog shown just above is dismissed when the
                // SendNotificationResult arrives in onEventMainThread.
                HttpRequestMsg.sendNotification(this,etContent.getText().toString().trim(),args);
                break;
            case R.id.tvStoreName: //选择门店
                // The previous selection strings and the fromSendNotice flag go along with the
                // picker request; the result comes back under REQUEST_CODE_STORENAME.
                Intent intent = new Intent(this,StorePickerActivity.class);
                intent.putExtra("entryedStoreID",entryedStoreID);
                intent.putExtra("entryedStoreName",entryedStoreName);
                intent.putExtra("fromSendNotice",true);
                startActivityForResult(intent,REQUEST_CODE_STORENAME);
                break;
        }
    }


    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // A failure only shows the server message, so the typed text and the store selection stay
        // for a retry.
        if (obj instanceof SendNotificationResult) {
            dismissProgressDialog();
            SendNotificationResult result = (SendNotificationResult) obj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this,"发送成功！");
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }else if (obj instanceof FindAdminAccountResult3) {
            dismissProgressDialog();
            FindAdminAccountResult3 result = (FindAdminAccountResult3) obj;
            if (verResult(result)){
                Log.d("qkx","FindAdminAccountResult3");
                // Any other isExistUinfo value leaves smUsername unchanged.
                if (result.getIsExistUinfo() == 1) {//找到了SM账号信息
                    smUsername = result.getUserInfo().getUsername();
                }

            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_STORENAME) {
            Log.d("qkx","REQUEST_CODE_STORENAME resultCode = "+resultCode);
            if (resultCode == RESULT_OK) {
                Log.d("qkx","REQUEST_CODE_STORENAME data = "+data);
                if (data == null){
                    return;
                }
                // The cast relies on the picker putting an ArrayList of StoreInfo under
                // "checkedList".
                checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                Log.d("qkx","REQUEST_CODE_STORENAME checkedList = "+checkedList);
                if (checkedList == null || checkedList.size() == 0){
                    return;
                }
                Log.d("qkx"," checkedList.size() = "+checkedList.size());
                entryedStoreID = "";
                entryedStoreName = "";

                StringBuffer storeIDBuffer = new StringBuffer();
                StringBuffer storeNameBuffer = new StringBuffer();
                // The last item gets no separator, so stores A (ID 1) and B (ID 2) give "A, B" and
                // "1, 2".
                for (int i = 0; i < checkedList.size(); i++) {
                    if (i == checkedList.size() - 1) {
                        storeNameBuffer.append(checkedList.get(i).getStoreName());
                        storeIDBuffer.append(checkedList.get(i).getStoreID());
                    } else {
                        storeNameBuffer.append(checkedList.get(i).getStoreName() + ", ");
                        storeIDBuffer.append(checkedList.get(i).getStoreID() + ", ");
                    }
                }
                entryedStoreID = storeIDBuffer.toString();
                entryedStoreName = storeNameBuffer.toString();
                tvStoreName.setText(entryedStoreName);
            }
        }
    }
}
