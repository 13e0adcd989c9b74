/*
 * Shows the store's customer tag groups as one inflated row each and reloads them on every resume.
 * requestData asks for the group list. The TagListResult event rebuilds the rows in setView, which
 * stores each group's TagInfo on its row and separately asks for the options of any group that
 * arrived without them. Those per-group TagInfo answers come back as events in any order and are
 * matched to their rows by label code. isShowActivity is set by onResume and cleared by onPause,
 * and it gates only those per-group answers.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddTagResult;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.zenrotor.zenrotor.store.model.TagListResult;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 标签设置: lists the store's customer tag groups (titleType 0) with their options; a row opens
 * TagSetDetailAcitvity to edit the group, the title's "添加" opens TagAddActivity for a new one.
 */
@ContentView(R.layout.activity_store_tag_manager)
public class TagManagerAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    /**
     * 客户标签
     */
    private static final int TITLE_TYPE_CUSTOMER = 0;

    private String storeID;
    private String clientID;
    /**
     * Starts true and is then driven by the lifecycle. Only the TagInfo branch of
     * onEventMainThread reads it; the TagListResult branch does not.
     */
    private boolean isShowActivity = true;

    @Override
    public void initView() {
        // Either extra may be null if the caller left it out. Both are passed on unchanged to the
        // requests and to the screens opened from here.
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");

        titleView.setTitleAndBack("标签设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TagManagerAcitvity.this, TagAddActivity.class);
                // The add screen gets the same type, store and client, so a group it creates lands
                // in the list this screen reloads on resume.
                intent.putExtra("titleType", TITLE_TYPE_CUSTOMER);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                startActivity(intent);
            }
        });
        tvEmptyView.setText("暂无标签，点击右上角添加");
    }

    /**
     * Reloads on every resume, so a tag added, edited or deleted on the screens above shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isShowActivity = true;
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tag details asked for by the screens above are not taken for the rows here.
        isShowActivity = false;
    }

    private void requestData() {
        // Closed in the TagListResult branch of onEventMainThread, whether verResult passes or
        // not.
        showProgressDialog(R.string.loadingMsg);
        // The answer arrives later on onEventMainThread as a TagListResult, not as a return value.
        HttpRequestLableInfo.queryLabelInfo(this, storeID, TITLE_TYPE_CUSTOMER);
    }

    /**
     * Empty because nothing here goes through addClickListener; the title buttons and rows use
     * their own listeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Every event passes through here. Each branch picks its own type with instanceof, and any
        // other event is ignored after the base class handles it.
        if (event instanceof TagListResult) {
            dismissProgressDialog();
            TagListResult result = (TagListResult) event;
            if (verResult(result)) {
                setView(result.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof TagInfo && !(event instanceof AddTagResult)) {
            // The options of one group, asked for by setView; matched to its row by code.
            TagInfo tagInfo = (TagInfo) event;
            // A failed per-group answer is dropped without a toast, unlike a failed list answer.
            if (isShowActivity && verResult(tagInfo)) {
                // Every row is checked instead of stopping at the first match, so all rows with
                // that code get the summary.
                for (int i = 0; i < layoutContent.getChildCount(); i++) {
                    View view = layoutContent.getChildAt(i);
                    // setView tags every row it adds with its TagInfo, so the cast holds for those
                    // rows.
                    TagInfo rowTag = (TagInfo) view.getTag();
                    // A row whose group has no code never asked for its options in setView, so it
                    // is never matched here.
                    if (rowTag != null && !TextUtils.isEmpty(rowTag.getLabelCode())
                            && rowTag.getLabelCode().equals(tagInfo.getLabelCode())) {
                        setSummary(view, tagInfo.getLists());
                    }
                }
            }
        }
    }

    /**
     * One row per group; groups that came without their options ask for them by code.
     */
    private void setView(List<TagInfo> list) {
        // Old rows are removed first, so a reload on resume replaces the list instead of appending
        // to it.
        layoutContent.removeAllViews();
        // A null list would throw here, so the result must carry a list. An empty one shows the
        // hint instead of rows.
        if (list.size() == 0) {
            tvEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        tvEmptyView.setVisibility(View.GONE);
        for (final TagInfo tag : list) {
            // Inflated with a null parent, so the item root's layout params are not applied and
            // addView gives the row the container's defaults.
            View view = LayoutInflater.from(this).inflate(R.layout.view_tag_manager_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(tag.getLabelName());
            // This tag is what onEventMainThread reads to match a later per-group answer to this
            // row.
            view.setTag(tag);
            // Shows any options the list already carried. A group with none shows 暂无选项 until its
            // own answer arrives.
            setSummary(view, tag.getLists());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TagManagerAcitvity.this, TagSetDetailAcitvity.class);
                    intent.putExtra("titleType", TITLE_TYPE_CUSTOMER);
                    intent.putExtra("storeID", storeID);
                    intent.putExtra("clientID", clientID);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("editEnable", true);
                    // The detail screen loads the group's options by this code.
                    intent.putExtra("flabelCode", tag.getLabelCode());
                    intent.putExtra("flabelName", tag.getLabelName());
                    startActivity(intent);
                }
            });
            layoutContent.addView(view);
            // getLists must not be null. Each group with an empty list and a code fires one more
            // request, so N such groups send N requests.
            if (tag.getLists().size() == 0 && !TextUtils.isEmpty(tag.getLabelCode())) {
                HttpRequestLableInfo.queryclabelinfo(this, storeID, TITLE_TYPE_CUSTOMER, tag.getLabelCode());
            }
        }
    }

    /**
     * Shows the option names joined with "、", e.g. "朋友介绍、网络"; no options shows "暂无选项".
     */
    private void setSummary(View view, List<TagInfo> children) {
        TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        StringBuilder names = new StringBuilder();
        // The separator goes before every name but the first, so a single option shows with no 、
        // at all. A null children list would throw here.
        for (TagInfo child : children) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(child.getLabelName());
        }
        tvSummary.setText(names.length() > 0 ? names.toString() : "暂无选项");
    }
}
