/*
 * Binds a list of customer-info beans to rows of a single item layout. convert reads nothing from
 * the bean; it only hides the vLine view on the row at the last adapter position.
 */
package com.zenrotor.zenrotor.download.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.bean.DownloadCustomerInfoBean;

import java.util.List;

public class DownloadCustomerInfoAdapter extends BaseQuickAdapter<DownloadCustomerInfoBean, BaseViewHolder> {

    public DownloadCustomerInfoAdapter(@Nullable List<DownloadCustomerInfoBean> data) {
        super(R.layout.item_download_customer_info_rv, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DownloadCustomerInfoBean item) {
        // With three items, only the holder at position 2 (the size minus one) has its divider
        // hidden, and this method makes no change to the other rows.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            holder.setVisible(R.id.vLine, false);
        }
    }
}
