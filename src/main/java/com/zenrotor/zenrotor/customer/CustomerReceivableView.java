/*
 * Builds the receivables block for an order on a customer page and places it into a
 * caller-supplied container. addReceivableView inflates a fresh copy of the block each call. It
 * merges all approved payments into a single row and puts payments and refunds into separate
 * lists. It computes the outstanding amount and writes it back into the OrderInfo. Click handlers
 * lead either to adding a receivable (launched for a result with request code 103) or to the full
 * receivables history. setStateViewColor and getStateName turn each row's approval state into a
 * color and a label.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ReceivablesRecordActivity;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.Receivable;

import java.util.ArrayList;
import java.util.List;

public class CustomerReceivableView {
    /**
     * Used to inflate views, start activities and read string and color resources; the add handler
     * casts it to BaseActivity, so it must be one when that button can show.
     */
    private Context context;

    public CustomerReceivableView(Context context) {
        Log.d("qkx", "CustomerReceivableView new");
        this.context = context;
    }

    /**
     * 往layoutReceivables里一次性加入所有收款信息
     */
    public void addReceivableView(int role, final LinearLayout layout, final OrderInfo orderInfo, final String clientID, final String storeID, final String storeName, boolean fromUnInstall, boolean isHide) {
        Log.d("qkx", "---- addReceivableView");
        // Role 4 gets no receivables block at all: the container is hidden and nothing is inflated
        // or written into orderInfo.
        if (role == 4) {
            layout.setVisibility(View.GONE);
            return;
        } else {
            Log.d("qkx", "---- addReceivableView role!=4");
        }
        // When isHide is true, visibility is left as the caller set it; the block is still
        // rebuilt, but the add button stays hidden.
        if (!isHide) {
            layout.setVisibility(View.VISIBLE);
        }
        // Clearing first keeps repeated calls from stacking several copies of the block in the
        // same container.
        layout.removeAllViews();
        View v = LayoutInflater.from(context).inflate(R.layout.view_customer_receiveable, null);

        //控制是否显示标题
        final LinearLayout layoutCustomerReceivable = (LinearLayout) v.findViewById(R.id.layoutCustomerReceiveable);
        //加减显示的布局
        LinearLayout layoutMoney = (LinearLayout) v.findViewById(R.id.layoutMoney);
        //收款布局
        LinearLayout layoutReceivables = (LinearLayout) v.findViewById(R.id.layoutReceivables);
        //退款显示布局
        LinearLayout layoutRefund = (LinearLayout) v.findViewById(R.id.layoutRefund);
        //退款金额值
        LinearLayout layoutRefundValue = (LinearLayout) v.findViewById(R.id.layoutRefundValue);
        layoutRefundValue.removeAllViews();
        //应收
        TextView tvReceivableMoney = (TextView) v.findViewById(R.id.tvReceiveableMoney);
        //收款
        TextView tvFinalMoney = (TextView) v.findViewById(R.id.tvFinalMoney);
        TextView tvAdd = (TextView) v.findViewById(R.id.tvAdd);
        TextView tvNoRece = (TextView) v.findViewById(R.id.tvNoRece);
        final RelativeLayout layoutTotal = (RelativeLayout) v.findViewById(R.id.layoutTotal);
        Log.d("qkx", "---- addReceivableView fromUnInstall = " + fromUnInstall);
        // The uninstall variant shows only the lists: totals and the add button are hidden, and
        // the block's margins are zeroed.
        if (fromUnInstall) {
            layoutTotal.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutCustomerReceivable.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            layoutCustomerReceivable.setLayoutParams(params);

        } else {
            Log.d("qkx", "-- addReceivableView orderInfo.getOrderType = " + orderInfo.getOrderType());
            // Order types above 4 and orders whose apply state is 0 cannot take new receivables,
            // so the add button is withheld.
            if (orderInfo.getOrderType() > 4 || orderInfo.getApplyState() == 0||isHide) {//没审批通过不显示+号
                tvAdd.setVisibility(View.GONE);
            } else {
                tvAdd.setVisibility(View.VISIBLE);
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddReceivablesActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("storeID", storeID);
                        intent.putExtra("clientID", clientID);
                        intent.putExtra("storeName", storeName);
                        // Order type 3 is passed on as the installed flag, so the add screen can
                        // tell installed orders from others.
                        intent.putExtra("fromInstalled", orderInfo.getOrderType() == 3);
                        ((BaseActivity) context).startActivityForResult(intent, 103);
                    }
                });
            }
        }
        //显示退款

        Log.d("qkx", "---- addReceivableView orderInfo.getReceivables().size( = " + orderInfo.getReceivables().size());
        if (orderInfo.getReceivables().size() > 0) {
            // Outstanding amount is the order amount minus the truncated total already paid, e.g.
            // 5000 - (int) 3200.7 = 1800.
            int finalMoney = (orderInfo.getOrdMoney() - (int) orderInfo.getTotalMoney());

            //0 收款 ，1 退款
            List<Receivable> receivablesTmp = orderInfo.getReceivables();
            List<Receivable> receivablesShow = new ArrayList<>();
            double approvedSum = 0;
            Receivable subReceivable = null;
            // Approved payments (state 1, money type 0) are pulled out of the list; everything
            // else keeps its order in receivablesShow.
            for (int i = 0; i < receivablesTmp.size(); i++) {
                if (receivablesTmp.get(i).getRecState() == 1 && receivablesTmp.get(i).getMoneyType() == 0) {
                    Log.d("qkx", "CUSTOMRECEVIEW receivablesTmp.get(i).getAmountMoney() = " + receivablesTmp.get(i).getAmountMoney());
                    subReceivable = receivablesTmp.get(i);
                    // approvedSum sums every approved payment, but only the last one found is kept as
                    // subReceivable to carry that sum.
                    approvedSum += subReceivable.getAmountMoney();
                } else {
                    receivablesShow.add(receivablesTmp.get(i));
                }
            }
            double ownAmount = 0;
            // The last approved payment temporarily stands in for all of them, e.g. approved 300
            // and 200 give one row reading 500 with the approved label; its own amount is saved so
            // it can be restored.
            if (subReceivable != null) {
                ownAmount = subReceivable.getAmountMoney();
                subReceivable.setAmountMoney(approvedSum);
                receivablesShow.add(subReceivable);
            }
            for (int i = 0; i < receivablesShow.size(); i++) {
                Receivable receivable = receivablesShow.get(i);
                LinearLayout layoutItem = new LinearLayout(context);
                layoutItem.setOrientation(LinearLayout.HORIZONTAL);
                layoutItem.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(context, 31f)));
                TextView tvItem = new TextView(context);
                Log.d("qkx", "CUSTOMRECEVIEW(int)receivable.getAmountMoney() = " + (int) (receivable.getAmountMoney()));
                // Amounts are truncated to whole units for display, so 199.9 shows as 199.
                tvItem.setText((int) (receivable.getAmountMoney()) + context.getString(R.string.string_yuan));
                LinearLayout.LayoutParams tvItemParams = new LinearLayout.LayoutParams(0,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1f);
                tvItem.setLayoutParams(tvItemParams);
                tvItem.setGravity(Gravity.LEFT);
                // The left padding of 250 is in raw pixels, while the other paddings are converted
                // from dp.
                tvItem.setPadding(250, SizeUtils.dp2px(context, 7f), 0, 0);

                TextView tvItemState = new TextView(context);
                tvItemState.setPadding(SizeUtils.dp2px(context, 10f), SizeUtils.dp2px(context, 5f), 0, 0);
                tvItemState.setText(getStateName(receivable.getRecState()));
                int recState = receivable.getRecState();
                tvItemState.setGravity(Gravity.RIGHT);
                setStateViewColor(tvItem, tvItemState, recState);
                tvItem.setTextSize(16);
                tvItemState.setTextSize(16);
                layoutItem.addView(tvItem);
                layoutItem.addView(tvItemState);
                // Money type 0 rows go to the payments list; any other type is treated as a refund
                // row.
                if (receivable.getMoneyType() == 0) {

                    layoutReceivables.addView(layoutItem);
                } else {
                    layoutRefundValue.addView(layoutItem);
                }
            }
            if (subReceivable != null) {
                // Restoring the saved amount undoes the temporary merge, so the Receivable held in
                // orderInfo keeps its own value for later calls.
                subReceivable.setAmountMoney(ownAmount);
            }
            Log.d("qkx", "customreceivableview finalMoney = " + finalMoney);
            orderInfo.setFinalMoneyStr(finalMoney + "");
            orderInfo.setFinalMoney(finalMoney);
            layoutMoney.setVisibility(View.VISIBLE);
            tvFinalMoney.setText(orderInfo.getFinalMoneyStr() + context.getString(R.string.string_yuan));

            tvReceivableMoney.setText(orderInfo.getOrdMoney() + context.getString(R.string.string_yuan));

            // The refund header appears only when at least one refund row was added in this pass.
            if (layoutRefundValue.getChildCount() > 0) {
                layoutRefund.setVisibility(View.VISIBLE);
            } else {
                layoutRefund.setVisibility(View.GONE);
            }
            tvNoRece.setVisibility(View.GONE);
        } else {
            tvNoRece.setVisibility(View.VISIBLE);
            layoutMoney.setVisibility(View.GONE);

            int finalMoney = (orderInfo.getOrdMoney() - (int) (orderInfo.getTotalMoney()));
            // With no receivables, a zero balance is stored as 0 with a placeholder text instead
            // of "0".
            if (finalMoney != 0) {
                orderInfo.setFinalMoneyStr(finalMoney + "");
                orderInfo.setFinalMoney(finalMoney);

            } else {
                orderInfo.setFinalMoney(0);
                orderInfo.setFinalMoneyStr("暂无");
            }
            Log.d("qkx", "no view finalMoney = " + finalMoney);
        }
        // Bound in both branches, but it only fires when layoutMoney is visible, which happens
        // only when receivables exist.
        layoutMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goReceDetail(storeID, orderInfo, clientID, storeName);
            }
        });
        layout.addView(v);

    }


    /**
     * Opens the receivables history for this order with plain startActivity, so no result comes
     * back to the caller; fromApproval is always false from here.
     */
    private void goReceDetail(final String storeID, final OrderInfo orderInfo, final String clientID, final String storeName) {
        Intent intent = new Intent(context, ReceivablesRecordActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("orderno", orderInfo.getOrderno());
        intent.putExtra("clientID", clientID);
        intent.putExtra("orderusername", orderInfo.getPreusername());
        intent.putExtra("ordername", orderInfo.getPrename());
        intent.putExtra("storeName", storeName);
        intent.putExtra("fromApproval", false);
        context.startActivity(intent);
    }

    /**
     * 设置颜色
     */
    private void setStateViewColor(TextView tvItem, TextView tvItemState, int recState) {
        // State 0 gets an orange label, 1 shows amount and label in the same field-name color, and
        // any other state gets a red label.
        if (recState == 0) {
            tvItemState.setTextColor(Color.parseColor("#f7b35a"));
            tvItem.setTextColor(context.getResources().getColor(R.color.ui_search_text_color));
        } else if (recState == 1) {
            tvItemState.setTextColor(context.getResources().getColor(R.color.ui_fieldNameColor));
            tvItem.setTextColor(context.getResources().getColor(R.color.ui_fieldNameColor));
        } else {
            tvItemState.setTextColor(context.getResources().getColor(R.color.stateRed));
            tvItem.setTextColor(context.getResources().getColor(R.color.ui_search_text_color));
        }
    }

    //状态码（0：待审批；1：通过；2：拒绝；）
    private String getStateName(int state) {
        // Any value other than 0 or 1 falls through to the rejected label, so unknown states
        // display as rejected.
        if (state == 0) {
            return "待审批";
        } else if (state == 1) {
            return "已审批";
        } else {
            return "已拒绝";
        }
    }
}
