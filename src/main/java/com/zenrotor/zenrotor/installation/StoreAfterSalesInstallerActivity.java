/*
 * Lets the user pick one installer for an order and returns the choice to the caller. init reads
 * store_id, client_id and order_no from the intent, and initData passes them to
 * HttpRequestOrderInfo.getStoreAfterInstallerByOrderId, so init must run first. The reply arrives
 * as an AfterSalesInstallerInfoBean event; its rows go into mData and the BaseQuickAdapter, whose
 * convert draws each checkbox from mSelectIndex. Tapping a row moves mSelectIndex and redraws the
 * list. The footer button returns realName as name and username as userId with RESULT_OK.
 */
package com.zenrotor.zenrotor.installation;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.installation.bean.AfterSalesInstallerInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：门店安装人员列表Activity
 */
@ContentView(R.layout.activity_store_after_sales_installer)
public class StoreAfterSalesInstallerActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRvList;
    private BaseQuickAdapter<AfterSalesInstallerInfoBean.InstallerInfoBody, BaseViewHolder> mAdapter;
    /**
     * Rows read by onClick and by convert's last-row check; also the list the adapter starts with.
     */
    private List<AfterSalesInstallerInfoBean.InstallerInfoBody> mData = new ArrayList<>();
    /**
     * Set from intent extras in init; each is null if the caller left that extra out.
     */
    private String mClientId, mStoreId, mOrderNo;
    /**
     * -1 means nothing is chosen yet; otherwise it is an adapter position used as an index into
     * mData.
     */
    private int mSelectIndex = -1;

    @Override
    protected void init() {
        mStoreId = getIntent().getStringExtra("store_id");
        mClientId = getIntent().getStringExtra("client_id");
        mOrderNo = getIntent().getStringExtra("order_no");

        Log.i("wu", "店铺安装员列表  " + " = " + "storeId:  " + mStoreId + "  " + "clientId:    " + mClientId + "  " + "orderNo:  " + mOrderNo);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("指派安装", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        setAdapter();
    }

    private View getFooterView() {
        // Inflated with mRvList as parent for layout params but not attached; the adapter adds it
        // as a footer.
        View view = LayoutInflater.from(this).inflate(R.layout.view_text_save, mRvList, false);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        tvSave.setText("确定指派");
        // The confirm button is the only view registered here, so onClick below handles its taps.
        addClickListener(tvSave);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a selection the user gets a toast and the screen stays open.
        if (mSelectIndex == -1) {
            ToastUtils.showShortToast(this, "请选择要指派的员");
            return;
        }
        AfterSalesInstallerInfoBean.InstallerInfoBody item = mData.get(mSelectIndex);
        if (item == null) return;
        Intent intent = new Intent();
        intent.putExtra("name", item.getRealName());
        // The username field goes back under the key userId; the list shows the same value in
        // tvPhoneNumber.
        intent.putExtra("userId", item.getUsername());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        // Uses the ids read in init; the result arrives later as an event.
        HttpRequestOrderInfo.getStoreAfterInstallerByOrderId(this, mClientId, mStoreId, mOrderNo);
    }

    @Override
    public void onEventMainThread(Object event) {
        if (event instanceof AfterSalesInstallerInfoBean) {

            AfterSalesInstallerInfoBean bean = (AfterSalesInstallerInfoBean) event;
            Log.i("wu", "店铺安装员列表" + "   " + (bean.getData() == null ? 0 : bean.getData().size()));
            // A null data list leaves the screen unchanged.
            if (bean.getData() != null) {


                // mData receives the items for onClick and convert, while setNewData hands the
                // bean's own list to the adapter for display.
                mData.addAll(bean.getData());
                mAdapter.setNewData(bean.getData());
            }
        }
    }

    private void setAdapter() {
        // The adapter is built only once; later calls only refresh it.
        if (mAdapter == null) {
            mAdapter = new BaseQuickAdapter<AfterSalesInstallerInfoBean.InstallerInfoBody, BaseViewHolder>(R.layout.item_after_sales_installer_info, mData) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, AfterSalesInstallerInfoBean.InstallerInfoBody bodyBean) {
                    // The checked icon shows only on the row whose position equals mSelectIndex,
                    // so -1 leaves every row unchecked.
                    if (mSelectIndex == holder.getAdapterPosition()) {
                        holder.setImageResource(R.id.ivChecked, R.mipmap.btn_checkbox_checked);
                    } else {
                        holder.setImageResource(R.id.ivChecked, R.mipmap.btn_checkbox_normal);
                    }
                    holder.setText(R.id.tvName, bodyBean.getRealName());
                    holder.setText(R.id.tvPhoneNumber, bodyBean.getUsername());
                    // Hides the divider on the last data row; e.g. with 3 installers, only
                    // position 2 has no line.
                    if (holder.getAdapterPosition() == mData.size() - 1) {
                        holder.setVisible(R.id.line, false);
                    } else {
                        holder.setVisible(R.id.line, true);
                    }
                }
            };

            // The footer sits after all data rows and holds the confirm button.
            mAdapter.addFooterView(getFooterView());
            mRvList.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Redrawing every row clears the previous row's check mark when a new one is
                    // picked.
                    mSelectIndex = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
