/*
 * Binds a list of MsginterimItem messages into list rows, grouping them under day headers and
 * letting rows that carry a target name open that screen. getView fills a recycled row through its
 * ViewHolder and compares each item's formatted day with the previous item's to decide whether to
 * show a header. It also copies the item's code and target name into the holder. The row's click
 * listener reads those holder values back and resolves the target class through getClassByName,
 * adding extras per target. It then marks the item read and caches the whole list under a
 * username-based key before starting the activity.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.store.model.MsginterimItem;
import com.zenrotor.zenrotor.store.model.MsginterimResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonerMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list itself, so the click handler's read flag changes
     * land in the caller's list too.
     */
    private List<MsginterimItem> data = new ArrayList<>();

    /**
     * 点击消息后已进入详情页
     */
    public boolean mGoDetail;

    /**
     * 未读消息数
     */
    private int mUnreadMsgNum;

    /**
     * Appended to the cache key, e.g. "CACHE_INTERIM_MSG" + username, so read state is stored per
     * user.
     */
    private String username;

    // username 用于拼接缓存的 key
    public PersonerMessageAdapter(Context context, List<MsginterimItem> data, String username) {
        this.context = context;
        this.data = data;
        this.username = username;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its child views looked up once; a reused row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_personer_message, null);
            viewHolder = new ViewHolder();
            viewHolder.layoutMsgTitle = (LinearLayout) convertView.findViewById(R.id.layoutMsgTitle);
            viewHolder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tvMsgTitle);
            viewHolder.tvMsgName = (TextView) convertView.findViewById(R.id.tvMsgName);
            viewHolder.tvMsgDate = (TextView) convertView.findViewById(R.id.tvMsgDate);
            viewHolder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);
            viewHolder.viewBottomEmpty = convertView.findViewById(R.id.viewBottomEmpty);
            viewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // getCreDate holds epoch milliseconds as text and goes through Long.parseLong below, so a
        // non-numeric value throws NumberFormatException.
        MsginterimItem item = data.get(position);
        // With 5 items only position 4 shows the bottom spacer; other positions hide it explicitly
        // because rows are reused.
        if (position == data.size() - 1){
            viewHolder.viewBottomEmpty.setVisibility(View.VISIBLE);
        }else{
            viewHolder.viewBottomEmpty.setVisibility(View.GONE);
        }
        // 创建时间转换为日期格式
        String titleDate = TimeUtils.milliseconds2String(Long.parseLong(item.getCreDate()), new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));

        // Headers appear where the day text changes: if items 0, 1 and 2 format to days A, A and
        // B, headers show at 0 and 2 only.
        if (position == 0){
            // 第一条数据显示头部
            viewHolder.layoutMsgTitle.setVisibility(View.VISIBLE);
            viewHolder.tvMsgTitle.setText(titleDate);
        }else{
            String preDate = TimeUtils.milliseconds2String(Long.parseLong(data.get(position - 1).getCreDate()),  new SimpleDateFormat(context.getString(R.string.date_format_no_year_no_time_with_char)));
            if (!preDate.equals(titleDate)){
                // 和上条的日期不同，则显示新的日期标签
                viewHolder.layoutMsgTitle.setVisibility(View.VISIBLE);
                viewHolder.tvMsgTitle.setText(titleDate);
            }else{
                // 和上条的日期相同，则隐藏
                viewHolder.layoutMsgTitle.setVisibility(View.GONE);
            }
        }

        viewHolder.tvMsgName.setText(data.get(position).getMsgtitle());
        viewHolder.tvMsgContent.setText(data.get(position).getContents());
        // The code and target name are kept on the holder, so the click listener, reading the
        // holder from the tag, sees the item last bound to this row.
        viewHolder.onlyCode = data.get(position).getOnlyCode();
        viewHolder.andMethod = data.get(position).getAndMethod();
        // 只显示时间
        viewHolder.tvMsgDate.setText(TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getCreDate()),  new SimpleDateFormat(context.getString(R.string.date_format_only_time))));

        if (!TextUtils.isEmpty(viewHolder.andMethod)){
            // 有跳转就显示箭头
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取tag中的动作和业务id
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Cleared only in the broadcast branch, which then skips both starting an
                    // activity and saving read state.
                    boolean keepGoing = true;
                    Intent intent;
                    // Class lookup and intent creation run first for every target, the broadcast
                    // one included; any exception here ends the click with nothing done.
                    try {
                        intent = new Intent(context, getClassByName(holder.andMethod));
                        Log.d("qkx", "click viewHolder.onlyCode = "+holder.onlyCode);
                        // 传递业务id
                        intent.putExtra("unionID", holder.onlyCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // 判断方法
                    if ("CustomerDetailActivity".equals(holder.andMethod)) {
                        intent.putExtra("orderno", holder.onlyCode);
                        intent.putExtra("isPerformance", true);
                    }else if ("CustomerDetailEspecialActivity".equals(holder.andMethod)) {
                        intent.putExtra("afterOrderno", holder.onlyCode);
                    }else if ("ReceivablesDetailActivity".equals(holder.andMethod)) {
                        intent.putExtra("serialNumber", holder.onlyCode);
                    }else if ("CustomerHomeFragment".equals(holder.andMethod)) {
                        // 客户主页的指派订单消息特殊处理：发送广播，不跳转
                        context.sendBroadcast(new Intent("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK"));
                        keepGoing = false;
                    }

                    if (keepGoing){
                        try {
                            // 标记已进入详情页，并将该消息设为已读
                            mGoDetail = true;
                            // The item is marked read in the shared list, then the whole list is
                            // wrapped and cached before the activity starts.
                            data.get(position).setIsread(1);
                            MsginterimResult result = new MsginterimResult();
                            result.setData(data);
                            // 有跳转的时候将数据存储
                            ACache.get(context).put("CACHE_INTERIM_MSG" + username, result);

                            // A missing activity is only logged; the read flag and cache write
                            // above have already happened by then.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            viewHolder.ivArrow.setVisibility(View.GONE);
            // 没有跳转类型就不设置点击事件
        }
        return convertView;
    }

    /**
     * Holds the row's child views plus the code and target name of the item currently bound, which
     * the click handler reads back.
     */
    private class ViewHolder {
        int position;
        LinearLayout layoutMsgTitle;
        TextView tvMsgTitle;
        TextView tvMsgName;
        TextView tvMsgDate;
        ImageView ivArrow;
        TextView tvMsgContent;
        View viewBottomEmpty;

        String onlyCode;
        String andMethod;
    }

    private boolean ensureColorFormat(String color) {
        return !TextUtils.isEmpty(color) && color.startsWith("#") && (color.length() == 7 || color.length() == 9 ||
                color.length() == 4 || color.length() == 5);
    }

    // 根据方法名获取对应的类型
    private Class<?> getClassByName(String className) {
        // The target name gets a package prefix. The prefix is customer by default and empty when
        // the name already starts with the app package. Three short names map to fixed packages,
        // e.g. ReceivablesDetailActivity becomes
        // com.zenrotor.zenrotor.approval.ReceivablesDetailActivity.
        String packageName = "com.zenrotor.zenrotor.customer.";
        // 方法名已带包名时直接使用
        if (!TextUtils.isEmpty(className) && className.startsWith("com.zenrotor.zenrotor"))
            packageName = "";
        if ("ReceivablesDetailActivity".equals(className)) {
            packageName = "com.zenrotor.zenrotor.approval.";
        }else if ("BuyPersonerAndRenewActivity".equals(className)) {
            packageName = "com.zenrotor.zenrotor.login.";
        }else if ("PaymentActivity".equals(className)) {
            packageName = "com.zenrotor.zenrotor.store.";
        }
        // A name that matches no class yields null instead of throwing.
        try {
            return Class.forName(packageName + className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUnreadMsgNum(int num) {
        mUnreadMsgNum = num;
    }
}
