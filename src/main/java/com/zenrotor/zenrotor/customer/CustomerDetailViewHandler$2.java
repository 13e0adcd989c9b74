package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenrotor.zenrotor.customer.model.OrderInfo;

/**
 * Click handler that opens designer editing and expects a result back.
 */
class CustomerDetailViewHandler$2 implements View.OnClickListener {

    CustomerDetailViewHandler$2(final CustomerDetailViewHandler handler, final OrderInfo orderInfo) {
        this.handler = handler;
        this.orderInfo = orderInfo;
    }

    final CustomerDetailViewHandler handler;
    final OrderInfo orderInfo;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(handler.context, EditDesignerActivity.class);
        intent.putExtra("digname", orderInfo.getDigname());
        intent.putExtra("digusername", orderInfo.getDigusername());
        intent.putExtra("measureDate", orderInfo.getMeasureDate());
        intent.putExtra("orderno", orderInfo.getOrderno());
        // handler.callback must already be set through setCallback, or this throws
        // NullPointerException.
        intent.putExtra("dignames", handler.callback.getDignames());
        intent.putExtra("digusernames", handler.callback.getDigusernames());
        ((Activity) handler.context).startActivityForResult(intent, 10349);
    }
}
