/*
 * Tests setting up and keeping stock: choosing the stock store and its admin, categories, goods
 * models, stock in and out, search and who may change what. seed() writes the same setup through
 * backend actions so other tests, including OrderGoodsTest, start from a store with one stocked
 * model. The small helpers type text, click list items and look records up, settling briefly so
 * screen updates land before the next step. Stock counts are checked in the backend after each
 * change, for example 10 in minus 3 out leaves 7.
 */
package com.zenrotor.zenrotor.stock;

import static com.zenrotor.zenrotor.attendance.Ui.back;
import static com.zenrotor.zenrotor.attendance.Ui.dialog;
import static com.zenrotor.zenrotor.attendance.Ui.staff;
import static com.zenrotor.zenrotor.attendance.Ui.tap;
import static com.zenrotor.zenrotor.attendance.Ui.toast;
import static com.zenrotor.zenrotor.attendance.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.Ui;
import com.zenrotor.zenrotor.store.StorePickerActivity;
import com.zenrotor.zenrotor.user.ContactsChooseSingleActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** Stock set up, categories, goods models, stock in and out, search, from the boss's and a stock admin's screens. */
@Config(qualifiers = "w400dp-h1600dp")
public class StockTest extends AppTestBase {

	@After
	public void close() {
		Ui.closeAll();
	}

	/**
	 * The view with this ID must be an EditText, or the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the list item at this position of the list with this ID, then lets the resulting
	 * screen or load settle.
	 */
	static void item(Activity a, int listId, int position) {
		ListView list = a.findViewById(listId);
		shadowOf(list).performItemClick(position);
		settle(100);
	}

	/** The newest goods model of the name. */
	static void item(View list, int position) {
		// Same click for a list found elsewhere, such as in a fragment's view; the view must be a
		// ListView.
		shadowOf((ListView) list).performItemClick(position);
		settle(100);
	}

	/** The position of the person in the people list, or -1. */
	static int row(ListView list, String realName) {
		// Compares only UserInfo entries by real name, skipping other adapter items such as
		// headers.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object u = list.getAdapter().getItem(i);
			if (u instanceof com.zenrotor.zenrotor.login.model.UserInfo && realName.equals(((com.zenrotor.zenrotor.login.model.UserInfo) u).getRealName())) return i;
		}
		return -1;
	}

	static JSONObject goods(String name) {
		// Keeps the last matching record, so after re-adding a name the newest model wins; null
		// when none matches.
		return backend.records("goods").stream().filter(g -> name.equals(g.getString("goodsName"))).reduce((a, b) -> b).orElse(null);
	}

	@Test
	public void bossSetsUpStockAndKeepsGoods() {
		JSONObject boss = backend.signUp("13900080101", "123456", "库存老板", "库存店");
		staff(boss, "13900080102", "钱库管", 2);
		signIn(boss);
		StockManagerActivity stock = Ui.open(StockManagerActivity.class, new Intent(app(), StockManagerActivity.class));
		Ui.loaded(stock);

		// no store set yet, so adding a category leads to the settings
		stock.findViewById(R.id.tvAddCategory).performClick();
		// With no stock store set, adding a category offers the way to the settings instead.
		assertTrue(texts(dialog()).contains("你还未设置要管理的店面"));
		tap(dialog(), "前往设置");
		StockSettingActivity setting = Ui.next(stock, StockSettingActivity.class);
		// its stores and then its people answered (each answer sets what the screen shows)
		Ui.loaded(setting);
		setting.findViewById(R.id.layoutStore).performClick();
		StorePickerActivity picker = Ui.next(setting, StorePickerActivity.class);
		until(picker, () -> Ui.byText(picker.getWindow().getDecorView(), "库存店") != null);
		((View) Ui.byText(picker.getWindow().getDecorView(), "库存店").getParent()).performClick();
		picker.findViewById(R.id.btnOk).performClick();
		back(setting, picker);
		// the picker's store list reached the settings too, which loaded their people again
		Ui.loaded(setting);
		setting.findViewById(R.id.layoutStockManager).performClick();
		ContactsChooseSingleActivity people = Ui.next(setting, ContactsChooseSingleActivity.class);
		ListView list = ((PullToRefreshListView) people.findViewById(R.id.listView)).getRefreshableView();
		until(people, () -> row(list, "钱库管") >= 0);
		shadowOf(list).performItemClick(row(list, "钱库管"));
		back(setting, people);
		until(setting, () -> texts(setting).containsAll(List.of("库存店", "钱库管")));
		setting.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "设置成功".equals(toast()));
		String storeID = Ui.storeID(boss);
		// The chosen store is saved as the client's stock store IDs, and the chosen person becomes
		// stock admin.
		assertEquals(storeID, backend.records("client").stream().filter(c -> Ui.clientID(boss).equals(c.getString("clientID"))).findFirst().get().getString("stockStoreIDs"));
		assertEquals(1, backend.records("user").stream().filter(u -> "13900080102".equals(u.getString("username"))).findFirst().get().getIntValue("isStockAdmin"));

		// categories (once the stock screen knows the store is set: it then shows the shortage)
		Ui.resume(stock);
		until(stock, () -> texts(stock).contains("当前暂无商品缺货～"));
		stock.findViewById(R.id.tvAddCategory).performClick();
		AddGoodsCategoryActivity add = Ui.next(stock, AddGoodsCategoryActivity.class);
		add.findViewById(R.id.btnSubmit).performClick();
		// An empty category name is refused before any save.
		assertEquals("请输入分类名称~", toast());
		type(add, R.id.etCategoryName, "橱柜");
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		// A second add screen with the same name is refused as a duplicate.
		AddGoodsCategoryActivity again = Ui.open(AddGoodsCategoryActivity.class, new Intent(app(), AddGoodsCategoryActivity.class));
		type(again, R.id.etCategoryName, "橱柜");
		again.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "该分类已存在".equals(toast()));
		Ui.close(again);
		back(stock, add);
		Ui.resume(stock);
		until(stock, () -> texts(stock).contains("该分类下暂无商品"));
		stock.findViewById(R.id.lCategoryName).performClick();
		EditGoodsCategoryActivity edit = Ui.next(stock, EditGoodsCategoryActivity.class);
		type(edit, R.id.etCategoryName, "整体橱柜");
		edit.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "更新成功".equals(toast()));
		back(stock, edit);
		// The renamed category's code, used to check the model lands in it.
		String typeCode = backend.records("goodsType").stream().filter(t -> "整体橱柜".equals(t.getString("goodsTypeName"))).findFirst().get().getString("goodsTypeCode");

		// a goods model in the category
		Ui.resume(stock);
		until(stock, () -> texts(stock).contains("整体橱柜"));
		stock.findViewById(R.id.tvAddGood).performClick();
		AddGoodsModelActivity model = Ui.next(stock, AddGoodsModelActivity.class);
		assertTrue(texts(model).contains("整体橱柜"));
		model.findViewById(R.id.btnSubmit).performClick();
		// Model name and unit are checked in that order, each refused while empty.
		assertEquals("请输入商品型号~", toast());
		type(model, R.id.etGoodModel, "吊柜A1");
		model.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入计量单位~", toast());
		type(model, R.id.etGoodUnit, "套");
		model.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "新增成功".equals(toast()));
		assertEquals(typeCode, goods("吊柜A1").getString("goodsTypeCode"));
		back(stock, model);

		// the new model shows as short (no stock); its detail opens from the list
		Ui.resume(stock);
		until(stock, () -> texts(stock).contains("吊柜A1"));
		item(stock, R.id.listView, 0);
		GoodDetailActivity detail = Ui.next(stock, GoodDetailActivity.class);
		// A new model has no stock, so it shows as out of stock.
		until(detail, () -> texts(detail).contains("无货"));
		assertTrue(texts(detail).containsAll(List.of("整体橱柜", "吊柜A1", "套")));

		// in and out
		detail.findViewById(R.id.tvInStorage).performClick();
		InStorageActivity in = Ui.next(detail, InStorageActivity.class);
		in.findViewById(R.id.btnSubmit).performClick();
		// Quantity and reason are both required, checked in that order.
		assertEquals("请输入入库数量~", toast());
		type(in, R.id.etGoodNumber, "10");
		in.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入入库原因~", toast());
		type(in, R.id.etGoodDesc, "采购");
		in.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "入库成功".equals(toast()));
		back(detail, in);
		detail.findViewById(R.id.tvOutStorage).performClick();
		OutStorageActivity out = Ui.next(detail, OutStorageActivity.class);
		type(out, R.id.etGoodNumber, "30");
		type(out, R.id.etGoodDesc, "样品");
		out.findViewById(R.id.btnSubmit).performClick();
		// 30 is more than the 10 in stock and is refused.
		waitFor(() -> toast().contains("库存不足"));
		type(out, R.id.etGoodNumber, "3");
		out.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "出库成功".equals(toast()));
		back(detail, out);
		// 10 in - 3 out = 7, with one record per movement.
		assertEquals(7, goods("吊柜A1").getIntValue("stockNumber"));
		String code = goods("吊柜A1").getString("goodsCode");
		assertEquals(2, backend.records("goodsRecord").stream().filter(r -> code.equals(r.getString("goodsCode"))).count());
		Intent good = detail.getIntent();
		Ui.close(detail);
		// Reopened with the same intent so the detail reloads and lists both movements.
		GoodDetailActivity reopened = Ui.open(GoodDetailActivity.class, good);
		until(reopened, () -> texts(reopened).containsAll(List.of("7", "采购", "样品")));

		// a model with stock can't be deleted, nor a category with goods
		reopened.findViewById(R.id.imgRight).performClick();
		tap(dialog(), "确定");
		// A model still holding 7 is refused deletion and stays in the records.
		waitFor(() -> toast().contains("库存"));
		assertTrue(goods("吊柜A1") != null);

		// search by model (on a new stock screen: the earlier ones take no more answers)
		Ui.closeAll();
		StockManagerActivity stock5 = Ui.open(StockManagerActivity.class, new Intent(app(), StockManagerActivity.class));
		settle(300);
		stock5.findViewById(R.id.etSearch).performClick();
		SearchGoodResultActivity search = Ui.next(stock5, SearchGoodResultActivity.class);
		settle(300);
		type(search, R.id.etSearch, "吊柜");
		until(search, () -> texts(search).contains("吊柜A1"));
		item(search, R.id.listView, 0);
		// The result's click only records the intent to open the model's detail.
		assertEquals(GoodDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	/** Stock set up through the stand-in's actions as the screens post them: the store, its admin, a category with one model. */
	static String seed(JSONObject boss, String admin, String category, String model, int stock) {
		// Sets the boss's store and the given admin for stock, adds the category, then adds the
		// model in it, using the same actions the screens post.
		String client = Ui.clientID(boss);
		backend.call("goodsType!setGoodsStoreAndAdmin", new JSONObject().fluentPut("clientID", client).fluentPut("storeID", Ui.storeID(boss)).fluentPut("username", admin));
		backend.call("goodsType!addGoodsType", new JSONObject().fluentPut("clientID", client).fluentPut("goodsTypeName", category));
		// The category's code is looked up by client and name, since adding it doesn't return it.
		String type = backend.records("goodsType").stream().filter(t -> client.equals(t.getString("clientID")) && category.equals(t.getString("goodsTypeName"))).findFirst().get().getString("goodsTypeCode");
		backend.call("goodsStock!addGoodsInfo", new JSONObject().fluentPut("clientID", client).fluentPut("goodsTypeCode", type).fluentPut("goodsTypeName", category)
				.fluentPut("goodsName", model).fluentPut("unit", "套"));
		String code = goods(model).getString("goodsCode");
		// Stock only goes in when positive, as one in-record (recordType 1); with 0 the model has
		// no stock and shows as short.
		if (stock > 0) backend.call("goodsRecord!addGoodsRecord", new JSONObject().fluentPut("clientID", client).fluentPut("goodsCode", code).fluentPut("goodsName", model)
				.fluentPut("recordType", 1).fluentPut("number", stock).fluentPut("describes", "期初").fluentPut("username", admin));
		// The model's goods code, for callers that need it.
		return code;
	}

	/** A category removed elsewhere before the chosen one; after the reload a new model still goes into the chosen one. */
	@Test
	public void choiceFollowsItsCategoryWhenAnEarlierOneGoes() {
		JSONObject boss = backend.signUp("13900080401", "123456", "分类老板", "分类店");
		staff(boss, "13900080402", "吴库管", 2);
		String client = Ui.clientID(boss);
		// An empty category added before the seeded one, so the seeded one isn't first in the
		// list.
		backend.call("goodsType!addGoodsType", new JSONObject().fluentPut("clientID", client).fluentPut("goodsTypeName", "餐柜"));
		seed(boss, "13900080402", "衣柜", "衣柜C3", 5);
		signIn(boss);
		StockManagerActivity stock = Ui.open(StockManagerActivity.class, new Intent(app(), StockManagerActivity.class));
		until(stock, () -> texts(stock).contains("衣柜"));
		// The third entry of the category list, expected to be the seeded category since its model
		// shows next.
		item(stock, R.id.listCategory, 2);
		until(stock, () -> texts(stock).contains("衣柜C3"));
		String empty = backend.records("goodsType").stream().filter(t -> client.equals(t.getString("clientID")) && "餐柜".equals(t.getString("goodsTypeName"))).findFirst().get().getString("goodsTypeCode");
		// Removing the earlier category shifts the list on reload; the choice must stay on the
		// seeded category.
		backend.call("goodsType!deleteGoodsType", new JSONObject().fluentPut("clientID", client).fluentPut("goodsTypeCode", empty));
		Ui.resume(stock);
		until(stock, () -> !texts(stock).contains("餐柜"));
		stock.findViewById(R.id.tvAddGood).performClick();
		AddGoodsModelActivity model = Ui.next(stock, AddGoodsModelActivity.class);
		// The new model's screen must still name the seeded category.
		assertTrue(texts(model).contains("衣柜"));
	}

	@Test
	public void onlyStockAdminsChangeStock() {
		JSONObject boss = backend.signUp("13900080201", "123456", "权限老板", "权限店");
		JSONObject admin = staff(boss, "13900080202", "孙库管", 2);
		// Role 3, an installer, who may look at stock but not change it.
		JSONObject installer = staff(boss, "13900080203", "周安装", 3);
		seed(boss, "13900080202", "衣柜", "衣柜B2", 5);

		// an installer looks but can't change anything
		signIn(installer);
		StockManagerActivity stock = Ui.open(StockManagerActivity.class, new Intent(app(), StockManagerActivity.class));
		until(stock, () -> texts(stock).contains("衣柜"));
		// Installers get no settings entry.
		assertTrue(!texts(stock).contains("设置"));
		stock.findViewById(R.id.tvAddCategory).performClick();
		assertTrue(texts(dialog()).contains("您不是库管，没有权限！"));
		tap(dialog(), "我知道了");
		item(stock, R.id.listCategory, 1);
		until(stock, () -> texts(stock).contains("衣柜B2"));
		item(stock, R.id.listView, 0);
		GoodDetailActivity look = Ui.next(stock, GoodDetailActivity.class);
		until(look, () -> texts(look).contains("5"));
		// Viewing a model's detail shows no stock in or out bar.
		assertEquals(View.GONE, look.findViewById(R.id.layoutBottomBar).getVisibility());
		Ui.closeAll();

		// the stock admin (a clerk, signed in again after being named) keeps stock on the home's stock tab, but not the settings
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13900080202").fluentPut("password", "123456")));
		com.zenrotor.zenrotor.home.StaffHomeActvity mine = Ui.open(com.zenrotor.zenrotor.home.StaffHomeActvity.class, new Intent(app(), com.zenrotor.zenrotor.home.StaffHomeActvity.class));
		mine.findViewById(R.id.rbStockManage).performClick();
		// The stock tab's fragment; get() fails if the tab didn't attach it.
		View tab = mine.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StockManagerFragment).findFirst().get().getView();
		until(mine, () -> texts(tab).contains("衣柜"));
		tap(tab.findViewById(R.id.titleView), "设置");
		// The stock admin may change stock but not the stock settings.
		assertEquals("您没有权限，请联系系统管理员", toast());
		item(tab.findViewById(R.id.listCategory), 1);
		until(mine, () -> texts(tab).contains("衣柜B2"));
		// the category header of the goods list opens the category, which can't go while it holds goods
		((View) Ui.byText(tab.findViewById(R.id.listView), "衣柜").getParent()).performClick();
		EditGoodsCategoryActivity category = Ui.next(mine, EditGoodsCategoryActivity.class);
		category.findViewById(R.id.imgRight).performClick();
		// A category holding a model can't be deleted.
		assertEquals("当前分类下存在商品，不能删除~", toast());
		item(tab.findViewById(R.id.listView), 0);
		GoodDetailActivity detail = Ui.next(mine, GoodDetailActivity.class);
		detail.findViewById(R.id.tvOutStorage).performClick();
		OutStorageActivity out = Ui.next(detail, OutStorageActivity.class);
		type(out, R.id.etGoodNumber, "5");
		type(out, R.id.etGoodDesc, "报损");
		out.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "出库成功".equals(toast()));
		// 5 in stock - 5 out = 0, and the record names the admin as operator.
		assertEquals(0, goods("衣柜B2").getIntValue("stockNumber"));
		JSONObject log = backend.records("goodsRecord").stream().filter(r -> "报损".equals(r.getString("describes"))).findFirst().get();
		assertEquals("孙库管", log.getString("operName"));
		// with no stock left the model goes, and then its empty category
		back(detail, out);
		Ui.resume(detail);
		until(detail, () -> texts(detail).contains("无货"));
		// With no stock left the model can now be deleted.
		detail.findViewById(R.id.imgRight).performClick();
		tap(dialog(), "确定");
		Ui.waitToast("删除成功");
		assertEquals(null, goods("衣柜B2"));
		back(mine, detail);
		Ui.resume(mine);
		until(mine, () -> texts(tab).contains("该分类下暂无商品"));
		tab.findViewById(R.id.lCategoryName).performClick();
		EditGoodsCategoryActivity empty = Ui.next(mine, EditGoodsCategoryActivity.class);
		// The category is empty once its model is gone, so deleting it succeeds.
		empty.findViewById(R.id.imgRight).performClick();
		tap(dialog(), "确定");
		Ui.waitToast("删除成功");
		assertTrue(backend.records("goodsType").stream().noneMatch(t -> "衣柜".equals(t.getString("goodsTypeName")) && Ui.clientID(boss).equals(t.getString("clientID"))));
	}
}
