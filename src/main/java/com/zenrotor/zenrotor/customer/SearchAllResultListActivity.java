/*
 * Hosts a keyword search over four customer categories, each shown as a SearchTypeFragment page in
 * a ViewPager with a MagicIndicator tab bar. Typing in etSearch is debounced through mHandler.
 * Once the text settles, requestFragmentData pushes the current tagType and keyword into all four
 * pages but asks only the active tag's page to query. Swiping or tapping a tab changes tagType
 * only when the pager comes to rest, which also updates the hint and re-queries the new page.
 * initView must run before any text or page event, since it builds the fragments those handlers
 * call.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_search_all_list)
public class SearchAllResultListActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.etSearch)
    private EditTextWithDel etSearch;
    @ViewInject(R.id.tvCancel)
    private TextView tvCancel;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;

    private String storeID;
    private String storeName;
    private String clientID;
    private List<Fragment> fragments;

    /**检索关键字**/
    private String searchKey;

    /**
     * Tag values double as page indexes and as the fragmentType argument each page receives, so
     * their order must match the order of fragments and of the titles in mDataList.
     */
    public static final int TAG_TYPE_INTENTION = 0;//意向客户
    public static final int TAG_TYPE_SIGN = 1;//签单客户
    public static final int TAG_TYPE_COMPLETED = 2;//完成客户
    public static final int TAG_TYPE_AFTERSALE = 3;//售后客户
    /**
     * Static, so it is shared by every instance of this activity; it holds the tag that searches
     * run against and is reset to TAG_TYPE_INTENTION in initView.
     */
    public static int tagType;

    ArrayList<String> mDataList = new ArrayList<>();

    private SearchTypeFragment mInteFragment,mSignFragment,mCompletedFragment,mAftersaleFragment;

    /**
     * Debounce window in milliseconds between the last keystroke and the search; SEARCH_DELAY is
     * the message code that carries it.
     */
    private static final int SEARCH_DELAY_TIME = 800;
    private static final int SEARCH_DELAY = 0;

    /**
     * Last page index seen by onPageScrolled; tagChanged marks that it differs from the applied
     * tagType until the pager goes idle.
     */
    private int preTagType = 0;
    private boolean tagChanged = false;

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the debounce message triggers a query, and it is delivered on the looper of the
            // thread that created the activity, the main thread.
            if (msg.what == SEARCH_DELAY){
                requestFragmentData();
            }
        }
    };

    private void requestFragmentData(){
        // An empty keyword sends nothing, so the pages keep their last results.
        if (TextUtils.isEmpty(searchKey)){
            return;
        }

        // Every page gets the same tag and keyword, so a page that later becomes active already
        // holds the current search, and each page can compare tagType with its own fragmentType to
        // ignore replies meant for another page.
        mInteFragment.setInfo( tagType, searchKey);
        mSignFragment.setInfo(tagType, searchKey);
        mCompletedFragment.setInfo( tagType, searchKey);
        mAftersaleFragment.setInfo(tagType, searchKey);

        // Only the active page queries; with tagType 1, for example, only mSignFragment calls
        // requestDataFromOuter, which itself skips the network call when the keyword has not
        // changed since that page's last result.
        switch (tagType){
            case TAG_TYPE_INTENTION:{
                if (mInteFragment != null){
                    mInteFragment.requestDataFromOuter();
                }
            }
                break;
            case TAG_TYPE_SIGN:{
                if (mSignFragment != null){
                    mSignFragment.requestDataFromOuter();
                }
            }
                break;
            case TAG_TYPE_COMPLETED:{
                if (mCompletedFragment != null){
                    mCompletedFragment.requestDataFromOuter();
                }
            }
                break;
            case TAG_TYPE_AFTERSALE:{
                if (mAftersaleFragment != null){
                    mAftersaleFragment.requestDataFromOuter();
                }
            }
                break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s = " +s);

            // The keyword is re-read from the field and trimmed, so an edit that only adds spaces
            // yields the same key.
            searchKey = etSearch.getText().toString().trim();

            if(!"".equals(searchKey)){

                //搜索请求
                mHandler.removeMessages(SEARCH_DELAY);
                // Removing the pending message before posting restarts the window: typing a at 0
                // ms and b at 300 ms cancels the first post, so one search runs at 1100 ms with
                // key ab.
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);

            }else{
                // Clearing the field cancels any pending search, so an empty keyword is never
                // queried.
                mHandler.removeMessages(SEARCH_DELAY);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Start on the first tab; setParam must run before the loop below copies the intent values
        // into each page's arguments.
        tagType = TAG_TYPE_INTENTION;
        setParam();
        fragments = new ArrayList<Fragment>();
        mInteFragment = new SearchTypeFragment();
        mSignFragment = new SearchTypeFragment();
        mCompletedFragment = new SearchTypeFragment();
        mAftersaleFragment = new SearchTypeFragment();
        fragments.add(mInteFragment);
        fragments.add(mSignFragment);
        fragments.add(mCompletedFragment);
        fragments.add(mAftersaleFragment);

        for (int i=0;i<fragments.size();i++){
            Bundle bundle = new Bundle();
            bundle.putString("storeID", storeID);
            bundle.putString("clientID", clientID);
            bundle.putString("storeName", storeName);
            // The loop index becomes the page's fragmentType, matching the TAG_TYPE constants 0 to
            // 3.
            bundle.putInt("fragmentType",i);
            Fragment fragment = fragments.get(i);
            fragment.setArguments(bundle);
        }

        initMagicIndicator4();

        // getItem hands out the prebuilt instances held in fragments, the same objects that
        // requestFragmentData addresses.
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()){
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        //ViewPager左右页面的预加载数量
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(0);
        // A limit of 4 with four pages keeps every page created, so switching tabs never rebuilds
        // a page's list.
        view_pager.setOffscreenPageLimit(4);

        layoutSreach.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        etSearch.addTextChangedListener(watcher);
        // Returning false leaves the keyboard action key with its default behaviour; searching is
        // driven only by the text watcher.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // tvCancel is routed to this class's onClick, which closes the screen.
        addClickListener(tvCancel);
    }

    private void setParam() {
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the leftmost visible page, so it can change in the middle of a drag; the
        // flag is only acted on once scrolling stops.
        if (position != preTagType){
            tagChanged = true;
            preTagType = position;
        }
        Log.d("qkx","search all onPageScrolled position = " +position + "tagChanged = "+ tagChanged);
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("qkx","search all onPageSelected position = " +position );
        mMagicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mMagicIndicator.onPageScrollStateChanged(state);
        Log.d("qkx","search all onPageScrollStateChanged state = " +state );

        // Acting only at idle avoids a query for each intermediate position; for example, swiping
        // from tab 0 to tab 1 sets preTagType to 1, and at idle tagType becomes 1, the hint reads
        // 搜索签单客户, and the sign page queries if its keyword is stale.
        if (state == ViewPager.SCROLL_STATE_IDLE && tagChanged){
            tagType = preTagType;
            setType(tagType);
            requestFragmentData();
            tagChanged = false;
        }
    }

    /**
     * 初始化 MagicIndicator 标签栏
     */
    private void initMagicIndicator4() {
        // Titles are added in TAG_TYPE order, so setType can index this list by tag.
        mDataList.add("意向客户");
        mDataList.add("签单客户");
        mDataList.add("完成客户");
        mDataList.add("售后客户");

        mMagicIndicator.setBackgroundColor(Color.parseColor("#f2f2f2"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setWidth(SizeUtils.dp2px(context, 90));
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx","index = " +index);
                        // A tab tap only moves the pager; the resulting scroll and idle callbacks
                        // apply the tag change.
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context, 2));
                // Each title is 90 dp wide, and under MODE_EXACTLY the indicator line is drawn at
                // a fixed 92 dp.
                indicator.setLineWidth(SizeUtils.dp2px(context, 92));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    private void setType(int tagType) {
        // tagType must lie in 0 to 3, or mDataList.get throws.
        etSearch.setHint("搜索"+ mDataList.get(tagType));
        this.tagType = tagType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the watcher so the field stops posting debounce messages once the screen is
        // destroyed.
        etSearch.removeTextChangedListener(watcher);
        super.onDestroy();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }
}
