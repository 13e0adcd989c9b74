/*
 * Shows the intended-customer list screen. It hosts one OrderListFragment and steers it by writing
 * the sort mode, receipt state, level and label-tag filters into that fragment's arguments bundle,
 * then calling refreshData. Every click arrives in onClick, which toggles the sort dropdown,
 * slides the filter panel in or out with filterAnim, and on confirm gathers the selections in
 * saveData. Label groups are loaded once per store, either from ACache or from a request whose
 * LableInfoResult answer returns through onEventMainThread. That method also receives the
 * remaining-message count, which decides whether bulk SMS opens the send screen or the no-balance
 * screen.
 */
package com.zenrotor.zenrotor.customer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.LableInfo;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResultForInte;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_intentions_customer)
public class IntentionsOrderActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.layoutFilterTitle)
    private LinearLayout layoutFilterTitle;
    @ViewInject(R.id.layoutBottomBar)
    private LinearLayout layoutBottomBar;
    @ViewInject(R.id.layoutContent)
    private RelativeLayout layoutContent;

    /**
     * Slide-in filter panel that also serves as its own backdrop: a click on it closes the panel
     * and drops the receipt and level selections.
     */
    @ViewInject(R.id.layoutFilter)
    private LinearLayout layoutFilter;
    @ViewInject(R.id.layoutPickLevel)
    private LinearLayout layoutPickLevel;
    @ViewInject(R.id.layoutPickRece)
    private LinearLayout layoutPickRece;
    /**
     * Holds one inflated view_pick_layoutbreak row per label group. saveData finds each row's
     * tvLabelName and lineLabelLayout again by id, so the rows must keep that layout.
     */
    @ViewInject(R.id.layoutPickLabelContent)
    private LinearLayout layoutPickLabelContent;
    @ViewInject(R.id.tvRightFilter)
    private DrawableCenterTextView tvRightFilter;
    @ViewInject(R.id.tvLeftFilter)
    private DrawableCenterTextView tvLeftFilter;

    @ViewInject(R.id.lineLevelLayout)
    private LineBreakLayout lineLevelLayout;
    @ViewInject(R.id.lineReceLayout)
    private LineBreakLayout lineReceLayout;


    @ViewInject(R.id.tvReset)
    private TextView tvReset;
    @ViewInject(R.id.tvOk)
    private TextView tvOk;

    /**
     * Sort dropdown. Its GONE or VISIBLE state is the only record of whether it is open, and the
     * tvLeftFilter toggle reads that state.
     */
    @ViewInject(R.id.layoutOrderby)
    private LinearLayout layoutOrderby;

    @ViewInject(R.id.tvOrderbyFollow)
    private TextView tvOrderbyFollow;
    @ViewInject(R.id.tvOrderbyUpdate)
    private TextView tvOrderbyUpdate;

    @ViewInject(R.id.layoutOrderbyFollow)
    private RelativeLayout layoutOrderbyFollow;
    @ViewInject(R.id.layoutOrderbyUpdate)
    private RelativeLayout layoutOrderbyUpdate;
    @ViewInject(R.id.ivOrderbyFollow)
    private ImageView ivOrderbyFollow;
    @ViewInject(R.id.ivOrderbyUpdate)
    private ImageView ivOrderbyUpdate;


    @ViewInject(R.id.tvAddIntentionCustom)
    private TextView tvAddIntentionCustom;
    /**
     * Created once in initView. Every filter or sort change reaches it through its arguments
     * bundle followed by refreshData.
     */
    private OrderListFragment customerFragment;
    /**
     * Label groups for the store, from the cache or the network. While this is null the filter
     * panel opens without any label rows.
     */
    private LableInfoResult mLableInfoResult;
    private String clientID;
    private String anotherUsername;
    private int mScreenWidth;
    //订单模式 0=近期跟进 1=近期更新
    private int orderMode = 0;
    /**
     * True while the filter panel is slid in. The tvRightFilter click sets it, and clearData and
     * the layoutFilter click clear it.
     */
    private boolean isFilterViewShow;
    private boolean isBoss = false;
    private boolean isStaff = false;
    private String storeID;
    private String storeName;

    @Override
    public void initView() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Full screen width in pixels, used as the off-screen translationX of the filter panel.
        mScreenWidth = wm.getDefaultDisplay().getWidth();

        // Role flags and ids come from the launching intent. Missing extras leave isBoss and
        // isStaff false and the strings null. The strings are passed on to the fragment and to the
        // search, add and SMS screens.
        isBoss = getIntent().getBooleanExtra("isBoss", false);
        isStaff = getIntent().getBooleanExtra("isStaff", false);
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        anotherUsername = getIntent().getStringExtra("anotherUsername");
        titleView.setTitleAndBack("意向客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(layoutSreach, tvLeftFilter, tvRightFilter, tvAddIntentionCustom,
                tvReset, tvOk, layoutFilter, layoutOrderby, layoutOrderbyFollow, layoutOrderbyUpdate);
        // The bulk SMS action appears only when the client info reports a positive message count.
        // The real remaining count is asked of the server again on each click.
        if (getClientInfo() != null && getClientInfo().getMessageNum() > 0) {
            titleView.setRightText("群发短信", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryRestMessage();
                }
            });
        }




        FragmentManager fm = getSupportFragmentManager();


        // The fragment receives the caller's extras plus orderType 0. This same bundle stays
        // attached to it and is later overwritten with orderMode, level, isRece and tags before
        // each refreshData.
        if (customerFragment == null) {
            customerFragment = new OrderListFragment();

            Bundle bundle = new Bundle();

            bundle.putBoolean("isBoss", isBoss);
            bundle.putBoolean("isStaff", isStaff);
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("clientID", clientID);
            bundle.putString("anotherUsername", anotherUsername);
            bundle.putInt("orderType", 0);
            customerFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.layoutContent, customerFragment).commit();
        }


        // The search screen receives the store and client ids with isSearch set, but none of the
        // current sort or filter state.
        layoutSreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentionsOrderActivity.this, SearchResultListActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("clientID", clientID);
                intent.putExtra("orderType", 0);
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });

        layoutSreach.setVisibility(View.VISIBLE);
        layoutFilterTitle.setVisibility(View.VISIBLE);

        tvLeftFilter.setText("近期跟进");
        tvRightFilter.setText("筛选");

        DisplayUtils.setPaddingDrawable(this, tvRightFilter, -1, -1);
        DisplayUtils.setPaddingDrawable(this, tvRightFilter, R.mipmap.icon_arrow_down, 2);

        // Label groups must be ready before the filter panel first opens. If the fetch has not
        // answered by then, the panel opens without label rows.
        requestTagData();
    }

    private void requestTagData() {
        if (getUserInfo() == null) return;
        // The cache key includes storeID, so each store keeps its own label set. A null storeID
        // makes the key end in null, by string concatenation.
        mLableInfoResult = (LableInfoResult) ACache.get(this).getAsObject("CACHE_STORE_LABEL" + storeID);
        Log.d("qkx", "CUSTOM add requestTagData !!CACHE_STORE_LABEL" + storeID);
        if (mLableInfoResult == null) {
            // The answer does not come back here. It arrives as a LableInfoResult event in
            // onEventMainThread, which fills mLableInfoResult and writes the cache.
            HttpRequestLableInfo.findLabeInfo(this, storeID, clientID);
        }
    }

    private void queryRestMessage() {
        // Without a client id no request is made and no progress dialog appears.
        if (clientID == null) return;
        showProgressDialog(R.string.loadingMsg);
        // The count returns as RestMessageNumResultForInte in onEventMainThread, which also
        // dismisses the progress dialog opened here.
        HttpRequestMsg.restMessage(this, clientID, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the panel area closes it and drops the receipt and level selections without
            // applying them. The fragment keeps its last applied filters.
            case R.id.layoutFilter:
                Log.d("qkx", "layoutFilter click");
                isFilterViewShow = false;
                clearData();
                filterAnim(false);
                break;
            case R.id.tvLeftFilter:
            case R.id.layoutOrderby:
                // Toggles the sort dropdown by its current visibility and re-marks the active
                // mode, so reopening shows the right radio checked.
                boolean show = false;

                if (layoutOrderby.getVisibility() == View.GONE) {
                    show = true;
                }

                updateOrderByUI(show);
                updateOrderModeUI(orderMode);
                break;
            case R.id.layoutOrderbyFollow:
                // The mode is boxed into the arguments bundle as a Serializable for the fragment
                // to read on refreshData. Choosing a mode also closes the dropdown.
                orderMode = 0;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                customerFragment.getArguments().putSerializable("orderMode", orderMode);
                customerFragment.refreshData();
                break;
            case R.id.layoutOrderbyUpdate:
                // Same path as the follow case, with mode 1.
                orderMode = 1;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                customerFragment.getArguments().putSerializable("orderMode", orderMode);
                customerFragment.refreshData();
                break;
            case R.id.tvAddIntentionCustom:
                addCustomer();
                break;

            case R.id.tvReset:
                resetLabel();
                break;

            case R.id.tvOk:
                // Filters are applied first. clearData then slides the panel out, but only if it
                // is showing.
                saveData();

                if (isFilterViewShow) {
                    clearData();
                }
                break;

            case R.id.tvRightFilter:
                // Opening the filter panel closes the sort dropdown first, so the two do not
                // overlap.
                updateOrderByUI(false);
                Log.d("qkx", "click tvRightFilter");
                List<String> rece = new ArrayList<>();
                rece.add("全部");
                rece.add("已收款");
                rece.add("未收款");
                // Options are rebuilt on every open with the same lists resetLabel uses; only the
                // second flag differs. saveData later matches the choices by their text, not by
                // position.
                lineReceLayout.setLables(rece, true, false, true);

                List<String> levels = new ArrayList<>();
                levels.add("全部");
                levels.add("A");
                levels.add("B");
                levels.add("C");
                lineLevelLayout.setLables(levels, true, false, true);
                if (mLableInfoResult != null) {
                    layoutPickLabelContent.removeAllViews();
                    // One row per label group. The header is the group name, and the options are
                    // 全部 followed by the group's child label names in server order. For example, a
                    // group with children X and Y shows 全部, X, Y.
                    for (LableInfo info : mLableInfoResult.getData()) {
                        View selectLabel = LayoutInflater.from(this).inflate(R.layout.view_pick_layoutbreak, null);
                        TextView tvLabel = (TextView) selectLabel.findViewById(R.id.tvLabelName);
                        LineBreakLayout lineLabelLayout = (LineBreakLayout) selectLabel.findViewById(R.id.lineLabelLayout);
                        tvLabel.setText(info.getLabelName());

                        List<String> labels = new ArrayList<>();
                        labels.add("全部");
                        for (int i = 0; i < info.getFlabeinfo().size(); i++) {
                            Log.d("qkx", "label " + i + " = " + info.getFlabeinfo().get(i).getLabelName());
                            labels.add(info.getFlabeinfo().get(i).getLabelName());
                        }
                        lineLabelLayout.setLables(labels, true, false, true);

                        layoutPickLabelContent.addView(selectLabel);
                    }
                }

                // Made visible before the animation so the slide from mScreenWidth to 0 can be
                // seen.
                layoutFilter.setVisibility(View.VISIBLE);
                filterAnim(true);
                isFilterViewShow = true;

                break;
        }
    }

    /**
     * The arrow on tvLeftFilter points up while the dropdown is open and down while it is closed.
     */
    private void updateOrderByUI(boolean show) {
        if (show) {
            layoutOrderby.setVisibility(View.VISIBLE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter,
                    R.mipmap.icon_arrow_up, 2);
        } else {
            layoutOrderby.setVisibility(View.GONE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter,
                    R.mipmap.icon_arrow_down, 2);
        }
    }


    /**
     * Values other than 0 and 1 change nothing.
     */
    private void updateOrderModeUI(int orderMode) {
        if (orderMode == 0) {
            tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
            tvOrderbyUpdate.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));


            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);

            tvLeftFilter.setText("近期跟进");

        } else if (orderMode == 1) {
            tvOrderbyFollow.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));

            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);

            tvLeftFilter.setText("近期更新");
        }
    }

    /**
     * Takes the last entry of each layout's selected list as the choice, so if a layout reports
     * several selections only the latest counts.
     */
    private void saveData() {
        // -1 = no receipt filter
        int isRece = -1;
        String cLevel = "";

        //收款 筛选

        if (lineReceLayout.getSelectedLables().size() > 0) {
            String rece = lineReceLayout.getSelectedLables().get(lineReceLayout.getSelectedLables().size() - 1);
            // 全部, or any other text, leaves isRece at -1. For example, 未收款 yields 0 and 已收款 yields
            // 1.
            if ("已收款".equals(rece)) {
                isRece = 1;
            } else if ("未收款".equals(rece)) {
                isRece = 0;
            }
        }
        //等级筛选
        if (lineLevelLayout.getSelectedLables().size() > 0) {
            // Level is sent as the literal option text A, B or C, or as empty for 全部 or no
            // selection.
            cLevel = lineLevelLayout.getSelectedLables().get(lineLevelLayout.getSelectedLables().size() - 1);
            if ("全部".equals(cLevel)) cLevel = "";
        }

        Log.d("qkx", "filter isRece = " + isRece + " cLevel = " + cLevel);

        List<ArgsTag> tags = new ArrayList<>();
        if (layoutPickLabelContent != null && layoutPickLabelContent.getChildCount() > 0) {
            //标签筛选
            for (int i = 0; i < layoutPickLabelContent.getChildCount(); i++) {
                View layout = layoutPickLabelContent.getChildAt(i);
                TextView tvLabelName = (TextView) layout.findViewById(R.id.tvLabelName);
                LineBreakLayout lineLayout = (LineBreakLayout) layout.findViewById(R.id.lineLabelLayout);

                ArgsTag tag = new ArgsTag();

                // A tag is built only when the row has a selection. Its group is found by
                // comparing the row header with each LableInfo name, and then its child by
                // comparing the selected text with each child name.
                if (lineLayout.getSelectedLables().size() > 0) {
                    Log.d("qkx", "for first tvLabelName = " + tvLabelName.getText().toString() + "lineLabelLayout = " + lineLayout.getSelectedLables().get(lineLayout.getSelectedLables().size()-1));
                    for (LableInfo info :mLableInfoResult.getData()) {
                        if (tvLabelName.getText().toString().equals(info.getLabelName())) {
                            tag.setFlabelName(info.getLabelName());
                            tag.setFlabelCode(info.getLabelCode());
                            for (int ii = 0; ii < info.getFlabeinfo().size(); ii++) {
                                // The loop does not stop at a match, so if several children share
                                // the selected name, the last one wins.
                                if (lineLayout.getSelectedLables().get(lineLayout.getSelectedLables().size()-1).equals(info.getFlabeinfo().get(ii).getLabelName())) {
                                    tag.setLabelName(info.getFlabeinfo().get(ii).getLabelName());
                                    tag.setLabelCode(info.getFlabeinfo().get(ii).getLabelCode());
                                }
                            }
                        }
                    }
                }
                // A row left on 全部 matches no child name unless a child is itself named 全部. Such a
                // row produces no tag and adds no label constraint.
                if (!TextUtils.isEmpty(tag.getLabelName())) {
                    tags.add(tag);
                }
            }
        }

            // The fragment's arguments bundle is the channel for filter state; refreshData is
            // expected to re-read level, isRece and tags from it.
            customerFragment.getArguments().putString("level", cLevel);
            customerFragment.getArguments().putInt("isRece", isRece);
            // The list is cast to Serializable to fit the bundle; ArrayList implements that
            // interface.
            customerFragment.getArguments().putSerializable("tags", (Serializable) tags);
            customerFragment.refreshData();

    }


    /**
     * Rebuilds every option list as the tvRightFilter click does, but with the second flag false.
     * It also recreates each label row, which discards label selections. Nothing reaches the
     * fragment until tvOk.
     */
    private void resetLabel() {
        List<String> rece = new ArrayList<>();
        rece.add("全部");
        rece.add("已收款");
        rece.add("未收款");
        lineReceLayout.setLables(rece, false, false, true);

        List<String> levels = new ArrayList<>();
        levels.add("全部");
        levels.add("A");
        levels.add("B");
        levels.add("C");
        lineLevelLayout.setLables(levels, false, false, true);
        if (mLableInfoResult != null) {
            layoutPickLabelContent.removeAllViews();
            for (LableInfo info : mLableInfoResult.getData()) {
                View selectLabel = LayoutInflater.from(this).inflate(R.layout.view_pick_layoutbreak, null);
                TextView tvLabel = (TextView) selectLabel.findViewById(R.id.tvLabelName);
                LineBreakLayout lineLabelLayout = (LineBreakLayout) selectLabel.findViewById(R.id.lineLabelLayout);
                tvLabel.setText(info.getLabelName());

                List<String> labels = new ArrayList<>();
                labels.add("全部");
                for (int i = 0; i < info.getFlabeinfo().size(); i++) {
                    Log.d("qkx", "label " + i + " = " + info.getFlabeinfo().get(i).getLabelName());
                    labels.add(info.getFlabeinfo().get(i).getLabelName());
                }
                lineLabelLayout.setLables(labels, false, false, true);


                layoutPickLabelContent.addView(selectLabel);
            }
        }
    }


    /**
     * Passes null to the receipt and level layouts and hides the panel. Label rows are left as
     * they are and get rebuilt on the next panel open.
     */
    private void clearData() {
        lineReceLayout.setLables(null, false, true, true);
        lineLevelLayout.setLables(null, false, true, true);

        filterAnim(false);
        isFilterViewShow = false;
    }

    private void filterAnim(boolean show) {
        // Showing slides from mScreenWidth to 0, and hiding from 0 to mScreenWidth, over 200 ms.
        // For example, on a 1080-pixel screen, opening runs translationX from 1080 down to 0.
        ObjectAnimator.ofFloat(layoutFilter,
                "translationX",
                new float[]{show ? mScreenWidth : 0f, !show ? mScreenWidth : 0f}).setDuration(200).start();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel instead of leaving the screen.
        if (isFilterViewShow) {
            clearData();
        } else super.onBackPressed();
    }

    /**
     * Anchored below parent, with a horizontal offset from the anchor's left edge of half the
     * screen width minus half the popup width. For example, a 1080 px screen and a 330 px popup
     * give 540 minus 165, which is 375.
     */
    public void showPopupWindow(View parent) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.view_intentions_detail_menu, null);


        TextView tvAddCustomer = (TextView) layout.findViewById(R.id.tvAddCustomer);
        TextView tvSendMsg = (TextView) layout.findViewById(R.id.tvSendMsg);

        tvAddCustomer.setText("添加客户");
        tvSendMsg.setText("群发短信");

        final PopupWindow popupWindow = new PopupWindow(layout, SizeUtils.dp2px(this, 110),
                SizeUtils.dp2px(this, 91));
        popupWindow.setFocusable(true);
        // A background, together with focusable, lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int measuredwidth = wm.getDefaultDisplay().getWidth();

        popupWindow.showAsDropDown(parent, measuredwidth / 2 - popupWindow.getWidth() / 2,
                SizeUtils.dp2px(this, 10));

        tvAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses the popup before starting its flow.
                popupWindow.dismiss();
                addCustomer();
            }
        });

        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                queryRestMessage();
            }
        });
    }

    private void addCustomer() {
        Intent intent = new Intent(this, CustomerAddActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        intent.putExtra("customerType", 0);
        // Request code 1001. onActivityResult only passes results to the superclass.
        startActivityForResult(intent, 1001);
    }

    /**
     * Forwards the level and tags currently applied in the fragment's arguments, so the send
     * screen targets the same filtered list; isRece and orderMode are not forwarded. Before any
     * filter is applied, both keys are absent and the extras carry null. numx is the remaining
     * message count from the server.
     */
    private void sendMsg(int numx) {
        Intent intent = new Intent(this, SendMsgListCustomerActivity.class);
        intent.putExtra("level", customerFragment.getArguments().getSerializable("level"));
        intent.putExtra("tags", customerFragment.getArguments().getSerializable("tags"));

        intent.putExtra("isBoss", isBoss);
        intent.putExtra("isStaff", isStaff);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("orderType", 0);

        intent.putExtra("orderType", 0);
        intent.putExtra("msgNum", numx);
        intent.putExtra("anotherUsername", anotherUsername);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        Log.d("qkx", "onEventMainThread evt = " + event);
        // The progress dialog is dismissed before the result is checked, so a failure toast does
        // not leave it open.
        if (event instanceof RestMessageNumResultForInte) {
            dismissProgressDialog();
            RestMessageNumResultForInte resultForInte = (RestMessageNumResultForInte) event;
            if (verResult(resultForInte)) {
                int msgNum = resultForInte.getRestMessageNum();
                Log.d("qkx", "IntentionOrder msgNum = " + msgNum);
                // A count of zero leads to NoRestMessageActivity with the operator's real name,
                // and needs user info: without it the method stops silently. Any other count goes
                // to sendMsg.
                if (msgNum == 0) {
                    if (getUserInfo() == null) return;
                    Intent intent = new Intent(this, NoRestMessageActivity.class);
                    intent.putExtra("storeID", storeID);
                    intent.putExtra("storeName", storeName);
                    intent.putExtra("clientID", clientID);
                    intent.putExtra("oprName", getUserInfo().getRealName());
                    startActivity(intent);
                } else sendMsg(msgNum);
            } else {
                CustomToastUtils.getInstance().showToast(this, resultForInte.getErrmsg());
            }
        } else if (event instanceof LableInfoResult) {
            dismissProgressDialog();
            LableInfoResult result = (LableInfoResult) event;
            if (verResult(result)) {
                // Successful label data replaces the in-memory copy and is cached under the same
                // per-store key that requestTagData reads, so later visits skip the request. Open
                // panel rows update only on the next open.
                mLableInfoResult = result;
                ACache.get(this).put("CACHE_STORE_LABEL" + storeID, mLableInfoResult);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
