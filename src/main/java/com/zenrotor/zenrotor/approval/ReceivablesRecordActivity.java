/*
 * Shows the receivable records of one order and lets the user approve, cancel, comment on or
 * refund them. On each resume it asks the server for the order detail through HttpRequestApproval.
 * While that request runs, it paints a copy kept in ACache. The server reply arrives in
 * onEventMainThread, is cached, and rebuilds every row through setReceiverData and
 * addReceivableViews. Each row action (approve, cancel, send message) first stores the affected
 * row's views and values in the one DeapHolder instance, then sends a request whose result event
 * is applied back to those stored views; mPendingCount and hasAlreadyReceivable, filled while rows
 * are built, decide whether a refund may start.
 */
package com.zenrotor.zenrotor.approval;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.AddMessageResult;
import com.zenrotor.zenrotor.approval.model.ApprovalResult;
import com.zenrotor.zenrotor.approval.model.CancelApprovalResult;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailInfo;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailItemInfo;
import com.zenrotor.zenrotor.approval.model.ReceiveMessageInfo;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.AppConstants;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.ApplyRefundActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * None of the network calls made here returns its result directly; each outcome comes back later
 * as a typed event and is handled by type in onEventMainThread.
 */
@ContentView(R.layout.activity_receivables_record)
public class ReceivablesRecordActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.sbRece)
    private SeekBar sbRece;
    @ViewInject(R.id.tvTotalAmountValue)
    private TextView tvTotalAmountValue;
    @ViewInject(R.id.tvRecedMoneyValue)
    private TextView tvRecedMoneyValue;
    @ViewInject(R.id.viewTopLine)
    private View viewTopLine;
    @ViewInject(R.id.layoutTopAll)
    private LinearLayout layoutTopAll;

    /**
     * These order fields are first read from the launching intent. addReceivableViews then
     * re-reads and overrides them for every row, so after a build they hold the values of the last
     * row processed.
     */
    private String clientID;
    private String storeID;
    private String orderno;
    private String orderusername;
    private String ordername;
    private String storeName;
    private String cname;
    /**
     * Order total from the latest detail, cut to a whole number.
     */
    private int orderMoney;
    /**
     * Amount received so far. It is set from the detail, moved up or down when a row is approved
     * in onEventMainThread, and passed on to the refund and amount-change screens.
     */
    private int totalMoney;
    /**
     * Rows of the latest detail; addReceivableViews iterates it directly, so it must not be null.
     */
    private ArrayList<ReceivablesDetailItemInfo> receivables;
    /**
     * Message list of the row currently being built; overwritten for every row.
     */
    private ArrayList<ReceiveMessageInfo> messages;

    private int orderType;
    /**
     * A single holder shared by all rows, so it describes only the most recent approve, cancel or
     * message request, and each result event is applied to whichever row was stored last.
     */
    private DeapHolder deapHolder = new DeapHolder();

    /**
     * Request code used for every image preview, so that returning from one can be recognised and
     * the reload skipped.
     */
    private static final int GO_PREVIEW = 201;
    /**
     * Set in onActivityResult, which Android calls before onResume when the user comes back, so
     * the following onResume can skip exactly one reload.
     */
    private boolean mGoPreview = false;
    /**
     * Number of drawn rows still waiting for approval; applyRefund refuses to continue while it is
     * above zero.
     */
    private int mPendingCount = 0;
    private String mSerialNumber;
    private ArrayList<ContractUriItem> contract;
    private ArrayList<settlementUriItem> settlement;

    @Override
    public void initView() {
        // The intent extras identify the order and must be read here, because loadData runs from
        // onResume right after.
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderno = getIntent().getStringExtra("orderno");
        Log.d("qkx", "Receiver detail orderno = " + orderno);
        orderusername = getIntent().getStringExtra("orderusername");
        ordername = getIntent().getStringExtra("ordername");
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack(getString(R.string.receivable_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen reloads on every return except right after an image preview, where nothing
        // can have changed; the flag is then cleared so the next resume reloads again.
        if (!mGoPreview) {
            loadData();
        }
        mGoPreview = false;
    }

    private void loadData() {
        // The request is sent first so it runs while cached data, or a progress dialog, is on
        // screen; whichever of cache and reply comes second redraws all rows.
        loadAllData();
        setCacheData();
    }

    /**
     * The cache key joins the user name and the current orderno, so entries are kept per user and
     * per order. A read failure is printed and treated like a cache miss.
     */
    private void setCacheData() {
        if (getUserInfo() == null) {
            return;
        }
        ReceivablesDetailInfo receivablesDetailInfo = null;
        try {
            receivablesDetailInfo = (ReceivablesDetailInfo) ACache.get(this).getAsObject("CACHE_RECEIVER_LIST" + getUserInfo().getUsername() + orderno);
            Log.d("qkx","setCachedata receivable = CACHE_RECEIVER_LIST" + getUserInfo().getUsername() + orderno);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a cached copy the rows appear at once and no progress dialog is shown; otherwise
        // the dialog stays until the ReceivablesDetailInfo event dismisses it.
        if (receivablesDetailInfo != null) {
            setReceiverData(receivablesDetailInfo);
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    private void loadAllData() {
        // Without user info no request is sent, so no detail event will arrive either.
        if (getUserInfo() == null) {
            return;
        }
        HttpRequestApproval.queryReceivablesDetail(this, clientID, storeID, orderno, getUserInfo().getUsername(), orderusername);
    }

    /**
     * Same request, but it always shows the progress dialog, even when cached rows are already
     * visible.
     */
    private void loadAllDataWithProgress() {
        showProgressDialog(R.string.loadingMsg);
        loadAllData();
    }

    /**
     * Becomes true once any row is drawn as approved (recState 1). Nothing shown resets it, so it
     * stays true for the life of the activity.
     */
    private boolean hasAlreadyReceivable;

    /**
     * Copies the detail into fields and header views, then rebuilds every row. The refund action
     * appears in the title only when some money has already been received.
     */
    private void setReceiverData(ReceivablesDetailInfo info) {
        totalMoney = (int) info.getTotalMoney();
        if (totalMoney > 0) {
            titleView.setRightText("申请退款", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyRefund();
                }
            });
        } else {
            titleView.dismissRightText();
        }
        tvTotalAmountValue.setText((int) info.getOrdMoney() + "");
        // Kept so updateTotalAmount can hand the current order total to the amount-change screen.
        mTotalAmountValue = (int) info.getOrdMoney();
        tvRecedMoneyValue.setText(totalMoney + "");
        // The balance kept in the holder is the order total minus the received total, e.g. 1000 -
        // 750 = 250; approval events later adjust it.
        deapHolder.uncollectedBalanceValue = (int) (info.getOrdMoney()- info.getTotalMoney());
        orderMoney = (int) info.getOrdMoney();
        cname = info.getCname();
        orderType = info.getOrderType();
        receivables = info.getReceivables();
        contract = info.getContract();
        settlement = info.getSettlement();
        Log.d("qkx","setReceiverData contract = " + contract + " settlement = " + settlement);
        int result;
        // Progress is the received share in percent. A zero order total would divide by zero, so
        // it maps to 0. Example: 750 received of 1000 gives 0.75 * 100 = 75.
        if (info.getOrdMoney() != 0) {
            result = (int) ((info.getTotalMoney() / info.getOrdMoney()) * 100);
        } else {
            result = 0;
        }

        // The value is clamped to the bar's 0 to 100 range. Received 1200 of 1000 gives 120 and
        // becomes 100; a negative received total, from refunds above receipts, becomes 0.
        if (result > 100) {
            result = 100;
        } else if (result < 0) {
            result = 0;
        }
        sbRece.setProgress(result);
        // The bar only displays progress, so dragging it is turned off.
        sbRece.setEnabled(false);
        addReceivableViews();
    }

    @Override
    public void onEventMainThread(Object event) {
        // Each branch below relies on state stored in deapHolder just before its own request was
        // sent.
        super.onEventMainThread(event);
        if (event instanceof ReceivablesDetailInfo) {
            dismissProgressDialog();
            ReceivablesDetailInfo info = (ReceivablesDetailInfo) event;
            // Only a valid reply is cached, so a failed load never replaces a good cached copy.
            // The pending count is reset because the rebuild counts pending rows again, and a
            // build from cache may already have counted them once.
            if (verResult(info)) {
                Log.d("qkx","onEventMain receivable = CACHE_RECEIVER_LIST" + getUserInfo().getUsername() + orderno);
                ACache.get(this).put("CACHE_RECEIVER_LIST" + getUserInfo().getUsername() + orderno, info);
                mPendingCount = 0;
                setReceiverData(info);
            } else {
                // A failed detail load shows the server's message and closes the screen.
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
                finish();
            }
        } else if (event instanceof ApprovalResult) {
            dismissProgressDialog();
            ApprovalResult approvalResult = (ApprovalResult) event;
            if (verResult(approvalResult)) {
                // Hiding the row's buttons prevents a second approval of the same row, and the
                // status label is updated in place instead of reloading the list.
                setEnableState(false, deapHolder.layoutBottomButton);
                updateApprovalStatus(deapHolder.recState, deapHolder.statusView);
                // Only an approval moves money. An approved receipt (moneyType 0) adds to the
                // received total and lowers the balance; an approved refund (moneyType 1) does the
                // reverse. Example: received 500, balance 500, approving a receipt of 200 gives
                // received 700 and balance 300. A rejection only leaves the pending count.
                if (deapHolder.recState == 1) {
                    if (deapHolder.moneyType == 0) {
                        totalMoney = totalMoney + deapHolder.approvalValue;
                        tvRecedMoneyValue.setText(totalMoney + "元");
                        deapHolder.uncollectedBalanceValue = deapHolder.uncollectedBalanceValue - deapHolder.approvalValue;
                        mPendingCount--;
                    } else if (deapHolder.moneyType == 1) {
                        totalMoney = totalMoney - deapHolder.approvalValue;
                        tvRecedMoneyValue.setText(totalMoney + "元");
                        deapHolder.uncollectedBalanceValue = deapHolder.uncollectedBalanceValue + deapHolder.approvalValue;
                        mPendingCount--;
                    }
                } else if (deapHolder.recState == 2) {
                    mPendingCount--;
                }
                CustomToastUtils.getInstance().showToast(this, "审批成功！");
                // RESULT_OK tells the calling screen that the order's records changed.
                setResult(RESULT_OK);
            } else {
                CustomToastUtils.getInstance().showToast(this, approvalResult.getErrmsg());
                // On failure the row's buttons come back so the user can try again.
                setEnableState(true, deapHolder.layoutBottomButton);
            }
        } else if (event instanceof CancelApprovalResult) {
            dismissProgressDialog();
            CancelApprovalResult cancelApprovalResult = (CancelApprovalResult) event;
            if (verResult(cancelApprovalResult)) {
                // The cancelled row is removed without a reload. Rows of moneyType 2 were never
                // counted as pending, so they are not subtracted.
                layoutContent.removeView(deapHolder.view);
                if (deapHolder.moneyType != 2) {
                    mPendingCount--;
                }
                CustomToastUtils.getInstance().showToast(this, "取消成功！");
                setResult(RESULT_OK);
            } else {
                CustomToastUtils.getInstance().showToast(this, cancelApprovalResult.getErrmsg());
            }
        } else if (event instanceof AddMessageResult) {
            AddMessageResult addMessageResult = (AddMessageResult) event;
            if (verResult(addMessageResult)) {
                // The message text is read from the row's edit field at this point, which is why
                // the field is cleared only afterwards. The new item goes to the top with the
                // current user's avatar, name and current time.
                addMessageItem(deapHolder.layoutContentMessage, getUserInfo().getImageUrl(), getUserInfo().getRealName(), System.currentTimeMillis() + "", deapHolder.etLeaveMessage.getText().toString(), true, false);
                deapHolder.etLeaveMessage.setText("");
            } else {
                CustomToastUtils.getInstance().showToast(this, addMessageResult.getErrmsg());
            }
        }
    }

    private void addReceivableViews() {
        // The list is rebuilt from scratch with one inflated view per record; clearing first keeps
        // a cache build followed by a server build from stacking rows twice.
        layoutContent.removeAllViews();
        for (final ReceivablesDetailItemInfo item : receivables) {
            // Records of moneyType 2 are never drawn and never counted as pending.
            if (item.getMoneyType() == 2) {
                continue;
            }
            Log.d("qkx","continue 。。。");
            // Each row starts from the intent values and then takes any non-null value of its own.
            // These are fields, and the click listeners below read them at click time, so a
            // listener uses whatever the last row left in them.
            storeID = getIntent().getStringExtra("storeID");
            clientID = getIntent().getStringExtra("clientID");
            orderno = getIntent().getStringExtra("orderno");
            orderusername = getIntent().getStringExtra("orderusername");
            ordername = getIntent().getStringExtra("ordername");
            storeName = getIntent().getStringExtra("storeName");
            mSerialNumber = getIntent().getStringExtra("serialNumber");
            if (item.getStoreID() != null) {
                storeID = item.getStoreID();
            }
            if (item.getClientID() != null) {
                clientID = item.getClientID();
            }
            if (item.getOrderno() != null) {
                orderno = item.getOrderno();
            }
            if (item.getOrderusername() != null) {
                orderusername = item.getOrderusername();
            }
            if (item.getOrdername() != null) {
                ordername = item.getOrdername();
            }
            if (item.getStoreName() != null) {
                storeName = item.getStoreName();
            }
            // Inflated without a parent; the row gets its layout params when addView adds it at
            // the end of the loop.
            final View convertView = LayoutInflater.from(this).inflate(R.layout.view_receivable_detail_item, null);
            RelativeLayout layoutTop = (RelativeLayout) convertView.findViewById(R.id.layoutTop);
            LinearLayout layoutTopAmount = (LinearLayout) convertView.findViewById(R.id.layoutTopAmount);
            TextView tvAmountNameBg = (TextView) convertView.findViewById(R.id.tvAmountNameBg);
            TextView tvAmountName = (TextView) convertView.findViewById(R.id.tvAmountName);
            TextView tvStoreNameAmount = (TextView) convertView.findViewById(R.id.tvStoreNameAmount);
            TextView tvTimeAmount = (TextView) convertView.findViewById(R.id.tvTimeAmount);
            TextView tvCNameAmount = (TextView) convertView.findViewById(R.id.tvCNameAmount);
            TextView tvOriMoney = (TextView) convertView.findViewById(R.id.tvOriMoney);
            TextView tvApprovalMoney = (TextView) convertView.findViewById(R.id.tvApprovalMoney);
            View viewDot = convertView.findViewById(R.id.viewDot);

            final TextView tvReceiverMoneyValue = (TextView) convertView.findViewById(R.id.tvReceiverMoneyValue);
            LinearLayout layoutDetail = (LinearLayout) convertView.findViewById(R.id.layoutDetail);
            TextView tvRecValue = (TextView) convertView.findViewById(R.id.tvRecValue);
            TextView tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            TextView tvRecMemo = (TextView) convertView.findViewById(R.id.tvRecMemo);
            ImageView ivShow = (ImageView) convertView.findViewById(R.id.ivShow);
            ImageView ivSettled = (ImageView) convertView.findViewById(R.id.ivSettled);
            ImageView ivSettlement = (ImageView) convertView.findViewById(R.id.ivSettlement);
            LinearLayout layoutLeave = (LinearLayout) convertView.findViewById(R.id.layoutLeave);
            if (item.getMoneyType() == 2) {
                titleView.setTitle("审批详情");
                layoutTop.setVisibility(View.GONE);
                layoutTopAmount.setVisibility(View.VISIBLE);
                layoutTopAll.setVisibility(View.GONE);
                viewTopLine.setVisibility(View.GONE);
                layoutLeave.setVisibility(View.INVISIBLE);

                int nameLength = item.getPrename().trim().length();
                if (nameLength < 3) {
                    tvAmountNameBg.setText(item.getPrename().trim());
                } else if (nameLength >= 3) {
                    tvAmountNameBg.setText(item.getPrename().trim().substring(nameLength - 2, nameLength));
                } else {
                    tvAmountNameBg.setText("");
                }
                tvAmountName.setText(item.getPrename());
                tvStoreNameAmount.setText(item.getStoreName());
                tvTimeAmount.setText(TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(getString(R.string.date_format))));
                tvCNameAmount.setText("客户： " + cname);
                tvOriMoney.setText((int) item.getOrdMoney() + "");
                tvApprovalMoney.setText((int) item.getAmountMoney() + "");

                setContract(ivShow);

                setSettlement(ivSettlement);
            } else {
                layoutTop.setVisibility(View.VISIBLE);
                layoutTopAmount.setVisibility(View.GONE);
                // The receipt thumbnail is hidden when the record has no small image. Otherwise it
                // is loaded with full disk caching, and a tap opens the large image under
                // GO_PREVIEW so coming back does not reload.
                if (TextUtils.isEmpty(item.getSmallReceipt())) {
                    ivShow.setVisibility(View.GONE);
                    ivShow.setBackgroundResource(R.mipmap.ic_no_pic);
                } else {
                    ivShow.setVisibility(View.VISIBLE);
                    Glide.with(this).load(item.getSmallReceipt()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShow);
                    ivShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReceivablesRecordActivity.this, ImageActivity.class);
                            intent.putExtra("URL", item.getBigReceipt());
                            intent.putExtra("SMALL_URL", item.getSmallReceipt());
                            startActivityForResult(intent, GO_PREVIEW);
                        }
                    });
                }
            }

            final TextView tvLeave = (TextView) convertView.findViewById(R.id.tvLeave);
            final ImageView ivEntryApproval = (ImageView) convertView.findViewById(R.id.ivEntryApproval);
            final TextView tvRecStatus = (TextView) convertView.findViewById(R.id.tvRecStatus);
            tvRecStatus.setVisibility(View.VISIBLE);

            final TextView tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            tvStoreName.setText(" - " + storeName);

            final TextView tvCustomerValue = (TextView) convertView.findViewById(R.id.tvCustomerValue);
            final TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            // Customer label and name are hidden on every row.
            tvCustomerValue.setVisibility(View.GONE);
            tvCustomerName.setVisibility(View.GONE);

            final TextView tvReceiverMoneyType = (TextView) convertView.findViewById(R.id.tvReceiverMoneyType);
            final TextView tvOwnerApproval = (TextView) convertView.findViewById(R.id.tvOwnerApproval);
            final LinearLayout layoutTip = (LinearLayout) convertView.findViewById(R.id.layoutTip);
            final TextView tvTip = (TextView) convertView.findViewById(R.id.tvTip);
            final RelativeLayout layoutReject = (RelativeLayout) convertView.findViewById(R.id.layoutReject);
            final TextView tvRejectName = (TextView) convertView.findViewById(R.id.tvRejectName);
            final TextView tvRejectTime = (TextView) convertView.findViewById(R.id.tvRejectTime);
            final TextView tvRejectMessage = (TextView) convertView.findViewById(R.id.tvRejectMessage);
            // A refusal reason shows who rejected the record and when. auditDate must hold epoch
            // milliseconds as text, since Long.parseLong throws on anything else.
            if (!TextUtils.isEmpty(item.getReasonRefusal())) {
                layoutReject.setVisibility(View.VISIBLE);
                tvRejectName.setText(item.getAuditname() + "拒绝");
                tvRejectTime.setText(TimeUtils.milliseconds2String(Long.parseLong(item.getAuditDate()), new SimpleDateFormat(getString(R.string.date_format))));
                tvRejectMessage.setText(item.getReasonRefusal());
            } else {
                layoutReject.setVisibility(View.GONE);
            }
            // The settled mark stays visible only when isSettle is 1.
            if (item.getIsSettle() != 1) {
                ivSettled.setVisibility(View.GONE);
            }

            final LinearLayout layoutContentMessage = (LinearLayout) convertView.findViewById(R.id.layoutContentMessage);
            final EditText etLeaveMessage = (EditText) convertView.findViewById(R.id.etLeaveMessage);
            final LinearLayout layoutBottomButton = (LinearLayout) convertView.findViewById(R.id.layoutBottomButton);
            // recMesg must not be null, as its size is read straight away. An empty list hides the
            // message area until the user adds a message.
            messages = item.getRecMesg();
            if (messages.size() == 0) {
                layoutContentMessage.setVisibility(View.GONE);
            }
            // Server messages are appended in list order; the offset flag is false only for the
            // first one.
            boolean isNeedOffset = false;
            for (ReceiveMessageInfo receiveMessageInfo : messages) {
                addMessageItem(layoutContentMessage, receiveMessageInfo.getImageUrl(), receiveMessageInfo.getPrename(), receiveMessageInfo.getCreDate(), receiveMessageInfo.getMessage(), false, isNeedOffset);
                isNeedOffset = true;
            }
            TextView left = (TextView) convertView.findViewById(R.id.tvLeft);
            TextView right = (TextView) convertView.findViewById(R.id.tvRight);

            // Action buttons are shown only while the record is pending (recState 0).
            setEnableState(item.getRecState() == 0, layoutBottomButton);
            final Context context = this;
            // A user without approval permission can only cancel a record. With permission, the
            // right button approves and the left one opens the reject screen.
            if (!ApprovalPermission.hasPermission(getUserInfo().getRole())) {

                right.setVisibility(View.GONE);
                left.setText(getString(R.string.cancel));
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelApproval(clientID, storeID, orderno, item.getSerialNumber(), convertView, item.getMoneyType());
                    }
                });
            } else {
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Approval from this button always passes recState 1. Confirmation happens
                        // in approvalReceivable, and the effect is applied in onEventMainThread.
                        approvalReceivable(clientID, storeID, orderno, item.getSerialNumber(), 1, item.getAmountMoney(), item.getOrdername(), item.getOrderusername(), getUserInfo().getRealName(), getUserInfo().getUsername(), layoutBottomButton, tvRecStatus, item.getMoneyType());
                    }
                });
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reject screen reports success under REQUEST_REJECT_SUCCESS, which
                        // onActivityResult passes up to the caller. The row itself refreshes
                        // through the reload in onResume.
                        Intent intent = new Intent(ReceivablesRecordActivity.this, ApprovalRejectActivity.class);
                        intent.putExtra("orderno", orderno);
                        intent.putExtra("serialNumber", item.getSerialNumber());
                        intent.putExtra("amountMoney", item.getAmountMoney());
                        startActivityForResult(intent, REQUEST_REJECT_SUCCESS);
                    }
                });
            }

            // creDate must be epoch milliseconds as text. The date-only string feeds the checks,
            // and the shown text depends on age: today shows only the time, yesterday shows the
            // word for yesterday, this year a date without the year, and older records a full
            // date.
            String todayDate = TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
            String todayDateTime = TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(getString(R.string.date_format_only_time)));
            String date = TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(getString(R.string.date_format_no_year_no_time_with_char)));
            String newDate = TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(getString(R.string.date_format_only_date_with_char)));
            if (CommonUtils.isToday(todayDate)) {
                tvCreateTime.setText(todayDateTime);
            } else if (CommonUtils.isYesterday(todayDate)) {
                tvCreateTime.setText("昨天");
            } else if (CommonUtils.isSameYear(todayDate)) {
                tvCreateTime.setText(date);
            } else {
                tvCreateTime.setText(newDate);
            }

            // An empty memo is hidden here; its text is filled in further down.
            updateMemoStatus(item, tvRecMemo);

            // Tapping the row header opens the single-record detail for this serial number.
            layoutTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReceivablesRecordActivity.this, ReceivablesDetailActivity.class);
                    intent.putExtra("serialNumber", item.getSerialNumber());
                    intent.putExtra("fromList", true);
                    startActivity(intent);
                }
            });
            // Counted here so applyRefund can block while any drawn row awaits approval; the
            // detail event resets the count before each fresh rebuild.
            if (item.getRecState() == 0 && item.getMoneyType() != 2) {
                mPendingCount++;
            }

            updateApprovalStatus(item.getRecState(), tvRecStatus);
            updateViewdotStatus(item.getIsRead(), viewDot);

            // Receipts show a plus sign in the main colour and refunds a minus sign in red;
            // amounts are cut to whole numbers.
            if (item.getMoneyType() == 0) {
                tvReceiverMoneyValue.setText("+" + ((int) item.getAmountMoney()));
                tvReceiverMoneyValue.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            } else if (item.getMoneyType() == 1) {
                tvReceiverMoneyValue.setText("-" + ((int) item.getAmountMoney()));
                tvReceiverMoneyValue.setTextColor(Color.parseColor("#fc5353"));
            }

            tvReceiverMoneyType.setBackgroundResource(DisplayUtils.getBigCircleResIdByPay(item.getRecType()));
            tvRecValue.setText(item.getPrename());
            // Assigned without a null check, so after the loop ordername holds the last row's
            // value, null included. The refund and amount screens send it as prename.
            ordername = item.getOrdername();
            tvRecMemo.setText(item.getRemarks());

            // The button's label doubles as its state. With the leave-message label a tap opens
            // the input and the keyboard; with the send label a tap sends.
            tvLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getString(R.string.send).equals(tvLeave.getText().toString().trim())) {
                        // Blank input is refused with a toast, and the field stays open.
                        if (TextUtils.isEmpty(etLeaveMessage.getText().toString().trim())) {
                            CustomToastUtils.getInstance().showToast(context, getString(R.string.input_content));
                            return;
                        // Hidden commands typed as a message switch the server or toggle debug logging
                        } else if ("*#*#xiaomango0#*#*".equals(etLeaveMessage.getText().toString())) {
                            // Each command is matched against the untrimmed text and returns
                            // before any request, so it is never posted as a message. HTTPURL is a
                            // static field on App, so the change reaches beyond this screen.
                            App.HTTPURL = "https://service.backend.example/";
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "已切换到正式服务器");
                            return;
                        } else if ("*#xiaomango1#*".equals(etLeaveMessage.getText().toString())) {
                            App.HTTPURL = "https://online.backend.example/";
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "已切换到老板服务器");
                            return;
                        } else if ("*#xiaomango2#*".equals(etLeaveMessage.getText().toString())) {
                            App.HTTPURL = "https://interface.backend.example:8707/";
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "已切换到测试服务器");
                            return;
                        } else if ("*#xiaomango3#*".equals(etLeaveMessage.getText().toString())) {
                            App.HTTPURL = "http://192.168.0.10:8080/appServiceJC/";
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "已切换到本地服务器");
                            return;
                        } else if ("*#debuglogopen#*".equals(etLeaveMessage.getText().toString())) {
                            // sDebugLogOpen is static on AppConstants, so the switch applies
                            // wherever that flag is read.
                            AppConstants.sDebugLogOpen = true;
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "debug log已开启");
                            return;
                        } else if ("*#debuglogclose#*".equals(etLeaveMessage.getText().toString())) {
                            AppConstants.sDebugLogOpen = false;
                            CustomToastUtils.getInstance().showToast(ReceivablesRecordActivity.this, "debug log已关闭");
                            return;
                        }
                        // The input closes and the label turns back before the reply arrives. The
                        // typed text stays in the hidden field until the AddMessageResult event
                        // copies it and clears it.
                        tvLeave.setText(getString(R.string.leave_message));
                        etLeaveMessage.setVisibility(View.INVISIBLE);
                        etLeaveMessage.requestFocus();
                        InputMethodManager inm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inm.hideSoftInputFromWindow(etLeaveMessage.getWindowToken(), 0);

                        // The holder records which row's message list and field belong to this
                        // request, so the result event adds the message to that row.
                        deapHolder.layoutContentMessage = layoutContentMessage;
                        deapHolder.etLeaveMessage = etLeaveMessage;

                        HttpRequestApproval.addMessage(context, clientID, storeID, orderno, item.getSerialNumber(), etLeaveMessage.getText().toString(), getUserInfo().getImageUrl(), getUserInfo().getRealName(), getUserInfo().getUsername());
                    } else if (getString(R.string.leave_message).equals(tvLeave.getText().toString().trim())) {
                        // The field is made focusable before requestFocus so it can take focus,
                        // and then the keyboard is forced open.
                        tvLeave.setText(getString(R.string.send));
                        etLeaveMessage.setVisibility(View.VISIBLE);
                        etLeaveMessage.setFocusable(true);
                        etLeaveMessage.setFocusableInTouchMode(true);
                        etLeaveMessage.requestFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etLeaveMessage, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            // Rows are added in record order.
            layoutContent.addView(convertView);
        }
    }

    /**
     * Settlement images appear only when the first entry has a thumbnail URL. Every entry goes
     * into the preview list, the first thumbnail is shown, and a tap opens a preview-only viewer
     * at the first picture under GO_PREVIEW.
     */
    private void setSettlement(ImageView ivSettlement) {
        if (settlement != null && settlement.size() > 0) {
            if (!TextUtils.isEmpty(settlement.get(0).getSettlementUrl())) {
                ivSettlement.setVisibility(View.VISIBLE);
                final ArrayList<ImageItem> imageList = new ArrayList<>();
                for (int i =0; i < settlement.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setPictureUrl(settlement.get(i).getSettlementUrl());
                    imageItem.setPictureUrlBig(settlement.get(i).getSettlementUrlBig());
                    imageList.add(imageItem);
                }

                Glide.with(this).load(settlement.get(0).getSettlementUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivSettlement);
                ivSettlement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReceivablesRecordActivity.this, ImagePreviewDelActivity.class);
                        intent.putExtra("extra_image_items", imageList);
                        intent.putExtra("selected_image_position", 0);
                        intent.putExtra("extra_from_items", true);
                        intent.putExtra("extra_only_preview", true);
                        startActivityForResult(intent, GO_PREVIEW);
                    }
                });
            }
        }
    }

    /**
     * Follows the same scheme as setSettlement, for contract images shown in the given view.
     */
    private void setContract(ImageView ivShow) {
        Log.d("qkx","setContract ");
        if (contract != null && contract.size() > 0) {
            Log.d("qkx","setContract1");
            if (!TextUtils.isEmpty(contract.get(0).getContractUrl())) {
                Log.d("qkx","setContract2");
                ivShow.setVisibility(View.VISIBLE);
                final ArrayList<ImageItem> imageList = new ArrayList<>();
                for (int i = 0; i < contract.size(); i++) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setPictureUrl(contract.get(i).getContractUrl());
                    imageItem.setPictureUrlBig(contract.get(i).getContractUrlBig());
                    imageList.add(imageItem);
                }
                Glide.with(this).load(contract.get(0).getContractUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShow);
                ivShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReceivablesRecordActivity.this, ImagePreviewDelActivity.class);
                        intent.putExtra("extra_image_items", imageList);
                        intent.putExtra("selected_image_position", 0);
                        intent.putExtra("extra_from_items", true);
                        intent.putExtra("extra_only_preview", true);
                        startActivityForResult(intent, GO_PREVIEW);
                    }
                });
            }
        }
    }

    /**
     * Unread records (isRead 0) show a dot; any other value hides it.
     */
    private void updateViewdotStatus(int isRead, View viewDot) {
        if (isRead == 0) {
            viewDot.setVisibility(View.VISIBLE);
        } else {
            viewDot.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "name: message" and colours the name plus the colon, which is why the span ends at
     * prename.length() + 1. For prename "Li" and message "ok" the text is "Li: ok", and the span
     * covers "Li:". A null prename throws at length().
     */
    private void addMessageItem(LinearLayout layoutContentMessage, String imageUrl, String prename, String creDate, String message, boolean isClickAdd, boolean isNeedOffset) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.view_receivable_message_item, null);
        TextView tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
        tvMsg.setText(prename + ": " + message);

        SpannableStringBuilder textToSpan = new SpannableStringBuilder(tvMsg.getText().toString());
        textToSpan.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))), 0, prename.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(textToSpan);
        // A newly sent message goes to the top and shows the area again, since it was hidden when
        // the list was empty; loaded messages are appended below.
        if (isClickAdd) {
            layoutContentMessage.setVisibility(View.VISIBLE);
            layoutContentMessage.addView(convertView, 0);
        } else {
            layoutContentMessage.addView(convertView);
        }
    }

    /**
     * Status 0 is pending, 1 approved, and any other value rejected. Drawing an approved row sets
     * hasAlreadyReceivable, which applyRefund needs before it allows a refund.
     */
    private void updateApprovalStatus(int recState, TextView tvRecStatus) {
        if (recState == 0) {
            tvRecStatus.setText(getString(R.string.pending_approval));
            tvRecStatus.setTextColor(Color.parseColor("#f7b35a"));
        } else if (recState == 1) {
            tvRecStatus.setText(getString(R.string.already_approval));
            tvRecStatus.setTextColor(Color.parseColor(getString(R.string.color_secondary_dark)));
            hasAlreadyReceivable = true;
        } else {
            tvRecStatus.setText(getString(R.string.already_reject));
            tvRecStatus.setTextColor(Color.parseColor("#fc5353"));
        }
    }

    /**
     * Asks for confirmation, then sends the approval. Total-amount changes (moneyType 2) get a
     * fixed question; other records get a formatted one whose verb follows recState and whose noun
     * is receipt for moneyType 0 and refund otherwise.
     */
    private void approvalReceivable(final String clientID, final String storeID, final String orderno, final String serialNumber, final int recState, final double amountMoney, final String ordername, final String orderusername, final String realName, final String username, final LinearLayout layoutBottomButton, final TextView tvRecStatus, final int moneyType) {

        String tipContent = String.format(getString(R.string.approval_dialog_message), getString(recState == 1 ? R.string.agress : R.string.reject), getString(moneyType == 0 ? R.string.receivable : R.string.refund));

        String eItem;
        if (moneyType == 2) {
            eItem = "是否同意这笔总金额修改？";
        } else {
            eItem = tipContent;
        }
        final MaterialDialog dialog = new CustomMaterialDialog(this).content(eItem);
        final Context context = this;
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The holder is filled before the request so the result event can update
                        // this row. The amount is stored only for approvals, the one case that
                        // moves money, and the buttons are hidden at once to stop repeated taps.
                        if (recState == 1) {
                            deapHolder.approvalValue = (int) amountMoney;
                        }
                        setEnableState(false, layoutBottomButton);
                        deapHolder.recState = recState;
                        deapHolder.moneyType = moneyType;
                        deapHolder.statusView = tvRecStatus;
                        deapHolder.layoutBottomButton = layoutBottomButton;
                        // The last two arguments are always an empty string and 0 from this
                        // screen.
                        HttpRequestApproval.approvalReceivable(context, orderno, serialNumber, recState, amountMoney, moneyType, "", 0);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Buttons are hidden rather than disabled, so the space they took collapses.
     */
    private void setEnableState(boolean isEnable, LinearLayout layoutBottomButton) {
        if (!isEnable) {
            layoutBottomButton.setVisibility(View.GONE);
        } else {
            layoutBottomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After confirmation it shows a progress dialog and records the row view and its type; the
     * CancelApprovalResult event later removes that view.
     */
    private void cancelApproval(final String clientID, final String storeID, final String orderno, final String serialNumber, final View convertView, final int moneyType) {
        final MaterialDialog dialog = new CustomMaterialDialog(this).content(getString(R.string.cancel_receivable));
        final Context context = this;
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        showProgressDialog(getString(R.string.canceling));
                        deapHolder.view = convertView;
                        deapHolder.moneyType = moneyType;
                        HttpRequestApproval.cancelApproval(context, clientID, storeID, orderno, serialNumber);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * The memo is only ever hidden here. Each row is freshly inflated, so a hidden memo never
     * needs to be shown again.
     */
    private void updateMemoStatus(ReceivablesDetailItemInfo item, TextView tvRecMemo) {
        if (TextUtils.isEmpty(item.getRemarks())) {
            tvRecMemo.setVisibility(View.GONE);
        }
    }

    /**
     * Flips expendStatus on the item between 0 and 1.
     */
    private void updateExpendStatus(ReceivablesDetailItemInfo item, TextView tvCheck, LinearLayout layoutExpend, ImageView ivHeader) {
        if (item.getExpendStatus() == 0) {
            item.setExpendStatus(1);
            layoutExpend.setVisibility(View.GONE);
        } else {
            item.setExpendStatus(0);
            layoutExpend.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the view id and takes no action; rows and the title use their own listeners.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Builds a 110 by 136 dp popup menu in which only the entry relabelled for applying a refund
     * is visible. A background drawable is set along with focusability so the popup can be
     * dismissed by touching outside it.
     */
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_detail_menu, null);
        TextView tvEdit = (TextView) contentView.findViewById(R.id.tvEdit);
        TextView tvDel = (TextView) contentView.findViewById(R.id.tvDel);
        TextView tvHistory = (TextView) contentView.findViewById(R.id.tvHistory);

        tvDel.setVisibility(View.GONE);
        tvEdit.setVisibility(View.GONE);
        tvHistory.setVisibility(View.VISIBLE);

        tvEdit.setText(getString(R.string.order_detail));
        tvHistory.setText(getString(R.string.apply_refund));

        final PopupWindow popupWindow = new PopupWindow(contentView, SizeUtils.dp2px(this, 110), SizeUtils.dp2px(this, 136));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();

        // The x offset is half the screen width minus half the popup width, measured from the
        // anchor's left edge. On a 1080 px screen with a 330 px popup it is 540 - 165 = 375; the
        // popup sits 10 dp below the anchor.
        popupWindow.showAsDropDown(view, width / 2 - popupWindow.getWidth() / 2, SizeUtils.dp2px(this, 10));

        //编辑按钮的监听事件
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                entryOrderDetail();
            }
        });

        // The history entry, relabelled for applying a refund, runs the refund checks.
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                applyRefund();
            }
        });
    }

    /**
     * A refund is allowed only when no drawn row is pending and at least one record has been
     * approved; otherwise a single-button dialog explains why. Both values come from the last row
     * build and later events.
     */
    private void applyRefund() {
        Log.d("qkx","mPendingCount = " + mPendingCount + " hasAlreadyReceivable = " + hasAlreadyReceivable);
        if (mPendingCount > 0) {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content(getString(R.string.dialog_msg_has_pending_receivable)).btnNum(1).btnText(getString(R.string.add));
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (!hasAlreadyReceivable) {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您当前没有审批成功的收款记录").btnNum(1).btnText(getString(R.string.add));
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            entryApplyRefund();
        }
    }

    /**
     * Passes the received total and the order identity. Request code 1003 is not handled in
     * onActivityResult, so returning simply reloads through onResume.
     */
    private void entryApplyRefund() {
        Intent intent = new Intent(this, ApplyRefundActivity.class);
        intent.putExtra("totalMoney", totalMoney);
        intent.putExtra("prename", ordername);
        intent.putExtra("preusername", orderusername);
        intent.putExtra("orderno", orderno);
        intent.putExtra("orderType", orderType);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("cname", cname);
        startActivityForResult(intent, 1003);
    }

    /**
     * Opens the order's customer detail using the order fields as left by the last row build.
     */
    private void entryOrderDetail() {
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        intent.putExtra("orderType", orderType);
        intent.putExtra("orderno", orderno);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("isPerformance", true);
        startActivity(intent);
    }

    /**
     * Order total from the latest detail, kept for updateTotalAmount.
     */
    private int mTotalAmountValue = 0;

    /**
     * Opens the amount-change screen with both totals. It is started without a result, so any
     * change shows up through the reload on resume.
     */
    private void updateTotalAmount() {
        Intent intent = new Intent(this, UpdateTotalAmountActivity.class);
        intent.putExtra("orderno", orderno);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("prename", ordername);
        intent.putExtra("preusername", orderusername);
        intent.putExtra("totalMoney", totalMoney);
        intent.putExtra("totalAmount", mTotalAmountValue);
        intent.putExtra("cname", cname);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a preview sets the skip flag, whatever its result code. A successful
        // reject passes RESULT_OK on to this screen's caller.
        if (requestCode == GO_PREVIEW) {
            mGoPreview = true;
        } else if (requestCode == REQUEST_REJECT_SUCCESS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Request code for the reject screen.
     */
    private static final int REQUEST_REJECT_SUCCESS = 10032;

    /**
     * Snapshot of the row involved in the latest request: set just before the request is sent and
     * read when its result event arrives.
     */
    private class DeapHolder {
        private TextView left;
        private TextView right;
        /**
         * Requested status; 1 means approve.
         */
        private int recState;
        /**
         * Whole-number amount added to or taken from the totals when an approval succeeds.
         */
        private int approvalValue;
        private int recedMoneyValue;
        /**
         * Order total minus received total, adjusted by each approved receipt or refund.
         */
        private int uncollectedBalanceValue;
        /**
         * Views of the row being approved, whose buttons and status label the result event
         * updates.
         */
        private LinearLayout layoutBottomButton;
        private TextView statusView;
        /**
         * Edit field and message list of the row whose message is being sent.
         */
        private EditText etLeaveMessage;
        private LinearLayout layoutContentMessage;
        /**
         * Type of the row in the latest approval or cancel, which decides the money change and the
         * pending-count update.
         */
        private int moneyType;
        private View view;
    }
}
