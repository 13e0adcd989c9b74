/*
 * Shows the users of one store, identified by the storeID and clientID extras, and lets permitted
 * users add staff or open a member's detail screen. Tapping add first asks the server whether
 * staff quota remains. With quota, it opens the add screen. Without quota, a role-0 user is
 * offered a purchase screen and any other role can send a purchase request. Server replies all
 * come through onEventMainThread, and each branch dismisses the progress dialog its request
 * opened. The mGoAddStaff flag links leaving for another screen with a reload in onResume, since
 * onActivityResult does no work of its own.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.AddBuyInfoResult;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.adapter.StaffAdapter;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult1;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.user.AllMsgActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：员工管理
 */
@ContentView(R.layout.activity_common_list)
public class StaffManagerActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private StaffAdapter adapter;
    /**
     * Cleared and refilled in place on each successful user list, followed by
     * notifyDataSetChanged, rather than reassigned.
     */
    private List<UserInfo> data = new ArrayList<>();


    private String storeID;
    private String storeName;
    /**
     * These three extras may be null; they are passed unchanged to every follow-up screen and
     * request.
     */
    private String clientID;

    /**
     * Set before leaving for the detail or add flow; onResume reloads once and then clears it.
     * addStaff sets it before the quota reply, so a later resume, such as returning from the
     * purchase screen, also reloads.
     */
    private boolean mGoAddStaff = false;
    @Override
    public void initView() {

        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");

        titleView.setTitleAndBack("员工管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightText("历史记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffManagerActivity.this, AllMsgActivity.class);

                intent.putExtra("titleName", "历史记录");
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                // Passes the role only when user info is stored, like the footer check below.
                if (getUserInfo() != null) {
                    intent.putExtra("role", getUserInfo().getRole());
                }
                // state 2 and the "历史记录" title are passed to AllMsgActivity, which decides what to
                // list.
                intent.putExtra("state", 2);

                startActivity(intent);
            }
        });

        adapter = new StaffAdapter(this, data);

        // A role-0 user gets no add footer, while a missing user or any other role does; the
        // layoutAdd branch in onClick leads to the same addStaff.
        if (getUserInfo() == null || getUserInfo().getRole() != 0) {//老板不能添加员工
            View footerView = View.inflate(this, R.layout.view_common_long_button, null);
            footerView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addStaff();
                }
            });
            listView.getRefreshableView().addFooterView(footerView);
        }

        listView.setAdapter(adapter);

        // A fully transparent color with zero height hides the row separators.
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        listView.getRefreshableView().setDividerHeight(0);

        // With pulling disabled, the refresh listener is not reached by user gestures, so reloads
        // come from initView and onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StaffManagerActivity.this, StaffDetailAndUpdateActivity.class);
                // Subtracts one because the pull-to-refresh list places a header row at position
                // 0; a tap on the footer row falls outside data and is ignored.
                if (position - 1 >= data.size()) {
                    return;
                }
                intent.putExtra("userInfo",(Serializable)data.get(position-1));
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);

                // Request code 1001 gets no handling in onActivityResult; the reload on return
                // relies on mGoAddStaff.
                startActivityForResult(intent, 1001);
                mGoAddStaff = true;

            }
        });

        requestData();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (mGoAddStaff) {//跳转出去，刷新数据页面
            requestData();
        }

        mGoAddStaff = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutAdd: //添加员工
                addStaff();
                break;
        }
    }


    private void addStaff(){
        // Dismissed in the IsBuyStaffInfoResult1 branch of onEventMainThread.
        showProgressDialog(R.string.loadingMsg);
        mGoAddStaff = true;
        HttpRequestAccount.isBuyStaffAccount(this, clientID, 1, 1);
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);

        if (obj instanceof UserListResult) {
            dismissProgressDialog();
            // Ends any refresh indicator even when the request failed.
            if (listView!=null) {
                listView.onRefreshComplete();
            }
            UserListResult result = (UserListResult) obj;
            // On failure no message is shown here, and the list keeps its previous rows.
            if (verResult(result)) {
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }else if (obj instanceof IsBuyStaffInfoResult1) {
            dismissProgressDialog();
            IsBuyStaffInfoResult1 result = (IsBuyStaffInfoResult1) obj;
            if (verResult(result)) {
                // Only the value 1 opens the add screen; any other value is treated as no quota
                // left.
                if (result.getIsBuyInfo()==1) {
                    Intent addStaffInent = new Intent(this, StaffAddActivity.class);
                    addStaffInent.putExtra("storeID", storeID);
                    addStaffInent.putExtra("storeName", storeName);
                    addStaffInent.putExtra("clientID", clientID);
                    addStaffInent.putExtra("fromStaffManager", true);

                    startActivityForResult(addStaffInent, 1002);
                } else {//员工名额已用完
                    // Without stored user info no dialog appears; the progress dialog has already
                    // been dismissed.
                    if (getUserInfo() == null) {
                        return;
                    }
                    if (getUserInfo().getRole() == 0) {//老板
                        final MaterialDialog dialog = new CustomMaterialDialog(this).content("您之前购买的员工名额已用完，请充值！");
                        dialog.btnText("暂不", "去充值");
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
                                        Intent intent = new Intent(StaffManagerActivity.this, BuyPersonalActivity.class);
                                        // The logged-in user's info travels to the purchase screen
                                        // under "USERINFO"; its result code 1003 gets no handling
                                        // here.
                                        intent.putExtra("USERINFO", getUserInfo());
                                        startActivityForResult(intent, 1003);

                                    }
                                });

                        dialog.show();
                    } else {//店长
                        final MaterialDialog dialog = new CustomMaterialDialog(this).content("老板购买的员工名额已用完，是否申请购买？");
                        dialog.btnText("取消", "申请购买");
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
                                        showProgressDialog(R.string.loadingMsg);
                                        // The request uses the logged-in user's own store ID and
                                        // name, not the storeID extra; AddBuyInfoResult answers
                                        // it, and a success finishes this screen.
                                        HttpRequestMsg.addBuyInfo(StaffManagerActivity.this, getUserInfo().getStoreID(),
                                                getUserInfo().getStoreName(), getUserInfo().getRealName(), 1, 0);
                                    }
                                });

                        dialog.show();
                    }
                }
            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }

        if (obj instanceof AddBuyInfoResult) {
            dismissProgressDialog();
            AddBuyInfoResult result = (AddBuyInfoResult) obj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "申请成功！");
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }


    /**
     * Called from initView, from onResume after mGoAddStaff, and from the refresh listener, and
     * each call shows a progress dialog that UserListResult dismisses.
     */
    private void requestData() {
        //roleType 是否为员工 -1:所有，0:老板，1:店长，2:员工
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.queryUserInfo(this, clientID, storeID, -1, 0);
    }

    /**
     * Returns from request codes 1001 to 1003 take no action here; refreshing is left to onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
