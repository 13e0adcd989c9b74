/*
 * Lets the user edit a real name and save it through a server request. initView reads the user and
 * store values from the launching Intent, fills the field and wires the save button. Save calls
 * HttpRequestUser.updateUInfoStore; the reply comes back as an UpdateUInfoStoreResult1 event in
 * onEventMainThread, which closes the screen with the new name on success. Leaving through the
 * title back button or the system back key goes through isDiffName, which asks for confirmation
 * before discarding an unsaved edit.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.UpdateUInfoStoreResult1;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_real_name)
public class UpdateRealNameActivity extends BaseActivity {

    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    @ViewInject(R.id.etRealName)
    private EditTextWithDel etRealName;

    /**
     * Read from the Intent in initView; the two store strings are passed unchanged to the update
     * request.
     */
    private UserInfo userInfo;
    private String finalStoreName;
    private String finalStoreID;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @Override
    public void initView() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        finalStoreName = getIntent().getStringExtra("finalStoreName");
        finalStoreID = getIntent().getStringExtra("finalStoreID");
        // The title's back arrow goes through showTipDialog, so it gets the same unsaved-changes
        // check as the system back key.
        titleView.setTitleAndBack("编辑姓名", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        // Without a user the field stays empty and the save listener is never attached, so
        // onClick's call to userInfo.getUsername() only runs when userInfo is set.
        if (userInfo == null) {
            return;
        }

        etRealName.setText(userInfo.getRealName());
        if(!TextUtils.isEmpty(userInfo.getRealName()))
        {
            // Places the cursor after the prefilled name so typing appends to it.
            etRealName.setSelection(userInfo.getRealName().length());
        }
        addClickListener(tvSave);
    }

    private void showTipDialog() {
        // With no change the screen closes at once; otherwise a dialog asks before discarding.
        if (!isDiffName()) {
            finish();
        } else {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您的修改还未保存，确定要退出吗？");
            // The first button only dismisses the dialog and keeps the user editing; the second
            // dismisses it and closes the screen without saving.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                                      @Override
                                      public void onBtnClick() {
                                          dialog.dismiss();
                                      }
                                  },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Only an unsaved change is intercepted; otherwise the default back handling runs.
        boolean isDiffTel = isDiffName();
        if (isDiffTel) {
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty field always counts as a change, so clearing the name prompts on exit. The
     * comparison is exact and untrimmed: a stored "Li" against a typed "Li " counts as different,
     * although save would send the trimmed "Li".
     */
    private boolean isDiffName() {
        if (TextUtils.isEmpty(etRealName.getText())) {
            return true;
        }
        return userInfo == null || !etRealName.getText().toString().equals(userInfo.getRealName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                if (TextUtils.isEmpty(etRealName.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "姓名不能为空~");
                    return;
                }

                // The progress dialog stays up until the matching result event reaches
                // onEventMainThread.
                showProgressDialog(R.string.loadingMsg);
                HttpRequestUser.updateUInfoStore(this, finalStoreName, finalStoreID, etRealName.getText().toString().trim(),
                        userInfo.getUsername(),"",1);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Only the update result is handled here; every other event goes to the base class alone.
        if (event instanceof UpdateUInfoStoreResult1) {
            dismissProgressDialog();
            UpdateUInfoStoreResult1 result = (UpdateUInfoStoreResult1) event;
            // On success the trimmed name goes back to the caller under "newName" with RESULT_OK;
            // on failure the server's errmsg is shown and the screen stays open.
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "保存成功~");
                setResult(RESULT_OK, new Intent().putExtra("newName", etRealName.getText().toString().trim()));
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }

        }
    }

}
