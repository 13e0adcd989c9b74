/*
 * Lets the user pick a brand and hands its name and ID back to the calling screen through
 * setResult. initView shows any cached brand list at once and requests a fresh one. The reply
 * arrives in onEventMainThread, which refills both lists and rewrites the cache. allData keeps the
 * full list while data holds what the adapter shows. Typing in the search box filters allData into
 * data through mHandler, and clearing the box copies allData back; the request button instead
 * opens ReqAddBrandActivity with the typed text.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.adapter.BrandPickerAdapter;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.FindBrandsResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 品牌列表选择
@ContentView(R.layout.activity_brand_picker)
public class BrandPickActivity extends BaseActivity {

    @ViewInject(R.id.titleView) private TitleView titleView;
    @ViewInject(R.id.listView)  private PullToRefreshListView listView;
    @ViewInject(R.id.etSearch)  private EditText etSearch;
    @ViewInject(R.id.layoutEmpty) private LinearLayout layoutEmpty;
    @ViewInject(R.id.layoutSreach) private LinearLayout layoutSreach;
    @ViewInject(R.id.btnRequestAdd)private Button btnRequestAdd;

    /**
     * Rows currently shown; on every change it is cleared and refilled in place, and then the
     * adapter is notified.
     */
    private List<BrandInfo> data     = new ArrayList<>();
    /**
     * Complete brand list from cache or server, which every search filters from; only setCacheData
     * and onEventMainThread write it.
     */
    private List<BrandInfo> allData = new ArrayList<>();
    public BrandPickerAdapter adapter;

    /**
     * Message code for a pending search; SEARCH_DELAY_TIME is the delay in milliseconds before
     * mHandler handles that message.
     */
    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 0;
    /**
     * Trimmed search text, set on each text change and read later by searchData.
     */
    private String     searchKey;

    @Override
    public void initView() {

        titleView.setTitleAndBack("选择店面品牌", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setMode(PullToRefreshBase.Mode.DISABLED);   //不允许刷新和加载更多

        adapter = new BrandPickerAdapter(this,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position runs one ahead of the index in data, so position - 1 selects
                // the tapped brand for both extras.
                intent.putExtra("brand",data.get(position - 1).getBrand());
                intent.putExtra("brandID",data.get(position - 1).getBrandID());

                // The caller receives RESULT_OK with the brand extras once this screen finishes.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        addClickListener(btnRequestAdd,layoutSreach);

        // Runs after the adapter is created, since setCacheData notifies it.
        setCacheData();
        etSearch.addTextChangedListener(watcher);
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the search message is handled; any other code is ignored.
            if (msg.what == SEARCH_DELAY){
                searchData();
            }
        }
    };

    /**
     * Rebuilds data from allData with a case-sensitive substring match on the brand name, keeping
     * allData's order. For example, with brands Nike, Nikon and Puma, the key "Nik" leaves Nike
     * and Nikon, while "nik" leaves none and the empty layout is shown instead of the list.
     */
    private void searchData() {
        synchronized (this){
            data.clear();
            Log.d("qkx","searchData allData.size() = " + allData.size() + "searchKey = " + searchKey);
            for (int i = 0; i < allData.size(); i++) {
                if (allData.get(i).getBrand().contains(searchKey)){
                    Log.d("qkx","searchData equals add i = " + i);
                    data.add(allData.get(i));
                }
            }
            if (data.size() > 0){
                listView.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
            }else {
                listView.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s = " + s);
            // Read from the field rather than from s so the stored key is trimmed; text of only
            // spaces counts as empty.
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey)){
                // Removing any queued search first leaves at most one search pending, and it runs
                // with the newest key.
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY,SEARCH_DELAY_TIME);
            }else {
                // An empty key cancels any pending search and restores the full list immediately,
                // switching between the list and the empty layout the same way searchData does.
                mHandler.removeMessages(SEARCH_DELAY);
                data.clear();
                data.addAll(allData);
                adapter.notifyDataSetChanged();
                if (data.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setCacheData() {
        // Reads the brand list that onEventMainThread stored under this key on an earlier visit.
        FindBrandsResult result = (FindBrandsResult) ACache.get(BrandPickActivity.this).getAsObject("CACHE_ALL_BRAND");
        if (result != null){
            data.clear();
            // Both data and allData are filled from cache, so a search typed before the server
            // reply arrives filters the cached brands.
            data.addAll(result.getData());
            allData.clear();
            allData.addAll(result.getData());
            adapter.notifyDataSetChanged();
        }else {
            // With nothing cached, a progress dialog covers the wait; onEventMainThread dismisses
            // it.
            showProgressDialog(R.string.loadingMsg);
        }
        // The request is sent whether or not the cache hit, so cached brands are replaced once the
        // server replies.
        HttpRequestStore.findBrands(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRequestAdd){
            Intent intent = new Intent(this, ReqAddBrandActivity.class);
            // The trimmed search text is passed on as the brand to request; this screen finishes
            // without setting a result.
            intent.putExtra("brand",etSearch.getText().toString().trim());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof FindBrandsResult){
            dismissProgressDialog();
            if (listView != null){
                listView.onRefreshComplete();
            }
            FindBrandsResult result = (FindBrandsResult) event;
            if (verResult(result)){
                // A successful reply replaces both lists with the server data, so the shown list
                // becomes all brands whatever text is in the search box.
                data.clear();
                allData.clear();

                // Stored so that setCacheData can show it on the next open.
                ACache.get(this).put("CACHE_ALL_BRAND", result);
                if (result.getData().size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
                data.addAll(result.getData());
                allData.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else {
                // On failure the lists and the cache stay as they were, and the server message is
                // shown as a toast.
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }
}
