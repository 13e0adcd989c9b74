/*
 * Lets the user look up a phone number, see that owner's stores grouped by brand, and add a
 * brand's stores to the union, or send an SMS invite when the number is not registered. Typing 11
 * characters into etSearch starts findStoreByPhone. The result arrives in onEventMainThread, where
 * convertResult merges same-brand rows and addResultData draws them. Each row's add button calls
 * brandAddToUnion and records that row's views and brand in fields. When the success event
 * arrives, those fields are read and the brand is appended to the DetailUnionResult received
 * through the Intent, which is returned as the activity result.
 */
package com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.union.model.BrandAddToUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.FindStoreByPhoneItem;
import com.zenrotor.zenrotor.union.model.FindStoreByPhoneResult;
import com.zenrotor.zenrotor.union.model.SendMessageInviteResult;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_brand)
public class InviteBrandActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etSearch)
    private EditText etSearch;
    @ViewInject(R.id.ivChooseContact)
    private ImageView ivChooseContact;
    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;
    @ViewInject(R.id.tvNotBossErrorTip)
    private TextView tvNotBossErrorTip;
    @ViewInject(R.id.layoutErrorTip)
    private LinearLayout layoutErrorTip;
    @ViewInject(R.id.tvErrorTip)
    private TextView tvErrorTip;
    @ViewInject(R.id.tvSend)
    private TextView tvSend;
    @ViewInject(R.id.layoutListResult)
    private LinearLayout layoutListResult;
    @ViewInject(R.id.tvWantTitle)
    private TextView tvWantTitle;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    private DetailUnionResult mResult;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int REQUEST_CODE_PHONE = 1001;
    //点击"+"添加品牌成功后，要修改的 控件

    private TextView tvHoldStateAdded;
    /**
     * Set by the most recently tapped add button and read when BrandAddToUnionResult arrives, so
     * only the last tapped row is switched to "added".
     */
    private TextView tvHoldStateAdd;
    private BrandInfo addedBrandInfo;

    @Override
    public void initView() {

        // Union detail handed in by the caller; its union ID goes into every lookup and add
        // request, and on a successful add it is updated and sent back as the result.
        mResult = (DetailUnionResult) getIntent().getSerializableExtra("mResult");

        titleView.setTitleAndBack("邀请品牌", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
            }
        });

        // Both views are routed to onClick below.
        addClickListener(ivChooseContact, tvSend);

        etSearch.addTextChangedListener(watcher);

        avl.setIndicatorColor(Color.parseColor("#c7c7cd"));

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivChooseContact:
                // The picked contact comes back through onActivityResult under REQUEST_CODE_PHONE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PHONE);
                break;
            case R.id.tvSend:
                if (getUserInfo() == null) return;
                // Only the lower bound is checked here; the send button itself is made visible
                // only in the "not registered" branch of a lookup result.
                if (etSearch.getText().toString().trim().length() < 11) {
                    CustomToastUtils.getInstance().showToast(this, "手机号不能小于11位~");
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                // The current user's real name is sent along as the inviter.
                HttpRequestUnion.sendMessageInvite(this, etSearch.getText().toString().trim(), getUserInfo().getRealName());

                break;
        }
    }


    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change that leaves exactly 11 trimmed characters, e.g. typing the
            // 11th digit or deleting from 12 back to 11; old results stay on screen until the new
            // result resets them.
            if (s.toString().trim().length() == 11) {
                avl.setVisibility(View.VISIBLE);
                HttpRequestUnion.findStoreByPhone(InviteBrandActivity.this, s.toString().trim(), mResult.getUnionID());
            } else if (s.toString().trim().length() > 11) {
                resetViewState();
                layoutErrorTip.setVisibility(View.VISIBLE);
                tvErrorTip.setVisibility(View.VISIBLE);
                tvErrorTip.setText("输入的手机号有误~");
            } else if (s.toString().trim().length() < 11) {
                resetViewState();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof FindStoreByPhoneResult) {
            avl.setVisibility(View.GONE);
            // This local shadows the DetailUnionResult field of the same name; the
            // BrandAddToUnionResult branch reaches the field through this.mResult.
            FindStoreByPhoneResult mResult = (FindStoreByPhoneResult) event;
            if (verResult(mResult)) {
                resetViewState();
                //处理 门店id
                mResult = convertResult(mResult);
                // Cases are tested in order: not a boss (tip plus any stores), all flags -1 with
                // no stores (unregistered, offer SMS), boss without brand, boss in another union,
                // otherwise the store list; any other combination leaves the screen reset and
                // empty.
                if (mResult.getIsBoss() == 0) {// isBoss 不是老板
                    tvNotBossErrorTip.setVisibility(View.VISIBLE);
                    if (mResult.getStoreInfo().size() > 0) { //还是有门店信息
                        tvWantTitle.setVisibility(View.VISIBLE);
                        addResultData(mResult.getStoreInfo());
                    }
                } else if (mResult.getIsBoss() == -1 //其他错误
                        && mResult.getIsOtherUnion() == -1
                        && mResult.getIsSetBrand() == -1
                        && mResult.getStoreInfo().size() == 0
                        ) {// 该手机号未注册
                    layoutErrorTip.setVisibility(View.VISIBLE);
                    tvErrorTip.setVisibility(View.VISIBLE);
                    tvErrorTip.setText("该手机号还未注册\n请先邀请他下载并注册掌中管理");
                    tvSend.setVisibility(View.VISIBLE);
                } else if (mResult.getIsBoss() == 1) {//是老板
                    if (mResult.getIsSetBrand() == 0) {// 没有为店面设置品牌
                        layoutErrorTip.setVisibility(View.VISIBLE);
                        tvErrorTip.setVisibility(View.VISIBLE);
                        tvErrorTip.setText("该老板还没有为店面设置品牌~");
                    } else if (mResult.getIsOtherUnion() == 1) {// YES 其他联盟
                        layoutErrorTip.setVisibility(View.VISIBLE);
                        tvErrorTip.setVisibility(View.VISIBLE);
                        tvErrorTip.setText("该老板已加入其他联盟~");
                    } else { //NO 其它联盟
                        //设置 返回后存在的 店面信息
                        addResultData(mResult.getStoreInfo());

                    }
                }


            } else {
                CustomToastUtils.getInstance().showToast(InviteBrandActivity.this, mResult.getErrmsg());
            }
        } else if (event instanceof BrandAddToUnionResult) {
            dismissProgressDialog();
            BrandAddToUnionResult mResult = (BrandAddToUnionResult) event;
            if (verResult(mResult)) {

                // Null until some row's add button has been tapped.
                if (tvHoldStateAdded != null && tvHoldStateAdd != null) {
                    tvHoldStateAdded.setVisibility(View.VISIBLE);
                    tvHoldStateAdd.setVisibility(View.GONE);
                }

                // The brand is appended and bnumber raised by one only when no existing brand has
                // the same brandID; e.g. brands [A,B] with bnumber 2 become [A,B,C] and 3 after
                // adding C, while adding B leaves both unchanged.
                boolean needAdd = true;
                ArrayList<BrandInfo> brands = this.mResult.getBrands();
                Log.d("qkx", "addedBrandInfo = " + addedBrandInfo);
                if (addedBrandInfo != null) {
                    for (int i = 0; i < this.mResult.getBrands().size(); i++) {
                        if (this.mResult.getBrands().get(i).getBrandID().equals(addedBrandInfo.getBrandID()))
                            needAdd = false;
                    }
                    Log.d("qkx", "needAdd = " + needAdd);
                    if (needAdd) {
                        brands.add(addedBrandInfo);
                        this.mResult.setBnumber(this.mResult.getBnumber() + 1);
                    }
                }
                this.mResult.setBrands(brands);
                Intent mIntent = new Intent();
                mIntent.putExtra("mResult", this.mResult);
                // The activity is not finished here; the caller receives this result once the user
                // leaves.
                setResult(Activity.RESULT_OK, mIntent);
            } else {
                CustomToastUtils.getInstance().showToast(InviteBrandActivity.this, mResult.getErrmsg());
            }
        } else if (event instanceof SendMessageInviteResult) {
            dismissProgressDialog();
            SendMessageInviteResult mResult = (SendMessageInviteResult) event;
            if (verResult(mResult)) {
                CustomToastUtils.getInstance().showToast(InviteBrandActivity.this, "已发送短信邀请~");
            } else {
                CustomToastUtils.getInstance().showToast(InviteBrandActivity.this, mResult.getErrmsg());
            }
        }
    }

    /**
     * 将 门店相同 品牌的合并
     */
    private FindStoreByPhoneResult convertResult(FindStoreByPhoneResult mResult) {
        ArrayList<FindStoreByPhoneItem> tempData = new ArrayList<FindStoreByPhoneItem>();

        for (int i = 0; i < mResult.getStoreInfo().size(); i++) {
            FindStoreByPhoneItem item = mResult.getStoreInfo().get(i);
            boolean hasAdd = false;
            for (int k = 0; k < tempData.size(); k++) {
                if (item.getBrandID() != null && item.getBrandID().equals(tempData.get(k).getBrandID())) {
                    //相同品牌
                    tempData.get(k).setStoreID(tempData.get(k).getStoreID() + "," + item.getStoreID());
                    tempData.get(k).setStoreName(tempData.get(k).getStoreName() + "," + item.getStoreName());
                    hasAdd = true;
                }
            }
            // Appended as itself, so it becomes the item later rows of its brand are merged into.
            if (!hasAdd) {
                tempData.add(item);
            }
        }
        mResult.setStoreInfo(tempData);

        return mResult;
    }

    private void addResultData(final ArrayList<FindStoreByPhoneItem> storeInfo) {
        layoutListResult.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.VISIBLE);
        // Old rows are dropped so repeated lookups do not stack up.
        layoutContent.removeAllViews();
        if (storeInfo == null) return;
        Log.d("qkx", "addResultData storeInfo.size() = " + storeInfo.size());
        for (int i = 0; i < storeInfo.size(); i++) {
            final FindStoreByPhoneItem item = storeInfo.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_invite_detail_item, null);
            TextView tvBrandName = (TextView) itemView.findViewById(R.id.tvBrandName);
            TextView tvBossName = (TextView) itemView.findViewById(R.id.tvBossName);
            TextView tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            final TextView tvStateAdded = (TextView) itemView.findViewById(R.id.tvStateAdded);
            final TextView tvStateAdd = (TextView) itemView.findViewById(R.id.tvStateAdd);

            if (!TextUtils.isEmpty(item.getBrand())) {
                tvBrandName.setText(item.getBrand());
            }
            // Html.fromHtml renders the boss username in the colored font.
            tvBossName.setText(Html.fromHtml("老板 : " + item.getBossName() + "  (<font color='#0d9bfe'>" + item.getBossUsername() + "</font>)"));
            if (!TextUtils.isEmpty(item.getStoreName())) {
                tvStoreName.setText("门店 : " + item.getStoreName());
            }

            // isToAdd == 0 为 + 加入
            if (item.getIsToAdd() == 0) {
                tvStateAdd.setVisibility(View.VISIBLE);
                tvStateAdded.setVisibility(View.GONE);
            } else {
                tvStateAdd.setVisibility(View.GONE);
                tvStateAdded.setVisibility(View.VISIBLE);
            }

            tvStateAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //我要把这条记录 中的数据 添加到联盟去


                    if (getUserInfo() == null) return;
                    showProgressDialog(R.string.loadingMsg);
                    ArrayList<FindStoreByPhoneItem> storeInfos = new ArrayList<>();
                    // A comma marks a merged row, which is split back into one item per store,
                    // pairing IDs and names by position and copying the brand onto each.
                    if (item.getStoreID().contains(",")) {
                        String[] storeIDs = item.getStoreID().split(",");
                        String[] storeNames = item.getStoreName().split(",");
                        // If IDs and names disagree in count, nothing is sent; the progress dialog
                        // shown above is closed again.
                        if (storeIDs.length != storeNames.length) {
                            dismissProgressDialog();
                            return;
                        }
                        for (int k = 0; k < storeIDs.length; k++) {
                            FindStoreByPhoneItem tempItem = new FindStoreByPhoneItem();

                            tempItem.setStoreID(storeIDs[k]);
                            tempItem.setStoreName(storeNames[k]);
                            tempItem.setBrand(item.getBrand());
                            tempItem.setBrandID(item.getBrandID());
                            storeInfos.add(tempItem);
                        }
                    } else {
                        storeInfos.add(item);
                    }

                    // Remembered for the success handler, which appends it to the union's brand
                    // list.
                    addedBrandInfo = new BrandInfo();
                    addedBrandInfo.setBrandID(item.getBrandID());
                    addedBrandInfo.setBrand(item.getBrand());

                    // Held so the success handler can swap this row from "add" to "added".
                    tvHoldStateAdded = tvStateAdded;
                    tvHoldStateAdd = tvStateAdd;

                    // The union ID comes from the DetailUnionResult field, not from the lookup
                    // result.
                    HttpRequestUnion.brandAddToUnion(InviteBrandActivity.this, item.getBossUsername(), storeInfos,
                            mResult.getUnionID());
                }
            });

            layoutContent.addView(itemView);
        }
    }

    /**
     * Hides every tip and the result list; it neither removes the drawn rows nor hides the loading
     * indicator.
     */
    private void resetViewState() {
        //错误类型
        tvNotBossErrorTip.setVisibility(View.GONE);
        //错误信息 标题
        layoutErrorTip.setVisibility(View.GONE);
        tvErrorTip.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
        //结果的列表视图
        layoutListResult.setVisibility(View.GONE);
        tvWantTitle.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("qkx", "update onActivityResult requestCode = " + requestCode);

        if (requestCode == REQUEST_CODE_PHONE) {
            Log.d("qkx", "update onActivityResult requestCode = 1");
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Log.d("qkx", "update onActivityResult requestCode = 2");

            if (data == null) {
                return;
            }

            // The helper's string is split on ",;" and only a result of exactly two parts is used,
            // with the second part as the phone number.
            String result = CommonUtils.getPhoneAndNameForResult(data, this);
            Log.d("qkx", "update onActivityResult result = " + result);
            String dataArray[] = result.split(",;");
            Log.d("qkx", "update onActivityResult dataArray length = " + dataArray.length);
            if (dataArray.length == 2) {
                String phone = CommonUtils.formatPhoneNumber(dataArray[1]);
                if (!TextUtils.isEmpty(phone)) {
                    // Setting the text runs the TextWatcher, so an 11-character formatted number
                    // starts a lookup at once.
                    etSearch.setText(phone);
                    // Puts the cursor after the inserted number.
                    etSearch.setSelection(phone.length());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
