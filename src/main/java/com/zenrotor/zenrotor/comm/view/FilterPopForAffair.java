/*
 * Builds and shows a dropdown PopupWindow that filters affairs by one store and a set of message
 * types, then reports the choice through FilterListener and persists it in SharedPreferences.
 * showFilterView inflates the layout, fills a RadioGroup with one radio button per store via
 * addStoreInfoData, then builds one type panel per store in the same order via addTypeData, so
 * index i in layoutTag and layoutTagChild refers to the same store. addStoreInfoData must run
 * first because the index it returns decides which panel is visible and gets the saved types
 * restored. Submit reads the checked store and the checked types of that store's panel, while
 * reset clears the saved filter and reports empty strings.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterPopForAffair {

    /**
     * Store id and comma-joined type tags of the last submit; saveState writes these fields, so
     * they must be set before it is called.
     */
    String finalStoreId = "";
    String finalMsgType = "";
    ArrayList<FindStoreinfoItem> storeInfo;
    ArrayList<QueryMsgTypeItem> msgType;
    private Context context;
    private TextView tvReset;
    private Button btnSubmit;
    private RadioGroup layoutTag;
    private LinearLayout layoutTagChild;
    /**
     * Name passed in by the caller, saved alongside the filter on submit and cleared on reset.
     */
    String userName;

    /**
     * @Purpose:submit and reset listener
     */
    public interface FilterListener {
        /**
         * finalType is the checked type tags joined with commas, e.g. "1,3"; both arguments are
         * empty strings after a reset.
         */
        void onClickSubmit(String finalStoreId, String finalType);

        /**
         * Called each time the popup is dismissed, whether by submit, reset or a tap on the empty
         * area.
         */
        void resetState();
    }

    /**
     * @Purpose:show filter pop window
     */
    public void showFilterView(Context mContext, ArrayList<FindStoreinfoItem> data,
                               ArrayList<QueryMsgTypeItem> itemMsgType, String mStoreId, String mType, String name, View view,
                               final FilterListener filterListener) {
        this.context = mContext;
        this.storeInfo = data;
        this.msgType = itemMsgType;
        this.userName = name;
        LinearLayout layoutFilter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_filter_customer_for_affair, null);
        tvReset = layoutFilter.findViewById(R.id.tvReset);
        btnSubmit = layoutFilter.findViewById(R.id.btnSubmit);
        layoutTag = layoutFilter.findViewById(R.id.layoutTag);
        layoutTagChild = layoutFilter.findViewById(R.id.layoutTagChild);
        // The containers are emptied before the store buttons and type panels are added to them.
        layoutTag.removeAllViews();
        layoutTagChild.removeAllViews();
        // add ui view
        int storeIndex = addStoreInfoData(mStoreId);
        // storeIndex is the position of the preselected store, which addTypeData uses to pick the
        // visible panel.
        addTypeData(mType, storeIndex);
        //设置 PopupWindow 的弹窗 view
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Measuring with UNSPECIFIED gives the content's natural height, used as the popup height
        // while the width spans the whole display.
        layoutFilter.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow pop = new PopupWindow(layoutFilter, manager.getDefaultDisplay().getWidth(), layoutFilter.getMeasuredHeight());
        // set get focus
        pop.setFocusable(true);
        // A non-null background lets the focusable popup close on taps outside it and on the back
        // key.
        pop.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // show
        pop.showAsDropDown(view, 0, SizeUtils.dp2px(mContext, 1));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // let the listener reset its state
                if (filterListener != null) {
                    filterListener.resetState();
                }
            }
        });
        //点击空白处时，隐藏掉pop窗口
        layoutFilter.findViewById(R.id.viewEmpty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // 重置
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save
                saveState(true);
                //  传递参数
                if (filterListener != null) {
                    // Empty strings tell the listener that no store and no type filter apply.
                    filterListener.onClickSubmit("", "");
                }
                pop.dismiss();
            }
        });

        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null) {
                    Log.d("qkx", "getcheckid = " + layoutTag.getCheckedRadioButtonId());
                    // With no stores, or a saved id matching none, no radio button is checked and
                    // submit only closes the popup.
                    RadioButton rb = layoutTag.findViewById(layoutTag.getCheckedRadioButtonId());
                    if (rb == null) {
                        pop.dismiss();
                        return;
                    }
                    // The store id was set as the radio button's tag in addStoreInfoData.
                    finalStoreId = rb.getTag().toString();
                    int k = -1;

                    // find the index of the checked store by its tag, the type layout at that index belongs to it
                    for (int i = 0; i < layoutTag.getChildCount(); i++) {
                        if (finalStoreId.equals(layoutTag.getChildAt(i).getTag())) {
                            k = i;
                        }
                    }
                    LinearLayout childLinearLayout = (LinearLayout) layoutTagChild.getChildAt(k);

                    Log.d("qkx", "childLinearLayout.getChildCount() = " + childLinearLayout.getChildCount());
                    StringBuffer sb = new StringBuffer();
                    // Only the checked rows of the selected store's panel count; each row's tag is
                    // its message type as an Integer.
                    for (int j = 0; j < childLinearLayout.getChildCount(); j++) {
                        CheckedTextView textView = (CheckedTextView) childLinearLayout.getChildAt(j);
                        Log.d("qkx", "checkedTextView.isChecked() = " + textView.isChecked());
                        if (textView.isChecked()) {
                            sb.append(((Integer) textView.getTag()) + ",");
                        }
                    }
                    // With no type checked a toast is shown and the method returns before dismiss,
                    // so the popup stays open for the user to pick one.
                    if (sb.length() <= 0) {
                        CustomToastUtils.getInstance().showToast(mContext, "至少选择一种类型");
                        return;
                    }
                    // Drops the trailing comma, e.g. rows tagged 1 and 3 build "1,3," and then
                    // "1,3".
                    finalMsgType = sb.substring(0,
                            sb.length() - 1).toString().trim();

                    // save
                    saveState(false);
                    // The listener receives the same values that were just saved.
                    filterListener.onClickSubmit(finalStoreId, finalMsgType);

                }
                // Reached when there is no listener or after a complete submit.
                pop.dismiss();
            }
        });

    }

    /**
     * @Purpose: save the chosen filter, or clear it when reset is true
     */
    private void saveState(boolean type) {

        // All three keys live in the private "zenrotor_status" preferences file; passing true
        // clears them instead of saving.
        SharedPreferences sharedPreferences = context.getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!type) {
            // The store id is written only when AffairFragment.mRole is 0 or 3; for other roles
            // the previously saved store id is left as it was.
            if (AffairFragment.mRole == 0 || AffairFragment.mRole == 3) {
                editor.putString("affair_store_id", finalStoreId);
            }
            editor.putString("affair_type", finalMsgType);
            editor.putString("affair_username", userName);
        } else {
            editor.putString("affair_store_id", "");
            editor.putString("affair_type", "");
            editor.putString("affair_username", "");
        }
        // commit writes synchronously, so the stored values are in place before the listener is
        // called.
        editor.commit();
    }


    /**
     * @return storeID index
     * @Purpose:store ui display
     */
    private int addStoreInfoData(String mStoreId) {
        // k stays 0 unless a store gets selected, so a saved id that matches no store still leaves
        // the first panel visible although no button is checked.
        int k = 0;
        boolean isSelected = false;
        boolean hasInStoreId = !TextUtils.isEmpty(mStoreId);
        Log.d("qkx", "addStoreInfoData storeInfo.size() = " + storeInfo.size());
        for (int i = 0; i < storeInfo.size(); i++) {

            isSelected = false;
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_store_item_for_affair, null);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(context, 180), ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setBackgroundColor(Color.parseColor("#00000000"));
            radioButton.setText(storeInfo.get(i).getStoreName());
            // The tag carries the store id; submit and the panel switching both match on it.
            radioButton.setTag(storeInfo.get(i).getStoreID());


            if (hasInStoreId) {
                // select value and ui
                if (mStoreId.trim().equals(storeInfo.get(i).getStoreID())) {
                    radioButton.setBackgroundResource(R.drawable.bg_bottom_line);
                    isSelected = true;
                } else {
                    radioButton.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }

            layoutTag.addView(radioButton);

            // set select
            Log.d("qkx", "isSelected = " + isSelected + " hasInStoreId = " + hasInStoreId);
            if (isSelected) {
                layoutTag.check(radioButton.getId());
            } else {
                // without a saved store id, the first store is selected
                if ((hasInStoreId || i != 0) && (hasInStoreId || storeInfo.size() != 1)) {
                    continue;
                }
                layoutTag.check(radioButton.getId());
                radioButton.setBackgroundResource(R.drawable.bg_bottom_line);
            }
            // Reached only for the selected store, so k is its index, e.g. a saved id equal to the
            // second of three stores gives 1.
            k = i;
        }

        // select
        Log.d("qkx", "layoutTag.getChildCount() = " + layoutTag.getChildCount());
        for (int j = 0; j < layoutTag.getChildCount(); j++) {
            // Each store click moves the underline and swaps the visible type panel, while the
            // RadioGroup keeps track of the checked button.
            layoutTag.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // set false. all set color
                    for (int m = 0; m < layoutTag.getChildCount(); m++) {
                        layoutTag.getChildAt(m).setBackgroundColor(Color.parseColor("#00000000"));
                        Log.d("qkx", "layoutTag.getChildAt(j).getTag().toString() = " + layoutTag.getChildAt(m).getTag().toString());
                        Log.d("qkx", "layoutTagChild.getChildAt(j).getTag().toString() = " + layoutTagChild.getChildAt(m).getTag().toString());
                        // Panels are matched by their store id tag, and this loop reads
                        // layoutTagChild at the same index m, so it needs one panel per store
                        // button.
                        if (v.getTag().toString().equals(layoutTagChild.getChildAt(m).getTag().toString())) {
                            Log.d("qkx", "entry----");
                            layoutTagChild.getChildAt(m).setVisibility(View.VISIBLE);
                        } else {
                            layoutTagChild.getChildAt(m).setVisibility(View.GONE);
                        }
                    }
                    v.setBackgroundResource(R.drawable.bg_bottom_line);
                }
            });
        }
        return k;
    }


    /**
     * @Purpose:type ui display, one type layout per store, only the one at index is visible
     */
    private void addTypeData(String mType, int index) {
        CheckedTextView textType;
        // Every store gets its own panel with a row for each message type, and the panel is tagged
        // with the store id so store clicks can find it.
        for (int i = 0; i < storeInfo.size(); i++) {
            LinearLayout typeAllLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_filter_type_all_for_affair, null);
            typeAllLayout.setTag(storeInfo.get(i).getStoreID());
            for (int j = 0; j < msgType.size(); j++) {
                textType = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.view_filter_type_item_for_affair, null);
                textType.setText(msgType.get(j).getMsgName());
                textType.setTag(msgType.get(j).getMsgType());
                // layout add
                typeAllLayout.addView(textType);
                // set click
                textType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckedTextView) v).toggle();
                    }
                });
            }
            // Only the preselected store's panel is shown and has saved types restored; the other
            // panels start with nothing checked.
            if (i == index) {
                typeAllLayout.setVisibility(View.VISIBLE);

                // restore the saved type selection
                if (!TextUtils.isEmpty(mType)) {
                    Log.d("qkx", "prefType =" + mType);

                    // Saved types are compared as strings against each row's tag, e.g. "1,3"
                    // checks the rows tagged 1 and 3 and clears the rest.
                    List<String> collect = Arrays.asList(mType.split(","));
                    if (collect.size() > 0) {
                        Log.d("qkx", "typeAllLayout.getChildCount() = " + typeAllLayout.getChildCount());
                        // If more saved types exist than rows, the saved selection is not restored.
                        // The panel is still added, which keeps the index pairing with the stores.
                        if (collect.size() > typeAllLayout.getChildCount()) {
                            layoutTagChild.addView(typeAllLayout);
                            // The panel was already added here, so continue skips the add at the
                            // end of the loop and avoids adding it twice.
                            continue;
                        } else {
                            for (int o = 0; o < typeAllLayout.getChildCount(); o++) {
                                CheckedTextView childAt = (CheckedTextView) typeAllLayout.getChildAt(o);
                                childAt.setChecked(false);
                                if (collect.contains("" + childAt.getTag())) {
                                    childAt.setChecked(true);
                                }
                            }
                        }
                    }
                }

            } else {
                typeAllLayout.setVisibility(View.GONE);
            }
            // Added in store order so panel i pairs with store button i.
            layoutTagChild.addView(typeAllLayout);
        }
    }
}
