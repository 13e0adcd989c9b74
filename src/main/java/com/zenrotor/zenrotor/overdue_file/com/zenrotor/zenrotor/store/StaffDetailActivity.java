/*
 * Shows one staff member's name, phone and post, all taken from the intent, and offers three
 * actions when that member's role is 2: edit the post, change the account phone, and delete the
 * member. Editing and changing the phone both pass storeID, clientID and the user to
 * StaffUpdateActivity, and onResume reloads the details by username each time the screen comes
 * back. Deleting first fetches the staff list, lets the user pick a colleague to take over this
 * member's orders, asks for confirmation, sends the delete and closes with RESULT_OK. Every
 * network reply arrives in onEventMainThread, which tells them apart by result type.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.UserDetailResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 员工详情
 */
@ContentView(R.layout.activity_store_staff_detail)
public class StaffDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    @ViewInject(R.id.tvPost)
    private TextView tvPost;

    @ViewInject(R.id.tvUpdatePhone)
    private TextView tvUpdatePhone;

    /**
     * Store and client IDs from the intent; they are only passed on to StaffUpdateActivity and to
     * the staff-list query.
     */
    private String storeID;
    private String clientID;
    /**
     * The displayed staff member. Each successful UserDetailResult replaces it with a fresh
     * record, and its username identifies the member in the detail and delete requests.
     */
    private UserInfo userInfo;

    @Override
    public void initView() {
        // The intent must carry a serialized userInfo, because setData and onResume dereference it
        // without a null check.
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        titleView.setTitleAndBack("员工详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setData();
    }

    /**
     * 设置员工数据
     */
    private void setData() {
        // Only a member with role 2 gets the more-menu icon and the change-account link. Otherwise
        // the link is set INVISIBLE, so it keeps its space in the layout. setData runs again on
        // every detail refresh, so this choice is re-applied each time.
        if (userInfo.getRole() == 2) {
            titleView.setRightImage(R.mipmap.icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v);
                }
            });
            tvUpdatePhone.setVisibility(View.VISIBLE);
            // The tap is handled in onClick below, which matches on the view ID.
            addClickListener(tvUpdatePhone);
        } else {
            tvUpdatePhone.setVisibility(View.INVISIBLE);
        }

        tvName.setText(userInfo.getRealName());
        tvPhone.setText(userInfo.getUsername());
        tvPost.setText(DisplayUtils.getPost(userInfo));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens StaffUpdateActivity in change-account mode, with updatePhone true and request
            // code 1002. The Edit menu item opens the same screen with false and 1001.
            case R.id.tvUpdatePhone://更换账号
                Intent intent = new Intent(StaffDetailActivity.this, StaffUpdateActivity.class);
                intent.putExtra("userInfo", userInfo);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("updatePhone", true);
                // When the update screen closes, onResume reloads the member's details.
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * 设置右上角 - 点击后弹出框
     *
     * @param view 添加在控件底部
     */
    @SuppressWarnings("deprecation")
    public void showPopupWindow(View view) {
        // Inflated with no parent because the popup window hosts the view, not a view group.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_menu, null);
        TextView tvEdit = (TextView) contentView.findViewById(R.id.tvEdit);
        TextView tvDel = (TextView) contentView.findViewById(R.id.tvDel);

        tvDel.setText("删除");
        // The popup has a fixed size of 110 by 91 dp, converted to pixels for this screen's
        // density.
        final PopupWindow popupWindow = new PopupWindow(contentView, SizeUtils.dp2px(this, 110), SizeUtils.dp2px(this, 91));
        popupWindow.setFocusable(true);
        // Focusable plus a background drawable lets a tap outside the popup, or the back key,
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // The horizontal offset from the anchor's left edge is half the screen width minus half
        // the popup width. On a 1080-px screen at density 3 the popup is 330 px wide, so the
        // offset is 540 - 165 = 375 px. The popup sits 10 dp below the anchor.
        popupWindow.showAsDropDown(view, width / 2 - popupWindow.getWidth() / 2, SizeUtils.dp2px(this, 10));

        //编辑
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item dismisses the popup before acting, so it does not stay over the next
                // screen or dialog.
                popupWindow.dismiss();
                Intent intent = new Intent(StaffDetailActivity.this, StaffUpdateActivity.class);
                intent.putExtra("userInfo", userInfo);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("updatePhone", false);
                startActivityForResult(intent, 1001);
            }
        });

        //删除
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Deleting starts with the staff list rather than the delete call, because the
                // UserListResult branch must first ask who takes over the orders.
                requestStaff();
            }
        });
    }

    /**
     * 请求员工数据
     */
    private void requestStaff() {
        // This progress dialog stays up until the UserListResult branch dismisses it.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.queryUserInfo(this, clientID, storeID, 2, 0);
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Handles the detail refresh started in onResume. It takes the first record of the
        // returned data, so the reply must hold at least one, then redraws the screen.
        if (object instanceof UserDetailResult) {
            UserDetailResult result = (UserDetailResult) object;
            if (verResult(result)) {
                userInfo = result.getData().get(0);
                setData();
            }
        } else if (object instanceof UserListResult) {
            dismissProgressDialog();
            final UserListResult result = (UserListResult) object;
            if (verResult(result)) {
                //请先选择一个员工承接此员工订单
                List<String> nameList = new ArrayList<>();
                // nameList and usernameList are filled in step, so a position picked in the sheet
                // indexes the matching username. The member being deleted is skipped by username.
                // For example, a list [A, B, C] viewed from B gives names [A, C], and picking
                // position 1 deletes B with C taking over.
                final List<String> usernameList = new ArrayList<>();
                for (int i = 0; i < result.getData().size(); i++) {
                    if (!result.getData().get(i).getUsername().equals(userInfo.getUsername())) {
                        nameList.add(result.getData().get(i).getRealName());
                        usernameList.add(result.getData().get(i).getUsername());
                    }
                }

                String[] texts = nameList.toArray(new String[nameList.size()]);
                // With nobody left to take over the orders, a one-button dialog is shown that only
                // closes itself.
                if (texts.length == 0) {
                    //只有一个员工
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("只有一个员工不能删除")
                            .btnNum(1).btnText(getString(R.string.add));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, texts, null);
                    actionSheetDialog.isTitleShow(true);
                    actionSheetDialog.title("请选择订单承接人");
                    actionSheetDialog.titleTextColor(Color.parseColor("#262626"));
                    actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                        @Override
                        public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            final MaterialDialog dialog = new CustomMaterialDialog(StaffDetailActivity.this).
                                    content("您确定是否要删除您的员工并且由选择的员工承接此员工订单吗？");
                            // The first button only closes the dialog; the second deletes the
                            // member, with the picked colleague taking over.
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
                                            dialog.dismiss();
                                            deleteUserInfo(usernameList.get(position));
                                        }
                                    });
                            dialog.show();
                            // The sheet closes once the confirmation is up, so cancelling returns
                            // to the detail screen and not to the list.
                            actionSheetDialog.dismiss();
                        }
                    });
                    actionSheetDialog.show();
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (object instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) object;
            if (verResult(result)) {
                // The delete succeeded, so RESULT_OK goes back to the caller before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * 删除员工
     */
    private void deleteUserInfo(String targetUsername) {
        showProgressDialog("正在删除...");
        // The picked colleague's username goes first and the deleted member's username second. The
        // reply comes back as an OpResult.
        HttpRequestUser.deleteUserInfo(this, targetUsername, userInfo.getUsername(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for instance from StaffUpdateActivity, so the
        // screen shows the server's latest record.
        HttpRequestUser.detailUserInfo(this, userInfo.getUsername());
    }

}
