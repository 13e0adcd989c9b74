/*
 * Lets the user choose which stores use stock management and who manages stock, then submits both.
 * On start it requests store info. The store result fills comma-joined store names and IDs from
 * stores flagged as using stock, then requests the address list, whose result fills comma-joined
 * user names and real names of stock admins. The two rows open picker screens, and
 * onActivityResult replaces those values with the picked ones. The confirm button sends the
 * current store IDs and user names; on a verified response the screen closes with RESULT_OK.
 */
package com.zenrotor.zenrotor.stock;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.stock.model.SetStockManageResult;
import com.zenrotor.zenrotor.store.StorePickerActivity;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.zenrotor.zenrotor.user.ContactsChooseSingleActivity;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_setting)
public class StockSettingActivity extends BaseActivity{

    /**
     * These request codes tell the two picker results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_STOCKMANAGER = 10010;
    private static final int REQUEST_CODE_STORENAME = 10009;

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutStore)
    private LinearLayout layoutStore;
    @ViewInject(R.id.layoutStockManager)
    private LinearLayout layoutStockManager;
    @ViewInject(R.id.btnOk)
    private Button btnOk;

    @ViewInject(R.id.tvStockManager)
    private TextView tvStockManager;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    /**
     * Comma-joined IDs and names of the chosen stores; the ID string, together with userName, is
     * what the confirm button submits.
     */
    private String entryedStoreID;
    private String entryedStoreName;
    /**
     * Stores returned by the store picker; replaced only when the picker returns data.
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<StoreInfo>();
    /**
     * realName holds the comma-joined real names shown on screen, and userName holds the matching
     * comma-joined user names that are submitted. Both are set either from the loaded admins or
     * from the contact picker.
     */
    private String realName;
    private String userName;

    @Override
    public void initView() {
        titleView.setTitleAndBack("设置",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the store selection before loading; realName is still unset at this point.
        setData();
        addClickListener(layoutStore,layoutStockManager,btnOk);

        showProgressDialog("加载中，请稍等！");
        // Starts the load chain. The store result triggers the address list request, so admins
        // load only after a verified, non-empty store list.
        HttpRequestStore.queryStoreInfo(this, getClientInfo().getClientID(),getUserInfo().getStoreID(), 0);

    }

    private void setData(){
        entryedStoreID = "";
        entryedStoreName ="";
        tvStoreName.setText(entryedStoreName);

        tvStockManager.setText(realName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layoutStore:
                // Passes the current selection so the picker can start from it; the flag marks the
                // call as coming from this screen.
                Intent it = new Intent(StockSettingActivity.this,StorePickerActivity.class);
                it.putExtra("entryedStoreID", entryedStoreID);
				it.putExtra("entryedStoreName", entryedStoreName);
				it.putExtra("fromStockSetting", true);
                startActivityForResult(it, REQUEST_CODE_STORENAME);
                break;
            case R.id.layoutStockManager:
                Intent i = new Intent(this,ContactsChooseSingleActivity.class);
                i.putExtra("fromStockSetting",true);
                startActivityForResult(i,REQUEST_CODE_STOCKMANAGER);
                break;
            case R.id.btnOk:
                showProgressDialog(R.string.loadingMsg);
                Log.e("[]", "entryedStoreID: "+entryedStoreID );
                // Submits whatever is currently held; both values may be empty or null if nothing
                // was loaded or picked.
                HttpRequestStock.setStockManage(this,getClientInfo().getClientID(),entryedStoreID,userName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CODE_STORENAME:
                Log.d("qkx", "REQUEST_CODE_STORENAME resultCode = " + resultCode);
                if(resultCode == RESULT_OK)
                {
                    Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                    if(data != null)
                    {
                        checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                        Log.d("qkx", "REQUEST_CODE_STORENAME checkedList = " + checkedList);
                        // A null or empty list keeps the previous selection.
                        if(checkedList != null && checkedList.size() != 0)
                        {
                            StringBuffer storeNameStrBuffer = new StringBuffer();
                            StringBuffer storeIdBuffer = new StringBuffer();
                            // Joins with a comma after every item except the last, so stores S1
                            // (id 5) and S2 (id 9) give "S1,S2" and "5,9".
                            for(int i=0; i < checkedList.size(); i++)
                            {
                                if(i == checkedList.size() - 1)
                                {
                                    storeNameStrBuffer.append(checkedList.get(i).getStoreName());
                                    storeIdBuffer.append(checkedList.get(i).getStoreID());
                                }
                                else
                                {
                                    storeNameStrBuffer.append(checkedList.get(i).getStoreName() + ",");
                                    storeIdBuffer.append(checkedList.get(i).getStoreID() + ",");
                                }
                            }
                            entryedStoreName = storeNameStrBuffer.toString();
							entryedStoreID = storeIdBuffer.toString();
                            tvStoreName.setText(entryedStoreName);
                        }
                    }
                }
                break;
            case REQUEST_CODE_STOCKMANAGER:
                if(resultCode == RESULT_OK)
                {
                    Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                    if(data != null)
                    {
                        // Each extra replaces the held value even when it is absent from the
                        // intent, which yields null. When data itself is null, both values keep
                        // their old contents.
                        userName = data.getStringExtra("userName");
                        realName = data.getStringExtra("realName");
                    }

                    tvStockManager.setText(realName);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // On success a toast is shown, RESULT_OK goes back to the caller and the screen closes. On
        // failure the dialog is only dismissed and the screen stays open.
        if (event instanceof SetStockManageResult){
            dismissProgressDialog();
            SetStockManageResult result = (SetStockManageResult)event;
            if (verResult(result)){
                CustomToastUtils.getInstance().showToast(this,"设置成功");
                Intent i = new Intent();
                setResult(RESULT_OK,i);
                finish();
            }
        }else if (event instanceof StoreListResult){
            dismissProgressDialog();
            StoreListResult result = (StoreListResult)event;
            if (verResult(result)){
                if(result.getData()!=null&&result.getData().size()>0){
                    StringBuffer storeNameStrBuffer = new StringBuffer();
                    StringBuffer storeIdBuffer = new StringBuffer();
                    int index = 0;
                    for (StoreInfo storeInfo:result.getData()) {
                        // Only stores whose stock flag is exactly 1 are included. index counts the
                        // included stores so a comma goes before each one after the first; flags
                        // 1, 0, 1 for stores A, B, C give "A,C".
                        if(storeInfo.getIsUseStock() != null && storeInfo.getIsUseStock().intValue()==1){
                            if(index == 0)
                            {
                                storeNameStrBuffer.append(storeInfo.getStoreName());
                                storeIdBuffer.append(storeInfo.getStoreID());
                            }
                            else
                            {
                                storeNameStrBuffer.append(",");
                                storeNameStrBuffer.append(storeInfo.getStoreName());
                                storeIdBuffer.append(",");
                                storeIdBuffer.append(storeInfo.getStoreID());
                            }

                            index++;
                        }

                    }
                    entryedStoreName = storeNameStrBuffer.toString();
                    entryedStoreID = storeIdBuffer.toString();
                    tvStoreName.setText(entryedStoreName);

                    // The dialog reopens for the chained address request and is dismissed when its
                    // result arrives.
                    showProgressDialog(R.string.loadingMsg);
                    HttpRequestUser.addressListAll(this,getUserInfo().getStoreID(), 0);
                }
            }
        }

        // This is checked separately from the branches above; since the event types differ, at
        // most one branch runs per event.
        if (event instanceof AddressListAllResult){
            dismissProgressDialog();
            AddressListAllResult result = (AddressListAllResult)event;
            if (verResult(result)){
                if(result.getData()!=null&&result.getData().size()>0){

                    StringBuffer userNameStrBuffer = new StringBuffer();
                    StringBuffer realNameIdBuffer = new StringBuffer();
                    int index = 0;
                    for (UserInfo userInfo:result.getData()) {
                        // Collects users whose stock admin flag is exactly 1, in the same
                        // comma-joined order. Several admins therefore become one submitted
                        // userName string and one displayed realName string.
                        if(userInfo.getIsStockAdmin() != null && userInfo.getIsStockAdmin().intValue()==1){
                            if(index == 0)
                            {
                                userNameStrBuffer.append(userInfo.getUsername());
                                realNameIdBuffer.append(userInfo.getRealName());
                            }
                            else
                            {
                                userNameStrBuffer.append(",");
                                userNameStrBuffer.append(userInfo.getUsername());
                                realNameIdBuffer.append(",");
                                realNameIdBuffer.append(userInfo.getRealName());
                            }

                            index++;
                        }

                    }
                    userName = userNameStrBuffer.toString();
                    realName = realNameIdBuffer.toString();
                    tvStockManager.setText(realName);
                }
            }
        }
    }
}
