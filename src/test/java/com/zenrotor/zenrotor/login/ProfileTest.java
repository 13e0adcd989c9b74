/*
 * Drives PersonInfoFristActivity, the first-login profile form, through its refusal toasts, the
 * birthday wheel and an album avatar, then checks what the backend stored. A freshly signed-up
 * boss is signed in and the form is launched with that UserInfo. Each Save click is followed by
 * the toast it must raise, which fixes the order the form checks in: sex, then birthday, then
 * name. The avatar path answers the gallery request with devicePicture and waits for the upload
 * dialog to close. The final save is judged by the BossHomeActvity start and by the fields on the
 * stored user record.
 */
package com.zenrotor.zenrotor.login;

import static com.zenrotor.zenrotor.login.RegisterTest.type;
import static com.zenrotor.zenrotor.login.SignInTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The first-login profile (sex, birthday, name, avatar picked from the album and uploaded to OSS)
 * is saved and the role home opens.
 */
public class ProfileTest extends AppTestBase {

	/** A picture on the device, as the gallery answers it: a content Uri the resolver can read. */
	static Uri devicePicture(byte[][] bytes) {
		// Forty by thirty ARGB pixels compressed as PNG at quality 100 give real image bytes; they
		// are also written into bytes[0], the caller's out-parameter.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		bytes[0] = out.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registering the stream on the shadow content resolver lets the app open this Uri as if
		// the gallery had returned it.
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes[0]));
		return uri;
	}

	@Test
	public void firstLoginProfileWithAvatar() throws Exception {
		String phone = "13612340501";
		UserInfo user = signIn(backend.signUp(phone, "abc123", "郑老板", "郑记"));
		PersonInfoFristActivity a = launch(PersonInfoFristActivity.class,
				new Intent().putExtra("USERINFO", user).putExtra("compName", "郑记"));
		assertTrue(texts(a).contains("郑老板"));
		a.findViewById(R.id.btnSave).performClick();
		// With nothing chosen, sex is the first check to fail ("please choose sex").
		assertEquals("请选择性别！", toast());
		((RadioGroup) a.findViewById(R.id.rgSex)).check(R.id.rbSex2);
		a.findViewById(R.id.btnSave).performClick();
		// Once rbSex2 is checked, the missing birthday is the next refusal.
		assertEquals("请选择生日！", toast());

		// Tapping the birthday label opens a wheel in a PopupWindow, taken as the latest popup the
		// app shows.
		a.findViewById(R.id.tvBirthday).performClick();
		PopupWindow wheel = shadowOf(app()).getLatestPopupWindow();
		// Confirming without scrolling keeps the wheel's starting date, which the assertion below
		// expects to be today.
		wheel.getContentView().findViewById(R.id.btnOK).performClick();
		// 600 ms of looper time let any delayed work posted by the popup run before the label text
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(texts(a).contains(today));
		// A six-character name is refused as too long; the empty name after it is refused as
		// missing.
		type(a, R.id.etUserName, "郑老板很长的");
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("您输入的姓名太长！", toast());
		type(a, R.id.etUserName, "");
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入姓名！", toast());

		// the avatar from the album, compressed, through the OSS SDK to the stand-in
		a.findViewById(R.id.ivhead).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) find(sheet.getWindow().getDecorView());
		// Position 1 of the sheet's list is the album entry; the ACTION_PICK assertion below
		// confirms it.
		items.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		byte[][] png = new byte[1][];
		// Answering the pick with RESULT_OK and the picture's Uri must leave exactly one compress_
		// file under cache/takephoto.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(devicePicture(png)));
		File[] compressed = new File(a.getCacheDir(), "takephoto").listFiles((d, n) -> n.startsWith("compress_"));
		assertEquals(1, compressed.length);
		// The latest dialog right after the result is the upload progress; its closing marks the
		// upload as done.
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(uploading.isShowing());
		waitFor(() -> !uploading.isShowing());

		type(a, R.id.etUserName, "郑芳");
		a.findViewById(R.id.btnSave).performClick();
		// Drains every started intent until one targets BossHomeActvity, so other starts queued
		// before it cannot fail the wait.
		waitFor(() -> {
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && BossHomeActvity.class.getName().equals(i.getComponent().getClassName())) return true;
			}
			return false;
		});
		JSONObject saved = backend.records("user").stream().filter(u -> phone.equals(u.getString("username"))).findFirst().get();
		assertEquals("郑芳", saved.getString("realName"));
		// The rbSex2 choice is stored as sex 2.
		assertEquals(2, saved.getIntValue("sex"));
		assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.getLongValue("birthday"))));
		String big = saved.getString("imageUrlBig");
		// The object is read from the xmkj-file bucket under the key starting at jcapp-picture/ in
		// the big URL, and must match the compressed file byte for byte.
		assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), backend.object("xmkj-file", big.substring(big.indexOf("jcapp-picture/"))));
		// The small image URL is the big one with the smallPicture style query appended.
		assertEquals(big + "?x-oss-process=style/smallPicture", saved.getString("imageUrl"));
	}

	/**
	 * Depth-first search of the view tree that returns the first ListView, or null when there is
	 * none; it reaches the item list inside the avatar sheet.
	 */
	private static android.view.View find(android.view.View v) {
		if (v instanceof ListView) return v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i));
			if (f != null) return f;
		}
		return null;
	}
}
