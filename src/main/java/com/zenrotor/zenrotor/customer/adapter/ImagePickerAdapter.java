/*
 * Backs a RecyclerView grid of selected images. An extra empty ImageItem is appended as a trailing
 * "add" tile while the count is below maxImgCount, unless isForceNotAdd is set. setImages rebuilds
 * the list and records whether the tile was added. getImages and bind use that flag to tell the
 * tile apart from real images. Clicks are forwarded to one listener, with -1 as the position for
 * the add tile.
 */
package com.zenrotor.zenrotor.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrotor.zenrotor.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选中的图片
 * 译文: selection of the picture
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {


    private int maxImgCount;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    /**
     * True exactly when the last element of mData is the add placeholder and not a real image.
     */
    private boolean isAdded;
    private int addImageResourceId = R.drawable.selector_image_add;
    private boolean isForceNotAdd = false;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount,boolean isForceNotAdd) {
        mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(context);
        this.isForceNotAdd = isForceNotAdd;
        setImages(data);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is copied, so appending the placeholder never changes it. With maxImgCount
     * 9, three images give four items, and nine images give nine items with no tile.
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount && !isForceNotAdd) {
            mData.add(new ImageItem());  //+号
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public void setAddImageResource(int resourceId) {
        addImageResourceId = resourceId;
    }

    public List<ImageItem> getImages() {
        // When the placeholder is present, a new list without its last element is returned.
        // Otherwise the internal list itself is returned.
        return isAdded ? new ArrayList<>(mData.subList(0, mData.size() - 1)) : mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.view_imageloader_list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int pos) {
            // The listener is set on every bind because a recycled holder may be bound to a
            // different position.
            itemView.setOnClickListener(this);
            ImageItem item = mData.get(pos);
            // The last position is the add tile only while isAdded is true; clickPosition -1 lets
            // the listener tell an add tap from an image tap.
            if (isAdded && pos == getItemCount() - 1) {  //+号
                iv_img.setImageResource(addImageResourceId);
                clickPosition = -1;
            } else {
                // The image source falls back in order: the local path, then getPictureUrl, then
                // getPictureUrlBig if both earlier ones are empty.
                String uri = item.path;
                // 文件网络图片
                if(TextUtils.isEmpty(item.path))
                    uri = item.getPictureUrl();
                // 小图片获取失败了，就拿大图片
                if(TextUtils.isEmpty(uri)){
                    uri = item.getPictureUrlBig();
                }
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, iv_img, uri);
                clickPosition = pos;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, clickPosition);
        }
    }
}
