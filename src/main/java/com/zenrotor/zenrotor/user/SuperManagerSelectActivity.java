/*
 * Lets the user pick one employee from a list grouped by store, then either shares an order with
 * that person or, after a confirmation dialog, makes them super manager, depending on the
 * fromShare extra. initView reads the intent extras, sets the title and tip, and requests the
 * employee list. The reply arrives in onEventMainThread, which hands it to setListData to build
 * the rows. Tapping a row stores its index in selectedId and lights its radio icon, and the save
 * button then sends the share or role request for that index. Each request shows a progress dialog
 * that the matching result branch dismisses before it toasts success and closes, or toasts the
 * server's error.
 */
package com.zenrotor.zenrotor.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderShareResult;
import com.zenrotor.zenrotor.user.model.FindAllUserInfoItem;
import com.zenrotor.zenrotor.user.model.FindAllUserInfoList;
import com.zenrotor.zenrotor.user.model.FindAllUserInfoResult;
import com.zenrotor.zenrotor.user.model.UpdateRoleResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Package：com.zenrotor.zenrotor.user
 * @ClassName: SuperManagerSelectActivity
 * @Description: 选择超级管理员
 */
@ContentView(R.layout.activity_supermanager_select)
public class SuperManagerSelectActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    /**
     * Parallel lists filled by setListData with one entry per user row in display order, so a
     * row's tag indexes both its radio icon and the user it shows.
     */
    private ArrayList<ImageView> imageList = new ArrayList<>();
    private ArrayList<FindAllUserInfoItem> userInfoList = new ArrayList<>();
    /**
     * Index into userInfoList of the chosen row; -1 means nothing is chosen yet, which onClick
     * rejects with a toast.
     */
    private int selectedId = -1;
    private boolean fromShare;
    private String orderno;
    private String storeID;
    private int type;
    private final int REQUEST_CODE_PHONE = 1001;
    @Override
    public void initView() {
        btnSave.setVisibility(View.VISIBLE);
        // The extras decide the mode: with fromShare true the order orderno is shared with the
        // given type (0 when absent), and storeID names the store whose group setListData leaves
        // out.
        fromShare = getIntent().getBooleanExtra("fromShare", false);
        orderno = getIntent().getStringExtra("orderno");
        storeID = getIntent().getStringExtra("storeID");
        type = getIntent().getIntExtra("type",0);
        String title = "选择员工";
        if (fromShare) {
            title = "选择被分享人";
            layoutTip.setVisibility(View.VISIBLE);
            tvTip.setText("仅分享客户基本信息~");
        } else {
            layoutTip.setVisibility(View.GONE);
        }
        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(btnSave);
        // The dialog stays up until onEventMainThread receives the FindAllUserInfoResult.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.findAllUserInfo(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            if (selectedId == -1) {
                String msg = "请选择员工!";
                if (fromShare) {
                    msg = "请选择被分享人!";
                }
                CustomToastUtils.getInstance().showToast(this, msg);
                return;
            }
            if (fromShare) {//分享
                // The share request is sent only when getUserInfo() returns non-null, otherwise
                // the tap does nothing; it passes the chosen user's name and the store ID that
                // setListData copied onto that user.
                if (getUserInfo() != null) {
                    showProgressDialog(R.string.loadingMsg);
                    HttpRequestOrderInfo.orderShare(this,userInfoList.get(selectedId).getUsername(),orderno, userInfoList.get(selectedId).getStoreID(), type);
                }
            } else {//授权超级管理员
                // A role change needs confirmation: only the confirm button sends updateRole, and
                // its answer comes back as an UpdateRoleResult.
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("确定将" + userInfoList.get(selectedId).getRealName() + "设为超级管理员吗？");
                dialog.setOnBtnClickL(new OnBtnClickL() {//取消
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {//确定
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            showProgressDialog(R.string.loadingMsg);
                            HttpRequestUser.updateRole(SuperManagerSelectActivity.this, userInfoList.get(selectedId).getUsername());
                        }
                    }
                );
                dialog.show();
            }
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Results come in as events and are told apart by type; each branch closes the progress
        // dialog opened before its request.
        if (object instanceof FindAllUserInfoResult) {//员工列表
            dismissProgressDialog();
            FindAllUserInfoResult result = (FindAllUserInfoResult) object;
            if (verResult(result)) {
                setListData(result.getData());
                btnSave.setVisibility(View.VISIBLE);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (object instanceof UpdateRoleResult) {//授权超级管理员
            dismissProgressDialog();
            UpdateRoleResult result = (UpdateRoleResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "授权成功！");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (object instanceof OrderShareResult) {//分享
            dismissProgressDialog();
            OrderShareResult result = (OrderShareResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "分享成功！");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * @Description 填充列表
     */
    private void setListData(ArrayList<FindAllUserInfoList> list) {
        layoutContent.removeAllViews();
        // id counts user rows across all groups and starts at -1, so the first row gets tag 0;
        // isOk records whether any store group was shown.
        int id = -1;
        boolean isOk = false;
        for (int i = 0; i < list.size(); i++) {
            // In share mode the group whose storeID equals the passed storeID is skipped. For
            // example, if the list holds only that store, nothing is added, isOk stays false and
            // the toast below fires.
            if (fromShare&&storeID!=null) {//分享这里需要把列表自身店过滤
                if(storeID.equals(list.get(i).getStoreID())){
                    continue;
                }
            }
            View view = LayoutInflater.from(SuperManagerSelectActivity.this).inflate(R.layout.view_store_item, null);
            TextView tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            tvStoreName.setText(list.get(i).getStoreName());
            layoutContent.addView(view);
            ArrayList<FindAllUserInfoItem> tempList = list.get(i).getUserInfo();
            for (int j = 0; j < tempList.size(); j++) {
                // Each user is stamped with its group's store ID, because the share request later
                // reads the store from the chosen user.
                tempList.get(j).setStoreID(list.get(i).getStoreID());
                id++;
                View item = LayoutInflater.from(SuperManagerSelectActivity.this).inflate(R.layout.view_user_item, null);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                TextView tvRole = (TextView) item.findViewById(R.id.tvRole);
                ImageView ivChecked = (ImageView) item.findViewById(R.id.ivChecked);
                tvName.setText(tempList.get(j).getRealName());
                tvRole.setText(DisplayUtils.getPost(tempList.get(j).getRole()));
                // The tag is the running row number, set in step with the additions to imageList
                // and userInfoList below.
                item.setTag(id);
                imageList.add(ivChecked);
                userInfoList.add(tempList.get(j));
                //选择用户
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every icon is redrawn on each tap, so only the row whose index matches
                        // the tag shows as checked.
                        selectedId = (int) view.getTag();
                        //点亮该图标，其余为灰色
                        for (int t = 0; t < imageList.size(); t++) {
                            if (t == (int) view.getTag()) {
                                imageList.get(t).setBackgroundResource(R.mipmap.ic_radio_checked);
                            } else {
                                imageList.get(t).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                            }
                        }
                    }
                });
                layoutContent.addView(item);
            }
            LinearLayout layout = new LinearLayout(SuperManagerSelectActivity.this);
            // A 13dp strip in the window background colour closes each store group as a spacer.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(SuperManagerSelectActivity.this,13));
            layout.setLayoutParams(params);
            layout.setBackgroundResource(R.color.windowBackground);
            layoutContent.addView(layout);
            isOk = true;
        }
        // Only share mode warns when filtering left no store to show; in the other mode an empty
        // list shows no rows and no message.
        if(fromShare&&!isOk){
            CustomToastUtils.getInstance().showToast(SuperManagerSelectActivity.this, "只有一个店面无法进行订单分享！");
        }
    }
}
