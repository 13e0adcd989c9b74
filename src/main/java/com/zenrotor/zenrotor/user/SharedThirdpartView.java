/*
 * Bottom sheet offering WeChat and friend-circle sharing. The caller creates it, registers an
 * OnSharedItemClickL through setOnSharedItemClickL and shows it. onCreateView inflates the layout
 * and sends each share row's tap to that listener before closing the sheet. The single-argument
 * constructor also makes the dialog full width and builds a staggered slide-up layout animation in
 * init.
 */
package com.zenrotor.zenrotor.user;

import android.content.Context;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

public class SharedThirdpartView extends BottomBaseDialog<SharedThirdpartView> {

    /**
     * Receives the chosen share target; while unset, the two share rows do nothing and the sheet
     * stays open.
     */
    private OnSharedItemClickL mOnSharedItemClickL;

    private LayoutAnimationController mLac;

    public void setOnSharedItemClickL(OnSharedItemClickL mOnSharedItemClickL) {
        this.mOnSharedItemClickL = mOnSharedItemClickL;
    }

    public SharedThirdpartView(Context context, View animateView) {
        super(context, animateView);
    }

    public SharedThirdpartView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Stretches the dialog across the full screen width.
        widthScale(1.0f);

        // Each child starts six of its own heights below its final position and slides up into
        // place, with no horizontal movement.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 6.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(350);
        // Each child waits 150 ms and then slides for 350 ms, slowing down as it lands.
        animation.setStartOffset(150);

        // Children start 0.12 of the animation's duration apart, so the rows appear one after
        // another rather than together.
        mLac = new LayoutAnimationController(animation, 0.12f);
        mLac.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_shared_thirdpart, null);

        TextView tvWechat = (TextView) inflate.findViewById(R.id.tvWechat);
        TextView tvFriendCircle = (TextView) inflate.findViewById(R.id.tvFriendCircle);
        TextView tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);

        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSharedItemClickL != null) {
                    mOnSharedItemClickL.clickWechat();
                    // The sheet closes only after the listener has handled the choice.
                    dismiss();
                }
            }
        });

        tvFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSharedItemClickL != null) {
                    mOnSharedItemClickL.clickFirendCircle();
                    dismiss();

                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the sheet whether or not a listener is set.
                dismiss();
            }
        });
        return inflate;
    }


    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }
}
