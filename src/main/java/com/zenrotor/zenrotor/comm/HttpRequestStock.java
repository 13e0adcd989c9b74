/*
 * Builds request maps for the stock module and sends each through HttpRequest.sendHttpRequest with
 * an action name and a result class. The action prefixes split the work three ways: goodsType for
 * enabling stock, checking whether it is enabled and managing categories; goodsStock for goods,
 * shortages and the goods-with-categories listing; goodsRecord for the in and out log and for
 * recording stock moves. Action names do not match method names, so trace a call by its quoted
 * action string. Goods are identified by goodsCode and categories by goodsTypeCode; no method
 * checks its arguments, keeps state or skips a key, so null values are put as they are.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;

import com.zenrotor.zenrotor.stock.model.AddGoodCategoryResult;
import com.zenrotor.zenrotor.stock.model.AddGoodStockResult;
import com.zenrotor.zenrotor.stock.model.AllGoodsAndCategoryResult;
import com.zenrotor.zenrotor.stock.model.CheckSetStockResult;
import com.zenrotor.zenrotor.stock.model.DeleteGoodCategoryResult;
import com.zenrotor.zenrotor.stock.model.DeleteGoodStockResult;
import com.zenrotor.zenrotor.stock.model.EditGoodCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfoResult;
import com.zenrotor.zenrotor.stock.model.InOutStorageResult;
import com.zenrotor.zenrotor.stock.model.SetStockManageResult;
import com.zenrotor.zenrotor.stock.model.StockChangeLogResult;
import com.zenrotor.zenrotor.stock.model.StockShortageResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 进销存的网络请求
 */

public class HttpRequestStock {

    /**
     * 开通进销存
     *
     * @param context
     * @param clientID
     * @param storeid
     * @param username
     */
    public static void setStockManage(Context context, String clientID, String storeid, String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        map.put("storeID", storeid);
        map.put("username", username);

        // The action is goodsType!setGoodsStoreAndAdmin, and client, store and username are sent
        // together in one request.
        HttpRequest.sendHttpRequest(context, "goodsType!setGoodsStoreAndAdmin", map, SetStockManageResult.class);
    }

    /**
     * 查询店铺是否开通进销存
     *
     * @param context
     * @param clientID
     */
    public static void checkSetStock(Context context, String clientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        // Keyed by clientID alone, with no store id, unlike setStockManage, which sends both.
        HttpRequest.sendHttpRequest(context, "goodsType!queryStoreIsSetStock", map, CheckSetStockResult.class);
    }

    /**
     * 查询商品分类
     *
     * @param context
     * @param clientID
     */
    public static void getGoodsCategoryList(Context context, String clientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        // The category list, the shortage list and the goods-with-categories query all send just
        // clientID and differ only in action and result class.
        HttpRequest.sendHttpRequest(context, "goodsType!findGoodsType", map, GoodsCategoryResult.class);
    }

    /**
     * 商品缺货列表查询
     *
     * @param context
     * @param clientID
     */
    public static void getShortageList(Context context, String clientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        HttpRequest.sendHttpRequest(context, "goodsStock!shortageGoodsInfo", map, StockShortageResult.class);
    }

    /**
     * 查询所有分类下的商品
     *
     * @param context
     * @param clientID
     */
    public static void getAllCategoryGoods(Context context, String clientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        // Sits under goodsStock rather than goodsType even though it asks for goods together with
        // their categories.
        HttpRequest.sendHttpRequest(context, "goodsStock!findGoodsAndType", map, AllGoodsAndCategoryResult.class);
    }

    /**
     * 添加商品分类
     *
     * @param context
     * @param clientID
     * @param goodsTypeName
     */
    public static void addGoodCategory(Context context, String clientID, String goodsTypeName) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        map.put("goodsTypeName", goodsTypeName);
        HttpRequest.sendHttpRequest(context, "goodsType!addGoodsType", map, AddGoodCategoryResult.class);
    }

    /**
     * 删除商品分类
     *
     * @param context
     * @param goodsTypeCode
     */
    public static void deleteCategory(Context context, String goodsTypeCode) {
        Map<String, Object> map = new HashMap<>();
        // Deleting a category sends only its code; nothing in this request refers to the goods
        // filed under it.
        map.put("goodsTypeCode", goodsTypeCode);
        HttpRequest.sendHttpRequest(context, "goodsType!deleteGoodsType", map, DeleteGoodCategoryResult.class);
    }

    /**
     * 编辑商品分类
     *
     * @param context
     * @param goodsTypeCode
     * @param goodsTypeName
     */
    public static void editCategory(Context context, String goodsTypeCode, String goodsTypeName) {
        Map<String, Object> map = new HashMap<>();
        // goodsTypeCode picks the category and goodsTypeName carries the new name.
        map.put("goodsTypeCode", goodsTypeCode);
        map.put("goodsTypeName", goodsTypeName);
        HttpRequest.sendHttpRequest(context, "goodsType!updateGoodsTypeName", map, EditGoodCategoryResult.class);
    }

    /**
     * 查询一个商品的详情
     *
     * @param context
     * @param goodsCode
     */
    public static void getGoodInfo(Context context, String goodsCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCode", goodsCode);
        HttpRequest.sendHttpRequest(context, "goodsStock!queryGoodsStock", map, GoodsInfoResult.class);
    }

    /**
     * 添加商品
     *
     * @param context
     * @param clientID
     * @param goodTypeId
     * @param goodsTypeName
     * @param goodsName
     * @param unit
     */
    public static void addGoodsStock(Context context, String clientID, String goodTypeId, String goodsTypeName, String goodsName, String unit) {
        Map<String, Object> map = new HashMap<>();
        // The goodTypeId argument is sent under the key goodsTypeCode, the same key deleteCategory
        // and editCategory use, so it is expected to be a category code of that kind.
        map.put("goodsTypeCode", goodTypeId);
        map.put("goodsTypeName", goodsTypeName);
        map.put("clientID", clientID);
        map.put("goodsName", goodsName);
        map.put("unit", unit);
        HttpRequest.sendHttpRequest(context, "goodsStock!addGoodsInfo", map, AddGoodStockResult.class);
    }

    /**
     * 编辑商品
     *
     * @param context
     * @param clientID
     * @param goodTypeId
     * @param goodsTypeName
     * @param goodsName
     * @param unit
     * @param goodsCode
     */
    public static void editGoodsStock(Context context, String clientID, String goodTypeId, String goodsTypeName, String goodsName, String unit, String goodsCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsTypeCode", goodTypeId);
        map.put("goodsTypeName", goodsTypeName);
        map.put("clientID", clientID);
        map.put("goodsName", goodsName);
        map.put("unit", unit);
        // Same keys as addGoodsStock plus goodsCode to pick the item, and the reply goes to the
        // same AddGoodStockResult class, so add and edit share one result model.
        map.put("goodsCode", goodsCode);
        HttpRequest.sendHttpRequest(context, "goodsStock!updateGoodsStock", map, AddGoodStockResult.class);
    }

    /**
     * 删除商品
     *
     * @param context
     * @param goodsCode
     */
    public static void deleteGoodsStock(Context context, String goodsCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCode", goodsCode);
        // Deletion by goodsCode alone, the same single key getGoodInfo uses.
        HttpRequest.sendHttpRequest(context, "goodsStock!deleteGoodsStock", map, DeleteGoodStockResult.class);
    }

    /**
     * 出入库log
     *
     * @param context
     * @param clientID
     * @param goodsCode
     */
    public static void getStockLog(Context context, String clientID, String goodsCode) {
        Map<String, Object> map = new HashMap<>();
        // Both goods code and client id are sent, whereas getGoodInfo looks a goods item up by
        // code alone.
        map.put("goodsCode", goodsCode);
        map.put("clientID", clientID);
        HttpRequest.sendHttpRequest(context, "goodsRecord!findGoodsRecord", map, StockChangeLogResult.class);
    }

    /**
     * 出库入库
     *
     * @param context
     * @param clientID
     * @param goodsCode
     * @param goodsName
     * @param recordType
     * @param number
     * @param describes
     * @param operName
     * @param operAccount
     * @param role
     */
    public static void inOutStorage(Context context, String clientID, String goodsCode, String goodsName, int recordType, int number, String describes, String operName, String operAccount, int role) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsCode", goodsCode);
        map.put("clientID", clientID);
        map.put("goodsName", goodsName);
        // recordType and number are sent as raw ints with no range check here, so zero or a
        // negative number reaches the server unchanged; operName, operAccount and role go along
        // with every record.
        map.put("recordType", recordType);
        map.put("number", number);
        map.put("describes", describes);
        map.put("operName", operName);
        map.put("operAccount", operAccount);
        map.put("role", role);
        HttpRequest.sendHttpRequest(context, "goodsRecord!addGoodsRecord", map, InOutStorageResult.class);
    }
}
