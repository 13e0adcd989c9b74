/*
 * Records one payment against an order: it reads the order and its store and client context from
 * the launching intent, shows the order total and outstanding balance, and recalculates the
 * balance as the amount fields change. A shared text watcher adds up earlier receipts and refunds
 * and shows the modify-total row when the running sum would pass the order total, and that row's
 * visibility then blocks submission. A receipt photo goes through the take-photo base class and
 * the upload manager, which fill the small and big URLs sent with the request. Server results
 * arrive in onEventMainThread, and when the order had no total yet, a second request saves the
 * entered total before the screen closes with RESULT_OK.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.UpdateTotalAmountActivity;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult1;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.HttpRequestReceivables;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.AddReceivablesResult;
import com.zenrotor.zenrotor.customer.model.ArgsAddReceivables;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.RecTypeInfo;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收款
 */
@ContentView(R.layout.activity_add_receivables)
public class AddReceivablesActivity extends BaseTakePhotoActivity {
    /**
     * -1 means the settle field is absent; settleState is only copied into the request when the
     * screen was opened from installation completion.
     */
    private static final int SETTLE_STATE_NONE = -1;//是否结清 1.已结清 0.未结清
    private static final int SETTLE_STATE_UNSETTLE = 0;//是否结清 1.已结清 0.未结清
    private static final int SETTLE_STATE_SETTLE = 1;//是否结清 1.已结清 0.未结清
    /**
     * Used both as the request code for the receipt preview and as the marker stored in
     * mCurrentPhoto.
     */
    private static final int GO_PREVIEW_RECEIPT = 10001;//收据预览
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.tvMemoTitle)
    private TextView tvMemoTitle;
    @ViewInject(R.id.etTotal)
    private EditText etTotal;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;
    @ViewInject(R.id.etRecMoney)
    private EditText etRecMoney;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;
    @ViewInject(R.id.linePayTypeLayout)
    private LineBreakLayout linePayTypeLayout;
    @ViewInject(R.id.tvTotal)
    private TextView tvTotal;
    @ViewInject(R.id.tvFinalMoney)
    private TextView tvFinalMoney;
    @ViewInject(R.id.tvFinalMoneyText)
    private TextView tvFinalMoneyText;
    @ViewInject(R.id.tvModifyAmount)
    private TextView tvModifyAmount;
    @ViewInject(R.id.layoutTop)
    private LinearLayout layoutTop;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.layoutModifyAmount)
    private RelativeLayout layoutModifyAmount;
    @ViewInject(R.id.layoutTotleMoneyDisplay)
    private LinearLayout layoutTotleMoneyDisplay;
    @ViewInject(R.id.layoutTotleMoneyEdit)
    private LinearLayout layoutTotleMoneyEdit;
    @ViewInject(R.id.ivShowReceipt)
    private ImageView ivShowReceipt;

    /**
     * Required: setData dereferences it without a null check, so a launch without the "orderInfo"
     * extra fails in initView.
     */
    private OrderInfo orderInfo;
    /**
     * Amount already collected, derived as order total minus balance, e.g. total 10000 with
     * balance 3000 gives 7000.
     */
    private int paid;
    private String storeID;
    private String clientID;
    private String storeName;
    private boolean fromInstalled = false;//是否完结跳转过来

    private boolean isSettle = false;//跟踪此单的最后一笔款
    private int settleState = SETTLE_STATE_NONE;//是否结清 1.已结清 0.未结清 -1.无此字段

    /**
     * Stays -1 until submitData maps the selected label back to a type.
     */
    private int payType = -1;// 收款类型
    private List<RecTypeInfo> mPayTypeList = new ArrayList<>();

    /**
     * Empty means no photo yet, so tapping the image opens the picker instead of the preview.
     */
    private String imgUrlReceipt;//收据照片
    private String imgUrlReceiptBig;//收据照片
    private int mCurrentPhoto;//当前准备拍摄照片的类型
    private TakePhotoHelper takePhotoHelper;


    @Override
    public void initView() {
        // The extras must be read before setData, which needs orderInfo and fromInstalled.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        fromInstalled = getIntent().getBooleanExtra("fromInstalled", false);

        tvMemoTitle.setText("收款备注");

        setData();
        titleView.setTitleAndBack("收款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These views are routed to onClick below.
        addClickListener(tvModifyAmount, ivShowReceipt, btnSubmit);
    }

    private void setData() {
        // Recomputed on every setData call, which is why onActivityResult saves and restores it
        // after the total changes.
        paid = orderInfo.getOrdMoney() - orderInfo.getFinalMoney();

        Log.d("qkx", "getOrdMoney = " + orderInfo.getOrdMoney() + " getFinalMoney = " + orderInfo.getFinalMoney() + " paid = " + paid);
        Log.d("qkx", "FinalMoneyStr() = " + orderInfo.getFinalMoneyStr());

        tvFinalMoney.setText(orderInfo.getFinalMoneyStr()); // 尾款

        // A zero total leaves etTotal blank so the user can type one.
        if (orderInfo.getOrdMoney() > 0) {
            etTotal.setText(String.valueOf(orderInfo.getOrdMoney())); // 应收总额
        }

        tvTotal.setText(String.valueOf(orderInfo.getOrdMoney()));

        // 总金额
        if (orderInfo.getOrdMoney() == 0) {// 没有设置过总金额
            etTotal.setEnabled(true);

            layoutTop.setVisibility(View.GONE);
            layoutTotleMoneyDisplay.setVisibility(View.GONE);
            layoutTotleMoneyEdit.setVisibility(View.VISIBLE);
        } else {
            etTotal.setEnabled(false);

            layoutTop.setVisibility(View.VISIBLE);
            layoutTotleMoneyDisplay.setVisibility(View.VISIBLE);
            layoutTotleMoneyEdit.setVisibility(View.GONE);
        }

        etRecMoney.requestFocus();//设置第一个获取焦点

        // Both fields share one watcher, so editing either the total or the amount recalculates
        // the balance.
        etRecMoney.addTextChangedListener(textWatcher);
        etTotal.addTextChangedListener(textWatcher);

        //收款方式
        setReceType();

        //部分数据是从安装完结过来的
        if (fromInstalled) {
            layoutTip.setVisibility(View.GONE);
            tvTip.setText("已结清代表已收完该客户的尾款~");

            // From installation completion, a zero balance marks this payment as the one that
            // settles the order.
            if (orderInfo.getFinalMoney() != 0) {
                isSettle = false;
            } else {
                isSettle = true;
            }
        } else {
            layoutTip.setVisibility(View.GONE);
        }
    }

    /**
     * 加载收款类型数据
     */
    private void setReceType() {
        mPayTypeList = CommonUtils.getReceTypeList();
        setReceTypeView();
    }

    /**
     * 设置收款方式布局
     */
    private void setReceTypeView() {
        // Cleared first so a repeat call does not duplicate the labels.
        linePayTypeLayout.removeAllViews();
        List<String> list = new ArrayList<>();
        for (RecTypeInfo recTypeInfo : mPayTypeList) {
            list.add(recTypeInfo.getTypeName());
        }
        // Labels are the type names; submitData matches the selected name back to its RecTypeInfo.
        linePayTypeLayout.setLables(list, true, false, false);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field counts as 0; any other text must parse as an int or parseInt throws.
            int recMoney = 0; // 本次应收款
            if (!TextUtils.isEmpty(etRecMoney.getText())) {
                recMoney = Integer.parseInt(etRecMoney.getText().toString().trim());
            }
            int totalMoney = 0;   // 总金额
            if (!TextUtils.isEmpty(etTotal.getText())) {
                totalMoney = Integer.parseInt(etTotal.getText().toString().trim());
            }
            // Example: total 10000, paid 7000, entered 2000 gives a balance of 1000; an
            // overpayment shows a negative number.
            int finalMoney = totalMoney - paid - recMoney;  // 尾款


            Log.d("qkx", "totalMoney = " + totalMoney);
            Log.d("qkx", "paid = " + paid);
            Log.d("qkx", "recMoney = " + recMoney);
            Log.d("qkx", "finalMoney = " + finalMoney);

            tvFinalMoney.setText(finalMoney + "");

            // 判断是否超过总金额
            if (orderInfo != null &&
                    orderInfo.getReceivables() != null
                    && orderInfo.getReceivables().size() > 0
                    && orderInfo.getOrdMoney() != 0) { // 收过款了

                // Reached only when the order has earlier receivables and a nonzero total;
                // otherwise the row is hidden.
                int allReceMoney = 0;
                for (int i = 0; i < orderInfo.getReceivables().size(); i++) {
                    // Entries with recState 2 are skipped. Receipts (moneyType 0) add to the sum and
                    // refunds subtract, and fractional amounts are truncated by the int cast.
                    if (orderInfo.getReceivables().get(i).getRecState() != 2) {
                        if (orderInfo.getReceivables().get(i).getMoneyType() == 0) {
                            allReceMoney += (int) orderInfo.getReceivables().get(i).getAmountMoney();
                        } else {
                            allReceMoney -= (int) orderInfo.getReceivables().get(i).getAmountMoney();
                        }
                    }
                }

                Log.d("qkx", "allReceMoney = " + allReceMoney);
                // Example: receipts 5000 and 3000 and a refund of 1000 give 7000; entering 4000
                // makes 11000, which passes a total of 10000 and shows the row.
                allReceMoney = allReceMoney + recMoney;
                Log.d("qkx", "allReceMoney final = " + allReceMoney);


                //累计金额超过总金额过后显示
                if (allReceMoney > orderInfo.getOrdMoney()) {
                    // This visibility doubles as the over-total guard in submitData.
                    layoutModifyAmount.setVisibility(View.VISIBLE);
                } else {
                    layoutModifyAmount.setVisibility(View.GONE);
                }
            } else { // 没收过款
                layoutModifyAmount.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                submitData();
                break;
            case R.id.tvModifyAmount: // 修改总金额
                updateTotalAmount();
                break;
            case R.id.ivShowReceipt:
                mCurrentPhoto = GO_PREVIEW_RECEIPT;
                // Without a photo the picker opens; with one, the preview opens with a replace
                // option, and an OK result from it reopens the picker.
                if (TextUtils.isEmpty(imgUrlReceipt)) {
                    showPhotoDialog();
                } else {
                    Intent in = new Intent(this, ImageActivity.class);
                    in.putExtra("URL", imgUrlReceiptBig);
                    in.putExtra("SMALL_URL", imgUrlReceipt);
                    in.putExtra("needReplace", true);
                    in.putExtra("replaceText", "修改收据照片");
                    startActivityForResult(in, GO_PREVIEW_RECEIPT);
                }
                break;
        }
    }

    private void updateTotalAmount() {
        if (orderInfo == null) {
            return;
        }

        // State 1 means a change request is still awaiting approval, so a second one is refused.
        if (orderInfo != null && orderInfo.getOrdMoneyState() == 1) {
            CustomToastUtils.getInstance().showToast(this, "修改总金额申请已提交审批，需要等待审核通过后可再次进行修改~");
        } else {
            Intent intent = new Intent(this, UpdateTotalAmountActivity.class);
            intent.putExtra("orderno", orderInfo.getOrderno());
            intent.putExtra("storeID", storeID);
            intent.putExtra("clientID", clientID);
            intent.putExtra("totalMoney", (int) orderInfo.getTotalMoney());
            intent.putExtra("totalAmount", orderInfo.getOrdMoney());
            intent.putExtra("cname", orderInfo.getCname());
            intent.putExtra("prename", orderInfo.getPrename());
            intent.putExtra("preusername", orderInfo.getPreusername());

            // The new total comes back under request code 2637 in onActivityResult.
            startActivityForResult(intent, 2637);
        }
    }


    /**
     * 获取图片
     */
    private void showPhotoDialog() {
        // A new helper is bound to the base class's TakePhoto each time; the chosen image returns
        // through takeSuccess.
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());

        final String[] strs = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, strs, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Row 0 opens the camera; the other row opens the album limited to one image.
                if (position == 0) {
                    takePhotoHelper.openCamera(false);
                } else {
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_PREVIEW_RECEIPT) {
            if (resultCode == RESULT_OK) {
                showPhotoDialog();
            }
        } else if (requestCode == 2637) { // 申请修总金额
            if (resultCode == RESULT_OK && data != null) {
                // setData would recompute paid from the new total and the old balance, e.g. total
                // 10000, balance 3000, new total 12000 gives 9000 instead of 7000, so the earlier
                // value is restored.
                int paidBefore = paid;
                int totalAmount = data.getIntExtra("ordMoney", 0);
                orderInfo.setOrdMoney(totalAmount);
                setData();
                paid = paidBefore;
                // Run by hand so the balance and over-total row reflect the new total without
                // waiting for an edit.
                textWatcher.onTextChanged("", 0, 0, 0);
            }
        }
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // An upload result event sets the same two URLs as the upload callback and shows the
        // thumbnail.
        if (obj instanceof UploadFileResult) {
            dismissProgressDialog();
            UploadFileResult result = (UploadFileResult) obj;
            imgUrlReceipt = result.getSmallUrl();
            imgUrlReceiptBig = result.getBigUrl();
            Glide.with(this)
                    .load(imgUrlReceipt)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivShowReceipt);
        } else if (obj instanceof AddReceivablesResult) {
            AddReceivablesResult result = (AddReceivablesResult) obj;
            if (verResult(result)) {
                // With no total saved yet, the total typed here still has to be sent; the progress
                // dialog stays up until UpdateTotalAmountResult1 arrives.
                if (orderInfo.getOrdMoney() == 0) {// 没有设置过总金额，提交总金额
                    String totalAmount = "0";
                    if (!TextUtils.isEmpty(etTotal.getText().toString().trim())) { // 输入了总金额
                        totalAmount = etTotal.getText().toString().trim();
                    }
                    // An empty total field is sent as "0".
                    HttpRequestApproval.updateTotalAmount(this, orderInfo.getOrderno(), totalAmount, "", 0, 1);
                } else {

                    dismissProgressDialog();
                    CustomToastUtils.getInstance().showToast(this, "添加成功！");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof UpdateTotalAmountResult1) {
            dismissProgressDialog();
            UpdateTotalAmountResult1 result = (UpdateTotalAmountResult1) obj;
            if (verResult(result)) {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, "添加成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the compressed path of a single image is uploaded.
        if (result.getImage() != null) {
            List<String> list = new ArrayList<>();
            list.add(result.getImage().getCompressPath());
            uploadFile(list);
        }
    }

    /**
     * 上传图片
     *
     * @param list 本地图片路径
     */
    private void uploadFile(List<String> list) {
        // On success the returned URL is kept as the big image and its small style as the
        // thumbnail, and the thumbnail is then drawn into the receipt view.
        UploadOssManager.getInstance().uploadFile(this, list, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadSuccess(String imgUrl) {
                dismissProgressDialog();
                // The uploaded URL is the big picture; the thumbnail is its small style
                // (getImgSmallUrl), as the refund screen keeps them.
                imgUrlReceipt = UploadOssManager.getImgSmallUrl(imgUrl);
                imgUrlReceiptBig = imgUrl;
                Glide.with(getContext())
                        .load(imgUrlReceipt)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivShowReceipt);
            }

            @Override
            public void onUploadFiled() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Checks run in order, and the first failure shows a toast and stops before any request.
        if (TextUtils.isEmpty(etRecMoney.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入收款金额！");
            return;
        }

        // Limits the raw text length, so a value of 9 digits such as 100000000 is refused.
        if (etRecMoney.getText().toString().length() > 8) {
            CustomToastUtils.getInstance().showToast(this, "金额最大值为1亿元！");
            return;
        }

        // An empty or "0" total only blocks submission when the order type is nonzero.
        if (TextUtils.isEmpty(etTotal.getText()) || etTotal.getText().toString().trim().equals("0")) {
            if (orderInfo != null && orderInfo.getOrderType() != 0) {
                CustomToastUtils.getInstance().showToast(this, "请输入总金额！");
                return;
            }
        }

        if (etTotal.getText().toString().length() > 8) {
            CustomToastUtils.getInstance().showToast(this, "金额最大值为1亿元！");
            return;
        }

        if (layoutModifyAmount.getVisibility() == View.VISIBLE) {
            CustomToastUtils.getInstance().showToast(this, "累计金额超过总金额~");
            return;
        }

        if (linePayTypeLayout.getSelectedLables().size() > 0) {
            // The last selected label decides the type; if no type name matches, payType keeps its
            // previous value.
            String type = linePayTypeLayout.getSelectedLables().get(linePayTypeLayout.getSelectedLables().size() - 1);
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (type.equals(mPayTypeList.get(i).getTypeName())) {
                    payType = mPayTypeList.get(i).getRecType();
                }
            }
        } else {
            CustomToastUtils.getInstance().showToast(this, "请选择收款类型！");
            return;
        }

        ArgsAddReceivables argsAddReceivables = new ArgsAddReceivables();
        argsAddReceivables.setOrderno(orderInfo.getOrderno());
        argsAddReceivables.setRecType(payType);
        if (!TextUtils.isEmpty(imgUrlReceipt)) {
            argsAddReceivables.setSmallReceipt(imgUrlReceipt);
            argsAddReceivables.setBigReceipt(imgUrlReceiptBig);
        }
        // The amount is parsed as a double here, while the watcher parsed it as an int.
        argsAddReceivables.setAmountMoney(Double.parseDouble(etRecMoney.getText().toString()));
        argsAddReceivables.setRemarks(etMemo.getText().toString());
        // 0 marks a receipt, the same type the watcher adds rather than subtracts.
        argsAddReceivables.setMoneyType(0);
        if (fromInstalled) {
            argsAddReceivables.setIsSettle(settleState);
        }
        // The dialog is dismissed in onEventMainThread once a result event arrives.
        showProgressDialog(R.string.submitMsg);
        HttpRequestReceivables.addReceivables(this, argsAddReceivables);
    }
}
