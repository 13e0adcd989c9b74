/*
 * Backs a ListView of customer orders, one reusable row per entry in the caller's list, which the
 * adapter keeps by reference rather than copying. getView fills a row in passes: the group header
 * (by date, then by store, then by designer month, each able to override the one before), the
 * level tag, contact fields, the unpaid badge, the time label and the status badges, then
 * follow-up text and icons. The boolean setters choose which of these passes apply, so they should
 * be called before the list is drawn or followed by notifyDataSetChanged. Selection works in two
 * modes. In normal mode checkData holds the checked orders. In all-selected mode (isall)
 * checkDataForAllSelectedMode holds the exclusions, and the count is allSelectedModeNum minus
 * them. setTvCheckedCount must come before checkData(int), addCheckData, checkAll and
 * setTvCheckedCountAllSelected, because those write to the counter view without a null check.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.IForMsgSelected;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    /**
     * When true, the header shows the store name whenever the store ID changes from the previous
     * row; set through setSignOrder or setInteOrder, and applied after date grouping so it
     * replaces any date header.
     */
    private boolean hasSroreNameLine;
    /**
     * Rows are read by position, and every header decision compares a row with the one above it,
     * so the order of this list decides where headers appear.
     */
    private List<OrderListItemInfo> data = new ArrayList<>();

    private Context context;

    /**
     * Orders checked in normal mode; membership is tested by order number from getOrderno(), not
     * by object identity.
     */
    private ArrayList<OrderListItemInfo> checkData = new ArrayList<>();
    /**
     * Fixed at construction; when true, rows show a radio icon instead of the arrow and a click on
     * the row toggles it through checkData(int).
     */
    private boolean isCheck = false;//默认不需要多选，与设置前提有关
    private boolean isShowGroup = true;//默认显示日期组的分隔标题
    private int orderMode = 0;//排序方式，0按计划日期，其他按更新时间
    private boolean isDesigner;

    /**
     * May be null; when set, it is told after every selection change made through addCheckData,
     * checkData(int) and checkAll.
     */
    IForMsgSelected callback;

    public void setFromFinished(boolean fromFinished) {
        this.fromFinished = fromFinished;
    }

    private boolean fromFinished;//是否是已完成订单
    private boolean fromOrderList;//是否来自单据列表界面
    private int groupType = 0;//分组日期格式类型

    /**
     * Takes the caller's list itself, so later changes to that list appear after
     * notifyDataSetChanged; with no callback, selection changes are not reported outside the
     * adapter.
     */
    public CustomerAdapter(Context mContext, List<OrderListItemInfo> data, boolean isCheck) {
        this.context = mContext;
        this.data = data;
        this.isCheck = isCheck;
    }

    /**
     * Same as the other constructor, and also keeps the listener that is notified after each
     * selection change.
     */
    public CustomerAdapter(Context mContext, List<OrderListItemInfo> data, boolean isCheck,IForMsgSelected callback) {
        this.context = mContext;
        this.data = data;
        this.isCheck = isCheck;
        this.callback = callback;
    }

    public void setShowGroup(boolean showGroup) {
        isShowGroup = showGroup;
    }

    /**
     * groupType 1 and 2 switch the header to the other two date formats; any other value keeps the
     * default format.
     */
    public void setShowGroup(boolean showGroup, int groupType) {
        isShowGroup = showGroup;
        this.groupType = groupType;
    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }
    private boolean searchAll;//是否是搜索全部

    public void setRecentAftersale(boolean recentAftersale) {
        this.recentAftersale = recentAftersale;
    }
    private boolean recentAftersale;//最近售后

    public void setOverDueAftersale(boolean overdueAfterSale) {
        this.overdueAfterSale = overdueAfterSale;
    }
    private boolean overdueAfterSale;//逾期售后

    /**
     * In designer mode a handled list (isUnHandle false) groups headers by the month of getDigDate
     * and shows that date as the time label, while an unhandled list hides the headers and shows
     * "today" only for measurements due today.
     */
    public void setIsDesigner(boolean isDesigner,boolean isUnHandle) {
        this.isDesigner = isDesigner;
        this.isUnHandle = isUnHandle;
    }

    private boolean isUnHandle;
    public void setFollowUpRemind(boolean followUpRemind) {
        this.followUpRemind = followUpRemind;
    }
    private boolean followUpRemind;//处理售后和跟进提醒

    /**
     * 签单
     */
    public void setSignOrder(boolean value, boolean hasSroreNameLine) {
        // Both signOrder and inteOrder switch the time label to a date and show a coloured status
        // badge; either setter also overwrites the shared store-name header flag.
        signOrder = value;
        this.hasSroreNameLine = hasSroreNameLine;
    }

    private boolean signOrder;

    /**
     * 意向
     */
    public void setInteOrder(boolean value, boolean hasSroreNameLine) {
        // When both flags are set, inteOrder wins for the date shown, because getView tests it
        // first.
        this.hasSroreNameLine = hasSroreNameLine;
        inteOrder = value;
    }

    private boolean inteOrder;

    private TextView tvCheckedCount;

    /**
     * Shows the counter at once with the normal-mode count, for example "已选择0位客户" for an empty
     * selection.
     */
    public void setTvCheckedCount(TextView tv) {
        tvCheckedCount = tv;
        tv.setVisibility(View.VISIBLE);
        if (checkData != null) {
            Log.d("qkx", "checkdata 4");
            tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
        }
    }

    private int allSelectedModeNum = 0;//全选模式下的订单总数

    /**
     * Sets the total used in all-selected mode and empties the exclusion list, so a total of 120
     * shows 120 selected until rows are unticked; checkData is left unchanged, and the last
     * parameter is not read.
     */
    public void setTvCheckedCountAllSelected(int num, boolean isall, boolean userNewVersion) {
        Log.d("qkx", "checkdata 5 num = " + num);
        tvCheckedCount.setText("已选择" + num + "位客户");
        allSelectedModeNum = num;//  需要选中的条目数
        checkDataForAllSelectedMode.clear();
        this.isall = isall;
    }

    /**
     * Recomputes the all-selected count without changing state; with a total of 120 and 3
     * exclusions it shows 117; does nothing if no counter view was given.
     */
    public void setAllCheckedTitle() {
        if (tvCheckedCount != null) {
            tvCheckedCount.setVisibility(View.VISIBLE);
            tvCheckedCount.setText("已选择" + (allSelectedModeNum - checkDataForAllSelectedMode.size()) + "位客户");
        }
    }

    public void setOrderByType(int orderMode) {
        this.orderMode = orderMode;
    }

    public void setTitleView(TitleView titleView) {
        this.titleView = titleView;
    }

    private TitleView titleView;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private UserInfo userInfo;

    @Override
    public int getCount() {
        // data must be non-null, since its size is read directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when rows are inserted
        // or removed.
        return position;
    }

    /**
     * Caches the view lookups of one row so that recycled rows skip findViewById; the view's tag
     * points back to its holder.
     */
    private class ViewHolder {

        LinearLayout layoutGroupDate;
        TextView tvGroupDate;
        LinearLayout layoutTop;
        TextView tvName;
        TextView tvLevel;
        TextView tvPhone;
        TextView tvMsg;
        TextView tvAddress;
        TextView tvCreateName;
        TextView tvTime;
        ImageView ivChecked;
        ImageView ivArrow;
        TextView tvEnbaleDel;
        TextView tvUnreceiverable;
        TextView tvType;
        TextView tvSignOrderType;
        /**
         * Updated on every bind, so the click listener, which reads the holder from the clicked
         * view, toggles the row currently shown and not the one first bound to this view.
         */
        int position;
        TextView tvEnsureInstallDate;
        TextView tvFollowContent;
        ImageView ivUnion;

        public ViewHolder(View convertView) {
            layoutGroupDate = (LinearLayout) convertView.findViewById(R.id.layoutGroupDate);
            tvGroupDate = (TextView) convertView.findViewById(R.id.tvGroupDate);
            layoutTop = (LinearLayout) convertView.findViewById(R.id.layoutTop);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
            tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
            tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            tvCreateName = (TextView) convertView.findViewById(R.id.tvCreateName);
            tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
            ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            tvEnbaleDel = (TextView) convertView.findViewById(R.id.tvEnbaleDel);
            tvUnreceiverable = (TextView) convertView.findViewById(R.id.tvUnreceiverable);
            tvType = (TextView) convertView.findViewById(R.id.tvType);
            tvSignOrderType = (TextView) convertView.findViewById(R.id.tvSignOrderType);
            tvEnsureInstallDate = (TextView) convertView.findViewById(R.id.tvEnsureInstallDate);
            tvFollowContent = (TextView) convertView.findViewById(R.id.tvFollowContent);
            ivUnion = (ImageView) convertView.findViewById(R.id.ivUnion);
        }
    }

    //全选模式下返回取消勾选的条目，否则返回已勾选的条目
    public ArrayList<OrderListItemInfo> getCheckData() {
        // Returns the live list, so a caller changing it changes the adapter's selection; in
        // all-selected mode the result lists the exclusions, not the checked orders.
        if (isall) {
            return checkDataForAllSelectedMode;
        }
        return checkData;
    }

    /**
     * 获取视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view reuses its holder; because of that, every view state set below has to be
        // set on every path, or it keeps whatever the last bound row left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_customer_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must be set before the listener below can fire, since the listener looks up the row
        // through this field.
        holder.position = position;
        OrderListItemInfo info = data.get(position);

        Log.d("qkx", "isCheck = " + isCheck);

        if (isCheck) {
            holder.ivArrow.setVisibility(View.GONE);
            holder.ivChecked.setTag(position);
            holder.ivChecked.setVisibility(View.VISIBLE);
            // The listener is created again on each bind, but it gets the position from the view's
            // holder and not from the captured parameter, so recycling cannot point it at a stale
            // row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder2 = (ViewHolder) v.getTag();
                    checkData(holder2.position);
                }
            });
            // isChecked gives the meaning for the current mode: membership in checkData, or
            // absence from the exclusions in all-selected mode.
            if (isChecked(position)) {
                holder.ivChecked.setImageResource(R.mipmap.ic_radio_checked);
            } else {
                holder.ivChecked.setImageResource(R.mipmap.ic_radio_uncheck);
            }
        } else {
            holder.ivChecked.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        // groupDate1 formats the current row and groupDate2 the row above; a header shows on row 0
        // and wherever the two differ. If rows 0 and 1 format to the same day and row 2 to a later
        // one, headers appear on rows 0 and 2 only.
        String groupDate1 = "", groupDate2 = "";
        if (isShowGroup) {
            // The format string comes from resources, so the grouping granularity (day, month, or
            // full date) follows groupType.
            int dateStringRes = R.string.date_format_no_year_no_time;
            if (groupType == 1) {
                dateStringRes = R.string.date_format_no_year_month;
            } else if (groupType == 2) {
                dateStringRes = R.string.date_format_only_date_with_char;
            }

            //按订单类型和排序方式选取分组所用的日期
            if (searchAll) {
                groupDate1 = TimeUtils.milliseconds2String(data.get(position).getTime(), new SimpleDateFormat(context.getString(dateStringRes)));
                if (position != 0) {
                    groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getTime(), new SimpleDateFormat(context.getString(dateStringRes)));
                }
            } else if (recentAftersale) {
                groupDate1 = TimeUtils.milliseconds2String(data.get(position).getAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                if (position != 0) {
                    groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                }
            } else {
                // The current row's order type picks the date field for both rows, so the row
                // above is formatted with the same field even if its own type differs.
                if (info.getOrderType() == 0 || info.getOrderType() == 1) {
                    if (orderMode == 0) {
                        // getNextDate is a string, so it is parsed with the yyyy-MM-dd pattern and
                        // reformatted, while the other fields are millisecond timestamps.
                        groupDate1 = CommonUtils.stringPattern(data.get(position).getNextDate(), "yyyy-MM-dd", context.getString(dateStringRes));
                        if (position != 0) {
                            groupDate2 = CommonUtils.stringPattern(data.get(position - 1).getNextDate(), "yyyy-MM-dd", context.getString(dateStringRes));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                } else if (info.getOrderType() == 2) {
                    if (orderMode == 0) {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getInstallDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getInstallDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                } else if (info.getOrderType() == 3) {
                    if (orderMode == 0) {
                        groupDate1 = CommonUtils.stringPattern(data.get(position).getNextDate(), "yyyy-MM-dd", context.getString(dateStringRes));
                        if (position != 0) {
                            groupDate2 = CommonUtils.stringPattern(data.get(position - 1).getNextDate(), "yyyy-MM-dd", context.getString(dateStringRes));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                } else if (info.getOrderType() == 4) {
                    // Type 4 groups by update date under both orderMode values.
                    if (orderMode == 0) {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                } else if (info.getOrderType() == 5) {
                    // Type 5 groups by getPreAfterDate and type 6 by getAfterDate when orderMode
                    // is 0. Types outside 0 to 6 leave both strings empty, so only row 0 gets a
                    // header, with empty text.
                    if (orderMode == 0) {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getPreAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getPreAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                } else if (info.getOrderType() == 6) {
                    if (orderMode == 0) {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getAfterDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    } else {
                        groupDate1 = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        if (position != 0) {
                            groupDate2 = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(dateStringRes)));
                        }
                    }
                }
            }

            // Row 0 has no previous row to compare with, so it always opens a group.
            if (position == 0) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(groupDate1);
            } else {
                if (!groupDate1.equals(groupDate2)) {
                    holder.layoutGroupDate.setVisibility(View.VISIBLE);
                    holder.tvGroupDate.setText(groupDate1);
                } else {
                    holder.layoutGroupDate.setVisibility(View.GONE);
                }
            }
        } else {
            holder.layoutGroupDate.setVisibility(View.GONE);
        }

        // Runs after date grouping and overwrites its visibility and text, so in store mode the
        // store boundaries alone decide the headers.
        if (hasSroreNameLine) {
            if (position == 0) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(data.get(position).getStoreName());
            } else {
                // Compares store IDs but shows the name, so two stores with the same name still
                // get separate headers.
                if (!data.get(position).getStoreID().equals(data.get(position - 1).getStoreID())) {
                    holder.layoutGroupDate.setVisibility(View.VISIBLE);
                    holder.tvGroupDate.setText(data.get(position).getStoreName());
                } else {
                    holder.layoutGroupDate.setVisibility(View.GONE);
                }
            }
        }

        // Runs last of the header passes, so in designer mode it overrides both the date and store
        // headers.
        if (isDesigner)
        {
            if (isUnHandle)
            {
                holder.layoutGroupDate.setVisibility(View.GONE);
            } else {
                String groupDate1_2 = "", groupDate2_2 = "";

                // Formats getDigDate as year and month; rows in the same month share one header.
                if (position == 0) {
                    holder.layoutGroupDate.setVisibility(View.VISIBLE);
                    holder.tvGroupDate.setText(TimeUtils.milliseconds2String(data.get(position).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month))));
                } else {
                    groupDate1_2 = TimeUtils.milliseconds2String(data.get(position).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month)));
                    if (position != 0) {
                        groupDate2_2 = TimeUtils.milliseconds2String(data.get(position - 1).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month)));
                    }

                    if (!groupDate1_2.equals(groupDate2_2)) {
                        holder.layoutGroupDate.setVisibility(View.VISIBLE);
                        holder.tvGroupDate.setText(groupDate1_2);
                    } else {
                        holder.layoutGroupDate.setVisibility(View.GONE);
                    }
                }
            }
        }

        // INVISIBLE rather than GONE keeps the tag's space, so names stay aligned with rows that
        // do show a level.
        if (info.isSpecialAfterOrder()) {
            holder.tvLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLevel.setVisibility(View.VISIBLE);
            holder.tvLevel.setText(info.getClevel());
            switch (info.getClevel()) {
                case "A":
                    holder.tvLevel.setBackgroundResource(R.drawable.tag_level_a);
                    break;
                case "B":
                    holder.tvLevel.setBackgroundResource(R.drawable.tag_level_b);
                    break;
                case "C":
                    holder.tvLevel.setBackgroundResource(R.drawable.tag_level_c);
                    break;
            }
        }
        holder.tvName.setText(info.getCname());

        // Cleared explicitly so that a recycled row does not keep the previous customer's phone.
        if (!TextUtils.isEmpty(info.getCphone())) {
            holder.tvPhone.setText(info.getCphone());
        } else {
            holder.tvPhone.setText("");
        }

        if (!TextUtils.isEmpty(info.getCplot())) {
            holder.tvAddress.setText(info.getCplot());
        } else {
            // Empty addresses show the placeholder "暂无住址" (no address yet).
            holder.tvAddress.setText("暂无住址");
        }

        // The unpaid badge shows only for type 3 when mNeedInstall is true, or type 1 when it is
        // false, when the amounts differ and the user's role is not 3. With ordMoney 5000 and
        // totalMoney 3000, 2000 is passed to the string resource.
        if (userInfo != null && ((info.getOrderType() == 3 && mNeedInstall) || (info.getOrderType() == 1 && !mNeedInstall)) &&
                info.getOrdMoney() != info.getTotalMoney()
                && userInfo.getRole() != 3) {
            holder.tvUnreceiverable.setVisibility(View.VISIBLE);
            int money = info.getOrdMoney() - info.getTotalMoney();
            holder.tvUnreceiverable.setText(context.getString(R.string.unreceiverable_num, money));
        } else {
            holder.tvUnreceiverable.setVisibility(View.GONE);
        }

        // Sets the creator name and the time label by order type; search results blank the label,
        // and the mode flags further down may overwrite both.
        if (info.getOrderType() == 0 || info.getOrderType() == 1) {
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // getOverdueDay 0 shows "今天" (today) and a negative value is negated for "逾期N天",
                // so -3 shows "逾期3天"; positive values fall through to the relative date format.
                if (orderMode == 0) {
                    // Here the next-date string is parsed with the only_date resource format,
                    // while the header pass used the literal yyyy-MM-dd pattern.
                    long time = CommonUtils.stringToLong(data.get(position).getNextDate(), context.getString(R.string.date_format_only_date));
                    String date = data.get(position).getNextDate();
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        setDefaultDateFormat(time, date, holder);
                    }
                } else {
                    // When sorting by update time, the label shows the update date without any
                    // overdue check.
                    long time = info.getUpdateDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                    setDefaultDateFormat(time, date, holder);
                }
            }
        } else if (info.getOrderType() == 2) {//安装
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // Install orders count overdue days against the install timestamp instead of a
                // parsed string.
                if (orderMode == 0) {
                    long time = info.getInstallDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));//2018-1-4
                    String date2 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));//1月4
                    String date3 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));//2018年1月4日
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        setDefaultDateFormat(time, date, holder);
                    }
                } else {
                    long time = info.getUpdateDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                    setDefaultDateFormat(time, date, holder);
                }
            }
        } else if (info.getOrderType() == 3) {//已安装
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // Type 3 follows the same next-date path as types 0 and 1.
                if (orderMode == 0) {
                    long time = CommonUtils.stringToLong(data.get(position).getNextDate(), context.getString(R.string.date_format_only_date));
                    String date = data.get(position).getNextDate();
                    String date2 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
                    String date3 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        setDefaultDateFormat(time, date, holder);
                    }
                } else {
                    long time = info.getUpdateDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                    setDefaultDateFormat(time, date, holder);
                }
            }
        } else if (info.getOrderType() == 4) {
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // Type 4 shows its update date under both orderMode values.
                long time = info.getUpdateDate();
                String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                setDefaultDateFormat(time, date, holder);
            }
        } else if (info.getOrderType() == 5) {
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // Type 5 uses the planned after-sale date for the overdue check.
                if (orderMode == 0) {
                    long time = info.getPreAfterDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                    String date2 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
                    String date3 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        setDefaultDateFormat(time, date, holder);
                    }
                } else {
                    long time = info.getUpdateDate();
                    String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                    setDefaultDateFormat(time, date, holder);
                }
            }
        } else if (info.getOrderType() == 6) {
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvTime.setText("");
            } else {
                // Type 6 shows its after-sale date under both orderMode values.
                long time = info.getAfterDate();
                String date = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                setDefaultDateFormat(time, date, holder);
            }
        }

        // From here on, the mode flags are tested in this order and only the first that is set
        // applies; it overwrites the time label and colour chosen above.
        if (recentAftersale) {
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvCreateName.setText(info.getPrename());
            // Type 0 shows the "安" badge on a yellow dot and type 1 the "售" badge on a green dot;
            // other values keep whatever the recycled view had.
            if (info.getType() == 0) {
                holder.tvType.setText("安");
                holder.tvType.setBackgroundResource(R.drawable.view_yellow_dot);
            } else if (info.getType() == 1) {
                holder.tvType.setText("售");
                holder.tvType.setBackgroundResource(R.drawable.view_green_dot);
            }
            // Recent after-sale rows hide the time label entirely.
            holder.tvTime.setVisibility(View.GONE);
        } else if (overdueAfterSale) {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvCreateName.setText(info.getPrename());
            if (info.getType() == 0) {
                holder.tvType.setText("安");
                holder.tvType.setBackgroundResource(R.drawable.view_yellow_dot);
            } else if (info.getType() == 1) {
                holder.tvType.setText("售");
                holder.tvType.setBackgroundResource(R.drawable.view_green_dot);
            }
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            // The overdue day count goes to the string resource as it is, without the negation
            // used above.
            holder.tvTime.setText(context.getString(R.string.aftersale_overdue, info.getOverdueDay()));
        } else if (followUpRemind) {
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            holder.tvCreateName.setText(info.getPrename());
            // The day difference is computed from the next-date string, but it is shown only when
            // getAfterDays is positive.
            int comparedResult = CommonUtils.diffBetweenToday(info.getNextDate());
            Log.d("qkx", "custom adapter comparedResult = " + comparedResult);
            //afterDays小于0为逾期，等于0为今天跟进
            if (info.getAfterDays() < 0) {
                // getAfterDays of -2 shows "逾期2天" in the highlight colour.
                holder.tvTime.setText("逾期" + -info.getAfterDays() + "天");
                holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            } else if (info.getAfterDays() == 0) {
                holder.tvTime.setText("今天跟进");
                holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            } else {
                holder.tvTime.setText(comparedResult + "天后跟进");
                holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            }
        } else if (signOrder || inteOrder) {
            holder.tvSignOrderType.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            // Intention lists show the creation date and signed lists the signing date, both in
            // the short no-year format.
            if (inteOrder) {
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getCreDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            } else {
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getSignDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            }
            // The shape background is mutated first, so the colour shows only on this row.
            GradientDrawable myGrad = (GradientDrawable) holder.tvSignOrderType.getBackground().mutate();
            // Each order type sets its own label and badge colour: 0 intention, 1 order, 2
            // awaiting install, 3 installed, 4 completed, 5 awaiting after-sale, 6 after-sale
            // done. Types 0 and 1, 2 and 3, and 5 and 6 share a colour.
            if (info.getOrderType() == 1) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("订单");
                myGrad.setColor(Color.parseColor("#46b6ee"));
            } else if (info.getOrderType() == 2) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("待安装");
                myGrad.setColor(Color.parseColor("#fea73d"));
            } else if (info.getOrderType() == 3) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("已安装");
                myGrad.setColor(Color.parseColor("#fea73d"));
            } else if (info.getOrderType() == 4) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("已完成");
                myGrad.setColor(Color.parseColor("#33c5d5"));
            } else if (info.getOrderType() == 5) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("待售后");
                myGrad.setColor(Color.parseColor("#0d9bfe"));
            } else if (info.getOrderType() == 6) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("已售后");
                myGrad.setColor(Color.parseColor("#0d9bfe"));
            } else if (info.getOrderType() == 0) {
                holder.tvCreateName.setText(info.getPrename());
                holder.tvSignOrderType.setText("意向");
                myGrad.setColor(Color.parseColor("#46b6ee"));
            }
        } else {
            // Completed-order lists show the finish date in place of any label computed above.
            if (fromFinished) {
                holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getFinishDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            } else {
                if (isDesigner)
                {
                    if (isUnHandle)
                    {
                        // The measure date is turned into a date string first, because
                        // CommonUtils.isToday takes a string.
                        String todayDateStr = TimeUtils.milliseconds2String(info.getMeasureDate(),new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                        boolean isToday = CommonUtils.isToday(todayDateStr);
                        if (isToday)
                        {
                            holder.tvTime.setVisibility(View.VISIBLE);
                            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                            holder.tvTime.setText("今天");
                        }else{
                            holder.tvTime.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                        holder.tvTime.setText(TimeUtils.milliseconds2String(info.getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
                    }
                }
            }
        }

        if ((info.getOrderType() == 0 || info.getOrderType() == 1) && !(recentAftersale || overdueAfterSale)) {
            TextUtils.isEmpty(info.getDigname());
        }

        // Handled designer lists hide the follow-up text even when it exists, and the top layout
        // is then given the taller no-follow-up height.
        if (!TextUtils.isEmpty(info.getFollowContent())) {
            if (isDesigner && !isUnHandle) {
                holder.tvFollowContent.setVisibility(View.GONE);
                updateLayoutHeight(holder.layoutTop, false);
            } else {
                // A follow date of 0 means no date, so the bracketed prefix is left out; otherwise
                // the text reads "[date] content".
                if (info.getFollowDate() != 0) {
                    String date = TimeUtils.milliseconds2String(info.getFollowDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time)));
                    holder.tvFollowContent.setText("[" + date + "] " + info.getFollowContent());
                } else {
                    holder.tvFollowContent.setText(info.getFollowContent());
                }
                holder.tvFollowContent.setVisibility(View.VISIBLE);
                holder.tvFollowContent.setTextColor(Color.parseColor("#000000"));
                updateLayoutHeight(holder.layoutTop, true);
            }

        } else {
            // Order-list screens show the grey placeholder "暂无跟进记录" (no follow-up record yet) and
            // leave room for it; other screens collapse the line.
            if (fromOrderList) {
                holder.tvFollowContent.setVisibility(View.VISIBLE);
                holder.tvFollowContent.setText("暂无跟进记录");
                holder.tvFollowContent.setTextColor(Color.parseColor("#cccccc"));
                updateLayoutHeight(holder.layoutTop, true);
            } else {
                holder.tvFollowContent.setVisibility(View.GONE);
                updateLayoutHeight(holder.layoutTop, false);
            }
        }

        // Source 4 shows the extra icon; INVISIBLE keeps its space so that rows line up.
        if (info.getOrderSource() == 4) {
            holder.ivUnion.setVisibility(View.VISIBLE);
        } else {
            holder.ivUnion.setVisibility(View.INVISIBLE);
        }

        // The confirmation tag shows for install orders with isInstallDate 1, or awaiting
        // after-sale orders with isPreAfterDate 1.
        if ((info.getOrderType() == 2 && (info.getIsInstallDate() == 1)) || (info.getOrderType() == 5 && (info.getIsPreAfterDate() == 1))) {
            holder.tvEnsureInstallDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvEnsureInstallDate.setVisibility(View.GONE);
        }

        if (info.getIsRefund() == 1 && info.getOrderType() <= 1) {
            holder.tvEnbaleDel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvEnbaleDel.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * A row with a follow-up line gets a 62dp top section and one without gets 75dp;
     * setLayoutParams is called again so the new height is requested in layout.
     */
    private void updateLayoutHeight(LinearLayout layout, boolean hasFollowmsg) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        if (hasFollowmsg) {
            params.height = SizeUtils.dp2px(context, 62);
        } else {
            params.height = SizeUtils.dp2px(context, 75);
        }

        layout.setLayoutParams(params);
    }

    /**
     * date drives the tomorrow and same-year checks, and time is formatted for display: tomorrow
     * shows "明天", same year the short format, otherwise the full date. Resetting the colour clears
     * any red left on a recycled row.
     */
    private void setDefaultDateFormat(long time, String date, ViewHolder holder) {
        String date2 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
        String date3 = TimeUtils.milliseconds2String(time, new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));

        if (CommonUtils.isTomorrow(date)) {
            holder.tvTime.setText("明天");
        } else if (CommonUtils.isSameYear(date)) {
            holder.tvTime.setText(date2);
        } else {
            holder.tvTime.setText(date3);
        }
        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
    }

    /**
     * In all-selected mode, the orders the user unticked; a row counts as checked when its order
     * number is not in this list.
     */
    private ArrayList<OrderListItemInfo> checkDataForAllSelectedMode = new ArrayList<>();
    private boolean isall;//是否开启了全选模式

    /**
     * Stores the caller's list itself into the current mode's slot, so isall must already be set
     * correctly before this call.
     */
    public void setCheckData(ArrayList<OrderListItemInfo> checkData) {
        if (isall) {
            checkDataForAllSelectedMode = checkData;
        } else {
            this.checkData = checkData;
        }
    }

    /**
     * Leaves all-selected mode with nothing selected. After this call checkData and
     * checkDataForAllSelectedMode are separate empty lists.
     */
    public void changeSelectedMode() {
        isall = false;
        // Because checkData is replaced instead of cleared, a list handed out earlier by
        // getCheckData or setCheckData keeps its contents.
        checkDataForAllSelectedMode.clear();
        checkData = new ArrayList<>();
    }

    /**
     * Chooses which order type may show the unpaid badge: type 3 when true and type 1 when false.
     */
    private boolean mNeedInstall = true;

    public void setNeedInstall(boolean needInstall) {
        mNeedInstall = needInstall;
    }

    /**
     * Only affects rows without follow-up content, which then show the placeholder line.
     */
    public void setFromOrderList(boolean fromOrderList) {
        this.fromOrderList = fromOrderList;
    }

    /**
     * Appends without de-duplicating. Adding an order that is already checked makes the count too
     * high, and a later toggle only removes one copy. In all-selected mode the count stays the
     * total minus the exclusions.
     */
    public void addCheckData(List<OrderListItemInfo> checkData) {
        // Copies each element into the adapter's own checked list; the caller's list is not kept.
        for (int i = 0; i < checkData.size(); i++) {
            this.checkData.add(checkData.get(i));
        }
        tvCheckedCount.setVisibility(View.VISIBLE);
        Log.d("qkx", "checkdata 3");
        // The counter text follows the current mode, and it is updated before the callback so a
        // listener reading the view sees the new count.
        tvCheckedCount.setText("已选择" + (isall ? allSelectedModeNum - checkDataForAllSelectedMode.size() : this.checkData.size()) + "位客户");
        if (callback != null)
            callback.setMsgSelectChange();
    }

    /**
     * Toggles one row by order number. In all-selected mode the row is also toggled in the
     * exclusion list, so with a total of 120 the first tap shows 119 and a second tap shows 120
     * again. checkData is toggled in both modes.
     */
    public void checkData(int position) {
        //从已选择列表中找，有就从已选择列表删除
        boolean isCanceledFromCheckList = false;
        for (int i = 0; i < checkData.size(); i++) {
            // Matching by order number lets a freshly loaded object for the same order match the
            // stored one.
            if (checkData.get(i).getOrderno().equals(data.get(position).getOrderno())) {
                checkData.remove(i);
                isCanceledFromCheckList = true;
                break;
            }
        }
        //没找到就添加
        if (!isCanceledFromCheckList) {
            checkData.add(data.get(position));
        }

        //如果是全选模式，就记录下变动选项
        if (isall) {
            boolean hasRemeved = false;
            for (int i = 0; i < checkDataForAllSelectedMode.size(); i++) {
                if (checkDataForAllSelectedMode.get(i).getOrderno().equals(data.get(position).getOrderno())) {
                    checkDataForAllSelectedMode.remove(i);
                    hasRemeved = true;
                    break;
                }
            }

            if (!hasRemeved) {
                checkDataForAllSelectedMode.add(data.get(position));
            }
        }

        // Redraws the rows so the radio icons reflect the new state.
        notifyDataSetChanged();
        tvCheckedCount.setVisibility(View.VISIBLE);
        if (!isall) {
            Log.d("qkx", "checkdata 2");
            tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
        } else {
            Log.d("qkx", "checkdata 6");
            tvCheckedCount.setText("已选择" + (allSelectedModeNum - checkDataForAllSelectedMode.size()) + "位客户");
        }

        // The title reads "全选" (select all) unless every row is in checkData, when it reads "取消全选"
        // (cancel all). This test uses checkData even in all-selected mode. With 10 rows and 10
        // checked, the title offers cancel.
        if (checkData.size() == 0) {
            updateTitleView(true);
        } else if (checkData.size() == data.size()) {
            updateTitleView(false);
        } else {
            updateTitleView(true);
        }
        if (callback != null)
            callback.setMsgSelectChange();
    }

    /**
     * Right-click is disabled while the text changes and enabled again afterwards; true shows
     * select all and false shows cancel all.
     */
    private void updateTitleView(boolean isFull) {
        if (titleView != null) {
            titleView.setRightClickEnable(false);
            if (isFull) {
                titleView.setRightText("全选");
            } else {
                titleView.setRightText("取消全选");
            }
            titleView.setRightClickEnable(true);
        }
    }

    /**
     * In normal mode a row is checked if its order number is in checkData; in all-selected mode it
     * is checked unless it is in the exclusion list.
     */
    private boolean isChecked(int position) {
        if (!isall) {
            for (int i = 0; i < checkData.size(); i++) {
                if (checkData.get(i).getOrderno().equals(data.get(position).getOrderno())) {
                    return true;
                }
            }
            return false;
        } else if (isall) {
            for (int i = 0; i < checkDataForAllSelectedMode.size(); i++) {
                if (checkDataForAllSelectedMode.get(i).getOrderno().equals(data.get(position).getOrderno())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 全选或取消全选，取消时同时退出全选模式
     *
     * @param isCheck true为全选
     */
    public void checkAll(boolean isCheck) {
        // Passing false leaves all-selected mode; passing true keeps isall as it was.
        if (!isCheck) {
            isall = false;
        }
        // Both lists are emptied before refilling, so after select-all there are no exclusions,
        // and after cancel both lists are empty.
        checkData.clear();
        checkDataForAllSelectedMode.clear();
        if (isCheck) {
            // Copies every row into checkData, so the normal-mode count equals the row count.
            for (int i = 0; i < data.size(); i++) {
                checkData.add(data.get(i));
            }
        }

        notifyDataSetChanged();
        // In all-selected mode the counter is made visible but its text is left to
        // setTvCheckedCountAllSelected; with no rows or after cancelling, the counter is hidden.
        if (checkData.size() > 0) {
            tvCheckedCount.setVisibility(View.VISIBLE);
            if (!isall) {
                Log.d("qkx", "checkdata 1");
                tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
            }
        } else {
            tvCheckedCount.setVisibility(View.GONE);
        }
        if (callback != null)
            callback.setMsgSelectChange();
    }

}
