/*
 * List screen for picking a goods category. It loads the client's categories through
 * HttpRequestStock and shows them in a CategoryAdapter, with the code passed in as "code" marked
 * as checked. When the GoodsCategoryResult event arrives, it fills the list, or shows the empty
 * view if the data is null or empty. Tapping an item returns it as the "category" extra with
 * RESULT_OK.
 */
package com.zenrotor.zenrotor.stock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.adapter.CategoryAdapter;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_choose_category)
public class ChooseCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @Override
    public void onClick(View v) {

    }

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.lEmpty)
    private LinearLayout lEmpty;

    private CategoryAdapter goodsCategoryAdapter;
    private String categoryCode;

    @Override
    public void initView() {

        // This may be null if the caller passes no code; it is given to the adapter before any
        // data is set.
        categoryCode = getIntent().getStringExtra("code");
        titleView.setTitleAndBack("选择分类", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodsCategoryAdapter = new CategoryAdapter(this);
        goodsCategoryAdapter.checked(categoryCode);
        listView.setAdapter(goodsCategoryAdapter);
        listView.setOnItemClickListener(this);

        // The progress dialog is closed when the GoodsCategoryResult event arrives.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.getGoodsCategoryList(this, getClientInfo().getClientID());
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event instanceof GoodsCategoryResult) {
            dismissProgressDialog();
            GoodsCategoryResult result = (GoodsCategoryResult)event;
            // On a failed result, neither the list nor the empty view is changed; only the
            // progress dialog is closed.
            if (verResult(result)) {
                if (result.getData() == null || result.getData().isEmpty()) {
                    lEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    goodsCategoryAdapter.setData(result.getData());
                    lEmpty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GoodsCategoryResult.GoodsCategory item = goodsCategoryAdapter.getItem(position);
        // A null item is ignored and the screen stays open.
        if (item != null) {
            Intent intent = new Intent();
            intent.putExtra("category", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
