package com.zenrotor.zenrotor.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

public class ScratchTest extends UnionTestBase {
	@Test
	public void explore() {
		JSONObject a = boss("13900100091", "甲盟主", "甲店", "甲牌");
		JSONObject b = boss("13900100092", "乙老板", "乙店", "乙牌");
		createUnion(a, "西城联盟");
		String unionID = find("union", "unionName", "西城联盟").getString("unionID");
		System.out.println("ADD " + backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", "13900100092").fluentPut("unionID", unionID)
			.fluentPut("storeInfo", new com.alibaba.fastjson.JSONArray())));
		System.out.println("JOIN " + backend.call("union!joinUnion", new JSONObject().fluentPut("username", "13900100092").fluentPut("unionID", unionID).fluentPut("isAgree", 1)));
		System.out.println("MEM " + backend.records("unionMember"));
		UnionMainActivity main = unionHome(a);
		main.findViewById(R.id.rbDetail).performClick();
		settle(500);
		View v = fragment(main, UnionListFragment.class).getView();
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) v.findViewById(R.id.listView)).getRefreshableView();
		System.out.println("LIST count=" + lv.getAdapter().getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " vis=" + v.findViewById(R.id.listView).getVisibility() + " ptrh=" + v.findViewById(R.id.listView).getHeight() + " vh=" + v.getHeight() + " w=" + v.getWidth() + " texts=" + texts(v));
	}
}
