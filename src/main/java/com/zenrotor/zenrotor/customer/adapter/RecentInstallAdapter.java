/*
 * Lists upcoming install and after-sale visits, binding each LatelyInstallInfo into a row whose
 * views are cached in a ViewHolder. The due-date text is chosen from overdueDay first: 0 and 1 get
 * fixed words, and negatives show how many days overdue. Any other value goes to
 * setDefaultDateFormat, which formats afterDate with patterns from string resources and leaves out
 * the year for dates in the current year.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.customer.model.LatelyInstallInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentInstallAdapter extends BaseAdapter {

    private List<LatelyInstallInfo> data = new ArrayList<>();
    private Context context;

    public RecentInstallAdapter(Context context, List<LatelyInstallInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied. The holder is stored in the tag for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_recent_install, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            holder.tvType = (TextView) view.findViewById(R.id.tvType);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            holder.tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            holder.tvEnsureInstallDate = (TextView) view.findViewById(R.id.tvEnsureInstallDate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LatelyInstallInfo latelyInstallInfo = data.get(i);
        holder.tvName.setText(latelyInstallInfo.getCname().trim());
        if (TextUtils.isEmpty(latelyInstallInfo.getClevel())) {
            // INVISIBLE rather than GONE keeps the tag's space, so names line up whether or not a
            // level is present.
            holder.tvLevel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvLevel.setVisibility(View.VISIBLE);
            holder.tvLevel.setText(latelyInstallInfo.getClevel());
            switch (latelyInstallInfo.getClevel()) {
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

        holder.tvPhone.setText(latelyInstallInfo.getCphone());

        // 0 marks an install and 1 an after-sale visit; other values set no icon here.
        if (latelyInstallInfo.getType() == 0) {//安装
            holder.tvType.setBackgroundResource(R.mipmap.ic_recent_installed);
        } else if (latelyInstallInfo.getType() == 1) {//售后
            holder.tvType.setBackgroundResource(R.mipmap.ic_recent_aftersale);
        }

        long longData = latelyInstallInfo.getAfterDate();
        // The plain date string is passed to setDefaultDateFormat, where CommonUtils uses it for
        // the tomorrow and same-year checks.
        String date = TimeUtils.milliseconds2String(latelyInstallInfo.getAfterDate(), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
        if (latelyInstallInfo.getOverdueDay() == 0) {
            holder.tvTime.setText("今天");
            holder.tvTime.setTextColor(Color.parseColor("#fc5353"));
        } else if (latelyInstallInfo.getOverdueDay() == 1) {
            holder.tvTime.setText("明天");
            holder.tvTime.setTextColor(Color.parseColor("#666666"));
        } else if (latelyInstallInfo.getOverdueDay() < 0) {
            holder.tvTime.setText("逾期" + (-1 * latelyInstallInfo.getOverdueDay()) + "天");
            holder.tvTime.setTextColor(Color.parseColor("#fc5353"));
        } else {
            // Reached for overdueDay of 2 or more.
            setDefaultDateFormat(longData, date, holder);
        }

        if (!TextUtils.isEmpty(latelyInstallInfo.getCplot())) {
            holder.tvAddress.setText(latelyInstallInfo.getCplot());
            holder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddress.setVisibility(View.INVISIBLE);
        }
        holder.tvStoreName.setText("来自" + latelyInstallInfo.getStoreName());

        // Only a flag of exactly 1 shows the confirmed-schedule marker; any other value hides it
        // and frees its space.
        if (latelyInstallInfo.getIsInstallDate() == 1) {
            holder.tvEnsureInstallDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvEnsureInstallDate.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds both a year-less and a full date from afterDate using pattern strings from resources.
     * The text colour is parsed from a string resource, so that resource must hold a value
     * Color.parseColor accepts.
     */
    private void setDefaultDateFormat(long longData, String date, ViewHolder holder) {
        String dateShort = TimeUtils.milliseconds2String(longData, new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
        String dateLong = TimeUtils.milliseconds2String(longData, new SimpleDateFormat(context.getString(R.string.date_format_only_date_with_char)));
        if (CommonUtils.isTomorrow(date)) {
            holder.tvTime.setText("明天");
        } else if (CommonUtils.isSameYear(date)) {//当年不显示年
            holder.tvTime.setText(dateShort);
        } else {
            holder.tvTime.setText(dateLong);
        }
        holder.tvTime.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
    }

    /**
     * Cached child views of one row, created once per inflated view and reused through the view's
     * tag.
     */
    private class ViewHolder {
        TextView tvName, tvLevel, tvPhone, tvType, tvTime, tvAddress, tvStoreName,
                tvEnsureInstallDate;//客户排期时间确定标识
    }
}
