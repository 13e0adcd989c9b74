// Stand-in for the FlycoDialog library's ActionSheetDialog: only the members this app calls.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet listing the given items under an optional title, with a cancel button below.
 * A click on an item calls the listener; the dialog stays open until the caller dismisses it.
 */
public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

    private final String[] items;
    private String title = "提示";
    private boolean titleShow = true;
    private int titleTextColor = Color.parseColor("#8F8F8F");
    private OnOperItemClickL onOperItemClickL;
    private TextView tvTitle;
    private View titleLine;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, animateView);
        this.items = items == null ? new String[0] : items;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        titleShow = show;
        return this;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        onOperItemClickL = l;
    }

    @Override
    public View onCreateView() {
        float radius = dp2px(5);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));

        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ddffffff"), radius));
        tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(13f);
        tvTitle.setPadding(dp2px(10), dp2px(12), dp2px(10), dp2px(12));
        card.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleLine = new View(getContext());
        titleLine.setBackgroundColor(Color.parseColor("#D7D7D9"));
        card.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView list = new ListView(getContext());
        list.setDivider(new android.graphics.drawable.ColorDrawable(Color.parseColor("#D7D7D9")));
        list.setDividerHeight(1);
        list.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setText(getItem(position));
                tv.setTextSize(17f);
                tv.setTextColor(Color.parseColor("#44A2FF"));
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp2px(48));
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        // weights let a long list shrink and scroll while the cancel button stays on screen
        card.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextSize(17f);
        cancel.setTextColor(Color.parseColor("#44A2FF"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackground(CornerUtils.btnSelector(radius, Color.WHITE, Color.parseColor("#E3E3E3"), -2));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        lp.topMargin = dp2px(8);
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setText(title);
        tvTitle.setTextColor(titleTextColor);
        tvTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        titleLine.setVisibility(titleShow ? View.VISIBLE : View.GONE);
    }
}
