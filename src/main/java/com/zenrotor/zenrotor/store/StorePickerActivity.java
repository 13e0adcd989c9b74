/*
 * Lets the user pick one or more stores from the client's store list, then returns the choice to
 * the caller or sends it to the union service. initView reads the launch extras, then either draws
 * the StoreListResult it was given or queries the store list and draws it when the StoreListResult
 * event arrives in onEventMainThread. Row taps go through dispatchOnItemClick, which applies the
 * per-role limits and keeps checkedList and the row icons in step by row index. btnOk either
 * returns checkedList, first checks for other staff in the previous store, or runs the joinUnion
 * then storeInUnion chain, with each reply handled in onEventMainThread.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.store.model.UserListResult2;
import com.zenrotor.zenrotor.union.model.JoinUnionResult1;
import com.zenrotor.zenrotor.union.model.StoreInUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult1;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_picker)
public class StorePickerActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.btnOk)
    private Button btnOk;

    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    /**
     * Store list being shown; row position i in layoutContent, imageList and getData() all refer
     * to the same store.
     */
    private StoreListResult mStoreResult;

    /**
     * Stays -1 when the extra is absent. Roles 1 and 2 make the list single-choice and roles 3, 4
     * and 5 multi-choice. Roles 1, 3 and 5 also block stores that already have a phone set for
     * that post.
     */
    private int mCheckedRole = -1;

    //弹出中被选中的门店
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();

    //弹出中被选中的门店前的的图片
    private ArrayList<ImageView> imageList = new ArrayList<>();

    /**
     * Comma-joined store names and IDs already assigned; setDefaultData pairs them by position, so
     * both lists must have the same count.
     */
    private String entryedStoreName;
    private String entryedStoreID;

    /**
     * Compared with a store's manager or Amaldar phone so the current holder may still pick that
     * store; also sent as delusername to the staff picker.
     */
    private String username;

    //要不要显示门店提示
    private boolean fromSendNotice;

    /**
     * Changes the tip text and lets taps after the first toggle stores on and off.
     */
    private boolean fromStockSetting;

    //是从联盟来的
    private boolean fromUnion;
    /**
     * When set, OK runs joinUnion first. mIsAgreed becomes true once the join succeeds, so a later
     * OK goes straight to storeInUnion.
     */
    private boolean fromAgree;
    private String unionID;
    private boolean mIsAgreed;
    /**
     * When set, OK sends storeInUnion directly, and on success checkedList is returned to the
     * caller.
     */
    private boolean changeUnionStore;
    /**
     * Turns on the occupied-post checks for roles 3, 1 and 5 and skips the staff query on OK.
     */
    private boolean fromAddStaff;

    @Override
    public void initView() {
        titleView.setTitleAndBack("选择店面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCheckedRole = getIntent().getIntExtra("mCheckedRole", -1);
        entryedStoreName = getIntent().getStringExtra("entryedStoreName");
        entryedStoreID = getIntent().getStringExtra("entryedStoreID");
        username = getIntent().getStringExtra("username");
        fromSendNotice = getIntent().getBooleanExtra("fromSendNotice", false);

        fromUnion = getIntent().getBooleanExtra("fromUnion", false);
        fromAgree = getIntent().getBooleanExtra("fromAgree", false);
        unionID = getIntent().getStringExtra("unionID");
        changeUnionStore = getIntent().getBooleanExtra("changeUnionStore", false);

        fromAddStaff = getIntent().getBooleanExtra("fromAddStaff", false);

        fromStockSetting = getIntent().getBooleanExtra("fromStockSetting", false);

        // A caller that passes the list here saves a network query; otherwise the list is fetched
        // below.
        mStoreResult = (StoreListResult) getIntent().getSerializableExtra("mStoreResult");

        boolean is_assign_store = getIntent().getBooleanExtra("is_assign_store", false);

        // The tip is shown by default and hidden for notices, unions and store assignment.
        layoutTip.setVisibility(View.VISIBLE);
        if (fromStockSetting)
            tvTip.setText("请选择库存要管理的店面，可以多选");
        else
            tvTip.setText("店长、店员只能负责一个店面，经理、售后安装和设计师可负责多个店面~");

        if (fromSendNotice || fromUnion || is_assign_store)
            layoutTip.setVisibility(View.GONE);

        addClickListener(btnOk);

        // Without client info nothing is queried or drawn, so the list stays empty.
        if (getClientInfo() == null) return;

        if (mStoreResult == null) {
            showProgressDialog("加载中，请稍等！");

            // With no user info or role 0 the query uses an empty store ID; any other role passes
            // its own store ID.
            String storeID = "";
            if (getUserInfo() != null && getUserInfo().getRole() != 0) {
                storeID = getUserInfo().getStoreID();
            }

            HttpRequestStore.queryStoreInfo(this, getClientInfo().getClientID(), storeID, 0);
        } else {
            // Order matters: setStoreData fills imageList, which setDefaultData then indexes by
            // row position.
            setStoreData();
            setDefaultData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {

            if (checkedList == null || checkedList.size() == 0) {
                CustomToastUtils.getInstance().showToast(this, "请选择店面~");
                return;
            }

            Log.d("qkx", "storepicker click " + "entryedStoreID = " + entryedStoreID +
                    " mCheckedRole = " + mCheckedRole + " checkedList.get(0).getStoreID() = " + checkedList.get(0).getStoreID());

            // A role 1 or 2 user moving away from an earlier store must first have the old store's
            // staff checked. Example: entryedStoreID "S1", role 2, picked "S2" sends the query;
            // the reply arrives as UserListResult2.
            if ((!TextUtils.isEmpty(entryedStoreID)) && (mCheckedRole == 1 || mCheckedRole == 2)
                    && !entryedStoreID.equals(checkedList.get(0).getStoreID()) && !fromAddStaff) {
                requestStaff();
                return;
            }

            Log.d("qkx", "storepicker click checkedList size = " + checkedList.size());

            if (fromAgree) {
                showProgressDialog(R.string.loadingMsg);
                if (mIsAgreed) {
                    // Joins the picked IDs with commas and no trailing comma, e.g. [A, B, C] gives
                    // "A,B,C".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < checkedList.size(); i++) {
                        if (i == checkedList.size() - 1)
                            sb.append(checkedList.get(i).getStoreID());
                        else
                            sb.append(checkedList.get(i).getStoreID() + ",");
                    }
                    HttpRequestUnion.storeInUnion(StorePickerActivity.this, unionID, sb.toString());
                } else {
                    // Only the join is sent here; the store IDs go out from the JoinUnionResult1
                    // handler once the join succeeds.
                    HttpRequestUnion.joinUnion(StorePickerActivity.this, unionID, 1, 1);
                }
            } else if (changeUnionStore) {
                showProgressDialog(R.string.loadingMsg);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < checkedList.size(); i++) {
                    if (i == checkedList.size() - 1)
                        sb.append(checkedList.get(i).getStoreID());
                    else
                        sb.append(checkedList.get(i).getStoreID() + ",");
                }
                HttpRequestUnion.storeInUnion(StorePickerActivity.this, unionID, sb.toString());
            } else {
                // Plain picker: the checked stores go back to the caller as the "checkedList"
                // extra.
                Intent intent = new Intent();
                intent.putExtra("checkedList", checkedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     *  用户是店长或店员，之前选过门店了，现在要改变门店，要查询该门店下是否有其它员工
     */
    private void requestStaff() {
        // The progress dialog is dismissed when the UserListResult2 reply arrives.
        showProgressDialog(R.string.loadingMsg);

        HttpRequestUser.queryUserInfo(this, getClientInfo().getClientID(),
                entryedStoreID, -1, 2);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Store list loaded: draw the rows, then preselect the stores already assigned.
        if (event instanceof StoreListResult) {
            dismissProgressDialog();

            final StoreListResult result = (StoreListResult) event;

            if (verResult(result)) {
                mStoreResult = result;
                setStoreData();
                setDefaultData();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }

        } else if (event instanceof UserListResult2) {
            dismissProgressDialog();

            final UserListResult2 result = (UserListResult2) event;

            if (verResult(result)) {

                // An empty staff list means the old store would be left with no one, so a dialog
                // blocks the change.
                if (result.getData().size() == 0) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this)
                            .content("该员工之前所在店面只有一个员工，不能更换店面")
                            .btnNum(1)
                            .btnText(getString(R.string.add));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return;
                }

                // The staff list is copied into a UserListResult because that is the type put
                // under the "UserListResult" extra.
                UserListResult userListResult = new UserListResult();
                userListResult.setData(result.getData());

                Intent intent = new Intent(this, PickPersonalActivity.class);
                intent.putExtra("storeID", entryedStoreID);
                intent.putExtra("ismuilt", true);
                intent.putExtra("UserListResult", userListResult);
                intent.putExtra("onlyGetUserName", true);
                intent.putExtra("delusername", username);
                // PickPersonalActivity's reply, carrying the chosen username, is handled under
                // code 10399 in onActivityResult.
                startActivityForResult(intent, 10399);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof JoinUnionResult1) {
            JoinUnionResult1 result = (JoinUnionResult1) event;
            // On success RESULT_OK is set at once, so the caller sees success even if the
            // following storeInUnion fails. The progress dialog stays open until
            // StoreInUnionResult.
            if (verResult(result)) {
                setResult(RESULT_OK);
                mIsAgreed = true;

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < checkedList.size(); i++) {
                    if (i == checkedList.size() - 1)
                        sb.append(checkedList.get(i).getStoreID());
                    else
                        sb.append(checkedList.get(i).getStoreID() + ",");
                }
                HttpRequestUnion.storeInUnion(StorePickerActivity.this, unionID, sb.toString());
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof StoreInUnionResult) {
            dismissProgressDialog();
            StoreInUnionResult result = (StoreInUnionResult) event;

            if (verResult(result)) {
                Log.d("qkx", "StorePick changeUnionStore = " + changeUnionStore);
                // For a store change the new list is returned; after an agree flow only RESULT_OK
                // is returned.
                if (changeUnionStore) {
                    CustomToastUtils.getInstance().showToast(this, "修改成功~");
                    Intent intent = new Intent();
                    intent.putExtra("checkedList", checkedList);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                CustomToastUtils.getInstance().showToast(this, "已同意参加该联盟");
                setResult(RESULT_OK);
                finish();
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof UpdateUnionResult1) {
            dismissProgressDialog();

            // A successful union update returns checkedList the same way as the plain picker.
            UpdateUnionResult1 result = (UpdateUnionResult1) event;
            if (verResult(result)) {
                Intent intent = new Intent();
                intent.putExtra("checkedList", checkedList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * 进入页面时，把所有的门店列表显示出来
     */
    private void setStoreData() {
        // Rows are rebuilt from scratch; imageList gains one icon per row, so its index follows
        // the row position.
        layoutContent.removeAllViews();

        final StoreListResult tmpResult = mStoreResult;
        if (tmpResult != null) {
            for (int a = 0; a < mStoreResult.getData().size(); a++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.view_store_picker_item, null);

                final RelativeLayout layoutStoreItem = (RelativeLayout) itemView.findViewById(R.id.layoutStoreItem);
                TextView tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
                ImageView ivChecked = (ImageView) itemView.findViewById(R.id.ivChecked);

                // A store starts checked when its ID is one of the comma-joined IDs. When
                // entryedStoreID is null no icon background is set here.
                if (entryedStoreID != null) {
                    // The regex allows spaces around commas, e.g. " S1 , S2" gives ["S1", "S2"],
                    // and each store ID is trimmed before comparing.
                    if (Arrays.asList(entryedStoreID.trim().split("\\s*,\\s*"))
                            .contains(mStoreResult.getData().get(a).getStoreID().trim())) {
                        ivChecked.setBackgroundResource(R.mipmap.ic_radio_checked);
                        addStoreInfo(mStoreResult.getData().get(a));
                    } else {
                        ivChecked.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                    }
                }
                imageList.add(ivChecked);

                tvStoreName.setText(mStoreResult.getData().get(a).getStoreName());
                // The tag holds the row index that dispatchOnItemClick uses to find both the
                // StoreInfo and its icon.
                layoutStoreItem.setTag(a);

                layoutStoreItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from the tap handler is caught and printed, so it does not
                        // propagate out of the click.
                        try {
                            dispatchOnItemClick(tmpResult, v);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                layoutContent.addView(itemView);
            }
        }
    }

    /**
     * @param tmpResult 门店列表
     * @param view 被点击的门店条目
     */
    private void dispatchOnItemClick(StoreListResult tmpResult, View view) {
        int pos = (int) view.getTag();
        StoreInfo clickStoreInfo = tmpResult.getData().get(pos);
        Log.d("qkx", "dispatchOnItemClick username = " + username + "phone = " + clickStoreInfo.getAfterSalePhone());

        // While adding staff, a store is refused when the post for the chosen role already has a
        // phone: role 3 checks the after-sale phone, role 1 the manager phone, role 5 the Amaldar
        // phone.
        if (fromAddStaff) {
            if (mCheckedRole == 3) {
                if (!TextUtils.isEmpty(clickStoreInfo.getAfterSalePhone())) {
                    CustomToastUtils.getInstance().showToast(StorePickerActivity.this,
                            "该店面已存在售后人员~");
                    return;
                }
            } else if (mCheckedRole == 1) {
                if (!TextUtils.isEmpty(clickStoreInfo.getManagerPhone())) {
                    CustomToastUtils.getInstance().showToast(StorePickerActivity.this,
                            "该店面已存在店长~");
                    return;
                }
            } else if (mCheckedRole == 5){
                if (!TextUtils.isEmpty(clickStoreInfo.getAmaldarPhone())) {
                    CustomToastUtils.getInstance().showToast(StorePickerActivity.this,
                            "该店面已存在经理~");
                    return;
                }
            }
        }

        // This check runs whether or not staff is being added. A store whose manager (role 1) or
        // Amaldar (role 5) phone belongs to someone other than username is refused. With a null
        // username neither check runs.
        if (mCheckedRole == 1 && username != null && !username.equals(clickStoreInfo.getManagerPhone())) {
            if (!TextUtils.isEmpty(clickStoreInfo.getManagerPhone())) {
                CustomToastUtils.getInstance().showToast(StorePickerActivity.this,
                        "该店面已存在店长~");
                return;
            }
        } else if (mCheckedRole == 5){
            if (username != null && !username.equals(clickStoreInfo.getAmaldarPhone())) {
                if (!TextUtils.isEmpty(clickStoreInfo.getAmaldarPhone())) {
                    CustomToastUtils.getInstance().showToast(StorePickerActivity.this,
                            "该店面已存在经理~");
                    return;
                }
            }
        }

        // The first pick is always added, whatever the role.
        if (checkedList.size() == 0) {
            addStoreInfo(clickStoreInfo);
            imageList.get(pos).setBackgroundResource(R.mipmap.ic_radio_checked);
            System.out.println("shangbowei-------------->11111111111");
        } else {
            //选择框在成为店长或店员时，只能选一个
            if (mCheckedRole == 1 || mCheckedRole == 2) {
                // Single-choice roles: clear every icon and the whole list, then check only the
                // tapped store.
                for (int checkPos = 0; checkPos < imageList.size(); checkPos++) {
                    imageList.get(checkPos).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                }
                checkedList.clear();

                addStoreInfo(clickStoreInfo);
                imageList.get(pos).setBackgroundResource(R.mipmap.ic_radio_checked);
            //成为经理或售后安装和设计师时，可以选多个，选了的再选的话，去除勾选，并从被选列表中删除
            } else if (mCheckedRole == 3 || mCheckedRole == 4 || mCheckedRole == 5 || fromSendNotice || fromUnion || fromStockSetting) {
                boolean shouldUpdate = false;
                for (int a = 0; a < checkedList.size(); a++) {
                    if (checkedList.get(a).getStoreID().equals(clickStoreInfo.getStoreID())) {
                        imageList.get(pos).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                        checkedList.remove(a);
                        shouldUpdate = true;
                    }
                }

                if (!shouldUpdate) {
                    imageList.get(pos).setBackgroundResource(R.mipmap.ic_radio_checked);
                    addStoreInfo(clickStoreInfo);
                }
            }
        }

    }

    /**
     * 点击要修改信息时，赋默认值
     */
    private void setDefaultData() {
        // Needs both strings. Example: IDs "A,B" with names "x,y" pair A with x and B with y; a
        // count mismatch stops here.
        if (TextUtils.isEmpty(entryedStoreID) || TextUtils.isEmpty(entryedStoreName)) return;

        String[] storeIDData = entryedStoreID.split(",");
        String[] storeNameData = entryedStoreName.split(",");
        Log.d("qkx", "entryedStoreID = " + storeIDData.length + " entryedStoreName = " + storeNameData.length);
        if (storeIDData.length != storeNameData.length) return;

        if (storeIDData != null && storeIDData.length > 0) {
            Log.d("qkx", "storeIDData != null && storeIDData.length > 0 storeIDData[0] = "
                    + storeIDData[0]);

            for (int i = 0; i < storeIDData.length; i++) {
                boolean shouldAdd = true;
                // Each assigned ID is compared, trimmed, with every listed store, and a match is
                // checked. addStoreInfo drops the duplicates that setStoreData already added.
                for (int j = 0; j < mStoreResult.getData().size(); j++) {
                    Log.d("qkx", "storeIDData[j] = " + storeIDData[i] + "i j = " + j + " " + i);

                    //如果已有的店面id和获取到的门店列表里的id一样，直接加进去
                    if (!TextUtils.isEmpty(storeIDData[i])
                            && storeIDData[i].trim()
                            .equals(mStoreResult.getData().get(j).getStoreID().trim())) {
                        Log.d("qkx", "add result.getData().get(i)."
                                + mStoreResult.getData().get(j).getStoreID());
                        addStoreInfo(mStoreResult.getData().get(j));
                        imageList.get(j).setBackgroundResource(R.mipmap.ic_radio_checked);
                        shouldAdd = false;
                    }
                }
                //如果没获取到已有的店面id，直接从要修改的信息里获取店面id和名字创建一个实体类再去添加加进去
                if (shouldAdd) {
                    // An assigned ID that is not in the list is still kept, built from its ID and
                    // name, so it is returned with the rest.
                    StoreInfo info = new StoreInfo();
                    info.setStoreID(storeIDData[i]);
                    info.setStoreName(storeNameData[i]);
                    addStoreInfo(info);
                }
            }
        }
    }

    /**
     * 往被选店面中添加某个店面
     * @param storeInfo 要添加的店面
     */
    private void addStoreInfo(StoreInfo storeInfo) {
        // IDs are compared ignoring case, so "ab" and "AB" count as the same store and the first
        // one added stays.
        boolean shouldAdd = true;
        for (StoreInfo info : checkedList) {
            if (info.getStoreID().equalsIgnoreCase(storeInfo.getStoreID())) {
                shouldAdd = false;
                break;
            }
        }

        if (shouldAdd)
            checkedList.add(storeInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply from the staff picker returns checkedList plus the chosen username as
        // "nextusername".
        if (requestCode == 10399 && resultCode == RESULT_OK && data != null) {
            String nextusername = data.getStringExtra("username");
            Log.d("qkx", "nextusername = " + nextusername);
            Intent intent = new Intent();
            intent.putExtra("checkedList", checkedList);
            intent.putExtra("nextusername", nextusername);

            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
