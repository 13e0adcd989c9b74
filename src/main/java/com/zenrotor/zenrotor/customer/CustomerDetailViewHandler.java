/*
 * Builds the label row and info panels shown on a customer order detail page, driven by an
 * OrderInfo's order type. addViewForType is the entry point: it dispatches on the type to a
 * private builder that clears and refills two containers owned by the caller, then shows or hides
 * each container depending on whether it ended up with children. Label rows are LineBreakLayout
 * views inflated from one shared layout and filled with label strings, with order sources 3 and 4
 * getting an extra share label. Other helpers inflate install and after-sale info views, and two
 * nested click listeners open picture and designer-edit screens through the handler's context and
 * callback.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.store.model.TagInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerDetailViewHandler {
    /**
     * Used for inflating every view and starting activities; DesignerEditClickListener casts it to
     * Activity, so a handler whose listener may fire must be built with an Activity.
     */
    Context context;
    private int role = 0;
    /**
     * Read only by DesignerEditClickListener for the designer name lists, so setCallback must run
     * before that listener can be clicked or the click throws NullPointerException.
     */
    IForUninstallCustomer callback;
    /**
     * Public mirror of the confirmation flag from the last OrderInfo passed to setInstallInfo: 1
     * when confirmed, 0 for any other value, so callers can read it after building the view.
     */
    public int isInstallDate = 0;

    public CustomerDetailViewHandler(Context context, int role) {
        this.context = context;
        this.role = role;

    }


    /**
     * 根据订单类型添加标签view
     *
     * @param isPerformance 是否是绩效的页面，绩效页面和详情页面有少量差异
     */
    public void addViewForType(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo, boolean isPerformance) {

        Log.d("qkx", "addViewForType orderInfo = " + orderInfo.getOrderType() + " isPerformance = " + isPerformance);

        // An order type outside 0 to 6 matches no case, so neither container is touched and the
        // visibility checks below act on whatever children they already held.
        switch (orderInfo.getOrderType()) {
            case 0:
                addIntentionCustomer(layoutLabelContent, layoutLabel, orderInfo);
                break;
            case 1:
                addOrderCustomer(layoutLabelContent, layoutLabel, orderInfo);
                break;
            case 2:
                addInstalledCustomer(layoutLabelContent, layoutLabel, orderInfo);
                break;
            case 3:
                addAlreadyCustomer(layoutLabelContent, layoutLabel, orderInfo);
                break;
            case 4:
                addCompleteCustomer(layoutLabelContent, layoutLabel, orderInfo);
                break;
            case 5:
                // Types 5 and 6 share one builder on the performance page but use separate
                // builders on the detail page.
                if (isPerformance) {
                    addAfterCustomerPerf(layoutLabelContent, layoutLabel, orderInfo);
                } else {
                    addUnAfterSaleOrder(layoutLabelContent, layoutLabel, orderInfo);
                }
                break;
            case 6:
                if (isPerformance) {
                    addAfterCustomerPerf(layoutLabelContent, layoutLabel, orderInfo);
                } else {
                    addAfterSaleOrder(layoutLabelContent, layoutLabel, orderInfo);
                }
                break;
        }
        // Visibility is decided after the builder ran, so a container left empty collapses to GONE
        // instead of leaving blank space.
        if (layoutLabel.getChildCount() > 0) {
            layoutLabel.setVisibility(View.VISIBLE);
        } else {
            layoutLabel.setVisibility(View.GONE);
        }
        Log.d("qkx", "addViewForType layoutLabelContent.getChildCount() = " + layoutLabelContent.getChildCount());
        if (layoutLabelContent.getChildCount() > 0) {
            layoutLabelContent.setVisibility(View.VISIBLE);
        } else {
            layoutLabelContent.setVisibility(View.GONE);
        }
    }


    /**
     * 意向客户，需要添加  标签view，没有状态view
     */
    private void addIntentionCustomer(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        // Both containers are cleared first so that calling this again for the same views replaces
        // the labels instead of stacking a second row.
        layoutLabelContent.removeAllViews();
        layoutLabel.removeAllViews();

        View view = LayoutInflater.from(context).inflate(R.layout.view_tag_for_display_small, null);
        LineBreakLayout lineLabelLayout = (LineBreakLayout) view.findViewById(R.id.lineLabelLayout);
        List<String> labelNames = new ArrayList<>();
        // A share source puts "<sourcename>分享" first, ahead of the customer labels; for example
        // sourcename "A" with labels X and Y gives the list A分享, X, Y.
        if (orderInfo.getOrderSource() == 3 || orderInfo.getOrderSource() == 4) { //分享来源，用特殊标签标志出来。
            labelNames.add(orderInfo.getSourcename() + "分享");
        }
        Log.d("qkx", "addIntentionCustomer orderInfo.getClabel() = " + orderInfo.getClabel());

        // A null label list is skipped, so the row then holds only the share label, or nothing at
        // all.
        if (orderInfo.getClabel() != null) {
            Log.d("qkx", "addIntentionCustomer orderInfo.getClabel() size  = " + orderInfo.getClabel().size());
            for (TagInfo t : orderInfo.getClabel()) {
                labelNames.add(t.getLabelName());
            }
        }
        Log.d("qkx", "addIntentionCustomer labelNames size  = " + labelNames.size());
        if (labelNames.size() > 0) {
            lineLabelLayout.setLayoutItemId(R.layout.view_corner_item_golden);
            lineLabelLayout.setNeedChangeBg(false);
            lineLabelLayout.isSingleLine(true);
            lineLabelLayout.setLables(labelNames, true, false, true);
        }

        // The inflated row is attached only when it has labels; otherwise layoutLabelContent stays
        // empty and addViewForType hides it.
        if (labelNames.size() > 0) {
            layoutLabelContent.addView(view);
        }

    }

    /**
     * 加标签view
     */
    private void addTagView(LinearLayout layoutLabelContent, OrderInfo orderInfo) {
        // Only the content container is cleared here; each caller clears layoutLabel itself.
        // Unlike the intention builder, this ignores getClabel and can only ever show the share
        // label.
        layoutLabelContent.removeAllViews();

        Log.d("qkx", "addTagView orderInfo.getOrderSource() = " + orderInfo.getOrderSource());

        View view = LayoutInflater.from(context).inflate(R.layout.view_tag_for_display_small, null);
        LineBreakLayout lineLabelLayout = (LineBreakLayout) view.findViewById(R.id.lineLabelLayout);
        List<String> labelNames = new ArrayList<>();
        if (orderInfo.getOrderSource() == 3 || orderInfo.getOrderSource() == 4) { //分享来源，用特殊标签标志出来。
            labelNames.add(orderInfo.getSourcename() + "分享");
            lineLabelLayout.setLayoutItemId(R.layout.view_corner_item_golden);
            lineLabelLayout.setNeedChangeBg(false);
            lineLabelLayout.isSingleLine(true);
            lineLabelLayout.setLables(labelNames, true, false, true);
        }
        Log.d("qkx", "addTagView labelNames.size() = " + labelNames.size());
        // With a source other than 3 or 4 the list stays empty, nothing is added, and the
        // container ends up hidden.
        if (labelNames.size() > 0) {
            layoutLabelContent.addView(view);
        }


    }

    /**
     * 订单客户，只添加标签
     *
     * @param layoutLabelContent 放标签view
     * @param layoutLabel        清空的信息view
     * @param orderInfo          订单信息
     */
    private void addOrderCustomer(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        // Clearing layoutLabel leaves it with no children, which makes addViewForType hide it; the
        // other non-intention builders below follow the same pattern.
        layoutLabel.removeAllViews();

        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 安装客户，添加标签
     */
    private void addInstalledCustomer(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();
        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 已客客户，添加标签
     */
    private void addAlreadyCustomer(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();
        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 成交客户，添加标签
     */
    private void addCompleteCustomer(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();
        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 绩效页面，待售后，已售客户的信息
     */
    private void addAfterCustomerPerf(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();

        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 待售后客户，添加标签
     */
    private void addUnAfterSaleOrder(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();
        addTagView(layoutLabelContent, orderInfo);
    }

    /**
     * 已售客户，添加标签
     */
    private void addAfterSaleOrder(LinearLayout layoutLabelContent, LinearLayout layoutLabel, OrderInfo orderInfo) {
        layoutLabel.removeAllViews();
        addTagView(layoutLabelContent, orderInfo);
    }

    private void addDesignerCustomer(LinearLayout layout, OrderInfo orderInfo) {
    }

    /**
     * 设置安装信息
     */
    private void setInstallInfo(LinearLayout layout, OrderInfo orderInfo) {

        // Inflated without a parent and appended at the end, so the layout passed in is not
        // cleared here and repeated calls add one panel per call.
        View addView = LayoutInflater.from(context).inflate(R.layout.view_detail_order_install_info, null);
        TextView tvDataName = (TextView) addView.findViewById(R.id.tvDataName); //日期名称
        TextView tvInstallDate = (TextView) addView.findViewById(R.id.tvInstallData); //安装日期
        TextView tvInstallPerson = (TextView) addView.findViewById(R.id.tvInstallPerson);
        TextView tvEnsureInstallDate = (TextView) addView.findViewById(R.id.tvEnsureInstallDate); //是否确定安装日期
        ImageView ivArrow = (ImageView) addView.findViewById(R.id.ivArrow); //右箭头
        RelativeLayout layoutDate = (RelativeLayout) addView.findViewById(R.id.layoutDate); //安装日期
        RelativeLayout layoutInstallPerson = (RelativeLayout) addView.findViewById(R.id.layoutInstallPerson); //安装人

        // 是否确定安装日期
        if (orderInfo.getIsInstallDate() == 1) { //已确定
            tvEnsureInstallDate.setText("已确定");
            // Stored on the handler as well as shown, so it reflects the most recent order built.
            isInstallDate = 1;
        } else {
            tvEnsureInstallDate.setText("未确定");
            isInstallDate = 0;
        }

        // Type 2 shows an editable install date with an arrow and the confirmation text; tapping
        // the whole panel opens the edit screen with the OrderInfo as an extra.
        if (orderInfo.getOrderType() == 2) {

            tvDataName.setText("安装日期");
            // The install date is treated as epoch milliseconds and formatted with the pattern
            // from the date_format_only_date string resource.
            String installDate = TimeUtils.milliseconds2String(orderInfo.getInstallDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

            tvInstallDate.setText(installDate);
            //点击进入安装信息编辑
            ivArrow.setVisibility(View.VISIBLE);
            tvEnsureInstallDate.setVisibility(View.VISIBLE);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UninstallAndPreAfterInfoEditActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    context.startActivity(intent);

                }
            });
        } else if (orderInfo.getOrderType() == 3 || orderInfo.getOrderType() == 4) {
            // For types 3 and 4 an install date of 0 means no install yet, and both the date row
            // and the installer row are hidden.
            if (orderInfo.getInstallDate() != 0) {
                tvDataName.setText("安装完成");

                String installDate = TimeUtils.milliseconds2String(orderInfo.getInstallDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

                tvInstallDate.setText(installDate);
                tvInstallPerson.setText(orderInfo.getInstallName());
                layoutDate.setVisibility(View.VISIBLE);
                layoutInstallPerson.setVisibility(View.VISIBLE);
            } else {
                layoutDate.setVisibility(View.GONE);
                layoutInstallPerson.setVisibility(View.GONE);
            }

            // Types 3 and 4 are display only, so the arrow and the confirmation text are hidden;
            // no click listener is attached for them.
            ivArrow.setVisibility(View.GONE);
            tvEnsureInstallDate.setVisibility(View.GONE);
        }
        // Runs for every type, including types that matched neither branch above, whose other
        // fields keep their values from the XML layout.
        tvInstallPerson.setText(orderInfo.getInstallName());
        layout.addView(addView);
    }

    /**
     * 设置安装和售后信息
     */
    private void setInstallAndAfterInfo(LinearLayout layout, OrderInfo orderInfo) {

        View addView = LayoutInflater.from(context).inflate(R.layout.view_detail_order_install_after_info, null);
        TextView tvInstallDate = (TextView) addView.findViewById(R.id.tvInstallData);
        TextView tvInstallPerson = (TextView) addView.findViewById(R.id.tvInstallPerson);
        TextView tvAfterState = (TextView) addView.findViewById(R.id.tvAfterState); //售后状态
        TextView tvAfterDate = (TextView) addView.findViewById(R.id.tvAfterDate); //售后日期
        TextView tvAfterPerson = (TextView) addView.findViewById(R.id.tvAfterPerson);
        RelativeLayout layoutInstallDate = (RelativeLayout) addView.findViewById(R.id.layoutInstallDate);
        RelativeLayout layoutInstallName = (RelativeLayout) addView.findViewById(R.id.layoutInstallName);


        // An install date of 0 hides both install rows; any other value shows the formatted date
        // and the installer name.
        if (orderInfo.getInstallDate() != 0) {

            String installDate = TimeUtils.milliseconds2String(orderInfo.getInstallDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

            tvInstallDate.setText(installDate);
            tvInstallPerson.setText(orderInfo.getInstallName());
            layoutInstallDate.setVisibility(View.VISIBLE);
            layoutInstallName.setVisibility(View.VISIBLE);
        } else {
            layoutInstallDate.setVisibility(View.GONE);
            layoutInstallName.setVisibility(View.GONE);
        }

        // Type 5 shows the pending after-sale text; every other type, not just 6, shows the
        // completed text.
        if (orderInfo.getOrderType() == 5) {
            tvAfterState.setText("待售后");
        } else {
            tvAfterState.setText("已售后");
        }


        // The after-sale date has no zero check and is formatted the same way as any other
        // millisecond value.
        String afterDate = TimeUtils.milliseconds2String(orderInfo.getAfterDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));

        tvAfterDate.setText(afterDate);
        tvAfterPerson.setText(orderInfo.getAfterName());
        // Appended without clearing the layout, the same as setInstallInfo.
        layout.addView(addView);
    }

    public void setCallback(IForUninstallCustomer callback) {
        this.callback = callback;
    }

    /**
     * Static nested class, so it reaches the context through the handler it is given rather than
     * through an implicit outer reference.
     */
    static class DesignPictureClickListener implements View.OnClickListener {

        DesignPictureClickListener(final CustomerDetailViewHandler handler, final OrderInfo orderInfo) {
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
            // Adding pictures is allowed only for order types below 3; for example type 2 sends
            // true and type 3 sends false.
            intent.putExtra("needAdd", orderInfo.getOrderType() < 3);
            intent.putExtra("orderno", orderInfo.getOrderno());
            handler.context.startActivity(intent);
        }
    }

    static class DesignerEditClickListener implements View.OnClickListener {

        DesignerEditClickListener(final CustomerDetailViewHandler handler, final OrderInfo orderInfo) {
            this.handler = handler;
            this.orderInfo = orderInfo;
        }

        final CustomerDetailViewHandler handler;
        final OrderInfo orderInfo;

        @Override
        public void onClick(View v) {
            // The edit screen is started for a result on the handler's context cast to Activity,
            // so the result returns to that Activity's onActivityResult under the fixed request
            // code 10349; the two name lists come from the callback.
            Intent intent = new Intent(handler.context, EditDesignerActivity.class);
            intent.putExtra("digname", orderInfo.getDigname());
            intent.putExtra("digusername", orderInfo.getDigusername());
            intent.putExtra("measureDate", orderInfo.getMeasureDate());
            intent.putExtra("orderno", orderInfo.getOrderno());
            intent.putExtra("dignames", handler.callback.getDignames());
            intent.putExtra("digusernames", handler.callback.getDigusernames());
            ((Activity) handler.context).startActivityForResult(intent, 10349);
        }
    }
}
