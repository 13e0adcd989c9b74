/*
 * Binds a list of UserInfo records to recycled contact rows built from adapter_contacts_item, with
 * each row's views cached in a ViewHolder kept as the row's tag. getView fills a row in stages.
 * First come the check state and a store group header, which is decided by comparing the record
 * with the one before it. Next is an avatar, either a Glide-loaded image drawn as a circle or a
 * coloured badge with the end of the name. Last come the name, role, inline store and status.
 * Tapping the phone view opens a confirmation dialog, and confirming dials the username. With
 * isCCSActivity set, a checkable view reflecting getIsStockAdmin replaces the status label.
 */
package com.zenrotor.zenrotor.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter
{
    /**
     * Both constructors replace this default with the caller's list and keep it by reference, so
     * later changes to that list show up in getCount and getView.
     */
    private List<UserInfo> data = new ArrayList<>();
    private Context context;
    /**
     * Chooses check mode (check view shown, status hidden, check state from getIsStockAdmin) or
     * normal status mode, and is fixed at construction.
     */
    private boolean isCCSActivity = false;
    /**
     * Gets one entry per getView call, so a recycled row's check view can appear in it several
     * times. Nothing in this class removes entries after construction.
     */
    private ArrayList<CheckedTextView> checkList = new ArrayList<>();

    public AddressListAdapter(Context context, List<UserInfo> data)
    {
        this.context = context;
        this.data = data;
        this.isCCSActivity = false;
        if(checkList.size()>0)
        {
            checkList.clear();
        }
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public AddressListAdapter(Context context, List<UserInfo> data, Boolean isCCSActivity)
    {
        this.context = context;
        this.data = data;
        this.isCCSActivity = isCCSActivity;
        if(checkList.size()>0)
        {
            checkList.clear();
        }
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see later additions.
     */
    public ArrayList<CheckedTextView> getCurrentCheckList()
    {
        return checkList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View view = null;
        // A null convertView gets a fresh inflate with its holder stored as the tag. A recycled
        // view reuses the holder from its tag instead of calling findViewById again.
        if (null == convertView)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_contacts_item, null);
            holder = new ViewHolder();
            holder.tvRole = (TextView) view.findViewById(R.id.tvRole);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            holder.tvCheckStatus = (CheckedTextView) view.findViewById(R.id.tvCheckStatus);
            holder.layoutGroupStore = (LinearLayout) view.findViewById(R.id.layoutGroupStore);
            holder.tvGroupStore = (TextView) view.findViewById(R.id.tvGroupStore);
            holder.tvPersonerBg = (TextView) view.findViewById(R.id.tvPersonerBg);
            holder.tvStore = (TextView) view.findViewById(R.id.tvStore);

            view.setTag(holder);
        } else
        {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = data.get(position);

        // The check state is only written in check mode; in normal mode the check view is hidden
        // further down.
        if (isCCSActivity)
        {
            if (userInfo.getIsStockAdmin() != null && userInfo.getIsStockAdmin() == 1)
                holder.tvCheckStatus.setChecked(true);
            else holder.tvCheckStatus.setChecked(false);
        }
        checkList.add(holder.tvCheckStatus);
        Log.d("kepler", "checkList=" + checkList.size());
        // Every branch below sets the header visibility explicitly, which a recycled row needs
        // because it may still show a header from its last position. Roles 0, 3, 4 and 5 never get
        // a header.
        if (position > 0)
        {
            if (userInfo.getRole() == 0
                    || userInfo.getRole() == 3
                    || userInfo.getRole() == 4
                    || userInfo.getRole() == 5)
                holder.layoutGroupStore.setVisibility(View.GONE);
            else
            {
                // A row whose previous row has no store ID starts a group. When both have IDs, the
                // header is hidden only if the previous row is in the same store and could itself
                // carry a header. Example: the previous row is role 3 in store S1 and this row is
                // role 1 in S1, so the role test fails and this row shows the S1 name.
                UserInfo lastUserInfo = data.get(position - 1);
                // A row with no store ID never gets a store header.
                if (TextUtils.isEmpty(userInfo.getStoreID()))
                    holder.layoutGroupStore.setVisibility(View.GONE);
                else if (TextUtils.isEmpty(lastUserInfo.getStoreID()) && !TextUtils.isEmpty(userInfo.getStoreID()))
                {
                    if (!TextUtils.isEmpty(userInfo.getStoreName()))
                    {
                        holder.layoutGroupStore.setVisibility(View.VISIBLE);
                        holder.tvGroupStore.setText(userInfo.getStoreName());
                    } else
                        holder.layoutGroupStore.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(lastUserInfo.getStoreID()) && !TextUtils.isEmpty(userInfo.getStoreID()))
                {
                    if (lastUserInfo.getStoreID().equals(userInfo.getStoreID()) &&
                            lastUserInfo.getRole() != 3 && lastUserInfo.getRole() != 0
                            && lastUserInfo.getRole() != 4 && lastUserInfo.getRole() != 5)
                        holder.layoutGroupStore.setVisibility(View.GONE);
                    else if (!TextUtils.isEmpty(userInfo.getStoreName()))
                    {
                        holder.layoutGroupStore.setVisibility(View.VISIBLE);
                        holder.tvGroupStore.setText(userInfo.getStoreName());
                    } else
                        holder.layoutGroupStore.setVisibility(View.GONE);
                }
            }

        } else
        {
            // The first row has nothing to compare with, so it shows its store name whenever it
            // has one and its role can carry a header.
            if (!TextUtils.isEmpty(userInfo.getStoreName())
                    && userInfo.getRole() != 0
                    && userInfo.getRole() != 3
                    && userInfo.getRole() != 4
                    && userInfo.getRole() != 5)
            {
                holder.layoutGroupStore.setVisibility(View.VISIBLE);
                holder.tvGroupStore.setText(userInfo.getStoreName());
            } else
                holder.layoutGroupStore.setVisibility(View.GONE);
        }
        // Cancels an avatar load still pending for the user this view showed before.
        if (holder.avatarTarget != null)
            Glide.clear(holder.avatarTarget);
        // Without an image URL the avatar is a coloured text badge; getRealName must be non-null
        // here because trim is called on it.
        if (TextUtils.isEmpty(userInfo.getImageUrl()))
        {
            int length = userInfo.getRealName().trim().length();

            if (userInfo.getIsexpire() == 2 || userInfo.getIsuse() == 0)
                holder.tvPersonerBg.setBackgroundResource(R.color.ui_personer_bg_disabled);
            else
                holder.tvPersonerBg.setBackgroundResource(DisplayUtils.getPersonerBgbyRole(userInfo.getRole(), userInfo.getIsAdmin()));
            holder.tvPersonerBg.setBackgroundResource(R.drawable.bg_msg_blue);
            // mutate gives this view its own drawable state, so the setColor below recolours only
            // this row and not other views using bg_msg_blue. The cast needs that resource to be a
            // shape drawable.
            GradientDrawable myGrad = (GradientDrawable) holder.tvPersonerBg.getBackground().mutate();

            // Expired (isexpire 2) or disabled (isuse 0) users get the disabled colour; others get
            // a colour chosen from role and admin flag.
            if (userInfo.getIsexpire() == 2 || userInfo.getIsuse() == 0)
                myGrad.setColor(context.getResources().getColor(R.color.ui_personer_bg_disabled));
            else
                myGrad.setColor(context.getResources().getColor(DisplayUtils.getPersonerBgbyRole(userInfo.getRole(), userInfo.getIsAdmin())));


            // The badge shows the whole trimmed name when it has fewer than three characters,
            // otherwise its last two; e.g. "Alexander" (length 9) gives substring(7, 9) = "er",
            // while "Al" stays "Al".
            if (length < 3)
            {
                holder.tvPersonerBg.setText(userInfo.getRealName().trim());
            } else if (length >= 3)
            {
                String realName = userInfo.getRealName().trim();
                holder.tvPersonerBg.setText(realName.substring(length - 2, length));
            } else
            {
                holder.tvPersonerBg.setText("");
            }
        } else
        {
            // The Glide callback runs later and sets a circular bitmap as the background of this
            // holder's view; the target is kept in the holder so a later bind can cancel it.
            final ViewHolder finalHolder = holder;
            SimpleTarget target = new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation)
                {
                    // The bitmap arrives centre-cropped by the request below, and setCircular
                    // clips it to a circle.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    roundedBitmapDrawable.setCircular(true);
                    finalHolder.tvPersonerBg.setBackgroundDrawable(roundedBitmapDrawable);
                }
            };
            // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result on
            // disk, so rebinding the same URL can be served from cache.
            Glide.with(context)
                    .load(userInfo.getImageUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(target);
            holder.avatarTarget = target;
            // Clears any badge text a recycled row still carries from a name-based avatar.
            holder.tvPersonerBg.setText("");
        }

        holder.tvName.setText(userInfo.getRealName());
        // This is the same expired-or-disabled test as the badge colour, and such names turn light
        // grey.
        if (userInfo.getIsexpire() == 2 || userInfo.getIsuse() == 0)
            holder.tvName.setTextColor(Color.parseColor("#cccccc"));
        else
            holder.tvName.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
        holder.tvRole.setText(DisplayUtils.getPost(userInfo.getRole(), userInfo.getIsAdmin()));
        // Roles 3, 4 and 5 never get a group header, so their store name is shown inline in
        // parentheses instead. Other roles, and these roles with no store name, hide it.
        if (userInfo.getRole() == 5 || userInfo.getRole() == 3 || userInfo.getRole() == 4)
        {
            if (!TextUtils.isEmpty(userInfo.getStoreName()))
            {
                holder.tvStore.setText("(" + userInfo.getStoreName() + ")");
                holder.tvStore.setVisibility(View.VISIBLE);
            } else
                holder.tvStore.setVisibility(View.GONE);
        } else holder.tvStore.setVisibility(View.GONE);

        // The position is stored in the tag and read back at click time, and a new listener is set
        // on each bind, so a recycled view dials the record it now shows. The username is passed
        // as the number and the real name as the dialog text.
        holder.tvPhone.setTag(position);
        holder.tvPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int position = (int) view.getTag();
                call(data.get(position).getUsername(), data.get(position).getRealName());
            }

        });

        // Expiry is tested first, so a user who is both expired and disabled shows the expiry
        // label in red; an active user (isuse 1) gets empty grey text.
        if (userInfo.getIsexpire() == 2)
        {
            holder.tvStatus.setText("已到期");
            holder.tvStatus.setTextColor(Color.parseColor("#fc5353"));
        } else if (userInfo.getIsuse() == 0)
        {
            holder.tvStatus.setText("已禁用");
            holder.tvStatus.setTextColor(Color.parseColor("#cccccc"));
        } else if (userInfo.getIsuse() == 1)
        {
            holder.tvStatus.setText("");
            holder.tvStatus.setTextColor(Color.parseColor("#888888"));
        }

        // Both visibilities are set each time so a recycled row switches cleanly between check
        // mode and status mode.
        if (isCCSActivity)
        {
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvCheckStatus.setVisibility(View.VISIBLE);
        } else
        {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvCheckStatus.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * avatarTarget is the last Glide target started for this row, kept so the next bind can cancel
     * it.
     */
    private class ViewHolder
    {
        private TextView tvRole;
        private TextView tvPhone;
        private TextView tvName;
        private TextView tvStatus;
        private TextView tvPersonerBg;
        private TextView tvStore;
        private CheckedTextView tvCheckStatus;
        private LinearLayout layoutGroupStore;
        private TextView tvGroupStore;
        private SimpleTarget<Bitmap> avatarTarget;
    }

    // 拨打电话
    private void call(final String phone, String info)
    {
        // With an empty name no dialog is shown and nothing is dialed.
        if (!TextUtils.isEmpty(info))
        {
            final MaterialDialog dialog = new CustomMaterialDialog(context)
                    .content("您确定拨打电话给" + info + "吗？");
            // The first button only closes the dialog; the second closes it and then dials.
            dialog.setOnBtnClickL(new OnBtnClickL()
            {
                @Override
                public void onBtnClick()
                {
                    dialog.dismiss();
                }
            }, new OnBtnClickL()
            {
                @Override
                public void onBtnClick()
                {
                    // 拨打电话
                    dialog.dismiss();
                    // If dialing throws SecurityException, such as when the phone permission is
                    // missing, a permission prompt is shown instead.
                    try
                    {
                        PhoneUtils.call(context, phone);
                    } catch (SecurityException e)
                    {
                        PromptUtils.showPermissionDialogDirect(context, "电话");
                    }

                }
            });
            dialog.show();
        }
    }

}
