/*
 * Shows one receivable or refund entry of an order and lets the user approve, reject or withdraw
 * it. initView reads the intent extras and paints the screen from an ACache entry if one exists,
 * otherwise it shows a progress dialog; onResume then requests fresh detail unless the user is
 * just back from the image preview. Server replies arrive as events in onEventMainThread. A detail
 * reply is cached and rendered through setReceiverData and addReceivableViews. A successful
 * approval triggers a reload, so the success toast appears together with the refreshed state. A
 * successful withdrawal closes the screen with RESULT_OK.
 */
package com.zenrotor.zenrotor.approval;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.ApprovalResult;
import com.zenrotor.zenrotor.approval.model.CancelApprovalResult;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailItemInfo;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailSingle;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_receivables_detail)
public class ReceivablesDetailActivity extends BaseActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutAll)
    private LinearLayout layoutAll;
    @ViewInject(R.id.layoutTop)
    private LinearLayout layoutTop;

    @ViewInject(R.id.layoutBottom)
    private LinearLayout layoutBottom;


    @ViewInject(R.id.tvMoneyType)
    private TextView tvMoneyType;

    @ViewInject(R.id.tvTotalAmountValue)
    private TextView tvTotalAmountValue;
    @ViewInject(R.id.tvRecedMoneyValue)
    private TextView tvRecedMoneyValue;


    @ViewInject(R.id.tvReceName)
    private TextView tvReceName;

    @ViewInject(R.id.tvReceTypeName)
    private TextView tvReceTypeName;
    @ViewInject(R.id.tvReceTypeValue)
    private TextView tvReceTypeValue;

    @ViewInject(R.id.tvReceNameValue)
    private TextView tvReceNameValue;

    @ViewInject(R.id.tvReceMemoName)
    private TextView tvReceMemoName;
    @ViewInject(R.id.tvReceMemoValue)
    private TextView tvReceMemoValue;


    @ViewInject(R.id.tvReceDateName)
    private TextView tvReceDateName;
    @ViewInject(R.id.tvReceDateValue)
    private TextView tvReceDateValue;

    @ViewInject(R.id.tvReceMoney)
    private TextView tvReceMoney;



    @ViewInject(R.id.layoutBottomButton)
    private LinearLayout layoutBottomButton;

    @ViewInject(R.id.tvReceLeft)
    private TextView tvReceLeft;
    @ViewInject(R.id.tvReceRight)
    private TextView tvReceRight;


    @ViewInject(R.id.tvCname)
    private TextView tvCname;
    @ViewInject(R.id.tvCStatus)
    private TextView tvCStatus;

    @ViewInject(R.id.layoutTopStatus)
    private RelativeLayout layoutTopStatus;
    @ViewInject(R.id.tvStatusName)
    private TextView tvStatusName;
    @ViewInject(R.id.tvRejectMessage)
    private TextView tvRejectMessage;
    @ViewInject(R.id.tvStatusTime)
    private TextView tvStatusTime;


    @ViewInject(R.id.viewCLine)
    private View viewCLine;
    @ViewInject(R.id.viewTop)
    private View viewTop;
    @ViewInject(R.id.viewBottom)
    private View viewBottom;
    @ViewInject(R.id.layoutCInfo)
    private RelativeLayout layoutCInfo;


    @ViewInject(R.id.ivShow)
    private ImageView ivShow;

    /**
     * Entries from the latest detail reply; only the first one is ever rendered.
     */
    private ArrayList<ReceivablesDetailItemInfo> receivables;
    /**
     * Here through storeName, these start from the intent extras and are then replaced by the
     * item's non-null values in addReceivableViews; withdrawal and the order-detail link use the
     * replaced values.
     */
    private String storeID;
    private String clientID;
    private String orderno;
    private String storeName;
    /**
     * Already received money in whole yuan; the int cast drops fractions, so 1200.8 becomes 1200.
     */
    private int totalMoney;
    /**
     * Request code for ApprovalRejectActivity; onActivityResult matches on it to pass a successful
     * rejection on to this screen's caller.
     */
    private static final int REQUEST_REJECT_SUCCESS = 10032;
    /**
     * Copied from the detail reply and forwarded to CustomerDetailActivity.
     */
    private int orderType;
    /**
     * Set after a successful approval call, so the next detail reply shows the success toast and
     * sets RESULT_OK; each successful detail reply clears it.
     */
    private boolean waitApprovalResult;
    /**
     * Set in onActivityResult on return from ImageActivity, which runs before onResume, so that
     * onResume skips one reload and then clears the flag.
     */
    private boolean mGoPreview = false;
    /**
     * Must equal the request code passed when opening ImageActivity, or
     * the preview return is not recognised and the page reloads.
     */
    private static final int GO_PREVIEW = 201;
    /**
     * Serial number used for the detail request and as the cache-key fallback.
     */
    private String mSerialNumber;
    /**
     * Fixed once in initView so the cache key stays the same even after addReceivableViews
     * replaces orderno with the item's value.
     */
    private boolean nullOrdernoForCache;
    /**
     * When true, the link to the order detail is hidden in both approval states.
     */
    private boolean fromList;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderno = getIntent().getStringExtra("orderno");
        fromList = getIntent().getBooleanExtra("fromList", false);

        Log.d("dev","Receiver detail orderno = " + orderno);
        // Captured before any reply can replace orderno; see nullOrdernoForCache.
        if (orderno == null) {
            nullOrdernoForCache = true;
        } else {
            nullOrdernoForCache = false;
        }
        storeName = getIntent().getStringExtra("storeName");
        mSerialNumber = getIntent().getStringExtra("serialNumber");
        titleView.setTitleAndBack(getString(R.string.receivable_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only paints cached data or shows the progress dialog; the network load itself happens in
        // onResume.
        setCacheData();
        // Makes clicks on the order-detail row reach onClick below.
        addClickListener(layoutBottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the page comes to the front, for example after ApprovalRejectActivity
        // closes, so a rejection shows at once; the preview return is the one case skipped.
        if (!mGoPreview) {
            loadData();
        }
        mGoPreview = false;
    }

    private void loadData(){
        // The reply comes back as a ReceivablesDetailSingle event handled in onEventMainThread.
        HttpRequestApproval.detailReceivables(this, mSerialNumber);
    }

    private void setCacheData() {
        // With no logged-in user there is no cache key, so nothing is painted and no progress
        // dialog is shown.
        if (getUserInfo() == null) {
            return;
        }
        ReceivablesDetailSingle receivablesDetailSingle = null;
        try {
            // The key is "CACHE_RECEIVER_ITEM" + username + orderno (or + serialNumber when no
            // orderno was passed), for example user "amy" with orderno "A1" gives
            // "CACHE_RECEIVER_ITEMamyA1"; onEventMainThread writes under the same key. A read or
            // cast failure is treated as a cache miss.
            receivablesDetailSingle = (ReceivablesDetailSingle) ACache.get(this).getAsObject("CACHE_RECEIVER_ITEM" + getUserInfo().getUsername() + (nullOrdernoForCache ? mSerialNumber : orderno));
            Log.d("dev","setCachedata receivable = CACHE_RECEIVER_ITEM" + getUserInfo().getUsername() + (nullOrdernoForCache ? mSerialNumber : orderno));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receivablesDetailSingle != null) {
            setReceiverData(receivablesDetailSingle);
        } else {
            // Stays up until the detail reply is handled in onEventMainThread.
            showProgressDialog(R.string.loadingMsg);
        }
    }

    private void setReceiverData(ReceivablesDetailSingle receivablesDetailSingle) {
        // Both amounts are cast to int before display, so "元" values never show decimals.
        totalMoney = (int) receivablesDetailSingle.getTotalMoney();
        tvCname.setText(receivablesDetailSingle.getCname());
        tvCStatus.setText(CommonUtils.getOrderStatusByType(receivablesDetailSingle.getOrderType()));
        tvTotalAmountValue.setText(((int) receivablesDetailSingle.getOrdMoney()) + "元");
        tvRecedMoneyValue.setText(totalMoney + "元");
        orderType = receivablesDetailSingle.getOrderType();

        // addReceivableViews reads index 0, so the reply is expected to hold at least one entry.
        receivables = receivablesDetailSingle.getReceivables();
        addReceivableViews();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof ReceivablesDetailSingle) {
            // Also closes the "正在审批..." dialog left open by the approval path, because that path
            // ends in this reload.
            dismissProgressDialog();
            ReceivablesDetailSingle result = (ReceivablesDetailSingle) event;
            if (verResult(result)) {
                // True only when this reload follows a successful approval, so an ordinary refresh
                // shows no toast.
                if (waitApprovalResult) {
                    CustomToastUtils.getInstance().showToast(this, "审批成功！");
                    setResult(RESULT_OK);
                }
                waitApprovalResult = false;
                Log.d("dev","onEventMain receivable = CACHE_RECEIVER_ITEM" + getUserInfo().getUsername() + (nullOrdernoForCache ? mSerialNumber : orderno));
                // Refreshes the cache that setCacheData reads on the next visit, then repaints.
                ACache.get(this).put("CACHE_RECEIVER_ITEM" + getUserInfo().getUsername() + (nullOrdernoForCache ? mSerialNumber : orderno), result);
                setReceiverData(result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
                // A failed detail load leaves nothing to show, so the page closes.
                finish();
            }
        } else if (event instanceof ApprovalResult) {
            ApprovalResult result = (ApprovalResult) event;
            if (verResult(result)) {
                // Instead of updating the view in place, reloads the detail; the progress dialog
                // stays open until that reply arrives.
                waitApprovalResult = true;
                loadData();
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof CancelApprovalResult) { //撤回审批
            dismissProgressDialog();
            CancelApprovalResult result = (CancelApprovalResult)event;
            if (verResult(result)){
                CustomToastUtils.getInstance().showToast(this, "取消成功！");
                // Tells the caller the entry changed before closing.
                setResult(RESULT_OK);
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }

        }
    }

    private void addReceivableViews(){
        // Only the first entry of the reply is shown.
        final ReceivablesDetailItemInfo rece = receivables.get(0);

        // Re-reads the intent extras on every render so values from an earlier reply don't linger;
        // any non-null item field then wins. For example, intent orderno null and item orderno
        // "A1" gives orderno "A1".
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderno = getIntent().getStringExtra("orderno");
        storeName = getIntent().getStringExtra("storeName");
        mSerialNumber = getIntent().getStringExtra("serialNumber");
        if (rece.getStoreID() != null) {
            storeID = rece.getStoreID();
        }
        if (rece.getClientID() != null) {
            clientID = rece.getClientID();
        }
        if (rece.getOrderno() != null) {
            orderno = rece.getOrderno();
        }
        if (rece.getStoreName() != null) {
            storeName = rece.getStoreName();
        }



        // Without a small receipt URL the thumbnail is hidden and not clickable.
        if (TextUtils.isEmpty(rece.getSmallReceipt())) {
            ivShow.setVisibility(View.GONE);
            ivShow.setBackgroundResource(R.mipmap.image_add_nor);
        }else {
            ivShow.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(rece.getSmallReceipt())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivShow);
            ivShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReceivablesDetailActivity.this, ImageActivity.class);
                    intent.putExtra("URL",rece.getBigReceipt());
                    intent.putExtra("SMALL_URL",rece.getSmallReceipt());
                    // The GO_PREVIEW return sets mGoPreview, so coming back from the preview does
                    // not reload the page.
                    startActivityForResult(intent, GO_PREVIEW);
                }
            });
        }






        // recState 0 is pending, 1 agreed and 2 refused; any other value leaves the status banner
        // and colours as they were.
        if (rece.getRecState() == 0) { //待审批
            layoutTopStatus.setVisibility(View.GONE);
            tvReceMoney.setTextColor(Color.parseColor("#52b7fe"));
        }else if (rece.getRecState() == 1) { //同意
            layoutTopStatus.setVisibility(View.VISIBLE);
            // The banner's background is recoloured in place, so its drawable must be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) layoutTopStatus.getBackground();
            drawable.setColor(Color.parseColor("#29c79d"));
            tvStatusName.setText(rece.getAuditname()+"同意");
            DisplayUtils.setPaddingDrawable(this, tvStatusName, R.mipmap.ic_rece_agree, 0);
            tvRejectMessage.setVisibility(View.GONE);
            tvReceMoney.setTextColor(Color.parseColor("#29c79d"));
        }else if (rece.getRecState() == 2) {//拒绝
            layoutTopStatus.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) layoutTopStatus.getBackground();
            drawable.setColor(Color.parseColor("#ed9d41"));
            tvRejectMessage.setVisibility(View.VISIBLE);
            tvStatusName.setText(rece.getAuditname()+"拒绝");
            DisplayUtils.setPaddingDrawable(this, tvStatusName, R.mipmap.ic_rece_reject,0);
            // With no refusal reason the reject message keeps whatever text it already had.
            if (!TextUtils.isEmpty(rece.getReasonRefusal())) {
                tvRejectMessage.setText(rece.getReasonRefusal());
            }
            tvReceMoney.setTextColor(Color.parseColor("#ed9d41"));
        }

        if (!TextUtils.isEmpty(rece.getAuditDate())) {
            // auditDate holds epoch milliseconds as a string and is formatted with the app's date
            // pattern.
            tvStatusTime.setText(TimeUtils.milliseconds2String(Long.parseLong(rece.getAuditDate()), new SimpleDateFormat(getString(R.string.date_format))));
        }

        // moneyType 1 relabels the page as a refund; its red amount colour is set after the state
        // colours above, so it overrides them.
        if (rece.getMoneyType() == 1) {
            titleView.setTitle("退款详情");
            tvMoneyType.setText("退款金额");
            tvReceTypeName.setText("退款方式");
            tvReceName.setText("退款人");
            tvReceMemoName.setText("退款理由");
            tvReceDateName.setText("退款时间");
            tvReceMoney.setTextColor(Color.parseColor("#fc5353"));
        }else {
            // Other money types keep the layout's default receivable labels.
            titleView.setTitle("收款详情");
        }

        tvReceMoney.setText(((int)rece.getAmountMoney()) + "元");
        tvReceTypeValue.setText(CommonUtils.getReceName(rece.getRecType()));
        // Shown as "prename - storeName", using storeName after the item's override.
        tvReceNameValue.setText(rece.getPrename() + " - " + storeName);
        if (TextUtils.isEmpty(rece.getRemarks())) {
            tvReceMemoValue.setText("暂无");
        }else {
            tvReceMemoValue.setText(rece.getRemarks());
        }
        if (!TextUtils.isEmpty(rece.getCreDate())) {
            tvReceDateValue.setText(TimeUtils.milliseconds2String(Long.parseLong(rece.getCreDate()), new SimpleDateFormat(getString(R.string.date_format))));
        }
        // The action buttons show only while the entry is pending (recState 0).
        setEnableState(rece.getRecState() == 0, layoutBottomButton);


        // Without approval rights the left button becomes the withdraw action and the right one is
        // hidden.
        if (!ApprovalPermission.hasPermission(getUserInfo().getRole())) {//没有审批权限：只能撤回申请
            tvReceRight.setVisibility(View.GONE);
            tvReceLeft.setText("撤回申请");
            tvReceLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelApproval(clientID, storeID, orderno, rece.getSerialNumber(), rece.getMoneyType());
                }
            });

        }else {//有审批权限：同意或拒绝
            tvReceRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button always approves (recState 1), after a confirmation dialog.
                    approvalReceivable(orderno, rece.getSerialNumber(), 1, rece.getAmountMoney(), layoutBottomButton,rece.getMoneyType());
                }
            });

            tvReceLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejection is done on its own screen; its RESULT_OK is forwarded in
                    // onActivityResult, and onResume reloads to show the new state.
                    Intent intent = new Intent(ReceivablesDetailActivity.this, ApprovalRejectActivity.class);
                    intent.putExtra("orderno", orderno);
                    intent.putExtra("serialNumber", rece.getSerialNumber());
                    intent.putExtra("amountMoney", rece.getAmountMoney());
                    startActivityForResult(intent, REQUEST_REJECT_SUCCESS);
                }
            });

        }
    }


    private void approvalReceivable(String ordno, String serialNumber, int recState, double amountMoney, LinearLayout layoutBottomButton,int moneyType) {
        // The confirmation fills the approval_dialog_message pattern with agree or reject
        // (recState 1 or not) and receivable or refund (moneyType 0 or not).
        String type = String.format(getString(R.string.approval_dialog_message), getString(recState == 1 ? R.string.agress : R.string.reject), moneyType == 0 ? getString(R.string.receivable) : getString(R.string.refund));
        // moneyType 2 replaces the pattern text with the total-amount question.
        if (moneyType ==2) {//如果是总金额修改，就显示不一样的文字信息
            type = "是否同意这笔总金额修改？";
        }

        final MaterialDialog dialog = new CustomMaterialDialog(this).content(type);
        final Context context = this;
        // The first button only dismisses; the second one sends the request.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The dialog stays up until the ApprovalResult event or the reload that follows
                // it.
                showProgressDialog("正在审批...");
                HttpRequestApproval.approvalReceivable(context, ordno, serialNumber, recState, amountMoney, moneyType, "", 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 按审批状态设置样式
     * @param enable true 待审批 false 已审批
     */
    private void setEnableState(boolean enable, LinearLayout layoutBottomButton) {
        // The already-decided layout: divider lines shown, buttons hidden, and the customer block
        // flattened with no background and no left margin.
        if (!enable) {
            viewCLine.setVisibility(View.VISIBLE);
            viewTop.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);
            layoutBottomButton.setVisibility(View.GONE);

            layoutCInfo.setBackgroundDrawable(null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 0dp margin here against 13dp in the pending branch shifts the customer block left.
            lp.setMargins(SizeUtils.dp2px(this,0),0,0,0);
            layoutCInfo.setLayoutParams(lp);

            layoutAll.setBackgroundDrawable(null);

            //从列表进入时隐藏订单详情入口
            if (fromList) {
                layoutBottom.setVisibility(View.GONE);
            }else {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }else {
            //从列表进入时隐藏订单详情入口
            if (fromList) {
                layoutBottom.setVisibility(View.GONE);
                viewBottom.setVisibility(View.GONE);
                viewTop.setVisibility(View.GONE);
            }else {
                layoutBottom.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
                viewTop.setVisibility(View.VISIBLE);
            }

            // The pending layout: buttons shown and the customer block drawn on its card
            // background with a 13dp left inset on a white page.
            viewCLine.setVisibility(View.GONE);
            layoutBottomButton.setVisibility(View.VISIBLE);

            layoutCInfo.setBackgroundResource(R.mipmap.bg_rece_customer);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(SizeUtils.dp2px(this,13),0,0,0);
            layoutCInfo.setLayoutParams(lp);

            layoutAll.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Asks for confirmation, then sends the withdrawal; the reply arrives as a
     * CancelApprovalResult event.
     */
    private void cancelApproval(final String clientID, final String storeID, final String orderno, final String serialNumber , int moneyType){
        String type = getString(R.string.cancel_receivable);
        final MaterialDialog dialog = new CustomMaterialDialog(this).content(type);
        final Context context = this;
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Closed by the CancelApprovalResult handler in onEventMainThread.
                showProgressDialog("正在撤回...");
                HttpRequestApproval.cancelApproval(context, clientID, storeID, orderno, serialNumber);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The only click routed here is the order-detail row registered in initView.
        if (v.getId() == R.id.layoutBottom) {//进入订单详情
            entryOrderDetail();
        }
    }

    private void entryOrderDetail(){
        // The ids sent come from the latest render, so they may be the item's values and not the
        // intent's.
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        intent.putExtra("orderType", orderType);
        intent.putExtra("orderno", orderno);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("isPerformance", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the preview return so the onResume that follows skips its reload.
        if (requestCode == GO_PREVIEW) {
            mGoPreview = true;
        }else if (requestCode == REQUEST_REJECT_SUCCESS) {
            // Passes the rejection screen's success on to this screen's caller; a cancelled
            // rejection changes nothing.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
        }
    }
}
