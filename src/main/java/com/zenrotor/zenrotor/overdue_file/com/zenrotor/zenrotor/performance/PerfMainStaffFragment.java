/*
 * Hosts three performance child fragments (store, person, integral ranking) in R.id.layoutContent
 * and switches among them with a three-button radio group. initView must run first: it reads the
 * host's arguments, removes system-restored children, builds fresh children, copies the store and
 * client values into their arguments, then shows the store tab. Tab changes go through
 * addOrShowFragment, which tracks the shown child in currentFragment, and requestDataSlient
 * forwards a refresh to the child matching the checked button.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.performance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.IntegralRankFragment;
import com.zenrotor.zenrotor.performance.PersonPerformanceFragment;
import com.zenrotor.zenrotor.performance.StorePerformanceFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_performance)
public class PerfMainStaffFragment extends BaseFragment {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.rbMiddle)
    private RadioButton rbMiddle;

    private StorePerformanceFragment storePerformanceFragment;
    private PersonPerformanceFragment personPerformanceFragment;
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
        // getArguments() returns null when the host was created without a Bundle, so a caller must
        // always supply one or these reads throw.
        isStaff = getArguments().getBoolean("isStaff");
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");

        titleView.setTitle("绩效查询");
        rbMiddle.setText("个人业绩");
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch reads the group's current checked ID; any other ID leaves the shown
                // child unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), storePerformanceFragment);
                        break;
                    case R.id.rbMiddle:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), personPerformanceFragment);
                        break;
                    case R.id.rbRight:
                        addOrShowFragment(getChildFragmentManager().beginTransaction(), integralRankingFragment);
                        break;
                }
            }
        });

        // Children restored by the system after recreation are removed, since fresh ones are added below.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction removal = getChildFragmentManager().beginTransaction();
            // getFragments() can hold null slots, so only real entries are queued, all in one
            // committed transaction.
            for (Fragment f : restored) {
                if (f != null) removal.remove(f);
            }
            removal.commit();
        }

        storePerformanceFragment = new StorePerformanceFragment();
        personPerformanceFragment = new PersonPerformanceFragment();
        integralRankingFragment = new IntegralRankFragment();
        fragments.add(storePerformanceFragment);
        fragments.add(personPerformanceFragment);
        fragments.add(integralRankingFragment);

        // An existing arguments Bundle is reused with only these four keys overwritten; freshly
        // constructed children have none, so a new Bundle is attached.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = fragments.get(i).getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragments.get(i).setArguments(bundle);
            }
            // Children always receive true here, whatever value was read into isStaff above.
            bundle.putBoolean("isStaff", true);
            bundle.putString("storeID", storeID);
            bundle.putString("clientID", clientID);
            bundle.putString("storeName", storeName);
        }

        // On first display currentFragment is null, so the plain add branch runs and the store
        // child becomes current.
        addOrShowFragment(getChildFragmentManager().beginTransaction(), storePerformanceFragment);
    }

    /**
     * @param fragment    要显示的fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, BaseFragment fragment) {
        // Reselecting the current child does nothing. Example: store shown, person picked first
        // time, so store is hidden and person added; store picked again, so person is hidden and
        // store shown, keeping each child's state.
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
        // rgMenu stays null until view injection, so an early call returns without effect.
        if (rgMenu == null) return;
        // Only the checked tab's child is refreshed; the null checks cover a call before initView
        // creates the children.
        switch (rgMenu.getCheckedRadioButtonId()) {
            case R.id.rbLeft:
                if (storePerformanceFragment != null) {
                    storePerformanceFragment.requestDataSlient();
                }
                break;
            case R.id.rbMiddle:
                if (personPerformanceFragment != null) {
                    personPerformanceFragment.requestDataSlient();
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
