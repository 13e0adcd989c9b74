/*
 * Loads the address book for the store named by the "storeID" extra and lets the adapter start a
 * phone call to a listed person. Each request shows a progress dialog, and the reply arrives as a
 * UserListResult in onEventMainThread, which replaces the whole list. A call takes three steps:
 * callPhone saves the number and name, PermissionGen asks for the permissions under request code
 * 100, and the matching @PermissionSuccess or @PermissionFail method then asks for confirmation
 * and dials, or shows a refusal toast.
 */
package com.zenrotor.zenrotor.user;

import android.Manifest;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.user.adapter.ContactsAdapter;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录
 */
@ContentView(R.layout.activity_common_list)
public class ContactsActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private ContactsAdapter adapter;
    private List<UserInfo> data = new ArrayList<>();
    private String storeID;
    private String realName = "";
    private String number = "";

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        titleView.setTitleAndBack("通讯录", view -> {
            finish();
        });
        adapter = new ContactsAdapter(this, data);
        listView.setAdapter(adapter);
        // Pulling cannot start a refresh here, so the list is loaded by the requestData call at
        // the end of initView.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        requestData();
    }

    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof UserListResult) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            dismissProgressDialog();
            UserListResult result = (UserListResult) object;
            if (verResult(result)) {
                // Each reply replaces every row, because the address book is fetched whole rather
                // than in pages.
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {
        // The dialog opens on every request and closes in onEventMainThread when the
        // UserListResult arrives.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.addressList(this, storeID);
    }

    public void callPhone(String number, String realName, int type) {
        // The number and name are kept in fields because the permission callback takes no
        // arguments and reads them back when it builds the confirmation dialog.
        this.number = number;
        this.realName = realName;
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CALL_PHONE
                        , Manifest.permission.SEND_SMS

                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // PermissionGen receives the system result and invokes the method in this activity whose
        // annotation carries the same request code.
        PermissionGen.onRequestPermissionsResult(ContactsActivity.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        ContactsActivity context = this;
        MaterialDialog dialog = new CustomMaterialDialog(this).content("您确定拨打电话给" + realName + "吗？");
        // The first button only closes the dialog; the second closes it and then dials the saved
        // number.
        dialog.setOnBtnClickL(
                dialog::dismiss,
                () -> {
                    dialog.dismiss();
                    try {
                        PhoneUtils.call(ContactsActivity.this,number);
                    } catch (SecurityException e) {
                        PromptUtils.showPermissionDialogDirect(context,"电话");
                    }
                });
        dialog.show();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomToastUtils.getInstance().showToast(this, "用户拒绝使用该权限！");
    }
}
