/*
 * Static feedback screen with a back-titled header and a text block in which two fixed character
 * ranges are recoloured and made bold in place.
 */
package com.zenrotor.zenrotor.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvFeedbackInfo)
    private TextView tvFeedbackInfo;

    @Override
    public void initView() {
        titleView.setTitleAndBack("问题反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //将两段文字设为主题色并加粗
        SpannableStringBuilder style=new SpannableStringBuilder(tvFeedbackInfo.getText().toString());
        // Offsets index the layout's text and the end is exclusive, so 18–24 and 32–38 each cover
        // six characters. setSpan throws if that text is shorter than 38 characters, and
        // Color.parseColor throws if the colour string is not a colour it recognises.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))), 18, 24,  Spannable. SPAN_EXCLUSIVE_EXCLUSIVE );
        // Each range gets two spans, colour and bold. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
        // at a range's edges unstyled.
        style.setSpan(new StyleSpan(Typeface.BOLD),18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))), 32, 38,  Spannable. SPAN_EXCLUSIVE_EXCLUSIVE );
        style.setSpan(new StyleSpan(Typeface.BOLD),32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFeedbackInfo.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
