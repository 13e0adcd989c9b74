/*
 * Edits a customer's basic data on an order: level A/B/C, name, phone, housing estate, memo and
 * store labels. initView reads the intent extras, prefills the fields through setViewData and, for
 * order type 0, builds label rows from the cached store label list or asks the server, whose
 * LableInfoResult comes back through onEventMainThread, is cached and rendered by addLabelView.
 * Tapping a label value opens checkTag's action sheet, which stores the chosen name as the view's
 * text and its code as the view's tag. saveData validates the form, collects the labels into an
 * ArgsUpdateOrder, edits the cached customer detail held in mCachedOrderInfo and sends the regular
 * or after-sale update. Only a successful OpResult writes that detail back to the cache, sets
 * RESULT_OK and closes the screen.
 */
package com.zenrotor.zenrotor.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.zenrotor.zenrotor.customer.model.LableInfo;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户信息编辑
 */

@ContentView(R.layout.activity_customer_info_edit)
public class CustomerInfoEditActivity extends BaseTakePhotoActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.rblevelA)
    private RadioButton rblevelA;
    @ViewInject(R.id.rblevelB)
    private RadioButton rblevelB;
    @ViewInject(R.id.rblevelC)
    private RadioButton rblevelC;
    @ViewInject(R.id.etCustomerName)
    private EditTextWithDel etCustomerName;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;

    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.layoutLevel)
    private LinearLayout layoutLevel;
    @ViewInject(R.id.layoutTag)
    private LinearLayout layoutTag;
    @ViewInject(R.id.rgLevel)
    private RadioGroup rgLevel;
    @ViewInject(R.id.tvHousingEstate)
    private EditTextWithDel tvHousingEstate;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;
    @ViewInject(R.id.layoutMemo)
    private LinearLayout layoutMemo;
    @ViewInject(R.id.layoutBasic)
    private LinearLayout layoutBasic;

    /**
     * Order being edited, received as the serializable "orderInfo" extra; it supplies the
     * prefilled values, the order type checks and the order numbers used as request and cache
     * keys.
     */
    private OrderInfo orderInfo;
    private String storeID;
    /**
     * True for an after-sale order: afterOrderno replaces orderno in keys and requests,
     * updateAfterBasicInfo is sent, and memo, level and labels are hidden and left out of the
     * request.
     */
    private boolean isAfter;
    private String clientID;
    /**
     * Value view whose action sheet is open; set on tap and reset to null when an item is picked
     * or the sheet is dismissed.
     */
    private TextView actionText;
    /**
     * Cached customer detail loaded in saveData and given the edited values there;
     * onEventMainThread stores it back under the same key once the save succeeds.
     */
    OrderInfo mCachedOrderInfo;
    /**
     * Label groups are cached per store under "CACHE_STORE_LABEL" + storeID; a hit builds the rows
     * at once, a miss sends findLabeInfo and the rows are built when the reply reaches
     * onEventMainThread. Nothing happens without a logged-in user.
     */
    private void requestTagData() {
        if (getUserInfo() == null) return;
        LableInfoResult mCachedLable = (LableInfoResult) ACache.get(this).getAsObject("CACHE_STORE_LABEL" + storeID);
        Log.d("qkx","CUSTOM add requestTagData !!" + "CACHE_STORE_LABEL" + storeID);
        if (mCachedLable != null) {
            addLabelView(mCachedLable.getData());
        } else {
            HttpRequestLableInfo.findLabeInfo(this, storeID,clientID);
        }
    }
    @Override
    public void initView() {
        // Extras: storeID keys the label cache and requests, clientID goes only to the label
        // request, and isAfter defaults to false when absent.
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        isAfter = getIntent().getBooleanExtra("isAfter", false);
        titleView.setTitleAndBack("编辑客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(tvSave);
        // Labels are loaded only for order type 0; addLabelView repeats this check, so cached or
        // late replies add no rows for other types.
        if (orderInfo.getOrderType() == 0)
        requestTagData();

        // Role 4 hides the basic and tag sections; setViewData runs afterwards, so its after-sale
        // hiding wins over the VISIBLE set here for other roles.
        if (getUserInfo()!=null&&getUserInfo().getRole() == 4){
            layoutBasic.setVisibility(View.GONE);
            layoutTag.setVisibility(View.GONE);
        }else{
            layoutBasic.setVisibility(View.VISIBLE);
            layoutTag.setVisibility(View.VISIBLE);
        }

        setViewData();
    }

    private void setViewData() {
        if (orderInfo == null) return;
        if (isAfter) {
            layoutMemo.setVisibility(View.GONE);
            layoutLevel.setVisibility(View.GONE);
            layoutTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderInfo.getClevel())) {
            // Only "A", "B" and "C" check a button; any other value leaves the group unchecked,
            // and saveData then refuses to save while the level section is visible.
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
            }
        }

        if (!TextUtils.isEmpty(orderInfo.getCname())) {
            etCustomerName.requestFocus();
            etCustomerName.setText(orderInfo.getCname());
            // The cursor goes to the end only for names of at most 4 characters, e.g. "张三" puts it
            // at 2; longer names keep the default cursor.
            if (orderInfo.getCname().length() <= 4) {
                etCustomerName.setSelection(orderInfo.getCname().length());
            }
        }
        if (!TextUtils.isEmpty(orderInfo.getCphone())) {
            etPhone.setText(orderInfo.getCphone());
        }
        // The watcher is attached after the phone text is set, so the prefill itself does not fire
        // it.
        setInfo(this, orderInfo.getCphone(), orderInfo.getStoreID());
        etPhone.addTextChangedListener(phoneNumberWatcher);

        if (!TextUtils.isEmpty(orderInfo.getCplot()))
            tvHousingEstate.setText(orderInfo.getCplot());

        // A memo that is null, blank or the literal text "null" is shown as an empty field.
        if (isEmptyMemo(orderInfo)) {
            etMemo.setText("");
        } else {
            etMemo.setText(orderInfo.getMemo());
        }
    }

    /**
     * One row is inflated per label group; the row's tag holds the LableInfo and its value view
     * starts with the order's label whose code matches one of the group's options, the last match
     * winning. Removing the old rows first lets a repeated call replace them instead of appending.
     */
    private void addLabelView(List<LableInfo> data) {
        if (orderInfo.getOrderType() != 0) return;
        layoutTag.removeAllViews();
        for (LableInfo labelInfo : data) {
            Log.d("qkx", "addLabelView labelInfo getFlabelCode= " + labelInfo.getFlabelCode());
            Log.d("qkx", "addLabelView labelInfo getFlabelName= " + labelInfo.getFlabelName());
            View view = LayoutInflater.from(this).inflate(R.layout.view_tag_for_add_customer, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            view.setTag(labelInfo);
            tvName.setText(labelInfo.getLabelName());
            for (int i = 0; i < orderInfo.getClabel().size(); i++) {
                for (int j = 0; j < labelInfo.getFlabeinfo().size(); j++) {
                    if (orderInfo.getClabel().get(i).getLabelCode().equals(labelInfo.getFlabeinfo().get(j).getLabelCode())) {
                        tvValue.setText(orderInfo.getClabel().get(i).getLabelName());
                        tvValue.setTag(orderInfo.getClabel().get(i).getLabelCode());
                    }
                }
            }
            tvValue.setHint("请选择" + labelInfo.getLabelName());
            tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionText = (TextView) v;
                    // Reads the group from the row tag set above, which works only while tvValue
                    // is a direct child of the inflated row.
                    LableInfo labelInfo = (LableInfo) ((View) v.getParent()).getTag();
                    checkTag(labelInfo.getFlabeinfo(), actionText);
                }
            });
            layoutTag.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvSave is registered in initView, so any other id falls through.
        switch (v.getId()) {
            case R.id.tvSave:
                saveData();
                break;
            default:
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

    private void requestTagDetailData(String groupCode) {
        // The loading dialog is dismissed in onEventMainThread when an OpResult or LableInfoResult
        // arrives.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestLableInfo.queryclabelinfo(this, storeID, 0, groupCode);
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // An OpResult is the reply to saveData's update request; a LableInfoResult is the store
        // label list asked for by requestTagData.
        if (obj instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) obj;
            if (verResult(opResult)) {
                Intent intent = getIntent();
                // Same key format as saveData: "CACHE_CUSTOM_DETAIL" + username + the after-sale
                // or regular order number, so readers of that key see the edited values.
                ACache.get(this).put("CACHE_CUSTOM_DETAIL"+getUserInfo().getUsername() + (isAfter ? orderInfo.getAfterOrderno() : orderInfo.getOrderno()), mCachedOrderInfo);
                setResult(RESULT_OK, intent);
                CustomToastUtils.getInstance().showToast(this, "修改成功！");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }
        }else if (obj instanceof LableInfoResult) {//获取内部标签
            dismissProgressDialog();
            LableInfoResult labelInfoResult = (LableInfoResult) obj;
            if (verResult(labelInfoResult)) {
                // Cached so the next opening for this store builds the rows without a request.
                ACache.get(this).put("CACHE_STORE_LABEL" + storeID, labelInfoResult);
                addLabelView(labelInfoResult.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, labelInfoResult.getErrmsg());
            }
        }
    }

    private void checkTag(final List<LableInfo> data, final TextView tvValue) {
        // Item names follow the order of data, so the clicked position indexes both items and
        // data.
        final String[] items = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            items[i] = data.get(i).getLabelName();
        }

        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, items, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvValue.setText(items[position]);
                // The option code kept as the tag becomes ArgsTag's labelCode in saveData.
                tvValue.setTag(data.get(position).getLabelCode());
                actionSheetDialog.dismiss();
                actionText = null;
            }
        });
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionText = null;
            }
        });
        actionSheetDialog.show();
    }

    private void saveData() {
        // Checks run in order and stop at the first failure; a level is required only while its
        // section is visible, i.e. not in after-sale mode.
        if (layoutLevel.getVisibility() == View.VISIBLE && !rblevelA.isChecked() && !rblevelB.isChecked() && !rblevelC.isChecked()) {
            CustomToastUtils.getInstance().showToast(this, "请选择客户级别！");
            return;
        }
        if (TextUtils.isEmpty(etCustomerName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户名称！");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText()) &&
                TextUtils.isEmpty(tvHousingEstate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户电话或住址~");
            return;
        }
        // Needs a phone or an estate; with an empty estate the phone must pass isSimplePhone,
        // while a filled estate accepts any phone text, even an empty one.
        if (TextUtils.isEmpty(tvHousingEstate.getText()) && !CommonUtils.isSimplePhone(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的客户电话或地址！");
            return;
        }

        // Only rows with a chosen value are sent; each ArgsTag joins the group's code and name
        // from the row tag with the option's code and name from the value view.
        ArrayList<ArgsTag> clabel = new ArrayList<>();
        for (int i = 0; i < layoutTag.getChildCount(); i++) {
            View view = layoutTag.getChildAt(i);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            if (!TextUtils.isEmpty(tvValue.getText())) {
                ArgsTag tagInfo = new ArgsTag();
                Log.d("qkx","savedataq (LableInfo) view.getTag()).getFlabelCode()= "+((LableInfo) view.getTag()).getFlabelCode());
                Log.d("qkx","savedataq (LableInfo) view.getTag()).getFlabelName= "+((LableInfo) view.getTag()).getFlabelName());
                tagInfo.setFlabelCode(((LableInfo) view.getTag()).getFlabelCode());
                tagInfo.setFlabelName(((LableInfo) view.getTag()).getFlabelName());
                // The tag is set together with the text in addLabelView and checkTag, so a
                // non-empty value always has one.
                tagInfo.setLabelCode(tvValue.getTag().toString());
                tagInfo.setLabelName(tvValue.getText().toString());
                clabel.add(tagInfo);
            }
        }

        if (isAfter) {
            mCachedOrderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getAfterOrderno());
        } else {
            mCachedOrderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno());
        }

        ArgsUpdateOrder argsUpdateOrder = new ArgsUpdateOrder();
        if (isAfter) {
            argsUpdateOrder.setAfterOrderno(orderInfo.getAfterOrderno());
        } else {
            argsUpdateOrder.setOrderno(orderInfo.getOrderno());
        }

        // The level sent is the checked button's trimmed label text; after-sale requests carry no
        // level, labels or memo.
        if (!isAfter && (RadioButton) findViewById(rgLevel.getCheckedRadioButtonId()) != null) {
            String level = ((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim();
            argsUpdateOrder.setClevel(level);
        }

        if(!isAfter){
            argsUpdateOrder.setClabel(clabel);
        }

        argsUpdateOrder.setCname(etCustomerName.getText().toString().trim());
        argsUpdateOrder.setCphone(etPhone.getText().toString().trim());
        argsUpdateOrder.setCplot(tvHousingEstate.getText().toString().trim());
        if (!isAfter) argsUpdateOrder.setMemo(etMemo.getText().toString().trim());

        // The cached detail gets the same edits except the labels, and its level is updated even
        // in after-sale mode when a button is checked.
        if (mCachedOrderInfo != null) {
            if ((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId()) != null) {
                String level = ((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim();
                mCachedOrderInfo.setClevel(level);
            }
            mCachedOrderInfo.setCphone(etPhone.getText().toString().trim());
            mCachedOrderInfo.setCname(etCustomerName.getText().toString().trim());
            mCachedOrderInfo.setCplot(tvHousingEstate.getText().toString().trim());
            if (!isAfter) mCachedOrderInfo.setMemo(etMemo.getText().toString().trim());
        }
        showProgressDialog(R.string.submitMsg);
        if (isAfter){
            HttpRequestOrderInfo.updateAfterBasicInfo(this,argsUpdateOrder);
        }else{
            HttpRequestOrderInfo.updateBasicInfo(this, argsUpdateOrder);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher added in setViewData.
        etPhone.removeTextChangedListener(phoneNumberWatcher);
        super.onDestroy();
    }

    /**
     * Trims before comparing, so " null " and "   " both count as empty.
     */
    private boolean isEmptyMemo(OrderInfo orderInfo) {
        return orderInfo.getMemo() == null ||
                TextUtils.isEmpty(orderInfo.getMemo().trim()) ||
                "null".equals(orderInfo.getMemo().trim());
    }

}
