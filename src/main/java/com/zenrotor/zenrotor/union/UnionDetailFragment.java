/*
 * Shows one union's details (name, president, member stores, brand tiles) and offers actions that
 * depend on whether the user is the president, the union's state and the user's own join state.
 * initView reads the fragment arguments, renders any detail object it was given and, when a union
 * ID is present, asks the server for fresh details. Replies arrive asynchronously in
 * onEventMainThread, which dispatches on the result's runtime type and usually funnels data back
 * into setUnionData. setUnionData stores the detail in mResult and derives isPresident, actState
 * and recState, which then decide the title-bar button, the store row, the add-event row and the
 * brand list. Clicks open pickers or dialogs under request codes, and onActivityResult either
 * reloads the details or records the newly picked stores.
 */
package com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.store.StorePickerActivity;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.DelteUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult1;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult1;
import com.zenrotor.zenrotor.union.model.JoinUnionResult;
import com.zenrotor.zenrotor.union.model.RestartUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟详情
 */
@ContentView(R.layout.fragment_union_detail)
public class UnionDetailFragment extends BaseFragment {
    /**
     * Holds the comma-joined names of the union's stores; tapping it opens a store picker, and it
     * is disabled whenever the current state does not allow store editing.
     */
    @ViewInject(R.id.tvStores) private TextView tvStores; // 门店
    @ViewInject(R.id.layoutBrandDetail) private RelativeLayout layoutBrandDetail;
    @ViewInject(R.id.etUnionName) private EditText etUnionName; // 联盟名称
    @ViewInject(R.id.tvPresident) private TextView tvPresident; // 联盟长
    @ViewInject(R.id.layoutContentBrand) private LinearLayout layoutContentBrand; // 品牌
    @ViewInject(R.id.tvUnionBrandNum) private TextView tvUnionBrandNum; // 品牌num
    @ViewInject(R.id.tvRightButton) private TextView tvRightButton; // 同意
    @ViewInject(R.id.tvLeftButton) private TextView tvLeftButton; // 不加入
    @ViewInject(R.id.titleView) private TitleView titleView;
    /**
     * setBrandList makes this row visible only when an invitation detail exists and recState is 0;
     * otherwise it is hidden.
     */
    @ViewInject(R.id.layoutOperationButton) private LinearLayout layoutOperationButton; // 不加入 和 同意按钮的总布局 判断是否是被邀请状态 才显示
    @ViewInject(R.id.layoutStores) private LinearLayout layoutStores;
    @ViewInject(R.id.layoutAddEvent) private LinearLayout layoutAddEvent; // 添加活动布局

    /**
     * Set in setUnionData when the logged-in username equals the union's phone; no line here
     * assigns false, so once true it stays true for this fragment.
     */
    private boolean isPresident; // 是否是联盟长
    /**
     * Copied from each detail in setUnionData; 0 and 1 are the states in which stores can still be
     * edited and events added.
     */
    private int actState; // 联盟状态
    /**
     * Copied from each detail; 0 means the invitation is not yet accepted and 1 means accepted,
     * which gates the store row and the quit button.
     */
    private int recState; // 个人加入联盟的状态

    /**
     * Every click handler and result branch reads this; it stays null until setUnionData receives
     * a non-null detail, and the click cases return early while it is null.
     */
    private DetailUnionResult mResult;// 当前显示的联盟详情
    /**
     * Filled from the "result" argument and also overwritten by setUnionData whenever unionID is
     * set; setBrandList treats a non-null value as the invitation context that shows the refuse
     * and agree buttons.
     */
    private DetailUnionResult mInviteResult; // 被邀请时传入的联盟详情
    private static final int TYPE_STORE = 2;
    private static final int TYPE_BRAND = 3;
    /**
     * Checked in the UpdateUnionResult branch to decide whether a success means a store change
     * (TYPE_STORE) or a brand removal (TYPE_BRAND).
     */
    private int mQueryType;
    /**
     * The brand to drop from mResult, and below it its tile, when an UpdateUnionResult succeeds
     * under TYPE_BRAND; both are ignored when null.
     */
    private BrandInfo mDeleteInfo;
    private View mDeleteView;
    /**
     * Replaced by the "checkedList" extra returned from the store picker.
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();
    /**
     * Pending comma-joined IDs and names from the picker; on a successful store update the IDs are
     * committed into entryedStoreID and the names shown.
     */
    private String newStoreIDs;
    private String newStoreNames;
    /**
     * Comma-joined IDs of the stores now in the union, rebuilt in setUnionData; passed to the
     * president's picker as the preselection and compared with the picker output to skip an
     * unchanged selection.
     */
    private String entryedStoreID = ""; // 已经选中的门店
    /**
     * When non-empty, details are loaded from the server, store-picker results trigger a reload,
     * and the dissolve and quit title buttons are hidden.
     */
    private String unionID;
    /**
     * Each code is matched in onActivityResult to route the returning screen's result.
     */
    private final int REQUEST_CODE_STORENAME = 10013;
    private final int REQUEST_CODE_AGREE_UNION = 10014;
    private final int REQUEST_CODE_CREATE_EVENT = 10015;
    /**
     * Read from the arguments; when true, the agree button only shows a notice instead of starting
     * the join flow.
     */
    private boolean hasUnion = false; // 是否已加入联盟

    @Override
    public void initView() {
        // The back arrow closes the whole host activity, not just this fragment.
        titleView.setTitleAndBack("联盟详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Arguments are read first because setUnionData checks unionID and sets mInviteResult, so
        // both must be known before any rendering.
        if (getArguments() != null) {
            mInviteResult = (DetailUnionResult) getArguments().getSerializable("result");
            // 是否已加入其他联盟
            hasUnion = getArguments().getBoolean("hasUnion", false);
            // 联盟ID, 有值时重新请求联盟详情
            unionID = getArguments().getString("unionID");
        }
        // Rendering the invitation detail also assigns mResult, so the setUnionData(mResult) call
        // below repeats the same data; with no invitation, mResult is still null and that call
        // returns immediately.
        if (mInviteResult != null) {
            setUnionData(mInviteResult);
        }

        addClickListener(layoutBrandDetail, tvStores, tvLeftButton, tvRightButton, layoutAddEvent);
        setUnionData(mResult);

        // With a union ID the passed-in detail is only a first paint; the progress dialog stays up
        // until onEventMainThread dismisses it on the next delivered event.
        if (!TextUtils.isEmpty(unionID)) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each case needs mResult for the union ID or the dialog content, so each returns early while
     * no detail has been rendered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutAddEvent:
                // 创建活动
                if (mResult == null) {
                    return;
                }
                Log.d("qkx", "case R.id.layoutAddEvent mResult.getIshave() = " + mResult.getIshave());
                // ishave 1 shows a notice, 0 opens the event creator, and any other value does
                // nothing.
                if (mResult.getIshave() == 1) {
                    // 1: 当前已设置活动
                    CustomToastUtils.getInstance().showToast(getActivity(), "当前活动结束后才可再次设置~");
                } else if (mResult.getIshave() == 0) {
                    // 0: 本期活动未设置
                    Intent createEvent = new Intent(getActivity(), EventCreateActivity.class);
                    createEvent.putExtra("unionID", mResult.getUnionID());
                    // A RESULT_OK return is handled under REQUEST_CODE_CREATE_EVENT, which raises
                    // the statistics re-query flag and closes this screen.
                    startActivityForResult(createEvent, REQUEST_CODE_CREATE_EVENT);
                }
                break;
            case R.id.layoutBrandDetail:
                // 品牌详情
                if (mResult == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UnionBrandActivity.class);
                // The brand screen receives the role flag, the current actState and the whole
                // detail object.
                intent.putExtra("isPresident", isPresident); // 是否是盟长
                intent.putExtra("actState", actState);
                intent.putExtra("mResult", mResult);
                startActivity(intent);
                break;
            case R.id.tvLeftButton:
                // 不加入
                if (mResult == null) {
                    return;
                }
                // The first button only dismisses; the second sends joinUnion with 0, 0 as the
                // refusal, whose JoinUnionResult success hides the refuse and agree row.
                final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("确定不加入该联盟吗？");
                dialog.btnNum(2).btnText("取消", "确定");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showProgressDialog(R.string.loadingMsg);
                        HttpRequestUnion.joinUnion(getActivity(), mResult.getUnionID(), 0, 0);
                    }
                });
                dialog.show();
                break;
            case R.id.tvRightButton:
                // 同意
                // 加入联盟
                if (mResult == null) {
                    return;
                }
                // A user already in another union gets a one-button notice and no request is sent.
                if (hasUnion) { // 已加入联盟, 不能加入
                    final MaterialDialog dialog1 = new CustomMaterialDialog(getActivity()).content("您当前已加入其他联盟, 不能加入该联盟~");
                    dialog1.btnNum(1).btnText("我知道了");
                    dialog1.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                // The ExamineStoreInfoResult1 branch decides the next step: open the agree-store
                // picker when isSetBrand is 1, otherwise prompt the user to set store brands
                // first.
                HttpRequestUnion.examineStoreInfo(getActivity(), 1);
                break;
            case R.id.tvStores:
                if (mResult == null) {
                    return;
                }
                Intent intentStore = null;
                // A non-president picks from the union's current stores with
                // PickUnionStoreActivity; the president gets StorePickerActivity with the current
                // IDs preselected and the union flags set.
                if (!isPresident) { // 非联盟长
                    intentStore = new Intent(getActivity(), PickUnionStoreActivity.class);
                    intentStore.putExtra("checkedStoreInfo", mResult.getStoreInfo());
                    intentStore.putExtra("mResult", mResult);
                } else { // 联盟长
                    intentStore = new Intent(getActivity(), StorePickerActivity.class);
                    if (!TextUtils.isEmpty(entryedStoreID)) {
                        intentStore.putExtra("entryedStoreID", entryedStoreID);
                    }
                    intentStore.putExtra("fromUnion", true);
                    intentStore.putExtra("changeUnionStore", true);
                    intentStore.putExtra("unionID", mResult.getUnionID());
                }
                // Both pickers return under REQUEST_CODE_STORENAME, whatever role opened them.
                startActivityForResult(intentStore, REQUEST_CODE_STORENAME);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_STORENAME:
                Log.d("qkx", "REQUEST_CODE_STORENAME resultCode = " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                    // When the screen was loaded by ID, the picker result is not parsed; reloading
                    // the details rebuilds entryedStoreID and the store text from the server
                    // instead.
                    if (!TextUtils.isEmpty(unionID)) {
                        HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                    Log.d("qkx", "REQUEST_CODE_STORENAME checkedList = " + checkedList);
                    if (checkedList == null || checkedList.size() == 0) {
                        return;
                    }
                    Log.d("qkx", " checkedList.size() = " + checkedList.size());
                    // Joins names and IDs in list order with commas and no trailing comma; stores
                    // A (ID 7) and B (ID 9) give "A,B" and "7,9".
                    StringBuffer newNames = new StringBuffer();
                    StringBuffer newID = new StringBuffer();
                    for (int i = 0; i < checkedList.size(); i++) {
                        if (i == checkedList.size() - 1) { // 最后一项不加","
                            newNames.append(checkedList.get(i).getStoreName());
                            newID.append(checkedList.get(i).getStoreID());
                        } else {
                            newNames.append(checkedList.get(i).getStoreName() + ",");
                            newID.append(checkedList.get(i).getStoreID() + ",");
                        }
                    }
                    // A plain string comparison, so the same stores returned in a different order
                    // ("9,7" against "7,9") count as a change.
                    if (newID.toString().equals(entryedStoreID)){
                        return;
                    }
                    newStoreNames = newNames.toString();
                    newStoreIDs = newID.toString();
                    // Only the label changes here; entryedStoreID keeps its old value until an
                    // UpdateUnionResult success copies newStoreIDs into it.
                    tvStores.setText(newStoreNames);
                }
                break;
            case REQUEST_CODE_AGREE_UNION:
                // 申请加入联盟
                Log.d("qkx", "REQUEST_CODE_AGREE_UNION = 10014 resultCode = " + resultCode + " getActivity() = " + getActivity());
                if (resultCode == Activity.RESULT_OK) {
                    // The request needs a live activity as its context, so a detached fragment
                    // skips the reload.
                    if (getActivity() == null) {
                        return;
                    }
                    // The refuse and agree row is hidden at once so it cannot be pressed again
                    // while the reload is in flight.
                    layoutOperationButton.setVisibility(View.GONE);
                    HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
                }
                break;
            case REQUEST_CODE_CREATE_EVENT:
                // 创建活动成功
                if (resultCode == Activity.RESULT_OK) {
                    // Raises the shared re-query flag on UnionTodayStatisticsFragment before
                    // closing, as the dissolve, detail and restart branches also do.
                    UnionTodayStatisticsFragment.sReQuery = true;
                    getActivity().finish();
                }
                break;

        }
    }

    /**
     * 回调部分
     */
    @Override
    public void onEventMainThread(Object object) {
        // Every delivered event dismisses the progress dialog first, including event types this
        // method does not handle.
        super.onEventMainThread(object);
        dismissProgressDialog();
        if (object instanceof UpdateUnionResult) {
            UpdateUnionResult result = (UpdateUnionResult) object;
            if (verResult(result)) {
                // A store update commits the pending IDs as the new baseline, so a later identical
                // picker result is treated as unchanged.
                if (mQueryType == TYPE_STORE) { // 修改门店
                    entryedStoreID = newStoreIDs;
                    CustomToastUtils.getInstance().showToast(getActivity(), "修改成功~");
                    updateStoreView(newStoreNames);

                } else if (mQueryType == TYPE_BRAND) { // 删除
                    // Removes the brand from mResult, then each store with the same brand ID, with
                    // any exception printed and ignored, and re-renders; setBrandList already
                    // clears the brand container, so the later removeView finds nothing left to
                    // remove.
                    if (mDeleteInfo != null) {
                        mResult.getBrands().remove(mDeleteInfo);
                        try {
                            for (int i = 0; i < mResult.getStoreInfo().size(); i++) {
                                if (mDeleteInfo.getBrandID().equals(mResult.getStoreInfo().get(i).getBrandID())) {
                                    mResult.getStoreInfo().remove(mResult.getStoreInfo().get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setUnionData(mResult);
                        if (mDeleteView != null) {
                            layoutContentBrand.removeView(mDeleteView);
                        }
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "删除成功~");
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (object instanceof JoinUnionResult) { // 确认拒绝某个联盟
            JoinUnionResult result = (JoinUnionResult) object;
            if (verResult(result)) {
                layoutOperationButton.setVisibility(View.GONE);
                CustomToastUtils.getInstance().showToast(getActivity(), "已拒绝~");
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }

        } else if (object instanceof ExamineStoreInfoResult1) { // 确认同意加入
            dismissProgressDialog();
            ExamineStoreInfoResult1 result = (ExamineStoreInfoResult1) object;
            if (verResult(result)) {
                // isSetBrand 1 means the user's stores all have brands, so the picker opens in
                // agree mode under REQUEST_CODE_AGREE_UNION; any other value shows the set-brand
                // prompt.
                if (result.getIsSetBrand() == 1) { // 跳转到选择同意 加入联盟的门店页面
                    Intent intent = new Intent(getActivity(), StorePickerActivity.class);
                    intent.putExtra("fromAgree", true);
                    intent.putExtra("fromUnion", true);
                    intent.putExtra("unionID", mResult.getUnionID());
                    startActivityForResult(intent, REQUEST_CODE_AGREE_UNION);

                } else { // 弹出提示 设置 或者 取消
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还有店面未设置所属品牌,需先设置然后才能创建联盟。\n店面列表->点击店面名称->选择店面品牌");
                    dialog.btnNum(2).btnText("取消", "前往设置");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), StoreManagerActivity.class);
                            startActivity(intent);
                            // Closes this screen after opening the store manager, so the user does
                            // not come back to a stale detail page.
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (object instanceof DelteUnionResult) {
            DelteUnionResult result = (DelteUnionResult) object;
            // The dissolve dialog sends deleteUnion with 0 and the quit dialog with 1; the toast
            // text is chosen only by isPresident.
            if (verResult(result)) {
                UnionTodayStatisticsFragment.sReQuery = true;
                if (isPresident) {
                    CustomToastUtils.getInstance().showToast(getActivity(), "解散成功~");
                } else {
                    CustomToastUtils.getInstance().showToast(getActivity(), "退出成功~");
                }
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (object instanceof DetailUnionResult1) {
            dismissProgressDialog();
            DetailUnionResult1 result = (DetailUnionResult1) object;
            if (verResult(result)) {
                // The detail reply is copied field by field into a DetailUnionResult because
                // setUnionData only accepts that type; a field added to the reply is lost unless a
                // setter line is added here.
                DetailUnionResult parseResult = new DetailUnionResult();

                parseResult.setActState(result.getActState());
                parseResult.setToday(result.getToday());
                parseResult.setBrands(result.getBrands());
                parseResult.setEndTime(result.getEndTime());
                parseResult.setPhone(result.getPhone());
                parseResult.setPresident(result.getPresident());
                parseResult.setRecphone(result.getRecphone());
                parseResult.setRecState(result.getRecState());
                parseResult.setStaTime(result.getStaTime());
                parseResult.setStoreInfo(result.getStoreInfo());
                parseResult.setUnionID(result.getUnionID());
                parseResult.setUnionName(result.getUnionName());
                parseResult.setActivity(result.getActivity());
                parseResult.setActivityID(result.getActivityID());
                parseResult.setType(result.getType());
                parseResult.setSnumber(result.getSnumber());
                parseResult.setBnumber(result.getBnumber());
                parseResult.setIshave(result.getIshave());
                parseResult.setPictures(result.getPictures());
                parseResult.setNotice(result.getNotice());
                setUnionData(parseResult);
                UnionTodayStatisticsFragment.sReQuery = true;
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (object instanceof RestartUnionResult) {
            RestartUnionResult result = (RestartUnionResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "启用成功~");
                UnionTodayStatisticsFragment.sReQuery = true;
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }

    }

    /**
     * 更新联盟门店
     *
     * @param allStoresName
     */
    private void updateStoreView(String allStoresName) {
        // President: the row is always visible and tappable only in actState 0 or 1.
        // Non-president: recState 0 hides the row; otherwise it is visible and is disabled unless
        // actState is 0 or 1 and recState is 1. An empty name string keeps the current text.
        if (isPresident) {
            layoutStores.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(allStoresName)) {
                tvStores.setText(allStoresName);
            }
            Log.d("qkx", "updateStoreView actState = " + actState);
            if (actState == 0 || actState == 1) { // 路演期才能更新门店, 超过路演期不能更新门店
                tvStores.setEnabled(true);
            } else {
                tvStores.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(allStoresName)) {
                tvStores.setText(allStoresName);
            }
            if (recState == 0) {
                // 待同意状态, 不显示门店布局
                layoutStores.setVisibility(View.GONE);
            } else { // 需要显示门店布局的所有页面都要做以下判断
                // 活动是预热期 路演期 开始之后不能再编辑门店
                if ((actState == 1 || actState == 0) && recState == 1) {
                    layoutStores.setVisibility(View.VISIBLE);
                } else {
                    tvStores.setEnabled(false);
                    layoutStores.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 设置联盟详情页信息
     *
     * @param result
     */
    public void setUnionData(DetailUnionResult result) {
        // A null detail is ignored and the previous display stays as is.
        if (result == null) {
            return;
        }
        // When loaded by ID, the server detail also becomes the invitation context, so
        // setBrandList can show the refuse and agree buttons when recState is 0.
        if (!TextUtils.isEmpty(unionID)) {
            mInviteResult = result;
        }
        mResult = result;
        // The whole render sits in one try block: any exception, such as a null store or brand
        // list, stops every later step and is only printed.
        try {
            if (getUserInfo() != null && getUserInfo().getUsername().equals(result.getPhone())) {
                // 当前就是盟长
                isPresident = true;
            }
            // actState and recState are overwritten on every call, so they always describe the
            // detail held in mResult.
            actState = result.getActState();
            recState = result.getRecState();
            // For the president: actState 0 or 1 shows the add-event row, 2 leaves it as it was,
            // and 3, 4 or any other value hides it.
            if (isPresident) {
            	/**
                 * 0: 待同意状态
                 * 1：正常状态（已同意申请） 【未开始】
                 * 2：活动期结束，未到用户确认期
                 * 3：用户确认期结束
                 * 4：过期
                 */
                switch (actState) {
                    case 0:
                    case 1:
                        layoutAddEvent.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        break;
                    case 3:
                    case 4:
                    default:
                        layoutAddEvent.setVisibility(View.GONE);
                        break;
                }
                // The dissolve button appears only in actState 1 and only when the screen was not
                // opened by union ID; every other state removes the right text.
                switch (actState) {
                    case 1: // 正常状态（已同意申请） 【未开始】
                    	if (TextUtils.isEmpty(unionID)) {
                            titleView.setRightText("解散联盟", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("解散该联盟后各品牌间将不能相互推单，确认要解散吗？\n可在联盟列表中重新启用该联盟");
                                    dialog.btnNum(2).btnText("取消", "确定");
                                    dialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    }, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            showProgressDialog(R.string.loadingMsg);
                                            // The last argument 0 marks dissolving; the quit
                                            // button below sends 1, and the DelteUnionResult
                                            // branch handles both.
                                            HttpRequestUnion.deleteUnion(getActivity(), mResult.getUnionID(), "", 0);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        } else {
                            titleView.dismissRightText();
                        }
                        break;
                    case 0: // 待同意状态 【未开始】
                    case 2: // 活动期结束，未到用户确认期
                    case 3: // 用户确认期结束
                    case 4: // 过期
                    default:
                        titleView.dismissRightText();
                        break;
                }
            } else { // 不是盟长
                // 已加入联盟的品牌可退出联盟
                if ((actState == 0 || actState == 1 || actState == 2) && recState == 1) {
                    /**
                     * 0: 未接受申请
                     * 1: 已接受申请
                     */
                    if (TextUtils.isEmpty(unionID)) {
                        // A member brand may quit only in actState 0, 1 or 2 with recState 1, and
                        // only when no unionID was given; all other cases remove the title button.
                        titleView.setRightText("退出联盟", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("确定要退出该联盟吗？");
                                dialog.btnNum(2).btnText("取消", "确定");
                                dialog.setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                }, new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        showProgressDialog(R.string.loadingMsg);
                                        HttpRequestUnion.deleteUnion(getActivity(), mResult.getUnionID(), "", 1);
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        titleView.dismissRightText();
                    }
                } else {
                    titleView.dismissRightText();
                }
            }
            etUnionName.setText(result.getUnionName());
            etUnionName.setEnabled(false);
            // Shown as "name (phone)"; the phone is the same value compared with the username to
            // detect the president.
            tvPresident.setText(result.getPresident() + " (" + result.getPhone() + ")");
            StringBuffer storeNames = new StringBuffer();
            StringBuffer storeIDs = new StringBuffer();
            // Same comma join as the picker result, so entryedStoreID and the picker output use
            // one format; stores with IDs 3 and 5 give "3,5".
            for (int i = 0; i < result.getStoreInfo().size(); i++) {
                if (i == result.getStoreInfo().size() - 1) {
                    storeNames.append(result.getStoreInfo().get(i).getStoreName());
                    storeIDs.append(result.getStoreInfo().get(i).getStoreID());
                } else {
                    storeNames.append(result.getStoreInfo().get(i).getStoreName() + ",");
                    storeIDs.append(result.getStoreInfo().get(i).getStoreID() + ",");
                }
            }
            updateStoreView(storeNames.toString());
            entryedStoreID = storeIDs.toString();
            Log.d("qkx", "UNIONDETAIL entryedStoreID = " + entryedStoreID);
            if (isPresident == true) {
                if (actState != 0 && actState != 1) {
                    // 其他状态屏蔽门店右箭头和点击事件
                    dimissRightArrow(tvStores);
                }
            } else { // 品牌
                // 非路演期或未同意加入时, 不能更新门店
                if (actState != 0 && actState != 1 || recState != 1) {
                    // && binds tighter than ||, so the arrow goes whenever actState is neither 0
                    // nor 1, or recState is not 1; actState 1 with recState 0 still removes it.
                    dimissRightArrow(tvStores);
                }
            }

            // 设置品牌信息
            setBrandList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置品牌列表信息
     */
    private void setBrandList() {
        Log.d("qkx", "~~~setBrandList mResult = " + mResult);
        if (mResult == null) {
            return;
        }
        // Clearing first lets every re-render rebuild the tiles without stacking duplicates.
        layoutContentBrand.removeAllViews();
        // The president in actState 0 or 1 skips both the button-row update and the store-text
        // refresh; every other case runs them.
        if (isPresident && (actState == 0 || actState == 1)) { // 联盟长
            Log.d("qkx", "~~~setBrandList mResult.getBrands() = " + mResult.getBrands().size());
        } else {
            if (!isPresident) {
                // 其他状态 品牌
                /**
                 0: 未加入
                 1: 已加入
                 */
                // 被邀请且未确认时显示底部按钮, 其他情况都不要显示
                if (mInviteResult != null && mResult.getRecState() == 0) {
                    // Shown only when an invitation context exists and the brand has not yet
                    // accepted; any other recState hides the row.
                    layoutOperationButton.setVisibility(View.VISIBLE);
                } else {
                    layoutOperationButton.setVisibility(View.GONE);
                }
            }
            // 拼接全部品牌名称和门店名称
            StringBuffer allBrandsNames = new StringBuffer();
            for (int i = 0; i < mResult.getBrands().size(); i++) {
                if (!TextUtils.isEmpty(mResult.getBrands().get(i).getBrand())) {
                    if (i == mResult.getBrands().size() - 1) {
                        allBrandsNames.append(mResult.getBrands().get(i).getBrand());
                    } else {
                        allBrandsNames.append(mResult.getBrands().get(i).getBrand() + ",");
                    }
                }
            }
            StringBuffer allStoresName = new StringBuffer();
            // Stores with empty names are skipped; names "A", "", "C" give "A,C", while an empty
            // last name leaves a trailing comma, as in "A,".
            for (int i = 0; i < mResult.getStoreInfo().size(); i++) {
                if (!TextUtils.isEmpty(mResult.getStoreInfo().get(i).getStoreName())) {
                    if (i == mResult.getStoreInfo().size() - 1) {
                        allStoresName.append(mResult.getStoreInfo().get(i).getStoreName());
                    } else {
                        allStoresName.append(mResult.getStoreInfo().get(i).getStoreName() + ",");
                    }
                }
            }
            updateStoreView(allStoresName.toString());
        }
        // The count includes brands with empty names, even though those get no tile.
        tvUnionBrandNum.setText(mResult.getBrands().size() + "个品牌");


        // Up to three brands get a tile each and then the add button; more than three show only
        // the first three plus the add button, so 5 brands give tiles for indexes 0, 1 and 2 and
        // then the button; no brands leaves only the button.
        if (mResult.getBrands().size() == 0) {
            addBrandItem(-1, true);
        } else if (mResult.getBrands().size() <= 3) {
            for (int i = 0; i < mResult.getBrands().size(); i++) {
                addBrandItem(i, false);
            }
            addBrandItem(-1, true);
        } else {
            addBrandItem(0, false);
            addBrandItem(1, false);
            addBrandItem(2, false);
            addBrandItem(-1, true);
        }

    }

    /**
     * 添加品牌item
     */
    private void addBrandItem(int itemIndex, boolean addBtn) {
        // The add button is a 48dp square with no right margin and opens InviteBrandActivity with
        // the current detail.
        if (addBtn) {
            TextView brandView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(getContext(), 48), SizeUtils.dp2px(getContext(), 48));
            brandView.setLayoutParams(layoutParams);
            brandView.setBackgroundResource(R.mipmap.btn_add_brand);
            brandView.setGravity(Gravity.CENTER);
            layoutParams.gravity = Gravity.CENTER;
            brandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mResult == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), InviteBrandActivity.class);
                    intent.putExtra("mResult", mResult);
                    startActivity(intent);
                }
            });
            layoutContentBrand.addView(brandView);
        } else {
            // A brand with an empty name adds no tile, so fewer tiles than the count shown can
            // appear.
            if (!TextUtils.isEmpty(mResult.getBrands().get(itemIndex).getBrand())) {
                Log.d("qkx", "~~~setBrandList mResult.getBrands() i = " + mResult.getBrands().get(itemIndex).getBrand());
                TextView brandView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(getContext(), 48), SizeUtils.dp2px(getContext(), 48));
                layoutParams.setMargins(0, 0, SizeUtils.dp2px(getContext(), 10), 0);
                layoutParams.gravity = Gravity.CENTER;
                brandView.setLayoutParams(layoutParams);
                brandView.setGravity(Gravity.CENTER);
                brandView.setBackgroundResource(R.drawable.bg_msg_lightgray);
                brandView.setTextSize(13);
                brandView.setTextColor(Color.parseColor("#ffffff"));
                // The cast requires bg_msg_lightgray to inflate as a GradientDrawable; any other
                // drawable type throws, and setUnionData's catch then stops the rest of the
                // render.
                GradientDrawable gradientDrawable = (GradientDrawable) brandView.getBackground();
                gradientDrawable.setColor(Color.parseColor("#8aa2b3"));
                // The length is measured after trimming: names under 5 characters show in full,
                // and longer ones show their first 3 characters plus "...", so "ABCDEFG" becomes
                // "ABC...".
                int brandNameLength = mResult.getBrands().get(itemIndex).getBrand().trim().length();
                if (brandNameLength < 5) {
                    brandView.setText(mResult.getBrands().get(itemIndex).getBrand().trim());
                } else if (brandNameLength >= 5) {
                    brandView.setText(mResult.getBrands().get(itemIndex).getBrand().trim().substring(0, 3) + "...");
                } else {
                    brandView.setText("");
                }
                layoutContentBrand.addView(brandView);
            }
        }
    }

    /**
     * 屏蔽门店右箭头和点击事件
     *
     * @param textView
     */
    private void dimissRightArrow(TextView textView) {
        // Disabling stops clicks from reaching onClick; setPadding then replaces all four
        // paddings, leaving left, top and bottom at 0 and the right at a fixed 17dp.
        textView.setEnabled(false);
        DisplayUtils.setPaddingDrawable(getActivity(), textView, -1, -1);
        textView.setPadding(0, 0, SizeUtils.dp2px(getActivity(), 17), 0);
    }
}
