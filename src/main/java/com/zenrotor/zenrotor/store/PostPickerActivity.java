/*
 * Lets the user pick one position from a list of radio-style rows and hands the pick back to the
 * caller. initView decides which rows show, reads any earlier pick from the intent and paints the
 * radio icons. Each row tap stores a numeric code in mCheckedRole and repaints through
 * updateRoleStatus, and btnOk returns that code as the activity result. For a user whose role is 0
 * a server lookup is also sent, and its reply, handled in onEventMainThread, decides whether the
 * SM row and tvSMSummary stay visible.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult4;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 职务选择
 */
@ContentView(R.layout.activity_post_picker)
public class PostPickerActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutPickSM)
    private RelativeLayout layoutPickSM;
    @ViewInject(R.id.ivPickSM)
    private ImageView ivPickSM;
    @ViewInject(R.id.layoutPickManager)
    private RelativeLayout layoutPickManager;
    @ViewInject(R.id.ivPickManager)
    private ImageView ivPickManager;
    @ViewInject(R.id.layoutPickStoreM)
    private RelativeLayout layoutPickStoreM;
    @ViewInject(R.id.ivPickStoreM)
    private ImageView ivPickStoreM;
    @ViewInject(R.id.layoutPickStaff)
    private RelativeLayout layoutPickStaff;
    @ViewInject(R.id.ivPickStaff)
    private ImageView ivPickStaff;
    @ViewInject(R.id.layoutPickAfterSale)
    private RelativeLayout layoutPickAfterSale;
    @ViewInject(R.id.ivPickAfterSale)
    private ImageView ivPickAfterSale;
    @ViewInject(R.id.layoutPickDesigner)
    private RelativeLayout layoutPickDesigner;
    @ViewInject(R.id.ivPickDesigner)
    private ImageView ivPickDesigner;
    @ViewInject(R.id.tvManagerSummary)
    private TextView tvManagerSummary;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    @ViewInject(R.id.tvSMSummary)
    private TextView tvSMSummary;
    /**
     * Code of the picked row, shared by onClick, updateRoleStatus and the result: 0 SM, 1 StoreM,
     * 2 Staff, 3 AfterSale, 4 Designer, 5 Manager; -1 means nothing is picked yet and makes btnOk
     * refuse.
     */
    private int mCheckedRole = -1;

    @Override
    public void initView() {
        titleView.setTitleAndBack("选择职位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a user whose role is 0 sees the Manager row and its summary, and only then is the
        // lookup sent that may hide the SM row; with no user info the else branch hides them as
        // well.
        if (getUserInfo() != null && getUserInfo().getRole() == 0) {
            layoutPickManager.setVisibility(View.VISIBLE);
            tvManagerSummary.setVisibility(View.VISIBLE);
            // Sends the account lookup with argument 4; the reply arrives later as a
            // FindAdminAccountResult4 event, so until then the SM row keeps the visibility the
            // layout gave it.
            HttpRequestUser.findAdminAccount(this, 4);
        } else {
            layoutPickManager.setVisibility(View.GONE);
            tvManagerSummary.setVisibility(View.GONE);
        }

        // Reads the caller's earlier pick under the same key this activity returns, so reopening
        // the picker shows the last choice checked; -1 when the caller sent none.
        mCheckedRole = getIntent().getIntExtra("mCheckedRole", -1);
        updateRoleStatus();

        // tvManagerSummary is registered too, but onClick has no case for its id, so a tap on it
        // falls to default and changes nothing.
        addClickListener(layoutPickSM, layoutPickManager, tvManagerSummary, layoutPickStoreM, layoutPickStaff,
                layoutPickAfterSale, layoutPickDesigner, btnOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutPickAfterSale:
                mCheckedRole = 3;
                updateRoleStatus();
                break;
            case R.id.layoutPickDesigner:
                mCheckedRole = 4;
                updateRoleStatus();
                break;
            case R.id.layoutPickManager:
                mCheckedRole = 5;
                updateRoleStatus();
                break;
            case R.id.layoutPickSM:
                mCheckedRole = 0;
                updateRoleStatus();
                break;
            case R.id.layoutPickStaff:
                mCheckedRole = 2;
                updateRoleStatus();
                break;
            case R.id.layoutPickStoreM:
                mCheckedRole = 1;
                updateRoleStatus();
                break;
            case R.id.btnOk:
                // With mCheckedRole still -1 (no extra passed and no row tapped) a toast asks for
                // a choice and the activity stays open.
                if (mCheckedRole < 0) {
                    CustomToastUtils.getInstance().showToast(PostPickerActivity.this, "请选择职位~");
                } else {
                    Intent intent = new Intent();
                    // The caller reads the code back under "mCheckedRole"; for example, tapping
                    // the Staff row and then btnOk returns 2 with RESULT_OK.
                    intent.putExtra("mCheckedRole", mCheckedRole);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repaints all six radio icons so that one shows ic_radio_checked: mCheckedRole 2, for
     * example, gives ivPickStaff the checked icon and the other five the unchecked one. A value
     * outside 0 to 5, including -1, matches no branch and leaves the icons as the layout drew
     * them.
     */
    private void updateRoleStatus() {
        if (mCheckedRole == 1) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        } else if (mCheckedRole == 3) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        } else if (mCheckedRole == 2) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        } else if (mCheckedRole == 4) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_checked);
        } else if (mCheckedRole == 5) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        } else if (mCheckedRole == 0) {
            ivPickSM.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivPickManager.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStoreM.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickStaff.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickAfterSale.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivPickDesigner.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        // Calls super first so the base class still sees every event; this class reacts only to
        // FindAdminAccountResult4.
        super.onEventMainThread(event);
        if (event instanceof FindAdminAccountResult4) {
            dismissProgressDialog();
            FindAdminAccountResult4 result = (FindAdminAccountResult4) event;
            if (verResult(result)) {
                // On a good result, getIsExistUinfo 1 hides the SM row and its summary and any
                // other value shows both; on a failed result a toast shows the server message and
                // the rows keep their current visibility.
                if (result.getIsExistUinfo() == 1) {// 1表示已存在，不再显示
                    layoutPickSM.setVisibility(View.GONE);
                    tvSMSummary.setVisibility(View.GONE);
                } else {
                    layoutPickSM.setVisibility(View.VISIBLE);
                    tvSMSummary.setVisibility(View.VISIBLE);
                }
            } else {
                CustomToastUtils.getInstance().showToast(PostPickerActivity.this, result.getErrmsg());
            }
        }
    }

}
