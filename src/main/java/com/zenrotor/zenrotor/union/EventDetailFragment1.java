/*
 * Shows one union activity's details (dates, member stores, brand chips, notice text and pictures)
 * and lets the user change the parts their role and the activity state allow. initView reads the
 * unionID argument and requests the detail. onEventMainThread receives the server results, and a
 * DetailUnionResult1 is copied into a DetailUnionResult and passed to setUnionData, which sets
 * isPresident, actState and recState and turns each control on or off from them. Date picks send
 * update requests and record mQueryType and pickedDate so the matching reply knows which label to
 * change. Store and notice screens report back through onActivityResult, which either reloads the
 * detail or refreshes the store label.
 */
package com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.store.StorePickerActivity;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.DelteUnionResult;
import com.zenrotor.zenrotor.union.model.DelteUnionResult1;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult1;
import com.zenrotor.zenrotor.union.model.EventNoticeImageItem;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult1;
import com.zenrotor.zenrotor.union.model.JoinUnionResult;
import com.zenrotor.zenrotor.union.model.RestartUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult2;
import com.flyco.dialog.widget.MaterialDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_event_detail1)
public class EventDetailFragment1 extends BaseFragment {

    /**
     * Values stored in mQueryType just before an update request, so the reply handler in
     * onEventMainThread can tell which change it confirms.
     */
    private static final int TYPE_STORE = 2;
    private static final int TYPE_BRAND = 3;

    private static final int TYPE_START_TIME = 4;
    private static final int TYPE_END_TIME = 5;
    /**
     * Request code for the preview screen opened from the notice picture grid.
     */
    private static final int GO_PREVIEW = 0x00C9;


    /**
     * The four request codes are blank finals, so Java requires this constructor to assign each
     * one; they must stay distinct because onActivityResult tells replies apart only by these
     * values.
     */
    public EventDetailFragment1() {
        REQUEST_CODE_STORENAME = 10013;
        REQUEST_CODE_AGREE_UNION = 10014;
        REQUEST_CODE_CREATE_EVENT = 10015;
        REQUEST_CODE_EDIT_NOTICE = 10016;
    }

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;
    @ViewInject(R.id.etUnionName)
    private EditText etUnionName;

    // 店面、品牌
    @ViewInject(R.id.tvStores)
    private TextView tvStores;
    @ViewInject(R.id.layoutStores)
    private LinearLayout layoutStores;
    @ViewInject(R.id.layoutContentBrand)
    private LinearLayout layoutContentBrand;
    @ViewInject(R.id.layoutBrandDetail)
    private RelativeLayout layoutBrandDetail;
    @ViewInject(R.id.tvUnionBrandNum)
    private TextView tvUnionBrandNum;

    @ViewInject(R.id.layoutNoticeImage)
    private LinearLayout layoutNoticeImage;
    @ViewInject(R.id.tvNoticeMsg)
    private TextView tvNoticeMsg;
    @ViewInject(R.id.ivEditNotice)
    private ImageView ivEditNotice;

    /**
     * Latest activity detail, null until setUnionData first receives one; the brand, store and
     * add-brand handlers return early while it is null.
     */
    private DetailUnionResult mResult;
    // 是否是盟主
    private boolean isPresident;
    // 联盟ID
    private String unionID;
    // 选择的日期
    private String pickedDate;
    /**
     * Activity state as used here: 0 not started, 1 in progress, any other value is treated as
     * ended.
     */
    private int actState;
    /**
     * Join state of this store: 0 refused, 1 agreed; with 0 the store row is hidden.
     */
    private int recState;

    /**
     * Brand and chip view removed from the screen when an update reply arrives while mQueryType is
     * TYPE_BRAND.
     */
    private BrandInfo mDeleteInfo;
    private View mDeleteView;
    /**
     * Set just before each update request and read when the reply arrives; only the latest
     * request's type is kept.
     */
    private int mQueryType;

    /**
     * Comma-joined names and IDs of a fresh store pick; they are only committed to entryedStoreID
     * once a TYPE_STORE update succeeds.
     */
    private String newStoreNames;
    private String newStoreIDs;

    private ArrayList<StoreInfo> checkedList = new ArrayList<>();
    /**
     * Comma-joined IDs of the stores currently in the union, rebuilt by setUnionData; it is
     * compared as a whole string against new picks and handed to StorePickerActivity.
     */
    private String entryedStoreID = "";

    private final int REQUEST_CODE_STORENAME;
    private final int REQUEST_CODE_AGREE_UNION;
    private final int REQUEST_CODE_CREATE_EVENT;
    private final int REQUEST_CODE_EDIT_NOTICE;


    /**
     * On first creation mResult is still null, so setUnionData returns at once; the screen is
     * filled only when the detail reply arrives after the request below.
     */
    @Override
    public void initView() {
        titleView.setTitleAndBack("活动详情", rl ->
                getActivity().finish()
        );

        if (getArguments() != null) {
            unionID = getArguments().getString("unionID");
        }

        addClickListener(tvPickStart, tvPickEnd, layoutBrandDetail,
                tvStores, ivEditNotice);
        // Runs before the request so a detail already held in mResult is drawn immediately.
        setUnionData(mResult);

        // Without a unionID no detail is requested, and the screen stays empty until setUnionData
        // is called from elsewhere.
        if (!TextUtils.isEmpty(unionID)) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
        }

        // Stores false under the "union_notice" guide key each time the screen opens.
        GuidePageManager.setPref(getActivity(), "union_notice", false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the detail without a progress dialog; used after the notice editor returns
     * RESULT_OK.
     */
    public void requestData() {
        HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands the current notice text, pictures and activity ID to the editor; a RESULT_OK
            // reply under REQUEST_CODE_EDIT_NOTICE triggers requestData.
            case R.id.ivEditNotice: {
                Intent intent = new Intent(getActivity(), AddEventNoticeActivity.class);
                intent.putExtra("noticeContent", tvNoticeMsg.getText().toString());
                intent.putExtra("pictures", mResult.getPictures());
                intent.putExtra("activityID", mResult.getActivityID());
                startActivityForResult(intent, REQUEST_CODE_EDIT_NOTICE);
            }
            break;
            // Opens the brand list with the full detail plus role and state, so that screen can
            // decide its own permissions.
            case R.id.layoutBrandDetail: {
                if (mResult == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UnionBrandActivity.class);

                intent.putExtra("isPresident", isPresident);
                intent.putExtra("actState", actState);
                intent.putExtra("mResult", mResult);
                startActivity(intent);
            }
            break;
            // End date: the picked day is formatted to pickedDate, parsed back to milliseconds and
            // sent as the end time with 0L as the start time and TYPE_END_TIME as the query type.
            case R.id.tvPickEnd: // 结束时间
                showDateTimeDialog(getActivity(), tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        pickedDate = TimeUtils.date2String(c.getTime(),
                                new SimpleDateFormat(getString(R.string.date_format_only_date)));

                        // The label normally carries a " 23:59:59" suffix, so it rarely equals the
                        // bare date and is usually rewritten here at once; the success reply
                        // writes the same text again.
                        if (!tvPickEnd.getText().toString().trim().equals(pickedDate)) {
                            tvPickEnd.setText(pickedDate + " 23:59:59");
                        }

                        // A parse or request failure is only logged, so the label may already show
                        // a date the server never accepted.
                        try {
                            long endTime = CommonUtils.stringToLong(pickedDate,
                                    getString(R.string.date_format_only_date));
                            mQueryType = TYPE_END_TIME;
                            showProgressDialog(R.string.loadingMsg);
                            // The second date argument is 0L here, the mirror of the start-time
                            // case below where the end argument is 0L.
                            HttpRequestUnion.updateUnion(getActivity(), mResult.getUnionID(),
                                    mResult.getActivityID(), "", 0L,
                                    endTime, "", null,
                                    null, 2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //设置日期选择的最小日期
                if (TextUtils.isEmpty(tvPickStart.getText())) {
                    // setMinDate runs after the dialog is built; with no start text the earliest
                    // end is now plus 86,400,000 ms (24 h) plus 5,000 ms, otherwise the start
                    // date's milliseconds plus 5,000 ms.
                    setMinDate(System.currentTimeMillis() + 86400000L + 5 * 1000);
                } else {
                    try {
                        // The start label ends in " 00:00:00"; parsing it with the date-only
                        // format decides whether this succeeds, and on failure no minimum is set.
                        setMinDate(CommonUtils.stringToLong(tvPickStart.getText().toString(),
                                getString(R.string.date_format_only_date)) + 5 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Start date: same flow as the end date, but the label is changed only by the success
            // reply, and the request carries the start time with 0L as the end.
            case R.id.tvPickStart: // 开始时间
                showDateTimeDialog(getActivity(), tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        pickedDate = TimeUtils.date2String(c.getTime(),
                                new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        try {
                            long startTime = CommonUtils.stringToLong(pickedDate,
                                    getString(R.string.date_format_only_date));
                            mQueryType = TYPE_START_TIME;
                            showProgressDialog(R.string.loadingMsg);
                            HttpRequestUnion.updateUnion(getActivity(), mResult.getUnionID(),
                                    mResult.getActivityID(), "", startTime,
                                    0L, "", null,
                                    null, 2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //设置日期选择的最小日期
                setMinDate(System.currentTimeMillis() + 86400000L);
                break;
            // Members open a picker seeded with the union's current stores; the president opens
            // the general store picker in union-change mode with the already-entered IDs. Both
            // report back under REQUEST_CODE_STORENAME.
            case R.id.tvStores: {// 联盟店家名称列表
                if (mResult == null) {
                    return;
                }

                Intent intent;

                if (!isPresident) {
                    intent = new Intent(getActivity(), PickUnionStoreActivity.class);
                    intent.putExtra("checkedStoreInfo", mResult.getStoreInfo());
                    intent.putExtra("mResult", mResult);
                } else {
                    intent = new Intent(getActivity(), StorePickerActivity.class);

                    // Skipped when no stores are known yet, so the picker receives no
                    // entryedStoreID extra at all.
                    if (!TextUtils.isEmpty(entryedStoreID)) {
                        intent.putExtra("entryedStoreID", entryedStoreID);
                    }
                    intent.putExtra("fromUnion", true);
                    intent.putExtra("changeUnionStore", true);
                    intent.putExtra("unionID", mResult.getUnionID());

                }
                startActivityForResult(intent, REQUEST_CODE_STORENAME);
            }
            // The store case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a store pick with a unionID present, the detail is simply reloaded and the
        // returned list is ignored; the list is only read when the screen has no unionID.
        if (requestCode == REQUEST_CODE_STORENAME) {//新加入店家跳转
            Log.d("qkx", "REQUEST_CODE_STORENAME resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                if (!TextUtils.isEmpty(unionID)) {
                    HttpRequestUnion.detailUnion(getActivity(), unionID, "", 1);
                    return;
                }
                if (data == null) {
                    return;
                }
                // The extra is cast to ArrayList<StoreInfo>; a null or empty list leaves the label
                // unchanged.
                checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                Log.d("qkx", "REQUEST_CODE_STORENAME checkedList = " + checkedList);
                if (checkedList == null || checkedList.size() == 0) {
                    return;
                }
                Log.d("qkx", " checkedList.size() = " + checkedList.size());

                // storeNum collects names and storeName collects IDs, each joined by commas with
                // no trailing comma; e.g. stores A (ID 7) and B (ID 9) give "A,B" and "7,9".
                StringBuffer storeNum = new StringBuffer();
                StringBuffer storeName = new StringBuffer();

                for (int i = 0; i < checkedList.size(); i++) {

                    if (i == checkedList.size() - 1) {
                        storeNum.append(checkedList.get(i).getStoreName());
                        storeName.append(checkedList.get(i).getStoreID());
                    } else {
                        storeNum.append(checkedList.get(i).getStoreName() + ",");
                        storeName.append(checkedList.get(i).getStoreID() + ",");
                    }
                }
                // 店面有变化才更新显示
                if (!storeName.toString().equals(entryedStoreID)) {
                    newStoreNames = storeNum.toString();
                    newStoreIDs = storeName.toString();

                    tvStores.setText(newStoreNames);
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_NOTICE) {
            if (resultCode == Activity.RESULT_OK) {
                requestData();
            }
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Runs for every event delivered here, including types this fragment does not handle.
        dismissProgressDialog();

        if (event instanceof UpdateUnionResult) {
            UpdateUnionResult result = (UpdateUnionResult) event;
            if (verResult(result)) {
                Log.d("qkx", "onEventMainThread mQueryType = " + mQueryType);
                // A store update commits the pending IDs as the new entered set and redraws the
                // store row with the pending names.
                if (mQueryType == TYPE_STORE) {// 店面管理
                    entryedStoreID = newStoreIDs;
                    CustomToastUtils.getInstance().showToast(getActivity(), "修改成功~");
                    updateStoreView(newStoreNames);
                } else if (mQueryType == TYPE_BRAND) {
                    // Drops the deleted brand, walks the store list removing entries whose brand
                    // ID matches it, then redraws; an exception in the walk is only logged so the
                    // redraw still runs.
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
        } else if (event instanceof JoinUnionResult) {//拒绝成功
            JoinUnionResult result = (JoinUnionResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "已拒绝~");
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof ExamineStoreInfoResult1) {
            //创建联盟审核品牌通过，同意创建联盟
            dismissProgressDialog();
            ExamineStoreInfoResult1 result = (ExamineStoreInfoResult1) event;
            if (verResult(result)) {
                if (result.getIsSetBrand() == 1) {
                    Intent intent = new Intent(getActivity(), StorePickerActivity.class);
                    intent.putExtra("fromAgree", true);
                    intent.putExtra("fromUnion", true);
                    intent.putExtra("unionID", mResult.getUnionID());
                    startActivityForResult(intent, REQUEST_CODE_AGREE_UNION);
                } else {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还有店面未设置所属品牌,需先设置然后才能创建联盟。\n店面列表->点击店面名称->选择店面品牌");
                    dialog.btnNum(2).btnText("取消", "前往设置").
                            setOnBtnClickL(
                                    () -> dialog.dismiss(),
                                    () -> {
                                        dialog.dismiss();
                                        Intent intent = new Intent(getActivity(), StoreManagerActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                            );
                    dialog.show();
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof DelteUnionResult) {
            //盟主解散成功--盟员退出成功
            DelteUnionResult result = (DelteUnionResult) event;
            if (verResult(result)) {
                // Static flag on UnionTodayStatisticsFragment, also set after a detail load and a
                // restart.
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
        } else if (event instanceof DetailUnionResult1) {
            // 获取活动信息成功
            dismissProgressDialog();
            DetailUnionResult1 result = (DetailUnionResult1) event;
            if (verResult(result)) {
                DetailUnionResult detailUnionResult = new DetailUnionResult();
                detailUnionResult.setActState(result.getActState());
                detailUnionResult.setToday(result.getToday());
                detailUnionResult.setBrands(result.getBrands());
                detailUnionResult.setEndTime(result.getEndTime());
                detailUnionResult.setPhone(result.getPhone());
                detailUnionResult.setPresident(result.getPresident());
                detailUnionResult.setRecphone(result.getRecphone());
                detailUnionResult.setRecState(result.getRecState());
                detailUnionResult.setStaTime(result.getStaTime());
                detailUnionResult.setStoreInfo(result.getStoreInfo());
                detailUnionResult.setUnionID(result.getUnionID());
                detailUnionResult.setUnionName(result.getUnionName());
                detailUnionResult.setActivity(result.getActivity());
                detailUnionResult.setActivityID(result.getActivityID());
                detailUnionResult.setType(result.getType());
                detailUnionResult.setSnumber(result.getSnumber());
                detailUnionResult.setBnumber(result.getBnumber());
                detailUnionResult.setIshave(result.getIshave());
                detailUnionResult.setPictures(result.getPictures());
                detailUnionResult.setNotice(result.getNotice());

                setUnionData(detailUnionResult);
                UnionTodayStatisticsFragment.sReQuery = true;
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof RestartUnionResult) {
            RestartUnionResult result = (RestartUnionResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "启用成功~");
                UnionTodayStatisticsFragment.sReQuery = true;
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof DelteUnionResult1) {
            DelteUnionResult1 result = (DelteUnionResult1) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "删除成功~");
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof UpdateUnionResult2) {
            // 更新时间
            UpdateUnionResult2 result = (UpdateUnionResult2) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "修改成功~");
                if (mQueryType == TYPE_START_TIME) {
                    tvPickStart.setText(pickedDate + " 00:00:00");
                } else if (mQueryType == TYPE_END_TIME) {
                    tvPickEnd.setText(pickedDate + " 23:59:59");
                }

            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    /**
     * An empty storeValue keeps the current label text; only visibility and the enabled state are
     * changed then.
     */
    private void updateStoreView(String storeValue) {
        // 盟主
        if (isPresident) {
            layoutStores.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(storeValue)) {
                tvStores.setText(storeValue);
            }

            Log.d("qkx", "updateStoreView actState = " + actState);
            // The president may edit stores only while the activity has not ended (state 0 or 1).
            if (actState == 0 || actState == 1) {
                tvStores.setEnabled(true);
            } else {
                tvStores.setEnabled(false);
            }
        } else { // 盟员
            if (!TextUtils.isEmpty(storeValue)) {
                tvStores.setText(storeValue);
            }

            // A member whose join was refused does not see the store row at all.
            if (recState == 0) {// 如果是拒绝加入则不显示入会盟店
                layoutStores.setVisibility(View.GONE);
            } else {

                // Members may edit stores only when the activity is 0 or 1 and they agreed to
                // join; this branch leaves the enabled state as it was, the other one disables it.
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
     * A null argument is ignored, so the screen keeps the previous detail. The parameter shadows
     * the field; after the assignment both point at the same object.
     */
    public void setUnionData(DetailUnionResult mResult) {
        if (mResult == null) {
            return;
        }
        this.mResult = mResult;

        // The whole body is in one try, so an exception, e.g. a null store or brand list, stops
        // every later step and leaves the rest of the screen from the previous state.
        try {
            // 是否为盟主
            if (getUserInfo() != null &&
                    getUserInfo().getUsername().equals(mResult.getPhone())) {
                isPresident = true;
            }

            //活动状态，0，未开始，发起方可删除，1，活动中
            actState = mResult.getActState();
            //活动加入状态，0，被拒绝加入，1，同意加入
            recState = mResult.getRecState();

            // Date pickers and the notice edit icon are first switched off, then switched back on
            // below only for the president and only where the state allows.
            tvPickStart.setEnabled(false);
            tvPickEnd.setEnabled(false);
            ivEditNotice.setVisibility(View.GONE);
            titleView.setTitle(this.mResult.getUnionName());
            if (isPresident) {// 盟主
                if (actState == 0) {
                    // The title action reads this.mResult when tapped, so the delete request uses
                    // whatever detail is current at that moment, with an empty union ID and the
                    // activity ID.
                    titleView.setRightText("删除活动", v -> {

                        final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("确定要删除该活动吗？");
                        dialog.btnNum(2).btnText("取消", "确定").
                                setOnBtnClickL(
                                        () -> dialog.dismiss(),
                                        () -> {
                                            dialog.dismiss();
                                            showProgressDialog(R.string.loadingMsg);
                                            HttpRequestUnion.deleteUnion(getActivity(), "", this.mResult.getActivityID(), 2);
                                        }
                                );
                        dialog.show();
                    });
                    ivEditNotice.setVisibility(View.VISIBLE);
                    tvPickStart.setEnabled(true);
                    tvPickEnd.setEnabled(true);
                } else if (actState == 1) {
                    ivEditNotice.setVisibility(View.VISIBLE);
                    tvPickEnd.setEnabled(true);
                    dimissRightArrow(tvPickStart);
                    titleView.dismissRightText();
                } else { // 活动已经结束
                    dimissRightArrow(tvPickStart);
                    dimissRightArrow(tvPickEnd);
                    titleView.dismissRightText();
                }
            } else { // 盟员
                // A member is offered "exit" only after agreeing to join and only when this screen
                // was opened without a unionID argument.
                if ((actState == 0 || actState == 1 || actState == 2)
                        && recState == 1 && TextUtils.isEmpty(unionID)) {
                    titleView.setRightText("退出联盟", v -> {
                        final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("确定要退出该联盟吗？");
                        dialog.btnNum(2).btnText("取消", "确定").setOnBtnClickL(
                                () -> dialog.dismiss(),
                                () -> {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.loadingMsg);
                                    // Exit sends the union ID with an empty activity ID, the
                                    // reverse of the president's delete call above.
                                    HttpRequestUnion.deleteUnion(getActivity(), this.mResult.getUnionID(), "", 1);

                                }
                        );
                        dialog.show();
                    });
                } else {
                    titleView.dismissRightText();
                }
            }

            try {
                // Start and end times arrive as millisecond strings; a parse failure is only
                // logged and the labels keep their old text.
                tvPickStart.setText(CommonUtils.longToString(Long.parseLong(mResult.getStaTime()),
                        getString(R.string.date_format_only_date)) + " 00:00:00");
                tvPickEnd.setText(CommonUtils.longToString(Long.parseLong(mResult.getEndTime()),
                        getString(R.string.date_format_only_date)) + " 23:59:59");
            } catch (Exception e) {
                e.printStackTrace();
            }

            etUnionName.setText(mResult.getUnionName());
            etUnionName.setEnabled(false);

            // Same joining as onActivityResult: storeNum holds names and storeName holds IDs.
            StringBuffer storeNum = new StringBuffer();
            StringBuffer storeName = new StringBuffer();
            for (int i = 0; i < mResult.getStoreInfo().size(); i++) {
                if (i == mResult.getStoreInfo().size() - 1) {
                    storeNum.append(mResult.getStoreInfo().get(i).getStoreName());
                    storeName.append(mResult.getStoreInfo().get(i).getStoreID());
                } else {
                    storeNum.append(mResult.getStoreInfo().get(i).getStoreName() + ",");
                    storeName.append(mResult.getStoreInfo().get(i).getStoreID() + ",");
                }
            }
            updateStoreView(storeNum.toString());

            //Store信息
            entryedStoreID = storeName.toString();

            Log.d("qkx", "UNIONDETAIL entryedStoreID = " + entryedStoreID);
            // Arrows are removed from the store row by the same rules updateStoreView uses to
            // disable it.
            if (isPresident) {
                if (!(actState == 0 || actState == 1)) {
                    dimissRightArrow(tvStores);
                }
            } else {
                if (!((actState == 0 || actState == 1) && recState == 1)) {
                    dimissRightArrow(tvStores);
                }
            }

            setBrandList();

            // An empty notice leaves the previous text in place; a missing or empty picture list
            // hides the image row.
            if (!TextUtils.isEmpty(this.mResult.getNotice())) {
                tvNoticeMsg.setText(this.mResult.getNotice());
            }
            if (this.mResult.getPictures() != null && this.mResult.getPictures().size() > 0) {
                layoutNoticeImage.setVisibility(View.VISIBLE);
                initWidget(this.mResult.getPictures(), layoutNoticeImage);
            } else {
                layoutNoticeImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each notice picture into an ImageItem with small and large URLs and shows them in a
     * five-column grid.
     */
    private void initWidget(ArrayList<EventNoticeImageItem> pictures, View layout) {
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        ArrayList<ImageItem> images = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {

                ImageItem item = new ImageItem();
                item.setPictureUrl(pictures.get(i).getPicture());
                item.setPictureUrlBig(pictures.get(i).getPictureBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureBig());
                images.add(item);
            }
        }
        final ImagePickerAdapter adapter = new ImagePickerAdapter(getActivity(), images, 5, true);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {

            // Tapping opens the preview screen in view-only mode with all images and the tapped
            // position.
            @Override
            public void onItemClick(View view, int position) {
                //打开预览
                Intent intentPreview = new Intent(getActivity(), ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                intentPreview.putExtra("extra_only_preview", true);
                startActivityForResult(intentPreview, GO_PREVIEW);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the brand row from scratch; it must run after actState and isPresident are set,
     * because they decide whether the store label is rebuilt too.
     */
    private void setBrandList() {
        Log.d("qkx", "~~~setBrandList mResult = " + mResult);
        if (mResult == null) {
            return;
        }
        layoutContentBrand.removeAllViews();

        if (isPresident && (actState == 0 || actState == 1)) {
            Log.d("qkx", "~~~setBrandList mResult.getBrands() = " + mResult.getBrands().size());
        } else {// 非盟主或活动已结束时刷新店面显示
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mResult.getBrands().size(); i++) {
                if (!TextUtils.isEmpty(mResult.getBrands().get(i).getBrand())) {
                    if (i == mResult.getBrands().size() - 1) {
                        buffer.append(mResult.getBrands().get(i).getBrand());
                    } else {
                        buffer.append(mResult.getBrands().get(i).getBrand() + ",");
                    }
                }
            }

            StringBuffer storeBuffer = new StringBuffer();
            for (int i = 0; i < mResult.getStoreInfo().size(); i++) {
                if (!TextUtils.isEmpty(mResult.getStoreInfo().get(i).getStoreName())) {
                    if (i == mResult.getStoreInfo().size() - 1) {
                        storeBuffer.append(mResult.getStoreInfo().get(i).getStoreName());
                    } else {
                        storeBuffer.append(mResult.getStoreInfo().get(i).getStoreName() + ",");
                    }
                }
            }

            updateStoreView(storeBuffer.toString());
        }

        // The count covers every brand, while chips skip brands with empty names, so fewer chips
        // than the count can show.
        tvUnionBrandNum.setText(mResult.getBrands().size() + "个品牌");

        // At most three brand chips are drawn, followed by the add button; e.g. five brands give
        // chips 0, 1 and 2, the add button, and the label "5个品牌".
        if (mResult.getBrands().size() == 0) {
            addBrandItem(-1, true);
        } else if (mResult.getBrands().size() <= 3) {
            for (int i = 0; i < mResult.getBrands().size(); i++) {
                addBrandItem(i, false);
            }
            // 添加品牌
            addBrandItem(-1, true);
        } else {
            addBrandItem(0, false);
            addBrandItem(1, false);
            addBrandItem(2, false);
            // 添加品牌
            addBrandItem(-1, true);
        }
    }

    /**
     * When isAdd is true the index is ignored and a 48dp add button is appended that opens
     * InviteBrandActivity with the current detail.
     */
    private void addBrandItem(int i, boolean isAdd) {
        if (isAdd) {
            // 添加品牌
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(getContext(), 48),
                    SizeUtils.dp2px(getContext(), 48));
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.mipmap.btn_add_brand);
            textView.setGravity(Gravity.CENTER);
            params.gravity = Gravity.CENTER;

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mResult == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(),
                            InviteBrandActivity.class);

                    intent.putExtra("mResult", mResult);

                    startActivity(intent);

                }
            });
            layoutContentBrand.addView(textView);
        } else {
            // Brands with an empty name get no chip; the others get a 48dp chip with a 10dp right
            // margin and white 13sp text.
            if (!TextUtils.isEmpty(mResult.getBrands().get(i).getBrand())) {
                Log.d("qkx", "~~~setBrandList mResult.getBrands() i = " + mResult.getBrands().get(i).getBrand());
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(getContext(), 48),
                        SizeUtils.dp2px(getContext(), 48));
                params.setMargins(0, 0, SizeUtils.dp2px(getContext(), 10), 0);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.bg_msg_lightgray);
                textView.setTextSize(13);
                textView.setTextColor(Color.parseColor("#ffffff"));
                // The cast requires bg_msg_lightgray to inflate as a GradientDrawable; its fill is
                // then set to #8aa2b3.
                GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                gradientDrawable.setColor(Color.parseColor("#8aa2b3"));

                int brandNameLen = mResult.getBrands().get(i).getBrand().trim().length();

                // Names of fewer than five characters after trimming show whole; longer ones keep
                // three, e.g. "ABCDEF" becomes "ABC...".
                if (brandNameLen < 5)
                    textView.setText(mResult.getBrands().get(i).getBrand().trim());
                else if (brandNameLen >= 5) {
                    textView.setText(mResult.getBrands().get(i).getBrand().trim().substring(0, 3) + "...");
                } else {
                    textView.setText("");
                }
                layoutContentBrand.addView(textView);
            }
        }
    }

    /**
     * Disables the view, calls setPaddingDrawable with -1, -1, and sets a 17dp right padding, so
     * the field looks read-only.
     */
    private void dimissRightArrow(TextView tView) {
        tView.setEnabled(false);
        DisplayUtils.setPaddingDrawable(getActivity(), tView, -1, -1);
        tView.setPadding(0, 0, SizeUtils.dp2px(getActivity(), 17), 0);
    }
}
