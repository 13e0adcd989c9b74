/*
 * Tests cover union membership: inviting a brand by its boss's phone, accepting or declining from
 * the message, quitting and dissolving, inviting an unregistered phone by SMS, removing a brand
 * from the members screen and changing the stores taken part. Each test drives the screens and
 * then reads the "unionMember" and "union" records to check the stored state. Across these tests,
 * recState is 0 once invited, 1 once agreed, 2 once declined and 3 once quit or removed, and a
 * dissolved union has actState 4. `openFromList` is the common entry to a union's detail through
 * the union list tab, and `member` finds a brand's membership row.
 */
package com.zenrotor.zenrotor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.Arrays;

/** Accept or decline an invitation, quit, dissolve; invite brands and manage the members. */
public class UnionMembersTest extends UnionTestBase {

	/**
	 * Answers the first membership of this union whose member client is the boss's client, or null
	 * when there is none, so callers can poll it with waitFor.
	 */
	static JSONObject member(String unionID, JSONObject boss) {
		for (JSONObject m : backend.records("unionMember"))
			if (unionID.equals(m.getString("unionID")) && clientID(boss).equals(m.getString("memberClientID"))) return m;
		return null;
	}

	/** The president invites a brand by its boss's phone; that boss accepts from the message with a store, later quits. */
	@Test
	public void inviteAcceptQuit() {
		JSONObject a = boss("13900100011", "甲盟主", "甲店", "甲牌");
		JSONObject b = boss("13900100012", "乙老板", "乙店", "乙牌");
		Activity detail = createUnion(a, "西城联盟");
		String unionID = find("union", "unionName", "西城联盟").getString("unionID");

		InviteBrandActivity invite = invite(detail, "13900100012");
		assertTrue(texts(invite).containsAll(Arrays.asList("乙牌", "门店 : 乙店", "加入")));
		tap(invite, "加入");
		// The invitation is stored asynchronously, so the test waits for the record before
		// checking the button label changed.
		waitFor(() -> member(unionID, b) != null);
		waitFor(() -> texts(invite).contains("已加入"));
		// An invited brand is stored at recState 0 until its boss answers.
		assertEquals(0, member(unionID, b).getIntValue("recState"));

		// the invited boss opens the invitation from the messages and agrees with the store
		Activity inv = openMessage(b, "联盟邀请");
		assertTrue(texts(inv).containsAll(Arrays.asList("西城联盟", "甲盟主 (13900100011)", "同意", "不加入")));
		tap(inv, "同意");
		// Agreeing asks for the stores taking part; the picked store becomes the member's storeID
		// and recState turns 1.
		pickStores(inv, 0, 0);
		assertEquals("已同意参加该联盟", toast());
		assertEquals(1, member(unionID, b).getIntValue("recState"));
		assertEquals(storeID(b), member(unionID, b).getString("storeID"));
		assertFalse(texts(inv).contains("同意"));

		// the member quits from the union list
		Activity mine = openFromList(b, "西城联盟");
		assertEquals("退出联盟", text(mine, R.id.tvRight));
		mine.findViewById(R.id.tvRight).performClick();
		assertTrue(dialog().contains("确定要退出该联盟吗？"));
		tapInDialog("确定");
		waitFor(() -> mine.isFinishing());
		assertEquals("退出成功~", toast());
		// Quitting keeps the row and sets recState 3.
		assertEquals(3, member(unionID, b).getIntValue("recState"));
	}

	/** A declined invitation, a boss already in another union cannot join, and the president dissolves the union. */
	@Test
	public void declineRefuseDissolve() {
		JSONObject a = boss("13900100013", "丙盟主", "丙店", "丙牌");
		JSONObject c = boss("13900100014", "丁老板", "丁店", "丁牌");
		JSONObject d = boss("13900100015", "戊老板", "戊店", "戊牌");
		createUnion(d, "戊联盟");
		Activity detail = createUnion(a, "北城联盟");
		String unionID = find("union", "unionName", "北城联盟").getString("unionID");
		// The invitation is sent before the decline below, so there is a message to open.
		tap(invite(detail, "13900100014"), "加入");
		waitFor(() -> member(unionID, c) != null);
		// a boss in another union is told so and cannot be added
		InviteBrandActivity other = invite(detail, "13900100015");
		// A boss already in a union is shown a notice on the invite screen instead of a join
		// button.
		assertTrue(texts(other).contains("该老板已加入其他联盟~"));

		Activity inv = openMessage(c, "联盟邀请");
		tap(inv, "不加入");
		tapInDialog("确定");
		waitToast("已拒绝~");
		assertEquals(2, member(unionID, c).getIntValue("recState"));

		// the boss of another union is told so when agreeing
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100015").fluentPut("unionID", unionID));
		Activity inv2 = openMessage(d, "联盟邀请");
		tap(inv2, "同意");
		pickStores(inv2, 0, 0);
		// Agreeing while in another union is refused and the invitation stays at recState 0.
		assertEquals("您已加入其他联盟", toast());
		assertEquals(0, member(unionID, d).getIntValue("recState"));

		// the president dissolves the union
		Activity mine = openFromList(a, "北城联盟");
		assertEquals("解散联盟", text(mine, R.id.tvRight));
		mine.findViewById(R.id.tvRight).performClick();
		tapInDialog("确定");
		waitFor(() -> mine.isFinishing());
		assertEquals("解散成功~", toast());
		// Dissolving keeps the union record and sets its actState to 4.
		assertEquals(4, find("union", "unionID", unionID).getIntValue("actState"));
	}

	/** An unregistered phone gets an SMS invitation; the members screen lists the brands and the president removes one. */
	@Test
	public void smsInviteAndRemoveBrand() {
		JSONObject a = boss("13900100016", "己盟主", "己店", "己牌");
		JSONObject b = boss("13900100017", "庚老板", "庚店", "庚牌");
		Activity detail = createUnion(a, "南湖联盟");
		String unionID = find("union", "unionName", "南湖联盟").getString("unionID");
		InviteBrandActivity invite = invite(detail, "13900100099");
		// An unregistered phone gets the SMS offer, and the sent SMS is stored under "sms" with
		// that phone.
		assertTrue(texts(invite).contains("该手机号还未注册\n请先邀请他下载并注册掌中管理"));
		tap(invite, "发送短信邀请");
		waitToast("已发送短信邀请~");
		assertTrue(backend.records("sms").stream().anyMatch(s -> "13900100099".equals(s.getString("phone"))));
		// A number one digit short leaves the send action hidden after the click.
		type(invite, R.id.etSearch, "1390010009");
		invite.findViewById(R.id.tvSend).performClick();
		assertFalse(invite.findViewById(R.id.tvSend).getVisibility() == View.VISIBLE);

		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100017").fluentPut("unionID", unionID));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100017").fluentPut("unionID", unionID).fluentPut("isAgree", 1));
		Activity mine = openFromList(a, "南湖联盟");
		tapRow(mine, "联盟成员");
		UnionBrandActivity members = next(mine, UnionBrandActivity.class);
		waitFor(() -> texts(members).containsAll(Arrays.asList("己牌 (己店)", "庚牌 (庚店)", "添加品牌")));
		// Removing a brand sets its recState to 3, and the list is then asked again, dropping that
		// row while keeping the president's own.
		removeBrand(members, "庚牌 (庚店)");
		assertEquals(3, member(unionID, b).getIntValue("recState"));
		// the members answered again
		waitFor(() -> !texts(members).contains("庚牌 (庚店)") && texts(members).contains("己牌 (己店)"));
	}

	/** A store without a brand is left out of the members screen; removing the brand listed after it removes that brand. */
	@Test
	public void removeBrandAfterUnbrandedStore() {
		JSONObject a = boss("13900100081", "癸盟主", "癸店", "癸牌");
		JSONObject b = boss("13900100082", "子老板", "子店", "子牌");
		createUnion(a, "西湖联盟");
		String unionID = find("union", "unionName", "西湖联盟").getString("unionID");
		// An extra store with an empty brand is added to the president's membership as a
		// comma-separated storeID; the members screen skips it, so the delete must still target
		// the brand listed after it.
		String a2 = backend.add("store", new JSONObject(true).fluentPut("storeID", "S13900100081b").fluentPut("clientID", clientID(a))
				.fluentPut("storeName", "癸二店").fluentPut("brand", "").fluentPut("isuse", 1)).getString("storeID");
		backend.update("unionMember", "memberClientID", clientID(a), new JSONObject().fluentPut("storeID", storeID(a) + "," + a2));
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100082").fluentPut("unionID", unionID));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100082").fluentPut("unionID", unionID).fluentPut("isAgree", 1));
		Activity mine = openFromList(a, "西湖联盟");
		tapRow(mine, "联盟成员");
		UnionBrandActivity members = next(mine, UnionBrandActivity.class);
		waitFor(() -> texts(members).contains("子牌 (子店)"));
		removeBrand(members, "子牌 (子店)");
		assertEquals(3, member(unionID, b).getIntValue("recState"));
	}

	/** Removes the brand of the row shown as label on the members screen and waits for the answer. */
	private static void removeBrand(Activity members, String label) {
		// Climbs from the label to the first ancestor holding the delete button, which is the row
		// itself. ivDel reveals the button and btnDelete confirms it, in that order.
		View row = byText(members.getWindow().getDecorView(), label);
		while (row.findViewById(R.id.btnDelete) == null) row = (View) row.getParent();
		row.findViewById(R.id.ivDel).performClick();
		row.findViewById(R.id.btnDelete).performClick();
		waitToast("删除成功~");
	}

	/** The president and a member change which of their stores take part; each brand keeps a store. */
	@Test
	public void changeStores() {
		JSONObject a = boss("13900100018", "辛盟主", "辛一店", "辛牌");
		JSONObject b = boss("13900100019", "壬老板", "壬一店", "壬牌");
		// Each boss gets a second store of the same brand, so the store pickers have something to
		// change.
		String a2 = secondStore(a, "辛二店"), b2 = secondStore(b, "壬二店");
		createUnion(a, "城东联盟");
		String unionID = find("union", "unionName", "城东联盟").getString("unionID");
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100019").fluentPut("unionID", unionID)
				.fluentPut("storeInfo", java.util.Collections.singletonList(new JSONObject().fluentPut("storeID", storeID(b)))));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100019").fluentPut("unionID", unionID).fluentPut("isAgree", 1));

		// the president adds the second store in the store picker
		Activity mine = openFromList(a, "城东联盟");
		pickStores(mine, R.id.tvStores, 1);
		assertEquals("修改成功~", toast());
		// Stores are kept as one comma-joined storeID in pick order.
		assertEquals(storeID(a) + "," + a2, member(unionID, a).getString("storeID"));
		waitFor(() -> texts(mine).contains("辛一店,辛二店"));

		// the member swaps its store in the union's store list
		Activity theirs = openFromList(b, "城东联盟");
		theirs.findViewById(R.id.tvStores).performClick();
		PickUnionStoreActivity pick = next(theirs, PickUnionStoreActivity.class);
		waitFor(() -> texts(pick).containsAll(Arrays.asList("壬牌", "壬一店", "壬二店")));
		tapRow(pick, "壬一店");
		pick.findViewById(R.id.btnOk).performClick();
		// Unticking the only chosen store leaves the brand with none, which the picker refuses.
		assertEquals("每个品牌至少选择一个店面~", toast());
		tapRow(pick, "壬二店");
		pick.findViewById(R.id.btnOk).performClick();
		waitToast("修改成功~");
		// After swapping, only the second store remains in the member's storeID.
		assertEquals(b2, member(unionID, b).getString("storeID"));
	}

	/** Adds a second store of the client's brand; answers its id. */
	static String secondStore(JSONObject boss, String name) {
		// The new store copies brandID and brand from the first store, so both stores count as one
		// brand. Its id is built from the name's hash, so the same name gives the same id.
		JSONObject first = find("store", "storeID", storeID(boss));
		return backend.add("store", new JSONObject(true).fluentPut("storeID", "S" + name.hashCode()).fluentPut("clientID", clientID(boss)).fluentPut("storeName", name)
				.fluentPut("brandID", first.get("brandID")).fluentPut("brand", first.get("brand")).fluentPut("isuse", 1)).getString("storeID");
	}

	/** The boss opens the union list tab of the union home and taps the union (or its event); answers its detail screen, once it shows the answer. */
	static Activity openFromList(JSONObject boss, String name) {
		UnionMainActivity main = unionHome(boss);
		// The list tab loads asynchronously; the union's row is awaited before it is tapped.
		main.findViewById(R.id.rbDetail).performClick();
		View list = fragment(main, UnionListFragment.class).getView();
		waitFor(() -> byText(list, name) != null);
		tapRow(list, name);
		Activity detail = next(main, UnionStatisAndDetailActivity.class);
		// The detail is returned only after its loading has ended, so callers read loaded texts.
		waitFor(() -> !loading(detail));
		return detail;
	}
}
