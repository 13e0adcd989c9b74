/*
 * Shows one customer order in detail and is the hub for what can be done to it: editing the
 * customer, follow-ups, contracts, settlements, goods, completion approvals, assigning, sharing,
 * backing out and deleting. On start it draws the order and store settings cached in ACache, and
 * onResume then asks the server again. Replies to the requests made here arrive in
 * onEventMainThread, which stores the new OrderInfo, caches it and redraws the screen once store
 * info is known. The drawing depends on shared fields (orderInfo, the user's role, mNeedInstall
 * from the store info and isPendingApproval from the completion banner), which decide button
 * labels, visible tabs and which actions are allowed. Actions open other screens, and
 * onActivityResult turns their results into a refetch, into passing RESULT_OK back to the caller,
 * or into closing this screen.
 */
package com.zenrotor.zenrotor.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ApprovalPermission;
import com.zenrotor.zenrotor.approval.ApprovalRejectActivity;
import com.zenrotor.zenrotor.approval.ReceivablesDetailActivity;
import com.zenrotor.zenrotor.approval.UpdateTotalAmountActivity;
import com.zenrotor.zenrotor.approval.model.ApprovalResult1;
import com.zenrotor.zenrotor.approval.model.CancelApprovalResult;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.HttpRequestFile;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.model.UploadFileForContractResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePage;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.BackOrderResult;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.customer.model.InstallDateResult;
import com.zenrotor.zenrotor.customer.model.OrderFollowInfo;
import com.zenrotor.zenrotor.customer.model.OrderFollowListResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.RejectFinishOrderResult;
import com.zenrotor.zenrotor.customer.model.SubmitExamineResult;
import com.zenrotor.zenrotor.customer.model.UpdateGoodsInfoResult;
import com.zenrotor.zenrotor.customer.model.UpdateInstallDateResult;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.zenrotor.zenrotor.store.model.SaveContractURLResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.PickUnionPersonerActivity;
import com.zenrotor.zenrotor.user.SuperManagerSelectActivity;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and every ViewInject field. The goods card is not part of
 * this layout: initView inflates it separately because it is swapped in and out of
 * layoutCardContent like the other cards.
 */
@ContentView(R.layout.activity_customer_detail)
public class CustomerDetailActivity extends BaseTakePhotoActivity {

    /**
     * Title bar whose back action finishes the activity. setActivityTitle sets its right text to
     * either a "more" menu or a history link, depending on the user's permissions.
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    //顶部状态栏
    @ViewInject(R.id.layoutAmountStatus)
    private RelativeLayout layoutAmountStatus;
    /**
     * Banner text for the completion-approval state, written by setContentTitle. Tapping the
     * banner opens the receivables detail for the order's serial number, so it assumes orderInfo
     * is loaded.
     */
    @ViewInject(R.id.tvAmountStatus)
    private TextView tvAmountStatus;
    /**
     * Close icon that setContentTitle shows only for the rejected state. Closing saves the serial
     * number through updateExpireCache so the same rejection is not shown again.
     */
    @ViewInject(R.id.ivCloseTopView)
    private ImageView ivCloseTopView;


    /**
     * Set when the image preview returns, so the next onResume skips refetching. onResume clears
     * it again right after the check, so only one resume is skipped.
     */
    private boolean mGoPreview = false; // 是否去查看照片
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Codes 101,
     * 102 and 1099 are also used there as literals for other launches.
     */
    private static final int GO_PREVIEW = 201;
    private static final int EDIT_FOLLOW = 202;
    private static final int DELETE_ORDER = 203;
    private static final int BACK_ORDER = 204;
    /**
     * Result code of ApprovalRejectActivity, opened when an approver rejects a completion request.
     * The OK result only passes RESULT_OK on to the caller.
     */
    private static final int ARPROVAL_REJECT=205;
    /**
     * Root content view; setBottomBar makes it visible once order data has been drawn.
     */
    @ViewInject(R.id.layoutRoot)
    private RelativeLayout layoutRoot;
    /**
     * Row holding the next follow-up date. addFollowItem keeps the row visible for every type, but
     * hides the date text for type 2 and for types 4 and above.
     */
    @ViewInject(R.id.layoutFollowNum)
    private RelativeLayout layoutFollowNum;
    //正常/新客户
    @ViewInject(R.id.layoutLabelContent)
    private LinearLayout layoutLabelContent;
    /**
     * Label and type-specific containers filled by CustomerDetailViewHandler.addViewForType
     * according to the order type.
     */
    @ViewInject(R.id.layoutTypeContent)
    private LinearLayout layoutTypeContent;
    //客户信息
    @ViewInject(R.id.layoutCInfo)
    private LinearLayout layoutCInfo;
    /**
     * Edit arrow on the customer card. setBottomBar hides it for types 4, 5 and 6 and shows it for
     * the other types.
     */
    @ViewInject(R.id.ivCInfoArrow)
    private ImageView ivCInfoArrow;
    /**
     * Customer level text. setCInfoView gives A, B and C their own tag background and leaves any
     * other level on the existing background.
     */
    @ViewInject(R.id.tvLevel)
    private TextView tvLevel;
    @ViewInject(R.id.tvCustomerName)
    private TextView tvCustomerName;
    @ViewInject(R.id.tvHousingEstate)
    private TextView tvHousingEstate;
    /**
     * Shows the customer phone, or a grey placeholder when isEmptyPhone holds.
     */
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    @ViewInject(R.id.tvMemo)
    private TextView tvMemo;
    //按钮
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    /**
     * Call and SMS buttons. setCInfoView disables and greys both when the order has no usable
     * phone, so their clicks cannot reach callMsgPhone.
     */
    @ViewInject(R.id.rbphone)
    private RadioButton rbphone;
    @ViewInject(R.id.rbSms)
    private RadioButton rbSms;
    /**
     * Contract button, labelled with the contract count. needEntryContract decides whether a tap
     * reaches dispatchContract.
     */
    @ViewInject(R.id.tvContract)
    private RadioButton tvContract;
    /**
     * Settlement button, labelled with the settlement count. needEntrySettlement decides whether a
     * tap reaches dispatchSettlement.
     */
    @ViewInject(R.id.tvSettlement)
    private RadioButton tvSettlement;
    //跟进记录
    @ViewInject(R.id.layoutFollowRoot)
    private LinearLayout layoutFollowRoot;
    /**
     * Next follow-up date text, or "无" when the order has none.
     */
    @ViewInject(R.id.tvFollowNum)
    private TextView tvFollowNum;
    /**
     * Rebuilt from scratch by addFollowItem, with one inflated row per follow record.
     */
    @ViewInject(R.id.layoutFollow)
    private LinearLayout layoutFollow;
    //接收款
    @ViewInject(R.id.layoutReceivables)
    private LinearLayout layoutReceivables;

    //商品卡片
    private View goodCardView;
    /**
     * Children of goodCardView, looked up in initView. layoutGoodsEmpty is the empty state that
     * still offers adding goods, layoutGoodsEmpty2 is the empty state for order types where goods
     * cannot be added, and layoutGoodsContainer wraps the rows in layoutGoodsContent.
     */
    private LinearLayout layoutGoodsContent;
    private LinearLayout layoutGoodsEmpty;
    private LinearLayout layoutGoodsEmpty2;
    private TextView tvAddGood;
    private LinearLayout layoutGoodsContainer;
    /**
     * Bottom action bar; setBottomBar makes it visible on every render.
     */
    @ViewInject(R.id.layoutBottomBar)
    private LinearLayout layoutBottomBar;
    /**
     * Arrears hint, shown for completion-ready orders when getOrdMoney() exceeds getTotalMoney().
     * For example, 5000 against 3000 leaves 2000, which is above 0, so the hint shows.
     */
    @ViewInject(R.id.tvTipArrears)
    private TextView tvTipArrears;
    @ViewInject(R.id.layoutEditOrder)
    private LinearLayout layoutEditOrder;
    @ViewInject(R.id.tvEditOrder)
    private TextView tvEditOrder;
    /**
     * Left bottom button. Its label is also read back as state in onClick, where the "cancel
     * request" and "reject completion" texts send a tap down the approval branch.
     */
    @ViewInject(R.id.tvAddFollow)
    private TextView tvAddfollow;
    @ViewInject(R.id.tvDelOrder)
    private TextView tvDelOrder;

    //卡片切换
    @ViewInject(R.id.layoutCardView)
    private LinearLayout layoutCardView;
    /**
     * Tab titles for the four cards, numbered as in mCurrentCard: 0 receivables, 1 designer, 2
     * after-sale, 3 goods. checkCardTitle highlights the selected one.
     */
    @ViewInject(R.id.tvGoodTitle)
    private TextView tvGoodTitle;
    @ViewInject(R.id.tvReceTitle)
    private TextView tvReceTitle;
    @ViewInject(R.id.tvDesignerTitle)
    private TextView tvDesignerTitle;
    @ViewInject(R.id.tvAftersaleTitle)
    private TextView tvAftersaleTitle;
    /**
     * Holds only the current card's view; addCardContent clears it before adding a new one.
     */
    @ViewInject(R.id.layoutCardContent)
    private LinearLayout layoutCardContent;

    @ViewInject(R.id.layoutStoreName)
    private LinearLayout layoutStoreName;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.tvNoData)
    private TextView tvNoData;

    //data
    private OrderInfo orderInfo;
    /**
     * Order number from the intent. setDetailData replaces it with the order's own number when
     * present, and it is part of the ACache key for the cached detail.
     */
    private String orderno;
    private String clientID;
    /**
     * May arrive null in the intent. It is filled from orderInfo before store info is requested,
     * and it forms the CACHE_STORE_INFO key.
     */
    private String storeID;
    private String storeName;
    /**
     * These follow fields are a snapshot of the newest follow record, taken by addFollowItem for
     * the edit button on that row.
     */
    private String followImgUrl;
    private String followImgUrlBig;
    private String followAddress;
    private String followContent;
    private String followType;
    private String followID;
    /**
     * Next follow-up date from the order, passed to the edit screens and shown in the follow
     * header.
     */
    private String nextServiceDate;
    /**
     * Set to true by setContentTitle when a completion request is pending. hasPendingApproval
     * reads it to block editing, deleting, assigning, backing out and amount changes.
     */
    private boolean isPendingApproval; //是否正在进行审批
    /**
     * Pictures of the newest follow record, passed to the edit screen only when not null.
     */
    private ArrayList<FollowImageItem> pictures;
    /**
     * Goods list returned by the goods picker and sent to the server through updateGoodsInfo.
     */
    private ArrayList<GoodsInfo> tmp;
    /**
     * Contract and settlement lists, taken from the order in setCInfoView and handed to the
     * picture viewer and the signing screen.
     */
    private ArrayList<ContractUriItem> contract;
    private ArrayList<settlementUriItem> settlement;
    /**
     * Designer display names and usernames from the store info. The designer card, the signing
     * screen and the view handler callback use them.
     */
    private String dignames,digusernames;
    /**
     * Intent flag. When true, types 5 and 6 are titled as completed, the after-sale card shows the
     * combined install and after-sale info, and goods cannot be added.
     */
    private boolean isPerformance;
    //接口回调
    private CustomerDetailViewHandler mCustomerDetailViewHandler;

    /**
     * -1 means no change was made here. Otherwise it holds 1 or 0, given by the view handler
     * callback. It picks the toast after InstallDateResult and is copied into orderInfo on the
     * next render.
     */
    private int installDateChanged = -1;
    /**
     * Shared by the type 1 goods picker and the type 2 goods detail screen; both results go to
     * updateGoodsInfo.
     */
    public static final int REQUEST_CODE_PICKGOOD = 0x40;

    /**
     * False only when the store info, cached or fetched, has isWorkSection equal to 1. It decides
     * whether a type 1 order goes through installation or straight to a completion request.
     */
    private boolean mNeedInstall = true; //是否需要安装，默认是需要安装的
    //卡片显示
    private int mCurrentCard = -1; // 0 1 2 3 收款跟踪 设计师 售后 商品
    /**
     * When true, intention orders (type 0) hide the goods tab and card. A 102 result carrying
     * updateGoods clears it, so the next initGoodsInfo shows them once and then sets the flag back
     * to true.
     */
    private boolean notShow = true;
    //联盟
    @ViewInject(R.id.ivToUnion)
    private ImageView ivToUnion;
    /**
     * Union data filled by setUnionView. The union icon needs a union ID and needs the current
     * user to be the order's preusername.
     */
    private String mUnionID;
    private String mActivityID;
    private boolean mIsInUnion;

    /**
     * Inflates the goods card and reads the intent extras, then draws from the cache before any
     * network reply arrives. The data fetch itself runs in onResume, and the loading dialog
     * appears only when no cached order exists.
     */
    @Override
    public void initView() {
        goodCardView = View.inflate(this, R.layout.view_good_card, null);
        layoutGoodsContent = (LinearLayout) goodCardView.findViewById(R.id.layoutGoodsContent);
        layoutGoodsEmpty2 = (LinearLayout) goodCardView.findViewById(R.id.layoutGoodsEmpty2);
        layoutGoodsEmpty = (LinearLayout) goodCardView.findViewById(R.id.layoutGoodsEmpty);
        tvAddGood = (TextView) goodCardView.findViewById(R.id.tvAddGood);
        layoutGoodsContainer = (LinearLayout) goodCardView.findViewById(R.id.layoutGoodsContainer);
        orderno = getIntent().getStringExtra("orderno");
        clientID = getIntent().getStringExtra("clientID");
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        isPerformance = getIntent().getBooleanExtra("isPerformance", false);
        // Runs before setCacheData so that mNeedInstall and the designer names are ready if the
        // store is cached. With a null storeID and no order yet, no request is sent here.
        setStoreInfoCache(true);
        setCacheData();

        if (orderInfo == null) {
            showProgressDialog(R.string.loadingMsg); //无缓存时显示加载框
        }
        // tvAddfollow is missing from this list because setBottomBar registers it on each render.
        addClickListener(tvAddGood, layoutGoodsContainer, tvGoodTitle, tvReceTitle,
                tvDesignerTitle, tvAftersaleTitle, ivCloseTopView, tvSettlement, rbphone, rbSms,
                layoutEditOrder, tvDelOrder, tvContract,layoutCInfo,ivToUnion,layoutAmountStatus);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return except from the image preview, so changes made on the edit
        // screens show without an explicit refresh.
        if (!mGoPreview) {
            requestData();
        }
        mGoPreview = false;

    }

    /**
     * Reads store settings from ACache by storeID. When they are missing and requestIfMissing is
     * true, it asks the server instead; the StoreInfo reply arrives in onEventMainThread and fills
     * the same fields. isWorkSection 1 maps to mNeedInstall false, and any other value to true.
     */
    private void setStoreInfoCache(boolean requestIfMissing) {
        StoreInfo result1 = (StoreInfo) ACache.get(getApp()).getAsObject("CACHE_STORE_INFO" + storeID);
        Log.d("qkx", "CDA setStoreInfoCache result = " + result1 + " storeID = " + storeID + " orderInfo = " + orderInfo);
        if (result1 != null) {
            mNeedInstall = result1.getIsWorkSection() == 1 ? false : true;
            dignames = result1.getDignames();
            digusernames = result1.getDigusernames();
            Log.d("qkx", "CDA setStoreInfoCache getDignames = " + dignames + " getDigusernames = " + digusernames);
        } else {
            if (requestIfMissing) {
                // Falls back to the order's store when the intent gave none.
                if (storeID == null && orderInfo != null) {
                    storeID = orderInfo.getStoreID();
                }
                if (!TextUtils.isEmpty(storeID)) {
                    HttpRequestStore.detailStoreInfo(this, storeID);
                }
            }
        }
        Log.d("qkx", "CDA setStoreInfoCache mNeedInstall = " + mNeedInstall);
    }

    /**
     * Draws the last saved OrderInfo for this user and order number. Without a logged-in user
     * nothing is read, and the screen waits for the network reply.
     */
    private void setCacheData() {
        if (getUserInfo() == null) {
            return;
        }
        orderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderno);
        Log.d("qkx", "CDA setCacheData orderInfo = " + orderInfo);
        if (orderInfo != null) {
            Log.d("qkx", "detail cache orderinfo . orderno = " + orderInfo.getOrderno());
            Log.d("qkx", "detail cache orderinfo . getStoreID = " + orderInfo.getStoreID());

            // The cached order's store replaces the intent's store, so the store info lookup
            // matches the order being shown.
            storeID = orderInfo.getStoreID();
            setStoreInfoCache(true);
            //设置数据
            setDetailData();
            initGoodsInfo(orderInfo.getGoodsInfo());
            Log.d("qkx", "detail cache after setdata orderinfo . orderno  = " + orderInfo.getOrderno());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // customer card
            case R.id.layoutCInfo: //编辑信息
                // Editing is refused while a completion request is pending, while nothing is
                // loaded, and for order types above 6.
                if (hasPendingApproval(true)) {
                    return;
                }
                if(orderInfo==null){
                    return;
                }
                if(orderInfo!=null&&orderInfo.getOrderType()>6){
                    return;
                }
                editCustomerInfo();
                break;
            case R.id.rbSms: //发短信
                callMsgPhone(1);
                break;
            case R.id.rbphone: //打电话
                callMsgPhone(0);

                break;
            case R.id.layoutAmountStatus:
                intent = new Intent(this, ReceivablesDetailActivity.class);
                intent.putExtra("serialNumber", orderInfo.getSerialNumber());
                startActivity(intent);
                break;
            case R.id.tvAddFollow://添加跟进(售后)
                Log.d("qkx","tvAddFollow orderInfo.getOrderType() = "+orderInfo.getOrderType());
                Log.d("qkx","tvAddFollow orderInfo.getApplyState() = "+orderInfo.getApplyState());
                // The approval branch is chosen by the label setBottomBar put on the button, plus
                // applyState 0. Approvers open the reject screen. Others confirm and then call
                // cancelApproval, whose CancelApprovalResult reply closes this screen.
                if(("取消完单申请".equals(tvAddfollow.getText())||"拒绝完成".equals(tvAddfollow.getText()))&&orderInfo.getApplyState()==0){
                    if(getUserInfo()!=null&&ApprovalPermission.hasPermission(getUserInfo().getRole())){
                        Intent intent2=new Intent(this,ApprovalRejectActivity.class);
                        intent2.putExtra("serialNumber",orderInfo.getSerialNumber());
                        intent2.putExtra("isRejectFinishOrder",true);
                        startActivityForResult(intent2,ARPROVAL_REJECT);

                    }else{
                        MaterialDialog dialog=new CustomMaterialDialog(this).content("确定要取消完成订单申请吗？");
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                showProgressDialog(getString(R.string.canceling));
                                HttpRequestApproval.cancelApproval(CustomerDetailActivity.this, clientID, storeID, orderInfo.getOrderno(), orderInfo.getSerialNumber());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }else{
                    Log.d("qkx","tvAddFollow behind");
                    // Role 4 is the designer role, as the comments in the permission checks say.
                    // Designers always go to AddFollowActivity, whatever the order type.
                    boolean isDiger= getUserInfo()==null?false:getUserInfo().getRole() == 4;
                    if(!isDiger&&orderInfo.getOrderType()==5){ //待售后
                        CustomToastUtils.getInstance().showToast(this,"该订单当前正在售后！");
                        return;
                    }
                    // Completed (4) and after-sale done (6) orders start an after-sale instead of
                    // a follow-up. Its 102 result is handled like an edit.
                    if(!isDiger&&(orderInfo.getOrderType()==4||orderInfo.getOrderType()==6)){ //已完成和已售后
                        intent=new Intent(this,CustomerToAfterActivity.class);
                        intent.putExtra("storeID",storeID);
                        intent.putExtra("storeName",storeName);
                        intent.putExtra("clientID",clientID);
                        intent.putExtra("orderInfo",orderInfo);
                        startActivityForResult(intent,102);
                    }else{
                        intent = new Intent(this, AddFollowActivity.class);
                        intent.putExtra("storeID", storeID);
                        intent.putExtra("clientID", clientID);
                        Log.d("qkx","detailactivity onClick follow orderInfo.getOrderno() = "+orderInfo.getOrderno());
                        intent.putExtra("orderno", orderInfo.getOrderno());
                        Log.d("qkx","detailactivity onClick follow orderInfo.getOrdertype() = "+orderInfo.getOrderType());
                        intent.putExtra("orderType", orderInfo.getOrderType());
                        startActivityForResult(intent, 101);
                    }

                }
                break;
            case R.id.tvContract:
                // needEntryContract is set by setCInfoView. When it is false, the button reads "no
                // contract" and a tap does nothing.
                if(!needEntryContract) return;
                dispatchContract();
                break;
            case R.id.tvSettlement:
                if(!needEntrySettlement) return;
                dispatchSettlement();
                break;
            //delete order
            case R.id.tvDelOrder:
                requestDelData();
                break;
            case R.id.tvPhone:
                // Offers call or SMS. Positions 0 and 1 map to callMsgPhone types 0 and 1, and
                // both go through the permission request.
                ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
                DialogMenuItem item = new DialogMenuItem("呼叫", R.mipmap.ic_phone);
                DialogMenuItem item1 = new DialogMenuItem("发送短信", R.mipmap.ic_sms);
                mMenuItems.add(item);
                mMenuItems.add(item1);
                final NormalListDialog normalDialog = new NormalListDialog(this, mMenuItems);
                normalDialog.isTitleShow(false);

                normalDialog.layoutAnimation(null);
                normalDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            callMsgPhone(0);
                        } else if (position == 1) {
                            callMsgPhone(1);
                        }
                        normalDialog.dismiss();
                    }
                });
                normalDialog.show();
                break;
            case R.id.layoutEditOrder:
                openEditOrder();
                break;
            case R.id.tvDesignerTitle:
                // Choosing a tab stores it in mCurrentCard. From then on that value overrides the
                // default card that addCardTitleView picks on later renders.
                mCurrentCard = 1;
                checkCardTitle(mCurrentCard);
                addCardContent(mCurrentCard);
                break;
            case R.id.tvReceTitle:
                mCurrentCard = 0;
                checkCardTitle(mCurrentCard);
                addCardContent(mCurrentCard);
                break;
            case R.id.tvAftersaleTitle:
                mCurrentCard = 2;
                checkCardTitle(mCurrentCard);
                addCardContent(mCurrentCard);
                break;
            case R.id.tvGoodTitle:
                mCurrentCard = 3;
                checkCardTitle(mCurrentCard);
                addCardContent(mCurrentCard);
                break;
            case R.id.ivCloseTopView:
                // Hiding the rejection banner saves its serial number, so setContentTitle stays
                // quiet until a request with a different serial number is rejected.
                layoutAmountStatus.setVisibility(View.GONE);
                updateExpireCache();
                break;
            case R.id.tvAddGood: //添加商品
            case R.id.layoutGoodsContainer: //代表已选，逻辑和添加一样

                // Both the add link and the goods list follow one flow by order type. Types 1 and
                // 2 open editors that return through REQUEST_CODE_PICKGOOD. Types 3 to 6 only show
                // the outbound log. Type 0 does nothing here.
                if (orderInfo.getOrderType() == 1) {//订单
                    // 选择常用品
                    intent = new Intent(this, PickGoodActivity.class);
                    intent.putExtra("from",1);
                    intent.putExtra("list", orderInfo.getGoodsInfo());
                    startActivityForResult(intent, REQUEST_CODE_PICKGOOD);
                } else if (orderInfo.getOrderType() == 2) {
                    intent = new Intent(this, OrderGoodDetailActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivityForResult(intent, REQUEST_CODE_PICKGOOD);
                } else if (orderInfo.getOrderType() == 3
                        ||orderInfo.getOrderType() == 4
                        ||orderInfo.getOrderType() == 5
                        ||orderInfo.getOrderType() == 6) {
                    (intent = new Intent(this, OrderGoodOutLogActivity.class)).putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                }


                break;
            case R.id.ivToUnion://联盟
                // Needs at least one of union ID or activity ID, and an order number; otherwise
                // the tap is ignored.
                if ((TextUtils.isEmpty(mUnionID) && TextUtils.isEmpty(mActivityID))|| TextUtils.isEmpty(orderno))return;
                intent = new Intent(this, PickUnionPersonerActivity.class);
                intent.putExtra("unionID", mUnionID);
                intent.putExtra("activityID", mActivityID);
                intent.putExtra("orderno", orderno);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Caches only the serial number, under a key for this order. setContentTitle compares it with
     * the order's current serial number to decide whether to show the rejection again.
     */
    private void updateExpireCache() {
        RejectFinishOrderResult cache=new RejectFinishOrderResult();
        cache.setSerialNumber(orderInfo.getSerialNumber());
        ACache.get(this).put("CACHE_REJECT_FINISH_ORDER"+orderInfo.getOrderno(),cache);
    }

    /**
     * While a request is pending, the viewer opens read-only (needAdd false) and only when
     * settlements exist. Otherwise it opens with adding allowed. Example: pending with zero
     * settlements shows a toast and returns; not pending with zero settlements opens with needAdd
     * true.
     */
    private void dispatchSettlement() {
        if(orderInfo==null) return;
        boolean needAdd;
        needAdd=hasPendingApproval(false);
        if(needAdd){
            if(settlement==null||settlement.size()==0)
            {
                CustomToastUtils.getInstance().showToast(this,"该订单正在审核中，请取消申请或审核通过后添加~");
                return;
            }
        }
        Intent intent1=new Intent(this, PictureAddAndPreviewActivity.class);
        intent1.putExtra("settlement",settlement);
        intent1.putExtra("isSettlement",true);
        intent1.putExtra("orderno",orderInfo.getOrderno());
        intent1.putExtra("needAdd",needAdd?false:true);
        startActivity(intent1);
    }

    /**
     * The result comes back as request 102, where onActivityResult reads the updateOrderType and
     * updateGoods flags.
     */
    private void editCustomerInfo() {
        Intent intent = new Intent();
        intent.setClass(this, CustomerInfoEditActivity.class);
        intent.putExtra("nextServiceDate", nextServiceDate);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        startActivityForResult(intent, 102);
    }

    /**
     * Uses the same gating as dispatchSettlement, applied to the contract list: read-only while
     * pending, and refused when pending with no contracts.
     */
    private void dispatchContract() {
        if(orderInfo==null) return;
        boolean needAdd;
        needAdd=hasPendingApproval(false);
        if(needAdd){
            if(contract==null||contract.size()==0)
            {
                CustomToastUtils.getInstance().showToast(this,"该订单正在审核中，请取消申请或审核通过后添加~");
                return;
            }
        }
        Intent intent1=new Intent(this, PictureAddAndPreviewActivity.class);
        intent1.putExtra("contract",contract);
        intent1.putExtra("isContract",true);
        intent1.putExtra("orderno",orderInfo.getOrderno());
        intent1.putExtra("needAdd",needAdd?false:true);
        startActivity(intent1);
    }

    /**
     * Opened only after the preview returns RESULT_OK. Each call builds a new TakePhotoHelper and
     * takes one uncompressed picture from the camera or album; the picture then arrives in
     * takeSuccess.
     */
    private void showPhotoDialog() {
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());

        String[] items = {"拍照", "相册"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, items, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                final boolean needCompress = false;
                if (position == 0) {//拍照
                    takePhotoHelper.openCamera(needCompress);
                } else {
                    takePhotoHelper.openAlbum(1, needCompress); // single
                }
            }
        });
        actionSheetDialog.show();
    }

    private TakePhotoHelper takePhotoHelper;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        if(images!=null&&images.size()>0 ){
            File file=new File(images.get(0).getCompressPath());
            showProgressDialog("正在上传，请稍等！");
            HttpRequestFile.uploadFileForContract(this,file);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();

    }

    /**
     * Copies the identity fields from orderInfo into the activity fields, keeping the current
     * orderno when the order's own number is null. It then redraws the whole screen and the follow
     * list embedded in the order, so orderInfo must be set first.
     */
    private void setDetailData() {
        if (orderInfo.getOrderno() != null) {
            orderno = orderInfo.getOrderno();
        }
        clientID = orderInfo.getClientID();
        storeID = orderInfo.getStoreID();
        storeName = orderInfo.getStoreName();
        nextServiceDate = orderInfo.getNextDate();
        setCustomerView();
        addFollowItem(orderInfo.getFollowUpRecords());
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof OrderInfo) {
            OrderInfo result = (OrderInfo) event;
            if (!verResult(result)) {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, ((OrderInfo) event).getErrmsg());
                return;
            }
            // The guide overlay shows only the first time, tracked by the activity's simple name
            // as the page tag.
            if (GuidePageManager.hasNotShowed(this,CustomerDetailActivity.class.getSimpleName())){
                new GuidePage.Builder(this)
                        .setLayoutId(R.layout.view_detail_guide)
                        .setKnowViewId(R.id.ivGuide)
                        .setPageTag(CustomerDetailActivity.class.getSimpleName())
                        .setGuideNum(1)
                        .builder()
                        .apply();
            }
            orderInfo = result;

            // Goods are drawn before the store check, so the goods card is ready even while store
            // info is still loading.
            initGoodsInfo(orderInfo.getGoodsInfo());
            Log.d("qkx","CDA onEventMainThread storeID = "+storeID);
            // Without a store ID, the full redraw waits for the StoreInfo reply, which calls
            // setDetailData and dismisses the dialog. With a store ID, it redraws now, using
            // whatever mNeedInstall the cache or default gave.
            if(TextUtils.isEmpty(storeID)){
                storeID = orderInfo.getStoreID();
                HttpRequestStore.detailStoreInfo(this, storeID);
            }else {
                dismissProgressDialog();
                setDetailData();
            }
            Log.d("qkx", "detailactivity onEventMainThread orderInfo type = " + orderInfo.getOrderType() + " no = " + orderInfo.getOrderno());
            // Saves the fresh order under the same key setCacheData reads, so the next open can
            // draw at once.
            ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderno, orderInfo);
        } else if (event instanceof OrderFollowListResult) {
            OrderFollowListResult followListResult = (OrderFollowListResult) event;
            if (verResult(followListResult)) {
                addFollowItem(followListResult.getData());
            }
        } else if (event instanceof OpDelResult) {
            OpDelResult delResult = (OpDelResult) event;
            dismissProgressDialog();
            if (verResult(delResult)) {
                Intent intent = getIntent();
                intent.putExtra("OP_TYPE", "DELETE");//删除操作
                setResult(RESULT_OK, intent);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this, delResult.getErrmsg());
            }
        } else if(event instanceof UploadFileForContractResult){
            // The uploaded picture's addresses are saved as the contract; the dialog closes with
            // that answer, or here when the upload failed.
            UploadFileForContractResult uploadResult = (UploadFileForContractResult) event;
            if (verResult(uploadResult)) {
                saveContractUrl(uploadResult.getSmallUrl(), uploadResult.getBigUrl());
            } else {
                dismissProgressDialog();
            }
        }else if(event instanceof SaveContractURLResult){
            //展示失败和成功

            SaveContractURLResult contractURLResult=(SaveContractURLResult)event;
            dismissProgressDialog();
            // Only the button label changes here; the contract list itself is refreshed by the
            // next fetch of the order.
            if(verResult(contractURLResult)){

                tvContract.setText("查看合同");
            }
        
        }else if(event instanceof UpdateInstallDateResult){

            if(verResult((UpdateInstallDateResult)event)){
                CustomToastUtils.getInstance().showToast(this,"日期修改成功！");
            }
        }else if(event instanceof InstallDateResult){

            // The toast depends on installDateChanged, which the handler callback sets: 1 means
            // the date was confirmed, 0 means it became undetermined.
            if(verResult((InstallDateResult)event)){
                String content = "";
                if (installDateChanged == 1) {
                    content = "已确定安装日期!";
                } else if (installDateChanged == 0) {
                    content = "安装日期已变更为不确定!";
                }
                CustomToastUtils.getInstance().showToast(this, content);
            }
        }else if (event instanceof BackOrderResult) {
            BackOrderResult result = (BackOrderResult) event;
            dismissProgressDialog();
            // A successful back order leaves this screen, since the order has returned to the
            // intention list.
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "订单已回退到意向客户~");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof ApprovalResult1) { //审批接口
            // Reply to the approve dialog in applyOrderFinish. On success it refetches the order
            // and marks RESULT_OK for the caller without leaving this screen.
            ApprovalResult1 result = (ApprovalResult1) event;
            dismissProgressDialog();
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "审批成功~");
                requestData();
                setResult(RESULT_OK);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof StoreInfo) {
            // Reply to detailStoreInfo, sent from either setStoreInfoCache or the OrderInfo
            // branch. It recomputes mNeedInstall and the designer fields, redraws, and caches the
            // store info for later opens.
            dismissProgressDialog();
            StoreInfo result = (StoreInfo) event;
            if (verResult(result)) {
                mNeedInstall = result.getIsWorkSection() == 1 ? false : true;
                dignames = result.getDignames();
                digusernames = result.getDigusernames();
                Log.d("qkx", "CDA mNeedInstall = " + mNeedInstall);
                setDetailData();
                ACache.get(getApp()).put("CACHE_STORE_INFO" + storeID, result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof SubmitExamineResult) { //已完成的申请
            // Reply to submitExamine in applyOrderFinish; on success the screen closes.
            dismissProgressDialog();
            SubmitExamineResult result = (SubmitExamineResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "申请成功~");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof CancelApprovalResult) { //取消完单申请
            // Reply to cancelApproval in onClick; on success it reports RESULT_OK and closes.
            dismissProgressDialog();
            if (verResult((CancelApprovalResult) event)) {
                CustomToastUtils.getInstance().showToast(this, "取消成功！");
                setResult(RESULT_OK);
                finish();
            }
        } else if (event instanceof UpdateGoodsInfoResult) { //更新所有商品信息
            // After a goods update the whole order is fetched again with the dialog shown, so
            // goods and amounts are taken from the server.
            dismissProgressDialog();
            UpdateGoodsInfoResult result = (UpdateGoodsInfoResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "更新成功~");
                showProgressDialog(R.string.loadingMsg);
                requestData();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());

            }
        }
    }


    /**
     * Saves an uploaded picture's small and big URLs as the contract of the current order; the
     * reply is SaveContractURLResult.
     */
    private void saveContractUrl(String url,String bigUrl) {
        HttpRequestOrderInfo.contractInfo(this,url,bigUrl,orderno);
    }


    /**
     * Builds a read-only five-column grid of one follow record's pictures inside that record's
     * row. A tap opens the preview with this row's images, and its return sets mGoPreview so
     * onResume does not refetch.
     */
    private void initWidget(ArrayList<FollowImageItem> pictures, View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        ArrayList<ImageItem> imaeList = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageItem item = new ImageItem();
                item.setPath(pictures.get(i).getPath());
                item.setPictureUrl(pictures.get(i).getPictureUrl());
                item.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.i("wu","跟进图片======   "+item.getPath()+"    "+item.getPictureUrl()+"    "+item.getPictureUrlBig());
                Log.d("qkx","Add follow pictures.get(i).getPictureUrlBig() = "+pictures.get(i).getPictureUrlBig());
                imaeList.add(item);
            }
        }
        final ImagePickerAdapter adapter = new ImagePickerAdapter(this, imaeList, 5, true);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CustomerDetailActivity.this, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intent.putExtra("selected_image_position", position);
                intent.putExtra("extra_from_items", true);
                intent.putExtra("extra_only_preview", true);
                startActivityForResult(intent, GO_PREVIEW);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Draws the follow list in the order given; only index 0 gets an edit button, and its fields
     * are copied into the follow fields. Needs a non-null list and orderInfo.
     */
    private void addFollowItem(ArrayList<OrderFollowInfo> list) {
        //跟进记录
        if (!TextUtils.isEmpty(nextServiceDate)) {
            tvFollowNum.setText("下次跟进日期: " + nextServiceDate);
        } else {
            tvFollowNum.setText("下次跟进日期: 无");
        }
        // The date line shows only for types 0, 1 and 3. Types 2 and 4 and above keep the row but
        // hide the date text.
        if(orderInfo.getOrderType()!=2&&orderInfo.getOrderType()<4){
            layoutFollowNum.setVisibility(View.VISIBLE);
            tvFollowNum.setVisibility(View.VISIBLE);
        }else{
            layoutFollowNum.setVisibility(View.VISIBLE);
            tvFollowNum.setVisibility(View.GONE);
        }
        layoutFollow.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final OrderFollowInfo orderFollowInfo = list.get(i);
            View followItem = LayoutInflater.from(this).inflate(R.layout.view_order_follow_item, null);
            TextView tvFollowName = (TextView) followItem.findViewById(R.id.tvFollowName);
            TextView tvFollowNameBg = (TextView) followItem.findViewById(R.id.tvFollowNameBg);
            TextView tvFollowType = (TextView) followItem.findViewById(R.id.tvFollowType);
            TextView tvFollowTime = (TextView) followItem.findViewById(R.id.tvFollowTime);
            TextView tvFollowMsg = (TextView) followItem.findViewById(R.id.tvFollowMsg);
            TextView tvAddress = (TextView) followItem.findViewById(R.id.tvAddress);
            TextView tvEdit = (TextView) followItem.findViewById(R.id.tvEdit);
            final LinearLayout layoutFollowImage = (LinearLayout) followItem.findViewById(R.id.layoutFollowImage);

            if (i == 0) { //只有最新一条可编辑
                // Each field is taken from the newest record, even when that record leaves it
                // blank.
                followImgUrl = orderFollowInfo.getPictureUrl();
                followImgUrlBig = orderFollowInfo.getPictureUrlBig();
                // The address is kept only when the record has a longitude, matching the rule for
                // the map link below.
                followAddress = TextUtils.isEmpty(orderFollowInfo.getLongitude()) ? null : orderFollowInfo.getLocation();
                followContent = orderFollowInfo.getFuContent();
                followType = orderFollowInfo.getFuTypeName();
                followID = orderFollowInfo.getFollowID();
                pictures = orderFollowInfo.getPictures();
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the follow fields when tapped, so after a redraw it
                        // uses whichever record is newest then.
                        if(hasPendingApproval(true)){
                            return;
                        }
                        Intent intent = new Intent(CustomerDetailActivity.this, AddFollowActivity.class);
                        intent.putExtra("followContent", followContent);
                        // Concatenation turns a missing date into the text "null".
                        intent.putExtra("nextServiceDate", nextServiceDate + "");
                        intent.putExtra("followImgUrl", followImgUrl);
                        intent.putExtra("followImgUrlBig", followImgUrlBig);
                        if (pictures != null) {
                            intent.putExtra("pictures", pictures);
                        }
                        intent.putExtra("followAddress", followAddress);
                        intent.putExtra("followType", followType);
                        intent.putExtra("followID", followID);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("orderno", orderno);
                        intent.putExtra("orderType",orderInfo.getOrderType());
                        intent.putExtra("storeID", storeID);
                        intent.putExtra("prename", orderInfo.getPrename());
                        intent.putExtra("cname", orderInfo.getCname());
                        intent.putExtra("orderPreusername", orderInfo.getPreusername());
                        startActivityForResult(intent, EDIT_FOLLOW);
                    }
                });
            } else {
                tvEdit.setVisibility(View.GONE);
            }
            if (orderFollowInfo.getPictures() != null && orderFollowInfo.getPictures().size() > 0) {
                layoutFollowImage.setVisibility(View.VISIBLE);
                initWidget(orderFollowInfo.getPictures(), followItem);
            } else {
                layoutFollowImage.setVisibility(View.GONE);
            }

            // Only records with a longitude get a map link. Latitude and longitude are parsed as
            // doubles when the link is tapped.
            if (TextUtils.isEmpty(orderFollowInfo.getLongitude())) {
                tvAddress.setText(orderFollowInfo.getLocation());
            } else {
                tvAddress.setText(orderFollowInfo.getLocation());
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerDetailActivity.this, MapAcitivty.class);
                        intent.putExtra("latitude", Double.parseDouble(orderFollowInfo.getLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(orderFollowInfo.getLongitude()));
                        intent.putExtra("address", orderFollowInfo.getLocation());
                        startActivity(intent);
                    }
                });

            }

            // The avatar text keeps the last two characters of the trimmed name. For example, a
            // three-character name shows its last two, and a two-character name shows whole.
            int length = orderFollowInfo.getPreName().trim().length();
            if (length < 3) {
                tvFollowNameBg.setText(orderFollowInfo.getPreName().trim());
            } else if (length >= 3) {
                tvFollowNameBg.setText(orderFollowInfo.getPreName().trim().substring(length - 2, length));
            } else {
                tvFollowNameBg.setText("");
            }
            tvFollowName.setText(orderFollowInfo.getPreName());
            tvFollowType.setText(orderFollowInfo.getFuTypeName());
            if (TextUtils.isEmpty(orderFollowInfo.getFuTypeName())) {
                tvFollowType.setVisibility(View.GONE);
            } else {
                tvFollowType.setVisibility(View.VISIBLE);
            }
            // The creation time in milliseconds is formatted with the app's year-less date
            // pattern.
            tvFollowTime.setText(TimeUtils.milliseconds2String(orderFollowInfo.getCreDate(), new SimpleDateFormat(getString(R.string.date_format_no_year))));

            if (TextUtils.isEmpty(orderFollowInfo.getFuContent())) {
                tvFollowMsg.setVisibility(View.GONE);
            } else {
                tvFollowMsg.setVisibility(View.VISIBLE);
                tvFollowMsg.setText(orderFollowInfo.getFuContent());
            }
            layoutFollow.addView(followItem);
        }
    }


    /**
     * Rebuilds every section from orderInfo: title and menu, completion banner, bottom bar,
     * customer card, union icon and type views. Last come the card tabs, and then the default card
     * chosen by addCardTitleView.
     */
    private void setCustomerView() {

        //上顶部导航栏
        Log.i("wu","   订单详情    setCustomerView ");
        setActivityTitle();
        setContentTitle();
        //底部导航栏
        setBottomBar();
        //客户信息
        setCInfoView();
        setUnionView();

        //根据订单类型加载不同的布局
        addViewForType();
        //设置卡片title
        int finalCardType = addCardTitleView();
        Log.i("wu","   订单详情    setCustomerView=>   finalCardType:   "+finalCardType);
        addCardContent(finalCardType);

    }

    /**
     * Shows only the tabs that the role and order type allow, then picks the default card. Within
     * each case later checks overwrite cardType, so the last tab found wins. Example: type 3 with
     * designer, after-sale and receivables tabs goes 1, 2, then ends at 0.
     */
    private int addCardTitleView() {//0 1 2 3 收款跟踪 设计师 售后 商品
        //初始化titleview visibility
        tvReceTitle.setVisibility(View.GONE);
        tvDesignerTitle.setVisibility(View.GONE);
        tvAftersaleTitle.setVisibility(View.GONE);
        checkCardTitle(-1);
        int cardType = -1;
        if (hasReceView()) {
            tvReceTitle.setVisibility(View.VISIBLE);
            // The goods tab is shown here only when the receivables tab is shown; initGoodsInfo
            // also sets its visibility.
            if (orderInfo.getOrderType() != 0) tvGoodTitle.setVisibility(View.VISIBLE);
        }
        if (hasDesignerView()) {
            tvDesignerTitle.setVisibility(View.VISIBLE);
        }
        Log.d("qkx", "hasAftersaleView(orderInfo) = " + hasAftersaleView(orderInfo));
        if (hasAftersaleView(orderInfo)) {
            tvAftersaleTitle.setVisibility(View.VISIBLE);
        }
        Log.i("wu","   订单详情    addCardTitleView =>  getOrderType: "+orderInfo.getOrderType());
        switch (orderInfo.getOrderType()) {
            case 0: //意向
                // Intention orders open on goods when they have any; otherwise receivables or
                // designer, with designer winning when both exist.
                if (orderInfo.getGoodsInfo() != null && !orderInfo.getGoodsInfo().isEmpty()) {
                    cardType = 3;
                    checkCardTitle(cardType); //商品
                } else {
                    if (hasReceView()) {
                        cardType = 0;
                        checkCardTitle(cardType); //收款跟踪
                    } else {
                        tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                    }
                    Log.d("qkx", "case AppConstants.CUSTOMER_INTENTION hasDesignerView() = " + hasDesignerView());
                    if (hasDesignerView()) {
                        cardType = 1;
                        checkCardTitle(cardType); //设计师
                    } else {
                        tvDesignerTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                    }
                }
                break;
            case 1: //订单
            case 3: //已安装
                // Only type 1 with goods goes straight to the goods card; type 3 always goes
                // through the other tabs.
                if (orderInfo.getOrderType() == 1 && orderInfo.getGoodsInfo() != null && !orderInfo.getGoodsInfo().isEmpty()) {
                    cardType = 3;
                    checkCardTitle(cardType); //商品
                    return cardType;
                }
                if (hasDesignerView()) {
                    cardType = 1;
                    checkCardTitle(cardType); //设计师
                } else {
                    tvDesignerTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                if (hasAftersaleView(orderInfo)) {
                    cardType = 2;
                    checkCardTitle(cardType); //售后
                } else {
                    tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                if (hasReceView()) {
                    cardType = 0;
                    checkCardTitle(cardType); //收款跟踪
                } else {
                    tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                break;
            case 2: //待安装
            case 4: //已完成
            case 5: //待售后
            case 6: //已售后
                // For types 2 and 5, goods that are not yet fully out of stock make the goods card
                // the default.
                if(orderInfo.getOrderType() == 5||orderInfo.getOrderType() == 2){
                    if(hasUnOutGoods()){
                        cardType = 3; //未出库，为默认页
                        checkCardTitle(cardType); //商品
                        return cardType;
                    }
                }

                if (hasDesignerView()) {
                    cardType = 1;
                    checkCardTitle(cardType); //设计师
                } else {
                    tvDesignerTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                if (hasReceView()) {
                    cardType = 0;
                    checkCardTitle(cardType); //收款跟踪
                } else {
                    tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                if (hasAftersaleView(orderInfo)) {
                    cardType = 2;
                    Log.i("wu","   订单详情    addCardTitleView =>  hasAftersaleView(orderInfo): "+cardType);
                    checkCardTitle(cardType); //售后
                } else {
                    tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
                }
                break;
            default:
                break;
        }
        // -1 means no tab qualified, and checkCardTitle then hides the card strip.
        return cardType;
    }


    //判断订单是否还有未出库的商品
    private boolean hasUnOutGoods() {
        // True as soon as one goods line has no outbound count or fewer out than ordered, for
        // example 5 ordered and 3 out. Empty or missing goods give false.
        if (orderInfo.getGoodsInfo() != null && !orderInfo.getGoodsInfo().isEmpty()) {
            for (GoodsInfo goodsInfo : orderInfo.getGoodsInfo()) {
                if (goodsInfo.getOutNumber() == null || goodsInfo.getOutNumber() < goodsInfo.getNumbers()) { //如果出库数量为空或者出库数量小于进货数量，代表还有未出库
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 根据订单类型加载标签和类型内容
     */
    private void addViewForType() {
        // A new handler is built on each render with the user's role. The callback reads the
        // designer fields when called, so a later StoreInfo reply is seen.
        mCustomerDetailViewHandler = new CustomerDetailViewHandler(this, getUserInfo().getRole());

        IForUninstallCustomer callback = new IForUninstallCustomer() {
            @Override
            public void setChangedInstallDate(int isInstallDate) {
                installDateChanged = isInstallDate;
            }

            @Override
            public String getDignames() {
                Log.d("qkx","getDignames = "+dignames+" getDigusernames = "+digusernames);
                return dignames;
            }

            @Override
            public String getDigusernames() {
                Log.d("qkx","getDignames = "+dignames+" getDigusernames = "+digusernames);
                return digusernames;
            }
        };

        mCustomerDetailViewHandler.setCallback(callback);
        // Reapplies the last install-date choice made through the callback to the order before it
        // is drawn; -1 leaves the server value.
        if (installDateChanged != -1) {
            orderInfo.setIsInstallDate(installDateChanged);
        }
        Log.d("qkx","setCustomerView before addViewForType");
        mCustomerDetailViewHandler.addViewForType(layoutLabelContent, layoutTypeContent, orderInfo, isPerformance);
        Log.d("qkx","setCustomerView end addViewForType orderInfo.orderno = "+orderInfo.getOrderno());
    }

    private void setUnionView() {
        boolean isOperater = false;
        // The union icon shows only when the order has a union ID and the current username equals
        // the order's preusername.
        if (orderInfo != null && getUserInfo() != null && orderInfo.getPreusername().equals(getUserInfo().getUsername())) {
            isOperater = true;
        }
        mUnionID = orderInfo.getUnionID();
        mActivityID = orderInfo.getActivityID();
        mIsInUnion = !TextUtils.isEmpty(mUnionID);
        Log.d("qkx", "customer detail setuniondata misinunion = " + mIsInUnion);
        Log.d("qkx", "customer detail setUnionData mUnionID = " + mUnionID + " mActivityID = " + mActivityID);
        Log.d("qkx", "---Customrerdetail isOperater = " + isOperater + " orderInfo = " + orderInfo + " mIsInUnion = " + mIsInUnion);
        if (mIsInUnion && isOperater) {
            Log.d("qkx","----CUStomer detail ivtoUNIon visisable");
            ivToUnion.setVisibility(View.VISIBLE);
        } else {
            Log.d("qkx","----CUStomer detail ivtoUNIon gone");
            ivToUnion.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the customer card and the contract and settlement buttons. It also sets
     * needEntryContract and needEntrySettlement, which onClick reads.
     */
    private void setCInfoView() {
        rgMenu.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(orderInfo.getClevel())) {
            tvLevel.setText(orderInfo.getClevel());
            switch (orderInfo.getClevel()) {
                case "A":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_a);
                    break;
                case "B":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_b);
                    break;
                case "C":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_c);
                    break;
                default:
                    break;
            }
        }
        tvCustomerName.setText(orderInfo.getCname());
        tvHousingEstate.setText(orderInfo.getCplot());
        if (isEmptyPhone(orderInfo)) {
            tvPhone.setText("暂无手机号码");
            tvPhone.setTextColor(Color.parseColor("#999999"));

            DisplayUtils.setPaddingDrawable(this, rbSms, R.mipmap.btn_sms_disabled, 1);
            DisplayUtils.setPaddingDrawable(this, rbphone, R.mipmap.btn_phone_disabled, 1);
            rbSms.setTextColor(Color.parseColor("#cccccc"));
            rbphone.setTextColor(Color.parseColor("#cccccc"));
            rbSms.setEnabled(false);
            rbphone.setEnabled(false);

        } else {
            tvPhone.setText(orderInfo.getCphone());
            tvPhone.setTextColor(Color.parseColor("#666666"));

            DisplayUtils.setPaddingDrawable(this, rbSms, R.mipmap.btn_sms, 1);
            DisplayUtils.setPaddingDrawable(this, rbphone, R.mipmap.btn_phone, 1);
            rbSms.setTextColor(Color.parseColor("#0d9bfe"));
            rbphone.setTextColor(Color.parseColor("#0d9bfe"));
            rbSms.setEnabled(true);
            rbphone.setEnabled(true);
        }
        if (isEmptyAddress(orderInfo)) {
            tvHousingEstate.setText("暂无住址");
            tvHousingEstate.setTextColor(Color.parseColor("#999999"));


        } else {
            tvHousingEstate.setText(orderInfo.getCplot());
            tvHousingEstate.setTextColor(Color.parseColor("#666666"));

        }
        if (isEmptyMemo(orderInfo)) {
            tvMemo.setText("暂无备注");
            tvMemo.setTextColor(Color.parseColor("#999999"));
        } else {
            tvMemo.setText(orderInfo.getMemo());
            tvMemo.setTextColor(Color.parseColor("#666666"));
        }

        contract=orderInfo.getContract();
        settlement = orderInfo.getSettlement();
        
        // Both flags start true on each render and are turned off only for empty lists under the
        // conditions below.
        needEntrySettlement = true;
        needEntryContract = true;
        if (settlement != null && settlement.size() > 0) {
            tvSettlement.setText("结算单" + settlement.size());
            tvSettlement.setVisibility(View.VISIBLE);
            tvSettlement.setTextColor(Color.parseColor("#0d9bfe"));
        } else {
            // An empty settlement list is locked for role 3 and for order types above 3, while
            // everyone else may add one. Contracts lock only for role 3.
            if ((getUserInfo() != null && getUserInfo().getRole() == 3)||orderInfo.getOrderType()>3) {
                tvSettlement.setText("无结算单");
                DisplayUtils.setPaddingDrawable(this,tvSettlement,R.mipmap.btn_settlement_disabled,1);
                tvSettlement.setTextColor(Color.parseColor("#cccccc"));
                needEntrySettlement = false;
            } else {
                tvSettlement.setText("添加结算单");
                tvSettlement.setTextColor(Color.parseColor("#0d9bfe"));
            }
        }
        if (contract != null && contract.size() > 0) {
            tvContract.setText("合同" + contract.size());
            tvContract.setVisibility(View.VISIBLE);
            tvContract.setTextColor(Color.parseColor("#0d9bfe"));
        } else {
            if (getUserInfo() != null && getUserInfo().getRole() == 3) {
                tvContract.setText("无合同");
                tvContract.setTextColor(Color.parseColor("#cccccc"));
                DisplayUtils.setPaddingDrawable(this,tvContract,R.mipmap.btn_contract_disabled,1);
                needEntryContract = false;
            } else {
                tvContract.setText("添加合同");
                tvContract.setTextColor(Color.parseColor("#0d9bfe"));
            }
        }

    }

    /**
     * Resets the buttons to defaults, then labels them by order type. The labels also act as state
     * for onClick, and role 4 overrides everything at the end.
     */
    private void setBottomBar() {
        layoutBottomBar.setVisibility(View.VISIBLE);
        tvTipArrears.setVisibility(View.GONE);
        layoutEditOrder.setVisibility(View.VISIBLE);
        addClickListener(tvAddfollow);
        tvContract.setVisibility(View.VISIBLE);
        tvSettlement.setVisibility(View.VISIBLE);
        ivCInfoArrow.setVisibility(View.VISIBLE);
        if (orderInfo.getOrderType() == 0) {
            tvAddfollow.setText("添加跟进");
            tvEditOrder.setText("签单");
            layoutFollowRoot.setVisibility(View.VISIBLE);
            tvContract.setVisibility(View.GONE);
            tvSettlement.setVisibility(View.GONE);
        } else if (orderInfo.getOrderType() == 1) {
            tvAddfollow.setText("添加跟进");
            // Type 1 orders in stores that skip installation go straight to a completion request,
            // and the arrears hint may show.
            if (mNeedInstall) {
                tvEditOrder.setText("预约安装");
            } else {
                tvEditOrder.setText("申请完成订单");
                double ordMoney = orderInfo.getOrdMoney();
                double totalMoney = orderInfo.getTotalMoney();
                if (ordMoney - totalMoney > 0) {
                    tvTipArrears.setVisibility(View.VISIBLE);
                } else {
                    tvTipArrears.setVisibility(View.GONE);
                }
            }
            Log.d("qkx", "setdata mNeedInstall = " + mNeedInstall);
            layoutFollowRoot.setVisibility(View.VISIBLE);
            // applyState 0 is a pending completion request. Users with ApprovalPermission get the
            // reject and approve labels; others get a cancel button and lose the right button.
            if(orderInfo.getApplyState()==0){
                if(getUserInfo()!=null&&ApprovalPermission.hasPermission(getUserInfo().getRole())){
                    tvAddfollow.setText("拒绝完成");
                    tvEditOrder.setText("同意完成");
                }else{
                    tvAddfollow.setText("取消完单申请");
                    layoutEditOrder.setVisibility(View.GONE);
                }
            }
        } else if (orderInfo.getOrderType() == 2) {
            tvAddfollow.setText("添加跟进");
            tvEditOrder.setText("安装完成");
            layoutFollowRoot.setVisibility(View.VISIBLE);
        } else if (orderInfo.getOrderType() == 3) {
            tvAddfollow.setText("添加跟进");
            layoutEditOrder.setVisibility(View.VISIBLE);
            // Installed orders always offer the completion request, and show the arrears hint when
            // order money exceeds total money, for example 800 against 500.
            double ordMoney = orderInfo.getOrdMoney();
            double totalMoney = orderInfo.getTotalMoney();
            tvEditOrder.setText("申请完成订单");
            if (ordMoney - totalMoney > 0) {
                tvTipArrears.setVisibility(View.VISIBLE);
            } else {
                tvTipArrears.setVisibility(View.GONE);
            }
            layoutFollowRoot.setVisibility(View.VISIBLE);
            ivCInfoArrow.setVisibility(View.VISIBLE);
            if(orderInfo.getApplyState()==0){
                if(getUserInfo()!=null&&ApprovalPermission.hasPermission(getUserInfo().getRole())){
                    tvAddfollow.setText("拒绝完成");
                    tvEditOrder.setText("同意完成");
                }else{
                    tvAddfollow.setText("取消完单申请");
                    layoutEditOrder.setVisibility(View.GONE);
                }
            }

        } else if (orderInfo.getOrderType() == 4) {
            System.out.println("shangbowei--------->4");
            tvAddfollow.setText("添加售后");
            layoutEditOrder.setVisibility(View.GONE);
            ivCInfoArrow.setVisibility(View.GONE);

        } else if (orderInfo.getOrderType() == 5) {//待售后
            tvAddfollow.setText("订单正在售后");
            tvEditOrder.setText("编辑售后");
            ivCInfoArrow.setVisibility(View.GONE);

        } else if (orderInfo.getOrderType() == 6) {
            System.out.println("shangbowei--------->6");
            tvAddfollow.setText("添加售后");
            layoutEditOrder.setVisibility(View.GONE);
            ivCInfoArrow.setVisibility(View.GONE);

        } else {
            tvAddfollow.setText("添加跟进");
            layoutFollowRoot.setVisibility(View.VISIBLE);
        }


        layoutRoot.setVisibility(View.VISIBLE);


        // Role 4 only uploads design pictures. Once any design picture exists, both buttons are
        // hidden.
        if (getUserInfo() != null && getUserInfo().getRole() == 4) {
            layoutFollowRoot.setVisibility(View.VISIBLE);
            if (orderInfo.getDigPicture() == null || orderInfo.getDigPicture().size() == 0) {
                tvAddfollow.setText("添加跟进");
                tvAddfollow.setVisibility(View.VISIBLE);
                layoutEditOrder.setVisibility(View.VISIBLE);
                tvEditOrder.setText("上传设计图");
            } else {
                tvAddfollow.setVisibility(View.GONE);
                layoutEditOrder.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Title prefix by order type; with isPerformance, types 5 and 6 read as completed.
     */
    private void setActivityTitle() {
        //订单状态 #底部按钮
        String typeName = "";
        Log.d("qkx", "setCustomerView getOrderType = " + orderInfo.getOrderType() + " " + orderInfo.getOrderno());
        switch (orderInfo.getOrderType()) {
            case 0: //意向客户
                typeName = "意向";
                break;
            case 1:
                typeName = "订单";
                break;
            case 2:
                typeName = "待安装";
                break;
            case 3:
                typeName = "已安装";
                break;
            case 4:
                typeName = "已完成";
                break;
            case 5://待售后
                typeName = isPerformance ? "已完成" : "待售后";
                break;
            case 6:
                typeName = isPerformance ? "已完成" : "已售后";
                break;
            default:
                break;
        }
        titleView.setTitleAndBack(typeName + "客户详情",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any menu permission turns the right text into a "more" menu; with none, it links
        // straight to the history.
        if (hasAssignPermission() || hasDeletePermission()||hasSharePermisson()||hasBackOrderPermisson()||hasModifyAmountPermisson()) {
            titleView.dismissRightText();
            titleView.setRightText("更多",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v);
                }
            });
        } else {
            titleView.dismissRightImage();
            titleView.setRightText("历史记录",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory();
                }
            });
        }
    }



    private void setContentTitle() {
        Log.d("qkx", "CDA setDetailDate mNeedInstall = " + mNeedInstall);
        // The banner applies only to orders waiting for completion: type 3 in stores that install,
        // or type 1 in stores that do not. All other orders hide it.
        if ((mNeedInstall&&orderInfo.getOrderType()==3)||
                (!mNeedInstall&&orderInfo.getOrderType()==1)) {
            int applyState = orderInfo.getApplyState();
            // applyState 0 shows the pending state and sets isPendingApproval. 2 shows the
            // rejection unless it was closed for this serial number. -1, 1 and 3 hide the banner,
            // and other values leave it as it was.
            switch (applyState) {
                case -1:
                    layoutAmountStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    layoutAmountStatus.setVisibility(View.GONE);
                    break;
                case 0:
                    layoutAmountStatus.setVisibility(View.VISIBLE);
                    tvAmountStatus.setText("等待审核中...");
                    ivCloseTopView.setVisibility(View.GONE);
                    DisplayUtils.setPaddingDrawable(this,tvAmountStatus,R.mipmap.ic_amount_pending,0);
                    isPendingApproval = true;
                    break;
                case 2:
                    //本地缓存已关闭过的拒绝提示
                    RejectFinishOrderResult result=(RejectFinishOrderResult)ACache.get(this).getAsObject("CACHE_REJECT_FINISH_ORDER"+orderInfo.getOrderno());
                    // Shows again whenever the cached serial number is missing or differs, so an
                    // older close does not hide the rejection of a new request.
                    if(result==null||orderInfo.getSerialNumber()==null||result.getSerialNumber()==null||!result.getSerialNumber().equals(orderInfo.getSerialNumber())){
                        layoutAmountStatus.setVisibility(View.VISIBLE);
                        tvAmountStatus.setText("订单完成的申请已被拒绝"+(TextUtils.isEmpty(orderInfo.getReasonRefusal())?"":", 拒绝理由是"+orderInfo.getReasonRefusal()));
                        ivCloseTopView.setVisibility(View.VISIBLE);
                        DisplayUtils.setPaddingDrawable(this,tvAmountStatus,R.mipmap.ic_amount_reject,0);
                    }
                    break;
                case 3:
                    layoutAmountStatus.setVisibility(View.GONE);
                    break;
                default:
            }
        } else {
            layoutAmountStatus.setVisibility(View.GONE);

        }
    }

    /**
     * Resets all four tabs to normal, then highlights one. A tab the user chose (mCurrentCard
     * other than -1) overrides the argument, and -1 overall hides the strip.
     */
    private void checkCardTitle(int cardType) {
        tvGoodTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvDesignerTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvAftersaleTitle.setTextColor(Color.parseColor("#999999"));
        tvDesignerTitle.setTextColor(Color.parseColor("#999999"));
        tvReceTitle.setTextColor(Color.parseColor("#999999"));
        tvGoodTitle.setTextColor(Color.parseColor("#999999"));
        cardType = mCurrentCard == -1 ? cardType : mCurrentCard;
        if (cardType == -1) {
            layoutCardView.setVisibility(View.GONE);
        } else if (cardType == 0) {//收款跟踪
            layoutCardView.setVisibility(View.VISIBLE);
            tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvReceTitle.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (cardType == 1) {//设计师
            layoutCardView.setVisibility(View.VISIBLE);
            tvDesignerTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvDesignerTitle.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (cardType == 2) { //售后
            layoutCardView.setVisibility(View.VISIBLE);
            tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvAftersaleTitle.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (cardType == 3) {//商品
            layoutCardView.setVisibility(View.VISIBLE);
            tvGoodTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvGoodTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    private void addCardContent(int cardType) {
        Log.i("wu","订单详情    addCardContent=>   cardType: "+cardType);
        // removeAllViews also detaches goodCardView, so adding it again below does not fail for a
        // view that already has a parent.
        layoutCardContent.removeAllViews();
        // Same override as checkCardTitle, so the user's chosen tab survives a redraw.
        cardType = mCurrentCard == -1 ? cardType : mCurrentCard;
        if (cardType == -1) {

        } else if (cardType == 0) {//收款跟踪
            CustomerReceivableView receivableView=new CustomerReceivableView(this);
            receivableView.addReceivableView(getUserInfo().getRole(),layoutCardContent, orderInfo, clientID, storeID, storeName, false, false);

        } else if (cardType == 1) {//设计师

            DesignerView designerView=new DesignerView(this);
            designerView.addDesignerView(getUserInfo().getRole(),layoutCardContent, orderInfo, dignames, digusernames);
        } else if (cardType == 2) { //售后
            CustomerInstallAndAfterView installAndAfterView=new CustomerInstallAndAfterView(this);
            Log.d("qkx","cardType = 2 orderInfo.getOrderType() = "+orderInfo.getOrderType()+" isPerformance = "+isPerformance);
            // After-sale card by type: below 5 it shows install info, and 5 and 6 show after-sale
            // views, or the combined info when isPerformance is set.
            if(orderInfo.getOrderType()<5){
                installAndAfterView.setInstallInfo(layoutCardContent, orderInfo);
            }else if(orderInfo.getOrderType()==5){
                if(isPerformance){
                    installAndAfterView.setInstallAndAfterInfo(layoutCardContent,orderInfo);
                }else{
                    installAndAfterView.addUnAfterSaleOrder(layoutCardContent,orderInfo);
                }
            }else if(orderInfo.getOrderType()==6){
                if(isPerformance){
                    installAndAfterView.setInstallAndAfterInfo(layoutCardContent,orderInfo);
                }else{
                    installAndAfterView.addAfterSaleOrder(layoutCardContent,orderInfo);
                }
            }
        } else if (cardType == 3) {//商品
            layoutCardContent.addView(goodCardView);
        }
    }

    private boolean hasDesignerView() {
        // True when the order has a designer name, or when the store lists designers and the order
        // is still type 0 or 1.
        if (!TextUtils.isEmpty(orderInfo.getDigname())) {
            return true;
        } else {
            if (!TextUtils.isEmpty(digusernames) && orderInfo.getOrderType() < 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by setCInfoView on each render and read by the contract and settlement clicks.
     */
    private boolean needEntrySettlement;
    private boolean needEntryContract;
    /**
     * 0 means call and 1 means SMS. It is stored before the permission request so that doSomething
     * knows which action to run.
     */
    private int opType =0;
    private boolean hasReceView() {
        // The receivables tab shows for every logged-in role except 4.
        if(getUserInfo()==null) return false;
        if (getUserInfo().getRole() != 4) {
            return true;
        }
        return false;
    }

    private boolean hasAftersaleView(OrderInfo orderInfo) {
        // The after-sale tab shows for logged-in users other than role 4, on any order type except
        // 0 and 1.
        if(getUserInfo()==null) return false;
        if ((getUserInfo().getRole() != 4 && orderInfo.getOrderType() != 0 && orderInfo.getOrderType() != 1)){
            return true;
        }
        return false;
    }

    /**
     * 跳转到删除订单页面（权限验证②）
     */
    private void requestDelData() {
        // Deletion itself happens in DeleteCustomerActivity. A DELETE_ORDER OK result makes this
        // screen return OP_TYPE DELETE and finish.
        Intent intent = new Intent(this, DeleteCustomerActivity.class);
        intent.putExtra("orderno", orderno);
        intent.putExtra("storeID", storeID);
        intent.putExtra("orderInfo", orderInfo);
        startActivityForResult(intent, DELETE_ORDER);
    }

    /**
     * 判断本单子是否有权限删除
     *
     * @return true 有删除权限的
     */
    private boolean hasDeletePermission() {
        // Only intention orders (type 0) qualify. Users other than roles 2 and 3 may delete, roles
        // 2 and 3 only their own orders, and role 4 never. With no user info the check returns
        // true.
        if (orderInfo.getOrderType() > 0) {
            return false; //非意向单子不能删除
        }
        if (getUserInfo() == null || (getUserInfo().getRole() != 2 && getUserInfo().getRole() != 3)
                || getUserInfo().getUsername().equals(orderInfo.getPreusername())) {
            if (getUserInfo() != null && getUserInfo().getRole() == 4) {
                return false;
            }
            return true;
        }
        return false; //角色2、3只能删除自己的单子
    }

    private boolean hasAssignPermission() {
        // Designers, role 3, and orders of types 4 to 6 cannot assign. Otherwise any role but 2
        // may, and role 2 only for its own orders.
        if (orderInfo == null || getUserInfo() == null) return false;
        if (getUserInfo().getRole() == 4) {
            return false;
        }
        if (orderInfo.getOrderType() == 5||orderInfo.getOrderType() == 4||
                orderInfo.getOrderType() == 6 ||getUserInfo().getRole() == 3) { //已完成及售后状态不放开分单
            return false;
        }
        if (getUserInfo().getRole() != 2
                || getUserInfo().getUsername().equals(orderInfo.getPreusername())) { //是自己
            return true;
        }
        return false;
    }

    private boolean hasSharePermisson() {
        // Roles 0, 1, 3 and 5 may always share. Other roles except 4 may share only their own
        // orders.
        if (getUserInfo() != null && getUserInfo().getRole() == 4) { //设计师没有
            return false;
        }
        if (getUserInfo() == null || orderInfo == null) {
            return false;
        }
        if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1
                || getUserInfo().getRole() == 3 || getUserInfo().getRole() == 5) {
            return true;
        }
        if (getUserInfo().getUsername().equals(orderInfo.getPreusername())) { //自己的单子
            return true;
        }
        return false;
    }

    private boolean hasBackOrderPermisson() {
        // Types 1 to 4 may be sent back for any user except a designer. A missing user also
        // passes, because the role check is skipped.
        if(orderInfo==null) return false;
        if (getUserInfo() != null && getUserInfo().getRole() == 4) { //设计师没有
            return false;
        }
        if (orderInfo.getOrderType() == 1 ||
                orderInfo.getOrderType() == 2 ||
                orderInfo.getOrderType() == 3 || orderInfo.getOrderType() == 4) {
            return true;
        }
        return false;
    }

    /**
     * 算绩加权，设计师则没有修改总金额权限
     * @return
     */
    private boolean hasModifyAmountPermisson() {
        // Needs non-zero order money and a type of 4 or below, and type 3 is further limited to
        // roles 0 and 5. Example: type 3 with role 1 gives false; type 2 with role 1 and money 100
        // gives true.
        if (orderInfo == null || getUserInfo() == null) return false;
        if (getUserInfo() != null && getUserInfo().getRole() == 4) { //设计师没有
            return false;
        }
        if (orderInfo.getOrdMoney() != 0) { //有金额
            if (orderInfo.getOrderType() == 3 &&
                    getUserInfo().getRole() != 0 && getUserInfo().getRole() != 5) { //已安装只有角色0和5有权限
                return false;
            }
            if (orderInfo.getOrderType() <= 4) { //售后状态不能再去修改总金额
                return true;
            }
        }
        return false;
    }

    public void showPopupWindow(View v) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_order_detail_menu, null);
        LinearLayout layoutDel = (LinearLayout) layout.findViewById(R.id.layoutDel);
        LinearLayout layoutAssign = (LinearLayout) layout.findViewById(R.id.layoutAssign);
        LinearLayout layoutShare = (LinearLayout) layout.findViewById(R.id.layoutShare);
        LinearLayout layoutBackOrder = (LinearLayout) layout.findViewById(R.id.layoutBackOrder);
        LinearLayout layoutModifyAmount = (LinearLayout) layout.findViewById(R.id.layoutModifyAmount);
        TextView tvDel = (TextView) layout.findViewById(R.id.tvDel);
        TextView tvHistory = (TextView) layout.findViewById(R.id.tvHistory);
        TextView tvAssign = (TextView) layout.findViewById(R.id.tvAssign);
        TextView tvShare = (TextView) layout.findViewById(R.id.tvShare);
        TextView tvBackOrder = (TextView) layout.findViewById(R.id.tvBackOrder);
        TextView tvModifyAmount = (TextView) layout.findViewById(R.id.tvModifyAmount);
        // Each menu row is shown by its own permission check; the history row is always there.
        if (hasDeletePermission()) {
            layoutDel.setVisibility(View.VISIBLE);
        } else {
            layoutDel.setVisibility(View.GONE);
        }
        Log.d("qkx", "hasAssignPermission = " + hasAssignPermission());
        if (hasAssignPermission()) {
            layoutAssign.setVisibility(View.VISIBLE);
        } else {
            layoutAssign.setVisibility(View.GONE);
        }
        if (hasSharePermisson()) {
            layoutShare.setVisibility(View.VISIBLE);
        } else {
            layoutShare.setVisibility(View.GONE);
        }
        //退回到意向客户
        if (hasBackOrderPermisson()) {
            layoutBackOrder.setVisibility(View.VISIBLE);
        } else {
            layoutBackOrder.setVisibility(View.GONE);
        }
        //算绩加权，设计师则没有修改总金额权限
        if(hasModifyAmountPermisson()){
            layoutModifyAmount.setVisibility(View.VISIBLE);
        }else{
            layoutModifyAmount.setVisibility(View.GONE);
        }

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Measuring with zero (unspecified) specs gives the content height used for the popup.
        layout.measure(0, 0);
        // The popup is 110dp wide. The offset centres it on the screen relative to the anchor's
        // left edge: with a 1080px screen and a 330px window, it moves 540 minus 165, which is
        // 375px.
        final PopupWindow popupWindow = new PopupWindow(layout, SizeUtils.dp2px(this, 110), layout.getMeasuredHeight());
        popupWindow.setFocusable(true);
        // A background drawable lets the focusable popup close on a touch outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        int width = windowManager.getDefaultDisplay().getWidth();
        int winWidth = popupWindow.getWidth();
        popupWindow.showAsDropDown(v, width / 2 - winWidth / 2, SizeUtils.dp2px(this, 10));
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Actions that change the order check the pending approval again at tap time;
                // share and history skip that check.
                if (hasPendingApproval(true)) {
                    return;
                }
                requestDelData();
            }
        });

        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openHistory();
            }
        });

        tvAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (hasPendingApproval(true)) {
                    return; //有审批中不能分单
                }
                turnOrder();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareOrder();
            }
        });
        tvBackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (hasPendingApproval(true)) {
                    return;
                }
                backOrder();
            }
        });
        //算绩加权，设计师则没有修改总金额权限
        tvModifyAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (hasPendingApproval(true)) {
                    return;
                }
                updateTotalAmount();
            }
        });
    }

    /**
     * 算绩加权，设计师则没有修改总金额权限
     */
    private void updateTotalAmount() {
        // State 1 means an amount change already waits for approval, as the toast says. totalMoney
        // is cut to an int for the extra.
        if(orderInfo!=null&&orderInfo.getOrdMoneyState()==1){
            CustomToastUtils.getInstance().showToast(this,"修改总金额申请已提交审批，需要等待审核通过后可再次进行修改~");
            return;
        }
        Intent intent=new Intent(this,UpdateTotalAmountActivity.class);
        intent.putExtra("orderno",orderno);
        intent.putExtra("storeID",storeID);
        intent.putExtra("clientID",clientID);
        intent.putExtra("totalMoney",(int)orderInfo.getTotalMoney());
        intent.putExtra("totalAmount",orderInfo.getOrdMoney());
        intent.putExtra("cname",orderInfo.getCname());
        intent.putExtra("prename",orderInfo.getPrename());
        intent.putExtra("preusername",orderInfo.getPreusername());
        startActivity(intent);
    }

    /**
     * Chooses one of three flows. No received money and nothing pending gives a direct back order
     * (type 0). Received money with nothing pending gives a refund application (type 1). Anything
     * pending gives an info dialog only (type 2, one button). Example: totalMoney 200 with
     * isPending 0 gives type 1.
     */
    private void backOrder() {
        int type = 0;
        int hasReceAble = orderInfo.getTotalMoney() == 0 ? 0 : 1;
        int hasPendingState = orderInfo.getIsPending() == 1 ? 1 : 0; //是否有待审核单子, 只要不是1，代表无待审核收款，是默认值0
        int btnNum = 2;
        String btnName = "确认";
        String contentText = "退单后该客户将回退到意向客户，确认要退单吗？";
        if (hasReceAble != 0 || hasPendingState != 0) {
            if (hasReceAble != 0 && hasPendingState == 0) { //有非待审核的收款
                btnName = "确认并申请退款";
                type = 1;
            } else if (hasPendingState != 0) //有待审核单子
            {
                btnName = "我知道了";
                type = 2;
                contentText = "存在待审核金额，请取消或审核后再退单！";
                btnNum = 1;
            }
        }
        // Copied into a final local for the listener; type 2 has no action in the confirm branch.
        final int backTypeFinal = type;
        MaterialDialog dialog = new CustomMaterialDialog(this).content(contentText).btnNum(btnNum);
        if (btnNum == 2) {
            dialog.btnText("取消", btnName);
        } else {
            dialog.btnText(btnName);
            dialog.btnTextColor(Color.parseColor("#0d9bfe"));
        }
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (backTypeFinal == 0) { //direct set backOrder
                            showProgressDialog(R.string.loadingMsg);
                            // A direct back order sends -1 and empty strings for the remaining
                            // arguments; the reply is BackOrderResult.
                            HttpRequestOrderInfo.backOrderInfo(CustomerDetailActivity.this, orderno, -1, -1, -1,
                                    "", "", "");
                        } else if (backTypeFinal == 1) { //apply return
                            Intent intent = new Intent(CustomerDetailActivity.this, ApplyRefundActivity.class);
                            intent.putExtra("totalMoney", (int) orderInfo.getTotalMoney());
                            intent.putExtra("prename", orderInfo.getPrename());
                            intent.putExtra("preusername", orderInfo.getPreusername());
                            intent.putExtra("orderno", orderno);
                            intent.putExtra("orderType", orderInfo.getOrderType());//订单类型
                            intent.putExtra("storeID", storeID);
                            intent.putExtra("clientID", clientID);
                            intent.putExtra("storeName", storeName);
                            intent.putExtra("cname", orderInfo.getCname());
                            intent.putExtra("needBackOrder", true);
                            // The refund screen carries needBackOrder; a BACK_ORDER OK result
                            // closes this screen.
                            startActivityForResult(intent, BACK_ORDER);
                        }

                    }
                }
        );
        dialog.show();
    }

    private void shareOrder() {
        // Opens the manager picker in share mode for this order; no result is awaited.
        Intent intent = new Intent(this, SuperManagerSelectActivity.class);
        intent.putExtra("fromShare", true);
        intent.putExtra("orderno", orderno);
        intent.putExtra("storeID", storeID);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    private void turnOrder() {
        // Opens the staff picker in reassign mode. A 1099 OK result reports RESULT_OK to the
        // caller and closes this screen.
        Intent intent = new Intent(this, PickPersonalActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("isTurnMode", true);
        intent.putExtra("orderno", orderno);
        intent.putExtra("prename", orderInfo.getPrename());
        intent.putExtra("type", 0);
        intent.putExtra("orderType",orderInfo.getOrderType());
        intent.putExtra("cname", orderInfo.getCname());
        intent.putExtra("preusername", orderInfo.getPreusername());
        startActivityForResult(intent, 1099);
    }


    private void openHistory() {
        // Opens the order's history by order number; no result is awaited.
        Intent intent = new Intent(this, CustomerHistoryActivity.class);
        intent.putExtra("orderno", orderno);
        startActivity(intent);
    }

    //编辑订单状态，根据类型对应跳转
    private void openEditOrder() {
        // Routes the right button by role and type. Designers open design pictures, with adding
        // allowed below type 3. Type 0 signs once phone and address exist, type 1 installs or
        // requests completion, type 2 checks stock first, type 3 requests completion, type 5 edits
        // after-sale, and other types do nothing.
        if (orderInfo == null)
            return;
        if (getUserInfo() != null && getUserInfo().getRole() == 4) { //设计师有上传图片的权限
            Intent intent2 = new Intent(this, PictureAddAndPreviewActivity.class);
            intent2.putExtra("digPicture", orderInfo.getDigPicture());
            intent2.putExtra("isDig", true);//设计图纸 用于判断是否可以删除以及新增图片
            intent2.putExtra("needAdd", orderInfo.getOrderType() < 3 ? true : false);
            intent2.putExtra("orderno", orderInfo.getOrderno());
            startActivity(intent2);
            return;
        }
        Intent intent = new Intent();
        if (orderInfo.getOrderType() == 0) {//意向客户
            if (TextUtils.isEmpty(orderInfo.getCphone()) || TextUtils.isEmpty(orderInfo.getCplot())) {
                CustomToastUtils.getInstance().showToast(this, "请先完善客户信息~");
                return;
            }
            intent.putExtra("contract",contract);
            intent.putExtra("ordMoney",  orderInfo.getOrdMoney());
            intent.putExtra("mNeedInstall",mNeedInstall);
            intent.putExtra("dignames",dignames);
            intent.putExtra("digusernames",digusernames);
            intent.setClass(this, AddContractActivity.class);
        } else if (orderInfo.getOrderType() == 1) { //订单
            Log.d("qkx", "open mNeedInstall = " + mNeedInstall);
            if (!mNeedInstall) { //不需要安装-直接申请完成
                applyOrderFinish();
                return;
            } else {
                intent.setClass(this, OrderCustomerEditActivity.class);
            }
        } else if (orderInfo.getOrderType() == 2) { //待安装
            //判断是否有未出库的商品，没有商品时也不能安装完成
            boolean outGoods = false;
            // outGoods becomes true only when goods exist and every line is fully out. For
            // example, a line with 4 ordered and 4 out passes, but any line with 3 out fails.
            if (orderInfo.getGoodsInfo() != null && orderInfo.getGoodsInfo().size() > 0) {
                outGoods = true;
                for (GoodsInfo g : orderInfo.getGoodsInfo()) {
                    if (g.getOutNumber() == null || g.getNumbers() > g.getOutNumber()) {
                        outGoods = false;
                        break;
                    }
                }
            }
            if (!outGoods) {
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("存在未出库商品，不能安装完成订单！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }

            intent.putExtra("storeName", orderInfo.getStoreName());
            intent.setClass(this, UninstallCustomerEditActivity.class);
            Log.d("qkx", "detail isInstallDate CustomerInstallAndAfterView.isInstallDate = " + CustomerInstallAndAfterView.isInstallDate);
            // Passes the static install-date flag from CustomerInstallAndAfterView, shared with
            // the after-sale card.
            intent.putExtra("isInstallDate", CustomerInstallAndAfterView.isInstallDate);//上一次操作是否安装日期还是不确定

        } else if (orderInfo.getOrderType() == 3) { //已安装，申请完成订单
            applyOrderFinish();
            return;
        } else if (orderInfo.getOrderType() == 5) { //待售后
            intent.setClass(this, CustomerAfterEditActivity.class);
        } else {
            return;
        }
        // Every route that reaches this point shares these extras and result code 102.
        intent.putExtra("nextServiceDate", nextServiceDate);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        startActivityForResult(intent, 102);

    }

    private void applyOrderFinish() {
        // With a pending request and approver rights, it approves through approvalReceivable,
        // whose reply is ApprovalResult1. Otherwise it refuses while isPending is 1, and else
        // submits a completion request, whose reply is SubmitExamineResult.
        if(orderInfo.getApplyState()==0&&getUserInfo()!=null&&ApprovalPermission.hasPermission(getUserInfo().getRole())){
            final MaterialDialog dialog=new CustomMaterialDialog(this).content("确定要同意该完单申请吗？");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    showProgressDialog(getString(R.string.canceling));
                    HttpRequestApproval.approvalReceivable(CustomerDetailActivity.this, orderno, orderInfo.getSerialNumber(), 1, -1.0, 1, "", 2);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            if (orderInfo.getIsPending() == 1) { //有待审核的收款/退款时不能完成订单
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("存在待审核的收款/退款，不能完成订单！").btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您确定要申请完成订单吗？");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            showProgressDialog(R.string.loadingMsg);
                            HttpRequestOrderInfo.submitExamine(CustomerDetailActivity.this, orderInfo.getOrderno(), "", "");
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }

    }

    private boolean hasPendingApproval(boolean showTip) {

        // Returns isPendingApproval, showing the blocking toast first when showTip is true.
        if (isPendingApproval) {
            if (showTip) {
                CustomToastUtils.getInstance().showToast(this, "该订单正在审核中，请取消申请或审核通过后修改~");
            }
            return true;
        }

        return false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for another order: it replaces the identity fields and draws that
        // order's cache, and the following onResume fetches it.
        super.onNewIntent(intent);

        if (intent == null) return;
        setIntent(intent);
        orderno = intent.getStringExtra("orderno");
        clientID = intent.getStringExtra("clientID");
        storeID = intent.getStringExtra("storeID");
        storeName = intent.getStringExtra("storeName");
        isPerformance = intent.getBooleanExtra("isPerformance", false);
        setCacheData();
    }

    private void updateGoodsInfo(ArrayList<GoodsInfo> goodsList) {
        if (orderInfo.getGoodsInfo() == null) {
            orderInfo.setGoodsInfo(new ArrayList<GoodsInfo>());
        }
        orderInfo.getGoodsInfo().clear();//删除原本的
        layoutGoodsContent.removeAllViews();
        if (goodsList == null || goodsList.isEmpty()) {
            layoutGoodsContainer.setVisibility(View.GONE);
            layoutGoodsEmpty.setVisibility(View.VISIBLE);
            return;
        }

        layoutGoodsContainer.setVisibility(View.VISIBLE);
        layoutGoodsEmpty.setVisibility(View.GONE);
        for (GoodsInfo goods : goodsList) {
            orderInfo.getGoodsInfo().add(goods); //加入原始数据
            if (orderInfo.getOrderType() == 1) {//订单
                View item = View.inflate(this, R.layout.view_pick_good_selected_item, null);
                ((TextView) item.findViewById(R.id.tvCategoryName)).setText("[" + goods.getGoodsTypeName() + "]");
                ((TextView) item.findViewById(R.id.tvName)).setText(goods.getGoodsName());
                ((TextView) item.findViewById(R.id.etGoodNumber)).setText("x" + goods.getNumbers() + goods.getUnit());
                layoutGoodsContent.addView(item);
            } else if (orderInfo.getOrderType() == 2) { //待安装

                View item = View.inflate(this, R.layout.view_order_wait_install_good_item, null);
                ((TextView) item.findViewById(R.id.tvCategoryName)).setText("[" + goods.getGoodsTypeName() + "]");
                ((TextView) item.findViewById(R.id.tvName)).setText(goods.getGoodsName());
                ((TextView) item.findViewById(R.id.etGoodNumber)).setText("x" + goods.getNumbers() + goods.getUnit());
                ((TextView) item.findViewById(R.id.etOutGoodNumber)).setText("未出库"); //未出库
                layoutGoodsContent.addView(item);
            }
            // 其他状态不能增加商品
        }
    }

    private void initGoodsInfo(ArrayList<GoodsInfo> goodsList) {
        // Intention orders hide the goods card while notShow is true; other types always show it.
        if (orderInfo.getOrderType() == 0 && notShow) {
            tvGoodTitle.setVisibility(View.GONE);
            goodCardView.setVisibility(View.GONE);
            return;
        } else {
            tvGoodTitle.setVisibility(View.VISIBLE);
            goodCardView.setVisibility(View.VISIBLE);
            notShow = true;
        }
        // Fills goodCardView. Type 1 lists ordered quantities. For higher types, each line splits
        // into an outstanding row (only for type 2) and an outbound row. Example: 5 ordered and 2
        // out on type 2 gives "x3 未出库", then "x2 已出库" with the name hidden.
        layoutGoodsContent.removeAllViews();
        if (goodsList == null || goodsList.isEmpty()) {//没有商品的处理
            layoutGoodsContainer.setVisibility(View.GONE);
            // Goods cannot be added for types 3, 4 and 6, nor for type 5 when isPerformance is
            // set.
            boolean showNoAdd = orderInfo.getOrderType()==3
                    ||orderInfo.getOrderType()==4||orderInfo.getOrderType()==6||
                    ((orderInfo.getOrderType() == 5||orderInfo.getOrderType() == 6)&&isPerformance);
            if (showNoAdd) { //不可添加商品的状态
                layoutGoodsEmpty.setVisibility(View.GONE);
                layoutGoodsEmpty2.setVisibility(View.VISIBLE);
            } else {
                layoutGoodsEmpty.setVisibility(View.VISIBLE);
                layoutGoodsEmpty2.setVisibility(View.GONE);
            }
        } else { //有商品的话按照商品的去处理
            layoutGoodsContainer.setVisibility(View.VISIBLE);
            layoutGoodsEmpty.setVisibility(View.GONE);
            layoutGoodsEmpty2.setVisibility(View.GONE);
            for (GoodsInfo goods : goodsList) {
                if (orderInfo.getOrderType() == 1) {//订单
                    View item = View.inflate(this, R.layout.view_pick_good_selected_item, null);
                    ((TextView) item.findViewById(R.id.tvCategoryName)).setText("[" + goods.getGoodsTypeName() + "]");
                    ((TextView) item.findViewById(R.id.tvName)).setText(goods.getGoodsName());
                    ((TextView) item.findViewById(R.id.etGoodNumber)).setText("x" + goods.getNumbers() + goods.getUnit());
                    layoutGoodsContent.addView(item);
                } else if (orderInfo.getOrderType() > 1) { //根据是否出库来显示数量
                    //一半出库一半未出库的显示两行，未出库在前
                    int outNumber = goods.getOutNumber() == null ? 0 : goods.getOutNumber();
                    boolean isCompletelyOut = false;
                    // Outstanding rows appear only below type 3. From type 3 on, isCompletelyOut
                    // is set, so the outbound row carries the name itself.
                    if (goods.getNumbers() != null && goods.getNumbers() - outNumber > 0&&orderInfo.getOrderType()<3) { //未出库条目
                        View item = View.inflate(this, R.layout.view_order_wait_install_good_item, null);
                        ((TextView) item.findViewById(R.id.tvCategoryName)).setText("[" + goods.getGoodsTypeName() + "]");
                        ((TextView) item.findViewById(R.id.tvName)).setText(goods.getGoodsName());
                        ((TextView) item.findViewById(R.id.etGoodNumber)).setText("x" + (goods.getNumbers() - outNumber) + goods.getUnit());
                        ((TextView) item.findViewById(R.id.etOutGoodNumber)).setText("未出库");
                        ((TextView) item.findViewById(R.id.etOutGoodNumber)).setTextColor(Color.parseColor("#0d9bfe"));
                        layoutGoodsContent.addView(item);
                    } else {
                        isCompletelyOut = true;
                    }
                    if (goods.getOutNumber() != null && goods.getOutNumber() > 0) { //出库条目
                        View item = View.inflate(this, R.layout.view_order_wait_install_good_item, null);
                        if (!isCompletelyOut) {
                            ((TextView) item.findViewById(R.id.tvCategoryName)).setVisibility(View.INVISIBLE);
                            ((TextView) item.findViewById(R.id.tvName)).setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) item.findViewById(R.id.tvCategoryName)).setText("[" + goods.getGoodsTypeName() + "]");
                            ((TextView) item.findViewById(R.id.tvName)).setText(goods.getGoodsName());
                        }
                        ((TextView) item.findViewById(R.id.etGoodNumber)).setText("x" + goods.getOutNumber() + goods.getUnit());
                        ((TextView) item.findViewById(R.id.etOutGoodNumber)).setText("已出库");
                        ((TextView) item.findViewById(R.id.etOutGoodNumber)).setTextColor(Color.parseColor("#000000"));

                        layoutGoodsContent.addView(item);
                    }
                    Log.e("[]", "1111111111111");

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("[]", "DetailActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Goods picker results are handled first and stop here. The other results either refresh,
        // or pass RESULT_OK back and finish.
        if (requestCode == REQUEST_CODE_PICKGOOD) { //选择商品完成后操作
            if (resultCode == RESULT_OK) {
                if (tmp != null) {
                    tmp.clear();
                }
                tmp = (ArrayList<GoodsInfo>) data.getSerializableExtra("list");
                showProgressDialog(R.string.loadingMsg);
                // The reply, UpdateGoodsInfoResult, triggers a full refetch.
                HttpRequestOrderInfo.updateGoodsInfo(this, orderInfo.getOrderno(), tmp);
            }
            return; //终止
        }
        // Nothing to do for 101, because onResume refetches the order anyway.
        if (resultCode == RESULT_OK && requestCode == 101) { //添加跟进，无需处理
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // The edit screen's flags decide whether the caller hears RESULT_OK and whether an
            // intention order shows its goods once.
            if (data.getBooleanExtra("updateOrderType", false)) {
                setResult(RESULT_OK);
            }
            if (data.getBooleanExtra("updateGoods", false)) {//更新已出入库商品
                notShow = false;
            }
        } else if (requestCode == GO_PREVIEW) {
            // Stops the next onResume from refetching. A RESULT_OK from the preview then opens the
            // photo dialog for a contract picture.
            mGoPreview = true;//返回时onResume不重新加载
            if(resultCode==RESULT_OK){
                showPhotoDialog();
            }
        } else if (requestCode == EDIT_FOLLOW && resultCode == RESULT_OK) { //编辑了，通知改变了列表
            Log.d("qkx","Detail onActivityResult isNumChange = "+data.getBooleanExtra("isNumChange",false));
            if (data.getBooleanExtra("isNumChange", false)) {
                setResult(RESULT_OK);
            }
        } else if (requestCode == 1099 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == DELETE_ORDER && resultCode == RESULT_OK) {
            Intent mIntent = getIntent();
            mIntent.putExtra("OP_TYPE", "DELETE");//删除操作
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (requestCode == BACK_ORDER && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 10349 && resultCode == RESULT_OK) {
            requestData(); //刷新数据
        }else if(requestCode==ARPROVAL_REJECT&&resultCode==RESULT_OK){ //审核
            setResult(RESULT_OK);
        }
    }

    private void requestData() {
        // Fetches the order for the current user, and the reply arrives as an OrderInfo event.
        // Without a user nothing is sent.
        if(getUserInfo()!=null){
            HttpRequestOrderInfo.detailOrderInfo(this, orderno,getUserInfo().getUsername());

        }
    }

    public void callMsgPhone(int type) {
        // Both permissions are asked for together under code 100, whichever action is wanted; the
        // annotated methods below handle the outcome.
        opType =type;
        PermissionGen.with(this)
                .addRequestCode(100).permissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the outcome to PermissionGen, which calls the method annotated for code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        if (opType == 0) { //打电话
            final MaterialDialog mMaterialDialog = new CustomMaterialDialog(this).content("您确定拨打电话给" + orderInfo.getCname() + "吗？");
            mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();
                    try {
                        PhoneUtils.call(CustomerDetailActivity.this, orderInfo.getCphone());
                    } catch (SecurityException e) {
                        PromptUtils.showPermissionDialogDirect(CustomerDetailActivity.this,"电话");
                    }

                }
            }
            );
            mMaterialDialog.show();
        } else {//发短信
            final MaterialDialog mMaterialDialog = new CustomMaterialDialog(this).content("您确定发短信给" + orderInfo.getCname() + "吗？");
            mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();
                    PhoneUtils.sendSms(CustomerDetailActivity.this, orderInfo.getCphone(), "");
                }
            }
            );
            mMaterialDialog.show();
        }
    }


    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomToastUtils.getInstance().showToast(this, "用户拒绝使用该权限！");

    }


    /**
     * 备注是否为空
     */
    private boolean isEmptyMemo(OrderInfo orderInfo) {
        // Blank text, whitespace-only text and the literal text "null" all count as empty; for
        // example " null " is empty.
        return orderInfo.getMemo() == null || TextUtils.isEmpty(orderInfo.getMemo().trim()) || "null".equals(orderInfo.getMemo().trim());
    }

    private boolean isEmptyPhone(OrderInfo orderInfo) {
        // Same emptiness rule as isEmptyMemo, applied to the phone. An empty phone disables the
        // call and SMS buttons.
        return orderInfo.getCphone() == null || TextUtils.isEmpty(orderInfo.getCphone().trim()) || "null".equals(orderInfo.getCphone().trim());
    }

    private boolean isEmptyAddress(OrderInfo orderInfo) {
        // Same emptiness rule, applied to the address, which then shows a grey placeholder.
        return orderInfo.getCplot() == null || TextUtils.isEmpty(orderInfo.getCplot().trim()) || "null".equals(orderInfo.getCplot().trim());
    }

}
