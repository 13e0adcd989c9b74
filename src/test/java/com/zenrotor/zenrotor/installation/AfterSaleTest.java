/*
 * Drives the after-sale screens end to end under Robolectric against the test backend. Each test
 * seeds a boss, staff, orders and after-sale records, then launches or follows an activity and
 * taps controls by their labels. It then checks the toasts, list rows, started intents and the
 * records the backend stored. afterStaff signs a staff member in before any screen opens, and
 * afters reads back the cases saved under a customer name. Every test waits with waitFor for
 * asynchronous loads and saves before asserting on them.
 */
package com.zenrotor.zenrotor.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.RecvTestBase;
import com.zenrotor.zenrotor.customer.AfterSaleActivity;
import com.zenrotor.zenrotor.customer.AfterSaleFragment;
import com.zenrotor.zenrotor.customer.CustomerAfterAddActivity;
import com.zenrotor.zenrotor.customer.CustomerAfterEditActivity;
import com.zenrotor.zenrotor.customer.CustomerAfterEspcialEditActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.customer.CustomerToAfterActivity;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;

import org.junit.Test;

import java.util.List;

/** After-sale lists and cases: adding, opening on a completed order, handling, editing, the staff's recent and overdue lists. */
public class AfterSaleTest extends RecvTestBase {
	/** A client with an after-sale staff member signed in; answers the staff's login answer. */
	private JSONObject afterStaff(String bossPhone, String staffPhone) {
		// The boss is created before the staff record, with role argument 3 and a name. The staff
		// login answer is then signed in, so screens launched afterwards run as that staff member.
		boss(bossPhone);
		JSONObject login = staff(staffPhone, 3, "售后小周");
		signIn(login);
		return login;
	}

	/**
	 * Scans every stored after record and keeps those whose cname matches exactly, in the
	 * backend's order. An unsaved name gives an empty list, so a caller's get(0) throws and the
	 * test fails.
	 */
	private List<JSONObject> afters(String cname) {
		List<JSONObject> out = new java.util.ArrayList<>();
		for (JSONObject a : backend.records("after")) if (cname.equals(a.getString("cname"))) out.add(a);
		return out;
	}

	/** The 售后 tab lists pending cases and adds a stand-alone one after checking its fields. */
	@Test
	public void afterSaleTab() {
		afterStaff("13800064001", "13800064002");
		// A pending case with no order, planned one day ahead, is seeded before the screen opens,
		// so the first load yields exactly one row.
		after(null, "旧售后客户", day(1), "门把手松了");
		AfterSaleInstallationHomeActvity home = launch(AfterSaleInstallationHomeActvity.class, new Intent(app(), AfterSaleInstallationHomeActvity.class));
		// Selecting the after-sale radio button brings AfterSaleFragment onto the home screen for
		// fragment() to find.
		home.findViewById(R.id.rbAfterSale).performClick();
		AfterSaleFragment tab = fragment(home, AfterSaleFragment.class);
		ListView todo = list(tab.getView(), R.id.lvTodo);
		waitFor(() -> rows(todo).size() == 1);
		assertTrue(rowTexts(todo).get(0), rowTexts(todo).get(0).contains("旧售后客户"));

		tap(tab.getView(), "添加售后");
		CustomerAfterAddActivity add = next(home, CustomerAfterAddActivity.class);
		assertTrue(texts(add).contains(storeName));
		// Each 保存 is pressed with one more field filled, so the toasts pin the validation order.
		// That order is name, then phone format (a four-digit number is refused), then address,
		// date and content.
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请输入客户名称！", toast());
		((EditText) add.findViewById(R.id.etCustomerName)).setText("新售后客户");
		((EditText) add.findViewById(R.id.etPhone)).setText("1234");
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请输入正确的客户电话！", toast());
		((EditText) add.findViewById(R.id.etPhone)).setText("13712345678");
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请输入客户住址！", toast());
		((EditText) add.findViewById(R.id.tvHousingEstate)).setText("阳光花园3栋");
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请选择售后日期！", toast());
		pickDate(add.findViewById(R.id.tvDate), day(3));
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请输入售后内容！", toast());
		((EditText) add.findViewById(R.id.etContent)).setText("柜门掉了");
		tap(add.getWindow().getDecorView(), "保存");
		CustomerAfterAddActivity adding = add;
		waitFor(adding::isFinishing);
		JSONObject a = afters("新售后客户").get(0);
		// A stand-alone case starts pending (afterState 0) and carries the signed-in store.
		assertEquals(0, a.getIntValue("afterState"));
		assertEquals("13712345678", a.getString("cphone"));
		assertEquals("柜门掉了", a.getString("afterContent"));
		assertEquals(storeID, a.getString("storeID"));
		// The planned date is stored as epoch milliseconds and formatted back to yyyy-MM-dd to
		// compare with the day picked three days ahead.
		assertEquals(text(day(3)), new java.text.SimpleDateFormat("yyyy-MM-dd").format(a.getLongValue("preAfterDate")));
		// After the finished add screen hands its result back, the pending list is expected to
		// reload to two rows: the seeded case and the new one.
		handBack(home, adding);
		waitFor(() -> rows(todo).size() == 2);
		// Row 1 must be the new case: the started intent targets CustomerDetailEspecialActivity
		// and carries that case's afterOrderno.
		clickRow(todo, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomerDetailEspecialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a.getString("afterOrderno"), open.getStringExtra("afterOrderno"));
	}

	/** The customer home's 已售后 list (AfterSaleActivity) shows the done cases only. */
	@Test
	public void doneAfterSales() {
		afterStaff("13800064003", "13800064004");
		after(null, "未完售后", day(1), "漏水");
		String done = after(null, "已完售后", day(-3), "异响");
		// One case is marked done straight in the backend rather than through the UI. This leaves
		// one pending and one done case, and only the done one may appear.
		backend.update("after", "afterOrderno", done, new JSONObject().fluentPut("afterState", 1).fluentPut("afterLabelName", "已售后"));
		AfterSaleActivity list = launch(AfterSaleActivity.class, new Intent(app(), AfterSaleActivity.class).putExtra("storeID", storeID)
				.putExtra("clientID", clientID).putExtra("storeName", storeName).putExtra("customHomeType", 2));
		ListView rows = list(list.getWindow().getDecorView(), R.id.lvHasDone);
		waitFor(() -> rows(rows).size() == 1);
		assertTrue(rowTexts(rows).get(0).contains("已完售后"));
		// The afterLabelName written on the record is expected to show on screen.
		assertTrue(texts(list).contains("已售后"));
	}

	/** Switching to the done tab while the pending list is reloading: each answer fills its own list. */
	@Test
	public void tabSwitchedWhileLoading() {
		afterStaff("13800064011", "13800064012");
		after(null, "待办售后", day(1), "漏水");
		String done = after(null, "完成售后", day(-3), "异响");
		backend.update("after", "afterOrderno", done, new JSONObject().fluentPut("afterState", 1));
		AfterSaleActivity both = launch(AfterSaleActivity.class, new Intent(app(), AfterSaleActivity.class).putExtra("storeID", storeID)
				.putExtra("clientID", clientID).putExtra("storeName", storeName));
		ListView todo = list(both.getWindow().getDecorView(), R.id.lvTodo);
		ListView hasDone = list(both.getWindow().getDecorView(), R.id.lvHasDone);
		waitFor(() -> rows(todo).size() == 1);
		// A second pending case is added after the first load, so the refreshed answer (two rows)
		// differs from the first (one row).
		after(null, "新待办售后", day(2), "掉漆");
		com.handmark.pulltorefresh.library.PullToRefreshListView pulled = both.findViewById(R.id.lvTodo);
		// The refresh is triggered through the list's pull listener, and the done tab is selected
		// before its answer arrives, so both requests are in flight together.
		pulls(pulled).onPullDownToRefresh(pulled);
		both.findViewById(R.id.rbRight).performClick();
		// Each list must end with its own count. An answer landing in the other list would break
		// one of the two sizes.
		waitFor(() -> rows(todo).size() == 2 && rows(hasDone).size() == 1);
		assertTrue(rowTexts(hasDone).get(0).contains("完成售后"));
	}

	/** A completed order opens an after-sale case (date and content required); a case already open blocks another. */
	@Test
	public void openAfterSale() {
		signIn(boss("13800064005"));
		// The order is seeded with orderType 4, the state in which the customer detail offers
		// 添加售后.
		String no = order("完工客户", 4, 9000, "13800064005", "老板");
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "添加售后");
		CustomerToAfterActivity open = next(detail);
		tap(open.getWindow().getDecorView(), "保存");
		assertEquals("请选择售后日期！", toast());
		pickDate(open.findViewById(R.id.tvDate), day(2));
		tap(open.getWindow().getDecorView(), "保存");
		assertEquals("请输入售后内容！", toast());
		((EditText) open.findViewById(R.id.etContent)).setText("地板起翘");
		tap(open.getWindow().getDecorView(), "保存");
		waitFor(open::isFinishing);
		JSONObject a = afters("完工客户").get(0);
		assertEquals(no, a.getString("orderno"));
		assertEquals("地板起翘", a.getString("afterContent"));
		// Opening the case moves the stored order's orderType from its seeded 4 to 5.
		assertEquals(5, stored(no).getIntValue("orderType"));
		// A fresh detail screen is opened so it reads the updated order. It must now show the
		// pending after-sale title, the content and the planned date.
		CustomerDetailActivity after = detail(no);
		assertTrue(texts(after).toString(), texts(after).containsAll(java.util.Arrays.asList("待售后客户详情", "地板起翘", text(day(2)))));
		// The order button now reads 订单正在售后, and tapping it only shows a toast, so a second case
		// cannot be opened.
		tap(after.getWindow().getDecorView(), "订单正在售后");
		assertEquals("该订单当前正在售后！", toast());
	}

	/** The case's detail shows its content and dates; 售后完成 needs the after-sale person and closes the case and its order's after-sale. */
	@Test
	public void handleAfterSale() {
		afterStaff("13800064006", "13800064007");
		String no = order("处理客户", 4, 9000, "13800064006", "老板");
		String af = after(no, "处理客户", day(1), "灯不亮");
		CustomerDetailEspecialActivity detail = launch(CustomerDetailEspecialActivity.class, new Intent(app(), CustomerDetailEspecialActivity.class)
				.putExtra("afterOrderno", af).putExtra("orderno", no).putExtra("storeID", storeID).putExtra("clientID", clientID).putExtra("afterState", 0));
		waitFor(() -> texts(detail).contains("灯不亮"));
		assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("待售后客户详情", "处理客户", text(day(1)), "待售后")));
		tap(detail.getWindow().getDecorView(), "售后完成");
		CustomerAfterEspcialEditActivity finish = next(detail);
		// The person field starts as 暂无. It is cleared to check that an empty name is refused
		// before the real name is typed.
		assertEquals("暂无", ((EditText) finish.findViewById(R.id.etAfterName)).getText().toString());
		((EditText) finish.findViewById(R.id.etAfterName)).setText("");
		tap(finish.getWindow().getDecorView(), "保存");
		assertEquals("请输入售后员姓名！", toast());
		((EditText) finish.findViewById(R.id.etAfterName)).setText("售后小周");
		tap(finish.getWindow().getDecorView(), "保存");
		waitFor(finish::isFinishing);
		JSONObject a = afters("处理客户").get(0);
		assertEquals(1, a.getIntValue("afterState"));
		assertEquals("售后小周", a.getString("afterName"));
		// Finishing the case moves the order's orderType to 6, one past the 5 reached when a case
		// opens.
		assertEquals(6, stored(no).getIntValue("orderType"));
		handBack(detail, finish);
		// Handing the finish screen's result back closes the detail screen too.
		assertTrue(detail.isFinishing());
	}

	/** A pending case is edited from its order (编辑售后): set to done with its date and person. */
	@Test
	public void editAfterSale() {
		signIn(boss("13800064008"));
		String no = order("编辑客户", 4, 9000, "13800064008", "老板");
		String af = after(no, "编辑客户", day(1), "墙面开裂");
		CustomerDetailActivity detail = detail(no);
		// With a pending case on the order, the detail's edit button reads 编辑售后 and opens
		// CustomerAfterEditActivity.
		assertEquals("编辑售后", ((TextView) detail.findViewById(R.id.tvEditOrder)).getText().toString());
		detail.findViewById(R.id.layoutEditOrder).performClick();
		CustomerAfterEditActivity edit = next(detail);
		// The edit form starts with the case's planned date, one day ahead.
		assertEquals(text(day(1)), ((TextView) edit.findViewById(R.id.tvDate)).getText().toString());
		((EditText) edit.findViewById(R.id.etAfterName)).setText("");
		tap(edit.getWindow().getDecorView(), "保存");
		assertEquals("请输入售后员姓名！", toast());
		((EditText) edit.findViewById(R.id.etAfterName)).setText("售后老钱");
		// Tapping the state label opens a sheet, and choosing 已售后 sets the case to done.
		tap(edit.getWindow().getDecorView(), "待售后");
		sheetTap("已售后");
		pickDate(edit.findViewById(R.id.tvDate), day(0));
		tap(edit.getWindow().getDecorView(), "保存");
		waitFor(edit::isFinishing);
		JSONObject a = afters("编辑客户").get(0);
		assertEquals(af, a.getString("afterOrderno"));
		assertEquals(1, a.getIntValue("afterState"));
		assertEquals("售后老钱", a.getString("afterName"));
		// afterDate, unlike the planned preAfterDate, holds the day picked here, today.
		assertEquals(text(day(0)), new java.text.SimpleDateFormat("yyyy-MM-dd").format(a.getLongValue("afterDate")));
		assertEquals(6, stored(no).getIntValue("orderType"));
	}

	/** The after-sale staff's affairs header opens the recent cases under their dates and the overdue ones with their days late; the overdue badge counts them. */
	@Test
	public void recentAndOverdue() {
		afterStaff("13800064009", "13800064010");
		// One case is two days ahead and one two days past: the first counts as recent, the second
		// as overdue.
		after(null, "近期客户", day(2), "换锁");
		String late = after(null, "逾期客户", day(-2), "补漆");
		AfterSaleInstallationHomeActvity home = launch(AfterSaleInstallationHomeActvity.class, new Intent(app(), AfterSaleInstallationHomeActvity.class));
		// The overdue badge shows its count as text. Waiting for "1" confirms that only the
		// past-dated case counts.
		waitFor(() -> "1".equals(((TextView) home.findViewById(R.id.tvOverdueMsg)).getText().toString()));
		tap(home.getWindow().getDecorView(), "近期售后");
		SearchResultListActivity recent = next(home, SearchResultListActivity.class);
		ListView rlist = list(recent.getWindow().getDecorView(), R.id.listView);
		waitFor(() -> rows(rlist).size() == 1);
		assertTrue(rowTexts(rlist).get(0), rowTexts(rlist).get(0).contains("近期客户"));
		// Recent rows show their date in the yyyy年MM月dd日 form.
		assertTrue(rowTexts(rlist).get(0), rowTexts(rlist).get(0).contains(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(day(2).getTime())));

		tap(home.getWindow().getDecorView(), "逾期售后");
		SearchResultListActivity overdue = next(home, SearchResultListActivity.class);
		ListView olist = list(overdue.getWindow().getDecorView(), R.id.listView);
		waitFor(() -> rows(olist).size() == 1);
		// A case planned two days ago reads 售后已超期2天.
		assertTrue(rowTexts(olist).get(0), rowTexts(olist).get(0).contains("逾期客户") && rowTexts(olist).get(0).contains("售后已超期2天"));
		clickRow(olist, 0);
		Intent open = shadowOf(overdue).getNextStartedActivity();
		assertEquals(CustomerDetailEspecialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(late, open.getStringExtra("afterOrderno"));
	}
}
