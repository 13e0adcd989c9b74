/*
 * Builds the designer row of an order screen from an OrderInfo and appends it to a LinearLayout
 * that the caller supplies. addDesignerView inflates the row and fills in the designer name, the
 * design-picture action and one date line. It then decides whether the row is added at all, and
 * whether tapping it opens EditDesignerActivity for a result. The caller's viewType, together with
 * the order's order type, decides whether the arrow, the picture action and the edit tap are
 * hidden. The dignames and digusernames strings only decide the placeholder case and are otherwise
 * forwarded, so the editing screen can offer the store's designers.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.model.OrderInfo;

public class DesignerView {

    /**
     * Used for inflation, resources and starting activities. It must be an Activity whenever the
     * row becomes clickable, because the edit tap casts it to start an activity for a result.
     */
    private Context context;

    public DesignerView(Context context) {
        Log.d("qkx", "DesignerView new");
        this.context = context;
    }

    /**
     * Adds at most one view to viewLayout per call. The row is added only when the order has a
     * designer name, or when it has none, digusernames is non-empty and the order type is below 2.
     * Otherwise the inflated row is built but never attached.
     */
    public void addDesignerView(int viewType, LinearLayout viewLayout, final OrderInfo orderInfo,
                                final String dignames, final String digusernames){

        Log.d("qkx", "addDesignerCustomer callback.getDignames() = " + dignames +
                " callback.getDigusernames() = " + digusernames);

        //需要显示
        boolean isNeedView = false;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_customer_designer, null);

        RelativeLayout layoutDesigner = (RelativeLayout) view.findViewById(R.id.layoutDesigner);
        TextView tvDesignerName = (TextView) view.findViewById(R.id.tvDesignerName);

        RelativeLayout layoutDesignerDate = (RelativeLayout) view.findViewById(R.id.layoutDesignerDate);
        TextView tvDesignerDateTag = (TextView) view.findViewById(R.id.tvDesignerDateTag);
        TextView tvDesignerDate = (TextView) view.findViewById(R.id.tvDesignerDate);

        ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
        final TextView tvAddDesignPic = (TextView) view.findViewById(R.id.tvAddDesignPic);

        Log.d("qkx", "addDesignerCustomer orderInfo.getDigname() = " + orderInfo.getDigname());
        //绑定界面设计师
        if (!TextUtils.isEmpty(orderInfo.getDigname())) {

            isNeedView = true;
            tvDesignerName.setText(orderInfo.getDigname());
            tvDesignerName.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));

            // The arrow that hints at editing is hidden for order type 4 or view type 3, even
            // though a designer is set.
            if (orderInfo.getOrderType() == 4 || viewType == 3) {
                ivArrow.setVisibility(View.GONE);
            }

            //查看设计图
            if (orderInfo.getDigPicture() != null) {
                tvAddDesignPic.setVisibility(View.VISIBLE);
                tvAddDesignPic.setText("查看设计图");
                DisplayUtils.setPaddingDrawable(context, tvAddDesignPic, R.mipmap.ic_read_design_img, 2);
            } else {
                if (viewType == 3 || viewType == 4) {
                    tvAddDesignPic.setVisibility(View.GONE);
                } else {
                    tvAddDesignPic.setVisibility(View.VISIBLE);
                }
                tvAddDesignPic.setText("上传设计图");
                DisplayUtils.setPaddingDrawable(context, tvAddDesignPic, R.mipmap.ic_add_rece, 2);
            }
            tvAddDesignPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PictureAddAndPreviewActivity.class);
                    intent.putExtra("digPicture", orderInfo.getDigPicture());
                    intent.putExtra("isDig", true);
                    // Adding pictures there is allowed only while the order type is below 3. For
                    // example, type 2 passes true and type 3 passes false.
                    intent.putExtra("needAdd", orderInfo.getOrderType() < 3);
                    intent.putExtra("orderno", orderInfo.getOrderno());
                    context.startActivity(intent);
                }
            });

        }else if (!TextUtils.isEmpty(digusernames)){
            if (orderInfo.getOrderType() < 2) {
                isNeedView = true;
                tvAddDesignPic.setVisibility(View.GONE);
                tvDesignerName.setText("暂无");
                tvDesignerName.setTextColor(Color.parseColor("#999999"));
            }
        }

        // The completion date wins over the measurement date. With both set, only the labelled
        // completion date shows and the arrow is hidden. With both zero, the date line is hidden.
        if (orderInfo.getDigDate() != 0) {//设计完成时间
            layoutDesignerDate.setVisibility(View.VISIBLE);
            tvDesignerDateTag.setText("完成时间");
            // A formatting failure is only printed, and the date text keeps its inflated content.
            try {
                tvDesignerDate.setText(CommonUtils
                        .longToString(orderInfo.getDigDate(), context.getString(R.string.date_format)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvDesignerDate.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
            ivArrow.setVisibility(View.GONE);
        }else if (orderInfo.getMeasureDate() != 0) {//测量时间
            layoutDesignerDate.setVisibility(View.VISIBLE);
            try {
                tvDesignerDate.setText(CommonUtils
                        .longToString(orderInfo.getMeasureDate(), context.getString(R.string.date_format)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvDesignerDate.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));

            // From order type 3 on, a measurement date alone no longer shows the arrow.
            if (orderInfo.getOrderType() >= 3) {
                ivArrow.setVisibility(View.GONE);
            }
        }else{
            layoutDesignerDate.setVisibility(View.GONE);
        }

        Log.d("qkx", "needView = " + isNeedView);

        if (isNeedView){
            viewLayout.addView(view);
        }

        // This branch is empty: the row stays non-clickable for view type 3, for order type 2 or
        // above once a designer is named, or once a completion date exists. For example, order
        // type 1 with a named designer, completion date 0 and view type 1 reaches the else branch
        // and becomes editable.
        if (viewType == 3 ||
                (orderInfo.getOrderType() >= 2 && !TextUtils.isEmpty(orderInfo.getDigname())) ||
                orderInfo.getDigDate() != 0){

        }else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current designer, the measurement date and the order number, plus
                    // the store lists for the picker. The hosting activity receives request code
                    // 10349 in onActivityResult when EditDesignerActivity returns.
                    Intent intent = new Intent(context, EditDesignerActivity.class);
                    intent.putExtra("digname", orderInfo.getDigname());
                    intent.putExtra("digusername", orderInfo.getDigusername());
                    intent.putExtra("measureDate", orderInfo.getMeasureDate());
                    intent.putExtra("orderno", orderInfo.getOrderno());

                    intent.putExtra("dignames", dignames);
                    intent.putExtra("digusernames", digusernames);
                    ((Activity) context).startActivityForResult(intent, 10349);
                }
            });
        }
    }
}
