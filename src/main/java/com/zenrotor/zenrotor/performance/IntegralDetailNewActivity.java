/*
 * Shows a store's points rules and, for users with role 0 or 5, lets them edit the values and save
 * them. initView asks for the rule list with queryTotalInfo (code 4). For editors it also asks for
 * the client's stores with findStoreinfo (code 7), and the number of stores is kept in storeNum.
 * onEventMainThread handles each reply by its type. setData builds one row per rule and tags the
 * row with its item; submitData reads the rows back in the same order and sends them with
 * updateTotalInfo. When there is more than one store, a dialog first asks whether the rules cover
 * this store only or all stores. A successful save closes the screen.
 */
package com.zenrotor.zenrotor.performance;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegralDetail;
import com.zenrotor.zenrotor.store.model.IntegralSetItem;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分设置
 *
 */
@ContentView(R.layout.activity_integral_detail_new)
public class IntegralDetailNewActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.tvOk)
    private TextView tvOk;
    private String storeID;
    /**
     * Set once in initView. It controls whether the save button is shown and whether setData
     * inflates the editable rows, which are the only rows with an etValue field.
     */
    private boolean hasEditPremission;//是否有编辑的权限
    /**
     * Stays at 1 unless the store-list reply arrives, so in that case saving goes straight to
     * submitData(0) with no dialog.
     */
    private int storeNum = 1;//门店数量

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        titleView.setTitleAndBack("积分设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvOk);
        hasEditPremission = (getUserInfo() != null && (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5));
        if (hasEditPremission) {
            tvOk.setVisibility(View.VISIBLE);
            // The store count is fetched only for editors, because only they see the save button.
            if (getClientInfo() != null)
                HttpRequestMsg.findStoreinfo(this, getClientInfo().getClientID(), 7);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        // One dialog covers both requests; the first reply to arrive dismisses it.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestTotalInfo.queryTotalInfo(this, storeID, 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                // With several stores, the first button ("this store only") submits 0 and the
                // second ("apply to all") submits 1. With one store, 0 is sent directly.
                if (storeNum > 1) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("所设积分规则是否要应用于其他店面?");
                    dialog.btnText("仅用于本店", "应用所有");
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // submitData may return early after a toast; the dialog is
                                    // dismissed either way.
                                    submitData(0);
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    submitData(1);
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    submitData(0);
                }
                break;
        }

    }

    @Override
    public void onEventMainThread(Object o) {

        super.onEventMainThread(o);
        if (o instanceof IntegralSetListResult) {
            dismissProgressDialog();
            IntegralSetListResult result = (IntegralSetListResult) o;
            // A valid reply rebuilds all rows; otherwise the server message is shown.
            if (verResult(result)) {
                setData(result.getData());
            } else {
                CustomToastUtils.getInstance().showToast(IntegralDetailNewActivity.this, result.getErrmsg());
            }
        } else if (o instanceof FindStoreinfoResultForIntegralDetail) {
            dismissProgressDialog();
            FindStoreinfoResultForIntegralDetail result = (FindStoreinfoResultForIntegralDetail) o;
            if (verResult(result)) {
                if (result != null) {
                    // The store count is the size of the returned list; for example 3 stores make
                    // the save ask the scope question.
                    storeNum = result.getData().size();
                }
            } else {
                CustomToastUtils.getInstance().showToast(IntegralDetailNewActivity.this, result.getErrmsg());
            }
        } else if (o instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) o;
            // An OpResult is the reply to updateTotalInfo. On success the screen shows a toast and
            // closes; on failure it stays open so the user can retry.
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(IntegralDetailNewActivity.this, "修改成功！");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(IntegralDetailNewActivity.this, result.getErrmsg());
            }
        }
    }

    /**
     * 设置列表数据
     *
     * @param data
     */
    private void setData(List<IntegralSetItem> data) {
        // Clearing first keeps a repeated reply from duplicating the rows.
        layoutContent.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View itemView;
            if (hasEditPremission) {
                //可编辑的条目
                itemView = LayoutInflater.from(this).inflate(R.layout.view_integral_detail_new_item_edit, null);
                TextView tvSymbol = (TextView) itemView.findViewById(R.id.tvSymbol);
                EditText etValue = (EditText) itemView.findViewById(R.id.etValue);
                TextView tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
                // isPlus 0 gives a black "+" at size 20. Any other value gives a dash at size 16
                // in a second colour.
                if (data.get(i).getIsPlus() == 0) {
                    tvSymbol.setTextColor(Color.parseColor("#000000"));
                    tvSymbol.setText("+");
                    tvSymbol.setTextSize(20);
                } else {
                    tvSymbol.setTextColor(Color.parseColor("#fd7511"));
                    tvSymbol.setText("—");
                    tvSymbol.setTextSize(16);
                }
                // Appending "" turns the values into text for setText.
                etValue.setText(data.get(i).getTotals() + "");
                tvUnit.setText(data.get(i).getUnit() + "");
            } else {
                //无编辑权限，仅展示
                itemView = LayoutInflater.from(this).inflate(R.layout.view_integral_detail_new_item_normal, null);
                TextView tvValue = (TextView) itemView.findViewById(R.id.tvValue);
                // The read-only row puts sign, value and unit into one line; isPlus 0, totals 5
                // and unit U read "+5 U".
                tvValue.setText((data.get(i).getIsPlus() == 0 ? "+" : "—") + data.get(i).getTotals() + " " + data.get(i).getUnit());
                if (data.get(i).getIsPlus() == 0) {
                    tvValue.setTextColor(Color.parseColor("#000000"));
                } else {
                    tvValue.setTextColor(Color.parseColor("#fd7511"));
                }
            }
            TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
            TextView tvSummary = (TextView) itemView.findViewById(R.id.tvSummary);
            tvName.setText(data.get(i).getTotalName());
            // The summary is parsed as HTML and hidden when the title is null or empty.
            if (!TextUtils.isEmpty(data.get(i).getTitle())) {
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(Html.fromHtml(data.get(i).getTitle()));
            } else {
                tvSummary.setVisibility(View.GONE);
            }
            // The tag lets submitData update the same item object that this row was built from.
            itemView.setTag(data.get(i));
            layoutContent.addView(itemView);
        }
    }

    private void submitData(int isBelongAll) {
        List<IntegralSetItem> listItems = new ArrayList<IntegralSetItem>();
        // Rows are read in child order, which is the order setData added them, so the list sent
        // keeps the server's order.
        for (int i = 0; i < layoutContent.getChildCount(); i++) {
            View view = layoutContent.getChildAt(i);
            IntegralSetItem item;
            if (view.getTag() != null) {
                item = (IntegralSetItem) view.getTag();
            } else {
                // A row without a tag gets an empty item, so its name in the toast below may be
                // null.
                item = new IntegralSetItem();
            }
            EditText etValue = (EditText) view.findViewById(R.id.etValue);

            // The first empty field stops the whole save; no items are sent.
            if (TextUtils.isEmpty(etValue.getText())) {
                CustomToastUtils.getInstance().showToast(this, "" + item.getTotalName() + "不能为空");
                return;
            }
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
            TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);

            item.setItemType(item.getItemType());
            item.setTotalCode(item.getTotalCode());
            // Integer.parseInt throws on text that is not a whole number, such as too many digits;
            // the save then stops with a message and nothing is sent.
            try {
                item.setTotals(Integer.parseInt(etValue.getText().toString()));
            } catch (NumberFormatException e) {
                CustomToastUtils.getInstance().showToast(this, "" + item.getTotalName() + "数值无效");
                return;
            }
            // The name is taken back from the row's text, trimmed.
            item.setTotalName(tvName.getText().toString().trim());
            listItems.add(item);
        }
        // With no rows there is nothing to send, so no request is made.
        if (listItems.size() == 0) {
            CustomToastUtils.getInstance().showToast(this, "请添加积分选项！");
            return;
        }
        showProgressDialog(R.string.submitMsg);
        // isBelongAll is the 0 or 1 chosen in onClick. The reply arrives in onEventMainThread as
        // an OpResult.
        HttpRequestTotalInfo.updateTotalInfo(this, storeID, 4, listItems, isBelongAll);
    }
}
