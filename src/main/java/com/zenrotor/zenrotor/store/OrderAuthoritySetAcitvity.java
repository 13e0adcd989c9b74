/*
 * Sets which orders one staff member, passed in as mUserInfo, may see: only their own, all orders,
 * or those of chosen staff. initView requests the store's users. The FindUserInStoreResult handler
 * then removes the member from that list, stores it in result, builds one row per user with its
 * check image kept at the same index in imageList, and applies the saved permission through
 * setDefaultData. The option rows, the user rows and the OK button all share mCurrentCheckedType
 * and checkedList. OK sends updateOrderPer, and a successful OpResult closes the screen.
 * setUserInfo must run before setDefaultData, because setDefaultData indexes imageList by position
 * in result.
 */
package com.zenrotor.zenrotor.store;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.FindUserInStoreItem;
import com.zenrotor.zenrotor.store.model.FindUserInStoreResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单权限设置界面；
 */
@ContentView(R.layout.activity_order_authority_set)
public class OrderAuthoritySetAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutOwner)
    private RelativeLayout layoutOwner;
    @ViewInject(R.id.ivOwner)
    private ImageView ivOwner;
    @ViewInject(R.id.layoutAll)
    private RelativeLayout layoutAll;
    @ViewInject(R.id.ivAll)
    private ImageView ivAll;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.btnOk)
    private Button btnOk;

    /**
     * These values are sent to the server as the permission type, and setDefaultData maps
     * getOrderPer 0, 1 and 2 onto them, so they must stay in step.
     */
    private static final int TYPE_CHECKED_OWNER = 0;  //只看自己的
    private static final int TYPE_CHECKED_ALL = 1;    //所有的
    private static final int TYPE_CHECKED_SPECIFIC = 2; //指定的。
    /**
     * The users chosen in specific mode. It is emptied whenever the owner or all option is chosen.
     */
    private ArrayList<FindUserInStoreItem> checkedList = new ArrayList<>();
    /**
     * The check image at index i belongs to the row for result.getData() index i. Both
     * setDefaultData and dispatchOnItemClick depend on this alignment.
     */
    private ArrayList<ImageView> imageList = new ArrayList<>();
    /**
     * -1 means nothing has been chosen yet, and OK refuses to submit while it stays -1.
     */
    private int mCurrentCheckedType = -1;  //记录当前选中的是哪一个
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    private UserInfo mUserInfo;

    private TextView tvAuth;

    private String storeID;

    @Override
    public void initView() {

        layoutTip.setVisibility(View.VISIBLE);
        tvTip.setText("若选择查看指定员工的订单，则该员工可以查看自己的订单和所勾选员工的订单~");

        mUserInfo = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
        storeID = getIntent().getStringExtra("storeID");

         titleView.setTitleAndBack("订单权限", new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                finish();
             }
         });

        // There is no listener for specific mode here. Each user row built in setUserInfo sets
        // that mode itself.
        addClickListener(layoutOwner, layoutAll, btnOk);

        // The saved permission can only be shown once the user rows exist, so setDefaultData is
        // called from the result handler rather than here.
        requestData();
    }

    private void setDefaultData(){
        // Without the member there is no saved permission to show, so nothing is preselected and
        // the type stays -1.
        if(mUserInfo == null){
            return;
        }
        // Any value other than 0, 1 or 2 leaves the type at -1.
        switch (mUserInfo.getOrderPer()){
            case 0:
                mCurrentCheckedType = TYPE_CHECKED_OWNER;
                updateCheckedState();
                break;
            case 1:
                mCurrentCheckedType = TYPE_CHECKED_ALL;
                updateCheckedState();
                break;
            case 2:
                mCurrentCheckedType = TYPE_CHECKED_SPECIFIC;
                //获取powers；
                Log.d("qkx", "mUserInfo.getPowers() = "+mUserInfo.getPowers());
                if(!TextUtils.isEmpty(mUserInfo.getPowers())){
                    // powers is a comma-separated list of usernames, in the same format the OK
                    // button builds. For example "b,c" becomes ["b", "c"].
                    String[] powersData = mUserInfo.getPowers().split(",");
                    Log.d("qkx", "powersData = "+powersData);
                    if(powersData != null && powersData.length > 0){
                        Log.d("qkx", "powersData != null && powersData.length > 0 powersData[0] = "+powersData[0]);

                        // Each row user i is compared against every saved name, and a match both
                        // records the user and checks imageList at i. Example: powers "b,c" and
                        // rows [a, b, c] check rows 1 and 2.
                        for(int i=0;i<result.getData().size();i++){
                            for(int j=0;j<powersData.length; j++){
                                Log.d("qkx", "powersData[j] = "+powersData[j] + "i j = "+i+" "+j);
                                //遍历获取结果集
                                if(!TextUtils.isEmpty(powersData[j]) &&powersData[j].equals(result.getData().get(i).getUsername())){
                                    Log.d("qkx", "add result.getData().get(i)."+result.getData().get(i).getUsername());
                                    checkedList.add(result.getData().get(i));
                                    imageList.get(i).setBackgroundResource(R.mipmap.ic_radio_checked);
                                }
                            }
                        }

                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutAll:
                mCurrentCheckedType = TYPE_CHECKED_ALL;
                updateCheckedState();
                break;
            case R.id.layoutOwner:
                mCurrentCheckedType = TYPE_CHECKED_OWNER;
                updateCheckedState();
                break;
            case R.id.btnOk:{
                if(mCurrentCheckedType == -1){
                    CustomToastUtils.getInstance().showToast(this,"请选择订单权限！");
                    return;
                }
                // Specific mode also needs at least one chosen user.
                if(mCurrentCheckedType == TYPE_CHECKED_SPECIFIC){
                    if(checkedList == null || checkedList.size() == 0){
                        CustomToastUtils.getInstance().showToast(this,"请选择订单权限！");
                        return;
                    }
                }
                showProgressDialog(R.string.loadingMsg);
                if(mCurrentCheckedType != TYPE_CHECKED_SPECIFIC) {
                    // The owner and all modes send an empty string as the user list.
                    HttpRequestUser.updateOrderPer(this, mUserInfo.getUsername(), mCurrentCheckedType, "");
                }else{

                    // Joins the chosen usernames with a comma only between items, so [a, b]
                    // becomes "a,b".
                    StringBuffer sBuffer = new StringBuffer();
                    for(int i=0;i<checkedList.size();i++){
                        sBuffer.append(checkedList.get(i).getUsername());
                        if(i != checkedList.size() - 1){
                            sBuffer.append(",");
                        }
                    }
                    // The reply arrives as an OpResult in onEventMainThread.
                    HttpRequestUser.updateOrderPer(this, mUserInfo.getUsername(), mCurrentCheckedType, sBuffer.toString());
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if(object instanceof FindUserInStoreResult){
            dismissProgressDialog();
            FindUserInStoreResult result = (FindUserInStoreResult)object;
            if(verResult(result)){
                List<FindUserInStoreItem> tmpList = new ArrayList<>();
                for(int i=0;i<result.getData().size();i++){


                    FindUserInStoreItem tmpData = result.getData().get(i);
                    if(mUserInfo != null){
                        // The member being edited is left out of the choices for their own
                        // permission.
                        if(mUserInfo.getUsername().equals(tmpData.getUsername())){
                            //说明遍历到的是自己，
                        }else{
                            tmpList.add(tmpData);
                        }
                    }else{
                        tmpList.add(tmpData);
                    }

                }
                // The filtered list replaces result. The rows and setDefaultData index into this
                // filtered list, not the raw response.
                this.result = new FindUserInStoreResult();
                this.result.setData(tmpList);
                // Must run before setDefaultData, because it fills imageList.
                setUserInfo();

                setDefaultData();  //面面的信息展示；
            }
        }else if(object instanceof OpResult){
            OpResult opResult = (OpResult)object;
            dismissProgressDialog();
            if(verResult(opResult)){
                CustomToastUtils.getInstance().showToast(this, "修改成功！");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }
        }
    }

    /**
     * Stays null until the first user list loads, and is set only by the result handler.
     */
    FindUserInStoreResult result;
    private void setUserInfo(){
        // Removes the rows from any earlier build before adding one row per user.
        layoutContent.removeAllViews();

        if(result == null){
            return;
        }
        for(int i=0;i<result.getData().size();i++){
            View tmpView = LayoutInflater.from(this).inflate(R.layout.view_order_authority_set_item,null);
            RelativeLayout layoutUser = (RelativeLayout)tmpView.findViewById(R.id.layoutUserItem);
            TextView tvRole = (TextView) tmpView.findViewById(R.id.tvRole);
            TextView tvName = (TextView) tmpView.findViewById(R.id.tvName);
            ImageView ivChecked = (ImageView) tmpView.findViewById(R.id.ivChecked);
            // Images are added in loop order, so each one sits at its row's index.
            imageList.add(ivChecked);

            tvName.setText(result.getData().get(i).getRealName());
            tvRole.setText(DisplayUtils.getPost(result.getData().get(i).getRole(), result.getData().get(i).getIsAdmin()));

            final FindUserInStoreResult tmpResult = result;
            // The row's position is stored here and read back in dispatchOnItemClick.
            layoutUser.setTag(i);
            layoutUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicking any user row switches to specific mode. This unchecks the owner
                        // and all options but keeps the users already chosen.
                        mCurrentCheckedType = TYPE_CHECKED_SPECIFIC;
                        updateCheckedState();

                        // Any exception is printed and swallowed, so a failed toggle leaves the
                        // screen open.
                        dispatchOnItemClick(tmpResult, v);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            layoutContent.addView(tmpView);


        }
    }

    private void dispatchOnItemClick(FindUserInStoreResult tmpResult, View v){
        // The tag holds the boxed Integer set in setUserInfo.
        int position = (int)v.getTag();

        FindUserInStoreItem item = tmpResult.getData().get(position);
        // When nothing is chosen yet, the click simply adds and checks the user.
        if(checkedList.size() == 0){
            checkedList.add(item);
            //更新ui
            imageList.get(position).setBackgroundResource(R.mipmap.ic_radio_checked);
            return;
        }

        //判断用户是否选中；
        boolean beChecked = false;
        // Searches by username. A match unchecks and removes the user, and no match means the user
        // is added below, so each click toggles that row.
        for(int j=0;j<checkedList.size();j++){
            if(checkedList.get(j).getUsername().equals(item.getUsername())){
                //更新ui
                imageList.get(position).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                checkedList.remove(j);
                beChecked = true;
            }
        }
        if(!beChecked){
            imageList.get(position).setBackgroundResource(R.mipmap.ic_radio_checked);
            checkedList.add(item);
        }

    }

    private void updateCheckedState(){

        // The owner and all modes also uncheck every user row and empty checkedList, so a later
        // switch to specific mode starts with no one chosen. Specific mode leaves the user rows
        // alone.
        switch (mCurrentCheckedType){
            case TYPE_CHECKED_ALL:
                ivAll.setBackgroundResource(R.mipmap.ic_radio_checked);
                ivOwner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                for(int i=0;i<imageList.size();i++){
                    imageList.get(i).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                    checkedList.clear();
                }
                break;
            case TYPE_CHECKED_OWNER:
                ivOwner.setBackgroundResource(R.mipmap.ic_radio_checked);
                ivAll.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                for(int i=0;i<imageList.size();i++){
                    imageList.get(i).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                    checkedList.clear();
                }
                break;
            case TYPE_CHECKED_SPECIFIC:
                ivOwner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                ivAll.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                break;
        }
    }


    private void requestData(){
        showProgressDialog(R.string.loadingMsg);
        // The reply arrives in onEventMainThread as a FindUserInStoreResult.
        HttpRequestUser.findUserInStore(this, storeID);
    }
}
