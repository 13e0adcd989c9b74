/*
 * Hosts the attendance statistics screen and swaps day and month child fragments inside
 * layoutContent. initView sets a back-closing title, reads storeID and treats roles 0 and 5 as
 * managers. Managers get the radio menu and open on the day view; others see only the month view.
 * Every child receives storeID in its arguments. addOrShowFragment tracks mCurrentFragment: it
 * adds a child the first time, then hides and shows children so each keeps its state.
 */
package com.zenrotor.zenrotor.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_statistics)
public class StatisticsFragment extends BaseFragment {

    private StatisticsMonthFragment mStatisticsMonthFragment;
    private StatisticsDayFragment mStatisticsDayFragment;
    /**
     * The child currently shown. It is null until the first addOrShowFragment call.
     */
    private BaseFragment mCurrentFragment;
    private List<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    String storeID;

    @Override
    public void initView() {
        titleView.setTitleAndBack("考勤统计", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        if (getArguments() != null) {
            storeID = getArguments().getString("storeID");
        }
        UserInfo userInfo = getUserInfo();
        boolean isManagerLogin = false;//管理员登录 or 普通登录
        if (userInfo != null) {
            // Roles 0 and 5 count as manager login. A missing UserInfo counts as not a manager.
            if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5) {
                isManagerLogin = true;
            } else {
                isManagerLogin = false;
            }
        } else {
            isManagerLogin = false;
        }
        if (isManagerLogin) {
            rgMenu.setVisibility(View.VISIBLE);
            rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is read from the group. rbLeft shows the day view and rbRight
                    // the month view.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.rbLeft:
                            addOrShowFragment(getChildFragmentManager().beginTransaction(), mStatisticsDayFragment);
                            break;
                        case R.id.rbRight:
                            addOrShowFragment(getChildFragmentManager().beginTransaction(), mStatisticsMonthFragment);
                            break;
                    }
                }
            });
            // Created only for managers. It stays null otherwise, which requestDataSlient checks.
            mStatisticsDayFragment = new StatisticsDayFragment();
            fragments.add(mStatisticsDayFragment);
        } else {
            rgMenu.setVisibility(View.GONE);
        }

        mStatisticsMonthFragment = new StatisticsMonthFragment();
        fragments.add(mStatisticsMonthFragment);
        // Reuses an existing bundle so earlier arguments survive. This must run before the
        // children are added, because arguments cannot be replaced on an added fragment.
        for (int x = 0; x < fragments.size(); x++) {
            Bundle bundle = fragments.get(x).getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragments.get(x).setArguments(bundle);
            }
            bundle.putString("storeID", storeID);
        }
        // Managers open on the day view and everyone else on the month view.
        addOrShowFragment(getChildFragmentManager().beginTransaction(), isManagerLogin ? mStatisticsDayFragment : mStatisticsMonthFragment);
    }

    /**
     * Does nothing when the target is already current. Otherwise it adds the first child, or hides
     * the current one and then adds or shows the target, committing the given transaction once.
     */
    private void addOrShowFragment(FragmentTransaction transaction, BaseFragment fragment) {
        if (mCurrentFragment == fragment) {
            return;
        }
        if (mCurrentFragment == null) {
            transaction.add(R.id.layoutContent, fragment).commit();
        } else {
            if (!fragment.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.layoutContent, fragment).commit();
            } else {
                transaction.hide(mCurrentFragment).show(fragment).commit();
            }
        }
        mCurrentFragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Forwards a silent reload to the day view, when it exists.
     */
    public void requestDataSlient() {
        if (mStatisticsDayFragment != null) {
            mStatisticsDayFragment.requestDataSlient();
        }
    }
}
