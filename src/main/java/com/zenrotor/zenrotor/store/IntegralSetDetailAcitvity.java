/*
 * Shows and edits one type of integral rule for a store, chosen by the totalType extra. Each
 * onResume requests the rules. The IntegralSetListResult reply rebuilds layoutContent with one row
 * per item and tags each row with its item; updateViewSate then applies the edit or view state and
 * the swipe-delete handlers. Saving walks the rows, writes their name and count into items and
 * sends them with updateTotalInfo, and the OpResult reply closes the screen. In view mode the 编辑
 * button launches another copy of this screen in edit mode.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.SwipeMenuLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegral;
import com.zenrotor.zenrotor.store.model.IntegralSetItem;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 积分查看详情与修改、新增
@ContentView(R.layout.activity_store_integral_detail)
public class IntegralSetDetailAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)  private TitleView titleView;
    @ViewInject(R.id.layoutContent)  private LinearLayout layoutContent;
    @ViewInject(R.id.layoutAdd)  private RelativeLayout layoutAdd;
    @ViewInject(R.id.tvSave)   private TextView tvSave;
    @ViewInject(R.id.tvTip)    private TextView tvTip;
    @ViewInject(R.id.layoutTip) private LinearLayout layoutTip;

    private int totalType;
    private String storeID,clientID;
    /**
     * Edit mode lets counts change; only type 1 also lets names change and rows be added or
     * deleted.
     */
    private boolean isEdit = false;
    /**
     * OpResult events are acted on only while this screen is resumed. A paused instance, such as
     * the view-mode copy left under the edit copy it launched, ignores them and so neither shows a
     * toast nor finishes.
     */
    private boolean isShowActivity = true;
    /**
     * Number of stores from the findStoreinfo reply; while it stays at 1, saving skips the
     * apply-to-all dialog.
     */
    private int storeNum = 1;

    @Override
    public void initView() {

        storeID  =  getIntent().getStringExtra("storeID");
        clientID =  getIntent().getStringExtra("clientID");
        totalType = getIntent().getIntExtra("totalType",0);
        isEdit  = getIntent().getBooleanExtra("isEdit",false);
        //总类型，0订单积分，1跟进积分，2逾期扣分，3审核扣分

        String title = "";
        if (totalType == 0){
            title = "编辑订单积分";
        }else if(totalType == 1){
            title = "编辑跟进积分";
        }else if(totalType == 2){
            title = "编辑逾期扣分";
            // Types 2 and 3 show the tip box; only type 3 replaces its text, so type 2 keeps the
            // tip from the layout.
            layoutTip.setVisibility(View.VISIBLE);
        }else if(totalType == 3){
            title = "编辑审核扣分";
            layoutTip.setVisibility(View.VISIBLE);
            tvTip.setText("员工提出的申请当天未被审核则视为逾期，每多逾期一天则扣除老板和超级管理员相应积分; 审核拒绝扣除申请人相应积分;");
        }
        // Role 1 gets no save button and skips the store lookup. Other roles fetch the store list
        // to count stores, unless no client info is present.
        if (getUserInfo() != null && getUserInfo().getRole() == 1){
            tvSave.setVisibility(View.GONE);
        }else {
            if (getClientInfo() != null) {
                HttpRequestMsg.findStoreinfo(this, getClientInfo().getClientID(), 2);
            }
        }

        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In edit mode only type 1 shows the add row.
        if (isEdit){  //编辑状态
            if (totalType == 1){  //跟进积分
                layoutAdd.setVisibility(View.VISIBLE);
            }else {
                layoutAdd.setVisibility(View.GONE);
            }
        }else {
            // View mode hides saving and adding and offers 编辑, which opens a new edit-mode copy
            // with the same extras. This copy stays underneath and reloads in onResume when the
            // user comes back.
            tvSave.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.GONE);
            titleView.setRightText("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntegralSetDetailAcitvity.this,IntegralSetDetailAcitvity.class);
                    intent.putExtra("totalType",totalType);
                    intent.putExtra("storeID",storeID);
                    intent.putExtra("clientID",clientID);
                    intent.putExtra("isEdit",true);
                    startActivity(intent);
                }
            });
        }
        addClickListener(layoutAdd,tvSave);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowActivity = true;
        // The request is sent on every resume, so values saved in an edit copy appear on returning
        // to the view copy.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowActivity = false;
    }

    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        HttpRequestTotalInfo.queryTotalInfo(this,storeID,this.totalType);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof IntegralSetListResult){
            dismissProgressDialog();
            IntegralSetListResult result = (IntegralSetListResult)event;
            if (verResult(result)){
                setView(result.getData());
            }else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if(event instanceof OpResult){
            if (isShowActivity) {
                dismissProgressDialog();
                OpResult result = (OpResult) event;
                if (verResult(result)) {
                    CustomToastUtils.getInstance().showToast(this, "修改成功！");
                    finish();
                } else {
                    CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
                }
            }
        } else if (event instanceof FindStoreinfoResultForIntegral){
            dismissProgressDialog();
            FindStoreinfoResultForIntegral findStoreinfoResult = (FindStoreinfoResultForIntegral) event;
            if (verResult(findStoreinfoResult)){
                // The store count is the number of entries in the reply's data list; for example,
                // two stores make storeNum 2, so saving asks whether to apply the rules to all
                // stores.
                if (findStoreinfoResult != null){
                    storeNum = findStoreinfoResult.getData().size();
                }
            }else {
                CustomToastUtils.getInstance().showToast(this,findStoreinfoResult.getErrmsg());
            }
        }
    }

    /**
     * 设置view
     * @param list
     */
    private void setView(List<IntegralSetItem> list) {
        // Old rows are dropped first so that a reload on resume replaces the rows rather than
        // appending to them.
        layoutContent.removeAllViews();
        for (int i = 0 ;i< list.size(); i++){
            View view = LayoutInflater.from(IntegralSetDetailAcitvity.this).inflate(R.layout.view_integral_detail_item, null);
            EditText tvName = (EditText) view.findViewById(R.id.tvName);
            tvName.setText(list.get(i).getTotalName());
            EditText etCount = (EditText) view.findViewById(R.id.etCount);
            etCount.setText(Integer.toString( list.get(i).getTotals()));
            TextView tvSigned = (TextView) view.findViewById(R.id.tvSigned);
            // An isPlus of 0 shows a plus sign; any other value shows a dash.
            tvSigned.setText( list.get(i).getIsPlus() == 0 ? "+" : "—");
            TextView tvFen = (TextView) view.findViewById(R.id.tvFen);
            // Unit label: every type 2 row reads per day; type 3 reads per time on its first row
            // and per day on the rest; other types keep the label from the layout.
            if (totalType == 2){
                tvFen.setText("分/天");
            }else if (totalType == 3){
                if (i == 0){
                    tvFen.setText("分/次");
                }else {
                    tvFen.setText("分/天");
                }
            }
            // The tag links the row to its server item, which submitData updates in place instead
            // of creating a new one.
            view.setTag( list.get(i));
            layoutContent.addView(view);
        }

        // Applied after the rows exist, since updateViewSate works on layoutContent's current
        // children.
        updateViewSate(isEdit);
    }

    /**
     * Runs over every row, including rows set up earlier, and reapplies state and listeners. Each
     * setter replaces the earlier listener, so calling this after each add does not stack
     * handlers.
     */
    private void updateViewSate(boolean isEdit) {
        for(int i = 0 ; i < layoutContent.getChildCount(); i++){
            View view = layoutContent.getChildAt(i);
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipeMenuLayout);
            // Tapping a row's content closes its swipe menu.
            view.findViewById(R.id.layoutContent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothClose();
                }
            });

            ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
            EditText etCount = (EditText) view.findViewById(R.id.etCount);
            EditText tvName =  (EditText) view.findViewById(R.id.tvName);
            Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
            if (isEdit) {
                if (totalType == 1){  //跟进积分
                    ivDel.setVisibility(View.VISIBLE);
                    tvName.setEnabled(true);
                }else {   //其他积分的名字不能编辑
                    ivDel.setVisibility(View.GONE);
                    tvName.setEnabled(false);
                }
                etCount.setEnabled(true);
                // Edit mode uses the field color and an edit-box background; view mode switches to
                // the accent color with no background.
                etCount.setTextColor(getResources().getColor(R.color.fieldNameColor));
                etCount.setBackgroundResource(R.drawable.bg_edit_money);
            }else {
                ivDel.setVisibility(View.GONE);
                tvName.setEnabled(false);
                etCount.setEnabled(false);
                etCount.setTextColor(getResources().getColor(R.color.colorAccent));
                etCount.setBackgroundDrawable(null);
            }
            // Returning false lets the EditText still handle the touch, so tapping the name both
            // focuses it and closes an open swipe menu.
            tvName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        swipeMenuLayout.smoothClose();
                    }
                    return false;
                }
            });

            // The delete icon only slides the menu open; the delete button inside the menu does
            // the removal.
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothExpand();
                }
            });
            // The button's tag is its own row view, so the click removes the right row. Removal
            // only changes the screen until saving, when the row is no longer in the submitted
            // list.
            btnDelete.setTag(view);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothClose();
                    View itemView = (View) v.getTag();
                    layoutContent.removeView(itemView);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutAdd){   //新增
            // Adding is refused with a toast when exactly five rows are shown.
            if (layoutContent.getChildCount() == 5){
                CustomToastUtils.getInstance().showToast(IntegralSetDetailAcitvity.this,"最多只能添加5个积分选项");
                return;
            }

            // A new row has no tag, so submitData creates a fresh item for it.
            View view = LayoutInflater.from(IntegralSetDetailAcitvity.this).inflate(R.layout.view_integral_detail_item, null);
            layoutContent.addView(view);
            // Wires the new row's edit state and swipe handlers, and rewires the existing rows as
            // well.
            updateViewSate(isEdit);
        }else if(v.getId() == R.id.tvSave){
            // With more than one store the user picks the scope: 仅用于本店 submits showType 0 and 应用所有
            // submits showType 1; a single store submits 0 directly.
            if (storeNum > 1){  //多个店面
                String typeStr = "订单积分";
                if (totalType == 0){
                    typeStr = "订单积分";
                }else if(totalType == 1){
                    typeStr = "跟进积分";
                }else if(totalType == 2){
                    typeStr = "逾期扣分";
                }else if(totalType == 3){
                    typeStr = "审核扣分";
                }
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("所设" + typeStr + "规则是否要应用于其他店面?");
                dialog.btnText("仅用于本店","应用所有");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        submitData(0);
                        dialog.dismiss();
                    }
                },new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        submitData(1);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else {
                submitData(0);
            }
        }
    }

    /**
     * 提交数据
     */
    private void submitData(int showType) {
        // Builds the list in row order. The first row with an empty count, an empty name, or a
        // count that is not an int, such as "12a" or "3000000000", stops the save with a toast, so
        // no request is sent. Each row that passes updates its tagged item in place.
        List<IntegralSetItem> list = new ArrayList<>();
        for (int i = 0 ; i < layoutContent.getChildCount();i++) {
            View view = layoutContent.getChildAt(i);
            IntegralSetItem item;
            if (view.getTag() == null) {
                item = new IntegralSetItem();
            }else {
                item = (IntegralSetItem) view.getTag();
            }
            EditText etCount = (EditText) view.findViewById(R.id.etCount);
            if (TextUtils.isEmpty(etCount.getText())) {
                CustomToastUtils.getInstance().showToast(IntegralSetDetailAcitvity.this,item.getTotalName() + "不能为空");
                return;
            }
            EditText tvName = (EditText) view.findViewById(R.id.tvName);
            if (TextUtils.isEmpty(tvName.getText())) {
                CustomToastUtils.getInstance().showToast(IntegralSetDetailAcitvity.this,"选项名称不能为空");
                return;
            }
            item.setItemType(item.getItemType());
            item.setTotalCode(item.getTotalCode());
            try {
                // parseInt accepts a leading sign, so "-5" is stored as -5.
                item.setTotals(Integer.parseInt(etCount.getText().toString()));
            } catch (NumberFormatException e) {
                CustomToastUtils.getInstance().showToast(IntegralSetDetailAcitvity.this,"积分数值格式不正确");
                return;
            }
            // The name is stored trimmed.
            item.setTotalName(tvName.getText().toString().trim());

            list.add(item);
        }
        // The list is empty only when no rows remain, for instance after every row was deleted;
        // nothing is sent then.
        if (list.size() == 0) {
            CustomToastUtils.getInstance().showToast(IntegralSetDetailAcitvity.this,"请添加积分选项！");
            return;
        }
        // The reply arrives as an OpResult in onEventMainThread, which dismisses this dialog.
        showProgressDialog(R.string.submitMsg);
        HttpRequestTotalInfo.updateTotalInfo(this, storeID,totalType, list,showType);
    }
}
