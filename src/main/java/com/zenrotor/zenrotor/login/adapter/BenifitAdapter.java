/*
 * Pages a fixed list of prebuilt LinearLayout views in a ViewPager. Each view is returned as its
 * own page key, so isViewFromObject is an identity check. Once setSelImageList has supplied
 * images, tapping a page opens the image library's preview activity for a result, starting at that
 * page's index. notifyDataSetChanged records the page count so that getItemPosition answers
 * POSITION_NONE that many times.
 */
package com.zenrotor.zenrotor.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;


public class BenifitAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The constructor keeps the caller's list itself. Its views are added to and removed from the
     * container directly and are never inflated or copied, so a removed page view can be added
     * again later.
     */
    private ArrayList<LinearLayout> data = new ArrayList<LinearLayout>();
    /**
     * Counts down the POSITION_NONE answers still owed; at 0 getItemPosition falls back to the
     * default.
     */
    private int mChildCount = 0;
    private ArrayList<ImageItem> selImageList;

    public BenifitAdapter(Context mContext, ArrayList<LinearLayout> data) {
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * Expects a non-null list, because the logging loop calls size() on it right away.
     */
    public void setSelImageList(ArrayList<ImageItem> selImageList) {
        this.selImageList = selImageList;

        for (int i = 0; i < selImageList.size(); i++) {
            Log.d("qkx", "===== setSelImageList selImageList i = "+i+" selImageList = "+selImageList.get(i).getPictureUrlBig());
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Log.d("qkx", "destroyItem object = "+object);
        // Removing the object as a View works because instantiateItem returned the page view
        // itself.
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Log.d("qkx", "instantiateItem data.get(position) = "+data.get(position));
        // The listener is replaced each time the page is instantiated, and it captures this
        // position for the preview index.
        data.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selImageList != null) {
                    for (int i = 0; i < selImageList.size(); i++) {
                        Log.d("qkx", "===== selImageList i = "+i+" selImageList = "+selImageList.get(i).getPictureUrlBig());
                    }
                }

                // A tap does nothing while no images are set or the list is empty.
                if (selImageList != null && selImageList.size() > 0) {

                    // mContext must be an Activity for the cast below, and the result returns to
                    // that activity under request code 101.
                    Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                    intent.putExtra("extra_image_items", selImageList);
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_from_items", true);
                    ((Activity) mContext).startActivityForResult(intent, 101);
                }
            }
        });
        container.addView(data.get(position));
        return data.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, which makes the pager query getItemPosition. With 3 pages, mChildCount
        // becomes 3, so the next three calls return POSITION_NONE (3→2→1→0) and later calls use
        // the default.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces every page to be rebuilt once after the data set changes
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
