/*
 * Fills a ListView with activity messages, one row per DynamicInfo, from a list held by reference.
 * getView binds the type badge, name, date, message text and labels. When a row's year-formatted
 * date differs from the previous row's, it adds a separator line. Each row's ViewHolder stores the
 * message type, code and expand info that the row's click listener reads back. A tap either shows
 * a reason dialog or opens a screen found by class name through getClassByName, or sends a
 * broadcast instead.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.store.model.DynamicExpandInfo;
import com.zenrotor.zenrotor.store.model.DynamicInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

    private Context context;
    private List<DynamicInfo> data = new ArrayList<>();
    /**
     * Public flag set to true once a tapped non-type-2 row gets past intent creation; this class
     * never resets it.
     */
    public boolean mGoDetail;
    private boolean showNoMsg;

    /**
     * Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    public DynamicAdapter(Context context, List<DynamicInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setShowNoMsg(boolean showNoMsg) {
        Log.d("qkx", "adapter setShowNoMsg showNoMsg = " + showNoMsg);
        this.showNoMsg = showNoMsg;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is created once per inflated view and stored as its tag,
        // so every branch below must set visibility both ways or a reused row keeps old state.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dymamic_item, null);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvDynamic = (TextView) convertView.findViewById(R.id.tvDynamic);
            holder.tvNoMsg = (TextView) convertView.findViewById(R.id.tvNoMsg);
            holder.tvDateLine = (TextView) convertView.findViewById(R.id.tvDateLine);
            holder.viewDateBottomLine = convertView.findViewById(R.id.viewDateBottomLine);
            holder.lineLabelLayout = (LineBreakLayout) convertView.findViewById(R.id.lineLabelLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // creDate must be a millisecond timestamp in string form; Long.parseLong runs here outside
        // any try. The year-level string is compared with the previous item's to decide whether
        // this row opens a new group.
        String createTime1 = TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_only_year)));
        String createTime2 = "";
        if (position != 0) {
            createTime2 = TimeUtils.milliseconds2String(Long.parseLong(data.get(position - 1).getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_only_year)));
        }
        Log.d("qkx", "createTime1 = " + createTime1 + " createTime2 = " + createTime2 + " position = " + position + "showNoMsg = " + showNoMsg);
        // The first row never shows the separator text. Later rows show it only when their date
        // string differs from the row above.
        if (position == 0) {
            holder.tvDateLine.setVisibility(View.GONE);
        } else {
            holder.tvNoMsg.setVisibility(View.GONE);
            if (!createTime1.equals(createTime2)) {
                holder.tvDateLine.setVisibility(View.VISIBLE);
                holder.viewDateBottomLine.setVisibility(View.VISIBLE);
                holder.tvDateLine.setText(createTime1);
            } else {
                holder.tvDateLine.setVisibility(View.GONE);
                holder.viewDateBottomLine.setVisibility(View.GONE);
            }
        }
        // The row's type, code and expand info are copied into the holder so the click listener,
        // which reads the holder from the view tag, acts on whatever item the view is bound to
        // now.
        holder.msgType = data.get(position).getMsgType();
        holder.onlyCode = data.get(position).getOnlyCode();
        holder.expandInfo = data.get(position).getExpandInfo();
        // The badge background is chosen by message type. mutate() gives this view its own copy of
        // the drawable, so the color set below does not spread to other views using the same
        // resource. The cast needs that resource to be a GradientDrawable.
        holder.tvType.setBackgroundResource(DisplayUtils.getColorbyMsgType(data.get(position).getMsgType()));
        GradientDrawable drawable = (GradientDrawable) holder.tvType.getBackground().mutate();
        // A server-supplied typeColor overrides the default color only if it passes
        // ensureColorFormat.
        if (holder.expandInfo != null && ensureColorFormat(holder.expandInfo.getTypeColor())) {
            drawable.setColor(Color.parseColor(holder.expandInfo.getTypeColor()));
        }
        String msgName = data.get(position).getMsgName();
        holder.tvType.setText(msgName + "");
        holder.tvName.setText(data.get(position).getPrename());

        // The full date string feeds CommonUtils.isToday and isYesterday. Today shows only the
        // time, yesterday shows a fixed label, and anything older uses the no-year-no-time format.
        String dateFormat = TimeUtils.milliseconds2String(
                Long.parseLong(data.get(position).getCreDate()),
                new SimpleDateFormat(context.getString(R.string.date_format)));

        try {
            if (CommonUtils.isToday(dateFormat)) {
                holder.tvDate.setText(TimeUtils.milliseconds2String(
                        Long.parseLong(data.get(position).getCreDate()),
                        new SimpleDateFormat(context.getString(R.string.date_format_only_time))));
            } else if (CommonUtils.isYesterday(dateFormat)) {
                holder.tvDate.setText("昨天");
            } else {
                holder.tvDate.setText(TimeUtils.milliseconds2String(
                        Long.parseLong(data.get(position).getCreDate()),
                        new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.tvDate.setText(TimeUtils.milliseconds2String(
                    Long.parseLong(data.get(position).getCreDate()),
                    new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
        }
        holder.msgInfo = data.get(position).getMsginfo();
        holder.tvDynamic.setText(data.get(position).getMsginfo());
        // Labels are copied into a new list. The label layout is hidden when labelInfo is null or
        // empty, so a recycled row never shows stale labels.
        List<String> labelNames = new ArrayList<String>();
        if (data.get(position).getLabelInfo() != null) {
            for (String customInfo : data.get(position).getLabelInfo()) {
                labelNames.add(customInfo);
            }
            Log.d("qkx", "addIntentionCustomer labelNames size  = " + labelNames.size());
            if (labelNames.size() > 0) {
                holder.lineLabelLayout.setLayoutItemId(R.layout.view_corner_item_golden);
                holder.lineLabelLayout.setNeedChangeBg(false);
                holder.lineLabelLayout.setLables(labelNames, false, false, true);
                holder.lineLabelLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineLabelLayout.setVisibility(View.GONE);
            }
        } else {
            holder.lineLabelLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The holder is read from the clicked view's tag rather than captured, so the
                // values bound most recently are used.
                ViewHolder holder = (ViewHolder) v.getTag();
                // Type 2 shows msginfo in the reason dialog and navigates nowhere.
                if (holder.msgType == 2) {
                    showNoticeDialog(holder.msgInfo);
                } else {
                    boolean rst = true;
                    Intent intent = null;
                    // Any exception while building the intent, for example a null expandInfo, ends
                    // the click here without setting mGoDetail.
                    try {
                        intent = new Intent(context, getClassByName(holder.expandInfo.getAndroidClassName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Each target screen gets onlyCode under its own extra key; class names not
                    // listed here start with no extras.
                    if ("CustomerDetailActivity".equals(holder.expandInfo.getAndroidClassName())) {
                        intent.putExtra("orderno", holder.onlyCode);
                        intent.putExtra("isPerformance", true);
                    } else if ("CustomerDetailEspecialActivity".equals(holder.expandInfo.getAndroidClassName())) {
                        intent.putExtra("afterOrderno", holder.onlyCode);
                    } else if ("ReceivablesDetailActivity".equals(holder.expandInfo.getAndroidClassName())) {
                        intent.putExtra("serialNumber", holder.onlyCode);
                    } else if ("CustomerHomeFragment".equals(holder.expandInfo.getAndroidClassName())) {
                        // The home fragment is not an activity; notify it by broadcast instead
                        rst = false;
                        context.sendBroadcast(new Intent("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK"));
                    }
                    // rst is false only for the broadcast case, so that case starts no activity.
                    if (rst) {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    mGoDetail = true;
                }
            }
        });


        return convertView;
    }

    /**
     * 显示删除理由对话框
     */
    private void showNoticeDialog(String msginfo) {
        // One-button dialog titled as a delete reason; its button only dismisses it.
        final MaterialDialog dialog = new CustomMaterialDialog(context)
                .title("删除理由")
                .isTitleShow(true)
                .content(msginfo)
                .btnNum(1)
                .btnText("关闭")
                .btnTextColor(Color.parseColor("#0d9bfe"));
        dialog.setOnBtnClickL(
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Checks only the leading '#' and the total length of 4, 5, 7 or 9, not whether the characters
     * are hex. For example "#1a2b3c" has length 7 and passes, while "1a2b3c" without the '#'
     * fails.
     */
    private boolean ensureColorFormat(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        if (color.startsWith("#")) {
            switch (color.length()) {
                case 4:
                case 5:
                case 7:
                case 9:
                    return true;
                default:
                    break;
            }

        }
        return false;
    }

    private class ViewHolder {
        TextView tvType;
        TextView tvName;
        TextView tvDate;
        TextView tvDynamic;
        TextView tvNoMsg;
        TextView tvDateLine;
        View viewDateBottomLine;
        int msgType;
        String onlyCode;
        DynamicExpandInfo expandInfo;
        String msgInfo;
        LineBreakLayout lineLabelLayout;
    }

    /**
     * Builds a fully qualified name from a package prefix plus the simple name.
     * ReceivablesDetailActivity resolves under the approval package and every other name under the
     * customer package, so "CustomerDetailActivity" becomes
     * com.zenrotor.zenrotor.customer.CustomerDetailActivity. Returns null if the class cannot be
     * loaded.
     */
    private Class<?> getClassByName(String className) {
        Class clazz = null;

        String modifyUrl = "com.zenrotor.zenrotor.customer.";
        if ("ReceivablesDetailActivity".equals(className)) {
            modifyUrl = "com.zenrotor.zenrotor.approval.";
        }
        try {
            clazz = Class.forName(modifyUrl + className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
