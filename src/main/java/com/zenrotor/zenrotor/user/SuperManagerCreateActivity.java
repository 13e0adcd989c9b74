/*
 * Overlay that lets the user either choose an existing account as manager or create a new one.
 * Choosing an existing account opens SuperManagerSelectActivity right away. Creating one first
 * asks the server through isBuyStaffAccount whether a staff slot is left; onEventMainThread then
 * opens SuperManagerAddActivity or offers a top-up dialog. The select path, a tap on the
 * background and every way of closing that dialog finish this screen, so it does not stay under
 * the next one.
 */
package com.zenrotor.zenrotor.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult4;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建管理员
 */
@ContentView(R.layout.activity_supermanager_create)
public class SuperManagerCreateActivity extends BaseActivity {

    @ViewInject(R.id.layoutSelect)
    private RelativeLayout layoutSelect;
    @ViewInject(R.id.layoutCreate)
    private RelativeLayout layoutCreate;
    @ViewInject(R.id.layoutAll)
    private LinearLayout layoutAll;


    @Override
    public void initView() {
        addClickListener(layoutCreate, layoutSelect, layoutAll);
        // layoutAll is shown with its own click listener, so a tap on it outside the two choices
        // closes the screen.
        layoutAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //选择已有账号
            case R.id.layoutSelect:
                startActivity(new Intent(this, SuperManagerSelectActivity.class));
                finish();
                break;
            //创建新账号
            case R.id.layoutCreate:
                showProgressDialog(R.string.loadingMsg);
                // Asks whether a purchased staff slot is still available; the answer arrives as
                // IsBuyStaffInfoResult4 in onEventMainThread.
                HttpRequestAccount.isBuyStaffAccount(this, getClientInfo().getClientID(), 1, 4);
                break;
            //点击任意位置
            case R.id.layoutAll:
                finish();
                break;
        }
    }

    /**
     * 是否成功购买员工号返回
     */
    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        if (o instanceof IsBuyStaffInfoResult4) {
            dismissProgressDialog();
            IsBuyStaffInfoResult4 ser = (IsBuyStaffInfoResult4) o;
            if (verResult(ser)) {
                // An isBuyInfo of 1 lets creation continue in the add form; any other value leads
                // to the top-up dialog, whose text says the purchased slots are used up.
                if (ser.getIsBuyInfo() == 1) {
                    startActivity(new Intent(this, SuperManagerAddActivity.class));
                    finish();
                } else {
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("您之前购买的员工名额已用完，请充值！");
                    // The left button declines and closes the screen; the right button opens the
                    // purchase screen with the current user info.
                    dialog.btnText("暂不", "去充值");
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // Without client or user info the purchase screen is not
                                    // opened; the dialog has already been dismissed, so its
                                    // dismiss listener still finishes this screen.
                                    if (getClientInfo() == null)
                                        return;
                                    if (getUserInfo() == null)
                                        return;
                                    Intent intent = new Intent(SuperManagerCreateActivity.this, BuyPersonalActivity.class);
                                    intent.putExtra("USERINFO", getUserInfo());
                                    startActivityForResult(intent, 1003);
                                    finish();
                                }
                            });
                    // However the dialog closes, including through either button, this screen
                    // finishes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    dialog.show();

                }
            } else {
                // When the check fails, the error is shown and the screen stays open so the user
                // can try again.
                CustomToastUtils.getInstance().showToast(this, ser.getErrmsg());
            }
        }
    }

}
