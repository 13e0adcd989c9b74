/*
 * Binds a list of shared-order records to the rows of a list view, reusing row views through a
 * holder kept in each row's tag. Each row shows the receiver either as an avatar that Glide loads
 * and crops to a circle, or as a colored badge with the last two characters of the name, colored
 * by role and admin flag. It also fills in the receiver name, an optional store name, the share
 * date, customer name and phone, the address and a signed mark. The store name appears only after
 * setIsUnionShared(true), and that flag is read at each bind, so rows already on screen change
 * only when they are rebound.
 */
package com.zenrotor.zenrotor.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.model.OrderShareListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SharedOrderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read colors and strings, and start Glide loads for the whole life of
     * the adapter.
     */
    private Context context;
    /**
     * Read on every bind, and setting it does not refresh anything, so visible rows keep their old
     * layout until they are rebound.
     */
    private boolean isUnionShared;
    /**
     * The constructor replaces this empty list with the caller's own list object, so later changes
     * to that list show up once the view is notified; a null list makes getCount throw.
     */
    private List<OrderShareListItem> data = new ArrayList<>();

    public SharedOrderAdapter(Context context, List<OrderShareListItem> data) {
        this.context = context;
        this.data = data;
    }

    public void setIsUnionShared(boolean isUnionShared) {
        this.isUnionShared = isUnionShared;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shared, null);
            holder = new ViewHolder();
            holder.tvSharedNameBg = (TextView) convertView.findViewById(R.id.tvSharedNameBg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvCNameAndPhone = (TextView) convertView.findViewById(R.id.tvCNameAndPhone);
            holder.tvCAddress = (TextView) convertView.findViewById(R.id.tvCAddress);
            holder.ivSigned = (ImageView) convertView.findViewById(R.id.ivSigned);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cancels any avatar load this recycled row started for its previous item before binding
        // the new one.
        if (holder.target != null) {
            Glide.clear(holder.target);
            holder.target = null;
        }
        // With no image URL a text badge takes the avatar's place; getReceiveName must be non-null
        // here because it is trimmed unconditionally.
        if (TextUtils.isEmpty(data.get(position).getRecImageUrl())){
            int length = data.get(position).getReceiveName().trim().length();
            holder.tvSharedNameBg.setBackgroundResource(R.drawable.bg_msg_blue);
            // mutate gives this view its own drawable state, so setting the color does not tint
            // other views that loaded bg_msg_blue from the same resource.
            GradientDrawable myGrad = (GradientDrawable) holder.tvSharedNameBg.getBackground().mutate();
            myGrad.setColor(context.getResources().getColor(DisplayUtils.getPersonerBgbyRole(data.get(position).getRecRole(), data.get(position).getRecIsAdmin())));
            // Names shorter than three characters are shown whole, otherwise only the last two:
            // "Wang Wei" trims to length 8, so substring(6, 8) gives "ei".
            if (length < 3) {
                holder.tvSharedNameBg.setText(data.get(position).getReceiveName().trim());
            } else if (length >= 3) {
                holder.tvSharedNameBg.setText(data.get(position).getReceiveName().trim().substring(length - 2, length));
            } else {
                holder.tvSharedNameBg.setText("");
            }
        }else {
            // The target holds the holder of the row as it is now. It is kept on the holder so the
            // next bind of the row clears this load before it can land on another item.
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    // Glide hands over a center-cropped bitmap, and wrapping it as a circular
                    // drawable turns the row's background into a round avatar.
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    circularBitmapDrawable.setCircular(true);
                    holder.tvSharedNameBg.setBackgroundDrawable(circularBitmapDrawable);
                }
            };
            holder.target = target;
            Glide.with(context).load(data.get(position).getRecImageUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(target);
            // Clears any badge text left from an earlier bind, since this row shows an image
            // instead.
            holder.tvSharedNameBg.setText("");
        }
        holder.tvName.setText(data.get(position).getReceiveName().trim());
        if(isUnionShared){
            holder.tvStoreName.setVisibility(View.VISIBLE);
            // The store name is shown after a leading dash.
            holder.tvStoreName.setText("-" + data.get(position).getRecStoreName());
        }else{
            holder.tvStoreName.setVisibility(View.GONE);
        }
        // getShareDate must hold epoch milliseconds as a decimal string, because a null or
        // non-numeric value makes Long.parseLong throw and the bind fail; a new SimpleDateFormat
        // is built on each bind from the date_format_only_date pattern.
        holder.tvTime.setText(TimeUtils.milliseconds2String(Long.parseLong(data.get(position).getShareDate()),  new SimpleDateFormat(context.getString(R.string.date_format_only_date))));
        // A null or empty phone becomes an empty string, but a null customer name would print as
        // "null".
        holder.tvCNameAndPhone.setText("客户:  " + data.get(position).getCname() + "    " + (TextUtils.isEmpty(data.get(position).getCphone()) ? "" : data.get(position).getCphone()));
        holder.tvCAddress.setText(data.get(position).getCplot());
        // Only the value 1 shows the signed mark; any other value hides it, which also resets a
        // recycled row.
        if (data.get(position).getIsSign() == 1) {
            holder.ivSigned.setVisibility(View.VISIBLE);
        } else {
            holder.ivSigned.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's views plus its current Glide target so that getView can cancel that load on
     * rebind.
     */
    private class ViewHolder {
        TextView tvSharedNameBg;
        TextView tvName;
        TextView tvStoreName;
        TextView tvTime;
        TextView tvCNameAndPhone;
        TextView tvCAddress;
        ImageView ivSigned;
        SimpleTarget target;
    }
}
