// Stand-in for the FlycoDialog library's NormalListDialog: only the members this app calls.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

/**
 * Centred card listing items with their icons under an optional title. A click on an item calls
 * the listener; the dialog stays open until the caller dismisses it.
 */
public class NormalListDialog extends BaseDialog<NormalListDialog> {

    private final ArrayList<DialogMenuItem> items;
    private boolean titleShow = true;
    private LayoutAnimationController layoutAnimation;
    private OnOperItemClickL onOperItemClickL;
    private TextView tvTitle;
    private ListView list;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        this.items = items == null ? new ArrayList<DialogMenuItem>() : items;
        widthScale(0.8f);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        layoutAnimation = new LayoutAnimationController(fadeIn, 0.12f);
    }

    public NormalListDialog isTitleShow(boolean show) {
        titleShow = show;
        return this;
    }

    /** The animation the items come in with; null for none. */
    public NormalListDialog layoutAnimation(LayoutAnimationController lac) {
        layoutAnimation = lac;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        onOperItemClickL = l;
    }

    @Override
    public View onCreateView() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        tvTitle = new TextView(getContext());
        tvTitle.setText("提示");
        tvTitle.setTextSize(16.5f);
        tvTitle.setTextColor(Color.parseColor("#303030"));
        tvTitle.setPadding(dp2px(18), dp2px(10), 0, dp2px(10));
        card.addView(tvTitle);
        list = new ListView(getContext());
        list.setDivider(new android.graphics.drawable.ColorDrawable(Color.parseColor("#DDDDDD")));
        list.setDividerHeight(1);
        list.setAdapter(new ArrayAdapter<DialogMenuItem>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                DialogMenuItem item = getItem(position);
                tv.setText(item.operName);
                tv.setTextSize(15f);
                tv.setTextColor(Color.parseColor("#303030"));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMinHeight(dp2px(48));
                tv.setPadding(dp2px(18), 0, dp2px(18), 0);
                tv.setCompoundDrawablePadding(dp2px(10));
                tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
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
        card.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return card;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        list.setLayoutAnimation(layoutAnimation);
    }
}
