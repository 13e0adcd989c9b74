/*
 * Runs the stock management screen, pairing a category list and a goods list. The category list
 * always starts with a locally built shortage entry coded "000000"; the goods list shows either
 * every short item or the items of the chosen category. Each onResume starts a request chain whose
 * results come back through onEventMainThread: the stock-setup check triggers the all-goods fetch,
 * which rebuilds the goods map and category list and then asks for the shortage list that fills
 * the counters. The fields categorySelected and categoryPosition carry the selection across these
 * reloads. onActivityResult writes marker codes into categorySelected so the next rebuild knows
 * which category to reselect.
 */
package com.zenrotor.zenrotor.stock;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 库存管理主页
 */
@ContentView(R.layout.activity_stock_manager)
public class StockManagerActivity extends BaseActivity implements OnListItemCallback, AdapterView.OnItemClickListener {

    /**
     * Request codes passed to startActivityForResult. Only the settings, add-category and
     * edit-category codes are matched in onActivityResult. The good-edit code 48 differs from 16,
     * 32 and 64, so every request stays distinguishable even though its result reaches the default
     * branch.
     */
    private final int REQUEST_CODE_SETTINGS = 1;
    private final int REQUEST_CODE_ADD_CATEGORY = 1 << 4;
    private final int REQUEST_CODE_EDIT_CATEGORY = 1 << 5;
    private final int REQUEST_CODE_EDIT_GOOD = 48;
    private final int REQUEST_CODE_GOOD_DETAIL = 1 << 6;

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvAddCategory)
    private TextView tvAddCategory;
    @ViewInject(R.id.listCategory)
    private ExtendListView listCategory;
    @ViewInject(R.id.tvAddGood)
    private TextView tvAddGood;
    @ViewInject(R.id.tvAddGoodList)
    private TextView tvAddGoodList;
    @ViewInject(R.id.ll_add)
    private LinearLayout llAdd;
    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.tvShortageNum)
    private TextView tvShortageNum;
    @ViewInject(R.id.tvGoodsNum)
    private TextView tvGoodsNum;

    @ViewInject(R.id.lCategoryName)
    private LinearLayout lCategoryName;
    @ViewInject(R.id.tvCategoryName)
    private TextView tvCategoryName;
    @ViewInject(R.id.layoutShortageText)
    private LinearLayout layoutShortageText;
    @ViewInject(R.id.llistContainer)
    private LinearLayout llistContainer;
    @ViewInject(R.id.etSearch)
    private TextView etSearch;

    /**
     * Goods per category, keyed by goods type code and refilled from each non-empty all-goods
     * result. Lookups by the selected code feed the item list, the counters, the item callback and
     * the search screen. A code missing here renders as an empty category.
     */
    private HashMap<String, AllGoodsAndCategoryResult.AllGoodsAndCategory> goods = new HashMap<>();

    // 是否设置库存
    private int setStock;
    private GoodsCategoryAdapter goodsCategoryAdapter;
    private GoodsInfoAdapter goodsInfoAdapter;

    /**
     * Last shortage response that passed verResult, kept so a tap on the shortage entry can redraw
     * without a new request. It stays null until the first such response.
     */
    private StockShortageResult stockShortageResult;

    /**
     * The category whose items are shown. It starts as the shortage entry built in initView and is
     * later replaced by adapter items. onActivityResult overwrites its type code with a marker
     * ("000000" or "00000000") that the next all-goods result reads to choose the selection.
     */
    private GoodsCategoryResult.GoodsCategory categorySelected = null;
    /**
     * Adapter index of categorySelected, starting at 0, which matches the shortage entry.
     * onItemClick compares against it to ignore taps on the selected row, and the add-good and
     * category-name clicks read the adapter item at this index.
     */
    private int categoryPosition;

    @Override
    public void initView() {
        // The back arrow only finishes the activity.
        titleView.setTitleAndBack("库存管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The settings action is shown to role 0 or to users whose stock-admin flag is 1; a null
        // flag counts as not admin.
        if(getUserInfo().getRole() == 0 ||
                (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
            titleView.setRightText("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click applies a different test, role 0 or 5, so a stock admin with
                    // another role sees the entry but only gets the no-permission toast.
                    if(getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5) {
                        Intent intent = new Intent(getApp(), StockSettingActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    } else {
                        CustomToastUtils.getInstance().showToast(getApp(), "您没有权限，请联系系统管理员");
                    }

                }
            });
        }


        // onClick below branches on the ids of exactly these views.
        addClickListener(tvAddCategory, tvAddGoodList, tvAddGood, lCategoryName, etSearch);

        goodsCategoryAdapter = new GoodsCategoryAdapter(this);
        listCategory.setAdapter(goodsCategoryAdapter);
        listCategory.setOnItemClickListener(this);

        // Seeds the adapter with the shortage entry before any response arrives, so adapter
        // position 0 and categoryPosition's initial 0 already agree and the default view is the
        // short goods.
        GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
        goodsCategory.setGoodsTypeName("缺货商品");
        goodsCategory.setGoodsTypeCode("000000");
        goodsCategory.setId(0);
        categorySelected = goodsCategory;
        goodsCategoryAdapter.add(goodsCategory);

        goodsInfoAdapter = new GoodsInfoAdapter(this, this);
        listView.setAdapter(goodsInfoAdapter);

        listView.setOnItemClickListener(this);

        // Shows the one-page feature guide only when the manager reports it not yet shown; the
        // activity's simple name serves as the page tag.
        if(GuidePageManager.hasNotShowed(this, StockManagerActivity.class.getSimpleName())) {
            GuidePage.Builder builder = new GuidePage.Builder(this);
            builder.setLayoutId(R.layout.view_stock_guide).setKnowViewId(R.id.ivGuide)
                    .setPageTag(StockManagerActivity.class.getSimpleName())
                    .setGuideNum(1)
                    .builder()
                    .apply();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The reload chain starts on every resume, including returns from child screens, and each
        // result handler dismisses this dialog. onActivityResult runs before onResume, so markers
        // it writes are in place when the chain's all-goods result is handled.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.checkSetStock(this, getClientInfo().getClientID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results here mostly adjust categorySelected's code. The actual reload happens in the
        // onResume that follows.
        switch (requestCode) {

            case REQUEST_CODE_ADD_CATEGORY:
                // On success the selected code becomes the marker "00000000", which the all-goods
                // handler turns into selecting the last entry of the rebuilt category list.
                if(resultCode == Activity.RESULT_OK) {
                    // 新增分类后选中最后一个分类
                    categorySelected.setGoodsTypeCode("00000000");
                }
                break;
            case REQUEST_CODE_EDIT_CATEGORY:
                if(resultCode == Activity.RESULT_OK) {
                    // Only type 1 is acted on. Any other type, or a missing extra defaulting to 0,
                    // leaves the code unchanged, so the reload tries to reselect the same category
                    // by code.
                    int type = data.getIntExtra("type", 0);
                    if(type == 1) {
                        // 切回缺货商品分类
                        categorySelected.setGoodsTypeCode("000000");
                    }
                }
                break;
            case REQUEST_CODE_SETTINGS:
                // A successful settings screen triggers the category-list fetch, whose handler
                // rebuilds the list and then requests the shortage list; the onResume chain also
                // runs.
                if(resultCode == Activity.RESULT_OK) {
                    // 设置完成，获取分类列表
                    HttpRequestStock.getGoodsCategoryList(this, getClientInfo().getClientID());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks users who are neither role 0 nor flagged stock admin, the inverse of the test
        // that shows the settings action; a null flag counts as not admin.
        if(v.getId() == R.id.tvAddCategory) {
            if((getUserInfo().getIsStockAdmin() == null || getUserInfo().getIsStockAdmin() == 0)
                    && getUserInfo().getRole() != 0) {
                CustomMaterialDialog dialog = new CustomMaterialDialog(this);
                dialog.content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }

            // setStock holds the last setup check, and 0, which is also its value before any
            // response, means no store is configured. The dialog's second button opens settings
            // with plain startActivity, so no result arrives here and only onResume's reload
            // follows.
            if(setStock == 0) {
                final CustomMaterialDialog dialog = new CustomMaterialDialog(this);
                dialog.content("你还未设置要管理的店面");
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

                        // 前往设置页面
                        Intent intent = new Intent(StockManagerActivity.this, StockSettingActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            } else {
                startActivityForResult(new Intent(this, AddGoodsCategoryActivity.class),
                        REQUEST_CODE_ADD_CATEGORY);
            }
        } else if(v.getId() == R.id.lCategoryName) {
            // Copies just the name and code of the category at categoryPosition into a new object
            // with a goods count of 0, which is passed as the "category" extra to the editor.
            GoodsCategoryResult.GoodsCategory gc = goodsCategoryAdapter.getItem(categoryPosition);
            GoodsCategoryResult.GoodsCategory category = new GoodsCategoryResult.GoodsCategory();
            category.setGoodsTypeName(gc.getGoodsTypeName());
            category.setGoodsTypeCode(gc.getGoodsTypeCode());
            category.setGoods(0);
            Intent intent = new Intent(this, EditGoodsCategoryActivity.class);
            intent.putExtra("category", category);

            startActivityForResult(intent, REQUEST_CODE_EDIT_CATEGORY);
        }else if(v.getId() == R.id.tvAddGood || v.getId() == R.id.tvAddGoodList) {
            // Same permission gate as for adding a category.
            if((getUserInfo().getIsStockAdmin() == null || getUserInfo().getIsStockAdmin() == 0)
                    && getUserInfo().getRole() != 0) {
                CustomMaterialDialog dialog = new CustomMaterialDialog(this);
                dialog.content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }

            // The new goods record is prefilled with the code and name of the category at
            // categoryPosition. With the shortage entry selected it therefore carries code
            // "000000".
            GoodsCategoryResult.GoodsCategory to = goodsCategoryAdapter.getItem(categoryPosition);
            Intent intent = new Intent(this, AddGoodsModelActivity.class);
            GoodsInfo gc = new GoodsInfo();
            gc.setGoodsTypeCode(to.getGoodsTypeCode());
            gc.setGoodsTypeName(to.getGoodsTypeName());
            intent.putExtra("goods", gc);
            startActivityForResult(intent, REQUEST_CODE_EDIT_GOOD);
        }else if(v.getId() == R.id.etSearch ) {

            // Passes the whole code-to-category map as the "goods" extra. It holds whatever the
            // last non-empty all-goods result supplied and is empty before that.
            Intent intent = new Intent(StockManagerActivity.this, SearchGoodResultActivity.class);
            intent.putExtra("goods", goods);
            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);

        // Result of the check started in onResume. The stored flag gates the add-category action,
        // and only a positive value continues the chain to the all-goods fetch, so with no stock
        // set the lists keep their previous contents.
        if(obj instanceof CheckSetStockResult) {
            dismissProgressDialog();
            CheckSetStockResult result = (CheckSetStockResult) obj;
            if(verResult(result)) {
                setStock = result.getIsSetStock();
                if(result.getIsSetStock() > 0) {
                    //获取全部分类的全部商品详情
                    HttpRequestStock.getAllCategoryGoods(this, getClientInfo().getClientID());
                }
            }
        } else if(obj instanceof GoodsCategoryResult) {
            dismissProgressDialog();
            GoodsCategoryResult result = (GoodsCategoryResult) obj;
            if(verResult(result)) {
                // A null or empty category list leaves the adapter unchanged. The shortage request
                // below is sent regardless, even when verResult fails.
                if(result.getData() != null && !result.getData().isEmpty()) {
                    List<GoodsCategoryResult.GoodsCategory> list = new ArrayList<>(result.getData().size() + 1);
                    // This shortage entry gets the same type code as the one built in initView.
                    GoodsCategoryResult.GoodsCategory goodsCategory1 = new GoodsCategoryResult.GoodsCategory();
                    goodsCategory1.setGoodsTypeName("缺货商品");
                    goodsCategory1.setGoodsTypeCode("000000");
                    goodsCategory1.setId(0); // 缺货分类ID为0
                    list.add(goodsCategory1);
                    list.addAll(result.getData());
                    goodsCategoryAdapter.setData(list);
                }
            }
            HttpRequestStock.getShortageList(this, getClientInfo().getClientID());
        } else if(obj instanceof StockShortageResult) {
            dismissProgressDialog();
            StockShortageResult result = (StockShortageResult) obj;
            if(verResult(result)) {
                // Stored before the emptiness check, so a later tap on the shortage entry sees the
                // empty list and shows the empty state.
                this.stockShortageResult = result;
                if(result.getShortage() != null && !result.getShortage().isEmpty()) {

                    // With the shortage entry selected, every group's items are listed in order.
                    // The first item of each group gets parent flag 1 and the rest get 0, so
                    // groups of 2 and 3 items yield flags 1,0,1,0,0.
                    if (categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        //缺货商品
                        tvShortageNum.setText(String.valueOf(result.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(result.getTotal()));
                        tvAddGood.setVisibility(View.INVISIBLE);
                        llAdd.setVisibility(View.INVISIBLE);

                        goodsInfoAdapter.clear();
                        lEmpty.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.VISIBLE);
                        for(StockShortageResult.StockCategoryGoods goods: result.getShortage()) {
                            int i = 0;
                            int count = goods.getShortageGoodsInfo().size();

                            while(i < count) {
                                GoodsInfo info = goods.getShortageGoodsInfo().get(i);
                                if(i == 0) {
                                    info.setParent(1);
                                } else {
                                    info.setParent(0);
                                }
                                goodsInfoAdapter.add(info);
                                i++;
                            }
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    } else {
                        // Here sgNumber counts the short goods in groups matching the selected
                        // category's code. For example, one matching group with 3 goods gives 3.
                        int sgNumber = 0;
                        for(StockShortageResult.StockCategoryGoods goods: result.getShortage()) {
                            if ((goods.getGoodsTypeCode()).equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                                sgNumber += goods.getShortageGoodsInfo().size();
                            }
                        }
                        // The goods total for a real category comes from the goods map. If its
                        // code is missing there, the goods counter keeps its previous text while
                        // the shortage counter is still updated.
                        AllGoodsAndCategoryResult.AllGoodsAndCategory category = goods.get(categorySelected.getGoodsTypeCode());
                        tvShortageNum.setText(String.valueOf(sgNumber));
                        if (category != null) {
                            tvGoodsNum.setText(String.valueOf(category.getTotal()));
                        }
                    }

                }else {
                    // With no shortages, only the shortage view switches to its empty state;
                    // another selected category keeps what the all-goods handler drew.
                    if (categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        tvAddGood.setVisibility(View.GONE);
                        llAdd.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.GONE);
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.GONE);
                        tvEmptyView.setText("当前暂无商品缺货～");
                    }
                }

            }
        } else if(obj instanceof AllGoodsAndCategoryResult) {
            dismissProgressDialog();
            AllGoodsAndCategoryResult result = (AllGoodsAndCategoryResult) obj;
            if(verResult(result)) {
                // Rebuilds the map and list from scratch, with the shortage entry again first.
                // Index 0 keeps meaning shortage and real categories shift by one: data [A, B]
                // becomes [shortage, A, B], with A at index 1.
                if(result.getData() != null && result.getData().size() > 0) {
                    goods.clear();
                    boolean findCategory = false;

                    List<GoodsCategoryResult.GoodsCategory> list = new ArrayList<>(result.getData().size() + 1);
                    GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
                    goodsCategory.setGoodsTypeName("缺货商品");
                    goodsCategory.setId(0); // 缺货分类ID为0
                    goodsCategory.setGoodsTypeCode("000000");
                    list.add(goodsCategory);

                    for(AllGoodsAndCategoryResult.AllGoodsAndCategory category: result.getData()) {
                        goods.put(category.getGoodsTypeCode(), category);

                        GoodsCategoryResult.GoodsCategory goodsCategory1 = new GoodsCategoryResult.GoodsCategory();
                        goodsCategory1.setGoodsTypeName(category.getGoodsTypeName());
                        goodsCategory1.setGoodsTypeCode(category.getGoodsTypeCode());

                        list.add(goodsCategory1);
                    }

                    goodsCategoryAdapter.setData(list);

                    // A shortage selection skips the search, leaving findCategory false, so the
                    // fallback below selects index 0. A real code is matched case-insensitively
                    // over the rebuilt list. The "00000000" marker instead picks the last entry,
                    // e.g. index 3 when the server returned three categories.
                    if(!categorySelected.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                        if(!"00000000".equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                            int i = 0;
                            int count = goodsCategoryAdapter.getCount();
                            while(i < count) {
                                GoodsCategoryResult.GoodsCategory gc = goodsCategoryAdapter.getItem(i);
                                if(gc.getGoodsTypeCode().equalsIgnoreCase(categorySelected.getGoodsTypeCode())) {
                                    findCategory = true;
                                    categoryPosition = i;
                                    categorySelected = gc;
                                    break;
                                }
                                i++;
                            }

                        } else {
                            findCategory = true;
                            categoryPosition = goodsCategoryAdapter.getCount() - 1;
                            categorySelected = goodsCategoryAdapter.getItem(
                                    goodsCategoryAdapter.getCount() - 1);
                        }
                        // Marks categoryPosition as checked. If no match was found, this is still
                        // the old position until the fallback below checks 0.
                        goodsCategoryAdapter.checked(categoryPosition);

                        // Add actions appear only for role 0 or flagged stock admins, matching the
                        // settings-action test.
                        if(getUserInfo().getRole() == 0 ||
                                (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
                            llAdd.setVisibility(View.VISIBLE);
                            tvAddGood.setVisibility(View.VISIBLE);
                        }

                        AllGoodsAndCategoryResult.AllGoodsAndCategory category = goods.get(categorySelected.getGoodsTypeCode());
                        // A category missing from the map, or with no items, shows the empty state
                        // plus the category-name row, whose click opens the category editor for
                        // the entry at categoryPosition.
                        if(category == null || category.getShortageGoodsInfo().isEmpty()) {
                            //该分类下暂无商品
                            lEmpty.setVisibility(View.VISIBLE);
                            layoutShortageText.setVisibility(View.GONE);

                            tvEmptyView.setText("该分类下暂无商品");

                            llistContainer.setVisibility(View.GONE);
                            lCategoryName.setVisibility(View.VISIBLE);
                            tvCategoryName.setText(categorySelected.getGoodsTypeName());
                            tvCategoryName.setTag(categoryPosition);

                        } else {

                            goodsInfoAdapter.clear();
                            lCategoryName.setVisibility(View.GONE);
                            llistContainer.setVisibility(View.VISIBLE);
                            layoutShortageText.setVisibility(View.VISIBLE);
                            lEmpty.setVisibility(View.GONE);

                            // Counters come from the category's own totals here. When the shortage
                            // list that follows is non-empty, its handler overwrites the shortage
                            // counter with its own count for this code.
                            tvShortageNum.setText(String.valueOf(category.getSgNumber()));
                            tvGoodsNum.setText(String.valueOf(category.getTotal()));
                            int i = 0;

                            // Same parent flagging as the shortage list: the first item gets 1 and
                            // every later one 0.
                            for(GoodsInfo info: category.getShortageGoodsInfo()) {
                                if(i == 0) {
                                    info.setParent(1);
                                } else {
                                    info.setParent(0);
                                }

                                i++;
                                goodsInfoAdapter.add(info);
                            }
                            goodsInfoAdapter.notifyDataSetChanged();
                        }
                    }

                    // Falls back to the shortage selection by writing its code, name and id 0 into
                    // the object categorySelected refers to, then checking row 0.
                    if(!findCategory) {
                        categoryPosition = 0;
                        categorySelected.setGoodsTypeCode("000000");
                        categorySelected.setGoodsTypeName("缺货商品");
                        categorySelected.setId(0);
                        goodsCategoryAdapter.checked(0);
                    }

                    // 查看缺货数量
                    HttpRequestStock.getShortageList(this, getClientInfo().getClientID());

                } else {
                    // Null or empty data collapses the list to the single shortage entry and
                    // resets the selection to it. The goods map is left as it was, and the
                    // shortage fetch then fills the view.
                    categoryPosition = 0;
                    goodsCategoryAdapter.checked(categoryPosition);
                    categorySelected.setGoodsTypeCode("000000");
                    categorySelected.setGoodsTypeName("缺货商品");
                    categorySelected.setId(0);

                    List<GoodsCategoryResult.GoodsCategory> list = new ArrayList<>(1);
                    GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
                    goodsCategory.setGoodsTypeName("缺货商品");
                    goodsCategory.setId(0); // 缺货分类ID为0
                    goodsCategory.setGoodsTypeCode("000000");
                    list.add(goodsCategory);

                    goodsCategoryAdapter.setData(list);
                    // 查看缺货数量
                    HttpRequestStock.getShortageList(this, getClientInfo().getClientID());
                }
            }
        }
    }

    @Override
    public void OnListItemCallback(int action, int position, int v) {
        // Builds a category from the tapped item's code and name. Its goods count is the size of
        // that code's item list in the map, or 0 when the code is absent or the list is null. The
        // category is then opened in the editor under the edit-category request code, so a type 1
        // result switches back to shortage.
        GoodsInfo info = goodsInfoAdapter.getItem(position);
        if(info != null) {
            GoodsCategoryResult.GoodsCategory category = new GoodsCategoryResult.GoodsCategory();
            category.setGoodsTypeName(info.getGoodsTypeName());
            category.setGoodsTypeCode(info.getGoodsTypeCode());

            AllGoodsAndCategoryResult.AllGoodsAndCategory c = goods.get(info.getGoodsTypeCode());

            if(c != null && c.getShortageGoodsInfo() != null) {
                category.setGoods(c.getShortageGoodsInfo().size());
            } else {
                category.setGoods(0);
            }

            Intent intent = new Intent(this, EditGoodsCategoryActivity.class);
            intent.putExtra("category", category);

            startActivityForResult(intent, REQUEST_CODE_EDIT_CATEGORY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the branch is chosen by the parent's view id.
        if(parent.getId() == R.id.listCategory) {
            // Tapping the selected row does nothing. Because categoryPosition starts at 0, tapping
            // the shortage entry before any other row is also ignored.
            if(categoryPosition == position) {
                return;
            }

            categoryPosition = position;
            goodsCategoryAdapter.checked(position);

            GoodsCategoryResult.GoodsCategory to = goodsCategoryAdapter.getItem(position);
            if(to != null) {
                this.categorySelected = to;

                // Redraws from the cached shortage response without a network call. If none has
                // arrived or it was empty, the empty state is shown instead.
                if(to.getGoodsTypeCode().equalsIgnoreCase("000000")) {
                    //缺货商品
                    llAdd.setVisibility(View.GONE);
                    tvAddGood.setVisibility(View.INVISIBLE);

                    if (stockShortageResult != null && stockShortageResult.getShortage() != null
                            && !stockShortageResult.getShortage().isEmpty()) {
                        goodsInfoAdapter.clear();
                        lEmpty.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);

                        tvShortageNum.setText(String.valueOf(stockShortageResult.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(stockShortageResult.getTotal()));
                        for (StockShortageResult.StockCategoryGoods goods : stockShortageResult.getShortage()) {
                            int i = 0;
                            int count = goods.getShortageGoodsInfo().size();
                            while (i < count) {
                                GoodsInfo info = goods.getShortageGoodsInfo().get(i);
                                if (i == 0) {
                                    info.setParent(1);
                                } else {
                                    info.setParent(0);
                                }
                                goodsInfoAdapter.add(info);
                                i++;
                            }
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    } else {
                        tvAddGood.setVisibility(View.GONE);
                        llAdd.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.GONE);
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        tvEmptyView.setText("当前暂无商品缺货～");
                    }
                } else {
                    if(getUserInfo().getRole() == 0 ||
                            (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
                        llAdd.setVisibility(View.VISIBLE);
                        tvAddGood.setVisibility(View.VISIBLE);
                    }

                    // The two log calls only trace why a category renders empty; the condition
                    // below repeats their checks to choose between the empty state and the list.
                    AllGoodsAndCategoryResult.AllGoodsAndCategory category = goods.get(to.getGoodsTypeCode());
                    if(category == null) {
                        Log.e("[]", "null");
                    }

                    if(category != null && category.getShortageGoodsInfo().isEmpty()) {
                        Log.e("[]", "isEmpty");
                    }

                    // Same rendering as in the all-goods handler, storing the tapped position as
                    // the category name's tag.
                    if(category == null || category.getShortageGoodsInfo().isEmpty()) {
                        //该分类下暂无商品
                        lEmpty.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.GONE);
                        tvEmptyView.setText("该分类下暂无商品");
                        llistContainer.setVisibility(View.GONE);
                        lCategoryName.setVisibility(View.VISIBLE);
                        tvCategoryName.setText(to.getGoodsTypeName());
                        tvCategoryName.setTag(position);
                    } else {

                        goodsInfoAdapter.clear();
                        lCategoryName.setVisibility(View.GONE);
                        llistContainer.setVisibility(View.VISIBLE);
                        layoutShortageText.setVisibility(View.VISIBLE);
                        lEmpty.setVisibility(View.GONE);

                        // Counters come from the category's own totals. No shortage request is
                        // made on a tap, so they are not corrected afterwards.
                        tvShortageNum.setText(String.valueOf(category.getSgNumber()));
                        tvGoodsNum.setText(String.valueOf(category.getTotal()));
                        int i = 0;

                        for(GoodsInfo info: category.getShortageGoodsInfo()) {
                            if(i == 0) {
                                info.setParent(1);
                            } else {
                                info.setParent(0);
                            }

                            i++;
                            goodsInfoAdapter.add(info);
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    }

                }

            }
        } else if(parent.getId() == R.id.listView) {
            // 点击列表的某一项
            GoodsInfo info = goodsInfoAdapter.getItem(position);
            // Opens the detail screen with the tapped GoodsInfo as the "good" extra. Its request
            // code is not matched in onActivityResult, but the return still passes through
            // onResume and reloads both lists.
            if(info != null) {
                Intent intent = new Intent(this, GoodDetailActivity.class);
                intent.putExtra("good", info);
                startActivityForResult(intent, REQUEST_CODE_GOOD_DETAIL);
            }
        }
    }
}
