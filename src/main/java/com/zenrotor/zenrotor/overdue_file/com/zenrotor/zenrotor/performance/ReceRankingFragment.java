/*
 * Inflates the common ranking layout through the xUtils ContentView annotation and does no setup,
 * leaving both its click handler and initView empty.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.performance;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_ranking_common)
public class ReceRankingFragment extends BaseFragment {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {

    }
}
