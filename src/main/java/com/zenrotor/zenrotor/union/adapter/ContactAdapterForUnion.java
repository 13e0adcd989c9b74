/*
 * Binds a list of ContactBean rows to list items. Each row shows a letter header wherever the
 * first head letter changes from the row before, and an invite button. Clicking invite sends the
 * row's normalized phone number and the saved user's real name through
 * HttpRequestUnion.sendMessageInvite. It then records the number in invitedPhones and redraws, so
 * the button turns grey and disabled. invitedPhones lives only as long as this adapter instance,
 * so a newly built adapter shows every contact as invitable again.
 */
package com.zenrotor.zenrotor.union.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.model.ContactBean;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 邀请加入联盟的通讯录列表：按首字母分组，每个联系人一个"邀请"按钮，点击后通过接口给该号码发送短信邀请。
 */
public class ContactAdapterForUnion extends BaseAdapter {
    private Context context;
    private List<ContactBean> data;
    /**
     * 本页已发出邀请的号码，这些行显示"已邀请"且不能再点
     */
    private Set<String> invitedPhones = new HashSet<>();

    public ContactAdapterForUnion(Context context, List<ContactBean> data) {
        this.context = context;
        // The caller's list is kept, so its search filtering shows after notifyDataSetChanged.
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list without a null check,
        // which holds because they are only reached for positions below getCount.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so the same contact gets a different id once the list is
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps whatever the previous row set on it, so every view property below
        // is assigned on every call, not just on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_contact_for_union_item, null);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvInvite = (TextView) convertView.findViewById(R.id.tvInvite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactBean item = data.get(position);
        // 首字母变化处显示分组头
        String letter = item.getFirstHeadLetter();
        // Row 0 always compares against null. Later rows compare against their predecessor, e.g.
        // letters A, A, B get headers on rows 0 and 2 only. Groups stay whole only if equal
        // letters sit next to each other in the list.
        String preLetter = position > 0 ? data.get(position - 1).getFirstHeadLetter() : null;
        if (!TextUtils.isEmpty(letter) && (position == 0 || !letter.equals(preLetter))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getTitle());
        holder.tvPhone.setText(item.getPhoneNum());
        // Spaces, tabs and hyphens are removed so that "1 2-3" and "123" count as one number in
        // invitedPhones. A null phone becomes empty.
        final String phone = item.getPhoneNum() == null ? "" : item.getPhoneNum().replaceAll("[\\s-]", "");
        // Both branches set text, background and enabled state, since a recycled view may still
        // carry the opposite state.
        if (invitedPhones.contains(phone)) {
            holder.tvInvite.setText("已邀请");
            holder.tvInvite.setBackgroundResource(R.drawable.bg_button_corners_gary);
            holder.tvInvite.setEnabled(false);
        } else {
            holder.tvInvite.setText("邀请");
            holder.tvInvite.setBackgroundResource(R.drawable.bg_button_corners_blue);
            holder.tvInvite.setEnabled(true);
        }
        // A new listener is attached on every bind so the click captures this row's phone, not the
        // phone of the row the view last showed.
        holder.tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number nothing is sent and the row is not marked, so it stays invitable.
                if (TextUtils.isEmpty(phone)) {
                    CustomToastUtils.getInstance().showToast(context, "该联系人没有手机号~");
                    return;
                }
                UserInfo userInfo = ObjectSaveUtil.getUserInfo(context);
                // A missing saved user sends an empty name instead of failing.
                HttpRequestUnion.sendMessageInvite(context, phone, userInfo == null ? "" : userInfo.getRealName());
                // The number is marked as soon as sendMessageInvite returns; nothing here checks
                // whether the message was delivered. notifyDataSetChanged then rebinds, so every
                // row with this normalized number shows 已邀请.
                invitedPhones.add(phone);
                notifyDataSetChanged();
                CustomToastUtils.getInstance().showToast(context, "已发送短信邀请~");
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvPhone;
        TextView tvInvite;
    }
}
