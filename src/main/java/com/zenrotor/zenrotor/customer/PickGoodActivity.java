/*
 * Lets the user pick products and counts from a catalog fetched by category, starting from the
 * list in the intent's "list" extra and returning the merged picks as the result's "list" extra.
 * initView splits the incoming items between goodSelected and tmpSelected and then requests the
 * catalog. onEventMainThread fills goods and the category list, copying the counts of items
 * already picked onto the fetched objects. Count changes from either list adapter arrive in
 * OnListItemCallback, and sync copies each new count to every GoodsInfo holding that code, because
 * incoming and fetched items can be separate objects. updateSeleted is called after each change to
 * refresh the footer totals.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.PickGoodsAdapter;
import com.zenrotor.zenrotor.customer.adapter.PickGoodsSelectedAdapter;
import com.zenrotor.zenrotor.customer.dialog.InputDialog;
import com.zenrotor.zenrotor.stock.adapter.GoodsCategoryAdapter;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.AllGoodsAndCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.stock.view.ExtendListView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity handles category-row clicks itself and gets row button events from both goods
 * adapters through OnListItemCallback.
 */
@ContentView(R.layout.activity_pick_good)
public class PickGoodActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnListItemCallback {
    /**
     * True while the search box holds non-blank text. Every empty-state branch reads it to show
     * tvEmptyView1 in search mode and tvEmptyView otherwise.
     */
    private boolean queryMode = false;
    /**
     * Message code for a pending search in mHandler. removeMessages with this code cancels a
     * search that has not run yet.
     */
    private final int SEARCH_DELAY = 0;
    /**
     * Delay in milliseconds before the search message is handled. At 0 the search still runs on a
     * later pass of the main looper, not inside the text callback.
     */
    private final int SEARCH_DELAY_TIME = 0;
    /**
     * Trimmed search text, written in onTextChanged and read by searchData when the message is
     * handled.
     */
    private String searchKey;

    /**
     * Catalog keyed by goods type code, replaced on each successful fetch. Its GoodsInfo objects
     * are the rows shown in the goods list, so their counts are the ones the user edits.
     */
    private Map<String, AllGoodsAndCategoryResult.AllGoodsAndCategory> goods = new HashMap<>();
    /**
     * Picked items keyed by goods code. initView adds items with more ordered than out; after
     * that, an item is kept here while its count is above zero. The size and counts of this map
     * drive the footer totals.
     */
    private Map<String, GoodsInfo> goodSelected = new HashMap<>();
    /**
     * Incoming items whose ordered count does not exceed their out count, plus deleted or cleared
     * items that have an out count. They are not shown as picked, but submit merges them back into
     * the result so their out counts are returned.
     */
    private Map<String, GoodsInfo> tmpSelected = new HashMap<>();

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutContent)
    private View layoutContent;

    @ViewInject(R.id.listCategory)
    private ExtendListView listCategory;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.selectedList)
    private ExtendListView selectedList;

    @ViewInject(R.id.layoutSelected)
    private FrameLayout layoutSelected;

    @ViewInject(R.id.llistContainer)
    private LinearLayout llistContainer;

    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;

    @ViewInject(R.id.tvEmptyView1)
    private TextView tvEmptyView1;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    @ViewInject(R.id.layoutListCategory)
    private ScrollView layoutListCategory;

    @ViewInject(R.id.etSearch)
    private EditText etSearch;

    @ViewInject(R.id.layoutClear)
    private LinearLayout layoutClear;

    @ViewInject(R.id.tvTotalNum)
    private TextView tvTotalNum;

    @ViewInject(R.id.tvTotalNum1)
    private TextView tvTotalNum1;

    @ViewInject(R.id.tvGoodsNum)
    private TextView tvGoodsNum;

    @ViewInject(R.id.tvGoodsNum1)
    private TextView tvGoodsNum1;

    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;

    @ViewInject(R.id.btnSubmit1)
    private TextView btnSubmit1;

    @ViewInject(R.id.layoutGoods)
    private RelativeLayout layoutGoods;

    @ViewInject(R.id.layoutGoods1)
    private RelativeLayout layoutGoods1;

    private GoodsCategoryAdapter goodsCategoryAdapter;
    /**
     * Shows the current category's goods or the search results. Its rows report events with codes
     * below 11.
     */
    private PickGoodsAdapter goodsInfoAdapter;
    /**
     * Shows the picked items panel. Its rows report codes 11 and up.
     */
    private PickGoodsSelectedAdapter pickGoodsSelectedAdapter;

    /**
     * Index of the category shown. It starts at 0, which matches the first category that
     * changeGoods shows after loading, so a first tap on row 0 is ignored.
     */
    private int categoryPosition;
    private int from;
    /**
     * Incoming list from the intent, read only in initView.
     */
    private ArrayList<GoodsInfo> tmp;

    @Override
    public void initView() {
        from = 1;
        tmpSelected.clear();

        tmp = (ArrayList<GoodsInfo>) getIntent().getSerializableExtra("list");
        if (tmp != null && !tmp.isEmpty()) {
            for (GoodsInfo goodsInfo : tmp) {

                // A null out or ordered count is treated as 0.
                int out = (goodsInfo.getOutNumber() == null ? 0 : goodsInfo.getOutNumber());
                int ordered = (goodsInfo.getNumbers() == null ? 0 : goodsInfo.getNumbers());

                // Example: ordered 5, out 2 leaves 3 still to go, so the item is picked. Ordered
                // 2, out 2 leaves 0, so the item goes to tmpSelected.
                if ((ordered - out) > 0) {
                    goodSelected.put(goodsInfo.getGoodsCode(), goodsInfo);
                }else {
                    tmpSelected.put(goodsInfo.getGoodsCode(), goodsInfo);
                }
            }
        }

        // The footer shows the incoming picks before the catalog arrives.
        updateSeleted();

        titleView.setTitleAndBack("选择商品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(layoutContent, btnSubmit, layoutGoods, btnSubmit1, layoutGoods1, layoutClear);

        goodsCategoryAdapter = new GoodsCategoryAdapter(this);
        listCategory.setAdapter(goodsCategoryAdapter);
        listCategory.setOnItemClickListener(this);

        goodsInfoAdapter = new PickGoodsAdapter(this, this);
        listView.setAdapter(goodsInfoAdapter);

        pickGoodsSelectedAdapter = new PickGoodsSelectedAdapter(this, this);
        selectedList.setAdapter(pickGoodsSelectedAdapter);

        // The progress dialog stays up until onEventMainThread receives the
        // AllGoodsAndCategoryResult.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.getAllCategoryGoods(this, getClientInfo().getClientID());

        etSearch.addTextChangedListener(watcher);
    }

    /**
     * The views ending in 1 are a second copy of the footer and behave the same as the first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutContent) {
            // Tapping the backdrop hides the picked items panel.
            layoutSelected.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnSubmit || v.getId() == R.id.btnSubmit1) {
            ArrayList<GoodsInfo> models = new ArrayList<>();
            Intent intent = new Intent();

            // tmpSelected entries whose code is not picked are passed through unchanged. Picked
            // entries that share a code with a tmpSelected entry get that entry's out count added
            // back.
            if(tmpSelected.size() > 0){
                for (Map.Entry<String, GoodsInfo> entry : tmpSelected.entrySet()) {
                    GoodsInfo goodsInfo = entry.getValue();
                    if(goodSelected.size() > 0){
                        boolean contains = false;
                        for (Map.Entry<String, GoodsInfo> entry1: goodSelected.entrySet()) {
                            GoodsInfo goodsInfo1 = entry1.getValue();
                            // Codes are compared ignoring case here, unlike the exact HashMap
                            // keys.
                            if(goodsInfo1.getGoodsCode().equalsIgnoreCase(goodsInfo.getGoodsCode())){
                                contains = true;
                                break;
                            }
                        }
                        if(!contains){
                            models.add(goodsInfo);
                        }
                    }else {
                        models.add(goodsInfo);
                    }
                }

                for (Map.Entry<String, GoodsInfo> entry : goodSelected.entrySet()) {
                    GoodsInfo goodsInfo = entry.getValue();

                    for (Map.Entry<String, GoodsInfo> entry1 : tmpSelected.entrySet()) {
                        GoodsInfo goodsInfo1 = entry1.getValue();
                        if(goodsInfo.getGoodsCode().equalsIgnoreCase(goodsInfo1.getGoodsCode())){
                            // Example: picked A has count 3 and tmpSelected A has out 2, so A is
                            // returned with count 5 and out 2.
                            int prevOut = (goodsInfo1.getOutNumber() == null ? 0 : goodsInfo1.getOutNumber());
                            goodsInfo.setNumbers(goodsInfo.getNumbers() + prevOut);
                            goodsInfo.setOutNumber(goodsInfo1.getOutNumber());
                        }
                    }

                    models.add(goodsInfo);
                }
            }else {
                // With nothing in tmpSelected, the picked items are returned as they are.
                models.addAll(goodSelected.values());
            }

            // ArrayList is Serializable, so the caller can read it back with getSerializableExtra,
            // as initView does.
            intent.putExtra("list", models);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.layoutGoods || v.getId() == R.id.layoutGoods1) {
            if (layoutSelected.getVisibility() == View.VISIBLE) {
                layoutSelected.setVisibility(View.GONE);
            } else {
                // The panel's list is rebuilt from goodSelected each time it opens, so it shows
                // the latest picks.
                List<GoodsInfo> list = new ArrayList<>();
                for (Map.Entry<String, GoodsInfo> entry : goodSelected.entrySet()) {
                    list.add(entry.getValue());
                }
                pickGoodsSelectedAdapter.setData(list);
                layoutSelected.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.layoutClear) {
            MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("确定要清空所有商品吗");
            dialog.btnText("取消", "确定");
            final MaterialDialog finalDialog = dialog;
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            finalDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            finalDialog.dismiss();

                            // Confirming with nothing picked does nothing.
                            if (!goodSelected.isEmpty()) {
                                for (Map.Entry<String, GoodsInfo> entry : goodSelected.entrySet()) {
                                    GoodsInfo goodsInfo = entry.getValue();
                                    // The count is set to zero before sync so that the zero
                                    // reaches the catalog objects and both adapters.
                                    goodsInfo.setNumbers(0);

                                    goodsInfoAdapter.syncNum(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
                                    sync(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());

                                    // Items with an out count move to tmpSelected with their count
                                    // reset to that out count. Example: out 2 gives count 2, and
                                    // submit then returns the item with count 2 and out 2.
                                    if(goodsInfo.getOutNumber() != null){
                                        if(tmpSelected.get(goodsInfo.getGoodsCode()) == null){
                                            goodsInfo.setNumbers(goodsInfo.getOutNumber());
                                            tmpSelected.put(goodsInfo.getGoodsCode(), goodsInfo);
                                        }
                                    }
                                }
                                // The map is cleared after the loop, because removing entries
                                // while iterating entrySet would throw
                                // ConcurrentModificationException.
                                goodSelected.clear();

                                pickGoodsSelectedAdapter.clear();
                                goodsInfoAdapter.notifyDataSetChanged();
                                pickGoodsSelectedAdapter.notifyDataSetChanged();
                                updateSeleted();

                                layoutSelected.setVisibility(View.GONE);
                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Shows the tapped category's goods in the goods list, or the empty view when the category has
     * no goods.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the category already shown does nothing.
        if (categoryPosition == position) {
            return;
        }

        categoryPosition = position;
        goodsCategoryAdapter.checked(position);
        GoodsCategoryResult.GoodsCategory goodsCategory = goodsCategoryAdapter.getItem(position);
        if (goodsCategory != null) {
            AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(goodsCategory.getGoodsTypeCode());
            if (allGoodsAndCategory != null && !allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                goodsInfoAdapter.clear();

                llistContainer.setVisibility(View.VISIBLE);
                lEmpty.setVisibility(View.GONE);

                int k = 0;
                for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                    // The first row gets parent 1 and every other row gets 0. The adapter reads
                    // this flag.
                    if (k == 0) {
                        goodsInfo.setParent(1);
                    } else {
                        goodsInfo.setParent(0);
                    }
                    k++;
                    goodsInfoAdapter.add(goodsInfo);
                }
                goodsInfoAdapter.notifyDataSetChanged();
            } else {
                lEmpty.setVisibility(View.VISIBLE);
                // queryMode picks which empty text is visible.
                tvEmptyView1.setVisibility(queryMode ? View.VISIBLE : View.GONE);
                tvEmptyView.setVisibility(queryMode ? View.GONE : View.VISIBLE);
                llistContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Codes 1 to 3 come from goods list rows (minus, plus, type a count) and read that adapter.
     * Codes 11 to 13 come from picked panel rows and read the panel adapter. Any other code asks
     * to delete. position indexes into the adapter that sent the event.
     */
    @Override
    public void OnListItemCallback(int callback, final int position, int num) {
        GoodsInfo goodsInfo;
        if (callback < 11) {
            goodsInfo = (GoodsInfo) goodsInfoAdapter.getItem(position);
        } else {
            goodsInfo = (GoodsInfo) pickGoodsSelectedAdapter.getItem(position);
        }

        if (callback == 1) {//goods--
            // The count stops at 0.
            if (goodsInfo.getNumbers() > 0) {
                goodsInfo.setNumbers(goodsInfo.getNumbers() - 1);
                sync(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
            }
        } else if (callback == 2) {//goods++
            // Example: with stock 4 and count 4, plus only shows the stock limit toast.
            if (goodsInfo.getNumbers() < goodsInfo.getStockNumber()) {
                goodsInfo.setNumbers(goodsInfo.getNumbers() + 1);
                sync(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
            } else {
                CustomToastUtils.getInstance().showToast(this, "商品数量不能超过库存数量");
            }
        } else if (callback == 3) {//goods input
            // The dialog answers later, so the membership step after this if-chain runs at once
            // with the old count. The confirm handler therefore calls check once the new count is
            // set.
            InputDialog dialog = new InputDialog(this, goodsInfo.getNumbers()).title("请输入商品数量");
            dialog.btnText("取消", "确定");

            final GoodsInfo goodsInfo1 = goodsInfo;
            final InputDialog finalDialog = dialog;
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            finalDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            String data = finalDialog.getEditTextWithDel().getText().toString().trim();
                            if (TextUtils.isEmpty(data)) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "请输入商品数量");
                                return;
                            }
                            // Text that is not an integer or that overflows int is refused.
                            // Negative values are not rejected by the stock check.
                            Integer num;
                            try {
                                num = Integer.parseInt(data);
                            } catch (NumberFormatException e) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "请输入商品数量");
                                return;
                            }
                            if (num > goodsInfo1.getStockNumber()) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "商品数量不能超过库存数量");
                                return;
                            }
                            goodsInfo1.setNumbers(num);
                            sync(goodsInfo1.getGoodsCode(), num);
                            check(goodsInfo1);
                            finalDialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (callback == 11) {//slect--
            // Minus in the panel stops at 1, so an item leaves the panel only by delete or by
            // typing 0.
            if (goodsInfo.getNumbers() > 1) {
                goodsInfo.setNumbers(goodsInfo.getNumbers() - 1);
                goodsInfoAdapter.syncNum(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
                sync(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
            }
        } else if (callback == 12) {//slect++
            if (goodsInfo.getNumbers() < goodsInfo.getStockNumber()) {
                goodsInfo.setNumbers(goodsInfo.getNumbers() + 1);
                // The new count is pushed to the goods list rows and to every other copy of the
                // item that holds the code.
                goodsInfoAdapter.syncNum(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
                sync(goodsInfo.getGoodsCode(), goodsInfo.getNumbers());
            } else {
                CustomToastUtils.getInstance().showToast(this, "商品数量不能超过库存数量");
            }
        } else if (callback == 13) {//select input
            InputDialog dialog = new InputDialog(this, goodsInfo.getNumbers()).title("请输入商品数量");
            dialog.btnText("取消", "确定");

            final GoodsInfo goodsInfo1 = goodsInfo;
            final InputDialog finalDialog = dialog;
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            finalDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            String data = finalDialog.getEditTextWithDel().getText().toString().trim();
                            if (TextUtils.isEmpty(data)) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "请输入商品数量");
                                return;
                            }
                            Integer num;
                            try {
                                num = Integer.parseInt(data);
                            } catch (NumberFormatException e) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "请输入商品数量");
                                return;
                            }
                            if (num > goodsInfo1.getStockNumber()) {
                                CustomToastUtils.getInstance().showToast(PickGoodActivity.this, "商品数量不能超过库存数量");
                                return;
                            }
                            goodsInfo1.setNumbers(num);
                            goodsInfoAdapter.syncNum(goodsInfo1.getGoodsCode(), goodsInfo1.getNumbers());
                            sync(goodsInfo1.getGoodsCode(), num);
                            check(goodsInfo1);
                            finalDialog.dismiss();
                        }
                    });
            dialog.show();
        } else {//del
            // Deletion happens only after confirmation. Until then, the step after the if-chain
            // sees the unchanged count.
            final GoodsInfo goodsInfo1 = goodsInfo;
            final MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("确定要删除该商品吗");
            dialog.btnText("取消", "确定");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();

                            goodsInfo1.setNumbers(0);
                            // Removes by the position captured when the event arrived.
                            pickGoodsSelectedAdapter.remove(position);
                            goodsInfoAdapter.syncNum(goodsInfo1.getGoodsCode(), 0);

                            sync(goodsInfo1.getGoodsCode(), goodsInfo1.getNumbers());

                            // As with clear, an item that has an out count is kept in tmpSelected
                            // so submit still returns it. Here its count stays 0.
                            if(goodsInfo1.getOutNumber() != null){
                                if(tmpSelected.get(goodsInfo1.getGoodsCode()) == null){
                                    tmpSelected.put(goodsInfo1.getGoodsCode(), goodsInfo1);
                                }
                            }

                            // Removes the item from goodSelected now that its count is 0.
                            check(goodsInfo1);
                        }
                    });
            dialog.show();
        }

        // For minus and plus this updates membership: a count of 0 or less leaves goodSelected,
        // and a count above 0 joins it. When a code is already present, the existing object is
        // kept, not replaced.
        if (goodsInfo.getNumbers() <= 0) {
            if (goodSelected.get(goodsInfo.getGoodsCode()) != null) {
                goodSelected.remove(goodsInfo.getGoodsCode());
            }
        } else {
            if (goodSelected.get(goodsInfo.getGoodsCode()) == null) {
                goodSelected.put(goodsInfo.getGoodsCode(), goodsInfo);
            }
        }

        if (callback < 11) {
            goodsInfoAdapter.notifyDataSetChanged();
        } else {
            goodsInfoAdapter.notifyDataSetChanged();
            pickGoodsSelectedAdapter.notifyDataSetChanged();
        }
        updateSeleted();
    }

    /**
     * Applies the same membership rule as the end of OnListItemCallback. The dialog handlers run
     * it after setting the count, and it then refreshes both lists and the footer.
     */
    private void check(GoodsInfo goodsInfo){
        if (goodsInfo.getNumbers() <= 0) {
            if (goodSelected.get(goodsInfo.getGoodsCode()) != null) {
                goodSelected.remove(goodsInfo.getGoodsCode());
            }
        } else {
            if (goodSelected.get(goodsInfo.getGoodsCode()) == null) {
                goodSelected.put(goodsInfo.getGoodsCode(), goodsInfo);
            }
        }
        goodsInfoAdapter.notifyDataSetChanged();
        pickGoodsSelectedAdapter.notifyDataSetChanged();
        updateSeleted();
    }

    /**
     * Only AllGoodsAndCategoryResult is handled here. Other objects go only to the base class.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof AllGoodsAndCategoryResult) {
            // The progress dialog is dismissed before verResult, so a rejected result does not
            // leave it showing.
            dismissProgressDialog();
            AllGoodsAndCategoryResult result = (AllGoodsAndCategoryResult) obj;
            if (!verResult(result)) {
                return;
            }

            // Null or empty data leaves the current catalog and lists untouched.
            if (result.getData() != null && result.getData().size() > 0) {
                goods.clear();
                List<GoodsCategoryResult.GoodsCategory> caregorys = new ArrayList<>(result.getData().size());
                for (AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory : result.getData()) {
                    if (!allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                        for (GoodsInfo goodsInfo1 : allGoodsAndCategory.getShortageGoodsInfo()) {
                            // A fetched item that is already picked takes the picked count and out
                            // count (null becomes 0). The picked entry takes the fetched stock
                            // number, so the plus and input limits use current stock. Other
                            // fetched items start at count 0.
                            if(goodSelected.get(goodsInfo1.getGoodsCode()) != null){
                                goodsInfo1.setNumbers(goodSelected.get(goodsInfo1.getGoodsCode()).getNumbers());
                                Integer num = goodSelected.get(goodsInfo1.getGoodsCode()).getOutNumber();
                                goodsInfo1.setOutNumber((num == null ? 0 : num));
                                goodSelected.get(goodsInfo1.getGoodsCode()).setStockNumber(goodsInfo1.getStockNumber());
                            }else {
                                goodsInfo1.setNumbers(0);
                            }
                        }
                    }

                    // Keyed by type code, so a repeated code replaces the earlier category's goods
                    // while still adding a second category row.
                    goods.put(allGoodsAndCategory.getGoodsTypeCode(), allGoodsAndCategory);

                    GoodsCategoryResult.GoodsCategory goodsCategory = new GoodsCategoryResult.GoodsCategory();
                    goodsCategory.setGoodsTypeName(allGoodsAndCategory.getGoodsTypeName());
                    goodsCategory.setGoodsTypeCode(allGoodsAndCategory.getGoodsTypeCode());
                    caregorys.add(goodsCategory);
                }
                goodsCategoryAdapter.setData(caregorys);

                // Shows the first category in the order the server returned.
                changeGoods(result.getData().get(0).getGoodsTypeCode());
            }
        }
    }

    /**
     * Fills the goods list from one category in the same way onItemClick does, or shows the empty
     * view when the type code is missing or has no goods.
     */
    private void changeGoods(String type) {
        AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(type);
        if (allGoodsAndCategory != null && !allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
            goodsInfoAdapter.clear();
            llistContainer.setVisibility(View.VISIBLE);
            lEmpty.setVisibility(View.GONE);
            int k = 0;
            for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                if (k == 0) {
                    goodsInfo.setParent(1);
                } else {
                    goodsInfo.setParent(0);
                }
                k++;

                goodsInfoAdapter.add(goodsInfo);
            }
            goodsInfoAdapter.notifyDataSetChanged();
        } else {
            lEmpty.setVisibility(View.VISIBLE);
            tvEmptyView1.setVisibility(queryMode ? View.VISIBLE : View.GONE);
            tvEmptyView.setVisibility(queryMode ? View.GONE : View.VISIBLE);
            llistContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a count to every copy of an item that holds the code: the goodSelected entry, the
     * first match in each catalog category, the first matching panel row and the first matching
     * goods list row. It then refreshes both adapters. Codes are compared ignoring case, except
     * the map lookup, which is exact.
     */
    private void sync(String code, int num) {
        GoodsInfo goodsInfo1 = goodSelected.get(code);
        if (goodsInfo1 != null)
            goodsInfo1.setNumbers(num);

        for (AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory : goods.values()) {
            for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                if (code.equalsIgnoreCase(goodsInfo.getGoodsCode())) {
                    goodsInfo.setNumbers(num);
                    break;
                }
            }
        }

        int size = pickGoodsSelectedAdapter.getCount();
        for (int i = 0; i < size; i++) {
            GoodsInfo g = (GoodsInfo) pickGoodsSelectedAdapter.getItem(i);
            if (code.equalsIgnoreCase(g.getGoodsCode())) {
                g.setNumbers(num);
                break;
            }
        }

        size = goodsInfoAdapter.getCount();
        for (int i = 0; i < size; i++) {
            GoodsInfo g = (GoodsInfo) goodsInfoAdapter.getItem(i);
            if (code.equalsIgnoreCase(g.getGoodsCode())) {
                g.setNumbers(num);
                break;
            }
        }

        pickGoodsSelectedAdapter.notifyDataSetChanged();
        goodsInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it handles messages on the
     * thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            if (message.what == SEARCH_DELAY) {
                searchData();
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey)) {
                queryMode = true;
                layoutListCategory.setVisibility(View.GONE);

                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            } else {
                queryMode = false;
                layoutListCategory.setVisibility(View.VISIBLE);

                mHandler.removeMessages(SEARCH_DELAY);
                // The list is cleared first, so when no category sits at categoryPosition the
                // goods list stays empty.
                goodsInfoAdapter.clear();
                GoodsCategoryResult.GoodsCategory goodsCategory = goodsCategoryAdapter.getItem(categoryPosition);
                if (goodsCategory != null) {
                    AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory = goods.get(goodsCategory.getGoodsTypeCode());
                    if (allGoodsAndCategory != null && !allGoodsAndCategory.getShortageGoodsInfo().isEmpty()) {
                        goodsInfoAdapter.clear();
                        llistContainer.setVisibility(View.VISIBLE);
                        lEmpty.setVisibility(View.GONE);
                        int k = 0;
                        for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
                            if (k == 0) {
                                goodsInfo.setParent(1);
                            } else {
                                goodsInfo.setParent(0);
                            }
                            k++;

                            goodsInfoAdapter.add(goodsInfo);
                        }
                        goodsInfoAdapter.notifyDataSetChanged();
                    } else {
                        lEmpty.setVisibility(View.VISIBLE);
                        tvEmptyView1.setVisibility(queryMode ? View.VISIBLE : View.GONE);
                        tvEmptyView.setVisibility(queryMode ? View.GONE : View.VISIBLE);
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
     * Lists every goods item, from all categories, whose name contains the search text as a
     * case-sensitive substring. Results follow the iteration order of the goods HashMap, not the
     * server's category order.
     */
    private void searchData() {
        synchronized (PickGoodActivity.this) {
            goodsInfoAdapter.clear();
            for (AllGoodsAndCategoryResult.AllGoodsAndCategory allGoodsAndCategory : goods.values()) {
                for (GoodsInfo goodsInfo : allGoodsAndCategory.getShortageGoodsInfo()) {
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
                tvEmptyView1.setVisibility(queryMode ? View.VISIBLE : View.GONE);
                tvEmptyView.setVisibility(queryMode ? View.GONE : View.VISIBLE);
                llistContainer.setVisibility(View.GONE);
            }
            goodsInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Footer totals: the first figure is the number of picked entries, the second is the sum of
     * count minus out count over those entries, with null treated as 0. Example: A with 5 and out
     * 2 plus B with 1 and no out gives 2 entries and a total of 4.
     */
    private void updateSeleted() {
        int goodsNum = 0;
        if (goodSelected != null && !goodSelected.isEmpty()) {
            for (Map.Entry<String, GoodsInfo> entry : goodSelected.entrySet()) {
                GoodsInfo goodsInfo = entry.getValue();
                int out = (goodsInfo.getNumbers() != null ? goodsInfo.getNumbers() : 0) - (goodsInfo.getOutNumber() == null ? 0 : goodsInfo.getOutNumber());
                goodsNum += out;
            }
        }

        // Both footer copies are written so whichever one is visible matches.
        tvTotalNum.setText(goodSelected.size() + "件商品");
        tvGoodsNum.setText("" + goodsNum);

        tvTotalNum1.setText(goodSelected.size() + "件商品");
        tvGoodsNum1.setText("" + goodsNum);
    }
}
