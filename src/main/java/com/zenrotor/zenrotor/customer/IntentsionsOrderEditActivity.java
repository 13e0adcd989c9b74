/*
 * Edits a prospective customer record passed in through the intent and submits the changes.
 * initView reads the extras, then setViewData fills the level buttons, text fields and one row per
 * customer tag. Tapping a tag value requests that tag's options; the TagInfo reply in
 * onEventMainThread opens a picker that writes the chosen name and code back onto the tapped view.
 * The type selector can turn the record into an order customer, which shows extra fields and adds
 * checks to saveData. saveData validates, updates a cached OrderInfo and sends an ArgsUpdateOrder;
 * a good OpResult then stores that cache and returns RESULT_OK.
 */
package com.zenrotor.zenrotor.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateOrder;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_intentions_customer_edit)
public class IntentsionsOrderEditActivity extends BaseTakePhotoActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvOrderType)
    private TextView tvOrderType;
    @ViewInject(R.id.rgLevel)
    private RadioGroup rgLevel;
    @ViewInject(R.id.rblevelA)
    private RadioButton rblevelA;
    @ViewInject(R.id.rblevelB)
    private RadioButton rblevelB;
    @ViewInject(R.id.rblevelC)
    private RadioButton rblevelC;
    @ViewInject(R.id.etCustomerName)
    private EditTextWithDel etCustomerName;
    @ViewInject(R.id.tvAddress)
    private EditTextWithDel tvAddress;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.tvHousingEstate)
    private EditTextWithDel tvHousingEstate;
    @ViewInject(R.id.layoutTag)
    private LinearLayout layoutTag;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;
    @ViewInject(R.id.layoutOrderCustomer)
    private LinearLayout layoutOrderCustomer;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    /**
     * Record being edited, taken from the intent. Its order type picks the title and whether tag
     * rows are built, and its order number is part of the cache key.
     */
    private OrderInfo orderInfo;
    private String storeID;
    private String clientID;
    /**
     * Date shown in the next-service field and sent with the update. It starts from the intent
     * extra and is replaced whenever a date is picked.
     */
    private String nextServiceDate;
    /**
     * Only checked for emptiness: turning the record into an order customer is refused while it is
     * empty.
     */
    private String contractUrl;
    /**
     * The tag value view whose options were last requested. It is set on tap and cleared once the
     * picker closes, and a TagInfo reply that arrives while it is null is ignored.
     */
    private TextView actcionText;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        nextServiceDate = getIntent().getStringExtra("nextServiceDate");
        contractUrl = getIntent().getStringExtra("contractUrl");
        // The extra can hold the literal text "null". It is turned into an empty string so it is
        // neither displayed nor sent as a date.
        if ("null".equals(nextServiceDate)) {
            nextServiceDate = "";
        }
        if (!TextUtils.isEmpty(nextServiceDate)) {
            tvNextService.setText(nextServiceDate + "");
        }
        String orderTypeName = "";
        // Maps the numeric order type to the title prefix. Type 4 and any other unlisted value
        // fall to default and leave the prefix empty, so the title is only the suffix.
        switch (orderInfo.getOrderType()) {
            case 0:
                orderTypeName = "意向";
                break;
            case 1:
                orderTypeName = "订单";
                break;
            case 2:
                orderTypeName = "待安装";
                break;
            case 3:
                orderTypeName = "已安装";
                break;
            case 5:
                orderTypeName = "已完成";
                break;
            default:
                break;
        }
        titleView.setTitleAndBack(orderTypeName + "客户详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvOrderType, tvSave, tvNextService);
        // Must come after the extras are read, because it reads orderInfo.
        setViewData();
    }


    private void setViewData() {
        // Only the levels A, B and C select a button. Any other value leaves the group unchecked,
        // and saveData later rejects that.
        if (!TextUtils.isEmpty(orderInfo.getClevel())) {
            switch (orderInfo.getClevel()) {
                case "A":
                    rgLevel.check(R.id.rblevelA);
                    break;
                case "B":
                    rgLevel.check(R.id.rblevelB);
                    break;
                case "C":
                    rgLevel.check(R.id.rblevelC);
                    break;
                default:
                    break;
            }
        }
        // The type field always starts on the prospective choice. The order-customer section keeps
        // its layout visibility until the type selector is used.
        tvOrderType.setText("意向客户");
        etCustomerName.setText(orderInfo.getCname());
        etPhone.setText(orderInfo.getCphone());
        setInfo(this, orderInfo.getCphone(), orderInfo.getStoreID());
        // The watcher is added after the initial setText, so filling the field does not fire it.
        // onDestroy removes it.
        etPhone.addTextChangedListener(phoneNumberWatcher);
        tvHousingEstate.setText(orderInfo.getCplot());
        etMemo.setText(orderInfo.getMemo());

        // Tag rows are only built for prospective records. Calling removeAllViews first keeps rows
        // from doubling if this runs again.
        if (orderInfo.getOrderType() == 0) {
            layoutTag.removeAllViews();
            for (TagInfo tagInfo : orderInfo.getClabel()) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.view_tag_for_add_customer, null);
                //将标签数据放入视图，供添加时使用
                itemView.setTag(tagInfo);
                TextView tvName = itemView.findViewById(R.id.tvName);
                TextView tvValue = itemView.findViewById(R.id.tvValue);
                tvName.setText(tagInfo.getFlabelName());
                tvValue.setText(tagInfo.getLabelName());
                // The value view's tag carries the selected label code. saveData reads it back
                // together with the shown name.
                tvValue.setTag(tagInfo.getLabelCode());
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actcionText = (TextView) v;
                        // The row's tag holds the TagInfo, so the parent category code is looked
                        // up through the tapped value's parent view.
                        TagInfo tagInfo = (TagInfo) ((View) v.getParent()).getTag();
                        requestTagDetailData(tagInfo.getFlabelCode());
                    }
                });
                layoutTag.addView(itemView);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOrderType:
                // Position 0 makes the record an order customer: the extra section is shown and
                // the date text is cleared. Position 1 hides the section again.
                final String[] data = new String[]{"订单客户", "意向客户"};
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, data, null);
                actionSheetDialog.isTitleShow(false);
                actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvOrderType.setText(data[position]);
                        actionSheetDialog.dismiss();
                        if (position == 0) {
                            tvNextService.setText("");
                            layoutOrderCustomer.setVisibility(View.VISIBLE);
                        } else {
                            layoutOrderCustomer.setVisibility(View.GONE);
                        }
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.tvNextService:
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, as Calendar.MONTH is, so month is
                        // passed on unchanged. The time fields keep the current time, and only the
                        // date part is formatted.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);

                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat strSdf = new SimpleDateFormat(getString(R.string.date_format_only_date));

                        String nextServiceDate = TimeUtils.date2String(calendar.getTime(), strSdf);
                        // Written to the activity field, not to the local of the same name, so
                        // that saveData sends the picked date.
                        IntentsionsOrderEditActivity.this.nextServiceDate = nextServiceDate;
                        tvNextService.setText(IntentsionsOrderEditActivity.this.nextServiceDate);
                    }
                });

                // Together with the next call, this limits the choice to the span from now to 30
                // days ahead.
                setMinDate(System.currentTimeMillis());

                // 1000L makes the product long: 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms, which
                // would overflow int arithmetic.
                setMaxDate(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30);

                break;
            case R.id.tvSave:
                saveData();
                break;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeCancel() {
        super.takeCancel();

    }

    private void requestTagDetailData(String tagId) {
        showProgressDialog(R.string.loadingMsg);
        // The reply is handled as a TagInfo event in onEventMainThread. That handler dismisses
        // this progress dialog and opens the picker for the view held in actcionText.
        HttpRequestLableInfo.queryclabelinfo(this, storeID, 0, tagId);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof TagInfo) {
            // The dialog is dismissed before the null check, so the spinner closes even when the
            // reply is ignored.
            dismissProgressDialog();
            TagInfo tagInfo = (TagInfo) event;
            if (actcionText == null) return;
            if (verResult(tagInfo)) {
                checkTag(tagInfo.getLists(), actcionText);
            } else {
                CustomToastUtils.getInstance().showToast(this, tagInfo.getErrmsg());

            }


        } else if (event instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) event;
            if (verResult(opResult)) {
                // Reuses the launching intent as the result and adds whether the record was turned
                // into an order customer.
                Intent data = getIntent();
                data.putExtra("updateOrderType", layoutOrderCustomer.getVisibility() == View.VISIBLE);
                ACache aCache = ACache.get(this);
                // mCachedOrderInfo is set by saveData before the request is sent. Storing it here
                // means the cache changes only after the server accepts the update.
                aCache.put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());

            }
        }
    }

    private void checkTag(final List<TagInfo> tagInfos, final TextView tvTag) {
        // Names are copied in list order, so a picker position indexes both data and tagInfos.
        final String[] data = new String[tagInfos.size()];
        for (int i = 0; i < tagInfos.size(); i++) {
            data[i] = tagInfos.get(i).getLabelName();
        }
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, data, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvTag.setText(data[position]);
                tvTag.setTag(tagInfos.get(position).getLabelCode());
                actionSheetDialog.dismiss();
                actcionText = null;
            }
        });

        // Also clears actcionText when the sheet closes without a choice, so a later reply cannot
        // write to an old view.
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actcionText = null;
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Working copy that is written to the cache after a successful save. saveData loads it from
     * the cache; when nothing is cached it is the orderInfo object itself, so its setters also
     * change orderInfo.
     */
    OrderInfo mCachedOrderInfo;

    private void saveData() {
        // Checks run in screen order and stop at the first failure with a toast. The update is
        // sent only after all of them pass.
        if (!rblevelA.isChecked() && !rblevelB.isChecked() && !rblevelC.isChecked()) {
            CustomToastUtils.getInstance().showToast(this, "请选择客户级别！");

            return;
        }
        if (TextUtils.isEmpty(etCustomerName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户名称！");

            return;
        }

        if (!CommonUtils.isSimplePhone(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的客户电话！");

            return;
        }
        if (TextUtils.isEmpty(tvHousingEstate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入小区名！");

            return;
        }

        ArrayList<ArgsTag> clabelList = new ArrayList<>();
        TextView tvTag;
        // Every tag row needs a value, and an empty one shows that field's hint as the message.
        // The category comes from the row's TagInfo, and the label from the value view's tag and
        // text.
        for (int i = 0; i < layoutTag.getChildCount(); i++) {
            View itemView = layoutTag.getChildAt(i);
            tvTag = itemView.findViewById(R.id.tvValue);
            if (TextUtils.isEmpty(tvTag.getText())) {
                CustomToastUtils.getInstance().showToast(this, tvTag.getHint().toString());
                return;
            }
            ArgsTag tagInfo = new ArgsTag();
            tagInfo.setFlabelCode(((TagInfo) itemView.getTag()).getFlabelCode());
            tagInfo.setFlabelName(((TagInfo) itemView.getTag()).getFlabelName());
            tagInfo.setLabelCode(tvTag.getTag().toString());
            tagInfo.setLabelName(tvTag.getText().toString());
            clabelList.add(tagInfo);
        }
        ACache aCache = ACache.get(this);
        // The key is the prefix plus the user name plus the order number, the same key that is
        // written on success.
        mCachedOrderInfo = (OrderInfo) aCache.getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno());
        if (mCachedOrderInfo == null) {
            mCachedOrderInfo = orderInfo;
        }
        //数据准备完毕，上传数据至服务器
        ArgsUpdateOrder updateOrder = new ArgsUpdateOrder();
        updateOrder.setOrderno(orderInfo.getOrderno());
        updateOrder.setClientID(clientID);
        updateOrder.setStoreID(storeID);
        // The checked button's own text is sent as the level. The first check above ensures one
        // button is checked.
        updateOrder.setClevel(((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim());
        updateOrder.setClabel(clabelList);
        updateOrder.setCname(etCustomerName.getText().toString().trim());
        updateOrder.setCphone(etPhone.getText().toString().trim());
        updateOrder.setCplot(tvHousingEstate.getText().toString().trim());
        updateOrder.setPrename(getUserInfo().getRealName());
        updateOrder.setPreusername(orderInfo.getPreusername());
        updateOrder.setUsername(getUserInfo().getUsername());
        updateOrder.setRole(getUserInfo().getRole());
        // The old type is fixed at 0. The new type stays 0 unless the order-customer section is
        // visible.
        updateOrder.setOldOrderType(0);
        updateOrder.setOrderType(0);
        updateOrder.setMemo(etMemo.getText().toString().trim());
        mCachedOrderInfo.setClevel(((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim());
        mCachedOrderInfo.setCphone(etPhone.getText().toString().trim());
        mCachedOrderInfo.setCname(etCustomerName.getText().toString().trim());
        mCachedOrderInfo.setCplot(tvHousingEstate.getText().toString().trim());
        mCachedOrderInfo.setNextDate(nextServiceDate);
        mCachedOrderInfo.setMemo(etMemo.getText().toString().trim());
        // Turning the record into an order customer needs a next-service date and a contract URL.
        // The address is optional and is only sent when filled in.
        if (layoutOrderCustomer.getVisibility() == View.VISIBLE) {

            if (TextUtils.isEmpty(tvNextService.getText().toString())) {
                CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");

                return;
            }

            if (TextUtils.isEmpty(contractUrl)) {
                CustomToastUtils.getInstance().showToast(this, "请先上传合同！");

                return;
            }

            updateOrder.setOrderType(1);
            mCachedOrderInfo.setOrderType(1);

            if (!TextUtils.isEmpty(tvAddress.getText().toString())) {
                updateOrder.setCaddress(tvAddress.getText().toString());
                mCachedOrderInfo.setCaddress(tvAddress.getText().toString());
            }
        }
        Log.d("qkx", "inte order edit nextServiceDate = " + nextServiceDate);
        // Sent in both cases. For a prospect it may be empty or the date from the intent.
        updateOrder.setNextDate(nextServiceDate);

        showProgressDialog(R.string.submitMsg);
        // The reply is handled as an OpResult event in onEventMainThread, which dismisses this
        // progress dialog.
        HttpRequestOrderInfo.updateOrderInfo(this, updateOrder);
    }


    @Override
    protected void onDestroy() {
        // Removes the watcher added in setViewData, matching that registration.
        etPhone.removeTextChangedListener(phoneNumberWatcher);
        super.onDestroy();
    }
}
