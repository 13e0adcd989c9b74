/*
 * Shows one goods item's stock details and change log, and lets stock admins delete the item or
 * open the in and out storage screens. The header can be tapped to open the edit screen. The item
 * arrives as a serializable "good" extra and fills the header at once. Each onResume then requests
 * fresh goods info; that result updates the header and requests the stock log, which fills the
 * list or shows the empty view. Child screens are started for a result: an edited item is merged
 * into the held goodsInfo, and a return from in or out storage reloads the log. A verified delete
 * returns RESULT_OK and closes.
 */
package com.zenrotor.zenrotor.stock;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import com.zenrotor.zenrotor.stock.adapter.StockLogAdapter;
import com.zenrotor.zenrotor.stock.model.DeleteGoodStockResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.stock.model.GoodsInfoResult;
import com.zenrotor.zenrotor.stock.model.StockChangeLogResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_good_detail)
public class GoodDetailActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;
    @ViewInject(R.id.layoutGoodsContent)
    private LinearLayout layoutGoodsContent;
    @ViewInject(R.id.tvGoodCategoryName)
    private TextView tvGoodCategoryName;
    @ViewInject(R.id.tvGoodModel)
    private TextView tvGoodModel;
    @ViewInject(R.id.tvGoodUnit)
    private TextView tvGoodUnit;
    @ViewInject(R.id.tvGoodStock)
    private TextView tvGoodStock;
    @ViewInject(R.id.tvGoodWait)
    private TextView tvGoodWait;
    @ViewInject(R.id.layoutBottomBar)
    private LinearLayout layoutBottomBar;

    @ViewInject(R.id.tvInStorage)
    private TextView tvInStorage;
    @ViewInject(R.id.tvOutStorage)
    private TextView tvOutStorage;

    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Created in initView and fed through setData only when a non-empty stock log arrives.
     */
    private StockLogAdapter stockLogAdapter;

    /**
     * Item shown on this screen. It is set from the intent in initView and then patched by the
     * server stock number and by edit results. It is passed on to the edit and in/out screens.
     */
    private GoodsInfo goodsInfo;

    /**
     * These codes tell the edit screen's result apart from the storage screens' results in
     * onActivityResult; the in and out screens share REQUEST_CODE_INOUT.
     */
    private final int REQUEST_CODE_EDITGOOD = 0x01;
    private final int REQUEST_CODE_INOUT = 0x10;

    @Override
    public void initView() {
        titleView.setTitleAndBack("商品库存详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The delete icon and bottom bar appear only for role 0 or a stock-admin flag of exactly
        // 1, and a null flag counts as not admin; everyone else sees neither.
        if (getUserInfo().getRole() == 0 || (getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() == 1)) {
            titleView.setRightImage(R.mipmap.icon_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecked at click time with a wider test: any non-null, non-zero admin flag
                    // or role 0 gets the confirm dialog, otherwise a single-button notice.
                    if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0) {
                        //库存管理员
                        final MaterialDialog dialog = new CustomMaterialDialog(GoodDetailActivity.this).content("确定要删除该商品吗");
                        dialog.btnText("取消", "确定");
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() { //left btn click listener
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() { //right btn click listener
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        // A positive stock count blocks the delete with a toast,
                                        // while a null count passes. The count is the one copied
                                        // in by the GoodsInfoResult handler once that has arrived.
                                        if (goodsInfo.getStockNumber() != null && goodsInfo.getStockNumber() > 0) {
                                            CustomToastUtils.getInstance().showToast(GoodDetailActivity.this.getApp(), "当前商品还有库存，不能删除~");
                                            return;
                                        }

                                        showProgressDialog(R.string.loadingMsg);
                                        // The outcome comes back as a DeleteGoodStockResult event,
                                        // whose handler dismisses this progress dialog.
                                        HttpRequestStock.deleteGoodsStock(GoodDetailActivity.this, goodsInfo.getGoodsCode());
                                    }
                                }
                        );
                        dialog.show();
                    } else {
                        //普通用户
                        final MaterialDialog dialog = new CustomMaterialDialog(GoodDetailActivity.this).content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() { //left btn click listener
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialog.show();
                    }
                }
            });
            layoutBottomBar.setVisibility(View.VISIBLE);
        } else {
            layoutBottomBar.setVisibility(View.GONE);
        }

        // The key here is "good", while child screens receive the item as "goods". onResume and
        // the click handlers use goodsInfo without a null check, so this extra must be present;
        // the check below only guards the header fill.
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("good");
        if (goodsInfo != null) {
            tvGoodCategoryName.setText(goodsInfo.getGoodsTypeName());
            tvGoodModel.setText(goodsInfo.getGoodsName());
            tvGoodUnit.setText(goodsInfo.getUnit());
            // Zero stock shows a text label instead of the number. A negative reserve count is
            // drawn red and any other is grey, so a reserve of -3 shows "-3" in red.
            tvGoodStock.setText(goodsInfo.getStockNumber() == 0 ? "无货" : String.valueOf(goodsInfo.getStockNumber()));
            tvGoodWait.setText(String.valueOf(goodsInfo.getReserveNumber()));
            if (goodsInfo.getReserveNumber() < 0) {
                tvGoodWait.setTextColor(Color.parseColor("#ff0000"));
            } else {
                tvGoodWait.setTextColor(Color.parseColor("#666666"));
            }
        }

        stockLogAdapter = new StockLogAdapter(this);
        listView.setAdapter(stockLogAdapter);

        // Registers three views for onClick: the header opens the edit screen, and the two bottom
        // buttons open in and out storage.
        addClickListener(layoutGoodsContent, tvInStorage, tvOutStorage);
    }

    @Override
    public void onEventMainThread(Object event) {
        // Dispatches on the event's type. Each branch first dismisses the progress dialog shown
        // before its request.
        super.onEventMainThread(event);

        if (event instanceof StockChangeLogResult) {
            dismissProgressDialog();
            StockChangeLogResult result = (StockChangeLogResult) event;
            if (verResult(result)) {
                // A null or empty log shows the empty view in place of the list, while a result
                // that fails verResult leaves both views as they were.
                if (result.getData() == null || result.getData().isEmpty()) {
                    lEmpty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    stockLogAdapter.setData(result.getData());
                    lEmpty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else if (event instanceof DeleteGoodStockResult) {
            dismissProgressDialog();
            DeleteGoodStockResult result = (DeleteGoodStockResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(GoodDetailActivity.this, "删除成功");

                // RESULT_OK with an empty intent tells the screen that opened this one that the
                // item is gone.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(GoodDetailActivity.this, result.getErrmsg());
            }
        } else if (event instanceof GoodsInfoResult) {
            dismissProgressDialog();
            GoodsInfoResult result = (GoodsInfoResult) event;
            if (verResult(result)) {
                // Values from the server replace those from the intent; the stock is kept for the
                // delete check.
                goodsInfo.setStockNumber(result.getStockNumber());
                tvGoodCategoryName.setText(result.getGoodsTypeName());
                tvGoodModel.setText(result.getGoodsName());
                tvGoodUnit.setText(result.getUnit());
                tvGoodStock.setText(result.getStockNumber() == 0 ? "无货" : String.valueOf(result.getStockNumber()));
                tvGoodWait.setText(String.valueOf(result.getReserveNumber()));
                if (result.getReserveNumber() < 0) {
                    tvGoodWait.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    tvGoodWait.setTextColor(Color.parseColor("#666666"));
                }
            }

            // The log is requested whether or not the info result passed verResult, so the list
            // still loads after a failed info response. This is the second step of the chain
            // started in onResume.
            showProgressDialog(R.string.loadingMsg);
            HttpRequestStock.getStockLog(GoodDetailActivity.this, getClientInfo().getClientID(), goodsInfo.getGoodsCode());
        }
    }

    @Override
    public void onClick(View v) {
        // The edit screen opens for any user, with no role check, and its result is merged in
        // onActivityResult.
        if (v.getId() == R.id.layoutGoodsContent) {
            Intent intent = new Intent(GoodDetailActivity.this, AddGoodsModelActivity.class);
            intent.putExtra("goods", goodsInfo);
            startActivityForResult(intent, REQUEST_CODE_EDITGOOD);
        } else if (v.getId() == R.id.tvInStorage) {
            // Same admin test as the delete click: a non-null, non-zero admin flag, or role 0.
            if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0) {
                //库存管理员
                Intent intent = new Intent(GoodDetailActivity.this, InStorageActivity.class);
                intent.putExtra("goods", goodsInfo);
                startActivityForResult(intent, REQUEST_CODE_INOUT);
            } else {
                //普通用户
                final MaterialDialog dialog = new CustomMaterialDialog(GoodDetailActivity.this).content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(
                        new OnBtnClickL() { //left btn click listener
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }
                );
                dialog.show();
            }
        } else if (v.getId() == R.id.tvOutStorage) {
            if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0) {
                //库存管理员
                Intent intent = new Intent(GoodDetailActivity.this, OutStorageActivity.class);
                intent.putExtra("goods", goodsInfo);
                startActivityForResult(intent, REQUEST_CODE_INOUT);
            } else {
                //普通用户
                final MaterialDialog dialog = new CustomMaterialDialog(GoodDetailActivity.this).content("您不是库管，没有权限！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(
                        new OnBtnClickL() { //left btn click listener
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }
                );
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDITGOOD:
                if (resultCode == RESULT_OK) {
                    // This local variable shadows the field, so this.goodsInfo is the held item.
                    // Only the type code, type name, unit and name are copied, which leaves the
                    // stock numbers and goods code as they were; data is read only on RESULT_OK.
                    GoodsInfo goodsInfo = (GoodsInfo) data.getSerializableExtra("goods");
                    this.goodsInfo.setGoodsTypeCode(goodsInfo.getGoodsTypeCode());
                    this.goodsInfo.setGoodsTypeName(goodsInfo.getGoodsTypeName());
                    this.goodsInfo.setUnit(goodsInfo.getUnit());
                    this.goodsInfo.setGoodsName(goodsInfo.getGoodsName());

                    tvGoodCategoryName.setText(goodsInfo.getGoodsTypeName());
                    tvGoodModel.setText(goodsInfo.getGoodsName());
                    tvGoodUnit.setText(goodsInfo.getUnit());
                }
                break;
            case REQUEST_CODE_INOUT:
                // Runs for any result code, including a cancelled return, and reloads only the
                // log.
                showProgressDialog(R.string.loadingMsg);
                HttpRequestStock.getStockLog(GoodDetailActivity.this, getClientInfo().getClientID(), goodsInfo.getGoodsCode());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh chain on every resume, including returns from child screens. Info is
        // fetched first, and its handler then fetches the log.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStock.getGoodInfo(GoodDetailActivity.this, goodsInfo.getGoodsCode());
    }

}
