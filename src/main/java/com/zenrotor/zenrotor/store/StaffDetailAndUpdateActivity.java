/*
 * Shows one staff member's details, passed in as a serialized UserInfo extra, and lets the current
 * account edit the name, phone, store, account state and after-installer store assignment, or
 * delete or reactivate the member, depending on both accounts' roles and admin flags. initView
 * reads the intent, then setData decides which views are visible and enabled and which delete
 * action the title bar offers; setData runs again when a UserDetailResult arrives. Edits go
 * through picker and editor screens started for a result and handled in onActivityResult, while
 * server calls go through HttpRequestUser and HttpRequestAccount and their replies come back to
 * onEventMainThread, dispatched by result type. Fields such as mCheckedRole, entryedStoreID/Name,
 * checkedList, isUse and mCheckLeft carry state between these callbacks.
 */
package com.zenrotor.zenrotor.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.DeletePersonalOverActivity;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.login.BuyPersonerAndRenewActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.AddStaffResult;
import com.zenrotor.zenrotor.store.model.DeleteAfterSaleResult;
import com.zenrotor.zenrotor.store.model.DeleteManagerResult;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult5;
import com.zenrotor.zenrotor.store.model.RestartAccountResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.UpdateUInfoStoreResult;
import com.zenrotor.zenrotor.store.model.UserDetailResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.store.model.UserListResult1;
import com.zenrotor.zenrotor.user.model.FindDigInStoreItem;
import com.zenrotor.zenrotor.user.model.FindDigInStoreResult;
import com.zenrotor.zenrotor.user.model.UpdateIsuseResult;
import com.zenrotor.zenrotor.user.model.UpdateUInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//员工详情

@ContentView(R.layout.activity_store_staff_detail_and_update)
public class StaffDetailAndUpdateActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvRealName)
    private TextView tvRealName;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    @ViewInject(R.id.tvPost)
    private TextView tvPost;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.layoutPost)
    private LinearLayout layoutPost;
    @ViewInject(R.id.layoutName)
    private LinearLayout layoutName;
    @ViewInject(R.id.layoutPhone)
    private LinearLayout layoutPhone;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;

    @ViewInject(R.id.layoutStore)
    private LinearLayout layoutStore;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    @ViewInject(R.id.ivPhone)
    private ImageView ivPhone;

    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;

    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;

    // 商户帐号停用启用layout
    @ViewInject(R.id.layoutAccountStatus)
    private LinearLayout layoutAccountStatus;

    // 姓名前的蓝色块
    @ViewInject(R.id.tvPersonerBg)
    private TextView tvPersonerBg;

    /**
     * Shows the member's full real name beside the avatar badge; updateNameView refreshes it,
     * including after a name edit returns.
     */
    @ViewInject(R.id.tvInfoName)
    private TextView tvInfoName;

    /**
     * setData hides this label in every case; when tapped, it opens the renew purchase screen for
     * this member.
     */
    @ViewInject(R.id.tvRenew)
    private TextView tvRenew;
    /**
     * Row holding the after-installer yes/no choice; initView hides it when the viewed member has
     * role 0.
     */
    @ViewInject(R.id.llAssignAfterInstaller)
    private LinearLayout llAssignAfterInstaller;
    /**
     * 得到员工信息
     */
    private UserInfo userInfo;
    /**
     * Store and client IDs come from the launching intent; requestStaff sends both to
     * queryUserInfo, and storeID is also passed on to PickPersonalActivity.
     */
    private String storeID;
    private String clientID;
    /**
     * Comma-joined IDs and names of the member's current store(s), first taken from userInfo in
     * setData, then rebuilt from checkedList by updateFinalStore; they are sent to the store
     * picker, the name editor and updateUInfoStore.
     */
    private String entryedStoreID;
    private String entryedStoreName;

    /**
     * Request codes that onActivityResult switches on; 10086, 10087, 10088 and 1099 are used as
     * literals elsewhere in this class, so any new code must not collide with them.
     */
    private final int REQUEST_CODE_ASSIGN_STORENAME = 10009;
    /**
     * 启用帐号
     */
    private boolean isUse;
    private final int REQUEST_CODE_POST = 10007;
    private final int REQUEST_CODE_STORENAME = 10008;
    /**
     * 当前所选职位
     */
    private int mCheckedRole = -1;

    /**是否从店面页面进入*/
    private boolean fromStaffManager;

    /**
     * 多店标记
     */
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();


    private String storeName;
    /**
     * Username of the member who takes over customers when a role-1 or role-2 member moves to a
     * different store; set from the store picker's nextusername extra, or empty when the store is
     * unchanged.
     */
    private String nextUsername;

    // 默认需要校验职位和店面
    private boolean needCheckPost = true;
    /**
     * Both flags start true and initView clears them when the viewed member has role 0;
     * needCheckStore relaxes the store requirement in updateFinalStore and the role check in the
     * save branch of onClick.
     */
    private boolean needCheckStore = true;

    /**
     * False when the current account may not change this member's store, as decided in setData;
     * onClick then ignores taps on the store name.
     */
    private boolean mStoreEnabled = true;

    /**
     * Reads the intent, sets the title, runs setData, then applies the role-0 overrides and wires
     * the click, radio and after-installer listeners.
     */
    @Override
    public void initView() {
        // Later steps in initView call userInfo getters directly, so a non-null userInfo extra is
        // a precondition of this screen.
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        fromStaffManager = getIntent().getBooleanExtra("fromStaffManager", false);
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack("员工详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Phone starts editable with an arrow; setData and the role-0 branch below may lock it
        // again, and because they run later their choice wins.
        updateTvStatus(tvPhone, true);

        // The hint about choosing a successor for customers appears only for members in role 1 or
        // 2, the roles whose store change sets nextUsername in onActivityResult.
        if (userInfo != null && (userInfo.getRole() == 1 || userInfo.getRole() == 2)) {
            tvTip.setText("更换店长/店员所负责的店面时，要为其在之前店面负责的客户选择承接人~");
            layoutTip.setVisibility(View.VISIBLE);
        } else {
            layoutTip.setVisibility(View.GONE);
        }

        // Hidden here; no code in this class makes the save button visible again.
        btnSave.setVisibility(View.GONE);

        // setData runs before the role-0 block below so that block's visibility and enabled
        // settings override the ones setData chose.
        setData();

        // 查看的员工为商户
        if (userInfo != null && userInfo.getRole() == 0) {
            // Viewed member has role 0: the store and after-installer rows are hidden and neither
            // post nor store is checked. If that member is an admin and the current account is
            // also an admin, the status row is hidden and the phone locked; if the member is not
            // an admin, the status row is hidden and both name and phone are locked.
            layoutStore.setVisibility(View.GONE);
            llAssignAfterInstaller.setVisibility(View.GONE);
            needCheckPost = false;
            needCheckStore = false;
            //判断是否是超管 不为超管禁用按钮
            if (userInfo.getIsAdmin() == 1){
                if (getUserInfo() != null && getUserInfo().getIsAdmin() == 1){
                    layoutAccountStatus.setVisibility(View.GONE);
                    updateTvStatus(tvPhone, false);
                }
            }else {
                layoutAccountStatus.setVisibility(View.GONE);
                updateTvStatus(tvRealName, false);
                btnSave.setVisibility(View.GONE);
                updateTvStatus(tvPhone, false);
            }
        }

        // Routes taps on these views to this activity's onClick, whose switch dispatches by view
        // ID.
        addClickListener(mTvStoreAssignName, layoutTopTip, btnSave, tvRealName, tvPhone, tvStoreName, tvRenew,ivPhone);

        // isUse records the requested state before the confirm dialog opens; the UpdateIsuseResult
        // handler reads it later to move the radio pair and choose the toast text.
        rbLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUse = true;
                ensureAccountStatus(true);
            }
        });

        rbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUse = false;
                ensureAccountStatus(false);
            }
        });

        // Starts from the stored assigned-store name; it is overwritten below only when that name
        // is non-empty.
        mAssignStoreName = userInfo.getPertainStoreName();
        // Checking rbYes only reveals the assign-store row and waits for a pick; checking the
        // other button sends the change at once with flag 0 and null assigned-store ID and name.
        mRgSettingAfterInstaller.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbYes) {
                    mLayoutAssignStore.setVisibility(View.VISIBLE);
                    isAssignStore = true;
                } else {
                    mLayoutAssignStore.setVisibility(View.GONE);
                    isAssignStore = false;
                    HttpRequestUser.updateYuanGongInfo(StaffDetailAndUpdateActivity.this, userInfo.getStoreName(),userInfo.getStoreID(),tvRealName.getText().toString().trim(),userInfo.getUsername(),userInfo.getEmptype(),0,null,null);
                }
            }
        });

        // The listener is already registered, so if this call changes which button is checked it
        // runs; when rbYes becomes checked that reveals the assign-store row.
        mRbYes.setChecked(userInfo.getIsAfterPerson() == 1);

        // Keeps the current assigned store ID so the picker opened from mTvStoreAssignName can
        // preselect it.
        if (!TextUtils.isEmpty(userInfo.getPertainStoreID())) {
            mAssignStoreId = userInfo.getPertainStoreID();
        }
        if (!TextUtils.isEmpty(userInfo.getPertainStoreName())) {
            mTvStoreAssignName.setText(userInfo.getPertainStoreName());
            mAssignStoreName = userInfo.getPertainStoreName();
        }
        // Re-applies the store name already set by setData; an empty name leaves what setData
        // wrote.
        if (!TextUtils.isEmpty(userInfo.getStoreName())) {
            tvStoreName.setText(userInfo.getStoreName());
        }
    }


    /**
     * Enabled: right-arrow drawable added and taps allowed. Disabled: drawable removed and padding
     * reset to 23dp on the right only, which also sets left, top and bottom padding to zero.
     */
    private void updateTvStatus(TextView textView, boolean isEnabled) {
        if (isEnabled) {
            DisplayUtils.setPaddingDrawable(this, textView, R.mipmap.icon_right_arrow, 2);
            textView.setEnabled(true);
        } else {
            DisplayUtils.setPaddingDrawable(this, textView, -1, -1);
            textView.setEnabled(false);
            textView.setPadding(0, 0, SizeUtils.dp2px(this, 23), 0);
        }
    }

    /**
     * Asks for confirmation before changing the account state; the first button only closes the
     * dialog, the second sends requestIsuse with 1 to enable or 0 to disable.
     */
    private void ensureAccountStatus(final boolean isUse) {
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("确定要" + (isUse ?"启用":"禁用") + "该账号吗？");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                requestIsuse(isUse ? 1 : 0);
            }
        });
        // Runs on every dismissal, including after confirming, and puts the radio pair back to the
        // last confirmed state in mCheckLeft; the UpdateIsuseResult handler moves it to the new
        // state only on success. Example: state enabled, user taps rbRight and confirms; the
        // dismissal re-checks rbLeft, then a successful reply checks rbRight.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCheckLeft) {
                    rbLeft.setChecked(true);
                } else {
                    rbRight.setChecked(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Last confirmed account state, true for enabled; set from userInfo in setData and updated
     * after a successful UpdateIsuseResult.
     */
    private boolean mCheckLeft = true;
    @ViewInject(R.id.rbYes)
    RadioButton mRbYes;
    /**
     * Comma-joined IDs and names of the stores assigned to this member, seeded from userInfo in
     * initView and rebuilt from the assign-store picker result.
     */
    private String mAssignStoreId;
    private String mAssignStoreName;
    private boolean isAssignStore = false;

    /**
     * Yes/no group for the after-installer setting; its listener in initView toggles
     * mLayoutAssignStore.
     */
    @ViewInject(R.id.rgSettingAfterInstaller)
    private RadioGroup mRgSettingAfterInstaller;
    @ViewInject(R.id.layoutAssignStore)
    private LinearLayout mLayoutAssignStore;
    /**
     * Tapping this opens the store picker under REQUEST_CODE_ASSIGN_STORENAME.
     */
    @ViewInject(R.id.tvStoreAssignName)
    private TextView mTvStoreAssignName;

    /**
     * Fills the views from userInfo and sets what may be changed, comparing the account from
     * getUserInfo() with the member shown. Runs from initView and again when a UserDetailResult
     * replaces userInfo; returns at once when userInfo is null.
     */
    private void setData() {
        if (userInfo == null) return;
        DisplayUtils.setPaddingDrawable(this, tvPost, -1, 1);

        // The expiry banner appears only when the member's isexpire is 2 and the current account
        // has role 0 or 5; tapping it starts the seat check in onClick.
        if (userInfo.getIsexpire() == 2 && getUserInfo() != null && (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5)) {
            tvTopTipText.setText("该员工的使用权限已到期，点击重新激活");
            layoutTopTip.setVisibility(View.VISIBLE);
        } else {
            layoutTopTip.setVisibility(View.GONE);
        }

        updateNameView();

        // tvRenew is hidden here and each branch below only hides it again, so it always ends
        // hidden after setData.
        tvRenew.setVisibility(View.GONE);
        // 是否可以修改所属店面
        if (getUserInfo() != null) {
            Log.d("qkx", "staff getUserInfo().getRole() = " + getUserInfo().getRole() + " getClientInfo() = " + getClientInfo() + " getClientInfo().getState() = " + getClientInfo().getState());
            // Store editing stays allowed only for a role-0 account, or a role-5 account looking
            // at someone not in role 5. Example: role 5 viewing role 1 keeps it; role 5 viewing
            // role 5, or role 2 viewing anyone, disables it and swaps the arrow for 23dp right
            // padding.
            if (getUserInfo().getRole() != 0 && !(getUserInfo().getRole() == 5 && userInfo.getRole() != 5)) {
                tvRenew.setVisibility(View.GONE);
                DisplayUtils.setPaddingDrawable(this, tvStoreName, -1, 1);
                mStoreEnabled = false;
                Log.d("qkx", "staff initView mStoreEnabled false");
                tvStoreName.setPadding(0, 0, SizeUtils.dp2px(this, 23), 0);
            } else if (getClientInfo() != null && getClientInfo().getState() != 3) {
                tvRenew.setVisibility(View.GONE);
            }
        }


        tvRealName.setText(userInfo.getRealName());
        tvPhone.setText(userInfo.getUsername());
        // mCheckedRole starts at the member's own role, so the store picker can open without
        // choosing a post first.
        mCheckedRole = userInfo.getRole();
        tvPost.setText(DisplayUtils.getPost(userInfo));
        tvStoreName.setText(userInfo.getStoreName());

        // Saved as the starting store values; updateFinalStore replaces them and the role-1/2
        // successor check compares against the ID.
        entryedStoreID = userInfo.getStoreID();
        entryedStoreName = userInfo.getStoreName();

        Log.d("qkx", "detail and update userInfo.getIsuse() = " + userInfo.getIsuse());
        // isuse 0 selects the disable button and 1 the enable button; any other value leaves the
        // radios and mCheckLeft (default true) unchanged.
        if (userInfo.getIsuse() == 0) {
            rbRight.setChecked(true);
            mCheckLeft = false;
        } else if (userInfo.getIsuse() == 1) {
            rbLeft.setChecked(true);
            mCheckLeft = true;
        }

        // 店长、售后、设计师、经理的账号停用启用
        if (userInfo.getRole() == 1 || userInfo.getRole() == 3 || userInfo.getRole() == 4 || userInfo.getRole() == 5) {
            // Applies to members in roles 1, 3, 4 and 5. Role-0 account: post locked, status row
            // shown. Role-5 account: post, phone and name locked, status row shown only when the
            // member has role 1 or 2. Any other account: phone locked, radios unclickable, status
            // row hidden.
            if (getUserInfo() != null && getUserInfo().getRole() == 0) {
                // 商户可以停用启用账号
                tvPost.setEnabled(false);
                layoutAccountStatus.setVisibility(View.VISIBLE);
            } else if (getUserInfo() != null && getUserInfo().getRole() == 5) {
                tvPost.setEnabled(false);
                updateTvStatus(tvPhone, false);
                updateTvStatus(tvRealName, false);
                // 经理只能修改店长和店员账号停用启用
                if (userInfo.getRole() == 2 || userInfo.getRole() == 1) {
                    layoutAccountStatus.setVisibility(View.VISIBLE);
                } else {
                    layoutAccountStatus.setVisibility(View.GONE);
                }
            } else {
                // 其他人员不能修改账号状态
                updateTvStatus(tvPhone, false);
                rbLeft.setClickable(false);
                rbRight.setClickable(false);
                layoutAccountStatus.setVisibility(View.GONE);
            }
        }

        // Title-bar delete action. A role-2 member gets it from any account; otherwise the choice
        // depends on the current account's role. The role-1 and role-2 paths start requestStaff,
        // which checks the staff count before picking a successor.
        if (userInfo.getRole() == 2) {
            titleView.setRightText("删除员工", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStaff();
                }
            });
        } else if (getUserInfo() != null && getUserInfo().getRole() == 0) {
            // A non-admin role-0 account viewing an admin gets the super-admin delete; the role
            // checks below still run and may call setRightText a second time.
            if (getUserInfo().getIsAdmin() == 0 && userInfo.getIsAdmin() == 1){
                titleView.setRightText("删除超管", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSM();
                    }
                });
            }

            if (userInfo.getRole() == 1) {
                titleView.setRightText("删除店长", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStaff();
                    }
                });
            } else if (userInfo.getRole() == 3) {
                titleView.setRightText("删除售后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAfterSale();
                    }
                });
            } else if (userInfo.getRole() == 4) {
                titleView.setRightText("删除设计师", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDesigner();
                    }
                });
            } else if (userInfo.getRole() == 5) {
                titleView.setRightText("删除经理", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteManager();
                    }
                });
            }
        }
        else if (getUserInfo() != null && getUserInfo().getRole() == 5) {
            // A role-5 account can delete role 1 directly; for roles 3 and 4 it first checks that
            // the member's stores all lie within its own.
            if (userInfo.getRole() == 1) {
                titleView.setRightText("删除店长", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStaff();
                    }
                });
            } else if (userInfo.getRole() == 3 || userInfo.getRole() == 4) {

                String device_store_id = userInfo.getStoreID();
                String manager_store_id = getUserInfo().getStoreID();
                // Both store fields are comma-joined ID lists; when either is empty no delete
                // action is set.
                if (!TextUtils.isEmpty(device_store_id) && !TextUtils.isEmpty(manager_store_id)) {
                    String[] storeIds_device = device_store_id.split(",");
                    String[] storeIds_manager = manager_store_id.split(",");
                    // Counts pairs of equal IDs across the two lists. Example: member '1,2' and
                    // account '1,2,3' give 2, equal to the member's 2 IDs, so delete is offered;
                    // member '1,4' gives 1 of 2, so it is not.
                    int iSame = 0;
                    for (int i = 0; i < storeIds_device.length; i++) {
                        for (int j = 0; j < storeIds_manager.length; j++) {
                            if (storeIds_device[i].equals(storeIds_manager[j])) {
                                iSame++;
                            }
                        }
                    }

                    // 员工的店面都在经理负责的店面内时才可删除
                    if (iSame == storeIds_device.length) {
                        if (userInfo.getRole() == 3) {
                            titleView.setRightText("删除售后", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteAfterSale();
                                }
                            });
                        } else if (userInfo.getRole() == 4) {
                            titleView.setRightText("删除设计师", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDesigner();
                                }
                            });
                        }
                    }
                }
            }
        }
        else {
            // 其他：不能删除
            updateTvStatus(tvRealName, false);
            // An account not in role 0 or 5 viewing a member not in role 2: no delete action, name
            // and post locked, radios unclickable.
            tvPost.setEnabled(false);
            rbLeft.setClickable(false);
            rbRight.setClickable(false);
        }
    }

    /**
     * Draws the avatar: with no image URL, a colored badge showing part of the trimmed name; with
     * a URL, the image loaded by Glide as a circle. Reads userInfo directly, and the badge path
     * also needs a non-null real name.
     */
    private void updateNameView() {
        if (TextUtils.isEmpty(userInfo.getImageUrl())) {
            int length = userInfo.getRealName().trim().length();
            if (userInfo.getIsexpire() != 2 && userInfo.getIsuse() != 0) {
                tvPersonerBg.setBackgroundResource(DisplayUtils.getPersonerBgbyRole(userInfo.getRole(),userInfo.getIsAdmin()));
            } else {
                tvPersonerBg.setBackgroundResource(R.color.ui_personer_bg_disabled);
            }
            // The badge uses bg_msg_blue, whose background is cast to GradientDrawable on the next
            // line, so that resource must be a shape drawable; its fill is then recolored by role,
            // or grey when expired or disabled.
            tvPersonerBg.setBackgroundResource(R.drawable.bg_msg_blue);
            GradientDrawable drawable = (GradientDrawable) tvPersonerBg.getBackground();
            // 停用和过期背景改为灰色
            if (userInfo.getIsexpire() != 2 && userInfo.getIsuse() != 0) {
                drawable.setColor(getResources().getColor(DisplayUtils.getPersonerBgbyRole(userInfo.getRole(),userInfo.getIsAdmin())));
            } else {
                drawable.setColor(getResources().getColor(R.color.ui_personer_bg_disabled));
            }
            // At most two characters are shown: trimmed names shorter than 3 show whole, longer
            // ones their last two. Example: a 4-character trimmed name gives substring(2, 4), the
            // characters at indexes 2 and 3.
            if (length < 3) {
                tvPersonerBg.setText(userInfo.getRealName().trim());
            } else if (length >= 3){
                tvPersonerBg.setText(userInfo.getRealName().trim().substring(length - 2, length));
            } else {
                tvPersonerBg.setText("");
            }
        } else {
            // The bitmap arrives asynchronously and is wrapped in a circular RoundedBitmapDrawable
            // set as the badge background; the badge text is cleared straight away.
            SimpleTarget<Bitmap> simpleTarget= new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(),resource);
                    drawable.setCircular(true);
                    tvPersonerBg.setBackgroundDrawable(drawable);
                }
            };
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
            // reopening the screen can reuse them.
            Glide.with(this).load(userInfo.getImageUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(simpleTarget);
            tvPersonerBg.setText("");
        }
        // 员工标签
        tvInfoName.setText(userInfo.getRealName());
    }

    /**
     * 删除设计师
     */
    private void deleteDesigner() {
        // Returns without a dialog when no member is loaded; the current account is checked only
        // on confirm, when getUserInfo() is read.
        if (userInfo == null) return;

        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("删除设计师后需为其待处理的客户重新指派设计师，确定要删除吗？");
        dialog.btnText("取消", "确定");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (getUserInfo() == null) return;
                showProgressDialog("正在删除...");
                // Third argument 0 here; the after-sale delete passes 1 and the manager and
                // super-admin deletes pass 2.
                HttpRequestUser.deleteUserInfo(StaffDetailAndUpdateActivity.this, getUserInfo().getUsername(), userInfo.getUsername(), 0);
            }
        });
        dialog.show();
    }

    /**
     * 删除经理
     */
    private void deleteManager() {
        if (userInfo == null) return;

        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("删除经理后其未完成的客户将平均分配给其他店员，确定要删除吗？");
        dialog.btnText("取消", "确定");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (getUserInfo() == null) return;
                showProgressDialog("正在删除...");
                // On success, the DeleteAfterSaleResult or DeleteManagerResult branch of
                // onEventMainThread opens DeletePersonalOverActivity and closes this screen.
                HttpRequestUser.deleteUserInfo(StaffDetailAndUpdateActivity.this, getUserInfo().getUsername(), userInfo.getUsername(), 2);
            }
        });
        dialog.show();
    }


    /**
     * 删除 超管
     */
    private void deleteSM(){
        if (userInfo == null) return;

        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("删除超管后其未完成的客户将平均分配给其他店员，确定要删除吗？");
        dialog.btnText("取消", "确定");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (getUserInfo() == null) return;
                showProgressDialog("正在删除...");
                // Sends type 2, the same as deleteManager; only the dialog wording differs.
                HttpRequestUser.deleteUserInfo(StaffDetailAndUpdateActivity.this, getUserInfo().getUsername(), userInfo.getUsername(), 2);
            }
        });
        dialog.show();

    }

    /**
     * 删除售后
     */
    private void deleteAfterSale() {
        // Unlike the other delete methods, both null checks happen only when confirm is pressed.
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("删除该员工后，分配给其的售后安装任务需要重新分配，确定要删除吗？");
        dialog.btnText("取消", "确定");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (getUserInfo() == null) return;
                if (userInfo == null) return;
                showProgressDialog("正在删除...");
                HttpRequestUser.deleteUserInfo(StaffDetailAndUpdateActivity.this, getUserInfo().getUsername(), userInfo.getUsername(), 1);
            }
        });
        dialog.show();
    }

    /**
     * Dispatches taps by view ID. Most branches open another screen for a result that
     * onActivityResult handles; the banner branch starts a server check whose reply arrives in
     * onEventMainThread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPost:
                // Changing the post is not offered when opened from the staff manager.
                if (fromStaffManager) return;
                startActivityForResult(new Intent(this, PostPickerActivity.class).putExtra("mCheckedRole", mCheckedRole), REQUEST_CODE_POST);
                break;
            // 员工可以修改所属店面
            case R.id.tvStoreName:
                Log.d("qkx", "case R.id.tvStoreName fromStaffManager = " + fromStaffManager);
                // A store change is refused when opened from the staff manager, when setData
                // disabled it, or when no role is chosen; mCheckedRole later decides whether one
                // store or several are shown.
                if (fromStaffManager) return;
                Log.d("qkx", "case R.id.tvStoreName mStoreEnabled = " + mStoreEnabled);
                if (!mStoreEnabled) return;
                Log.d("qkx", "case R.id.tvStoreName mCheckedRole = " + mCheckedRole);
                if (mCheckedRole < 0) {
                    CustomToastUtils.getInstance().showToast(this, "请先选择职位！");
                    return;
                }
                // The picker receives the role, current store IDs and names and the member's
                // username; its result returns under REQUEST_CODE_STORENAME.
                Intent intent = new Intent(this, StorePickerActivity.class);
                intent.putExtra("mCheckedRole", mCheckedRole);
                intent.putExtra("entryedStoreID", entryedStoreID);
                intent.putExtra("entryedStoreName", entryedStoreName);
                if (userInfo != null) intent.putExtra("username", userInfo.getUsername());
                startActivityForResult(intent, REQUEST_CODE_STORENAME);
                break;
            case R.id.btnSave:
                //添加、修改员工
                if (TextUtils.isEmpty(tvRealName.getText().toString())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入姓名！");
                    return;
                }

                // Validation order: non-empty name, then a phone passing
                // RegexUtils.isMobileSimple, then a chosen role when needCheckStore is set; the
                // first failure shows a toast and stops. Passing all three does nothing further in
                // this branch.
                if (!RegexUtils.isMobileSimple(tvPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入正确的手机号码！");
                    return;
                }

                if (mCheckedRole < 0 && needCheckStore) {
                    CustomToastUtils.getInstance().showToast(this, "请选择职位！");
                    return;
                }
                break;
            // 修改电话
            case R.id.tvPhone:
                // Opens the phone editor with the member; a newPhone extra in the 10086 result
                // updates the label and userInfo.
                Intent phoneIntent = new Intent(this, UpdatePhoneActivity.class);
                phoneIntent.putExtra("userInfo", userInfo);
                startActivityForResult(phoneIntent, 10086);
                break;
            // 修改姓名
            case R.id.tvRealName:
                // Opens the name editor with the current store values and the member; the 10088
                // result brings back newName.
                Intent realIntent = new Intent(this, UpdateRealNameActivity.class);
                realIntent.putExtra("finalStoreName", entryedStoreName);
                realIntent.putExtra("finalStoreID", entryedStoreID);
                realIntent.putExtra("userInfo", userInfo);
                startActivityForResult(realIntent, 10088);
                break;
            case R.id.ivPhone:
                if (userInfo == null) return;
                call(userInfo.getUsername(), userInfo.getRealName());
                break;
            // 续费
            case R.id.tvRenew:
                if (getUserInfo() == null || userInfo == null) return;
                Intent intentBuy = new Intent(this, BuyPersonerAndRenewActivity.class);
                intentBuy.putExtra("USERINFO", getUserInfo());
                intentBuy.putExtra("isRenew", true);
                intentBuy.putExtra("renewUsername", userInfo.getUsername());
                // Long.parseLong requires getExpireDate() to be a numeric string; anything else
                // throws NumberFormatException.
                intentBuy.putExtra("renewExpireDate", Long.parseLong(userInfo.getExpireDate()));
                intentBuy.putExtra("renewIsExpire", userInfo.getIsexpire());
                startActivityForResult(intentBuy, 10087);
                break;
            case R.id.tvStoreAssignName:
                // Passes role 4, the fromAddStaff and is_assign_store flags and mAssignStoreId as
                // the preselected IDs; the chosen list returns under
                // REQUEST_CODE_ASSIGN_STORENAME.
                Intent assignStoreIntent = new Intent(this, StorePickerActivity.class);
                assignStoreIntent.putExtra("mCheckedRole", 4);
                assignStoreIntent.putExtra("entryedStoreID", mAssignStoreId);
                assignStoreIntent.putExtra("fromAddStaff", true);
                assignStoreIntent.putExtra("is_assign_store", true);
                startActivityForResult(assignStoreIntent, REQUEST_CODE_ASSIGN_STORENAME);
                break;
            // 需要续费身份提示
            case R.id.layoutTopTip:
                // The progress dialog stays open through the seat check and any restartAccount
                // call; the RestartAccountResult handler closes it, or the seat-check handler does
                // when no seat is left.
                showProgressDialog(R.string.loadingMsg);
                // 判断是否有剩余名额
                HttpRequestAccount.isBuyStaffAccount(this, getClientInfo().getClientID(), 1, 5);
                break;
        }
    }

    /**
     * 更新员工所属店面状态
     */
    private boolean updateFinalStore() {
        // Fails with a toast only when no current store is saved, nothing is picked and
        // needCheckStore is set. Otherwise a non-empty checkedList replaces entryedStoreName and
        // entryedStoreID with comma-joined values, e.g. stores A (id 1) and B (id 2) give 'A,B'
        // and '1,2'; an empty list keeps the old values.
        if (TextUtils.isEmpty(entryedStoreID) || TextUtils.isEmpty(entryedStoreName)) {
            if ((checkedList == null || checkedList.size() == 0) && needCheckStore) {
                CustomToastUtils.getInstance().showToast(this, "请选择店面！");
                return false;
            }
        }

        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer1 = new StringBuffer();
        if (checkedList != null && checkedList.size() > 0) {
            for (int i = 0; i < checkedList.size(); i++) {
                if (i == checkedList.size() - 1) {
                    buffer.append(checkedList.get(i).getStoreName());
                    buffer1.append(checkedList.get(i).getStoreID());
                } else {
                    buffer.append(checkedList.get(i).getStoreName() + ",");
                    buffer1.append(checkedList.get(i).getStoreID() + ",");
                }
            }

            entryedStoreName = buffer.toString();
            entryedStoreID = buffer1.toString();
        }
        return true;
    }

    /**
     * Shows a confirm dialog only when name is non-empty; with an empty name the tap does nothing.
     * On confirm PhoneUtils.call dials the number, and a SecurityException for a missing phone
     * permission opens the permission prompt instead.
     */
    private void call(final String number, String name) {
        if (!TextUtils.isEmpty(name)) {
            final MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("您确定拨打电话给" + name + "吗？");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    try {
                        PhoneUtils.call(StaffDetailAndUpdateActivity.this, number);
                    } catch (SecurityException ex) {
                        PromptUtils.showPermissionDialogDirect(StaffDetailAndUpdateActivity.this, "电话");
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the new isuse value, 1 to enable or 0 to disable, for the member; the reply arrives as
     * UpdateIsuseResult.
     */
    private void requestIsuse(int isuse) {
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.updateIsuse(this, userInfo.getUsername(), isuse);
    }

    /**
     * Loads the store's staff list with -1 and 1 as further arguments; the UserListResult1 reply
     * decides whether deletion can go on.
     */
    private void requestStaff() {
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.queryUserInfo(this, clientID, storeID, -1, 1);
    }

    /**
     * Server replies are dispatched by runtime type and tested in order, so a result matching an
     * earlier instanceof never reaches later branches. Most branches close the progress dialog and
     * show the server's errmsg on failure.
     */
    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);
        if (result instanceof UserListResult1) {
            dismissProgressDialog();
            UserListResult1 userListResult = (UserListResult1) result;
            if (verResult(userListResult)) {
                // Role-3 entries are not counted. Example: 3 staff with one in role 3 give 2 and
                // deletion goes on; 2 staff with one in role 3 give 1 and the blocking dialog
                // appears.
                int num = userListResult.getData().size();
                if (num > 0) {
                    // 售后不计入店面员工数
                    for (int i = 0; i < userListResult.getData().size(); i++) {
                        if (userListResult.getData().get(i).getRole() == 3) {
                            num--;
                        }
                    }
                }
                if (num <= 1) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this)
                            .content("该店面只有一个员工不能删除")
                            .btnNum(1)
                            .btnText(getString(R.string.add));
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The list is repackaged as UserListResult under the extra UserListResult for the
                // successor picker, with ismuilt set and the deleted username; RESULT_OK under
                // 1099 then closes this screen.
                UserListResult userListResult1 = new UserListResult();
                userListResult1.setData(userListResult.getData());
                Intent intent = new Intent(this, PickPersonalActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("ismuilt", true);
                intent.putExtra("UserListResult", userListResult1);
                intent.putExtra("delusername", userInfo.getUsername());
                startActivityForResult(intent, 1099);
            } else {
                CustomToastUtils.getInstance().showToast(this, userListResult.getErrmsg());
            }
        } else if (result instanceof UpdateIsuseResult) {       // 修改isuse
            dismissProgressDialog();
            UpdateIsuseResult updateIsuseResult = (UpdateIsuseResult) result;
            if (verResult(updateIsuseResult)) {
                // On success the radio pair follows the requested state. Disabling only moves the
                // selection when the last confirmed state is enabled, since userInfo itself is not
                // updated here.
                if (isUse) {
                    mCheckLeft = true;
                    rbLeft.setChecked(true);
                } else {
                    if (mCheckLeft) {
                        mCheckLeft = false;
                        rbRight.setChecked(true);
                    }
                }
                // Toast wording follows isUse, the state the user asked for.
                CustomToastUtils.getInstance().showToast(this, isUse ? "账号已启用成功！" : "账号已禁用成功!");
            } else {
                CustomToastUtils.getInstance().showToast(this, updateIsuseResult.getErrmsg());
            }
        } else if (result instanceof UpdateUInfoResult) {   // 修改员工信息
            dismissProgressDialog();
            UpdateUInfoResult updateUInfoResult = (UpdateUInfoResult) result;
            // A successful info update closes the screen without setting a result code.
            if (verResult(updateUInfoResult)) {
                CustomToastUtils.getInstance().showToast(this, "修改成功!");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, updateUInfoResult.getErrmsg());
            }
        } else if (result instanceof AddStaffResult) {      // 新增员工
            dismissProgressDialog();
            AddStaffResult addStaffResult = (AddStaffResult) result;
            if (verResult(addStaffResult)) {
                CustomToastUtils.getInstance().showToast(this, "添加成功！已将账号密码以短信形式发送至员工手机号!");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, addStaffResult.getErrmsg());
            }
        } else if (result instanceof OpResult) {
            dismissProgressDialog();
            OpResult updatePhoneResult = (OpResult) result;
            // On success, RESULT_OK is returned to the caller before finishing.
            if (verResult(updatePhoneResult)) {
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, updatePhoneResult.getErrmsg());
            }
        } else if (result instanceof UserDetailResult) { // 查询员工信息
            dismissProgressDialog();
            UserDetailResult userDetailResult = (UserDetailResult) result;
            if (verResult(userDetailResult)) {
                // Only the first element is used, then setData redraws every view; on failure
                // nothing is shown.
                userInfo = userDetailResult.getData().get(0);
                setData();
            }
        } else if (result instanceof UpdateUInfoStoreResult) { // 修改员工所属店面
            dismissProgressDialog();
            UpdateUInfoStoreResult updateUInfoStoreResult = (UpdateUInfoStoreResult) result;
            // A successful store change leaves the screen open; tvStoreName already shows the new
            // pick from onActivityResult.
            if (verResult(updateUInfoStoreResult)) {
                CustomToastUtils.getInstance().showToast(this, "修改成功~");
            } else {
                CustomToastUtils.getInstance().showToast(this, updateUInfoStoreResult.getErrmsg());
            }
        } else if (result instanceof DeleteAfterSaleResult) { // 删除售后
            dismissProgressDialog();
            DeleteAfterSaleResult deleteAfterSaleResult = (DeleteAfterSaleResult) result;
            // After a successful delete, DeletePersonalOverActivity opens with showMsg false,
            // RESULT_OK goes back to the caller and this screen closes.
            if (verResult(deleteAfterSaleResult)) {
                startActivity(new Intent(this, DeletePersonalOverActivity.class).putExtra("showMsg", false));
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, deleteAfterSaleResult.getErrmsg());
            }
        } else if (result instanceof DeleteManagerResult) { // 删除经理
            dismissProgressDialog();
            DeleteManagerResult deleteManagerResult = (DeleteManagerResult) result;
            if (verResult(deleteManagerResult)) {
                startActivity(new Intent(this, DeletePersonalOverActivity.class).putExtra("showMsg", false));
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, deleteManagerResult.getErrmsg());
            }
        } else if (result instanceof FindDigInStoreResult) { // 删除设计师
            dismissProgressDialog();
            FindDigInStoreResult findDigInStoreResult = (FindDigInStoreResult) result;
            if (verResult(findDigInStoreResult)) {
                // An empty list means no other designer is available: confirm then deletes
                // directly with type 0 instead of opening the successor picker.
                if (findDigInStoreResult.getData().size() == 0) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this)
                            .content("删除该设计师后将有店面无设计师，确定要删除吗？");
                    dialog.btnText("取消", "确定");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            if (getUserInfo() == null || userInfo == null) return;

                            showProgressDialog("正在删除...");
                            HttpRequestUser.deleteUserInfo(StaffDetailAndUpdateActivity.this, getUserInfo().getUsername(), userInfo.getUsername(), 0);
                        }
                    });
                    dialog.show();
                    return;
                }

                // Flattens every store's users into one list, stamping each user with that store's
                // name and ID. Example: store S with users u1 and u2 adds both, each carrying S's
                // name and ID.
                UserListResult userListResult = new UserListResult();
                FindDigInStoreItem finditem;
                UserInfo userInfo1;
                for (int i = 0; i < findDigInStoreResult.getData().size(); i++) {
                    finditem = findDigInStoreResult.getData().get(i);
                    for (int j = 0; j < finditem.getUserinfos().size(); j++) {
                        userInfo1 = finditem.getUserinfos().get(j);
                        userInfo1.setStoreName(finditem.getStoreName());
                        userInfo1.setStoreID(finditem.getStoreID());

                        userListResult.getData().add(userInfo1);
                    }
                }

                // This path uses the extra key userListResult and sets delDesigner; the
                // staff-count path uses UserListResult and ismuilt instead.
                Intent intent = new Intent(this, PickPersonalActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("userListResult", userListResult);
                intent.putExtra("delusername", userInfo.getUsername());
                intent.putExtra("delDesigner", true);
                startActivityForResult(intent, 1099);
            } else {
                CustomToastUtils.getInstance().showToast(this, findDigInStoreResult.getErrmsg());
            }
        }
        // 是否有剩余名额
        else if (result instanceof IsBuyStaffInfoResult5) {
            IsBuyStaffInfoResult5 isBuyStaffInfoResult = (IsBuyStaffInfoResult5) result;
            if (verResult(isBuyStaffInfoResult)) {
                // getIsBuyInfo 1 means a seat is left, so the member is reactivated at once and
                // the progress dialog stays open until RestartAccountResult; otherwise it closes
                // and a prompt offers to buy seats.
                if (isBuyStaffInfoResult.getIsBuyInfo() == 1) {
                    // 有剩余名额 直接激活
                    HttpRequestAccount.restartAccount(this, userInfo.getUsername());
                } else {
                    // 没有剩余名额 提示去购买
                    dismissProgressDialog();
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("您之前购买的员工名额已用完，请充值！");
                    dialog.btnText("暂不", "去充值");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            if (getClientInfo() == null) return;
                            if (getUserInfo() == null) return;
                            // Opens the seat purchase screen for the current account, then
                            // finishes this screen right away.
                            Intent intent = new Intent(StaffDetailAndUpdateActivity.this, BuyPersonalActivity.class);
                            intent.putExtra("USERINFO", getUserInfo());
                            startActivityForResult(intent, 1003);
                            finish();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialog.show();
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, isBuyStaffInfoResult.getErrmsg());
            }
        }
        // 激活账号
        else if (result instanceof RestartAccountResult) {
            dismissProgressDialog();
            RestartAccountResult restartAccountResult = (RestartAccountResult) result;
            // Reactivation success closes the screen without a result code.
            if (verResult(restartAccountResult)) {
                CustomToastUtils.getInstance().showToast(this, "激活成功~");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, restartAccountResult.getErrmsg());
            }
        }
    }

    private void deleteUserInfo(String mUsername) {
        showProgressDialog("正在删除...");
        HttpRequestUser.deleteUserInfo(this, mUsername, userInfo.getUsername(), 0);
    }

    /**
     * Handles returns from the editors and pickers started in onClick and in the delete flow,
     * keyed by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qkx", "update onActivityResult requestCode = " + requestCode);
        switch (requestCode) {
            // RESULT_OK from the successor picker means the delete went through, so this screen
            // closes.
            case 1099:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_ASSIGN_STORENAME:
                if (resultCode == RESULT_OK && data != null) {
                    // This local list shadows the checkedList field, so an assigned-store pick
                    // never changes the member's own store selection.
                    ArrayList<StoreInfo> checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                    if (checkedList != null && checkedList.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringBuffer1 = new StringBuffer();
                        for (StoreInfo storeInfo : checkedList) {
                            stringBuffer.append(",");
                            stringBuffer.append(storeInfo.getStoreID());
                            stringBuffer1.append(",");
                            stringBuffer1.append(storeInfo.getStoreName());
                        }
                        // Each entry is prefixed with a comma and the first one is dropped.
                        // Example: IDs 7 and 9 give ',7,9', then '7,9'. Names are joined the same
                        // way, then sent with flag 1 to updateYuanGongInfo along with the member's
                        // current store and name.
                        mAssignStoreId = stringBuffer.substring(1);
                        mAssignStoreName = stringBuffer1.substring(1);
                        mTvStoreAssignName.setText(mAssignStoreName);
                        Log.i("wu", "获取的店铺数量    " + mAssignStoreId + "  " + mAssignStoreName);
                        HttpRequestUser.updateYuanGongInfo(this,userInfo.getStoreName(),userInfo.getStoreID(),tvRealName.getText().toString().trim(),userInfo.getUsername(),userInfo.getEmptype(),1,mAssignStoreId,mAssignStoreName);
                    }
                }
                break;
            case REQUEST_CODE_POST:
                if (resultCode == RESULT_OK && data != null) {
                    int oldCheckedRole = mCheckedRole;
                    // A missing extra gives -1, which the store branch of onClick treats as no
                    // role chosen.
                    mCheckedRole = data.getIntExtra("mCheckedRole", -1);
                    // 售后与其他职位互换时清空已选店面
                    if((oldCheckedRole>0 && oldCheckedRole == 3 && mCheckedRole != 3)|| (mCheckedRole==3 && oldCheckedRole != 3)){
                        // Moving into or out of role 3 clears the shown store and the picked list.
                        // Example: 3 to 1 or 2 to 3 clears them; 1 to 4 keeps them.
                        tvStoreName.setText("");
                        checkedList.clear();
                    }
                    // The post label is rebuilt from the new role number through
                    // DisplayUtils.getPost(int).
                    tvPost.setText(DisplayUtils.getPost(mCheckedRole));
                }
                break;
            case REQUEST_CODE_STORENAME:
                Log.d("qkx", "REQUEST_CODE_STORENAME resultCode = " + resultCode);
                if (resultCode == RESULT_OK) {
                    Log.d("qkx", "REQUEST_CODE_STORENAME data = " + data);
                    if (data != null) {
                        // Replaces the field even when the returned list is null or empty; in that
                        // case the method returns right away.
                        checkedList = (ArrayList<StoreInfo>) data.getSerializableExtra("checkedList");
                        Log.d("qkx", "REQUEST_CODE_STORENAME checkedList = " + checkedList);
                        //当选择的门店未选择时，不处理
                        if (checkedList == null || checkedList.size() == 0) return;

                        Log.d("qkx", "REQUEST_CODE_STORENAME mCheckedRole = " + mCheckedRole + " checkedList.size() = " + checkedList.size());
                        // Roles 3, 4 and 5 show every picked store joined with a comma and space;
                        // roles 1 and 2 show only the first store.
                        if (mCheckedRole == 3 || mCheckedRole == 4 || mCheckedRole == 5) {
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < checkedList.size(); i++) {
                                if (i == checkedList.size() - 1) {
                                    buffer.append(checkedList.get(i).getStoreName());
                                } else {
                                    buffer.append(checkedList.get(i).getStoreName() + ", ");
                                }
                            }

                            tvStoreName.setText(buffer.toString());
                        } else if (mCheckedRole == 1 || mCheckedRole == 2) {
                            tvStoreName.setText(checkedList.get(0).getStoreName());
                            String oldEntryedStoreID = entryedStoreID;
                            // For roles 1 and 2 the picker's nextusername extra is kept only when
                            // the first picked store differs from the saved one; otherwise
                            // nextUsername is empty. Example: saved '5', picked '8' keeps the
                            // successor; picked '5', or no saved ID, clears it.
                            if (oldEntryedStoreID != null && !oldEntryedStoreID.equals(checkedList.get(0).getStoreID())) {
                                nextUsername = data.getStringExtra("nextusername");
                            } else {
                                nextUsername = "";
                            }
                        }
                        // updateFinalStore overwrites entryedStoreName/ID with the full
                        // comma-joined pick, so the request below sends every picked store, even
                        // when roles 1 and 2 show only the first.
                        updateFinalStore();
                        showProgressDialog(R.string.loadingMsg);
                        // Sends the new stores with the current name, phone and successor; the
                        // reply comes back as UpdateUInfoStoreResult.
                        HttpRequestUser.updateUInfoStore(this, entryedStoreName, entryedStoreID, tvRealName.getText().toString().trim(), tvPhone.getText().toString().trim(), nextUsername, 0);
                    }
                }
                break;
            case 10086:
                if (resultCode == RESULT_OK && data != null) {
                    String newPhone = data.getStringExtra("newPhone");
                    if (newPhone != null) {
                        tvPhone.setText(newPhone);
                        // Keeps userInfo in step so later requests use the new phone as the
                        // username.
                        if (userInfo != null) userInfo.setUsername(newPhone);
                    }
                }
                break;
            case 10088:
                if (resultCode == RESULT_OK && data != null) {
                    String newName = data.getStringExtra("newName");
                    if (newName != null) {
                        tvRealName.setText(newName);
                        if (userInfo != null) userInfo.setRealName(newName);
                        // Redraws the avatar badge, whose text comes from the new name.
                        updateNameView();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
