/*
 * Binds a list of UserInfo colleagues to list rows. getView reuses recycled rows through a
 * ViewHolder stored in the view tag, fills name initials, post and optional store, and hides the
 * controls this list never uses. Each row's phone icon stores its position, so a tap resolves the
 * colleague at click time and hands the call to the hosting ContactsActivity.
 */
package com.zenrotor.zenrotor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.user.ContactsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表: one row per colleague with name initials, name, post and store; the phone icon asks
 * ContactsActivity to place the call (it checks the call permission first).
 */
public class ContactsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor with the caller's list reference. Later changes to that list
     * show up after notifyDataSetChanged without building a new adapter.
     */
    private List<UserInfo> data = new ArrayList<>();

    public ContactsAdapter(Context context, List<UserInfo> data) {
        this.context = context;
        this.data = data;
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
        // The position doubles as the ID, so IDs shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_contacts_item, null);
            holder = new ViewHolder();
            holder.tvPersonerBg = (TextView) convertView.findViewById(R.id.tvPersonerBg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            holder.tvStore = (TextView) convertView.findViewById(R.id.tvStore);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvCheckStatus = (CheckedTextView) convertView.findViewById(R.id.tvCheckStatus);
            holder.layoutGroupStore = (LinearLayout) convertView.findViewById(R.id.layoutGroupStore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo userInfo = data.get(position);
        // A null name becomes "" and spaces are trimmed before the length test below. For example,
        // "ABCD" shows "CD", a two-letter "AB" stays "AB", and "" shows nothing.
        String realName = userInfo.getRealName() == null ? "" : userInfo.getRealName().trim();
        // Initials: the last two characters of the name.
        holder.tvPersonerBg.setText(realName.length() < 3 ? realName : realName.substring(realName.length() - 2));
        holder.tvPersonerBg.setBackgroundResource(DisplayUtils.getPersonerBgbyRole(userInfo.getRole(), userInfo.getIsAdmin()));
        holder.tvName.setText(realName);
        holder.tvRole.setText(DisplayUtils.getPost(userInfo.getRole(), userInfo.getIsAdmin()));
        // The store name is shown in parentheses only when present; the else branch must hide the
        // view, or a recycled row would keep a previous colleague's store.
        if (!TextUtils.isEmpty(userInfo.getStoreName())) {
            holder.tvStore.setText("(" + userInfo.getStoreName() + ")");
            holder.tvStore.setVisibility(View.VISIBLE);
        } else {
            holder.tvStore.setVisibility(View.GONE);
        }
        // These views are always hidden in this list; they are reset on every bind because the
        // layout also holds them.
        holder.tvStatus.setVisibility(View.GONE);
        holder.tvCheckStatus.setVisibility(View.GONE);
        holder.layoutGroupStore.setVisibility(View.GONE);

        // The tag is rewritten on every bind, so a recycled icon always points to its current row
        // rather than the one it was first made for.
        holder.tvPhone.setTag(position);
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo user = data.get((int) view.getTag());
                // Only a ContactsActivity host places the call; in any other context the tap does
                // nothing.
                if (context instanceof ContactsActivity) {
                    ((ContactsActivity) context).callPhone(user.getUsername(), user.getRealName(), 0);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so scrolling skips repeated findViewById calls; one instance lives in
     * each row's tag.
     */
    private class ViewHolder {
        TextView tvPersonerBg;
        TextView tvName;
        TextView tvRole;
        TextView tvStore;
        TextView tvPhone;
        TextView tvStatus;
        CheckedTextView tvCheckStatus;
        LinearLayout layoutGroupStore;
    }
}
