/*
 * Shows a pull-to-refresh list of message records under a header whose shortcut entries depend on
 * the user's role (0, 1, 2, 3 or 5), plus a store picker popup and a tab strip of message types.
 * initView builds the header and list, restores saved store and type filters in setPrefInfo, then
 * starts the first load through loadData and requestData. Those methods fire network requests
 * whose results all come back through onEventMainThread, which dispatches on the result class. The
 * list, the cached copy and the paging offset share the data list and the isRefresh flag. Clicks
 * that need a fresh store list record their target in mQueryAndEntryType and finish once the store
 * result arrives.
 */
package com.zenrotor.zenrotor.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ApprovalActivity;
import com.zenrotor.zenrotor.attendance.AttendanceMainActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePage;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.customer.ArrearsActivity;
import com.zenrotor.zenrotor.customer.FilterPopView;
import com.zenrotor.zenrotor.customer.FilterPopViewForStoreName;
import com.zenrotor.zenrotor.customer.RecentInstallActivity;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.customer.model.FindredDotNumberResult;
import com.zenrotor.zenrotor.login.PayPersonalActivity;
import com.zenrotor.zenrotor.performance.PrefRankingActivity;
import com.zenrotor.zenrotor.performance.TodayPrefActivity;
import com.zenrotor.zenrotor.performance.model.OrderNumberResultForOverdue;
import com.zenrotor.zenrotor.stock.StockManagerActivity;
import com.zenrotor.zenrotor.store.adapter.DynamicAdapter;
import com.zenrotor.zenrotor.store.model.DynamicInfo;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForAffair;
import com.zenrotor.zenrotor.store.model.MsgRecordListResult;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeItem;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeResult;
import com.zenrotor.zenrotor.union.UnionMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 事务Fragment
 */
@ContentView(R.layout.fragment_affair)
public class AffairFragment extends BaseFragment {

    /**
     * Codes kept in mQueryAndEntryType naming which screen to open once a click-triggered store
     * reload returns; 0 means nothing is pending.
     */
    private static final int ENTRY_ACHIEVEMENT = 1;
    private static final int ENTRY_PICKER = 2;
    private static final int ENTRY_ACHIEVEMENT_RANKING = 3;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;
    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;

    /**
     * Backing list handed to DynamicAdapter. A refresh clears it and a load-more appends to it,
     * and its size is the offset sent when asking for the next page.
     */
    private List<DynamicInfo> data = new ArrayList<>();
    private DynamicAdapter adapter;
    /**
     * True means the next record request uses offset 0 and its result replaces data and is cached;
     * false means the request asks for records after data.size() and the result is appended.
     */
    private boolean isRefresh = true;
    /**
     * Sent as the date parameter of every record request. The two reload methods that clear
     * filters set it back to empty, and needShowNoMsg checks it against today's date.
     */
    private String pickedDate = "";
    private TextView tvMsg;
    private TextView tvUnionMsg;
    /**
     * Position picked in mFilterPopView. 0 sends an empty username with record requests; any other
     * value sends the current user's username.
     */
    private int affairPersonnelType = 0;

    private FrameLayout layoutAchievement3;
    private TextView tvOverdueMsg;
    private TextView tvAchievement1;
    private TextView tvAchievementRanking1;
    private TextView tvRecentMsg;
    private TextView tvStockManager;
    private TextView tvStockManagerMsg;

    /**
     * mStoreInfoList holds only real stores. mStoreInfoListWithAll feeds the store picker, and
     * when more than one store exists it starts with a 全部店面 entry whose store ID is empty.
     */
    private ArrayList<FindStoreinfoItem> mStoreInfoList = new ArrayList<>();
    private ArrayList<FindStoreinfoItem> mStoreInfoListWithAll = new ArrayList<>();
    /**
     * Message types that become the tabs; clicking tab i copies mTypeList.get(i).getMsgType() into
     * mPrefTypes.
     */
    private ArrayList<QueryMsgTypeItem> mTypeList = new ArrayList<>();
    /*筛选后用以请求的数据*/
    private String mPrefStoreIds = "";
    /**
     * Restored from the affair_type preference in setPrefInfo and replaced on each tab click. An
     * empty mPrefStoreIds selects the 全部店面 label, and for role 5 the requests then send the user's
     * own store IDs.
     */
    private String mPrefTypes = "";
    private RelativeLayout layoutUnion;
    private RelativeLayout layoutStockManager;
    private LinearLayout layoutStoreName;
    private LinearLayout layoutIndicator;

    /**
     * Copied from the user info in initView and read by every role branch below. Because the field
     * is static, every instance of the fragment shares one value.
     */
    public static int mRole = 0;
    /**
     * Set just before a click calls findStoreInfo. The store-result branch of onEventMainThread
     * reads it, opens that screen and resets it to 0.
     */
    private int mQueryAndEntryType = 0;
    /**
     * Receives the summed unread count from red-dot results for roles 0, 1 and 2; it may be null,
     * so each use checks it first.
     */
    private IMsgNumCallback callback;
    FilterPopViewForStoreName mFilterPopViewForStoreName;
    FilterPopView mFilterPopView;
    LinearLayout mHeadLayout;
    private TextView tvStoreName;
    private LinearLayout layoutHeadContent;
    /**
     * Decides whether tvStoreName shows a picker arrow, and whether a role 0 click on it opens the
     * store picker.
     */
    private boolean hasRightForStoreName;
    private TextView tvStoreSetting;
    private RelativeLayout layoutApproval;
    private TextView tvInstalled;
    private TextView tvAchievementRanking;
    private TextView tvAchievement;
    private TextView tvArrears;
    private TextView tvSendNotice;
    private TextView tvAttendance;
    private TextView tvUnion;
    private TextView tvApproval;
    private TextView tvStock;
    private MagicIndicator mMagicIndicator;

    /**
     * mRole is set before addHeadView because the header block depends on it. setPrefInfo runs
     * before loadData so the first record request already carries the restored store and type
     * filters.
     */
    @Override
    public void initView() {
        titleView.setTitle(getString(R.string.affair));
        Log.d("qkx", "affairfragment getUserInfo = " + getUserInfo());
        if (getUserInfo() != null) {
            Log.d("qkx", "affairfragment getUserInfo getRole= " + getUserInfo().getRole());
            mRole = getUserInfo().getRole();
            // Roles 0, 1 and 5 get the unread-messages button in the title, and only role 0 also
            // gets the notice button. Roles 2 and 3, and any other value, get neither and keep no
            // store picker.
            if (getUserInfo().getRole() == 1) {
                hasRightForStoreName = false;
                titleView.setRightUnreadView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApp(), PersonerMessageActivity.class));
                    }
                });
            } else if (mRole == 0) {
                hasRightForStoreName = true;
                titleView.setRightUnreadView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApp(), PersonerMessageActivity.class));
                    }
                });
                titleView.setNoticeView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SendNoticeActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (mRole == 3) {
                hasRightForStoreName = false;
            } else if (mRole == 2) {
                hasRightForStoreName = false;
            } else if (mRole == 5) {
                hasRightForStoreName = true;
                titleView.setRightUnreadView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApp(), PersonerMessageActivity.class));
                    }
                });
            }
        }
        // The header is added before setAdapter, because ListView on older Android versions throws
        // if a header is added after the adapter has been set.
        addHeadView();
        adapter = new DynamicAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down, which reloads from offset 0, and pull-up, which appends from
        // offset data.size().
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestListData();
            }
        });

        mFilterPopView = new FilterPopView(getActivity());
        mFilterPopView.setOnClickItemListener(new FilterPopView.OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // Types are re-queried only when the picked position changes, but the list is
                // reloaded from offset 0 on every pick, including a repeat of the same position.
                if (affairPersonnelType != position) {
                    showProgressDialog(R.string.loadingMsg);
                    HttpRequestMsg.queryMsgTypeOwn(getContext(), position);
                }
                affairPersonnelType = position;
                isRefresh = true;
                requestListData();
            }
        });
        // Both popups restore the down arrow on dismiss; showPickerTypeView switched it to the up
        // arrow when the picker opened.
        mFilterPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateStoreNameImage(true);
            }
        });

        mFilterPopViewForStoreName = new FilterPopViewForStoreName(getActivity());
        mFilterPopViewForStoreName.setOnClickItemListener(new FilterPopViewForStoreName.OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // position indexes mStoreInfoListWithAll. For example, with [全部店面 "", A "11", B
                // "12"], position 2 sets "12" and position 0 sets "". loadData(true) then skips
                // the cached list and shows a progress dialog.
                mPrefStoreIds = mStoreInfoListWithAll.get(position).getStoreID();
                loadData(true);
            }
        });
        mFilterPopViewForStoreName.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateStoreNameImage(true);
            }
        });

        // For roles 0 and 3 this also starts findStoreInfo, whose answer arrives after the first
        // loadData has already run with the restored store ID.
        setPrefInfo();
        isRefresh = true;


        /*********各种监听器*********/
        addClickListener(tvStoreName, layoutTopTip);
        // Passing false lets requestData show the cached list straight away when one exists for
        // this user.
        loadData(false);

        // The two-page guide is shown only to role 0, and only while GuidePageManager reports it
        // unseen under this class's simple name.
        if (mRole == 0 && GuidePageManager.hasNotShowed(getActivity(), AffairFragment.class.getSimpleName())) {
            new GuidePage.Builder(getActivity())
                    .setLayoutId(R.layout.view_affair_guide)
                    .setKnowViewId(R.id.ivGuide)
                    .setPageTag(AffairFragment.class.getSimpleName())
                    .setGuideNum(2)
                    .setGuideResourceList(new int[]{R.mipmap.guide_affair_1, R.mipmap.guide_affair_2})
                    .builder()
                    .apply();
        }
    }

    /**
     * Only role 0 with a known client end date is checked. The banner is made visible here, and
     * nothing in this class hides it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserInfo() != null) {
            if (getClientInfo() != null) {
                if (getClientInfo().getEndDate() != null) {
                    if (getUserInfo().getRole() == 0) {
                        long endTime = getClientInfo().getEndDate();
                        Log.d("qkx", "endTime = " + endTime);
                        Log.d("qkx", "System.currentTimeMillis() = " + System.currentTimeMillis());
                        Log.d("qkx", "end - System.currentTimeMillis() = " + (endTime - System.currentTimeMillis()));
                        // Integer division truncates, then 1 is added. For example, 2.5 days left
                        // gives 2 + 1 = 3, and half a day past the end gives 0 + 1 = 1. Any result
                        // of 5 or less shows the renewal banner.
                        long lessDay = ((long) (endTime - System.currentTimeMillis())) / (24 * 60 * 60 * 1000) + 1;
                        Log.d("qkx", "lessDay = " + lessDay);
                        if (lessDay <= 5) {
                            layoutTopTip.setVisibility(View.VISIBLE);
                            tvTopTipText.setText("还有" + lessDay + "天您的账号就到期了，点击前往续费");
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the tab views built by the current navigator. It is cleared whenever a new navigator
     * is built, so a click can reset every tab's background before marking its own.
     */
    ArrayList<SimplePagerTitleView> titleList = new ArrayList<>();

    /**
     * Does nothing while no types are loaded. The build is posted to layoutIndicator so it runs
     * after layout, when getWidth returns the laid-out width instead of 0.
     */
    private void initMagicIndicator4() {
        if (mTypeList == null || mTypeList.size() == 0) return;
        layoutIndicator.setVisibility(View.VISIBLE);
        layoutIndicator.post(new Runnable() {
            @Override
            public void run() {
                final int indicatorWidth = layoutIndicator.getWidth();
                final int sizeWidthDivider = indicatorWidth / 3;
                mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
                // The posted runnable may run after the fragment has detached; without an activity
                // there is no context for the navigator.
                if (getActivity() == null) return;
                CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                titleList.clear();
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return mTypeList == null ? 0 : mTypeList.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        final ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                        simplePagerTitleView.setText(mTypeList.get(index).getMsgName());
                        simplePagerTitleView.setTextSize(13);
                        Log.d("qkx", "layoutIndicator.getMeasuredWidth() = " + sizeWidthDivider);
                        titleList.add(simplePagerTitleView);
                        // A third of the strip width is floored at 250, divided evenly among the
                        // tabs, and converted with dp2px. For example, 1080 px gives 360, and with
                        // 4 tabs that is 360/4 = 90. At 600 px the third is 200, raised to 250,
                        // and 250/4 = 62 by integer division.
                        int width = sizeWidthDivider < 250 ? 250 : sizeWidthDivider;
                        // The first tab starts with the checked background; later clicks move the
                        // checked background to the tab that was tapped.
                        if (index == 0) {
                            simplePagerTitleView.setBackgroundResource(R.mipmap.bg_affair_tag_checked);
                        } else {
                            simplePagerTitleView.setBackgroundResource(R.mipmap.bg_affair_tag_normal);
                        }
                        simplePagerTitleView.setWidth(SizeUtils.dp2px(context, width / mTypeList.size()));

                        simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                        simplePagerTitleView.setSelectedColor(Color.parseColor("#ffffff"));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTypeList == null) return;
                                // No ViewPager drives this indicator. After the backgrounds are
                                // reset, the indicator is fed a settle, select, scroll and idle
                                // sequence by hand so the selected tab's colour transition runs.
                                for (int i = 0; i < titleList.size(); i++) {
                                    titleList.get(i).setBackgroundResource(R.mipmap.bg_affair_tag_normal);
                                }
                                simplePagerTitleView.setBackgroundResource(R.mipmap.bg_affair_tag_checked);
                                // 2 = settling, 0 = idle
                                mMagicIndicator.onPageScrollStateChanged(2);
                                mMagicIndicator.onPageSelected(index);
                                mMagicIndicator.onPageScrolled(index, 0, 0);
                                mMagicIndicator.onPageScrollStateChanged(0);
                                Log.d("qkx", "simplePagerTitleView on click index = " + index + " typelist size = " + mTypeList.size());
                                // The tapped type becomes the filter, and loadData(false) reloads
                                // from offset 0, showing the cached list first when one exists.
                                mPrefTypes = mTypeList.get(index).getMsgType();
                                loadData(false);
                            }
                        });
                        return simplePagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setColors(Color.parseColor("#0d9bfe"));
                        // Line height 0 hides the underline, so the selection shows only through
                        // tab backgrounds and text colours. The width still follows the tab maths:
                        // for a width of 360 and 4 tabs, 360/2.25 = 160 and 160/4 = 40 dp.
                        indicator.setLineHeight(0);
                        int width = indicatorWidth / 3;
                        width = width < 250 ? 250 : width;
                        indicator.setLineWidth(SizeUtils.dp2px(context, (int) ((((double) width) / 2.25) / (double) mTypeList.size())));
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                        return indicator;
                    }
                });
                // Each type reload installs a new navigator, which replaces the tabs built
                // earlier.
                mMagicIndicator.setNavigator(commonNavigator);
            }
        });
    }

    /**
     * isPop true shows the down triangle and false shows the up triangle; only showPickerTypeView
     * passes false. Without picker rights the label gets setPaddingLeftRightDrawable with -1 for
     * both sides in place of an arrow.
     */
    private void updateStoreNameImage(boolean isPop) {
        // Guards against calls that arrive before addHeadView has inflated the header.
        if (tvStoreName == null) {
            return;
        }
        if (hasRightForStoreName) {
            DisplayUtils.setPaddingDrawable(getActivity(), tvStoreName, isPop ? R.mipmap.ic_triangle_down : R.mipmap.ic_triangle_up,
                    2);
        } else {
            DisplayUtils.setPaddingLeftRightDrawable(getActivity(), tvStoreName, -1, -1);
        }
    }

    /**
     * Inflates the shared header, with the store-name row and the type strip, and appends one
     * role-specific block to it; role 2 gets no block. Views missing from a role's block stay
     * null, which is why the result handlers null-check tvMsg, tvUnionMsg and tvOverdueMsg.
     */
    private void addHeadView() {
        mHeadLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_affair_headview, null);
        layoutHeadContent = (LinearLayout) mHeadLayout.findViewById(R.id.layoutHeadContent);
        layoutStoreName = (LinearLayout) mHeadLayout.findViewById(R.id.layoutStoreName);
        tvStoreName = (TextView) mHeadLayout.findViewById(R.id.tvStoreName);
        mMagicIndicator = (MagicIndicator) mHeadLayout.findViewById(R.id.magic_indicator);
        layoutIndicator = (LinearLayout) mHeadLayout.findViewById(R.id.layoutIndicator);

        updateStoreNameImage(true);
        if (mRole == 1) {
            View layoutStoreManager = LayoutInflater.from(getActivity()).inflate(R.layout.view_affair_head_storemanager, null);
            tvAchievement = (TextView) layoutStoreManager.findViewById(R.id.tvAchievement);
            tvAchievementRanking = (TextView) layoutStoreManager.findViewById(R.id.tvAchievementRanking);
            tvUnion = (TextView) layoutStoreManager.findViewById(R.id.tvUnion);
            tvStock = (TextView) layoutStoreManager.findViewById(R.id.tvStock);
            // Roles 1 and 5 show the stock entry and hide the union entry in their blocks.
            tvStock.setVisibility(View.VISIBLE);
            tvUnion.setVisibility(View.GONE);
            tvUnionMsg = (TextView) layoutStoreManager.findViewById(R.id.tvUnionMsg);
            layoutUnion = (RelativeLayout) layoutStoreManager.findViewById(R.id.layoutUnion);
            tvAttendance = (TextView) layoutStoreManager.findViewById(R.id.tvAttendance);
            tvInstalled = (TextView) layoutStoreManager.findViewById(R.id.tvInstalled);
            tvArrears = (TextView) layoutStoreManager.findViewById(R.id.tvArrears);
            layoutHeadContent.addView(layoutStoreManager);
            // The ids of the views passed to addClickListener are the cases handled by onClick's
            // switch.
            addClickListener(tvInstalled, tvArrears, tvAchievement, tvAchievementRanking, tvUnion, tvAttendance, tvStock);
        } else if (mRole == 0) {
            View layoutBoss = LayoutInflater.from(getActivity()).inflate(R.layout.view_affair_head_boss, null);
            tvApproval = (TextView) layoutBoss.findViewById(R.id.tvApproval);
            tvMsg = (TextView) layoutBoss.findViewById(R.id.tvMsg);
            tvStockManager = (TextView) layoutBoss.findViewById(R.id.tvStockManager);
            tvStockManagerMsg = (TextView) layoutBoss.findViewById(R.id.tvStockManagerMsg);
            layoutStockManager = (RelativeLayout) layoutBoss.findViewById(R.id.layoutStockManager);
            tvAttendance = (TextView) layoutBoss.findViewById(R.id.tvAttendance);
            tvAchievement = (TextView) layoutBoss.findViewById(R.id.tvAchievement);
            tvAchievementRanking = (TextView) layoutBoss.findViewById(R.id.tvAchievementRanking);
            tvStoreSetting = (TextView) layoutBoss.findViewById(R.id.tvStoreSetting);
            tvInstalled = (TextView) layoutBoss.findViewById(R.id.tvInstalled);
            tvArrears = (TextView) layoutBoss.findViewById(R.id.tvArrears);
            layoutHeadContent.addView(layoutBoss);
            addClickListener(tvInstalled,
                    tvArrears,
                    tvApproval,
                    tvStockManager,
                    tvAttendance, tvAchievement,
                    tvAchievementRanking,
                    tvStoreSetting);
        } else if (mRole == 3) {
            View layoutAfterSale = LayoutInflater.from(getActivity()).inflate(R.layout.view_affair_head_aftersale, null);
            // Role 3 shows its achievement block, and its store-name row gets a fixed height of 30
            // dp.
            layoutAchievement3 = (FrameLayout) layoutAfterSale.findViewById(R.id.layoutAchievement3);
            tvStockManagerMsg = (TextView) layoutAfterSale.findViewById(R.id.tvStockManagerMsg);
            tvStockManager = (TextView) layoutAfterSale.findViewById(R.id.tvStockManager);
            layoutAchievement3.setVisibility(View.VISIBLE);
            tvAchievement1 = (TextView) layoutAfterSale.findViewById(R.id.tvAchievement1);
            tvAchievementRanking1 = (TextView) layoutAfterSale.findViewById(R.id.tvAchievementRanking1);
            tvOverdueMsg = (TextView) layoutAfterSale.findViewById(R.id.tvOverdueMsg);
            tvRecentMsg = (TextView) layoutAfterSale.findViewById(R.id.tvRecentMsg);
            layoutHeadContent.addView(layoutAfterSale);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(getActivity(), 30));
            layoutStoreName.setLayoutParams(layoutParams);
            addClickListener(tvAchievement1, tvAchievementRanking1, tvStockManager);
        } else if (mRole == 5) {
            View layoutBoss = LayoutInflater.from(getActivity()).inflate(R.layout.view_affair_head_manager, null);
            tvSendNotice = (TextView) layoutBoss.findViewById(R.id.tvSendNotice);
            tvUnion = (TextView) layoutBoss.findViewById(R.id.tvUnion);
            tvStock = (TextView) layoutBoss.findViewById(R.id.tvStock);
            tvStock.setVisibility(View.VISIBLE);
            tvUnion.setVisibility(View.GONE);
            tvUnionMsg = (TextView) layoutBoss.findViewById(R.id.tvUnionMsg);
            layoutUnion = (RelativeLayout) layoutBoss.findViewById(R.id.layoutUnion);
            tvAttendance = (TextView) layoutBoss.findViewById(R.id.tvAttendance);
            tvAchievement = (TextView) layoutBoss.findViewById(R.id.tvAchievement);
            tvAchievementRanking = (TextView) layoutBoss.findViewById(R.id.tvAchievementRanking);
            tvStoreSetting = (TextView) layoutBoss.findViewById(R.id.tvStoreSetting);
            tvInstalled = (TextView) layoutBoss.findViewById(R.id.tvInstalled);
            tvArrears = (TextView) layoutBoss.findViewById(R.id.tvArrears);
            layoutHeadContent.addView(layoutBoss);
            addClickListener(tvInstalled,
                    tvArrears,
                    tvSendNotice,
                    tvUnion,
                    tvAttendance, tvAchievement,
                    tvAchievementRanking,
                    tvStoreSetting, tvStock);
        }
        // The header goes into the inner ListView, so it scrolls together with the records.
        listView.getRefreshableView().addHeaderView(mHeadLayout);
    }

    /**
     * Restores the filters. Roles 0 and 3 read the saved store ID and fetch the store list from
     * the server. Roles 1, 2 and 5 build the list from the comma-separated names and IDs in the
     * user info; roles 1 and 2 also filter by those IDs, while role 5 keeps an empty store ID.
     */
    private void setPrefInfo() {
        // Runs first so that, when a different user has logged in, the saved filters are wiped
        // before they are read below.
        ensureUserInfo();
        if (mRole == 0 || mRole == 3) {
            findStoreInfo();
            mPrefStoreIds = getContext().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).
                    getString("affair_store_id", "");
            Log.d("qkx", "setPrefInfo mPrefStoreIds = " + mPrefStoreIds);
        } else if (mRole == 1 || mRole == 2 || mRole == 5) {
            Log.d("qkx", "setPrefInfo getUserInfo = " + getUserInfo());
            if (getUserInfo() != null) {
                if (mRole == 1 || mRole == 2) {
                    mPrefStoreIds = getUserInfo().getStoreID();
                    Log.d("qkx", "setPrefInfo mPrefStoreIds = " + mPrefStoreIds);
                }
                if (!TextUtils.isEmpty(getUserInfo().getStoreName()) && !TextUtils.isEmpty(getUserInfo().getStoreID())) {
                    // names must have at least as many entries as ids, or names[i] throws. For
                    // example, "A,B" and "11,12" give [A/11, B/12], and with the 全部店面 entry they
                    // give [全部店面/"", A/11, B/12].
                    String[] names = getUserInfo().getStoreName().split(",");
                    String[] ids = getUserInfo().getStoreID().split(",");
                    mStoreInfoList.clear();
                    // With a single ID the picker is turned off except for role 5.
                    // mStoreInfoListWithAll is then neither cleared nor given the 全部店面 entry, yet
                    // the loop below still appends the store to it.
                    if (ids.length <= 1) {
                        if (mRole != 5) {
                            hasRightForStoreName = false;
                            updateStoreNameImage(true);
                        }
                    } else {
                        hasRightForStoreName = true;
                        updateStoreNameImage(true);
                        mStoreInfoListWithAll.clear();
                        FindStoreinfoItem findStoreinfoItem = new FindStoreinfoItem();
                        findStoreinfoItem.setStoreID("");
                        findStoreinfoItem.setStoreName("全部店面");
                        mStoreInfoListWithAll.add(findStoreinfoItem);
                    }
                    for (int i = 0; i < ids.length; i++) {
                        FindStoreinfoItem storeinfoItem = new FindStoreinfoItem();
                        storeinfoItem.setStoreName(names[i]);
                        storeinfoItem.setStoreID(ids[i]);
                        mStoreInfoList.add(storeinfoItem);
                        mStoreInfoListWithAll.add(storeinfoItem);
                    }
                    updateStoreNameImage(true);
                }
            }
        }
        // The type filter is restored for every role, including role 3.
        mPrefTypes = getContext().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).
                getString("affair_type", "");
    }


    /**
     * Compares the logged-in username with the affair_username preference; when they differ,
     * resetState clears the saved store ID, type and username.
     */
    private void ensureUserInfo() {
        if (getUserInfo() == null) {
            return;
        }
        String userNameSp = getContext().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).
                getString("affair_username", "");
        if (!getUserInfo().getUsername().equals(userNameSp)) {
            resetState();
        }
    }

    /**
     * Skipped without client info and for role 5. The store list and any pending entry are handled
     * in the FindStoreinfoResultForAffair branch of onEventMainThread.
     */
    private void findStoreInfo() {
        if (getClientInfo() == null) return;
        if (mRole == 5) return;
        HttpRequestMsg.findStoreinfo(getContext(), getClientInfo().getClientID(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The renewal banner opens the payment screen with the user info and the
            // fromTrialFinished flag; it does nothing when there is no activity or user.
            case R.id.layoutTopTip:
                if (getActivity() == null || getUserInfo() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PayPersonalActivity.class);
                intent.putExtra("USERINFO", getUserInfo());
                intent.putExtra("fromTrialFinished", true);
                startActivity(intent);
                break;
            case R.id.tvApproval:
                if (mRole == 0) {
                    startActivity(new Intent(getContext(), ApprovalActivity.class));
                }
                break;
            case R.id.tvStoreSetting:
                startActivity(new Intent(getActivity(), StoreManagerActivity.class));
                break;
            case R.id.tvInstalled:
                startActivity(new Intent(getActivity(), RecentInstallActivity.class));
                break;
            case R.id.tvArrears:
                startActivity(new Intent(getActivity(), ArrearsActivity.class));
                break;
            case R.id.tvSendNotice:
                startActivity(new Intent(getActivity(), SendNoticeActivity.class));
                break;
            case R.id.tvUnion:
                startActivity(new Intent(getActivity(), UnionMainActivity.class));
                break;
            case R.id.tvStock:
                startActivity(new Intent(getActivity(), StockManagerActivity.class));
                break;
            case R.id.tvStockManager:
                startActivity(new Intent(getActivity(), StockManagerActivity.class));
                break;
            case R.id.tvAchievementRanking:
            case R.id.tvAchievementRanking1:
                // Roles 0, 1 and 2 reload the stores first while App.sStoreInfoChanged is set and
                // open the ranking after the result. Role 5 opens it directly. Role 3's ranking
                // entry opens the overdue after-sale search instead.
                if (mRole == 0 || mRole == 2 || mRole == 1 || mRole == 5) {
                    if (App.sStoreInfoChanged && mRole != 5) {
                        showProgressDialog(R.string.loadingMsg);
                        findStoreInfo();
                        mQueryAndEntryType = ENTRY_ACHIEVEMENT_RANKING;
                    } else {
                        entryAchievementRanking();
                    }
                } else if (mRole == 3) {
                    Intent overdueIntent = new Intent(getContext(), SearchResultListActivity.class);
                    overdueIntent.putExtra("overdueAfterSale", true);
                    startActivity(overdueIntent);
                }
                break;
            case R.id.tvAttendance:
                Intent toAttendance = new Intent(getActivity(), AttendanceMainActivity.class);
                if (getUserInfo() != null) {
                    // Roles 1, 2 and 5 pass their own storeID to attendance; other roles open it
                    // without one.
                    if (getUserInfo().getRole() == 1 || getUserInfo().getRole() == 2 || getUserInfo().getRole() == 5) {
                        toAttendance.putExtra("storeID", getUserInfo().getStoreID());
                    }
                }
                startActivity(toAttendance);
                break;
            case R.id.tvAchievement:
            case R.id.tvAchievement1:
                // The store list is also reloaded when it is still empty, for example for role 0
                // before the first findStoreInfo answer, so entryAchievement sees the real store
                // count. Role 5 never reloads.
                if (App.sStoreInfoChanged || (mStoreInfoList != null && mStoreInfoList.size() == 0)) {
                    if (mRole != 5) {
                        showProgressDialog(R.string.loadingMsg);
                        findStoreInfo();
                        mQueryAndEntryType = ENTRY_ACHIEVEMENT;
                    } else {
                        entryAchievement();
                    }
                } else {
                    entryAchievement();
                }
                break;

            case R.id.tvStoreName:
                // Role 1 does nothing here. Role 0 needs picker rights, meaning more than one
                // store, and reloads the stores first when they changed. Role 5 always opens the
                // picker, and other roles do nothing.
                if (mRole == 1) {
                } else if (mRole == 0) {
                    if (!hasRightForStoreName) return;
                    if (App.sStoreInfoChanged) {
                        showProgressDialog(R.string.loadingMsg);
                        findStoreInfo();
                        mQueryAndEntryType = ENTRY_PICKER;
                    } else {
                        showPickerTypeView();
                    }
                } else if (mRole == 5) {
                    showPickerTypeView();
                }
                break;
        }
    }

    private void entryAchievementRanking() {
        Intent intent = new Intent(getContext(), PrefRankingActivity.class);
        // Counts only real stores; the 全部店面 entry lives in the other list.
        intent.putExtra("storeNum", mStoreInfoList.size());
        startActivity(intent);
    }

    /**
     * && binds tighter than ||, so the second test reads (role 0 with exactly one store) or role 1
     * or role 2. Role 0 with several stores opens the screen without a store, role 3 opens the
     * recent after-sale search, and role 0 with zero stores opens nothing.
     */
    private void entryAchievement() {
        if (mRole == 0 && mStoreInfoList.size() > 1) {
            startActivity(new Intent(getContext(), TodayPrefActivity.class));
        } else if (mRole == 0 && mStoreInfoList.size() == 1 || mRole == 1 || mRole == 2) {
            Intent intent = new Intent(getContext(), TodayPrefActivity.class);
            if (mRole == 0 && mStoreInfoList.size() == 1) {
                intent.putExtra("storeID", mStoreInfoList.get(0).getStoreID());
                intent.putExtra("storeName", mStoreInfoList.get(0).getStoreName());
            } else {
                intent.putExtra("storeID", mPrefStoreIds);
                // Without user info this falls back to the first store, so mStoreInfoList must not
                // be empty in that case.
                intent.putExtra("storeName", getUserInfo() == null ? mStoreInfoList.get(0).getStoreName() : getUserInfo().getStoreName());
            }
            startActivity(intent);
        } else if (mRole == 3) {
            Intent recentIntent = new Intent(getContext(), SearchResultListActivity.class);
            recentIntent.putExtra("recentAfterSale", true);
            startActivity(recentIntent);
        } else if (mRole == 5) {
            Intent intent = new Intent(getContext(), TodayPrefActivity.class);
            // Role 5 reads the user info without a null check, so user info must be present here.
            intent.putExtra("storeID", getUserInfo().getStoreID());
            intent.putExtra("storeName", getUserInfo().getStoreName());
            startActivity(intent);
        }
    }

    private void showPickerTypeView() {
        updateStoreNameImage(false);
        // Anchors the popup to the store label and passes the current store ID along with the list
        // that includes the 全部店面 entry.
        mFilterPopViewForStoreName.show(tvStoreName, mStoreInfoListWithAll, mPrefStoreIds);
    }


    /**
     * The parameter shadows the field and is passed on to requestData as isSlient. The field is
     * forced to true every time, so each loadData reloads from offset 0 and replaces the list.
     */
    private void loadData(boolean isRefresh) {
        this.isRefresh = true;
        requestData(isRefresh);
    }

    /**
     * Receives every asynchronous result and dispatches on its class. Each branch checks verResult
     * and shows the server's error message when the check fails.
     */
    @Override
    public void onEventMainThread(Object resultObject) {
        super.onEventMainThread(resultObject);
        if (resultObject instanceof MsgRecordListResult) {
            Log.d("qkx", "onEventMainThread MsgRecordListResult");
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }
            MsgRecordListResult info = (MsgRecordListResult) resultObject;
            if (verResult(info)) {
                // Whether a result replaces or appends comes from isRefresh at the time it
                // arrives. Only replacing results are cached, under a key that includes the
                // username, and requestData later shows that cache straight away.
                if (isRefresh) {
                    data.clear();
                    ACache.get(getActivity()).put("CACHE_AFFAIR_LIST" + getUserInfo().getUsername(), info);
                } else {
                    // In load-more mode a null or empty record list means there is no more data.
                    Log.d("qkx", "info.getMsgRecord() = " + info.getMsgRecord());
                    if (info.getMsgRecord() == null || info.getMsgRecord().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }
                setStoreNameText();
                if (info.getMsgRecord() != null) {
                    data.addAll(info.getMsgRecord());
                }
                // needShowNoMsg decides whether the adapter may show its no-messages hint.
                adapter.setShowNoMsg(needShowNoMsg());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), info.getErrmsg());
            }
        } else if (resultObject instanceof FindStoreinfoResultForAffair) {
            dismissProgressDialog();
            FindStoreinfoResultForAffair info = (FindStoreinfoResultForAffair) resultObject;
            if (verResult(info)) {
                // Every role's store list is replaced. Only role 0 updates picker rights and
                // rebuilds mStoreInfoListWithAll, and only when there is more than one store.
                mStoreInfoList.clear();
                mStoreInfoList.addAll(info.getData());
                if (mRole == 0) {
                    if (info.getData().size() <= 1) {
                        hasRightForStoreName = false;
                        updateStoreNameImage(true);
                    } else {
                        hasRightForStoreName = true;
                        updateStoreNameImage(true);
                        mStoreInfoListWithAll.clear();
                        FindStoreinfoItem findStoreinfoItem = new FindStoreinfoItem();
                        findStoreinfoItem.setStoreID("");
                        findStoreinfoItem.setStoreName("全部店面");
                        mStoreInfoListWithAll.add(findStoreinfoItem);
                        mStoreInfoListWithAll.addAll(info.getData());
                    }
                }
                // The changed flag is cleared only on success, so after a failure the next click
                // that checks it reloads again.
                App.sStoreInfoChanged = false;
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(getContext(), info.getErrmsg());
            }
            // The pending screen opens even when the store request failed, using whatever list is
            // held. The code is then reset so a later store reload cannot reopen it.
            if (mQueryAndEntryType == ENTRY_ACHIEVEMENT) {
                entryAchievement();
            } else if (mQueryAndEntryType == ENTRY_PICKER) {
                showPickerTypeView();
            } else if (mQueryAndEntryType == ENTRY_ACHIEVEMENT_RANKING) {
                entryAchievementRanking();
            }
            mQueryAndEntryType = 0;
        } else if (resultObject instanceof QueryMsgTypeResult) {
            dismissProgressDialog();
            QueryMsgTypeResult info = (QueryMsgTypeResult) resultObject;
            // New types replace the old ones and the tab strip is rebuilt from them.
            if (verResult(info)) {
                mTypeList.clear();
                mTypeList.addAll(info.getData());
                initMagicIndicator4();
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), info.getErrmsg());
            }
        } else if (resultObject instanceof OrderNumberResultForOverdue) {
            OrderNumberResultForOverdue orderNumberResult = (OrderNumberResultForOverdue) resultObject;
            if (!verResult(orderNumberResult)) {
                CustomToastUtils.getInstance().showToast(getContext(), orderNumberResult.getErrmsg());
                return;
            } else {
                // tvOverdueMsg exists only in role 3's header. The badge shows the unread count
                // when getIsread is 0 and is hidden otherwise.
                if (tvOverdueMsg == null) return;
                if (orderNumberResult.getIsread() == 0) {
                    tvOverdueMsg.setVisibility(View.VISIBLE);
                    tvOverdueMsg.setText("" + orderNumberResult.getUnreadNum());
                } else {
                    tvOverdueMsg.setVisibility(View.GONE);
                }
            }
        } else if (resultObject instanceof FindredDotNumberResult) {
            dismissProgressDialog();
            FindredDotNumberResult info = (FindredDotNumberResult) resultObject;
            if (verResult(info)) {
                // The title's unread count is set for every role. The per-role badges and callback
                // totals follow: for example, 3 interim messages, 2 receivables and 1 union dot
                // report 6 for role 0.
                titleView.setRightUnreadText(info.getMsginterims());
                if (mRole == 0) {
                    if (tvMsg != null) {
                        if (info.getReceivables() > 0) {
                            tvMsg.setVisibility(View.VISIBLE);
                            tvMsg.setText("" + info.getReceivables());
                        } else {
                            tvMsg.setVisibility(View.GONE);
                        }
                    }
                    if (info.getUnionRedDot() > 0 && tvUnionMsg != null) {
                        tvUnionMsg.setVisibility(View.VISIBLE);
                        tvUnionMsg.setText("" + info.getUnionRedDot());
                    } else {
                        if (tvUnionMsg != null) {
                            tvUnionMsg.setVisibility(View.GONE);
                        }
                    }
                    if (callback != null) {
                        callback.onMsgNumChanged(info.getMsginterims() + info.getReceivables() + info.getUnionRedDot());
                    }
                } else if (mRole == 1 || mRole == 2) {
                    if (tvMsg != null) {
                        if (info.getFollowers() > 0) {
                            tvMsg.setVisibility(View.VISIBLE);
                            tvMsg.setText("" + info.getFollowers());
                        } else {
                            tvMsg.setVisibility(View.GONE);
                        }
                    }
                    if (callback != null) {
                        callback.onMsgNumChanged(info.getMsginterims() + info.getFollowers());
                    }
                }

            } else {
                CustomToastUtils.getInstance().showToast(getContext(), info.getErrmsg());
            }
        }
    }

    /**
     * Only requestData calls this, to show the cached result. A null record list leaves the
     * current data in place rather than clearing it.
     */
    private void setListData(MsgRecordListResult info) {
        setStoreNameText();
        if (info.getMsgRecord() != null) {
            data.clear();
            data.addAll(info.getMsgRecord());
        }
        adapter.setShowNoMsg(needShowNoMsg());
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断是否需要显示没有消息的提示
     */
    private boolean needShowNoMsg() {
        Log.d("qkx", "pickedDate = " + pickedDate);
        // Returns true when pickedDate is empty or equals today's date in the
        // date_format_only_date format, and false for any other date.
        if (!TextUtils.isEmpty(pickedDate) && !pickedDate.equals(TimeUtils.date2String(new Date(System.currentTimeMillis()),
                new SimpleDateFormat(getString(R.string.date_format_only_date))))) {
            return false;
        } else {
            return true;
        }
    }

    private void queryMsgType() {
        // Types are fetched only while none are loaded, so ordinary reloads do not rebuild the tab
        // strip.
        if (mTypeList == null || mTypeList.size() == 0) {
            HttpRequestMsg.queryMsgType(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any request code triggers a reload from offset 0 that skips the cache and
        // shows a progress dialog.
        if (resultCode == Activity.RESULT_OK) {
            isRefresh = true;
            loadData(true);
        }
    }

    /**
     * Fires the role's side requests first: red dots and types for roles 0, 1, 2 and 5, and only
     * the overdue red dot for role 3. It then shows the cache or a progress dialog and requests
     * the records. isSlient true always shows the dialog; false shows the cache when present and
     * the dialog otherwise.
     */
    public void requestData(boolean isSlient) {
        if (getClientInfo() == null) return;
        if (mRole == 0) {
            queryMsgType();
            HttpRequestTotalInfo.findredDotNumber(getContext());
        } else if (mRole == 1) {
            queryMsgType();
            HttpRequestTotalInfo.findredDotNumber(getContext());
        } else if (mRole == 2) {
            queryMsgType();
            HttpRequestTotalInfo.findredDotNumber(getContext());
        } else if (mRole == 3) {
            //售后
            HttpRequestTotalInfo.overdueReddot(getContext());
        } else if (mRole == 5) {
            queryMsgType();
            HttpRequestTotalInfo.findredDotNumber(getContext());
        }
        if (getActivity() == null) {
            return;
        }
        if (ACache.get(getActivity()) == null) {
            return;
        }
        // The cache key includes the username so one user's list is never shown to another;
        // getUserInfo must be non-null at this point.
        MsgRecordListResult result = (MsgRecordListResult) ACache.get(getActivity()).getAsObject("CACHE_AFFAIR_LIST" + getUserInfo().getUsername());
        if (result != null && !isSlient) {
            setListData(result);
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
        setStoreNameText();
        Log.d("qkx", "requestData mPrefStoreIds = " + mPrefStoreIds);
        String prefStoreIds = mPrefStoreIds;
        // Role 5 with no store picked sends its own store IDs from the user info. requestListData
        // and requestDataFromPassThrough do the same substitution.
        if (mRole == 5 && TextUtils.isEmpty(prefStoreIds) && getUserInfo() != null) {
            prefStoreIds = getUserInfo().getStoreID();
        }
        //接口支持多条件筛选
        HttpRequestMsg.msgRecord(getContext(), getClientInfo().getClientID(), pickedDate,
                prefStoreIds, mPrefTypes, (isRefresh ? 0 : data.size()),
                affairPersonnelType == 0 || getUserInfo() == null ? "" : getUserInfo().getUsername());
    }

    /**
     * When returning from a detail screen (mGoDetail), one reload is skipped and the flag is
     * reset. Unlike requestDataSlient, this shows no cache.
     */
    public void requestDataFromPassThrough() {
        if (getClientInfo() == null) return;
        if (adapter != null) {
            if (adapter.mGoDetail) {
                adapter.mGoDetail = false;
                return;
            } else {
                adapter.mGoDetail = false;
            }
        }
        // Apart from skipping the cache, this also sends no red-dot or type queries and shows no
        // progress dialog; it clears the date and sets refresh mode, so the request below always
        // uses offset 0.
        pickedDate = "";
        Log.d("qkx", "requestDataSlient mPrefStoreIds = " + mPrefStoreIds);
        //接口支持多条件筛选
        isRefresh = true;
        setStoreNameText();

        String prefStoreIds = mPrefStoreIds;
        if (mRole == 5 && TextUtils.isEmpty(prefStoreIds) && getUserInfo() != null) {
            prefStoreIds = getUserInfo().getStoreID();
        }
        HttpRequestMsg.msgRecord(getContext(), getClientInfo().getClientID(), pickedDate,
                prefStoreIds, mPrefTypes, (isRefresh ? 0 : data.size()),
                affairPersonnelType == 0 || getUserInfo() == null ? "" : getUserInfo().getUsername());
    }

    /**
     * Roles 1, 2 and 3 hide the store row. Other roles label it with the matching store from
     * mStoreInfoListWithAll. For example, ID "12" in [全部店面/"", A/11, B/12] shows B, and an ID with
     * no match leaves the label as it was.
     */
    private void setStoreNameText() {
        if (mRole == 1) {
            layoutStoreName.setVisibility(View.GONE);
        } else if (mRole == 3) {
            layoutStoreName.setVisibility(View.GONE);
        } else if (mRole == 2) {
            layoutStoreName.setVisibility(View.GONE);
        } else {
            Log.d("qkx", "setStoreNameText mPrefStoreIds = " + mPrefStoreIds + " mStoreInfoListWithAll = " +
                    mStoreInfoListWithAll);
            if (!TextUtils.isEmpty(mPrefStoreIds)) {
                if (mStoreInfoListWithAll != null) {
                    for (int i = 0; i < mStoreInfoListWithAll.size(); i++) {
                        if (mPrefStoreIds.equals(mStoreInfoListWithAll.get(i).getStoreID())) {
                            tvStoreName.setText(mStoreInfoListWithAll.get(i).getStoreName());
                        }
                    }
                }
            } else {
                tvStoreName.setText("全部店面");
            }
        }

    }

    /**
     * Used by the pull listeners and the personnel filter. It shows no cache or dialog and sends
     * no side queries, and the caller must set isRefresh to choose between offset 0 and
     * data.size().
     */
    public void requestListData() {
        if (getClientInfo() == null) return;
        setStoreNameText();
        String prefStoreIds = mPrefStoreIds;
        if (mRole == 5 && TextUtils.isEmpty(prefStoreIds) && getUserInfo() != null) {
            prefStoreIds = getUserInfo().getStoreID();
        }
        HttpRequestMsg.msgRecord(getContext(), getClientInfo().getClientID(), pickedDate,
                prefStoreIds, mPrefTypes, (isRefresh ? 0 : data.size()),
                affairPersonnelType == 0 || getUserInfo() == null ? "" : getUserInfo().getUsername());
    }

    /**
     * Skips one reload after the adapter reports a detail visit. It reloads the store list when it
     * has changed, with the pending entry cleared so that result opens no screen. Then it clears
     * the date and calls requestData(false), which shows the cached list first when one exists.
     */
    public void requestDataSlient() {
        if (getClientInfo() == null) return;
        if (adapter != null) {
            if (adapter.mGoDetail) {
                adapter.mGoDetail = false;
                return;
            } else {
                adapter.mGoDetail = false;
            }
        }

        if (App.sStoreInfoChanged) {
            mQueryAndEntryType = 0;
            findStoreInfo();
        }
        pickedDate = "";
        Log.d("qkx", "requestDataSlient mPrefStoreIds = " + mPrefStoreIds);
        //接口支持多条件筛选
        isRefresh = true;

        requestData(false);
    }

    private void resetState() {
        // commit writes all three cleared keys synchronously before returning, so the
        // ensureUserInfo call that triggered it sees empty values on any later read.
        SharedPreferences preferences = getContext().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("affair_store_id", "");
        editor.putString("affair_type", "");
        editor.putString("affair_username", "");
        editor.commit();
    }

    @Override
    public void onDestroy() {
        // Removes every view from the host activity's window decor, so the whole window is
        // emptied, not only this fragment. Any exception, such as having no activity, is printed
        // and ignored.
        try {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The holder receives the summed unread counts from red-dot results for roles 0, 1 and 2; null
     * is allowed.
     */
    public void setCallback(IMsgNumCallback callback) {
        this.callback = callback;
    }


}
