package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;

import com.zenrotor.zenrotor.customer.model.OpHistoryInfo;
import com.zenrotor.zenrotor.store.adapter.MsgHistoryAdapter;

import java.util.List;

/**
 * 订单操作历史记录列表的适配器：操作人、角色、操作内容、时间，日期变化处显示日期分组。
 * The rows are the same operation records (operRecord!queryOperRecord) that the store's message
 * history shows, so it is that adapter; the list passed in stays the one shown.
 */
public class CustomerHistoryAdapter extends MsgHistoryAdapter {

    public CustomerHistoryAdapter(Context context, List<OpHistoryInfo> data) {
        super(context, data);
    }
}
