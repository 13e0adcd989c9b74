/*
 * Collects a tag name and opens TagSetDetailAcitvity with it, passing on titleType, storeID and
 * clientID. The first open, from save, marks the detail screen add-only with editing off and no
 * label code. When an AddTagResult or UpdateTagResult event succeeds, the detail screen is opened
 * again with editing on and the tag's label code. Any RESULT_OK from a child screen closes this
 * one.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddTagResult;
import com.zenrotor.zenrotor.store.model.UpdateTagResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_tag_add)
public class TagAddActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.btnNext)
    private Button btnNext;

    /**
     * Taken from the launch extras and passed on unchanged to every detail screen.
     */
    private int titleType;
    private String storeID;
    private String clientID;

    /**
     * Set by a successful AddTagResult. The UpdateTagResult handler reads it, so an AddTagResult
     * must have arrived first.
     */
    private AddTagResult tagInfo;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        titleType = getIntent().getIntExtra("titleType", 0);

        titleView.setTitleAndBack("添加标签名称", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(btnNext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                save();

                break;
            default:
                break;
        }
    }

    private void save() {
        if (TextUtils.isEmpty(etName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入标签名称！");
            return;
        }
        // The name is trimmed before it is sent. onlyAdd is true and editEnable false, and no
        // label code is passed yet.
        Intent intent = new Intent(this, TagSetDetailAcitvity.class);
        intent.putExtra("titleType", titleType);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("isEdit", true);
        intent.putExtra("editEnable", false);
        intent.putExtra("onlyAdd", true);
        intent.putExtra("flabelName", etName.getText().toString().trim());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event instanceof AddTagResult) {
            dismissProgressDialog();

            final AddTagResult result = (AddTagResult) event;

            if (verResult(result)) {
                tagInfo = result;
                // After the tag is created, the detail screen opens with editing on and the
                // returned label code and name.
                Intent intent = new Intent(this, TagSetDetailAcitvity.class);
                intent.putExtra("titleType", titleType);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("isEdit", true);
                intent.putExtra("editEnable", true);
                intent.putExtra("flabelCode", tagInfo.getLabelCode());
                intent.putExtra("flabelName", tagInfo.getLabelName());
                startActivityForResult(intent, 1001);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }

        } else if (event instanceof UpdateTagResult) {
            dismissProgressDialog();

            final UpdateTagResult result = (UpdateTagResult) event;

            if (verResult(result)) {
                // The stored tag takes the name currently in the field, since the update reply is
                // not read for the name.
                tagInfo.setLabelName(etName.getText().toString().trim());
                Intent intent = new Intent(this, TagSetDetailAcitvity.class);
                intent.putExtra("titleType", titleType);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("isEdit", true);
                intent.putExtra("editEnable", true);
                intent.putExtra("flabelCode", tagInfo.getLabelCode());
                intent.putExtra("flabelName", tagInfo.getLabelName());
                startActivityForResult(intent, 1001);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from either detail screen opened with 1001
        // closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
