/*
 * Shows one union's details in a ViewPager holding a single UnionDetailFragment. initView reads
 * unionID from the launching intent and builds an adapter over the fragments list. It gives each
 * fragment a Bundle with the intent's "result", its "hasUnion" flag (false when absent) and the
 * unionID. The page listener and the click handler do nothing.
 */
package com.zenrotor.zenrotor.union;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_union_detail)
public class UnionDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.viewPagerUnionForActivity)
    private ViewPager viewPager;
    FragmentPagerAdapter adapter;
    UnionDetailFragment mUnionDetailFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    DetailUnionResult mInvateDetailUnionResult;
    private String unionID;

    @Override
    public void initView() {
        mUnionDetailFragment = new UnionDetailFragment();
        fragments.add(mUnionDetailFragment);
        unionID = getIntent().getStringExtra("unionID");
        // Serves pages straight from the fragments list, so the page count equals the list size,
        // here one.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // Arguments are set while the fragments are still unattached, before setAdapter lets the
        // pager add them. Each fragment gets its own Bundle.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", getIntent().getSerializableExtra("result"));
            bundle.putBoolean("hasUnion", getIntent().getBooleanExtra("hasUnion", false));
            bundle.putString("unionID", unionID);
            fragments.get(i).setArguments(bundle);
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
