/*
 * Searches the shortage goods of every category for names that contain the typed text, lists the
 * matches, and opens a detail screen when one is tapped. Each time the screen resumes it requests
 * all categories with their goods, and the event handler stores them in a map keyed by goods type
 * code. Typing posts a search message to a handler. searchData then filters the map against the
 * shared searchKey, fills the adapter, and switches between the list and the empty view.
 */
package com.zenrotor.zenrotor.stock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.adapter.GoodsInfoAdapter;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.AllGoodsAndCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_goods_search_list)
public class SearchGoodResultActivity extends BaseActivity implements OnListItemCallback ,AdapterView.OnItemClickListener{
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    private GoodsInfoAdapter goodsInfoAdapter;
    /**
     * Holds category data from the latest verified, non-empty server result, keyed by goods type
     * code; a later entry with the same code replaces an earlier one.
     */
    private HashMap<String,AllGoodsAndCategoryResult.AllGoodsAndCategory> goods = new HashMap();
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.etSearch)
    private EditTextWithDel etSearch;
    /**
     * Trimmed search text, written by the text watcher and read by searchData and by the event
     * handler when data arrives.
     */
    private String searchKey;

    private static final int SEARCH_DELAY=0;
    /**
     * With a zero delay the search message is only queued behind pending work, not held back.
     * Removing earlier messages before each send still collapses several queued searches into one.
     */
    private static final int SEARCH_DELAY_TIME=0;

    /**
     * Runs searchData on the looper thread this handler was created on, when the search message is
     * delivered.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what==SEARCH_DELAY){
                searchData();
            }
        };
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKey = etSearch.getText().toString().trim();
            if (!("").equals(searchKey)) {
                // Dropping any pending search before posting keeps at most one queued, so only the
                // latest key is searched.
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY,SEARCH_DELAY_TIME);
                return;
            }
            // An empty key cancels any pending search and empties the adapter; the visibility of
            // the list and the empty view is left as it was.
            mHandler.removeMessages(SEARCH_DELAY);
            goodsInfoAdapter.clear();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initView() {
        titleView.setTitleAndBack("搜索商品类型", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view shows until a search finds matches.
        tvEmptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        goodsInfoAdapter = new GoodsInfoAdapter(this, this);
        listView.setAdapter(goodsInfoAdapter);
        listView.setOnItemClickListener(this);

        etSearch.addTextChangedListener(watcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is fetched again on every resume; the dialog is dismissed when the result event
        // arrives.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.getAllCategoryGoods(this, getClientInfo().getClientID());
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof AllGoodsAndCategoryResult){
            dismissProgressDialog();
            AllGoodsAndCategoryResult result = (AllGoodsAndCategoryResult)event;
            // If the result fails verification or has no data, the previous map is kept and the
            // search below runs on it.
            if (verResult(result)){
                if(result.getData()!=null&&result.getData().size()>0){
                    goods.clear();
                    for (AllGoodsAndCategoryResult.AllGoodsAndCategory goodsAndCategory:result.getData()
                    ) {
                        goods.put(goodsAndCategory.getGoodsTypeCode(),goodsAndCategory);
                    }
                }
            }
            // Reruns an active search so its matches come from the fresh data, for example text
            // typed before the first response arrived.
            if (!TextUtils.isEmpty(searchKey)){
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY,SEARCH_DELAY_TIME);
            }
            return;
        }


    }

    private void searchData(){
        synchronized (this){
            goodsInfoAdapter.clear();
            // Walks every category. A goods entry matches when its name contains the key as a
            // case-sensitive substring, so the key "ol" matches "Bolt" but not "BOLT".
            Iterator iterator = goods.values().iterator();
            while (iterator.hasNext()){
                AllGoodsAndCategoryResult.AllGoodsAndCategory goodsAndCategory = (AllGoodsAndCategoryResult.AllGoodsAndCategory)iterator.next();
                ArrayList<GoodsInfo> stockGoodsInfoList = goodsAndCategory.getShortageGoodsInfo();
                for (GoodsInfo info:stockGoodsInfoList){
                    if (info.getGoodsName().contains(searchKey)){
                        // Each match has its parent set to 0 before it is added to the adapter.
                        info.setParent(0);
                        goodsInfoAdapter.add(info);
                    }
                }
            }
            // The match count decides which view shows, so zero matches shows the empty view.
            if (goodsInfoAdapter.getCount()>0){
                listView.setVisibility(View.VISIBLE);
                tvEmptyView.setVisibility(View.GONE);
            }else {
                tvEmptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            goodsInfoAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void OnListItemCallback(int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing opens when the item is null; otherwise the goods entry goes to the detail screen
        // under the "good" extra.
        GoodsInfo info = goodsInfoAdapter.getItem(position);
        if (info!=null){
            Intent intent = new Intent(this,GoodDetailActivity.class);
            intent.putExtra("good",info);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
