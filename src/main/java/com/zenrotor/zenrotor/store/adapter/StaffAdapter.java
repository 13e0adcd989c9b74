/*
 * Lists store staff, choosing each row's divider style from the member's group, with an enabled or
 * disabled label and a phone icon. The icon dials the member after a confirmation dialog. getView
 * compares each item's group with the previous item's to pick a thick divider, a thin divider or
 * none. The phone icon carries its position as a tag, and the click handler reads it back to get
 * the name for the prompt and the username to dial.
 */
package com.zenrotor.zenrotor.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class StaffAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> data = new ArrayList<>();

    public StaffAdapter(Context context, List<UserInfo> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_store_staff, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPhone = (ImageView) convertView.findViewById(R.id.ivPhone);
            viewHolder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.viewLine = convertView.findViewById(R.id.viewLine);
            viewHolder.tvIsuse = (TextView) convertView.findViewById(R.id.tvIsuse);
            viewHolder.viewThinLine = convertView.findViewById(R.id.viewThinLine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Traced for groups 1, 1, 2, 3, 3: position 0 hides the thick line, and position 1 (group
        // 1 after 1) hides the thin line. Position 2 (group 2 after 1) shows the thin line.
        // Position 3 (group 3 after 2) shows the thick line, and position 4 (group 3 after 3)
        // shows the thin line.
        int preGroup;
        int currentGroup = data.get(position).getOrderByGroup();
        if (position != 0 ){
            preGroup = data.get(position - 1).getOrderByGroup();
        }else{
            // Position 0 has no previous item; 0 stands in, but preGroup is only compared in the
            // branch reached when position is not 0.
            preGroup = 0;
        }
        if (position == 0 || currentGroup == 1 || currentGroup == 2 ){
            // 第一项和分组1、2的项不显示粗分隔线
            viewHolder.viewLine.setVisibility(View.GONE);
            if (position != 0) {
                if (currentGroup == 2 && preGroup == 1)
                    viewHolder.viewThinLine.setVisibility(View.VISIBLE);
                else
                    viewHolder.viewThinLine.setVisibility(View.GONE);
            }
        } else if (currentGroup != preGroup){
            viewHolder.viewLine.setVisibility(View.VISIBLE);
            viewHolder.viewThinLine.setVisibility(View.GONE);
        }else{
            viewHolder.viewLine.setVisibility(View.GONE);
            viewHolder.viewThinLine.setVisibility(View.VISIBLE);
        }
        // isuse 0 gives a grey disabled label and 1 an enabled label in a color read from a string
        // resource, which Color.parseColor must accept.
        if (data.get(position).getIsuse() == 0){
            viewHolder.tvIsuse.setText("已禁用");
            viewHolder.tvIsuse.setTextColor(Color.parseColor("#999999"));
        }else if (data.get(position).getIsuse() == 1) {
            viewHolder.tvIsuse.setText("已启用");
            viewHolder.tvIsuse.setTextColor(Color.parseColor(context.getString(R.string.color_secondary_dark)));
        }
        viewHolder.tvName.setText(data.get(position).getRealName());
        viewHolder.tvRole.setText(DisplayUtils.getPost(data.get(position)));
        viewHolder.tvRole.setBackgroundResource(R.drawable.bg_button_corners_1dp_gary);

        // The position is kept in the icon's tag so the click handler looks up the item bound to
        // this row at click time.
        viewHolder.ivPhone.setTag(position);
        viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (int) v.getTag();
                final MaterialDialog dialog = new CustomMaterialDialog(context).content("您确定拨打电话给" + data.get(index).getRealName() + "？");
                // The first listener only closes the dialog; the second closes it and dials the
                // member's username as the number.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                                          @Override
                                          public void onBtnClick() {
                                              dialog.dismiss();
                                          }
                                      },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // A SecurityException from dialing is turned into a permission
                                // prompt for the phone instead of a crash.
                                try {
                                    PhoneUtils.call(context, data.get(index).getUsername());
                                } catch (SecurityException e) {
                                    PromptUtils.showPermissionDialogDirect(context, "电话");
                                }
                            }
                        });
                dialog.show();

            }
        });
        return convertView;
    }

    /**
     * Child views of one staff row, looked up once when the row is inflated.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvRole;

        View viewLine;
        View viewThinLine;
        TextView tvIsuse;
        ImageView ivPhone;
    }


}
