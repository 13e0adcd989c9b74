/*
 * Drives the attendance screens against the test backend. Punches are posted straight through
 * backend.call, and the day and month statistics are then read back as screen text. A punch or an
 * absence is marked through the detail and mark screens, and the stored records are read to
 * confirm what the save wrote. Every check waits with Ui.until because answers arrive after the
 * click. up and row climb from a found text view to the row or card holding it, so neighbouring
 * cells can be read or clicked.
 */
package com.zenrotor.zenrotor.attendance;

import static com.zenrotor.zenrotor.attendance.Ui.byText;
import static com.zenrotor.zenrotor.attendance.Ui.staff;
import static com.zenrotor.zenrotor.attendance.Ui.tap;
import static com.zenrotor.zenrotor.attendance.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/** Day and month statistics computed by the stand-in from the punches; a manager corrects a punch and marks an absence. */
public class StatisticsTest extends AppTestBase {

	/**
	 * Runs after each test so that no screen left open keeps receiving answers meant for the next
	 * test's screens.
	 */
	@After
	public void close() {
		Ui.closeAll();
	}

	/** A punch as the clock screen posts it (signIn!signIn), by the person. */
	static void punch(String username, int clockWork, int signinType, String reason) {
		// The place name is fixed so the day list can be searched for it; a non-zero errcode fails
		// the test before any screen opens.
		JSONObject a = backend.call("signIn!signIn", new JSONObject().fluentPut("username", username).fluentPut("clockWork", clockWork).fluentPut("signinType", signinType)
				.fluentPut("lat", "31.2304").fluentPut("lng", "121.4737").fluentPut("placeName", "黄浦区人民路1号").fluentPut("reason", reason));
		assertEquals(0, a.getIntValue("errcode"));
	}

	/**
	 * Each step casts the parent to View, so levels must not reach past the top View of the
	 * window; levels 0 returns v itself.
	 */
	static View up(View v, int levels) {
		for (int i = 0; i < levels; i++) v = (View) v.getParent();
		return v;
	}

	/** The row of the list that holds the view (a null list: the row view two levels up). */
	static View row(View v, Object list) {
		// Otherwise walks up until the direct parent is the list, so the result is the list's
		// child that contains v.
		if (list == null) return up(v, 2);
		while (v.getParent() != list) v = (View) v.getParent();
		return v;
	}

	@Test
	public void bossSeesTheDayAndMonthAndCorrectsAPunch() {
		JSONObject boss = backend.signUp("13900070401", "123456", "统计老板", "统计店");
		// The configured window spans the whole day, so the in punch falls after its start and the
		// out punch before its end, and the day list below expects one late and one early entry.
		ClockTest.configure(boss, "00:00", "23:59", 0);
		staff(boss, "13900070402", "张三", 2);
		// Two staff are added but only 张三 punches, so the day header reads 1/2 for both sign-in
		// and sign-out.
		staff(boss, "13900070403", "李四", 2);
		punch("13900070402", 0, 0, null);
		// The only punch with signinType 1, matching the single 外勤 count in the month.
		punch("13900070402", 1, 1, "送货");
		signIn(boss);

		// the boss need not clock: only the statistics show, the day first
		AttendanceMainActivity main = ClockTest.open(null);
		Ui.until(main, () -> texts(main).contains("上班签到(1/2)"));
		// The boss's clock tab container is hidden; the manager at the end sees it, which is the
		// contrast drawn.
		Ui.until(main, () -> up(main.findViewById(R.id.rbClock), 1).getVisibility() == View.GONE);
		List<String> day = texts(main);
		assertTrue(day.containsAll(List.of("下班签退(1/2)", "张三", "李四", "未打卡", "送货", "黄浦区人民路1号")));
		// The minutes depend on when the test runs, so only the pattern is matched.
		assertTrue(day.stream().anyMatch(t -> t.matches("迟到\\d+分钟")));
		assertTrue(day.stream().anyMatch(t -> t.matches("早退\\d+分钟")));

		// the month: late, early leave and field work counted for 张三
		main.findViewById(R.id.rbRight).performClick();
		settle(200);
		// The month view is the picker's grandparent, so later text searches stay inside the month
		// and never match the day list.
		View month = up(main.findViewById(R.id.tvPickMonth), 2);
		// One late in-punch plus one early out-punch gives 2 for the month.
		Ui.until(main, () -> texts(month).contains("迟到早退2次"));
		// Clicking the card expands it; the late, early and 外勤 rows are siblings, so
		// late.getParent() serves as the list for the other two.
		View card = row(byText(month, "张三"), month.findViewById(R.id.layoutContent));
		card.performClick();
		View late = row(byText(card, "迟到"), card.findViewById(R.id.layoutContentItem));
		assertTrue(texts(late).get(1).matches("1次 共\\d+分钟"));
		assertTrue(texts(row(byText(card, "早退"), late.getParent())).get(1).matches("1次 共\\d+分钟"));
		assertEquals("1次", texts(row(byText(card, "外勤"), late.getParent())).get(1));
		// Expanding the late row lists its days; the first entry of its second child opens that
		// day's detail.
		late.performClick();
		((ViewGroup) ((ViewGroup) late).getChildAt(1)).getChildAt(0).performClick();

		// the day's detail, then the punch corrected to normal
		ClockDetailActivity detail = Ui.next(main, ClockDetailActivity.class);
		Ui.until(detail, () -> texts(detail).stream().anyMatch(t -> t.startsWith("已签到 ")));
		// The late tag shows the punch before correction.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvStartTagLateForInner).getVisibility());
		detail.findViewById(R.id.btnMark).performClick();
		MarkResultActivity mark = Ui.next(detail, MarkResultActivity.class);
		// With a punch present the tag picker is hidden, so only a memo is entered.
		assertEquals(View.GONE, mark.findViewById(R.id.layoutTag).getVisibility());
		((EditText) mark.findViewById(R.id.etMarkMemo)).setText("堵车，已说明");
		mark.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "保存成功~".equals(toast()));
		// Picked by person and clockWork 0, the punch the detail showed as late; get() fails the
		// test if none is stored.
		JSONObject in = backend.records("signin").stream().filter(r -> "13900070402".equals(r.getString("username")) && r.getIntValue("clockWork") == 0).findFirst().get();
		assertEquals(0, in.getIntValue("state"));
		assertEquals("堵车，已说明", in.getString("reason"));

		// the screens before take no more answers (the month of each would go to both)
		Ui.closeAll();
		AttendanceMainActivity again = ClockTest.open(null);
		again.findViewById(R.id.rbRight).performClick();
		// With the late punch corrected, 2 − 1 leaves only the early leave.
		Ui.until(again, () -> texts(again).contains("迟到早退1次"));

		// the client's manager (role 5) has the clock and, like the boss, the day and the month of every store
		backend.call("userInfo!addAdminAccount", new JSONObject().fluentPut("clientID", Ui.clientID(boss)).fluentPut("username", "13900070404")
				.fluentPut("realName", "钱经理").fluentPut("isuse", 1));
		// The add call sends no password, so one is written directly before the login.
		backend.update("user", "username", "13900070404", new JSONObject().fluentPut("password", "123456"));
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13900070404").fluentPut("password", "123456")));
		Ui.closeAll();
		AttendanceMainActivity manager = ClockTest.open(null);
		manager.findViewById(R.id.rbStatistics).performClick();
		Ui.until(manager, () -> texts(manager).containsAll(List.of("日统计", "月统计", "张三", "李四")));
		Ui.until(manager, () -> manager.findViewById(R.id.layoutCard).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, up(manager.findViewById(R.id.rbClock), 1).getVisibility());
	}

	@Test
	public void managerMarksAnAbsenceStaffSeesOnlyOwnMonth() {
		JSONObject boss = backend.signUp("13900070411", "123456", "缺勤老板", "缺勤店");
		ClockTest.configure(boss, "00:00", "23:59", 0);
		JSONObject manager = staff(boss, "13900070412", "王店长", 1);
		// Below, creDate moves back 40 days: 40 × 86,400,000 ms = 3,456,000,000, past the int
		// range, hence the long literals; last month then lies wholly after the join date.
		JSONObject worker = staff(boss, "13900070413", "赵六", 2);
		// 赵六 has been here since before last month and never clocked
		backend.update("user", "username", "13900070413", new JSONObject().fluentPut("creDate", System.currentTimeMillis() - 40L * 86400000L));

		signIn(manager);
		AttendanceMainActivity main = ClockTest.open(Ui.storeID(boss));
		main.findViewById(R.id.rbStatistics).performClick();
		Ui.until(main, () -> texts(main).contains("赵六"));
		// The left tab's container is hidden for this role, unlike for the boss, whose statistics
		// start on the day.
		assertEquals(View.GONE, up(main.findViewById(R.id.rbLeft), 1).getVisibility());
		tap(main.getWindow().getDecorView(), "上一月");
		View month = up(main.findViewById(R.id.tvPickMonth), 2);
		View list = month.findViewById(R.id.layoutContent);
		// row(..., null) reaches the category row two levels above its label; the wait ends once
		// that row's count is no longer 0次.
		Ui.until(main, () -> byText(month, "赵六") != null && !texts(row(byText(row(byText(month, "赵六"), list), "全天未打卡"), null)).contains("0次"));
		View card = row(byText(month, "赵六"), list);
		card.performClick();
		View absent = row(byText(card, "全天未打卡"), card.findViewById(R.id.layoutContentItem));
		absent.performClick();
		((ViewGroup) ((ViewGroup) absent).getChildAt(1)).getChildAt(0).performClick();

		ClockDetailActivity detail = Ui.next(main, ClockDetailActivity.class);
		Ui.until(detail, () -> texts(detail).contains("未签到"));
		detail.findViewById(R.id.btnMark).performClick();
		MarkResultActivity mark = Ui.next(detail, MarkResultActivity.class);
		// Choosing 其他 makes the memo required, so the first save is refused with a toast.
		mark.findViewById(R.id.tvTagOther).performClick();
		mark.findViewById(R.id.btnOk).performClick();
		assertEquals("请输入备注信息~", toast());
		((EditText) mark.findViewById(R.id.etMarkMemo)).setText("外出培训");
		mark.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "保存成功~".equals(toast()));
		// An absence has no punch to edit, so the mark is looked up among the signResult records.
		JSONObject m = backend.records("signResult").stream().filter(r -> "13900070413".equals(r.getString("username"))).findFirst().get();
		assertEquals(2, m.getIntValue("signType"));
		assertEquals("王店长", m.getString("prename"));
		// The intent holds the day shown; relaunching it after closing everything proves the mark
		// is read back from storage.
		Intent day = detail.getIntent();
		Ui.closeAll();
		ClockDetailActivity reopened = Ui.open(ClockDetailActivity.class, day);
		Ui.until(reopened, () -> texts(reopened).containsAll(List.of("王店长", "其他", "外出培训")));

		// a staff member sees their own month only
		Ui.closeAll();
		signIn(worker);
		AttendanceMainActivity own = ClockTest.open(Ui.storeID(boss));
		own.findViewById(R.id.rbStatistics).performClick();
		Ui.until(own, () -> texts(own).contains("全天未打卡"));
		assertFalse(texts(own).contains("王店长"));
		// the marked day shows, but marking is not theirs
		tap(own.getWindow().getDecorView(), "上一月");
		View ownMonth = up(own.findViewById(R.id.tvPickMonth), 2);
		// A staff member's month has no person cards, so row(..., null) climbs two levels from the
		// label.
		Ui.until(own, () -> !texts(row(byText(ownMonth, "全天未打卡"), null)).contains("0次"));
		View ownAbsent = row(byText(ownMonth, "全天未打卡"), null);
		ownAbsent.performClick();
		((ViewGroup) ((ViewGroup) ownAbsent).getChildAt(1)).getChildAt(0).performClick();
		ClockDetailActivity mineDetail = Ui.next(own, ClockDetailActivity.class);
		// The detail opens for them too, but without the mark button.
		assertEquals(View.GONE, mineDetail.findViewById(R.id.btnMark).getVisibility());
	}
}
