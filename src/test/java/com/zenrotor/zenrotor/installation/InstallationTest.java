/*
 * Covers installation under Robolectric: booking an install date on a signed order, finishing an
 * install, editing and assigning the installer, and the recent and installer lists. `installStore`
 * turns on the store's install stage and adds a role-3 installer, and `waitingOrder` seeds an
 * order already waiting for install with a goods line whose out-of-stock count is set by the
 * caller. Tests act through the screens and then read the order record back with `stored`,
 * checking how `orderType` moves from 1 to 2 to 3. Each test uses its own boss phone, and some
 * also sign in a staff member to check rights.
 */
package com.zenrotor.zenrotor.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.RecvTestBase;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.OrderCustomerEditActivity;
import com.zenrotor.zenrotor.customer.UninstallAndPreAfterInfoEditActivity;
import com.zenrotor.zenrotor.customer.UninstallCustomerEditActivity;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;

import org.junit.Test;

/** Booking, finishing and editing installations, assigning them and the installer's list. */
public class InstallationTest extends RecvTestBase {
	/** A store with the install stage, its boss signed in, and an installer. */
	private JSONObject installStore(String bossPhone, String installerPhone) {
		JSONObject login = boss(bossPhone);
		// Setting isWorkSection to 0 on the store is what gives orders the install steps these
		// tests go through.
		backend.update("store", "storeID", storeID, new JSONObject().fluentPut("isWorkSection", 0));
		staff(installerPhone, 3, "安装工老王");
		// The boss is signed in last, after the installer was added, so the boss is the current
		// user.
		signIn(login);
		return login;
	}

	/** A signed order books its installation: the date is required, the installer is left to be assigned. */
	@Test
	public void bookInstallation() {
		installStore("13800063001", "13800063002");
		// A type-1 order is the signed order whose action reads 预约安装.
		String no = order("安客户", 1, 10000, "13800063001", "老板");
		CustomerDetailActivity detail = detail(no);
		assertEquals("预约安装", ((TextView) detail.findViewById(R.id.tvEditOrder)).getText().toString());
		detail.findViewById(R.id.layoutEditOrder).performClick();
		OrderCustomerEditActivity book = next(detail);
		// Saving with nothing picked fails on the install date, the one required field.
		tap(book.getWindow().getDecorView(), "保存");
		assertEquals("请选择安装日期！", toast());
		pickDate(book.findViewById(R.id.tvInstallDate), day(2));
		// After this tap the saved record holds isInstallDate 0.
		tap(book.getWindow().getDecorView(), "日期待定");
		((android.widget.EditText) book.findViewById(R.id.etMemo)).setText("下午上门");
		tap(book.getWindow().getDecorView(), "保存");
		waitFor(book::isFinishing);
		JSONObject o = stored(no);
		// Booking moves the order from type 1 to type 2, keeps 待指派 as the installer and stores the
		// date as yyyy-MM-dd text.
		assertEquals(2, o.getIntValue("orderType"));
		assertEquals(text(day(2)), o.getString("installDate"));
		assertEquals("待指派", o.getString("installName"));
		assertEquals(0, o.getIntValue("isInstallDate"));
		assertEquals("下午上门", o.getString("memo"));
		assertTrue(texts(detail(no)).contains("待安装客户详情"));
	}

	/**
	 * Builds a type-2 order due tomorrow with the installer unassigned and one goods line of 2
	 * sofas, of which `goodsOut` are out of stock.
	 */
	private String waitingOrder(String cname, String goodsOut) {
		String no = order(cname, 2, 10000, "13800063001", "老板");
		// `goodsOut` is spliced into the JSON text, so it must be a numeric literal; "1" leaves
		// one sofa not out, and "2" clears all of them.
		backend.update("order", "orderno", no, new JSONObject().fluentPut("installDate", text(day(1))).fluentPut("installName", "待指派").fluentPut("isInstallDate", 1)
				.fluentPut("goodsInfo", com.alibaba.fastjson.JSON.parseArray("[{goodsName:'沙发',goodsTypeName:'家具',unit:'套',numbers:2,outNumber:" + goodsOut + "}]")));
		return no;
	}

	/** 安装完成 needs every good out of stock, then the installer, the next date and the total; a changed total goes for approval. */
	@Test
	public void finishInstallation() {
		installStore("13800063003", "13800063004");
		String notOut = waitingOrder("未出库客户", "1");
		CustomerDetailActivity detail = detail(notOut);
		assertEquals("安装完成", ((TextView) detail.findViewById(R.id.tvEditOrder)).getText().toString());
		detail.findViewById(R.id.layoutEditOrder).performClick();
		// With one of two sofas still not out, the action only shows a dialog and opens no screen.
		assertTrue(dialogTexts().contains("存在未出库商品，不能安装完成订单！"));
		dialogTap("我知道了");

		String no = waitingOrder("已出库客户", "2");
		detail = detail(no);
		detail.findViewById(R.id.layoutEditOrder).performClick();
		UninstallCustomerEditActivity finish = next(detail);
		android.widget.EditText installer = finish.findViewById(R.id.etInstallPerson), total = finish.findViewById(R.id.etTotalAmountValue);
		// The finish screen starts with the booked installer name and the order total, so both are
		// cleared to reach their checks.
		assertEquals("待指派", installer.getText().toString());
		assertEquals("10000", total.getText().toString());
		installer.setText("");
		// Validation runs in the order installer, next follow-up date, then total.
		tap(finish.getWindow().getDecorView(), "保存");
		assertEquals("请输入安装员姓名！", toast());
		installer.setText("安装工老王");
		tap(finish.getWindow().getDecorView(), "保存");
		assertEquals("请选择下次跟进日期！", toast());
		pickDate(finish.findViewById(R.id.tvNextService), day(7));
		total.setText("");
		tap(finish.getWindow().getDecorView(), "保存");
		assertEquals("请输入总金额！", toast());
		total.setText("11000");
		tap(finish.getWindow().getDecorView(), "保存");
		waitFor(finish::isFinishing);
		JSONObject o = stored(no);
		assertEquals(3, o.getIntValue("orderType"));
		assertEquals("安装工老王", o.getString("installName"));
		assertEquals(text(day(7)), o.getString("nextDate"));
		// The order keeps 10000 after the total was changed to 11000; the change is stored only as
		// a money record of type 3 holding 11000.
		assertEquals(10000, o.getIntValue("ordMoney"));
		JSONObject change = recs(no).get(0);
		assertEquals(3, change.getIntValue("moneyType"));
		assertEquals(11000, change.getIntValue("amountMoney"));
	}

	/** The install card opens the install info; the boss picks the installer from the store's list, staff without the assign right may not. */
	@Test
	public void editInstallInfo() {
		JSONObject bossLogin = installStore("13800063005", "13800063006");
		// A role-2 staff member, used to check that staff without the assign right cannot pick an
		// installer.
		JSONObject staff = staff("13800063007", 2, "小冯");
		String no = waitingOrder("改期客户", "2");
		signIn(staff);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "安装日期");
		UninstallAndPreAfterInfoEditActivity edit = next(detail);
		assertEquals(text(day(1)), ((TextView) edit.findViewById(R.id.tvInstallDate)).getText().toString());
		tap(edit.getWindow().getDecorView(), "待指派");
		// The date screen opens for this staff member, but tapping the installer field is refused
		// with a toast.
		assertEquals("无操作权限！", toast());

		signIn(bossLogin);
		detail = detail(no);
		tap(detail.getWindow().getDecorView(), "安装日期");
		edit = next(detail);
		tap(edit.getWindow().getDecorView(), "待指派");
		// For the boss the same tap opens the store's installer list, which fills asynchronously.
		StoreAfterSalesInstallerActivity pick = next(edit);
		waitFor(() -> texts(pick).contains("安装工老王"));
		// Confirming with nothing selected is refused; the installer must be tapped first.
		tap(pick.getWindow().getDecorView(), "确定指派");
		assertEquals("请选择要指派的员", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		tap(pick.getWindow().getDecorView(), "安装工老王");
		tap(pick.getWindow().getDecorView(), "确定指派");
		// The pick screen's result goes back to the edit screen, which then shows the chosen
		// installer.
		handBack(edit, pick);
		pickDate(edit.findViewById(R.id.tvInstallDate), day(3));
		// Answering 否 is what leaves isInstallDate at 0 in the saved record.
		tap(edit.getWindow().getDecorView(), "否");
		tap(edit.getWindow().getDecorView(), "保存");
		UninstallAndPreAfterInfoEditActivity saved = edit;
		waitFor(saved::isFinishing);
		JSONObject o = stored(no);
		assertEquals(text(day(3)), o.getString("installDate"));
		assertEquals("安装工老王", o.getString("installName"));
		// The installer is stored both by name and by the phone it signed up with.
		assertEquals("13800063006", o.getString("installUsername"));
		assertEquals(0, o.getIntValue("isInstallDate"));
		// Changing the date and installer keeps the order at type 2.
		assertEquals(2, o.getIntValue("orderType"));
	}

	/** The recent-installs list (affairs header) holds awaiting installations and pending after-sales by due day and opens them. */
	@Test
	public void recentInstalls() {
		installStore("13800063008", "13800063009");
		String late = waitingOrder("逾期客户", "2");
		// Moves this order's install date to two days ago so that it is overdue.
		backend.update("order", "orderno", late, new JSONObject().fluentPut("installDate", text(day(-2))));
		String soon = waitingOrder("明天客户", "2");
		String af = after(null, "售后客户", day(0), "柜门松动");
		// A type-3 order is already installed and must stay off the list, which is why three rows
		// are expected.
		order("已安装客户", 3, 5000, "13800063008", "老板");
		com.zenrotor.zenrotor.home.BossHomeActvity home = launch(com.zenrotor.zenrotor.home.BossHomeActvity.class, new android.content.Intent(app(), com.zenrotor.zenrotor.home.BossHomeActvity.class));
		tap(home.getWindow().getDecorView(), "安装");
		com.zenrotor.zenrotor.customer.RecentInstallActivity recent = next(home, com.zenrotor.zenrotor.customer.RecentInstallActivity.class);
		// The pull-to-refresh view wraps a plain ListView, which the row helpers need.
		android.widget.ListView list = recent.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
		waitFor(() -> rows(list).size() == 3);
		java.util.List<String> shown = rowTexts(list);
		// Rows run by due day: two days late first, then the case due today, then the order due
		// tomorrow.
		assertTrue(shown.toString(), shown.get(0).contains("逾期客户") && shown.get(0).contains("逾期2天"));
		assertTrue(shown.get(1).contains("售后客户") && shown.get(1).contains("今天"));
		assertTrue(shown.get(2).contains("明天客户") && shown.get(2).contains("明天") && shown.get(2).contains("来自" + storeName));
		// The after-sale row opens the case detail by its number, while an order row opens the
		// order detail.
		clickRow(list, 1);
		android.content.Intent open = shadowOf(recent).getNextStartedActivity();
		assertEquals(com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(af, open.getStringExtra("afterOrderno"));
		clickRow(list, 2);
		open = shadowOf(recent).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(soon, open.getStringExtra("orderno"));
	}

	/** An installer with the assign right gets the 指派安装 tab with the store's awaiting installations; the 安装 tab lists the installer's own. */
	@Test
	public void installerTabs() {
		installStore("13800063010", "13800063011");
		JSONObject installer = staff("13800063012", 3, "安装工小李");
		// isAfterPerson 1 gives this installer the assign right and so the 指派安装 tab.
		backend.update("user", "username", "13800063012", new JSONObject().fluentPut("isAfterPerson", 1));
		// Logging in again after the flag changed gives a login answer that carries the right.
		installer = backend.call("account!loginInter", new JSONObject().fluentPut("username", "13800063012").fluentPut("password", "123456"));
		String mine = waitingOrder("小李待装", "2");
		backend.update("order", "orderno", mine, new JSONObject().fluentPut("installName", "安装工小李").fluentPut("installUsername", "13800063012"));
		String other = waitingOrder("别人待装", "2");
		String done = order("小李装完", 3, 6000, "13800063010", "老板");
		backend.update("order", "orderno", done, new JSONObject().fluentPut("installName", "安装工小李").fluentPut("installUsername", "13800063012"));
		signIn(installer);
		AfterSaleInstallationHomeActvity home = launch(AfterSaleInstallationHomeActvity.class, new android.content.Intent(app(), AfterSaleInstallationHomeActvity.class));
		home.findViewById(R.id.rbAssignInstallation).performClick();
		android.widget.ListView assign = list(fragment(home, AssignInstallationFragment.class).getView(), R.id.listView);
		// The assign tab lists every waiting order in the store, both the installer's own and the
		// unassigned one, but not the installed order.
		waitFor(() -> rows(assign).size() == 2);
		assertTrue(rowTexts(assign).toString(), rowTexts(assign).toString().contains("别人待装"));

		home.findViewById(R.id.rbInstall).performClick();
		android.view.View tab = fragment(home, com.zenrotor.zenrotor.customer.InstallFragment.class).getView();
		// The install tab's pending list holds only the order assigned to this installer's phone.
		waitFor(() -> rows(list(tab, R.id.lvTodo)).size() == 1);
		assertTrue(rowTexts(list(tab, R.id.lvTodo)).get(0), rowTexts(list(tab, R.id.lvTodo)).get(0).contains("小李待装"));
		// showing the page loaded its list again: that answer too before the other list is asked for
		answered();
		tap(tab, "已安装");
		// The done list holds the type-3 order assigned to this installer, and a tap opens its
		// order detail.
		waitFor(() -> rowTexts(list(tab, R.id.lvHasDone)).toString().contains("小李装完"));
		assertEquals(1, rows(list(tab, R.id.lvHasDone)).size());
		clickRow(list(tab, R.id.lvHasDone), 0);
		android.content.Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(done, open.getStringExtra("orderno"));
	}
}
