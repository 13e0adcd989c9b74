/*
 * Lets the user name a new union, pick its member stores and submit it. The screen asks for the
 * keyboard 300 ms after opening. Tapping the store text opens StorePickerActivity. Its OK result
 * replaces checkedList, shows the store names joined with commas, and keeps the joined IDs in
 * entryedStoreID for the next pick. Save validates the form, turns checkedList into maps, shows a
 * progress dialog and calls HttpRequestUnion.creatUnion. The CreatUnionResult reaching
 * onEventMainThread then either opens UnionDetailActivity or shows the error. Both the back key
 * and the title back button go through showTipDialog.
 */
package com.zenrotor.zenrotor.union;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.StorePickerActivity;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.CreatUnionResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建联盟
 */
@ContentView(R.layout.activity_union_create)
public class UnionCreateActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etUnionName)
    private EditText etUnionName;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.tvStores)
    private TextView tvStores;
    private boolean isPickStart = true;
    private String mPickedStart, mPickedEnd;
    /**
     * Matches the StorePickerActivity result in onActivityResult.
     */
    private final int REQUEST_CODE_STORENAME = 10013;
    /**
     * Starts empty and is replaced whole by each OK picker result, so save always sends the last
     * picked set.
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<StoreInfo>();
    /**
     * entryedStoreID holds the comma-joined store IDs of the last pick and is handed back to the
     * picker on its next open.
     */
    private String entryedStoreID, entryedStoreName;

    @Override
    public void initView() {
        titleView.setTitleAndBack("创建联盟", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        addClickListener(tvStores, btnSave);
        // Waits 300 ms before asking for the keyboard, so the request reaches mH as what 0 rather
        // than running during setup.
        mH.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Handles only what 0, asking the input method service to show the keyboard for etUnionName;
     * any exception is printed and ignored.
     */
    Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    InputMethodManager imm = (InputMethodManager) etUnionName.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etUnionName, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    /**
     * Finishes at once only when both the name field and the store text are empty; a name of only
     * spaces counts as input here. Otherwise it asks for confirmation: the first button just
     * dismisses, the second dismisses and then finishes.
     */
    private void showTipDialog() {
        if (TextUtils.isEmpty(etUnionName.getText())
                && TextUtils.isEmpty(tvStores.getText())) {
            finish();
        } else {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您的修改还未保存，确定要退出吗？");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        dismissProgressDialog();
        if (event instanceof CreatUnionResult) {
            CreatUnionResult result = (CreatUnionResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "创建成功~");
                Intent intent = new Intent(this, UnionDetailActivity.class);
                intent.putExtra("unionID", result.getUnionID());
                startActivity(intent);
                this.finish();
            } else
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Three checks run in order: empty name, trimmed name over 8 characters, empty
                // store text. For example, " abcdefghi " trims to 9 characters and is rejected,
                // while 8 characters padded with spaces pass. tvStores is only non-empty after a
                // non-empty pick, so checkedList holds stores once this point is passed.
                if (TextUtils.isEmpty(etUnionName.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入联盟名称~");
                } else if (etUnionName.getText().toString().trim().length() > 8) {
                    CustomToastUtils.getInstance().showToast(this, "联盟名称不能超过8个字~");
                } else if (TextUtils.isEmpty(tvStores.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请选择参与门店");
                } else {
                    // Each store becomes one map with keys brandID, storeName, brand and storeID,
                    // in picker order.
                    ArrayList<Map<String, String>> list = new ArrayList<>();
                    if (checkedList != null && checkedList.size() > 0) {
                        for (int i = 0; i < checkedList.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("brandID", checkedList.get(i).getBrandID());
                            map.put("storeName", checkedList.get(i).getStoreName());
                            map.put("brand", checkedList.get(i).getBrand());
                            map.put("storeID", checkedList.get(i).getStoreID());
                            list.add(map);
                        }
                    }
                    showProgressDialog(R.string.loadingMsg);
                    // Sends the trimmed name. The other arguments are fixed at -1L, -1L, 0 and "".
                    HttpRequestUnion.creatUnion(this, list, -1L, -1L, etUnionName.getText().toString().trim(), 0, "");
                }
                break;
            case R.id.tvStores://参与门店
                Intent intent = new Intent(this, StorePickerActivity.class);
                // Null on the first open and after an empty pick.
                intent.putExtra("entryedStoreID", entryedStoreID);
                intent.putExtra("fromUnion", true);
                startActivityForResult(intent, REQUEST_CODE_STORENAME);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on picker requests that return RESULT_OK with non-null data; a cancelled pick
        // leaves the list, text and IDs as they were.
        if (requestCode == REQUEST_CODE_STORENAME) {
            Log.d("qkx", "REQUEST_CODE_STORENAME resultCode = " + resultCode);
            if (resultCode == RESULT_OK) {
                Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                if (data != null) {
                    // A null or empty returned list clears the shown text and the saved IDs,
                    // and checkedList itself is already replaced.
                    checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                    Log.d("qkx", "REQUEST_CODE_STORENAME checkedList = " + checkedList);
                    if (checkedList == null || checkedList.size() == 0) {
                        tvStores.setText("");
                        entryedStoreID = null;
                        return;
                    }
                    Log.d("qkx", " checkedList.size() = " + checkedList.size());
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer stringBufferID = new StringBuffer();
                    // Separates items with commas and adds none after the last. Stores A (ID 1)
                    // and B (ID 2) give the text "A,B" and the IDs "1,2".
                    for (int i = 0; i < checkedList.size(); i++) {
                        if (i == checkedList.size() - 1) {
                            stringBuffer.append(checkedList.get(i).getStoreName());
                            stringBufferID.append(checkedList.get(i).getStoreID());
                        } else {
                            stringBuffer.append(checkedList.get(i).getStoreName()
                                    + ",");
                            stringBufferID.append(checkedList.get(i).getStoreID()
                                    + ",");
                        }
                    }
                    entryedStoreID = stringBufferID.toString();
                    tvStores.setText(stringBuffer.toString());
                }
            }
        }
    }
}
