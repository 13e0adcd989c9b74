package com.zenrotor.zenrotor.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.store.StorePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

public class ScratchTest extends AppTestBase {
	@Test
	public void explore() {
		JSONObject a = backend.signUp("13900000001", "123456", "甲老板", "甲店");
		String cid = a.getJSONObject("clientinfo").getString("clientID");
		backend.update("store", "clientID", cid, new JSONObject().fluentPut("brandID", "B1").fluentPut("brand", "甲牌"));
		signIn(a);
		UnionMainActivity main = launch(UnionMainActivity.class, new Intent());
		settle(1000);
		main.findViewById(R.id.tvRight).performClick();
		settle(1000);
		UnionCreateActivity create = next(main);
		System.out.println("TEXTS2 " + texts(create));
		((EditText) create.findViewById(R.id.etUnionName)).setText("南城联盟");
		create.findViewById(R.id.tvStores).performClick();
		StorePickerActivity picker = next(create);
		settle(1000);
		System.out.println("TEXTS3 " + texts(picker));
		ViewGroup content = picker.findViewById(R.id.layoutContent);
		content.getChildAt(0).findViewById(R.id.layoutStoreItem).performClick();
		picker.findViewById(R.id.btnOk).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		System.out.println("TEXTS4 " + texts(create));
		create.findViewById(R.id.btnSave).performClick();
		settle(1000);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		UnionDetailActivity det = next(create);
		settle(1000);
		System.out.println("TEXTS5 " + texts(det));
		System.out.println("REC " + backend.records("union") + backend.records("unionMember"));
	}
}
