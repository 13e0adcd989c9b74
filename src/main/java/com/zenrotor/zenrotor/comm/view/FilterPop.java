/*
 * A full-screen popup filter for choosing an importance level (A, B, C or 不限) and at most one
 * label per category, reported to a FilterListener. The instance registers on EventBus when
 * constructed and unregisters on dismiss. showFilterView builds the window and requests
 * categories. The TagListResult event fills layoutTag with category rows, puts the level
 * RadioGroup at index 0 of layoutTagChild and requests each category's details. Each TagInfo event
 * appends one hidden RadioGroup. Clicking a row shows its group, and submit reads the checked
 * buttons.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.zenrotor.zenrotor.store.model.TagListResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterPop {
    private Context context;
    private LinearLayout layoutTag;
    private LinearLayout layoutTagChild;
    private TextView tvReset;
    private Button btnSubmit;
    private String storeID;
    private String level;
    /**
     * Previously selected labels, used to pre-check buttons in addChildView. They are replaced by
     * selectedArgsTag when that is non-null and otherwise kept as they are.
     */
    private ArrayList<ArgsTag> tags = new ArrayList<ArgsTag>();

    public FilterPop() {
        EventBus.getDefault().register(this);
    }

    public interface FilterListener {
        public void onClickSubmit(String level, ArrayList<ArgsTag> resultTags);
    }

    /*selectedArgsTag:选中的标签集合*/
    public void showFilterView(Context context, String storeID, String level, Object selectedArgsTag, View parentView, final FilterListener filterListener) {
        // The event handler and the add* helpers read these fields later. The context must also be
        // a BaseActivity, because onEventMainThread casts it to one.
        this.context = context;
        this.storeID = storeID;
        this.level = level;
        if (selectedArgsTag != null) {
            tags = ((ArrayList<ArgsTag>) selectedArgsTag);
        }

        LinearLayout pick_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_filter_customer, null);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup takes the display's full width and height and opens 1 dp below parentView.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        final PopupWindow popupWindow = new PopupWindow(pick_layout, width, height);
        popupWindow.setFocusable(true);//获取焦点
        BitmapDrawable dw = new BitmapDrawable(null, "");
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(parentView, 0, SizeUtils.dp2px(context, 1));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This ties the EventBus subscription to the popup's lifetime, so responses posted
                // after dismissal are not delivered to this instance.
                EventBus.getDefault().unregister(FilterPop.this);
            }
        });

        tvReset = (TextView) pick_layout.findViewById(R.id.tvReset);
        btnSubmit = (Button) pick_layout.findViewById(R.id.btnSubmit);
        layoutTag = (LinearLayout) pick_layout.findViewById(R.id.layoutTag);
        layoutTagChild = (LinearLayout) pick_layout.findViewById(R.id.layoutTagChild);

        // Both columns start empty and are filled only when the bus responses arrive.
        layoutTag.removeAllViews();
        layoutTagChild.removeAllViews();

        // Tapping viewEmpty closes the popup without calling the listener, so the caller's filter
        // stays unchanged.
        pick_layout.findViewById(R.id.viewEmpty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset reports an empty string for the level, while submit reports null for 不限.
                // Both read as empty to TextUtils.isEmpty when passed back in as level.
                if (filterListener != null) {
                    filterListener.onClickSubmit("", new ArrayList<ArgsTag>());
                }
                popupWindow.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null) {
                    //获取重要程度
                    RadioGroup radioGroup = (RadioGroup) layoutTagChild.getChildAt(0);
                    // Child 0 of layoutTagChild is the level group. addLevelView adds it right
                    // after both columns are cleared, and before the detail requests that produce
                    // the other groups are sent.
                    int id = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) layoutTagChild.findViewById(id);
                    String levelStr = null;
                    // The level is matched by button text: 不限 maps to a null level, and any other
                    // button's text (A, B or C) is passed as is.
                    if (!radioButton.getText().toString().equals("不限")) {
                        levelStr = radioButton.getText().toString();
                    }

                    //获取标签
                    ArrayList<ArgsTag> listTag = new ArrayList<ArgsTag>();
                    // The remaining groups are one per category, and the checked button's tag
                    // holds its label code. So each category gives at most one ArgsTag, and none
                    // when 不限 is checked.
                    for (int i = 1; i < layoutTagChild.getChildCount(); i++) {
                        RadioGroup rg = (RadioGroup) layoutTagChild.getChildAt(i);
                        int id1 = rg.getCheckedRadioButtonId();
                        RadioButton rd = (RadioButton) layoutTagChild.findViewById(id1);
                        if (!rd.getText().toString().equals("不限")) {
                            String tag = rd.getTag().toString();
                            ArgsTag argsTag = new ArgsTag();
                            argsTag.setLabelCode(tag);
                            listTag.add(argsTag);
                        }
                    }

                    filterListener.onClickSubmit(levelStr, listTag);
                }
                popupWindow.dismiss();
            }
        });

        //请求标签大类
        requestTagData();
    }

    //请求标签大类
    private void requestTagData() {
        HttpRequestLableInfo.queryLabelInfo(context, storeID, 0);
    }

    //请求标签详细数据
    private void requestTagDetailData(String labelCode) {
        HttpRequestLableInfo.queryclabelinfo(context, storeID, 0, labelCode);
    }

    @Subscribe
    public void onEventMainThread(Object object) {
        // Receives every object posted to the default bus while registered and acts only on
        // TagListResult and TagInfo. verResult on the hosting BaseActivity decides success; on
        // failure the response's errmsg is shown as a toast.
        if (object instanceof TagListResult) {
            TagListResult result = (TagListResult) object;
            if (((BaseActivity) context).verResult(result)) {
                layoutTag.removeAllViews();
                // Clearing before rebuilding keeps a repeated category response from duplicating
                // rows. addLevelView must run before the detail requests so the level group keeps
                // index 0.
                layoutTagChild.removeAllViews();
                addTagView(result.getData());
                addLevelView();
                // One detail request is sent per category. onClickTagView matches the resulting
                // groups to rows by label code, so their arrival order does not matter.
                for (int i = 0; i < result.getData().size(); i++) {
                    requestTagDetailData(result.getData().get(i).getLabelCode());
                }
            } else {
                CustomToastUtils.getInstance().showToast(context, result.getErrmsg());
            }
        } else if (object instanceof TagInfo) {
            TagInfo tagInfo = (TagInfo) object;
            if (((BaseActivity) context).verResult(tagInfo)) {
                addChildView(tagInfo);
            } else {
                CustomToastUtils.getInstance().showToast(context, tagInfo.getErrmsg());
            }
        }
    }

    //添加标签大类
    private void addTagView(List<TagInfo> listTag) {
        // The first row is a synthetic importance-level entry that gets no label code here.
        // onClickTagView uses that to recognise it and show the level group.
        TagInfo tagInfo = new TagInfo();
        tagInfo.setLabelName("重要程度");
        View lineView = LayoutInflater.from(context).inflate(R.layout.view_filter_tag, null);
        TextView tvName = (TextView) lineView.findViewById(R.id.tvName);
        lineView.setTag(tagInfo);
        tvName.setText(tagInfo.getLabelName());
        layoutTag.addView(lineView);

        for (TagInfo tag : listTag) {
            lineView = LayoutInflater.from(context).inflate(R.layout.view_filter_tag, null);
            tvName = (TextView) lineView.findViewById(R.id.tvName);
            lineView.setTag(tag);
            tvName.setText(tag.getLabelName());
            layoutTag.addView(lineView);
        }

        // All rows are reset to a transparent background with the dot hidden, then row 0 is
        // highlighted, matching the level group being the visible one at start.
        for (int i = 0; i < layoutTag.getChildCount(); i++) {
            layoutTag.getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
            layoutTag.getChildAt(i).findViewById(R.id.viewDotState).setVisibility(View.GONE);
        }
        layoutTag.getChildAt(0).setBackgroundResource(R.drawable.bg_bottom_line);
        layoutTag.getChildAt(0).findViewById(R.id.viewDotState).setVisibility(View.VISIBLE);
        for (int i = 0; i < layoutTag.getChildCount(); i++) {
            layoutTag.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the same reset so only the clicked row is highlighted, then switches
                    // the right column.
                    for (int i = 0; i < layoutTag.getChildCount(); i++) {
                        layoutTag.getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
                        layoutTag.getChildAt(i).findViewById(R.id.viewDotState).setVisibility(View.GONE);
                    }
                    v.setBackgroundResource(R.drawable.bg_bottom_line);
                    v.findViewById(R.id.viewDotState).setVisibility(View.VISIBLE);

                    onClickTagView(v);
                }
            });
        }
    }

    //添加标签内容
    private void addChildView(TagInfo tag) {
        // Each category gets its own RadioGroup, so only one button per category can be checked.
        RadioGroup layoutRadio = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.view_filter_chaild, null);
        layoutTagChild.addView(layoutRadio);

        //添加不限
        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
        radioButton.setText("不限");
        // The 不限 button is tagged with an empty string, while the others carry their label codes.
        // Submit tells 不限 apart by its text, not by this tag.
        radioButton.setTag("");
        layoutRadio.addView(radioButton);

        for (int i = 0; i < tag.getLists().size(); i++) {
            RadioButton itemButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
            itemButton.setText(tag.getLists().get(i).getLabelName());
            itemButton.setTag(tag.getLists().get(i).getLabelCode());
            layoutRadio.addView(itemButton);
        }
        // RadioGroup assigns an id to each child added without one; check here and findViewById in
        // submit rely on it. 不限 is checked first, and any button whose tag equals a saved label
        // code replaces it.
        layoutRadio.check(radioButton.getId());

        for (int i = 0; i < layoutRadio.getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 40));
            layoutRadio.getChildAt(i).setLayoutParams(layoutParams);
            for (int j = 0; j < tags.size(); j++) {
                if (tags.get(j).getLabelCode().equals(layoutRadio.getChildAt(i).getTag().toString())) {
                    layoutRadio.check(layoutRadio.getChildAt(i).getId());
                    break;
                }
            }
        }

        //保存数据,方便搜索
        layoutTagChild.getChildAt(layoutTagChild.getChildCount() - 1).setTag(tag);
        // The group just added is the last child. Tagging it with its TagInfo lets onClickTagView
        // find it by label code, and it stays hidden until its row is clicked.
        layoutTagChild.getChildAt(layoutTagChild.getChildCount() - 1).setVisibility(View.GONE);
    }

    //添加重要程度标签内容
    private void addLevelView() {
        RadioGroup layoutRadio = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.view_filter_chaild, null);

        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
        radioButton.setText("不限");
        layoutRadio.addView(radioButton);

        radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
        radioButton.setText("A");
        layoutRadio.addView(radioButton);

        radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
        radioButton.setText("B");
        layoutRadio.addView(radioButton);

        radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.view_filter_child_item, null);
        radioButton.setText("C");
        layoutRadio.addView(radioButton);

        for (int i = 0; i < layoutRadio.getChildCount(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(context, 40));
            layoutRadio.getChildAt(i).setLayoutParams(layoutParams);
        }

        // Level values map to buttons by position: empty or null to 不限 at 0, A to 1, B to 2 and C
        // to 3.
        if (TextUtils.isEmpty(level)) {
            layoutRadio.check(layoutRadio.getChildAt(0).getId());
        } else if (level.equals("A")) {
            layoutRadio.check(layoutRadio.getChildAt(1).getId());
        } else if (level.equals("B")) {
            layoutRadio.check(layoutRadio.getChildAt(2).getId());
        } else if (level.equals("C")) {
            layoutRadio.check(layoutRadio.getChildAt(3).getId());
        }
        layoutTagChild.addView(layoutRadio);
    }

    //点击标签大类,显示对应的明细标签
    private void onClickTagView(View v) {
        // Hides every group, then shows one. For the row without a label code that is the level
        // group at index 0. Otherwise it is the group, searched from index 1, whose TagInfo has
        // the same code. If that category's details have not arrived yet, no group is shown.
        TagInfo tag = (TagInfo) v.getTag();
        for (int i = 0; i < layoutTagChild.getChildCount(); i++) {
            layoutTagChild.getChildAt(i).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tag.getLabelCode())) {
            for (int i = 1; i < layoutTagChild.getChildCount(); i++) {
                TagInfo tagInfo = (TagInfo) layoutTagChild.getChildAt(i).getTag();
                if (tag.getLabelCode().equals(tagInfo.getLabelCode())) {
                    layoutTagChild.getChildAt(i).setVisibility(View.VISIBLE);
                    return;
                }
            }
        } else {
            layoutTagChild.getChildAt(0).setVisibility(View.VISIBLE);
        }
    }
}
