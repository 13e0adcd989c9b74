/*
 * Lets the user choose which issued goods of an order to return to stock and how many of each,
 * then hands that choice to OrderGoodReturnConfirmActivity. initView sends the order's goods to
 * the stock request. onEventMainThread keeps only goods with a positive issued number whose code
 * appears in the stock result, preselects each one with a quantity of 1, and shows them through
 * update. The adapter reports taps through OnListItemCallback, which toggles selection, steps the
 * quantity between 1 and the issued number, or opens an input dialog. btnSubmit collects the
 * checked goods, copies each chosen quantity into numbers and passes the list on with the order
 * number.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.OrderGoodsReturnAdapter;
import com.zenrotor.zenrotor.customer.dialog.InputDialog;
import com.zenrotor.zenrotor.customer.model.GetOrderGoodsStockResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.UpdateGoodsInfoResult;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.flyco.dialog.listener.OnBtnClickL;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//退货入库
@ContentView(R.layout.activity_order_good_return)
public class OrderGoodReturnActivity extends BaseActivity implements OnListItemCallback {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.selectedList)
    private ListView selectedList;
    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;
    @ViewInject(R.id.layoutTools)
    private LinearLayout layoutTools;
    @ViewInject(R.id.imageRadio)
    private ImageView imageRadio;
    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;

    /**
     * Read from the "orderInfo" extra. Its goods list is both the input to the stock request and
     * the list that is filtered when the result arrives.
     */
    private OrderInfo orderInfo;
    private OrderGoodsReturnAdapter orderGoodsDetailAdapter;
    private int deletePos;
    /**
     * Tracks whether every listed item is checked and drives the select-all icon. It starts true
     * because each loaded item is preselected.
     */
    private boolean checkedAll;
    /**
     * Replaces the order's goods list after a successful UpdateGoodsInfoResult, before the stock
     * request is sent again.
     */
    private ArrayList<GoodsInfo> afterDelte = new ArrayList<>();

    @Override
    public void initView() {

        checkedAll=true;
        orderGoodsDetailAdapter = new OrderGoodsReturnAdapter(this, this);
        selectedList.setAdapter(orderGoodsDetailAdapter);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleView.setTitleAndBack("退货入库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderGoodReturnActivity.this.finish();
            }
        });
        // The request is sent only for an order with at least one goods entry. Otherwise
        // update(null) shows the empty view at once, and no progress dialog appears.
        if (orderInfo != null && orderInfo.getGoodsInfo() != null && !orderInfo.getGoodsInfo().isEmpty()) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestOrderInfo.getOrderGoodStock(this,orderInfo.getGoodsInfo());
        }else{
            update(null);
        }
        addClickListener(imageRadio,btnSubmit);
    }

    /**
     * Null and empty lists are treated alike: the empty view appears and the list and tools layout
     * are hidden. In that case the adapter keeps whatever data it already had.
     */
    private void update(ArrayList<GoodsInfo> data) {
        if (data== null || data.isEmpty()) {
            lEmpty.setVisibility(View.VISIBLE);
            selectedList.setVisibility(View.GONE);
            layoutTools.setVisibility(View.GONE);
        } else {
            layoutTools.setVisibility(View.VISIBLE);
            lEmpty.setVisibility(View.GONE);
            selectedList.setVisibility(View.VISIBLE);
            orderGoodsDetailAdapter.setData(data);
        }
    }
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        //获取订单商品库存
        if (object instanceof GetOrderGoodsStockResult) {
            // The dialog is dismissed before verResult runs, so a rejected result clears the
            // dialog but leaves the list unchanged.
            dismissProgressDialog();
            GetOrderGoodsStockResult getOrderGoodsStockResult = (GetOrderGoodsStockResult) object;
            if (verResult(getOrderGoodsStockResult)) {
                ArrayList<GoodsInfo> returnGood = new ArrayList<>();
                // This loop works on the order's own GoodsInfo objects, so the checked flag and
                // quantity set here also live on the order's list.
                for (GoodsInfo goodsInfo : orderInfo.getGoodsInfo()) {
                    // Goods with a null or non-positive outNumber are skipped. Each kept item
                    // starts checked with a quantity of 1, which is the lowest value the minus
                    // button allows.
                    if (goodsInfo.getOutNumber() != null && goodsInfo.getOutNumber() > 0) {
                        goodsInfo.setChecked(1);
                        goodsInfo.setSelectOutNumber(1);
                        //查找库存商品
                        for(GoodsInfo g:getOrderGoodsStockResult.getData()){
                            if(goodsInfo.getGoodsCode().equalsIgnoreCase(g.getGoodsCode())) {
                                returnGood.add(goodsInfo);
                            }
                        }
                    }
                }
                update(returnGood);
            }
        }
        //更新订单商品信息
        else if (object instanceof UpdateGoodsInfoResult) {
            dismissProgressDialog();
            UpdateGoodsInfoResult updateGoodsInfoResult = (UpdateGoodsInfoResult) object;
            if (verResult(updateGoodsInfoResult)) {
                //更新显示数据
                orderInfo.setGoodsInfo(afterDelte);
                showProgressDialog(R.string.loadingMsg);
                HttpRequestOrderInfo.getOrderGoodStock(this,orderInfo.getGoodsInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageRadio: {
                // Flips the select-all state, applies it to every row through the adapter, and
                // then shows the matching icon.
                checkedAll = !checkedAll;
                orderGoodsDetailAdapter.checkAll(checkedAll);
                if(checkedAll) {
                    imageRadio.setImageResource(R.mipmap.ic_radio_checked);
                }else {
                    imageRadio.setImageResource(R.mipmap.ic_radio_uncheck);
                }
            }
            break;
            case R.id.btnSubmit: {
                boolean canSubmit=true;
                ArrayList<GoodsInfo> list = new ArrayList<>();
                // Walks the adapter's rows in order. A checked row whose quantity is 0 stops the
                // walk and blocks the whole submit.
                int count = orderGoodsDetailAdapter.getCount();
                for (int j = 0; j < count; j++) {
                    GoodsInfo g = (GoodsInfo) orderGoodsDetailAdapter.getItem(j);
                    // Only a checked value of exactly 1 counts, while null and 0 mean unchecked,
                    // the same as in the toggle below.
                    if (g.getChecked() != null && g.getChecked() == 1) {
                        //设置退货数量
                        if(g.getSelectOutNumber()==0) {
                            canSubmit=false;
                            break;
                        }
                        Log.e("[]",g.getSelectOutNumber()+"");
                        // The chosen return count is copied into numbers before the item is passed
                        // on, because the confirm screen submits these items as they are.
                        g.setNumbers(g.getSelectOutNumber());
                        list.add(g);
                    }
                }
                // The zero-quantity check comes before the empty check, so a single checked row at
                // 0 reports the zero error rather than the nothing-selected one.
                if(!canSubmit){
                    CustomToastUtils.getInstance().showToast(this,"你选择的商品退货数量不能为0");
                    break;
                }
                if(list.size()==0){
                    CustomToastUtils.getInstance().showToast(this,"你还未选择要退货的商品");
                    break;
                }
                //退货确认页面
                Intent intent=new Intent(this,OrderGoodReturnConfirmActivity.class);
                // The checked goods go under "list" and the order number under "orderNo", which
                // are the keys the confirm screen reads.
                intent.putExtra("list",list);
                intent.putExtra("orderNo",orderInfo.getOrderno());
                startActivity(intent);
            }
            break;
        }

    }

    @Override
    public void OnListItemCallback(int i, int position, int extra) {
        // Action codes from the adapter are 1 to toggle selection, 2 to add one, 3 to remove one
        // and 4 to open the input dialog. position indexes the adapter's rows.
        final GoodsInfo goodsInfo = (GoodsInfo) orderGoodsDetailAdapter.getItem(position);
        if (goodsInfo != null) {
            //选中/取消选中
            if (i == 1) {
                // A checked value of 1 is cleared to null, and any other value, including 0,
                // becomes 1.
                if (goodsInfo.getChecked() != null && goodsInfo.getChecked()==1) {
                    goodsInfo.setChecked(null);
                } else {
                    goodsInfo.setChecked(1);
                }
                //是否已全部选中
                boolean b=true;
                // Recomputes the select-all state from scratch on every toggle, and an empty row
                // list leaves it true.
                for (GoodsInfo g : orderGoodsDetailAdapter.getData()) {
                    if (g.getChecked() == null || g.getChecked() == 0) {
                        b = false;
                        break;
                    }
                }
                checkedAll=b;
                if(checkedAll) {
                    imageRadio.setImageResource(R.mipmap.ic_radio_checked);
                }else {
                    imageRadio.setImageResource(R.mipmap.ic_radio_uncheck);
                }
            }
            //增加
            else if(i == 2){
                // The quantity is capped at the quantity issued. With 3 issued and a current value of
                // 3, a further tap only shows a toast.
                if (goodsInfo.getSelectOutNumber() <  goodsInfo.getOutNumber()){
                    goodsInfo.setSelectOutNumber(goodsInfo.getSelectOutNumber()+1);
                }else{
                    //超过最大值
                    CustomToastUtils.getInstance().showToast(this,"退货的数量不能超出实际出库数量");
                }
                orderGoodsDetailAdapter.notifyDataSetChanged();
            }
            //减少
            else if(i == 3){
                // The floor is 1, so with a current value of 1 the tap only shows a toast and
                // nothing changes.
                if(goodsInfo.getSelectOutNumber()>1){
                    goodsInfo.setSelectOutNumber(goodsInfo.getSelectOutNumber()-1);
                }else{
                    CustomToastUtils.getInstance().showToast(this,"退货数量不能为0");
                }
                orderGoodsDetailAdapter.notifyDataSetChanged();
            }
            //手动输入数量
            else if(i == 4){
                // The dialog opens showing the current quantity. Its first button only dismisses
                // it, and the second button validates the entry.
                final InputDialog dialog=new InputDialog(this,goodsInfo.getSelectOutNumber()).title("请输入商品数量");
                dialog.btnText("取消","确定");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },new OnBtnClickL(){

                    @Override
                    public void onBtnClick() {
                        // Input that is empty, below 1, or above the stock number keeps the dialog
                        // open with a toast. Input that is not an integer also keeps it open with a toast.
                        String str=dialog.getEditTextWithDel().getText().toString().trim();
                        if(TextUtils.isEmpty(str)){
                            CustomToastUtils.getInstance().showToast(OrderGoodReturnActivity.this,"请输入商品数量");
                            return;
                        }
                        Integer number;
                        try {
                            // Text such as "2a", or a value beyond the int range, makes parseInt
                            // throw and lands in the catch.
                            number=Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            CustomToastUtils.getInstance().showToast(OrderGoodReturnActivity.this,"请输入商品数量");
                            return;
                        }
                        // For example, with an issued number of 5, "0" is refused by this check,
                        // "6" is refused by the next one, and "5" is stored.
                        if(number<1){
                            CustomToastUtils.getInstance().showToast(OrderGoodReturnActivity.this,"退货数量不能为0");
                            return;
                        }
                        if (number > goodsInfo.getOutNumber()){
                            //超过最大值
                            CustomToastUtils.getInstance().showToast(OrderGoodReturnActivity.this,"退货的数量不能超出实际出库数量");
                            return;
                        }
                        // The dialog's buttons run after this method returns, so the list is
                        // refreshed here to show the change.
                        goodsInfo.setSelectOutNumber(number);
                        orderGoodsDetailAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        // Runs after every callback, including code 4 before any number is entered and taps where
        // goodsInfo is null.
        orderGoodsDetailAdapter.notifyDataSetChanged();
    }
}
