package com.zenrotor.zenrotor.comm.view.featureguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 功能引导页: lays a guide layout over the whole screen. Tapping the "know" view shows the next
 * guide picture, if any, else removes the guide and records the page tag in GuidePageManager so
 * it is shown only once.
 */
public class GuidePage {

    private final Activity activity;
    private final int layoutId;
    private final int knowViewId;
    private final String pageTag;
    private final int guideNum;
    private final int[] guideResourceList;
    private View guideView;
    private int current;

    private GuidePage(Builder builder) {
        this.activity = builder.activity;
        this.layoutId = builder.layoutId;
        this.knowViewId = builder.knowViewId;
        this.pageTag = builder.pageTag;
        this.guideNum = builder.guideNum;
        this.guideResourceList = builder.guideResourceList;
    }

    /**
     * 显示引导页
     */
    public void apply() {
        if (activity == null || activity.isFinishing() || layoutId == 0) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        guideView = LayoutInflater.from(activity).inflate(layoutId, decor, false);
        // the guide takes every touch so the screen below cannot be used while it shows
        guideView.setClickable(true);
        final View knowView = knowViewId != 0 ? guideView.findViewById(knowViewId) : null;
        current = 0;
        showGuide(knowView);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current++;
                if (current < guideNum && guideResourceList != null && current < guideResourceList.length) {
                    showGuide(knowView);
                } else {
                    decor.removeView(guideView);
                    GuidePageManager.setHasShowedGuidePage(activity, pageTag, true);
                }
            }
        };
        if (knowView != null) {
            knowView.setOnClickListener(next);
        } else {
            guideView.setOnClickListener(next);
        }
        decor.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showGuide(View knowView) {
        if (knowView == null || guideResourceList == null || current >= guideResourceList.length) {
            return;
        }
        if (knowView instanceof ImageView) {
            ((ImageView) knowView).setImageResource(guideResourceList[current]);
        } else {
            knowView.setBackgroundResource(guideResourceList[current]);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private int knowViewId;
        private String pageTag;
        private int guideNum = 1;
        private int[] guideResourceList;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** 引导页布局 */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** 点击后进入下一张或关闭的"知道了"控件 */
        public Builder setKnowViewId(int knowViewId) {
            this.knowViewId = knowViewId;
            return this;
        }

        /** 记录是否已显示的key */
        public Builder setPageTag(String pageTag) {
            this.pageTag = pageTag;
            return this;
        }

        /** 引导张数 */
        public Builder setGuideNum(int guideNum) {
            this.guideNum = guideNum;
            return this;
        }

        /** 每张引导的图片 */
        public Builder setGuideResourceList(int[] guideResourceList) {
            this.guideResourceList = guideResourceList;
            return this;
        }

        public GuidePage builder() {
            return new GuidePage(this);
        }
    }
}
