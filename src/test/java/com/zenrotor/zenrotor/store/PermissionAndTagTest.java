/*
 * Tests the manager's store-management tools: which orders each clerk may see, and customer tag
 * groups with their options. managerHome() creates the boss and store, signs in a manager, opens
 * the management tab and sets the boss and storeID fields, so both tests start from it. Screens
 * opened later are launched directly with the same storeID and clientID extras, so they load fresh
 * data. The checks read the user and label rows back to see what each screen stored.
 */
package com.zenrotor.zenrotor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;

import java.util.List;

/** Which orders each clerk may see, and customer tags, from the manager's store-management tab. */
public class PermissionAndTagTest extends StoreTestBase {
	private UserInfo boss;
	private String storeID;

	/**
	 * Sets the text directly on a view that must be an EditText; any other view makes the cast
	 * throw.
	 */
	private static void type(View v, String text) {
		((EditText) v).setText(text);
	}

	/** The manager's home, on the store-management tab. */
	private StoreManagerHomeActvity managerHome() {
		boss = newBoss("五号店");
		storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		signIn(addPerson(boss, 1, storeID, "五号店", "钱店长"));
		StoreManagerHomeActvity home = launch(StoreManagerHomeActvity.class, new Intent(app(), StoreManagerHomeActvity.class));
		// rbShopM switches the home to the store-management tab before answered() is called, so
		// its entries are there to click.
		home.findViewById(R.id.rbShopM).performClick();
		answered();
		return home;
	}

	/** Clerks listed with their permission; one may see another's orders; specific needs someone ticked. */
	@Test
	public void orderPermissionPerClerk() {
		StoreManagerHomeActvity home = managerHome();
		click(home, "员工权限设置");
		OrderAuthorityAcitvity list = open(home, OrderAuthorityAcitvity.class);
		// With only the manager in the store the list shows the empty message; the manager is
		// never listed, as checked again below.
		waitText(list, "您需要添加员工之后才可以分配订单权限");
		String a = addPerson(boss, 2, storeID, "五号店", "甲店员").getJSONObject("userinfo").getString("username");
		String b = addPerson(boss, 2, storeID, "五号店", "乙店员").getJSONObject("userinfo").getString("username");
		// A fresh list is launched after both clerks are added, so that it loads them.
		OrderAuthorityAcitvity list2 = launch(OrderAuthorityAcitvity.class, new Intent(app(), OrderAuthorityAcitvity.class).putExtra("storeID", storeID).putExtra("clientID", boss.getClientID()));
		waitText(list2, "甲店员");
		assertFalse(texts(list2).contains("钱店长"));
		// A clerk's default permission reads 仅查看自己的订单.
		assertTrue(texts(list2).contains("仅查看自己的订单"));
		click(list2, "甲店员");
		OrderAuthoritySetAcitvity set = open(list2, OrderAuthoritySetAcitvity.class);
		waitText(set, "乙店员");
		click(set, "乙店员");
		// The second click unticks 乙店员, so OK with nothing ticked is refused by a toast.
		click(set, "乙店员");
		set.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择订单权限！", toast());
		click(set, "乙店员");
		set.findViewById(R.id.btnOk).performClick();
		waitToast("修改成功！");
		JSONObject u = records("user", "username", a).get(0);
		// orderPer 2 is the specific-staff permission, and powers holds the chosen username, here
		// only b's.
		assertEquals(2, u.getIntValue("orderPer"));
		assertEquals(b, u.getString("powers"));

		OrderAuthorityAcitvity list3 = launch(OrderAuthorityAcitvity.class, new Intent(app(), OrderAuthorityAcitvity.class).putExtra("storeID", storeID).putExtra("clientID", boss.getClientID()));
		waitText(list3, "查看指定员工的订单");
		click(list3, "乙店员");
		OrderAuthoritySetAcitvity setB = open(list3, OrderAuthoritySetAcitvity.class);
		waitText(setB, "甲店员");
		// Choosing 查看所有订单 for 乙店员 stores orderPer 1.
		click(setB, "查看所有订单");
		setB.findViewById(R.id.btnOk).performClick();
		waitToast("修改成功！");
		assertEquals(1, records("user", "username", b).get(0).getIntValue("orderPer"));
	}

	/** A tag group added with its options, edited, and deleted. */
	@Test
	public void customerTags() {
		StoreManagerHomeActvity home = managerHome();
		click(home, "标签设置");
		TagManagerAcitvity tags = open(home, TagManagerAcitvity.class);
		waitText(tags, "暂无标签，点击右上角添加");
		click(tags, "添加");
		TagAddActivity add = open(tags, TagAddActivity.class);
		// Next is refused until a group name is typed.
		add.findViewById(R.id.btnNext).performClick();
		assertEquals("请输入标签名称！", toast());
		type(add.findViewById(R.id.etName), "客户来源");
		add.findViewById(R.id.btnNext).performClick();
		TagSetDetailAcitvity detail = open(add, TagSetDetailAcitvity.class);
		// Save is refused while the group has no options, and adding with an empty option name is
		// refused in turn.
		detail.findViewById(R.id.tvSave).performClick();
		assertEquals("请添加标签选项！", toast());
		detail.findViewById(R.id.tvAdd).performClick();
		assertEquals("请输入选项名称！", toast());
		for (String o : new String[]{"朋友介绍", "网络", "路过"}) {
			type(detail.findViewById(R.id.etChildName), o);
			detail.findViewById(R.id.tvAdd).performClick();
		}
		// A repeated option name is refused, so the group keeps its three options.
		type(detail.findViewById(R.id.etChildName), "网络");
		detail.findViewById(R.id.tvAdd).performClick();
		assertEquals("该选项已存在！", toast());
		detail.findViewById(R.id.tvSave).performClick();
		waitToast("保存成功！");
		// Handing the detail screen's result back finishes the add screen.
		result(add, detail);
		assertTrue(add.isFinishing());
		List<JSONObject> groups = records("label", "labelName", "客户来源");
		assertEquals(1, groups.size());
		assertEquals(storeID, groups.get(0).getString("storeID"));
		// Options are label rows whose flabelCode is the group's labelCode: three rows for three
		// options.
		assertEquals(3, records("label", "flabelCode", groups.get(0).getString("labelCode")).size());

		TagManagerAcitvity tags2 = launch(TagManagerAcitvity.class, new Intent(app(), TagManagerAcitvity.class).putExtra("storeID", storeID).putExtra("clientID", boss.getClientID()));
		// The list shows a group's options joined with 、.
		waitText(tags2, "朋友介绍、网络、路过");
		click(tags2, "客户来源");
		TagSetDetailAcitvity edit = open(tags2, TagSetDetailAcitvity.class);
		waitText(edit, "路过");
		type(edit.findViewById(R.id.etName), "来源渠道");
		// The delete icon sits in the same row as the option's text, so it is found through the
		// text view's parent.
		View row = find(edit.getWindow().getDecorView(), "路过");
		((View) row.getParent()).findViewById(R.id.ivDel).performClick();
		edit.findViewById(R.id.tvSave).performClick();
		waitToast("保存成功！");
		String code = groups.get(0).getString("labelCode");
		// The rename keeps the labelCode, and removing 路过 leaves two option rows.
		assertEquals("来源渠道", records("label", "labelCode", code).get(0).getString("labelName"));
		assertEquals(2, records("label", "flabelCode", code).size());

		// Launched directly with isEdit and editEnable for the group's code, the detail screen
		// opens in edit mode.
		TagSetDetailAcitvity del = launch(TagSetDetailAcitvity.class, new Intent(app(), TagSetDetailAcitvity.class).putExtra("storeID", storeID)
				.putExtra("isEdit", true).putExtra("editEnable", true).putExtra("flabelCode", code).putExtra("flabelName", "来源渠道"));
		waitText(del, "网络");
		click(del, "删除标签");
		waitDialog("删除后该标签下的选项将一并删除，确定要删除吗？");
		clickDialog("确定");
		waitToast("删除成功！");
		assertTrue(records("label", "labelCode", code).isEmpty());
		// Deleting the group also removes every option row under its code.
		assertTrue(records("label", "flabelCode", code).isEmpty());
	}
}
