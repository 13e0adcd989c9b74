/*
 * Builds the guide pages in initView from three parallel resource arrays, shows them through a
 * PagerAdapter over prebuilt views, and updates the page counter and the start button on every
 * page change. Both exit controls share one click path that saves the flag, opens the login and
 * finishes.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * First-launch guide: a few swipeable pages introducing the app. Leaving it (start button on the
 * last page, or skip) clears the isFirstLaunch flag that WelcomeActivity reads and opens the login.
 */
@ContentView(R.layout.activity_guide_view)
public class GuideViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPagerGuide)
    private ViewPager viewPager;
    @ViewInject(R.id.tvSkip)
    private TextView tvSkip;
    @ViewInject(R.id.tvPageIndex)
    private TextView tvPageIndex;
    @ViewInject(R.id.btnStart)
    private Button btnStart;

    /**
     * Filled once in initView; the adapter serves these same views, so the page count equals the
     * number of titles.
     */
    private List<View> pages = new ArrayList<>();

    @Override
    public void initView() {
        String[] titles = getResources().getStringArray(R.array.guide_titles);
        String[] contents = getResources().getStringArray(R.array.guide_contents);
        TypedArray colors = getResources().obtainTypedArray(R.array.guide_colors);
        // guide_contents needs at least as many entries as guide_titles, or the array read throws.
        for (int i = 0; i < titles.length; i++) {
            View page = LayoutInflater.from(this).inflate(R.layout.view_guide_page, null);
            ((TextView) page.findViewById(R.id.tvGuideTitle)).setText(titles[i]);
            ((TextView) page.findViewById(R.id.tvGuideContent)).setText(contents[i]);
            // Colours cycle by index, so with four titles and three colours the fourth page reuses
            // the first; guide_colors must be non-empty, since the modulo divides by its length.
            page.setBackgroundColor(colors.getColor(i % colors.length(), 0xff1e88e5));
            pages.add(page);
        }
        // Recycled once all pages are coloured; the TypedArray must not be read after this.
        colors.recycle();

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Returns the view itself as the key, which is why isViewFromObject compares by
            // identity and destroyItem casts it back.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(this);
        // The listener fires only on changes, so the first page's counter and button are set by
        // hand; with three pages that gives "1/3" and a hidden button.
        onPageSelected(0);
        addClickListener(tvSkip, btnStart);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tvPageIndex.setText((position + 1) + "/" + pages.size());
        // The start button shows on the last page only.
        btnStart.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSkip:
            case R.id.btnStart:
                // commit writes synchronously, so the flag is stored before the login opens;
                // finishing removes the guide from the back stack.
                SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", MODE_PRIVATE).edit();
                editor.putBoolean("isFirstLaunch", false);
                editor.commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
