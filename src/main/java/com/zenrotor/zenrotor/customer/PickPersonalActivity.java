/*
 * Lets the user pick one or more staff members from a store's user list, then acts on the choice
 * according to intent flags: it returns the choice to the caller, reassigns an order, sets a store
 * manager or deletes users. initView reads the flags and sets up the title, tip and button. It
 * then either uses a list passed in the intent or requests one through
 * HttpRequestUser.queryUserInfo. Every server reply comes back through onEventMainThread, and a
 * user list reply goes to setData, which filters it into the list shared with the adapter. A
 * single pick is held in checkedPositon, multiple picks in the adapter's check data, and btnOk
 * checks and sends whichever applies.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.PickPersonalAdapter;
import com.zenrotor.zenrotor.customer.model.TurnOrderResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.user.model.UpdateSInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择员工界面
 */
@ContentView(R.layout.activity_pick_personal)
public class PickPersonalActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.lvPersonal)
    private ListView lvPersonal;
    /**
     * Store whose staff are listed; it is passed to the user query, the order reassignment and the
     * store update.
     */
    private String storeID;
    /**
     * List shared with the adapter by reference; setData clears and refills it in place so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private List<UserInfo> data = new ArrayList<>();
    /**
     * -1 means no row picked. Only row taps on real users set it, never the footer, and btnOk
     * refuses single-pick actions while it is -1.
     */
    private int checkedPositon = -1;
    private PickPersonalAdapter mAdapter;
    private UserListResult userListResult;
    private String preusername;
    private String orderno;
    private String prename;
    private int type;
    private String delusername;
    /**
     * User on whose behalf requests are made: the intent's value if given, otherwise the logged-in
     * user. With neither, no list is loaded and no order is reassigned.
     */
    private UserInfo USERINFO;
    private boolean isCheckAll = false;
    private Button btnOk;
    private LinearLayout layoutTip;
    private TextView tvTip;
    /**
     * Multi-select mode; the trial-finished and designer-removal branches force it to true after
     * reading the intent.
     */
    private boolean ismuilt;
    private int orderType;
    private boolean isTurnMode;
    private String cname;
    private String checkedUsername;
    private boolean onlyGetUserName;//为true时不执行任何操作,只执行点击ok,否则就删除所选择的人员
    private boolean fromTrialFinished;
    /**
     * Minimum number of checked users in trial-finished mode; the default -1 lets any count, even
     * zero, pass the check in onClick.
     */
    private int mMinPersonerNum;
    private boolean isLookupCustom;
    private boolean delDesigner;
    private boolean isAddStoreManager;
    /**
     * Username that setData pre-checks (outside turn and trial modes) while still listing it.
     */
    private String anotherUsername;

    @Override
    public void initView() {
        // All mode flags are read first because the branch chain below uses them to choose the
        // title, tip and visible controls.
        storeID = getIntent().getStringExtra("storeID");
        userListResult = (UserListResult) getIntent().getSerializableExtra("UserListResult");
        ismuilt = getIntent().getBooleanExtra("ismuilt", false);
        delusername = getIntent().getStringExtra("delusername");
        isTurnMode = getIntent().getBooleanExtra("isTurnMode", false);
        isLookupCustom = getIntent().getBooleanExtra("isLookupCustom", false);
        isAddStoreManager = getIntent().getBooleanExtra("isAddStoreManager",false);
        anotherUsername = getIntent().getStringExtra("anotherUsername");
        cname = getIntent().getStringExtra("cname");
        preusername = getIntent().getStringExtra("preusername");
        onlyGetUserName = getIntent().getBooleanExtra("onlyGetUserName", false);
        fromTrialFinished = getIntent().getBooleanExtra("fromTrialFinished", false);
        checkedUsername = getIntent().getStringExtra("checkedUsername");
        mMinPersonerNum = getIntent().getIntExtra("mMinPersonerNum", -1);
        delDesigner = getIntent().getBooleanExtra("delDesigner",false);
        Log.d("qkx","delDesigner = "+delDesigner);

        // Footer holding the tip and btnOk; it is added below the list, so it takes the list
        // position just after the last user.
        View view = View.inflate(this, R.layout.view_tip_and_button, null);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        layoutTip = (LinearLayout) view.findViewById(R.id.layoutTip);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        if (USERINFO == null) {
            USERINFO = getUserInfo();
        }
        tvTip.setText("离职员工的意向客户、订单客户、待安装客户、已安装客户、待售后客户将分别平均分配给所选的承接人");

        String titleContent = "选择员工";
        btnOk.setVisibility(View.VISIBLE);
        // Only the first true flag in this chain sets up the screen, so with both ismuilt and
        // isTurnMode set, orderno, prename, type and orderType stay unread.
        if (ismuilt) {
            titleContent = "选择承接人";
            if (onlyGetUserName) {
                tvTip.setText("该员工之前所在店面负责的意向客户、订单客户、待安装客户、已安装客户、待售后客户将分别平均分配给所选的承接人");
            }
        } else if (isTurnMode) {
            titleContent = "分配给其他人";
            tvTip.setText("分配成功后客户负责人将变更为您所选的员工");
            // The order fields are read only in turn mode, and only turnOrder uses them.
            orderno = getIntent().getStringExtra("orderno");
            prename = getIntent().getStringExtra("prename");
            type = getIntent().getIntExtra("type", 0);
            orderType = getIntent().getIntExtra("orderType", 0);
        } else if (isLookupCustom) {
            layoutTip.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
        }else if(isAddStoreManager){
            titleContent = "选择员工";
            layoutTip.setVisibility(View.GONE);
        }else if (fromTrialFinished) {
            titleContent = "选择员工充值";
            tvTip.setText("没有充值的员工将被禁用，无法登录~");
            // These two modes read the list under the key "userListResult", replacing any value
            // read under "UserListResult" earlier.
            userListResult = (UserListResult) getIntent().getSerializableExtra("userListResult");
            ismuilt = true;
        }else if(delDesigner){
            Log.d("qkx","else if (delDesigner");
            tvTip.setText("该设计师正在处理的客户将按店平均分配给所选的承接人，每个店至少选择一个承接人~");
            userListResult = (UserListResult) getIntent().getSerializableExtra("userListResult");
            ismuilt = true;
        }
        Log.d("qkx","userListResult = "+userListResult);

        titleView.setTitleAndBack(titleContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checked after the chain so that modes which force multi-select also get the select-all
        // button.
        if (ismuilt) {
            layoutTip.setVisibility(View.VISIBLE);
            titleView.setRightText("全选", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button label holds the state: "全选" means the next tap checks every row,
                    // "取消全选" clears them. Clicks are disabled during the switch.
                    titleView.setRightClickEnable(false);
                    if ("全选".equals(titleView.getRightText())) {
                        titleView.setRightText("取消全选");
                        mAdapter.checkAll(true);
                    } else if ("取消全选".equals(titleView.getRightText())) {
                        titleView.setRightText("全选");
                        mAdapter.checkAll(false);
                    }
                    isCheckAll = !isCheckAll;
                    titleView.setRightClickEnable(true);
                }
            });
        }

        // Created only after ismuilt is settled, because the adapter takes that flag.
        mAdapter = new PickPersonalAdapter(this, data, ismuilt);
        mAdapter.setTitleView(titleView);
        mAdapter.setFromTrialFinished(fromTrialFinished, mMinPersonerNum);
        mAdapter.setDelDesigner(delDesigner);
        if (!ismuilt) {
            lvPersonal.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        lvPersonal.addFooterView(view);
        lvPersonal.setAdapter(mAdapter);
        lvPersonal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("qkx", "position = " + position);
                // With three users, position 3 is the footer and is ignored here.
                if (position >= data.size()) {
                    return;
                }
                checkedPositon = position;
                // When btnOk is hidden (lookup mode), tapping a row submits the pick at once.
                if (!ismuilt && btnOk.getVisibility() == View.GONE) {
                    onClick(btnOk);
                }
            }
        });

        addClickListener(btnOk);
        Log.d("qkx", "USERINFO = " + USERINFO + " userListResult = " + userListResult);
        // A list passed in the intent is shown without a request; otherwise it is fetched and
        // shown when the reply arrives.
        if (USERINFO != null) {
            if (userListResult == null) {
                requestData();
            } else {
                setData();
            }
        }
    }

    /**
     * Shows the loading dialog. The reply arrives as a UserListResult in onEventMainThread, which
     * closes the dialog.
     */
    private void requestData() {
        if (USERINFO == null) {
            return;
        }
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.queryUserInfo(this, USERINFO.getClientID(), storeID, -1, 0);
    }

    /**
     * Checks the selection against the current mode first, then sends it; any failed check shows a
     * toast and returns.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            if (ismuilt) {
                if (fromTrialFinished) {
                    // With mMinPersonerNum 2 and one user checked, 1 < 2 shows the toast; with the
                    // default -1 the check never fails.
                    if (mAdapter.getCheckData().size() < mMinPersonerNum) {
                        CustomToastUtils.getInstance().showToast(this, "请至少选择" + mMinPersonerNum + "个员工！");
                        return;
                    }
                } else {
                    if (mAdapter.getCheckData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, "请选择员工！");
                        return;
                    }
                }
            } else {
                if (checkedPositon == -1) {
                    if (isTurnMode) {
                        CustomToastUtils.getInstance().showToast(this, "请选择要分配的员工！");
                    }else if(isAddStoreManager){
                        CustomToastUtils.getInstance().showToast(this, "请选择员工！");
                    } else {
                        CustomToastUtils.getInstance().showToast(this, "请至少选择一个承接人！");
                    }
                    return;
                }
            }
            // In single mode only the lookup, turn and add-manager flags lead to an action; with
            // none of them set, the click does nothing after validation.
            if (!ismuilt) {
                if (isLookupCustom) {
                    Intent intent = new Intent();
                    intent.putExtra("username", data.get(checkedPositon).getUsername());
                    intent.putExtra("realname", data.get(checkedPositon).getRealName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isTurnMode) {
                    turnOrder(data.get(checkedPositon).getUsername(), data.get(checkedPositon).getRealName());
                }else if(isAddStoreManager){
                    showProgressDialog("提交中，请稍等...");
                    // Sends the picked user's real name and username as the store update. The
                    // reply comes back as an UpdateSInfoResult.
                    HttpRequestStore.updateSInfo(this, "", "", data.get(checkedPositon).getRealName(), data.get(checkedPositon).getUsername(), "","", storeID, -1);
                }
            } else {
                // Joins the checked usernames with commas and no trailing comma: checked a, b, c
                // gives "a,b,c" and usernameSize 3.
                StringBuffer usernameBuff = new StringBuffer();
                int usernameSize = mAdapter.getCheckData().size();
                for (int i = 0; i < mAdapter.getCheckData().size(); i++) {
                    usernameBuff.append(mAdapter.getCheckData().get(i).getUsername());
                    if (i != (mAdapter.getCheckData().size() - 1)) {
                        usernameBuff.append(",");
                    }
                }
                //为true时不执行任何操作,只执行点击ok,否则就删除所选择的人员
                if (onlyGetUserName || fromTrialFinished) {
                    Intent intent = new Intent();
                    intent.putExtra("username", usernameBuff.toString());
                    intent.putExtra("usernameSize", usernameSize);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    deleteUserInfo(usernameBuff.toString());
                }

            }
        }
    }


    /**
     * Sends the reassignment with the picked user as the new owner, the order fields from initView
     * and the acting user's name and admin flag. The reply arrives as a TurnOrderResult.
     */
    private void turnOrder(String username, String realname) {
        if (USERINFO != null) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestOrderInfo.turnOrder(this, storeID, orderno, type, orderType, realname, username, prename, USERINFO.getRealName(), cname, preusername,USERINFO.getIsAdmin());
        }

    }

    /**
     * Deletes the comma-joined users with delusername as the second argument; the reply is handled
     * as an OpResult.
     */
    private void deleteUserInfo(String username) {
        showProgressDialog("正在删除...");
        HttpRequestUser.deleteUserInfo(this, username, delusername, 0);
    }

    /**
     * Handles each reply by its type, and each branch closes the progress dialog. Any OpResult
     * counts as the deletion reply.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof UserListResult) {
            dismissProgressDialog();
            UserListResult userListResult = (UserListResult) obj;
            if (verResult(userListResult)) {
                this.userListResult = userListResult;
                setData();

            }
        } else if (obj instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) obj;
            if (verResult(opResult)) {
                // After a successful deletion it opens the completion screen, reports RESULT_OK to
                // the caller and closes this one.
                startActivity(new Intent(this, DeletePersonalOverActivity.class).putExtra("showMsg", true));
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }
        } else if (obj instanceof TurnOrderResult) {
            dismissProgressDialog();
            TurnOrderResult turnOrderResult = (TurnOrderResult) obj;
            if (verResult(turnOrderResult)) {
                CustomToastUtils.getInstance().showToast(this, "分配完成");
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, turnOrderResult.getErrmsg());
            }
        }else if(obj instanceof UpdateSInfoResult){
            dismissProgressDialog();
            UpdateSInfoResult updateSInfoResult = (UpdateSInfoResult) obj;
            if(verResult(updateSInfoResult)){
                CustomToastUtils.getInstance().showToast(this,"修改成功!");
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this,updateSInfoResult.getErrmsg());
            }
        }
    }


    /**
     * Rebuilds the shown rows from userListResult; it does nothing until a list has been received
     * or passed in.
     */
    private void setData() {
        if (userListResult == null || data == null) {
            return;
        } else {
            data.clear();
        }
        Log.d("qkx","pick personal  anotherUsername = "+anotherUsername + " fromTrialFinished = "+fromTrialFinished);
        // Trial-finished mode keeps every user and pre-checks those named in checkedUsername. With
        // "a,c" and users a, b, c, the rows a and c are checked. The local data here hides the
        // field.
        if(fromTrialFinished){
            Log.d("qkx","pick personal  checkedUsername = "+checkedUsername);
            if(!TextUtils.isEmpty(checkedUsername)) {
                Log.d("qkx", "Pick personal setData checkedUsername = " + checkedUsername);
                String[] str = checkedUsername.split(",");
                List<UserInfo> data = new ArrayList<UserInfo>();
                for (int i = 0; i < userListResult.getData().size(); i++) {
                    UserInfo userInfo = userListResult.getData().get(i);
                    for (int j = 0; j < str.length; j++) {
                        if (userInfo.getUsername().equals(str[j])) {
                            data.add(userInfo);
                        }
                    }
                }
                mAdapter.addCheckData(data);
            }
        }else {
            // Turn mode drops users whose role is 3 and the current owner, preusername. Rows are
            // removed from userListResult's own list, and i-- makes the loop recheck the row that
            // moves into the freed index: removing index 1 of [a, b, c] brings c to index 1.
            if (isTurnMode) {
                for (int i = 0; i < userListResult.getData().size(); i++) {
                    Log.d("qkx", "isTurnMode name = " + userListResult.getData().get(i).getRealName() + "username = " + userListResult.getData().get(i).getUsername() + " role = " + userListResult.getData().get(i).getRole() + "deluser = " + delusername);
                    Log.d("qkx", "pick personal  i = " + i + " userListResult i = " + userListResult.getData().get(i).getUsername() + " role = " + userListResult.getData().get(i).getRole());
                    if (3 == userListResult.getData().get(i).getRole()) {
                        userListResult.getData().remove(i);
                        i--;
                    } else if (USERINFO != null) {
                        if (userListResult.getData().get(i).getUsername().equals(preusername)) {
                            userListResult.getData().remove(i);
                            i--;
                        }
                    }
                }
            } else {
                // Other modes drop users whose role is 3 and the user in delusername. They
                // pre-check anotherUsername but keep it in the list.
                for (int i = 0; i < userListResult.getData().size(); i++) {
                    Log.d("qkx", "name = " + userListResult.getData().get(i).getRealName() + "username = " + userListResult.getData().get(i).getUsername() + " role = " + userListResult.getData().get(i).getRole() + "deluser = " + delusername);
                    Log.d("qkx", "pick personal  i = " + i + " userListResult i = " + userListResult.getData().get(i).getUsername() + " role = " + userListResult.getData().get(i).getRole());
                    if (3 == userListResult.getData().get(i).getRole()) {
                        userListResult.getData().remove(i);
                        i--;
                    } else if (userListResult.getData().get(i).getUsername().equals(delusername)) {
                        userListResult.getData().remove(i);
                        i--;
                    }else if(!TextUtils.isEmpty(anotherUsername)){
                        if (userListResult.getData().get(i).getUsername().equals(anotherUsername)) {
                            Log.d("qkx","setData anotherUsername = "+anotherUsername);
                            List<UserInfo> list = new ArrayList<>();
                            list.add(userListResult.getData().get(i));
                            mAdapter.addCheckData(list);
                        }
                    }
                }
            }
        }

        // The shown rows are the filtered userListResult list, so later calls start from the
        // already-filtered list.
        data.addAll(userListResult.getData());
        mAdapter.notifyDataSetChanged();
    }
}
