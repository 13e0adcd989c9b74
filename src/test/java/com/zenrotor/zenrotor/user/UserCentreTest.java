/*
 * Tests the 我的 tab end to end against the in-process backend: each test seeds users or orders,
 * opens the tab through Ui.userCentre, drives the screens by clicks and checks toasts, started
 * intents and backend records. Each test uses its own phone numbers, because Ui.record returns the
 * first record with a matching username. Checks that need a network answer wait with waitFor,
 * while checks that fail before any request read the toast at once.
 */
package com.zenrotor.zenrotor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab of the home screens and the screens it opens. */
public class UserCentreTest extends AppTestBase {

	/** Name, sex and an album picture uploaded to OSS are saved, and the tab's header shows the new name. */
	@Test
	public void editProfile() throws Exception {
		// A staff login answer from HomeTest.staff with role 2.
		Activity home = Ui.userCentre(HomeTest.staff("13712341001", 2));
		home.findViewById(R.id.layoutUserInfo).performClick();
		UserInfoEditActivity edit = Ui.nextIs(home, UserInfoEditActivity.class);
		assertEquals("13712341001", ((TextView) edit.findViewById(R.id.tvPhone)).getText().toString());
		TextView name = edit.findViewById(R.id.tvName);
		// An empty name is refused before any request, so the toast can be read at once without
		// waiting.
		name.setText("");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("姓名不能为空！", Ui.toast());

		name.setText("孙小美");
		edit.findViewById(R.id.tvSex).performClick();
		// Item 1 of the sex sheet is "女", which the backend later holds as sex 2.
		Ui.pickItem(1);
		assertEquals("女", ((TextView) edit.findViewById(R.id.tvSex)).getText().toString());
		edit.findViewById(R.id.layoutHead).performClick();
		// Item 1 of the head sheet starts an ACTION_PICK intent for the album.
		Ui.pickItem(1);
		Intent pick = Ui.started(edit);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app().getCacheDir(), "album.png");
		// A real 40×40 PNG is written, so the screen has a picture to upload.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file comes back as a file URI in the result data.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload runs on another thread, so the success toast is waited for.
		waitFor(() -> "上传成功！".equals(Ui.toast()));

		edit.findViewById(R.id.tvSave).performClick();
		waitFor(edit::isFinishing);
		JSONObject me = Ui.record(backend, "user", "username", "13712341001");
		assertEquals("孙小美", me.getString("realName"));
		assertEquals(2, me.getIntValue("sex"));
		String big = me.getString("imageUrlBig");
		// The small picture URL is the big one plus the OSS style suffix.
		assertEquals(big + "?x-oss-process=style/smallPicture", me.getString("imageUrl"));
		String key = big.substring(big.indexOf("://") + 3);
		key = key.substring(key.indexOf('/') + 1);
		// The first segment is the bucket and the rest the object key, so "bucket/dir/a.png"
		// checks object "dir/a.png" in bucket "bucket".
		assertNotNull(backend.object(key.substring(0, key.indexOf('/')), key.substring(key.indexOf('/') + 1)));
		// The edit screen's result is handed back by hand so the home refreshes its header.
		shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		// startsWith, because the header may show more than the name.
		assertTrue(((TextView) home.findViewById(R.id.tvName)).getText().toString().startsWith("孙小美"));
	}

	/** Both passwords are required, the old one must be right, and the new one is stored. */
	@Test
	public void changePassword() {
		Activity home = Ui.userCentre(HomeTest.staff("13712341002", 2));
		home.findViewById(R.id.tvUpdatePwd).performClick();
		UpdatePasswordActivity a = Ui.nextIs(home, UpdatePasswordActivity.class);
		TextView old = a.findViewById(R.id.etOldPassword), now = a.findViewById(R.id.etNewPassword);
		// Checked in order: the old password first, then the new one, both before any request.
		a.findViewById(R.id.tvSave).performClick();
		assertEquals("原密码不能为空！", Ui.toast());
		old.setText("000000");
		a.findViewById(R.id.tvSave).performClick();
		assertEquals("新密码不能为空！", Ui.toast());
		now.setText("new456");
		a.findViewById(R.id.tvSave).performClick();
		// A wrong old password is refused by the backend, and the screen stays open.
		waitFor(() -> "原密码错误".equals(Ui.toast()));
		assertFalse(a.isFinishing());

		// The stored password is typed as the old one, so the test does not depend on what
		// HomeTest.staff set.
		old.setText(Ui.record(backend, "user", "username", "13712341002").getString("password"));
		a.findViewById(R.id.tvSave).performClick();
		waitFor(() -> "密码修改成功！".equals(Ui.toast()));
		assertTrue(a.isFinishing());
		assertEquals("new456", Ui.record(backend, "user", "username", "13712341002").getString("password"));
	}

	/** The help page comes from the backend; a sub-page offers a WeChat share, which finds no WeChat; feedback shows the contacts. */
	@Test
	public void readHelpAndFeedback() throws Exception {
		Activity home = Ui.userCentre(HomeTest.staff("13712341003", 2));
		home.findViewById(R.id.tvFAQ).performClick();
		UserFAQActivity faq = Ui.nextIs(home, UserFAQActivity.class);
		WebView web = faq.findViewById(R.id.webview);
		String start = backend.url() + "help!findUseHelp";
		// Robolectric only records the URL the WebView loads; the page itself is fetched directly
		// on the next line.
		assertEquals(start, shadowOf(web).getLastLoadedUrl());
		String page = new String(new URL(start).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("help/customer.html"));

		// Page loads are reported to the screen's WebViewClient by hand: the start page offers no
		// share, the customer help page does.
		shadowOf(web).getWebViewClient().onPageFinished(web, start);
		assertFalse(texts(faq).contains("分享"));
		shadowOf(web).getWebViewClient().onPageFinished(web, backend.url() + "help/customer.html");
		Ui.tap(faq, "分享");
		SharedThirdpartView sheet = (SharedThirdpartView) Ui.dialog();
		Ui.tap(sheet.getWindow().getDecorView(), "朋友圈");
		assertFalse(sheet.isShowing());
		// Choosing 朋友圈 closes the sheet and starts nothing.
		assertNull(Ui.started(faq));

		home.findViewById(R.id.tvFeedback).performClick();
		FeedbackActivity feedback = Ui.nextIs(home, FeedbackActivity.class);
		assertTrue(texts(feedback).toString().contains("客服微信号：zrkf01"));
	}

	/** The store's people are listed; calling one needs the phone permission and a confirmation; no store, no list. */
	@Test
	public void callAColleague() {
		Activity home = Ui.userCentre(HomeTest.staff("13712341004", 2));
		// For this staff role the share and download rows are hidden.
		assertEquals(View.GONE, home.findViewById(R.id.layoutShare).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rlDownloadUserInfo).getVisibility());
		home.findViewById(R.id.tvContacts).performClick();
		ContactsActivity contacts = Ui.nextIs(home, ContactsActivity.class);
		waitFor(() -> Ui.rowTexts(contacts).contains("老板2"));
		assertTrue(Ui.rowTexts(contacts).contains("员工2"));

		View bossRow = row(contacts, "老板2");
		bossRow.findViewById(R.id.tvPhone).performClick();
		// The first tap asked for the permissions; answering code 100 with both denied must give
		// the refusal toast.
		contacts.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS},
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("用户拒绝使用该权限！", Ui.toast());
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		bossRow.findViewById(R.id.tvPhone).performClick();
		// With the permissions granted, the same tap asks for a confirmation instead.
		assertTrue(Ui.dialogShows("您确定拨打电话给老板2吗？"));
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "确定");
		Intent call = Ui.started(contacts);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The boss row dials the boss HomeTest.staff made beside 13712341004, whose phone starts
		// with 197.
		assertEquals("tel:19712341004", call.getDataString());

		JSONObject boss = HomeTest.staff("19712341005", 0);
		// A role-3 user of that client with no storeID, so the contacts screen has no store to
		// list.
		backend.add("user", new JSONObject().fluentPut("username", "13712341005").fluentPut("password", "pwd123").fluentPut("realName", "无店员工")
				.fluentPut("clientID", boss.getJSONObject("userinfo").get("clientID")).fluentPut("role", 3).fluentPut("isuse", 1));
		Activity noStore = Ui.userCentre(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13712341005").fluentPut("password", "pwd123")));
		noStore.findViewById(R.id.tvContacts).performClick();
		assertEquals("暂无店面~", Ui.toast());
		// The toast replaces the screen; nothing is started.
		assertNull(Ui.started(noStore));
	}

	/** The boss's 我的分享 lists the customers the boss shared, with the receiver and the customer. */
	@Test
	public void ordersIShared() {
		JSONObject staff = HomeTest.staff("13712341006", 2);
		// The boss made for staff 13712341006 signs in as 19712341006 with boss123.
		JSONObject boss = backend.call("account!loginInter", new JSONObject().fluentPut("username", "19712341006").fluentPut("password", "boss123"));
		JSONObject store = boss.getJSONArray("listStoreInfo").getJSONObject(0);
		backend.add("order", new JSONObject().fluentPut("orderno", "UC5-1").fluentPut("clientID", store.get("clientID")).fluentPut("storeID", store.get("storeID"))
				.fluentPut("cname", "周先生").fluentPut("cphone", "13800001111").fluentPut("cplot", "阳光小区").fluentPut("orderType", 0).fluentPut("preusername", "19712341006"));
		Activity home = Ui.userCentre(boss);
		assertEquals(View.GONE, home.findViewById(R.id.layoutContacts).getVisibility());
		// The share is made through the request helper directly, then the test waits for the
		// backend's share record.
		HttpRequestOrderInfo.orderShare(home, "13712341006", "UC5-1", store.getString("storeID"), 0);
		waitFor(() -> Ui.record(backend, "share", "orderno", "UC5-1") != null);

		home.findViewById(R.id.layoutShare).performClick();
		SharedActivity shared = Ui.nextIs(home, SharedActivity.class);
		waitFor(() -> Ui.rowTexts(shared).contains("员工2"));
		List<String> shown = Ui.rowTexts(shared);
		// The row text is matched exactly, spaces included.
		assertTrue(shown.toString(), shown.contains("客户:  周先生    13800001111"));
		assertTrue(shown.contains("阳光小区"));
		assertEquals("19712341006", Ui.record(backend, "share", "orderno", "UC5-1").getString("shareUsername"));
		assertEquals(staff.getJSONObject("userinfo").getString("realName"), Ui.record(backend, "share", "orderno", "UC5-1").getString("receiveName"));
	}

	/** Inviting through WeChat finds no WeChat and shows nothing; the boss's export saves the customers' file. */
	@Test
	public void inviteAndExport() throws Exception {
		// A boss signed up directly, with the order added to the store in its userinfo.
		JSONObject boss = backend.signUp("19712341007", "boss123", "郑老板", "郑记");
		JSONObject user = boss.getJSONObject("userinfo");
		backend.add("order", new JSONObject().fluentPut("orderno", "UC7-1").fluentPut("clientID", user.get("clientID")).fluentPut("storeID", user.get("storeID"))
				.fluentPut("cname", "吴女士").fluentPut("cphone", "13800002222").fluentPut("orderType", 1));
		Activity home = Ui.userCentre(boss);
		int toasts = ShadowToast.shownToastCount();
		home.findViewById(R.id.layoutShareApp).performClick();
		assertNull(Ui.started(home));
		// An unchanged toast count and no started activity show the invite did nothing.
		assertEquals(toasts, ShadowToast.shownToastCount());

		home.findViewById(R.id.rlDownloadUserInfo).performClick();
		waitFor(() -> Ui.toast().startsWith("已保存到："));
		// The toast carries the saved file's path after its prefix.
		File saved = new File(Ui.toast().substring("已保存到：".length()));
		try {
			String csv = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
			assertTrue(csv, csv.contains("吴女士") && csv.contains("13800002222"));
		} finally {
			// The exported file is removed even when an assertion fails.
			saved.delete();
		}
	}

	/** Logging out asks first, then tells the backend, clears the stored login and opens the login screen. */
	@Test
	public void logOut() {
		Activity home = Ui.userCentre(HomeTest.staff("13712341008", 2));
		home.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Ui.dialogShows("您确定要退出当前账号吗？"));
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "取消");
		// Cancelling makes no backend call, so lastLogout stays unset.
		assertNull(Ui.record(backend, "user", "username", "13712341008").get("lastLogout"));

		home.findViewById(R.id.btnSubmit).performClick();
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "确定");
		waitFor(home::isFinishing);
		// The home finishes and starts the login screen, and the stored user info is gone.
		assertEquals(LoginActivity.class.getName(), Ui.started(home).getComponent().getClassName());
		assertNull(ObjectSaveUtil.getUserInfo(app()));
		assertNotNull(Ui.record(backend, "user", "username", "13712341008").get("lastLogout"));
	}

	private static View row(ContactsActivity a, String name) {
		// Rows are matched by any of their texts, so the name must be unique among the rows.
		for (View v : Ui.rows(a)) if (texts(v).contains(name)) return v;
		throw new AssertionError("no row of " + name);
	}
}
