/*
 * Shows and edits stock inventory by product category. A left list holds an out-of-stock
 * pseudo-category at position 0, followed by the categories from the server; the right list shows
 * the goods of the selected category. Every onResume starts a request chain. The stock check runs
 * first; if a store is set, all categories with their goods are loaded next; the shortage list
 * comes last. Each response reaches onEventMainThread, which updates shared state: the goods map,
 * the cached shortage result, categorySelected and categoryPosition. onItemClick redraws the right
 * side from that cached state without a network call. Taps that open other screens first check
 * role or stock-admin status and whether a store is configured.
 */
package com.zenrotor.zenrotor.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePage;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.stock.adapter.GoodsCategoryAdapter;
import com.zenrotor.zenrotor.stock.adapter.GoodsInfoAdapter;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.AllGoodsAndCategoryResult;
import com.zenrotor.zenrotor.stock.model.CheckSetStockResult;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.stock.model.StockShortageResult;
import com.zenrotor.zenrotor.stock.view.ExtendListView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 库存管理
 */
@ContentView(R.layout.activity_stock_manager)
public class StockManagerFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnListItemCallback {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listCategory)
    private ExtendListView listCategory;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tvAddCategory)
    private TextView tvAddCategory;
    @ViewInject(R.id.tvAddGoodList)
    private TextView tvAddGoodList;
    @ViewInject(R.id.tvAddGood)
    private TextView tvAddGood;

    @ViewInject(R.id.llistContainer)
    private LinearLayout llistContainer;
    @ViewInject(R.id.tvCategoryName)
    private TextView tvCategoryName;

    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;
    @ViewInject(R.id.ll_add)
    private LinearLayout llAdd;
    @ViewInject(R.id.lCategoryName)
    private LinearLayout lCategoryName;
    @ViewInject(R.id.layoutShortageText)
    private LinearLayout layoutShortageText;
    @ViewInject(R.id.etSearch)
    private TextView etSearch;
    @ViewInject(R.id.tvShortageNum)
    private TextView tvShortageNum;
    @ViewInject(R.id.tvGoodsNum)
    private TextView tvGoodsNum;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    /**
     * What value of the Handler message that triggers searchData; pending copies are removed
     * before a new one is sent, so only the latest search runs.
     */
    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 0;
    private String searchKey;
    private GoodsCategoryAdapter goodsCategoryAdapter;
    /**
     * Request codes for the screens started for a result; onActivityResult acts only on the
     * settings and add-category codes.
     */
    private final int REQUEST_CODE_SETTINGS = 1, REQUEST_CODE_ADD_CATEGORY = 0x10,
            REQUEST_CODE_EDIT_CATEGORY = 0x20, REQUEST_CODE_EDIT_GOOD = 0x30,
            REQUEST_CODE_GOOD_DETAIL = 0x40;
    /**
     * Copy of the server's isSetStock flag from the last CheckSetStockResult; 0 means no store is
     * configured, which makes the add-category tap show the go-to-settings dialog instead.
     */
    private int setStock;
    private GoodsInfoAdapter goodsInfoAdapter;
    /**
     * Index of the selected row in goodsCategoryAdapter; 0 is the out-of-stock pseudo-category,
     * which is always inserted first.
     */
    private int categoryPosition;
    /**
     * Every loaded category with its goods, keyed by goods type code; it is rebuilt on each
     * AllGoodsAndCategoryResult and read for the selected category's list, totals and search.
     */
    private HashMap<String, AllGoodsAndCategoryResult.AllGoodsAndCategory> goods = new HashMap<String, AllGoodsAndCategoryResult.AllGoodsAndCategory>();
    /**
     * Last successful shortage response, kept so that tapping the out-of-stock row can redraw it
     * without a new request.
     */
    private StockShortageResult stockShortageResult;
    /**
     * Currently selected category. The codes "000000" (out-of-stock row) and "00000000" (marker
     * set after adding a category) are special values checked throughout.
     */
    private GoodsCategoryResult.GoodsCategory categorySelected = null;

    /**
     * Sets up the title, the two list adapters and the click listeners, and seeds the category
     * list with the out-of-stock pseudo-category so categorySelected is non-null before any
     * response arrives.
     */
    @Override
    public void initView() {
        titleView.setTitle("库存管理");
        // The host can hide the title bar by passing is_show_title=false; with no arguments the
        // title stays as laid out.
        if (getArguments() != null) {
            boolean isShowTitle = getArguments().getBoolean("is_show_title", true);
            titleView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        }
        // The Settings button exists only for role 0 or stock admins, but its tap opens settings
        // only for role 0 or 5, so a stock admin with another role gets the no-permission toast.
        if (getUserInfo().getRole() == 0 || (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
            titleView.setRightText("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5) {
                        Intent intent = new Intent(getApp(), StockSettingActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    } else {
                        CustomToastUtils.getInstance().showToast(getApp(), "您没有权限，请联系系统管理员");
                    }
                }
            });
        }

        addClickListener(tvAddCategory, tvAddGoodList, tvAddGood, lCategoryName, etSearch);

        goodsCategoryAdapter = new GoodsCategoryAdapter(getApp());
        listCategory.setAdapter(goodsCategoryAdapter);
        listCategory.setOnItemClickListener(this);
        // The out-of-stock pseudo-category uses code "000000" and id 0; later branches recognise
        // it by that code, not by position.
        GoodsCategoryResult.GoodsCategory gc = new GoodsCategoryResult.GoodsCategory();
        gc.setGoodsTypeName("缺货商品");
        gc.setGoodsTypeCode("000000");
        gc.setId(0);
        categorySelected = gc;
        goodsCategoryAdapter.add(gc);

        goodsInfoAdapter = new GoodsInfoAdapter(getApp(), this);
        listView.setAdapter(goodsInfoAdapter);
        listView.setOnItemClickListener(this);

        // The feature guide is keyed by this class's simple name, so GuidePageManager shows it
        // only while it has not been shown under that tag.
        if(GuidePageManager.hasNotShowed(getActivity(), StockManagerFragment.class.getSimpleName()))
            new GuidePage.Builder(getActivity()).setLayoutId(R.layout.view_stock_guide)
                    .setKnowViewId(R.id.ivGuide).setPageTag(StockManagerFragment.class.getSimpleName())
                    .setGuideNum(1).builder().apply();
    }

    /**
     * Runs on every return to this screen and starts the reload chain: checkSetStock, then on
     * success getAllCategoryGoods, then getShortageList. The progress dialog is dismissed by
     * whichever response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.checkSetStock(getActivity(), getClientInfo().getClientID());
    }

    /**
     * Settings and add-category results arrive here, before the reload that onResume starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    // After settings change, only the category list is re-fetched; its handler
                    // then also requests the shortage list.
                    HttpRequestStock.getGoodsCategoryList(getActivity(), getClientInfo().getClientID());
                }
                break;
            case REQUEST_CODE_ADD_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks categorySelected with "00000000" so that the next
                    // AllGoodsAndCategoryResult selects the last category in the list, taken to be
                    // the one just added. This overwrites the code of the object currently
                    // selected, which may be the out-of-stock pseudo-category.
                    categorySelected.setGoodsTypeCode("00000000");
                }
                break;
        }
    }

    /**
     * Dispatches taps on the add buttons, the empty-category name bar and the search field by view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddCategory:
                // Adding needs stock-admin status (isStockAdmin 1) or role 0; a null isStockAdmin
                // counts as not admin.
                if ((getUserInfo().getIsStockAdmin() == null || getUserInfo().getIsStockAdmin() == 0) && getUserInfo().getRole() != 0) {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // With no store configured, the second dialog button opens settings with plain
                // startActivity, so no settings result comes back; the reload happens through
                // onResume instead.
                if (setStock == 0) {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("你还未设置要管理的店面");
                    dialog.btnText("返回", "前往设置");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), StockSettingActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), AddGoodsCategoryActivity.class), REQUEST_CODE_ADD_CATEGORY);
                }
                break;
            case R.id.lCategoryName:
                // The name bar is only visible for a category with no goods, so the copy sent to
                // the edit screen has its goods count set to 0.
                GoodsCategoryResult.GoodsCategory gCategory = goodsCategoryAdapter.getItem(categoryPosition);
                GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
                goodsCategory.setGoodsTypeName(gCategory.getGoodsTypeName());
                goodsCategory.setGoodsTypeCode(gCategory.getGoodsTypeCode());
                goodsCategory.setGoods(0);
                Intent intent = new Intent(getActivity(), EditGoodsCategoryActivity.class);
                intent.putExtra("category", goodsCategory);
                startActivityForResult(intent, REQUEST_CODE_EDIT_CATEGORY);
                break;
            case R.id.tvAddGood:
            case R.id.tvAddGoodList:
                if ((getUserInfo().getIsStockAdmin() == null || getUserInfo().getIsStockAdmin() == 0) && getUserInfo().getRole() != 0) {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // New goods are pre-filled with the selected category's code and name. The add
                // buttons are hidden while the out-of-stock row is selected, so this normally runs
                // for a real category.
                GoodsCategoryResult.GoodsCategory category = goodsCategoryAdapter.getItem(categoryPosition);
                Intent intent1 = new Intent(getActivity(), AddGoodsModelActivity.class);
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setGoodsTypeCode(category.getGoodsTypeCode());
                goodsInfo.setGoodsTypeName(category.getGoodsTypeName());
                intent1.putExtra("goods", goodsInfo);
                startActivityForResult(intent1, REQUEST_CODE_EDIT_GOOD);
                break;
            case R.id.etSearch:
                // The search screen receives the whole category map as an extra and searches it on
                // its own.
                Intent intent2 = new Intent(getActivity(), SearchGoodResultActivity.class);
                intent2.putExtra("goods", goods);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Handles each response type in turn. The result is used only when verResult accepts it, but
     * the progress dialog is dismissed either way.
     */
    @Override
    public void onEventMainThread(final Object objEvent) {

        super.onEventMainThread(objEvent);
        if (objEvent instanceof CheckSetStockResult) {
            dismissProgressDialog();
            CheckSetStockResult result = (CheckSetStockResult) objEvent;
            if (verResult(result)) {
                // The flag is stored even when it is 0, which later blocks adding categories; the
                // goods load is requested only for a positive value.
                setStock = result.getIsSetStock();
                if (result.getIsSetStock() > 0) {
                    HttpRequestStock.getAllCategoryGoods(getActivity(), getClientInfo().getClientID());
                }
            }
        } else if (objEvent instanceof GoodsCategoryResult) {
            dismissProgressDialog();
            GoodsCategoryResult result = (GoodsCategoryResult) objEvent;
            if (verResult(result)) {
                // An empty or missing category list leaves the adapter as it was; otherwise the
                // out-of-stock row is put back in front of the server list.
                if (result.getData() != null && !result.getData().isEmpty()) {
                    List<GoodsCategoryResult.GoodsCategory> listCategory = new ArrayList<GoodsCategoryResult.GoodsCategory>(result.getData().size() + 1);
                    GoodsCategoryResult.GoodsCategory gc = new GoodsCategoryResult.GoodsCategory();
                    gc.setGoodsTypeName("缺货商品");
                    gc.setGoodsTypeCode("000000");
                    gc.setId(0);
                    listCategory.add(gc);
                    listCategory.addAll(result.getData());
                    goodsCategoryAdapter.setData(listCategory);
                }
            }
            // Called outside the verResult check, so the shortage list is requested even when the
            // category response failed.
            HttpRequestStock.getShortageList(getActivity(), getClientInfo().getClientID());
        } else if (objEvent instanceof StockShortageResult) {
            dismissProgressDialog();
            StockShortageResult result = (StockShortageResult) objEvent;
            if (verResult(result)) {
                stockShortageResult = result;
                // The "no shortage" view replaces the right side only while the out-of-stock row
                // is selected; with a real category selected, the response is stored and nothing
                // is redrawn.
                if (result.getShortage() == null || result.getShortage().isEmpty()) {
                    //缺货页体不要显示添加
                    if (categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        tvAddGood.setVisibility(View.INVISIBLE);
                        llAdd.setVisibility(View.INVISIBLE);
                        llistContainer.setVisibility(View.GONE);
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.GONE);
                        tvEmptyView.setText("当前暂无商品缺货～");
                    }
                } else {

                    //缺货列表解析
                    if (categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        // For the out-of-stock row the counts come straight from the response:
                        // getSgNumber for shortage and getTotal for all goods.
                        tvShortageNum.setText(String.valueOf(result.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(result.getTotal()));
                        tvAddGood.setVisibility(View.INVISIBLE);
                        llAdd.setVisibility(View.INVISIBLE);
                        goodsInfoAdapter.clear();
                        lEmpty.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.VISIBLE);
                        // Flattens the shortage groups into one list and flags the first item of
                        // each group with parent 1 and the rest with 0. Groups of 2 and 3 goods
                        // yield flags 1,0,1,0,0, which the adapter can use to draw group headers.
                        for (StockShortageResult.StockCategoryGoods stockCategoryGoods : result.getShortage()) {
                            GoodsInfo goodsInfo = null;
                            int i = 0;
                            int size = stockCategoryGoods.getShortageGoodsInfo().size();
                            while (i < size) {
                                goodsInfo = stockCategoryGoods.getShortageGoodsInfo().get(i);
                                if (i == 0) {
                                    goodsInfo.setParent(1);
                                } else {
                                    goodsInfo.setParent(0);
                                }
                                goodsInfoAdapter.add(goodsInfo);
                                i++;
                            }
                        }
                        goodsInfoAdapter.notifyDataSetChanged();

                    } else {
                        // Counts the short goods in groups whose code matches the selected
                        // category.
                        int noGoodsNum = 0;
                        // Example: groups with codes A(2 goods), B(3), A(1) and category A
                        // selected give 3. Codes are compared ignoring case.
                        for (StockShortageResult.StockCategoryGoods stockCategoryGoods : result.getShortage()) {
                            if (stockCategoryGoods.getGoodsTypeCode().equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                                noGoodsNum += stockCategoryGoods.getShortageGoodsInfo().size();
                            }
                        }
                        // The total goods count comes from the category map, not from the shortage
                        // response; if the category is not in the map, the total label keeps its
                        // old text.
                        AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(categorySelected.getGoodsTypeCode());
                        tvShortageNum.setText(String.valueOf(noGoodsNum));
                        if (allGoodsAndCategory != null) {
                            tvGoodsNum.setText(String.valueOf(allGoodsAndCategory.getTotal()));
                        }

                    }
                }
            }
        } else if (objEvent instanceof AllGoodsAndCategoryResult) {
            dismissProgressDialog();
            AllGoodsAndCategoryResult result = (AllGoodsAndCategoryResult) objEvent;
            if (verResult(result)) {
                // An empty goods response leaves everything as it was and does not request the
                // shortage list.
                if (result.getData() != null && result.getData().size() > 0) {
                    boolean matched = false;
                    // The map is cleared before refilling, so categories deleted on the server do
                    // not linger; entries with the same code overwrite each other.
                    goods.clear();
                    List<GoodsCategoryResult.GoodsCategory> categories = new ArrayList<GoodsCategoryResult.GoodsCategory>(result.getData().size() + 1);
                    GoodsCategoryResult.GoodsCategory gc = new GoodsCategoryResult.GoodsCategory();
                    gc.setGoodsTypeName("缺货商品");
                    gc.setId(0);
                    gc.setGoodsTypeCode("000000");
                    categories.add(gc);
                    // Each server category becomes both a map entry and a new category row, so
                    // adapter position n+1 holds the n-th server category.
                    for (AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory : result.getData()) {
                        goods.put(allGoodsAndCategory.getGoodsTypeCode(), allGoodsAndCategory);
                        GoodsCategoryResult.GoodsCategory gc_ = new GoodsCategoryResult.GoodsCategory();
                        gc_.setGoodsTypeName(allGoodsAndCategory.getGoodsTypeName());
                        gc_.setGoodsTypeCode(allGoodsAndCategory.getGoodsTypeCode());
                        categories.add(gc_);
                    }
                    goodsCategoryAdapter.setData(categories);

                    // When a real category was selected, it is looked up again in the new rows,
                    // because the old object is not part of the new list.
                    if (!categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        if ("00000000".equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                            // The add-category marker selects the last row. With three server
                            // categories the adapter holds four rows, so position 3 is chosen.
                            categoryPosition = goodsCategoryAdapter.getCount() - 1;
                            categorySelected = goodsCategoryAdapter.getItem(goodsCategoryAdapter.getCount() - 1);
                            matched = true;
                        } else {
                            // Otherwise the match is by code, ignoring case. If the category is
                            // gone, matched stays false and the reset below moves the selection
                            // back to position 0.
                            int count = goodsCategoryAdapter.getCount();
                            for (int position = 0; position < count; position++) {
                                GoodsCategoryResult.GoodsCategory category = goodsCategoryAdapter.getItem(position);
                                if (category.getGoodsTypeCode().equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                                    categorySelected = category;
                                    categoryPosition = position;
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        // Redraws the right side for the re-selected category, as onItemClick
                        // does. Add buttons appear only for role 0 or stock admins.
                        goodsCategoryAdapter.checked(categoryPosition);
                        if (getUserInfo().getRole() == 0 || (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
                            llAdd.setVisibility(View.VISIBLE);
                            tvAddGood.setVisibility(View.VISIBLE);
                        }

                        AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(categorySelected.getGoodsTypeCode());
                        // A category missing from the map, or one with no goods, shows the empty
                        // view together with its name bar. The bar is tagged with the position,
                        // and tapping it opens the category editor.
                        if (allGoodsAndCategory == null || allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                            lEmpty.setVisibility(View.VISIBLE);
                            layoutShortageText.setVisibility(View.GONE);
                            tvEmptyView.setText("该分类下暂无商品");
                            llistContainer.setVisibility(View.GONE);
                            lCategoryName.setVisibility(View.VISIBLE);
                            tvCategoryName.setText(categorySelected.getGoodsTypeName());
                            tvCategoryName.setTag(categoryPosition);
                        } else {
                            //有商品
                            goodsInfoAdapter.clear();
                            lCategoryName.setVisibility(View.GONE);
                            llistContainer.setVisibility(View.VISIBLE);
                            layoutShortageText.setVisibility(View.VISIBLE);
                            lEmpty.setVisibility(View.GONE);
                            tvShortageNum.setText(String.valueOf(allGoodsAndCategory.getSgNumber()));
                            tvGoodsNum.setText(String.valueOf(allGoodsAndCategory.getTotal()));
                            // Only the first goods item of the category gets parent 1, so the list
                            // forms a single group.
                            int pos = 0;
                            for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                                if (pos == 0) {
                                    goodsInfo.setParent(1);
                                } else {
                                    goodsInfo.setParent(0);
                                }
                                pos++;
                                goodsInfoAdapter.add(goodsInfo);
                            }
                            goodsInfoAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reached when nothing matched, including whenever the out-of-stock row was
                    // selected. The current categorySelected object is turned back into the
                    // out-of-stock row at position 0, and the shortage response requested next
                    // fills its view.
                    if (!matched) {
                        categoryPosition = 0;
                        categorySelected.setGoodsTypeCode("000000");
                        categorySelected.setGoodsTypeName("缺货商品");
                        categorySelected.setId(0);
                        goodsCategoryAdapter.checked(categoryPosition);
                    }
                    HttpRequestStock.getShortageList(getActivity(), getClientInfo().getClientID());
                }
            }
        }

    }

    /**
     * Opens the category editor for the category of the tapped goods item, whichever message type
     * or data the adapter passes. Its goods count comes from the map and is 0 when that category
     * is not loaded.
     */
    @Override
    public void OnListItemCallback(int msgType, int position, int msgData) {

        GoodsInfo goodsInfo = goodsInfoAdapter.getItem(position);
        if (goodsInfo != null) {
            GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
            goodsCategory.setGoodsTypeName(goodsInfo.getGoodsTypeName());
            goodsCategory.setGoodsTypeCode(goodsInfo.getGoodsTypeCode());
            AllGoodsAndCategoryResult.AllGoodsAndCategory goodsAndCategory = goods.get(goodsInfo.getGoodsTypeCode());
            goodsCategory.setGoods((goodsAndCategory != null && goodsAndCategory.getShortageGoodsInfo() != null) ? goodsAndCategory.getShortageGoodsInfo().size() : 0);
            Intent intent = new Intent(getActivity(), EditGoodsCategoryActivity.class);
            intent.putExtra("category", goodsCategory);
            startActivityForResult(intent, REQUEST_CODE_EDIT_CATEGORY);
        }
    }

    /**
     * Serves both lists and tells them apart by view id: the category list switches the right
     * side, and the goods list opens the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView.getId() == R.id.listCategory) {
            // Tapping the row that is already selected does nothing, so the current list and
            // scroll state stay as they are.
            if (categoryPosition == position) {
                return;
            }
            categoryPosition = position;
            goodsCategoryAdapter.checked(position);
            GoodsCategoryResult.GoodsCategory category = goodsCategoryAdapter.getItem(position);
            if (category != null) {
                categorySelected = category;
                if (category.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                    //缺货商
                    llAdd.setVisibility(View.GONE);
                    tvAddGood.setVisibility(View.INVISIBLE);
                    //暂无商品缺货或，商品列表为空
                    if (stockShortageResult == null || stockShortageResult.getShortage() == null || stockShortageResult.getShortage().isEmpty()) {
                        // Shown when no shortage response has been cached yet or it had no groups.
                        // Unlike the refresh path, the add buttons are set GONE here rather than
                        // INVISIBLE.
                        tvAddGood.setVisibility(View.GONE);
                        llAdd.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.GONE);
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        tvEmptyView.setText("当前暂无商品缺货～");
                    } else {
                        goodsInfoAdapter.clear();
                        lEmpty.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);
                        tvShortageNum.setText(String.valueOf(stockShortageResult.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(stockShortageResult.getTotal()));
                        // Same flattening as on a shortage response: the first item of each group
                        // gets parent 1. It uses the cached stockShortageResult, so this shows
                        // data as of the last refresh.
                        for (StockShortageResult.StockCategoryGoods stockCategoryGoods : stockShortageResult.getShortage()) {
                            GoodsInfo goodsInfo = null;
                            int i = 0;
                            int size = stockCategoryGoods.getShortageGoodsInfo().size();
                            while (i < size) {
                                goodsInfo = stockCategoryGoods.getShortageGoodsInfo().get(i);
                                if (i == 0) {
                                    goodsInfo.setParent(1);
                                } else {
                                    goodsInfo.setParent(0);
                                }
                                goodsInfoAdapter.add(goodsInfo);
                                i++;
                            }
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Add buttons appear only for role 0 or stock admins; other users see the list
                    // without them.
                    if (getUserInfo().getRole() == 0 || (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
                        llAdd.setVisibility(View.VISIBLE);
                        tvAddGood.setVisibility(View.VISIBLE);
                    }
                    // Reads only the map filled by the last AllGoodsAndCategoryResult; a category
                    // that was not loaded is logged and treated as empty.
                    AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(category.getGoodsTypeCode());
                    if (allGoodsAndCategory == null) {
                        Log.e("[]", "null");
                    }
                    if (allGoodsAndCategory != null && allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                        Log.e("[]", "isEmpty");
                    }
                    // An empty category shows its name bar, tagged with the position, so the user
                    // can still tap it to edit the category.
                    if (allGoodsAndCategory == null || allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        tvEmptyView.setText("该分类下暂无商品");
                        llistContainer.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.VISIBLE);
                        tvCategoryName.setText(category.getGoodsTypeName());
                        tvCategoryName.setTag(position);
                    } else {
                        //有商品
                        goodsInfoAdapter.clear();
                        lCategoryName.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.VISIBLE);
                        lEmpty.setVisibility(View.GONE);
                        tvShortageNum.setText(String.valueOf(allGoodsAndCategory.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(allGoodsAndCategory.getTotal()));
                        int pos = 0;
                        for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                            if (pos == 0) {
                                goodsInfo.setParent(1);
                            } else {
                                goodsInfo.setParent(0);
                            }
                            pos++;
                            goodsInfoAdapter.add(goodsInfo);
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    }
                }

            }
        } else if (adapterView.getId() == R.id.listView) {
            // Opens goods detail for the tapped item and passes the GoodsInfo object as an extra.
            GoodsInfo goodsInfo = goodsInfoAdapter.getItem(position);
            if (goodsInfo != null) {
                Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                intent.putExtra("good", goodsInfo);
                startActivityForResult(intent, REQUEST_CODE_GOOD_DETAIL);
            }
        }
    }

    /**
     * A non-empty trimmed key schedules a search, and an empty key restores the selected
     * category's own goods list.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey)) {
                // Any pending search message is removed first, so typing quickly runs only one
                // search for the latest key.
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            } else {
                mHandler.removeMessages(SEARCH_DELAY);
                // With the key cleared, the list is rebuilt from the map for the row at
                // categoryPosition. For the out-of-stock row the map has no "000000" entry, so the
                // empty view is shown.
                goodsInfoAdapter.clear();
                GoodsCategoryResult.GoodsCategory category = goodsCategoryAdapter.getItem(categoryPosition);
                if (category != null) {
                    AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(category.getGoodsTypeCode());
                    if (allGoodsAndCategory != null && !allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                        goodsInfoAdapter.clear();
                        llistContainer.setVisibility(View.VISIBLE);
                        lEmpty.setVisibility(View.GONE);
                        int index = 0;
                        for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                            if (index == 0) {
                                goodsInfo.setParent(1);
                            } else {
                                goodsInfo.setParent(0);
                            }
                            index++;
                            goodsInfoAdapter.add(goodsInfo);
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    } else {
                        lEmpty.setVisibility(View.VISIBLE);
                        llistContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Runs searchData when a SEARCH_DELAY message is delivered and ignores every other message
     * type.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_DELAY) {
                searchData();
            }
        }
    };

    /**
     * Searches the goods of every category in the map, not only the selected one, for names
     * containing searchKey. The match is a case-sensitive substring test, and the empty view is
     * toggled by the result count.
     */
    private void searchData() {
        synchronized (StockManagerFragment.this) {
            goodsInfoAdapter.clear();
            Collection<AllGoodsAndCategoryResult.AllGoodsAndCategory> values = goods.values();
            for (AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory : values) {
                for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                    // Parent flags are left as they were on each item, so results keep whatever
                    // grouping flags they last received.
                    if (goodsInfo.getGoodsName().contains(searchKey)) {
                        goodsInfoAdapter.add(goodsInfo);
                    }
                }
            }
            if (goodsInfoAdapter.getCount() > 0) {
                llistContainer.setVisibility(View.VISIBLE);
                lEmpty.setVisibility(View.GONE);
            } else {
                lEmpty.setVisibility(View.VISIBLE);
                llistContainer.setVisibility(View.GONE);
            }
            goodsInfoAdapter.notifyDataSetChanged();
        }
    }

    public void requestDataSlient() {
    }
}
