/*
 * Keeps at most one RadioButton checked among all RadioButtons anywhere under this layout, however
 * deeply nested. A recursive walk finds the buttons after inflation, on attach and when a direct
 * child is added, and gives each an id and the shared child listener. mCheckedId holds the current
 * choice. When a button is checked, the child listener unchecks the previous button by id and then
 * reports the new id to the outside listener.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * RadioGroup-like LinearLayout whose RadioButtons may sit inside nested layouts: checking one
 * unchecks the others and reports the checked id to the OnCheckedChangeListener.
 */
public class SpecialRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, and so are callbacks fired while this group is itself setting
            // states, so unchecking the old button cannot loop back in here.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(SpecialRadioGroup.this, mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // The flag is cleared before reporting, so a listener that checks another button in
            // response is handled like a normal check.
            setCheckedId(buttonView.getId());
        }
    };

    public SpecialRadioGroup(Context context) {
        super(context);
        init();
    }

    public SpecialRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // This fires only for direct children of this layout; the walk then finds
                // RadioButtons inside the added child.
                bindRadioButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walking again on every attach does no harm: setting the listener replaces the old one,
        // and a button already recorded as checked is skipped.
        bindRadioButtons(this);
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            // Every button needs an id, because the previous choice is found and unchecked through
            // findViewById.
            if (rb.getId() == View.NO_ID) {
                rb.setId(View.generateViewId());
            }
            rb.setOnCheckedChangeListener(mChildListener);
            // A button checked in the layout becomes the choice without notifying the listener. If
            // two are checked, the one walked later wins and the earlier one is unchecked.
            if (rb.isChecked() && mCheckedId != rb.getId()) {
                if (mCheckedId != View.NO_ID) {
                    mProtectFromCheckedChange = true;
                    setCheckedStateForView(this, mCheckedId, false);
                    mProtectFromCheckedChange = false;
                }
                mCheckedId = rb.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(View root, int viewId, boolean checked) {
        // This searches the whole subtree, so buttons nested in inner layouts are found.
        View checkedView = root.findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * @return the id of the checked RadioButton, or View.NO_ID (-1) when none is checked
     */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SpecialRadioGroup group, int checkedId);
    }
}
