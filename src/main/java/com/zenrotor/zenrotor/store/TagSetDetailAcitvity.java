/*
 * Shows and edits the options of one tag group as inflated rows in layoutContent, and each row
 * holds its TagInfo as its view tag. initView reads the extras, decides which controls show, and
 * for an existing group asks the server for its options; the answer fills the rows through
 * setView. addChild adds rows and each row's icon removes it. save turns every row into a
 * name/code map and posts them, delete posts the group code, and both successes go through
 * finishChanged. In read-only mode 编辑 opens a second copy of this screen for result.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddTagResult;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 标签详情: one tag group (flabelCode / flabelName) and its options. Extras: titleType, storeID,
 * clientID; isEdit (options can be added and removed, and saved), editEnable (an existing group:
 * its name can be changed and it can be deleted), onlyAdd (a new group named on TagAddActivity,
 * created on save). Saving or deleting returns RESULT_OK.
 */
@ContentView(R.layout.activity_store_tag_set_detail)
public class TagSetDetailAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.layoutAdd)
    private LinearLayout layoutAdd;
    @ViewInject(R.id.etChildName)
    private EditText etChildName;
    @ViewInject(R.id.tvAdd)
    private TextView tvAdd;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.tvDelete)
    private TextView tvDelete;

    /**
     * The only request code checked in onActivityResult. Any other result is left to the base
     * class alone.
     */
    private static final int REQUEST_CODE_EDIT = 1001;

    private int titleType;
    private String storeID;
    private String clientID;
    /**
     * The three flags come only from the extras and stay fixed for the screen's lifetime. Missing
     * extras default to false, which gives the read-only view.
     */
    private boolean isEdit;
    private boolean editEnable;
    private boolean onlyAdd;
    /**
     * Null for a group not yet created. In that case no options are loaded and delete stays
     * hidden.
     */
    private String flabelCode;
    private String flabelName;
    /**
     * Starts true, so an answer that arrives before the first onResume is still used.
     */
    private boolean isShowActivity = true;

    @Override
    public void initView() {
        // A missing titleType reads as 0, the customer type that TagManagerAcitvity passes.
        titleType = getIntent().getIntExtra("titleType", 0);
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        editEnable = getIntent().getBooleanExtra("editEnable", false);
        onlyAdd = getIntent().getBooleanExtra("onlyAdd", false);
        flabelCode = getIntent().getStringExtra("flabelCode");
        flabelName = getIntent().getStringExtra("flabelName");

        // onlyAdd wins over isEdit. For example, onlyAdd and isEdit both true give 添加标签, and both
        // false give 标签详情.
        String title = onlyAdd ? "添加标签" : (isEdit ? "编辑标签" : "标签详情");
        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setText with a null name leaves the field empty.
        etName.setText(flabelName);
        // The name of a new group was typed on the screen before; only an existing one is renamed here.
        etName.setEnabled(isEdit && editEnable && !onlyAdd);

        if (isEdit) {
            layoutAdd.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            // Delete needs a code to send, so it stays hidden for a group not yet on the server,
            // even in edit mode.
            tvDelete.setVisibility(editEnable && !onlyAdd && !TextUtils.isEmpty(flabelCode) ? View.VISIBLE : View.GONE);
        } else {
            layoutAdd.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            titleView.setRightText("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this same class in edit mode for the same group instead of switching
                    // modes in place, so this read-only copy's rows are never edited.
                    Intent intent = new Intent(TagSetDetailAcitvity.this, TagSetDetailAcitvity.class);
                    intent.putExtra("titleType", titleType);
                    intent.putExtra("storeID", storeID);
                    intent.putExtra("clientID", clientID);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("editEnable", true);
                    intent.putExtra("flabelCode", flabelCode);
                    intent.putExtra("flabelName", flabelName);
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
            });
        }
        // tvSave and tvDelete get listeners even in read-only mode. They are GONE there, so they
        // cannot be clicked.
        addClickListener(tvAdd, tvSave, tvDelete);

        // A new group has nothing on the server yet, so its option list starts empty and no
        // progress dialog is shown.
        if (!onlyAdd && !TextUtils.isEmpty(flabelCode)) {
            requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume because onPause clears it while the edit copy is in front.
        isShowActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Results of a copy of this screen opened for editing are left to that copy.
        isShowActivity = false;
    }

    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        // The options come back as a TagInfo event, whose code onEventMainThread compares with
        // flabelCode.
        HttpRequestLableInfo.queryclabelinfo(this, storeID, titleType, flabelCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAdd:
                addChild();
                break;
            case R.id.tvSave:
                save();
                break;
            case R.id.tvDelete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Adds the typed option as a new row; a blank or repeated name is refused.
     */
    private void addChild() {
        // Trimmed, so " 网络 " and "网络" count as the same option.
        String name = etChildName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CustomToastUtils.getInstance().showToast(this, "请输入选项名称！");
            return;
        }
        // Compares only against names still shown in the rows, so an option removed from the list
        // can be added again. The match is exact.
        for (int i = 0; i < layoutContent.getChildCount(); i++) {
            TextView tvName = (TextView) layoutContent.getChildAt(i).findViewById(R.id.tvName);
            if (name.equals(tvName.getText().toString())) {
                CustomToastUtils.getInstance().showToast(this, "该选项已存在！");
                return;
            }
        }
        // The new TagInfo has no labelCode, which is how save tells new options from existing
        // ones.
        TagInfo child = new TagInfo();
        child.setLabelName(name);
        child.setFlabelCode(flabelCode);
        addChildView(child);
        // Cleared only after the row is added, so a refused name stays in the field to be
        // corrected.
        etChildName.setText("");
    }

    private void setView(List<TagInfo> children) {
        // Runs for each server answer, so rows added locally before the answer arrives are
        // replaced. A null children list would throw in the loop.
        layoutContent.removeAllViews();
        for (TagInfo child : children) {
            addChildView(child);
        }
    }

    /**
     * The row keeps its TagInfo as its tag, so save sends the codes of the options that already
     * exist; options added here have none.
     */
    private void addChildView(TagInfo child) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_tag_set_detail_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
        tvName.setText(child.getLabelName());
        view.setTag(child);
        // Rows built in read-only mode get no delete icon, so the list cannot change there.
        ivDel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is removed. Nothing is sent until save, which rebuilds the list
                // from the rows that are left.
                layoutContent.removeView(view);
            }
        });
        layoutContent.addView(view);
    }

    private void save() {
        // Read even while the field is disabled, so a new group saves under the name it was opened
        // with.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CustomToastUtils.getInstance().showToast(this, "请输入标签名称！");
            return;
        }
        List<Map<String, String>> lists = new ArrayList<>();
        // Options are sent in their on-screen order.
        for (int i = 0; i < layoutContent.getChildCount(); i++) {
            // addChildView set every row's tag, so each row gives a TagInfo.
            TagInfo child = (TagInfo) layoutContent.getChildAt(i).getTag();
            Map<String, String> item = new HashMap<>();
            item.put("labelName", child.getLabelName());
            // Existing options keep their code and new ones go without it. For example, rows 网络
            // (code c1) and 朋友介绍 give [{labelName=网络, labelCode=c1}, {labelName=朋友介绍}].
            if (!TextUtils.isEmpty(child.getLabelCode())) {
                item.put("labelCode", child.getLabelCode());
            }
            lists.add(item);
        }
        // A group must keep at least one option, so removing every row and then saving is refused
        // here.
        if (lists.size() == 0) {
            CustomToastUtils.getInstance().showToast(this, "请添加标签选项！");
            return;
        }
        // onlyAdd sends an empty code, so the group is created even if a flabelCode came in. The
        // dialog closes when an OpResult arrives.
        showProgressDialog(R.string.submitMsg);
        // Without a labelCode the server creates the group; with one it renames it and replaces its options.
        HttpRequestLableInfo.prelabelInfo(this, clientID, storeID, titleType, onlyAdd ? "" : flabelCode, name, lists);
    }

    /**
     * The first button only closes the dialog. The second sends the delete request, whose answer
     * arrives as OpDelResult.
     */
    private void showDeleteDialog() {
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("删除后该标签下的选项将一并删除，确定要删除吗？");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                showProgressDialog(R.string.submitMsg);
                // Sends only the group code; its options go with it on the server.
                HttpRequestLableInfo.deleteLabelInfo(TagSetDetailAcitvity.this, flabelCode);
            }
        });
        dialog.show();
    }

    /**
     * The store's tags cached for the customer screens are dropped, so they load the changed ones.
     */
    private void finishChanged(String msg) {
        CustomToastUtils.getInstance().showToast(this, msg);
        // The key is the prefix followed by storeID, so a null storeID gives a key ending in
        // "null".
        ACache.get(this).remove("CACHE_STORE_LABEL" + storeID);
        // RESULT_OK tells a caller that started this screen for result, such as the read-only
        // copy, to close as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // While paused, every event is skipped here, including OpResult and OpDelResult.
        if (!isShowActivity) {
            return;
        }
        if (event instanceof TagInfo && !(event instanceof AddTagResult)) {
            // An answer with an empty code is taken as this group's. An answer whose non-empty
            // code differs from flabelCode is returned from before anything else happens.
            TagInfo result = (TagInfo) event;
            // Only the answer for this group: another screen may ask for other groups at the same time.
            if (!TextUtils.isEmpty(result.getLabelCode()) && !result.getLabelCode().equals(flabelCode)) {
                return;
            }
            // Dismissed only after the code check, so another group's answer leaves this screen's
            // dialog showing.
            dismissProgressDialog();
            if (verResult(result)) {
                setView(result.getLists());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof OpResult) {
            // Any OpResult that reaches a resumed copy of this screen is treated as the answer to
            // its own save.
            dismissProgressDialog();
            OpResult result = (OpResult) event;
            if (verResult(result)) {
                finishChanged("保存成功！");
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof OpDelResult) {
            dismissProgressDialog();
            OpDelResult result = (OpDelResult) event;
            if (verResult(result)) {
                finishChanged("删除成功！");
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited copy saved or deleted the group: this read-only view passes that on and closes.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // Passes RESULT_OK up, so a caller that started this read-only view for result also
            // learns of the change.
            setResult(RESULT_OK);
            finish();
        }
    }
}
