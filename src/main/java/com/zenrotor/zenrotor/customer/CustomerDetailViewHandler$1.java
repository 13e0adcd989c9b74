package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.view.View;

import com.zenrotor.zenrotor.customer.model.OrderInfo;

/**
 * Click handler that opens the design-picture screen for an order.
 */
class CustomerDetailViewHandler$1 implements View.OnClickListener {

    CustomerDetailViewHandler$1(final CustomerDetailViewHandler handler, final OrderInfo orderInfo) {
        this.handler = handler;
        this.orderInfo = orderInfo;
    }

    final CustomerDetailViewHandler handler;
    final OrderInfo orderInfo;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(handler.context, PictureAddAndPreviewActivity.class);
        intent.putExtra("digPicture", orderInfo.getDigPicture());
        intent.putExtra("isDig", true);
        // Adding pictures is allowed only for order types below 3; later stages open preview only.
        intent.putExtra("needAdd", orderInfo.getOrderType() < 3);
        intent.putExtra("orderno", orderInfo.getOrderno());
        handler.context.startActivity(intent);
    }
}
