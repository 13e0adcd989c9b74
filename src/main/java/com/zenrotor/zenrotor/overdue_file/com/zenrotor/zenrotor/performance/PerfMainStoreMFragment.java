/*
 * Hosts three performance child fragments (store performance, performance ranking, integral
 * ranking) in R.id.layoutContent, switched by a three-button radio group. initView reads the
 * host's arguments, picks a title with or without a back action, clears restored children, creates
 * fresh ones, fills their arguments and shows the store tab. addOrShowFragment hides the current
 * child and adds or shows the chosen one, remembering it in currentFragment; requestDataSlient
 * refreshes only the child whose button is checked, so it does nothing useful until initView has
 * run.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.performance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.IntegralRankFragment;
import com.zenrotor.zenrotor.performance.PerformanceRankFragment;
import com.zenrotor.zenrotor.performance.StorePerformanceFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_performance)
public class PerfMainStoreMFragment extends BaseFragment {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    private StorePerformanceFragment storePerformanceFragment;
    private PerformanceRankFragment performanceRankingFragment;
    private IntegralRankFragment integralRankingFragment;

    private List<Fragment> fragments = new ArrayList<>();

    private BaseFragment currentFragment;

    private boolean isStaff = false;
    private String storeID;
    private String storeName;
    private String clientID;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // These reads throw if the host has no arguments Bundle, since getArguments() is then
        // null.
        isStaff = getArguments().getBoolean("isStaff");
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        if (isStaff) {
            // A staff user gets a back action that finishes the hosting Activity; otherwise only
            // the title text is set.
            titleView.setTitleAndBack("绩效查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            titleView.setTitle("绩效查询");
        }

        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked ID is read from the group; an ID outside the three buttons changes
                // nothing.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), storePerformanceFragment);
                        break;
                    case R.id.rbMiddle:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), performanceRankingFragment);
                        break;
                    case R.id.rbRight:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), integralRankingFragment);
                        break;
                }
            }
        });

        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction cleanup = getChildFragmentManager().beginTransaction();
            // Null slots in the restored list are skipped; all removals go into one transaction so
            // fresh children can be added without duplicates.
            for (Fragment restoredFragment : restored) {
                if (restoredFragment != null) {
                    cleanup.remove(restoredFragment);
                }
            }
            cleanup.commit();
        }

        storePerformanceFragment = new StorePerformanceFragment();
        performanceRankingFragment = new PerformanceRankFragment();
        integralRankingFragment = new IntegralRankFragment();
        fragments.add(storePerformanceFragment);
        fragments.add(performanceRankingFragment);
        fragments.add(integralRankingFragment);

        // Each child's arguments are reused when present, otherwise a new Bundle is attached
        // before the four keys are written.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = fragments.get(i).getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragments.get(i).setArguments(bundle);
            }
            // Children always receive false here, even when isStaff was read as true and the back
            // title was shown.
            bundle.putBoolean("isStaff", false);
            bundle.putString("storeID", storeID);
            bundle.putString("clientID", clientID);
            bundle.putString("storeName", storeName);
        }

        // With currentFragment still null, this takes the plain add branch and makes the store
        // child current.
        addOrShowFragment(getChildFragmentManager().beginTransaction(), storePerformanceFragment);
    }

    /**
     * @param fragment    要显示的fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, BaseFragment fragment) {
        // Picking the shown child again does nothing. Example: store shown, ranking picked first
        // time, so store is hidden and ranking added; store picked again, so ranking is hidden and
        // store shown, with neither recreated.
        if (currentFragment == fragment) return;
        if (currentFragment == null) {
            transaction.add(R.id.layoutContent, fragment).commit();
        } else {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.layoutContent, fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
        }
        currentFragment = fragment;
    }

    public void requestDataSlient() {
        // Before view injection rgMenu is null, and the call returns silently.
        if (rgMenu == null) return;
        // Only the visible tab's child is asked to refresh; each null check guards a call before
        // initView built the children.
        switch (rgMenu.getCheckedRadioButtonId()) {
            case R.id.rbLeft:
                if (storePerformanceFragment != null) {
                    storePerformanceFragment.requestDataSlient();
                }
                break;
            case R.id.rbMiddle:
                if (performanceRankingFragment != null) {
                    performanceRankingFragment.requestDataSlient();
                }
                break;
            case R.id.rbRight:
                if (integralRankingFragment != null) {
                    integralRankingFragment.requestDataSlient();
                }
                break;
        }
    }


}
