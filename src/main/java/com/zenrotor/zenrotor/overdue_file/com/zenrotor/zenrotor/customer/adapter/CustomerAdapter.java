/*
 * Binds order records to customer rows in an Android list and tracks which rows the user has
 * selected. getView picks the date, labels and badges for each row from the record's order type (0
 * to 6) together with mode flags the screen sets beforehand, and draws a group header whenever a
 * row's grouping key differs from the row above it. Selection works in one of two models: an
 * explicit list of chosen records, or an all-selected mode that keeps a total count plus a list of
 * records the user excluded. The selection methods write the count label passed to
 * setTvCheckedCount, sync the title's right-hand text, and notify the optional callback after each
 * change.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.customer.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Holds the display flags and both selection lists as mutable state shared by getView and the
 * selection methods, so rows reflect any flag change only after the list is redrawn.
 */
public class CustomerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list reference, so edits the caller makes to that list appear
     * after notifyDataSetChanged; getCount reads its size, so it must not be null.
     */
    private List<OrderListItemInfo> data = new ArrayList<>();
    /**
     * Records explicitly selected when all-selected mode is off; rows match on getOrderno, so two
     * records with equal order numbers count as one row for toggling.
     */
    private ArrayList<OrderListItemInfo> checkData = new ArrayList<>();
    /**
     * When true, rows show a radio image instead of the arrow, and tapping a row toggles its
     * selection.
     */
    private boolean isCheck = false;
    private boolean isShowGroup = true;
    private boolean searchAll;
    /**
     * 0 groups and labels rows by their scheduled date (next follow-up, install, pre-after-sale or
     * after-sale date, depending on type); any other value uses the update date.
     */
    private int orderMode = 0;
    /**
     * Chooses the header date format in getView: 1 and 2 pick their own format strings, and any
     * other value keeps the default one.
     */
    private int groupType = 0;
    private TextView tvCheckedCount;
    /**
     * Total number of selected customers in all-selected mode; the shown count is this value minus
     * the size of the exclusion list, e.g. 50 minus 3 excluded gives 47.
     */
    private int allSelectedModeNum = 0;
    /**
     * In all-selected mode, records the user has tapped off; isChecked treats every row as checked
     * unless its order number appears here.
     */
    private ArrayList<OrderListItemInfo> checkDataForAllSelectedMode = new ArrayList<>();
    /**
     * Switches between the two selection models; it is set only through
     * setTvCheckedCountAllSelected and cleared by changeSelectedMode or checkAll(false).
     */
    private boolean isall;
    private TitleView titleView;
    private UserInfo userInfo;
    /**
     * getView checks these list modes in a fixed order: recentAftersale, then overdueAfterSale,
     * then followUpRemind, then sign or intent order, then fromFinished. Only the first flag that
     * is true changes the row's labels and time.
     */
    private boolean recentAftersale, overdueAfterSale, followUpRemind;
    private boolean fromFinished;
    private boolean isDesigner;
    private boolean isUnHandle;
    IForMsgSelected callback;
    private boolean hasSroreNameLine;//是否显示门店名字
    private boolean inteOrder;
    private boolean signOrder;

    /**
     * Without a callback, selection changes update only the count label and the title.
     */
    public CustomerAdapter(Context context, List<OrderListItemInfo> data, boolean isCheck) {
        this.context = context;
        this.data = data;
        this.isCheck = isCheck;
    }

    /**
     * callback.setMsgSelectChange runs after every change made by addCheckData, checkData and
     * checkAll.
     */
    public CustomerAdapter(Context context, List<OrderListItemInfo> data, boolean isCheck, IForMsgSelected callback) {
        this.context = context;
        this.data = data;
        this.isCheck = isCheck;
        this.callback = callback;
    }

    public void setShowGroup(boolean show){
        this.isShowGroup = show;
    }

    /**
     * type is stored in groupType and takes effect on the next getView, where 1 and 2 each select
     * a different header date format.
     */
    public void setShowGroup(boolean show, int type){
        this.isShowGroup = show;
        this.groupType = type;
    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }

    public void setRecentAftersale(boolean recentAftersale) {
        this.recentAftersale = recentAftersale;
    }

    //逾期售后列表
    public void setOverDueAftersale(boolean overdueAfterSale) {
        this.overdueAfterSale = overdueAfterSale;
    }
    //跟进提醒
    public void setFollowUpRemind(boolean followUpRemind) {
        this.followUpRemind = followUpRemind;
    }

    //待签单
    public void setSignOrder(boolean isSignOrder , boolean hasSroreNameLine) {
        // Both this setter and setInteOrder write hasSroreNameLine, so whichever runs last decides
        // whether store-name headers are shown.
        this.signOrder = isSignOrder;
        this.hasSroreNameLine = hasSroreNameLine;
    }

    //意向单列表
    public void setInteOrder(boolean isInteOrder , boolean hasSroreNameLine) {
        // Shares hasSroreNameLine with setSignOrder; the later call overwrites the earlier value.
        this.hasSroreNameLine = hasSroreNameLine;
        this.inteOrder = isInteOrder;
    }

    @Override
    public int getCount() {
        // Counts every record in data, not only the selected ones.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it is not stable across reordering or filtering of data.
        return position;
    }

    /**
     * Must be called before checkData, addCheckData, checkAll or setTvCheckedCountAllSelected,
     * which write to this label without a null check; it also makes the label visible right away.
     */
    public void setTvCheckedCount(TextView tvCheckedCount){
        this.tvCheckedCount = tvCheckedCount;
        tvCheckedCount.setVisibility(View.VISIBLE);
        if (checkData != null){
        	Log.d("qkx","checkdata 4");
            // Shows the explicit-selection count even if all-selected mode is active.
            tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
        }
    }

    /**
     * Enters or leaves all-selected mode with num as the base count and a cleared exclusion list;
     * tvCheckedCount must already be set. isItemSelected is not read.
     */
    public void setTvCheckedCountAllSelected(int num,boolean isSelected,boolean isItemSelected){
    	Log.d("qkx","checkdata 5 " + "num = " + num);
    	tvCheckedCount.setText("已选择" + num + "位客户");
		// Stored so that checkData and setAllCheckedTitle can later subtract the exclusions from
		// it.
		allSelectedModeNum = num;
		checkDataForAllSelectedMode.clear();
		isall = isSelected;
	}
    
    /**
     * Recomputes the all-selected count, e.g. num 30 with 2 exclusions shows 已选择28位客户; it does
     * nothing if no label has been set.
     */
    public void setAllCheckedTitle() {
    	if (tvCheckedCount != null){
    		tvCheckedCount.setVisibility(View.VISIBLE);
    		tvCheckedCount.setText("已选择" + (allSelectedModeNum-checkDataForAllSelectedMode.size()) + "位客户");
    	}
	}

    /**
     * Takes effect on the next redraw; 0 selects schedule dates, any other value selects update
     * dates.
     */
    public void setOrderByType(int type){
        this.orderMode = type;
    }

    public void setTitleView(TitleView titleView){
        this.titleView = titleView;
    }

    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view ;
        ViewHolder holder;
        // A recycled row keeps whatever visibility and colors it had before, so every branch below
        // sets each view it might have changed on another row.
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_customer_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Updated on each bind so that the click listener on a recycled row toggles the record now
        // shown, not the one the row was first created for.
        holder.position = position;
        OrderListItemInfo info = data.get(position);
        Log.d("qkx", "isCheck = " + isCheck);
        if (isCheck){
            holder.ivArrow.setVisibility(View.GONE);
            holder.ivChecked.setTag(position);
            holder.ivChecked.setVisibility(View.VISIBLE);
            // A new listener is set on every bind in check mode; in non-check mode no listener is
            // set here, so a recycled row may keep an earlier one.
            view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the holder from the tapped row rather than capturing the outer holder,
					// and uses its current position.
					ViewHolder holder = (ViewHolder) v.getTag();
					checkData(holder.position);
				}
			});

            // In all-selected mode a row shows as checked unless it is in the exclusion list.
            if (isChecked(position)){
                holder.ivChecked.setImageResource(R.mipmap.ic_radio_checked);
            }else {
                holder.ivChecked.setImageResource(R.mipmap.ic_radio_uncheck);
            }
        } else {
            holder.ivChecked.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // A header shows when this row's formatted key differs from the previous row's, so data
        // must already be sorted by the same field for groups to stay together.
        if (isShowGroup) {
            String curDateStr = "";
            String preDateStr = "";

            // Both rows are formatted with the same pattern, so rows that differ only in fields
            // the pattern drops (such as the time of day) share one header.
            int mode = R.string.date_format_no_year_no_time;
            if (groupType == 1){
                mode = R.string.date_format_no_year_month;
            } else if (groupType == 2) {
                mode = R.string.date_format_only_date_with_char;
            }
            // searchAll uses getTime for every type and recentAftersale uses getAfterDate; only
            // when both are false does the choice depend on order type and orderMode.
            if (searchAll) {
                curDateStr = TimeUtils.milliseconds2String(data.get(position).getTime(), new SimpleDateFormat(context.getString(mode)));
                if (position != 0) {
                    preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getTime(), new SimpleDateFormat(context.getString(mode)));
                }
            } else if (recentAftersale){
                curDateStr = TimeUtils.milliseconds2String(data.get(position).getAfterDate(), new SimpleDateFormat(context.getString(mode)));
                if (position != 0) {
                    preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getAfterDate(), new SimpleDateFormat(context.getString(mode)));
                }
            } else {
                // The branch is chosen by the current row's type, and the previous row is read
                // through the same getter even if its own type differs.
                if (info.getOrderType() == 0 || info.getOrderType() == 1){
                    if (orderMode == 0) {
                        // getNextDate is text, so it is passed to CommonUtils.stringPattern with
                        // the pattern yyyy-MM-dd and the group format instead of going through
                        // TimeUtils.
                        curDateStr = CommonUtils.stringPattern(data.get(position).getNextDate(), "yyyy-MM-dd", context.getString(mode));
                        if (position != 0) {
                            preDateStr = CommonUtils.stringPattern(data.get(position-1).getNextDate(), "yyyy-MM-dd", context.getString(mode));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                } else if (info.getOrderType() == 2){
                    if (orderMode == 0) {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getInstallDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getInstallDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position - 1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                } else if (info.getOrderType() == 3){
                    if (orderMode == 0) {
                        curDateStr = CommonUtils.stringPattern(data.get(position).getNextDate(), "yyyy-MM-dd", context.getString(mode));
                        if (position != 0) {
                            preDateStr = CommonUtils.stringPattern(data.get(position-1).getNextDate(), "yyyy-MM-dd", context.getString(mode));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                }else if (info.getOrderType() == 4){
                    if (orderMode == 0) {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                }else if (info.getOrderType() == 5){
                    if (orderMode == 0) {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getPreAfterDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getPreAfterDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                }else if (info.getOrderType() == 6){
                    if (orderMode == 0) {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getAfterDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getAfterDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    } else {
                        curDateStr = TimeUtils.milliseconds2String(data.get(position).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        if (position != 0) {
                            preDateStr = TimeUtils.milliseconds2String(data.get(position-1).getUpdateDate(), new SimpleDateFormat(context.getString(mode)));
                        }
                    }
                }
            }
            // Example: formatted keys A, A, B for rows 0 to 2 give headers on rows 0 and 2, while
            // row 1 hides its header. Row 0 always gets one, and an order type outside 0 to 6
            // leaves both keys empty, so its header hides.
            if (position == 0) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(curDateStr);
            } else if (!curDateStr.equals(preDateStr)) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(curDateStr);
            } else {
                holder.layoutGroupDate.setVisibility(View.GONE);
            }
        } else {
            holder.layoutGroupDate.setVisibility(View.GONE);
        }
        //设置门店名称
        if(hasSroreNameLine){
            // Store grouping runs after date grouping and overwrites its header visibility and
            // text, so with hasSroreNameLine on, headers follow store changes instead of dates.
            if (position == 0) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(data.get(position).getStoreName());
            } else if (!data.get(position).getStoreID().equals(data.get(position-1).getStoreID())) {
                holder.layoutGroupDate.setVisibility(View.VISIBLE);
                holder.tvGroupDate.setText(data.get(position).getStoreName());
            } else {
                holder.layoutGroupDate.setVisibility(View.GONE);
            }
        }
        //处理设计单分组
        if (isDesigner ){
            // The designer block runs last and overrides both the date and store headers; in the
            // unhandled view no row gets a header.
            if(isUnHandle){
                holder.layoutGroupDate.setVisibility(View.GONE);
            }else {
                String curDateStr = "";
                String preDateStr ;
                if (position == 0) {
                    holder.layoutGroupDate.setVisibility(View.VISIBLE);
                    // Row 0 always shows a header, formatted from getDigDate with the year-month
                    // pattern.
                    holder.tvGroupDate.setText(TimeUtils.milliseconds2String(data.get(position).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month))));
                } else {
                    curDateStr = TimeUtils.milliseconds2String(data.get(position).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month)));
                    if (position != 0) {
                        preDateStr = TimeUtils.milliseconds2String(data.get(position - 1).getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month)));
                    } else {
                        preDateStr = "";
                    }
                    // A header appears when the formatted getDigDate value changes from the
                    // previous row.
                    if (!curDateStr.equals(preDateStr)) {
                        holder.layoutGroupDate.setVisibility(View.VISIBLE);
                        holder.tvGroupDate.setText(curDateStr);
                    } else {
                        holder.layoutGroupDate.setVisibility(View.GONE);
                    }

                }
            }

        }


        // Special after-sale orders hide the level tag with INVISIBLE, which keeps the tag's space
        // in the layout.
        if (info.isSpecialAfterOrder()) {
            holder.tvLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLevel.setVisibility(View.VISIBLE);
            holder.tvLevel.setText(info.getClevel());
            // Switching on a String requires getClevel to be non-null; values other than A, B and
            // C keep whatever background the tag already had.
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
                default:
                    break;
            }
        }

        holder.tvName.setText(info.getCname());
        holder.tvPhone.setText(info.getCphone());
        holder.tvAddress.setText(info.getCplot());

        // The unpaid amount shows only when a user is set, the order type is 3 and the two amounts
        // differ, and even then not for role 3.
        if (userInfo != null) {
            if (info.getOrderType() == 3 && info.getOrdMoney() != info.getTotalMoney()) {
                if (userInfo.getRole() != 3) {
                    holder.tvUnreceiverable.setVisibility(View.VISIBLE);
                    // Passes ordMoney minus totalMoney into the format string; for example 5000
                    // and 3200 pass 1800.
                    holder.tvUnreceiverable.setText(context.getString(R.string.unreceiverable_num, info.getOrdMoney() - info.getTotalMoney()));
                } else {
                    holder.tvUnreceiverable.setVisibility(View.GONE);
                }
            } else {
                holder.tvUnreceiverable.setVisibility(View.GONE);
            }
        } else {
            holder.tvUnreceiverable.setVisibility(View.GONE);
        }

        // Picks the two field labels, the second person and the time text by order type; searchAll
        // rows use getName and getTime, with a type-specific prefix.
        if (info.getOrderType() == 0 || info.getOrderType() == 1) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("跟进人");
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("下次跟进  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getFollowName());
                if (orderMode == 0) {
                    // overdueDay 0 shows 今天 in red, a negative value shows its absolute value as
                    // days overdue in red (for example -3 gives 逾期3天), and a positive value shows
                    // the scheduled date in the secondary color.
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        holder.tvTime.setText(data.get(position).getNextDate());
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    }
                } else {
                    holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    holder.tvTime.setText(TimeUtils.milliseconds2String(info.getUpdateDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                }
            }
        } else if (info.getOrderType() == 2) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("安装员");

            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("安装日期  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getInstallName());
                if (orderMode == 0) {
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        holder.tvTime.setText(TimeUtils.milliseconds2String(info.getInstallDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    }
                } else {
                    holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    holder.tvTime.setText(TimeUtils.milliseconds2String(info.getUpdateDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                }
            }
        } else if (info.getOrderType() == 3) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("安装员");
            holder.tvCreateName.setText(info.getPrename());

            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("下次跟进  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getInstallName());
                if (orderMode == 0) {
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        holder.tvTime.setText(data.get(position).getNextDate());
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    }
                } else {
                    holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    holder.tvTime.setText(TimeUtils.milliseconds2String(info.getUpdateDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                }
            }
        } else if (info.getOrderType() == 4) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("安装员");
            holder.tvCreateName.setText(info.getPrename());
            // Type 4 has no overdue case and always shows the update date when searchAll is off.
            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("完成日期  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getInstallName());
                holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getUpdateDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            }
        } else if (info.getOrderType() == 5) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("售后员");
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("售后日期  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getAfterName());
                if (orderMode == 0) {
                    if (data.get(position).getOverdueDay() == 0) {
                        holder.tvTime.setText("今天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else if (data.get(position).getOverdueDay() < 0) {
                        holder.tvTime.setText("逾期" + -data.get(position).getOverdueDay() + "天");
                        holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
                    } else {
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                        holder.tvTime.setText(TimeUtils.milliseconds2String(info.getPreAfterDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                    }
                } else {
                    holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    holder.tvTime.setText(TimeUtils.milliseconds2String(info.getUpdateDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
                }
            }
        } else if (info.getOrderType() == 6) {
            holder.tvFieldName1.setText("责任人");
            holder.tvFieldName2.setText("售后员");
            holder.tvCreateName.setText(info.getPrename());
            if (searchAll) {
                holder.tvInstallName.setText(info.getName());
                holder.tvTime.setText("售后完成  " + TimeUtils.milliseconds2String(info.getTime(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            } else {
                holder.tvInstallName.setText(info.getAfterName());
                holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getAfterDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
            }
        }

        // This chain runs after the per-type block and rewrites labels, names and time for the
        // first matching list mode.
        if(recentAftersale){
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvFieldName1.setText("责任人");
            holder.tvCreateName.setText(info.getPrename());
            holder.tvInstallName.setText(info.getAfterName());
            if (info.getType() == 0){
                holder.tvType.setText("安");
                holder.tvType.setBackgroundResource(R.drawable.view_yellow_dot);
                holder.tvFieldName2.setText("安装员");
            } else if (info.getType() == 1){
                holder.tvType.setText("售");
                holder.tvType.setBackgroundResource(R.drawable.view_green_dot);
                holder.tvFieldName2.setText("售后员");
            }
            // Recent after-sale rows hide the time completely, and tvType shows 安 or 售 only for
            // type 0 or 1.
            holder.tvTime.setVisibility(View.GONE);
        } else if(overdueAfterSale){//逾期售后
        	holder.tvType.setVisibility(View.VISIBLE);
            holder.tvFieldName1.setText("责任人");
            holder.tvCreateName.setText(info.getPrename());
            holder.tvInstallName.setText(info.getAfterName());
            if (info.getType() == 0){
                holder.tvType.setText("安");
                holder.tvType.setBackgroundResource(R.drawable.view_yellow_dot);
                holder.tvFieldName2.setText("安装员");
            } else if (info.getType() == 1){
                holder.tvType.setText("售");
                holder.tvType.setBackgroundResource(R.drawable.view_green_dot);
                holder.tvFieldName2.setText("售后员");
            }
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            // The overdue day count goes straight into the aftersale_overdue format string without
            // changing its sign.
            holder.tvTime.setText(context.getString(R.string.aftersale_overdue, info.getOverdueDay()));
        }else if (followUpRemind){//跟进提醒
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            holder.tvFieldName1.setText("责任人");
            holder.tvCreateName.setText(info.getPrename());
            holder.tvFieldName2.setText("跟进人");
            holder.tvInstallName.setText(info.getFollowName());
            // days comes from CommonUtils.diffBetweenToday on the next-follow-up text and is used
            // only for the future case; which case applies is decided by getAfterDays.
            int days = CommonUtils.diffBetweenToday(info.getNextDate());
            Log.d("qkx", "custom adapter comparedResult = " + days);
            // afterDays -2 shows 逾期2天 in red and 0 shows 今天跟进 in red; a positive value shows days
            // followed by 天后跟进.
            if (info.getAfterDays()<0){
                holder.tvTime.setText("逾期" + (-info.getAfterDays()) + "天");
                holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            }else if (info.getAfterDays()==0){
                holder.tvTime.setText("今天跟进");
                holder.tvTime.setTextColor(Color.parseColor("#ff3c3c"));
            }else {
                holder.tvTime.setText((days) + "天后跟进");
                holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            }
        }else if (signOrder  ||inteOrder ){//待签单或者意向单
            // Intent lists show the creation date and pending-sign lists show the sign date, both
            // in the no-year format.
            holder.tvSignOrderType.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            if (inteOrder){
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getCreDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            }else {
                holder.tvTime.setText(TimeUtils.milliseconds2String(info.getSignDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
            }
            // The badge background must be a GradientDrawable, or this cast throws; its fill color
            // is then set to match the order type.
            GradientDrawable drawable = (GradientDrawable) holder.tvSignOrderType.getBackground();
            if (info.getOrderType() == 1){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("跟进人");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getFollowName());
                holder.tvSignOrderType.setText("订单");

                drawable.setColor(Color.parseColor("#46b6ee"));
            }else if (info.getOrderType() == 2){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("安装员");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getInstallName());
                holder.tvSignOrderType.setText("待安装");
                drawable.setColor(Color.parseColor("#fea73d"));
            }else if (info.getOrderType() == 3){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("安装员");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getInstallName());
                holder.tvSignOrderType.setText("已安装");
                drawable.setColor(Color.parseColor("#fea73d"));
            }else if (info.getOrderType() == 4){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("安装员");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getInstallName());
                holder.tvSignOrderType.setText("已完成");
                drawable.setColor(Color.parseColor("#33c5d5"));
            }else if (info.getOrderType() == 5){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("售后员");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getAfterName());
                holder.tvSignOrderType.setText("待售后");
                drawable.setColor(Color.parseColor("#0d9bfe"));
            }else if (info.getOrderType() == 6){
                holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("售后员");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getAfterName());
                holder.tvSignOrderType.setText("已售后");
                drawable.setColor(Color.parseColor("#0d9bfe"));
            } else if (info.getOrderType() == 0){
            	holder.tvFieldName1.setText("责任人");
                holder.tvFieldName2.setText("跟进人");
                holder.tvCreateName.setText(info.getPrename());
                holder.tvInstallName.setText(info.getFollowName());
                holder.tvSignOrderType.setText("意向");
                drawable.setColor(Color.parseColor("#46b6ee"));
            }
        } else if (fromFinished){//已完成
            // Finished rows keep the per-type labels and replace only the time with the finish
            // date.
            holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
            holder.tvTime.setText(TimeUtils.milliseconds2String(info.getFinishDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
        }else {
            // Designer mode applies only when no earlier list mode matched; in the unhandled view
            // the time shows 今天 only when the measure date falls on today, and is hidden
            // otherwise.
            if (isDesigner ){
                if(isUnHandle){
                    // The measure date is formatted to a date-only string before
                    // CommonUtils.isToday compares it.
                    if (CommonUtils.isToday(TimeUtils.milliseconds2String(info.getMeasureDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date))))) {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                        holder.tvTime.setText("今天");
                    } else {
                        holder.tvTime.setVisibility(View.GONE);
                    }
                }else {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
                    holder.tvTime.setText(TimeUtils.milliseconds2String(info.getDigDate(), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time))));
                }
            }
        }

        // The second field is always shown for types other than 0 and 1 and in after-sale modes;
        // for types 0 and 1 it appears only when a designer name exists.
        if ((info.getOrderType() != 0 && info.getOrderType() != 1) ||recentAftersale || overdueAfterSale){
            holder.tvFieldName2.setVisibility(View.VISIBLE);
            holder.tvInstallName.setVisibility(View.VISIBLE);
        }else {
            if (TextUtils.isEmpty(info.getDigname())){
                holder.tvFieldName2.setVisibility(View.GONE);
                holder.tvInstallName.setVisibility(View.GONE);
            }else {
                holder.tvFieldName2.setVisibility(View.VISIBLE);
                holder.tvInstallName.setVisibility(View.VISIBLE);
                // This relabels the second field as designer and overwrites any follower name set
                // earlier.
                holder.tvFieldName2.setText("设计师");
                holder.tvInstallName.setText(info.getDigname());
            }
        }

        // When the logged-in user is the responsible person, the responsible row is hidden and any
        // follow-up note is shown in its place; getUsername must not be null here.
        if (userInfo != null && userInfo.getUsername().equals(info.getPreusername())){
            holder.layoutResponsable.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getFollowContent())) {
                holder.tvFollowContent.setText(info.getFollowContent());
                holder.tvFollowContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvFollowContent.setVisibility(View.GONE);
            }
        }else {
            holder.layoutResponsable.setVisibility(View.VISIBLE);
            holder.tvFollowContent.setVisibility(View.GONE);
        }

        // The confirmed-date tag applies to type 2 with a confirmed install date, or type 5 with a
        // confirmed pre-after-sale date.
        if ((info.getOrderType() == 2 && info.getIsInstallDate() == 1) || (info.getOrderType() == 5 && info.getIsPreAfterDate() == 1)) {
            holder.tvEnsureInstallDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvEnsureInstallDate.setVisibility(View.GONE);
        }

        if (info.getIsRefund() == 1 && info.getOrderType() <= 1) {
            holder.tvEnbaleDel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvEnbaleDel.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        int position;
        TextView tvGroupDate;
        TextView tvName;
        TextView tvLevel;
        TextView tvPhone;
        TextView tvMsg;
        TextView tvAddress;
        TextView tvFieldName1;
        TextView tvCreateName;
        TextView tvFieldName2;
        TextView tvInstallName;
        TextView tvTime;
        ImageView ivChecked;
        ImageView ivArrow;
        TextView tvEnbaleDel;
        TextView tvUnreceiverable;
        TextView tvType;
        TextView tvSignOrderType;//待签单类型
        RelativeLayout layoutFieldName2;
        LinearLayout layoutResponsable;
        LinearLayout layoutGroupDate;
        TextView tvFollowContent;
        TextView tvEnsureInstallDate;

        public ViewHolder(View view){
            layoutGroupDate = (LinearLayout) view.findViewById(R.id.layoutGroupDate);
            tvGroupDate = (TextView) view.findViewById(R.id.tvGroupDate);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvFieldName1 = (TextView) view.findViewById(R.id.tvFieldName1);
            tvCreateName = (TextView) view.findViewById(R.id.tvCreateName);
            tvFieldName2 = (TextView) view.findViewById(R.id.tvFieldName2);
            tvInstallName = (TextView) view.findViewById(R.id.tvInstallName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivChecked = (ImageView) view.findViewById(R.id.ivChecked);
            ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
            tvEnbaleDel = (TextView)view.findViewById(R.id.tvEnbaleDel);
            tvUnreceiverable = (TextView)view.findViewById(R.id.tvUnreceiverable);
            tvType = view.findViewById(R.id.tvType);
            tvSignOrderType = view.findViewById(R.id.tvSignOrderType);
            tvEnsureInstallDate = (TextView) view.findViewById(R.id.tvEnsureInstallDate);
            tvFollowContent = (TextView) view.findViewById(R.id.tvFollowContent);
            layoutResponsable = (LinearLayout) view.findViewById(R.id.layoutResponsable);
        }
    }

    /**
     * Stores the given list by reference: it becomes the exclusion list in all-selected mode and
     * the explicit selection otherwise, so later toggles change the caller's list too.
     */
    public void setCheckData(ArrayList<OrderListItemInfo> list) {
    	if (isall){
    		checkDataForAllSelectedMode = list;
    	}else{
    		checkData = list;
    	}
	}

	/**
	 * Leaves all-selected mode. checkData gets a new empty list and the exclusion list is cleared,
	 * so both fields end up empty but remain separate lists.
	 */
	public void changeSelectedMode() {
		isall = false;
		// A new list is assigned rather than clearing the old one, so a list obtained earlier from
		// getCheckData or given to setCheckData keeps its contents.
		checkData = new ArrayList<>();
		checkDataForAllSelectedMode.clear();
	}

    public void setFromFinished(boolean fromFinished) {
        this.fromFinished = fromFinished;
    }

    //设置是否是设计师
    public void setIsDesigner(boolean isDesigner, boolean unHandle) {
        this.isDesigner = isDesigner;
        this.isUnHandle = unHandle;
    }


	/**
	 * Appends every record without checking for duplicates, so records already selected are
	 * counted again; tvCheckedCount must be set first.
	 */
	public void addCheckData(List<OrderListItemInfo> checkedLable) {
		for (int i = 0; i < checkedLable.size(); i++){
			checkData.add(checkedLable.get(i));
		}

		// Always shows the explicit-selection count, even in all-selected mode.
		tvCheckedCount.setVisibility(View.VISIBLE);
    	Log.d("qkx","checkdata 3");
		tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
	    if (callback != null) {
	        callback.setMsgSelectChange();
	    }
	}

	/**
	 * Toggles the row at position in checkData by order number, removing at most one match; in
	 * all-selected mode it also toggles the row in the exclusion list.
	 */
	public void checkData(int position) {
        //判断是否已经选择
        boolean isHave = false;
        for (int i = 0; i < checkData.size(); i++) {
			// Compares order numbers with equals on the stored record, so getOrderno must not be
			// null for selected records.
			if (checkData.get(i).getOrderno().equals(data.get(position).getOrderno())) {
				checkData.remove(i);
				isHave = true;
				break;
			}
		}
        if (!isHave) {
        	checkData.add(data.get(position));
        }

        // In all-selected mode a tap also changes checkData, but the count shown comes from the
        // exclusion list.
        if (isall){
        	boolean isHave2 = false;
        	for (int i = 0; i < checkDataForAllSelectedMode.size(); i++) {
    			if (checkDataForAllSelectedMode.get(i).getOrderno().equals(data.get(position).getOrderno())) {
    				checkDataForAllSelectedMode.remove(i);
    				isHave2 = true;
    				break;
    			}
    		}
            if (!isHave2) {
            	checkDataForAllSelectedMode.add(data.get(position));
            }
        }
        
        // Redraws every row so the radio images match the new selection.
        notifyDataSetChanged();
        tvCheckedCount.setVisibility(View.VISIBLE);
        if (!isall){
        	Log.d("qkx","checkdata 2");
            tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
        }else{
        	Log.d("qkx","checkdata 6");
            // Example: allSelectedModeNum 50 with two rows tapped off leaves 2 exclusions and
            // shows 已选择48位客户.
            tvCheckedCount.setText("已选择" + (allSelectedModeNum-checkDataForAllSelectedMode.size()) + "位客户");
        }
        // The title offers 取消全选 only when every row in data is in checkData; if none or only some
        // are selected, it offers 全选.
        if (checkData.size() == 0){
            updateTitleView(true);
        } else {
            if (checkData.size() == data.size()) {
                updateTitleView(false);
            } else {
                updateTitleView(true);
            }
        }
        if (callback != null) {
            callback.setMsgSelectChange();
        }
    }

    /**
     * true sets the title text to 全选 and false to 取消全选; nothing happens when no title view was
     * given.
     */
    private void updateTitleView(boolean isSelectedAll) {
        if (titleView != null) {
            // The right button is disabled around the text change and always ends enabled,
            // whatever its earlier state was.
            titleView.setRightClickEnable(false);
            titleView.setRightText(isSelectedAll ? "全选" : "取消全选");
            titleView.setRightClickEnable(true);
        }
    }

    /**
     * Matches by order number against the list for the current mode: membership in checkData means
     * checked, and membership in the exclusion list means unchecked.
     */
    private boolean isChecked(int position){
    	if (!isall){
    		boolean isHave = false;
            for(int i = 0; i < checkData.size(); i++){
                if(checkData.get(i).getOrderno().equals(data.get(position).getOrderno())){
                    isHave = true;
                    break;
                }
            }
            return isHave;
    	}else if (isall){
    		boolean isHave = true;
            for(int i = 0; i < checkDataForAllSelectedMode.size(); i++){
                if(checkDataForAllSelectedMode.get(i).getOrderno().equals(data.get(position).getOrderno())){
                    isHave = false;
                    break;
                }
            }
            return isHave;
    	}
    	
		return false;
    }

    //获得选中的列表项
    public ArrayList<OrderListItemInfo> getCheckData(){
    	// Returns the live list, not a copy; in all-selected mode it holds the excluded records,
    	// not the selected ones.
    	if (!isall){
    		return checkData;
    	}else if (isall) {
    		return checkDataForAllSelectedMode;
		}
		return null;
    }

    /**
     * checkAll(false) leaves all-selected mode, clears both lists and hides the count;
     * checkAll(true) puts every record into checkData without turning all-selected mode on.
     */
    public void checkAll(boolean isChecked) {
        if (!isChecked) {
        	isall = false;
        }
    	// Both lists are cleared in place, so lists held by callers from getCheckData or
    	// setCheckData are emptied as well.
    	checkData.clear();
    	checkDataForAllSelectedMode.clear();
        if (isChecked) {
            // Example: with 20 records and all-selected mode off, the label then reads 已选择20位客户.
            for(int i = 0; i < data.size(); i++){
                checkData.add(data.get(i));
            }
        }
        notifyDataSetChanged();
        if (checkData.size() > 0) {
            tvCheckedCount.setVisibility(View.VISIBLE);
            // In all-selected mode the label stays visible but keeps its old text.
            if (!isall){
            	Log.d("qkx","checkdata 1");
            	tvCheckedCount.setText("已选择" + checkData.size() + "位客户");
            }
        } else {
            tvCheckedCount.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.setMsgSelectChange();
        }
    }
}
