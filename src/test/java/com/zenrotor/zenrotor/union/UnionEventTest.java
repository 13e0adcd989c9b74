/*
 * Tests a union's stage event end to end: the president creates it from the union detail, moves
 * its end date, publishes a notice with a photo that reaches members, and deletes it. The event
 * checks test the create screen's validation order, the one-running-event rule and a member's
 * read-only view. Navigation and lookups come from UnionTestBase, and stored dates are compared
 * with day() values formatted by date.
 */
package com.zenrotor.zenrotor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.Arrays;

/** Run a stage event: create it, change its dates, publish its notice, delete it. */
public class UnionEventTest extends UnionTestBase {

	/** The president sets an event from the union detail; answers the event record. */
	static JSONObject createEvent(Activity detail, String name, int startIn, int endIn) {
		tapRow(detail, "设置活动");
		// Peeked before next takes it off the queue, since receiveResult below needs the same
		// intent to match the request.
		android.content.Intent open = org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivityForResult().intent;
		EventCreateActivity create = next(detail, EventCreateActivity.class);
		type(create, R.id.etUnionName, name);
		create.findViewById(R.id.tvPickStart).performClick();
		pickDate(startIn);
		create.findViewById(R.id.tvPickEnd).performClick();
		pickDate(endIn);
		create.findViewById(R.id.btnSave).performClick();
		// Save finishes the screen only after the backend answers, so the test waits for
		// isFinishing.
		waitFor(create::isFinishing);
		// Only the result code is handed back, with no data intent; the detail reacts to the code
		// alone.
		org.robolectric.Shadows.shadowOf(detail).receiveResult(open, org.robolectric.Shadows.shadowOf(create).getResultCode(), null);
		return find("activity", "unionName", name);
	}

	/** The boss opens the event from its row under the union in the union list; answers the event screen, once it shows the answer. */
	static Activity openEvent(JSONObject boss, String name) {
		return UnionMembersTest.openFromList(boss, name);
	}

	@Test
	public void runEvent() {
		JSONObject a = boss("13900100021", "甲盟主", "甲店", "甲牌");
		JSONObject b = boss("13900100022", "乙老板", "乙店", "乙牌");
		Activity detail = createUnion(a, "春风联盟");
		String unionID = find("union", "unionName", "春风联盟").getString("unionID");
		// The second boss's brand is added and joined straight through the backend, so the union
		// has a member for the notice to reach.
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100022").fluentPut("unionID", unionID));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100022").fluentPut("unionID", unionID).fluentPut("isAgree", 1));

		JSONObject ev = createEvent(detail, "五一大促", 1, 5);
		assertEquals("设置成功~", toast());
		// Setting an event finishes the union detail.
		assertTrue(detail.isFinishing());
		assertEquals(unionID, ev.getString("unionID"));
		assertEquals(day(1), date(ev.getLongValue("staTime")));
		assertEquals(day(5), date(ev.getLongValue("endTime")));

		// the event detail: the president moves its end and publishes a notice with a photo to the members
		Activity event = openEvent(a, "五一大促");
		// The start shows at 00:00:00 and the end at 23:59:59, so an event spans whole days.
		assertTrue(texts(event).containsAll(Arrays.asList("五一大促", day(1) + " 00:00:00", day(5) + " 23:59:59", "删除活动")));
		event.findViewById(R.id.tvPickEnd).performClick();
		pickDate(7);
		// Picking a new end saves at once with no separate save button.
		waitToast("修改成功~");
		assertEquals(day(7), date(find("activity", "activityID", ev.getString("activityID")).getLongValue("endTime")));

		event.findViewById(R.id.ivEditNotice).performClick();
		AddEventNoticeActivity notice = next(event, AddEventNoticeActivity.class);
		notice.findViewById(R.id.tvSave).performClick();
		assertEquals("请输入活动公告~", toast());
		RecyclerView photos = notice.findViewById(R.id.recyclerView);
		// The last cell is the add-photo cell; after one picture the adapter holds 2 items, the
		// picture plus that cell, while the stored pictures count is 1.
		photos.getChildAt(photos.getChildCount() - 1).performClick();
		chooseInDialog("相册");
		pickPictures(notice, 1);
		waitFor(() -> photos.getAdapter().getItemCount() == 2);
		type(notice, R.id.etContent, "签单送礼品");
		notice.findViewById(R.id.tvSave).performClick();
		assertTrue(dialog().contains("该公告会通知全部联盟成员，是否发布？"));
		tapInDialog("发布");
		waitFor(notice::isFinishing);
		JSONObject stored = find("activity", "activityID", ev.getString("activityID"));
		assertEquals("签单送礼品", stored.getString("notice"));
		assertEquals(1, stored.getJSONArray("pictures").size());
		// The notice reaches the member's inbox under their username.
		assertTrue(backend.records("inbox").stream().anyMatch(m -> "13900100022".equals(m.getString("username")) && m.getString("contents").contains("签单送礼品")));

		// the president deletes the event that has not begun
		event = openEvent(a, "五一大促");
		assertTrue(texts(event).contains("签单送礼品"));
		event.findViewById(R.id.tvRight).performClick();
		tapInDialog("确定");
		waitToast("删除成功~");
		assertNull(find("activity", "activityID", ev.getString("activityID")));
	}

	/** Event checks: name required and at most 8 characters, both dates required; a second event waits for the first to end; a member cannot edit it. */
	@Test
	public void eventChecks() {
		JSONObject a = boss("13900100023", "丙盟主", "丙店", "丙牌");
		JSONObject b = boss("13900100024", "丁老板", "丁店", "丁牌");
		Activity detail = createUnion(a, "秋实联盟");
		String unionID = find("union", "unionName", "秋实联盟").getString("unionID");
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100024").fluentPut("unionID", unionID));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100024").fluentPut("unionID", unionID).fluentPut("isAgree", 1));
		tapRow(detail, "设置活动");
		EventCreateActivity create = next(detail, EventCreateActivity.class);
		// Each save trips the next check in order: name empty, name over 8 characters (nine are
		// typed), start missing, end missing.
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入活动名称~", toast());
		type(create, R.id.etUnionName, "一二三四五六七八九");
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("活动名称不能超过8个字~", toast());
		type(create, R.id.etUnionName, "国庆活动");
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择开始时间", toast());
		create.findViewById(R.id.tvPickStart).performClick();
		pickDate(2);
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择结束时间", toast());
		create.onBackPressed();
		assertTrue(dialog().contains("您的修改还未保存，确定要退出吗？"));
		tapInDialog("确定");
		// Confirming the exit leaves nothing stored.
		assertNull(find("activity", "unionName", "国庆活动"));

		// The first detail finished when the back-confirmed screen returned, so the union is
		// opened again from the list.
		createEvent(UnionMembersTest.openFromList(a, "秋实联盟"), "国庆活动", 2, 4);
		Activity union = UnionMembersTest.openFromList(a, "秋实联盟");
		tapRow(union, "设置活动");
		// A second event is refused while the first has not ended.
		assertEquals("当前活动结束后才可再次设置~", toast());

		Activity event = openEvent(b, "国庆活动");
		assertFalse(texts(event).contains("删除活动"));
		// A member sees no delete row, and the end date cannot be changed.
		assertFalse(event.findViewById(R.id.tvPickEnd).isEnabled());
	}

	static String date(long ms) {
		// Formats in the default time zone, the same one the dates are picked and shown in.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(ms);
	}
}
