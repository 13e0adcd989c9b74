/*
 * Shows the detail of one special after-sale order and lets the user edit it, add follow-ups, call
 * or text the customer, share it or hand it to someone else. initView reads ids from the launching
 * Intent and draws any cached copy of the order. onResume then asks HttpRequestOrderInfo for fresh
 * detail; the reply arrives as an OrderInfo in onEventMainThread, which stores it in
 * orderDetailInfo, redraws the screen through setDetailData and rewrites the cache. Most actions
 * open other screens, and onActivityResult reloads data or closes this screen with RESULT_OK
 * depending on the request code. The fields clientID, storeID, orderno, afterOrderno and
 * afterState start from the Intent and are overwritten from each loaded order.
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
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestFile;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.UploadFileForContractResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.customer.model.OrderFollowInfo;
import com.zenrotor.zenrotor.customer.model.OrderFollowListResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.PreAfterDateResult;
import com.zenrotor.zenrotor.customer.model.UpdatePreAfterDateResult;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.zenrotor.zenrotor.store.model.SaveContractURLResult;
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
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_detail_especial)
public class CustomerDetailEspecialActivity extends BaseTakePhotoActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutStoreName)
    private LinearLayout layoutStoreName;

    @ViewInject(R.id.tvCustomerName)
    private TextView tvCustomerName;

    @ViewInject(R.id.tvLevel)
    private TextView tvLevel;

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    @ViewInject(R.id.rbphone)
    private RadioButton rbphone;

    @ViewInject(R.id.rbSms)
    private RadioButton rbSms;

    @ViewInject(R.id.tvHousingEstate)
    private TextView tvHousingEstate;

    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;

    /**
     * Panel for the first tab (after-sale information); addCardContent shows it for index 0 and
     * hides it for the other two.
     */
    @ViewInject(R.id.layoutInstallAndAfter)
    private LinearLayout layoutInstallAndAfter;

    @ViewInject(R.id.ivCInfoArrow)
    private ImageView ivCInfoArrow;

    @ViewInject(R.id.tvAfterContent)
    private TextView tvAfterContent;

    @ViewInject(R.id.layoutInstallDate)
    private RelativeLayout layoutInstallDate;

    @ViewInject(R.id.layoutPreAfterDate)
    private RelativeLayout layoutPreAfterDate;

    @ViewInject(R.id.layoutAfterDate)
    private RelativeLayout layoutAfterDate;


    @ViewInject(R.id.tvInstallDate)
    private TextView tvInstallDate;

    @ViewInject(R.id.tvUnAfterDate)
    private TextView tvUnAfterDate;

    @ViewInject(R.id.tvEnsureAfterDate)
    private TextView tvEnsureAfterDate;

    @ViewInject(R.id.tvAfterSalePerson)
    private TextView tvAfterSalePerson;

    @ViewInject(R.id.tvAfterDate)
    private TextView tvAfterDate;

    @ViewInject(R.id.layoutLabelContent)
    private LinearLayout layoutLabelContent;

    @ViewInject(R.id.layoutMemo)
    private LinearLayout layoutMemo;

    /**
     * Panel for the second tab; setCustomerView empties it and refills it with receivable views on
     * every redraw.
     */
    @ViewInject(R.id.layoutReceContent)
    private LinearLayout layoutReceContent;


    @ViewInject(R.id.layoutFollow)
    private LinearLayout layoutFollow;

    @ViewInject(R.id.layoutFollowRoot)
    private LinearLayout layoutFollowRoot;

    @ViewInject(R.id.layoutRoot)
    private RelativeLayout layoutRoot;

    @ViewInject(R.id.ivArrowInfo)
    private ImageView ivArrowInfo;

    @ViewInject(R.id.tvAddFollow)
    private TextView tvAddfollow;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;


    @ViewInject(R.id.tvSettlement)
    private RadioButton tvSettlement;

    @ViewInject(R.id.tvContract)
    private RadioButton tvContract;

    @ViewInject(R.id.special_layoutBottomBar)
    private LinearLayout layoutBottomBar;

    @ViewInject(R.id.tvEditOrder)
    private TextView tvEditOrder;

    @ViewInject(R.id.tvNoData)
    private TextView tvNoData;


    @ViewInject(R.id.tvAftersaleTitle)
    private TextView tvAftersaleTitle;

    @ViewInject(R.id.tvReceTitle)
    private TextView tvReceTitle;

    @ViewInject(R.id.tvGoodTitle)
    private TextView tvGoodTitle;

    /**
     * Panel for the third tab (goods); its child views are looked up inside it in initView instead
     * of being injected.
     */
    @ViewInject(R.id.layoutGoodCardView)
    private LinearLayout layoutGoodCardView;

    /**
     * These four views, and layoutGoodsContainer below, belong to the goods panel and stay null
     * until initView finds them.
     */
    private LinearLayout layoutGoodsContent;
    private LinearLayout layoutGoodsEmpty2;
    private LinearLayout layoutGoodsEmpty;
    private TextView tvAddGood;

    @ViewInject(R.id.layoutAfterInfo)
    private RelativeLayout layoutAfterInfo;

    @ViewInject(R.id.layoutAfterContent)
    private RelativeLayout layoutAfterContent;

    @ViewInject(R.id.layoutCInfo)
    private LinearLayout layoutCInfo;

    private LinearLayout layoutGoodsContainer;

    /**
     * These ids come from the Intent and are replaced by the loaded order's values in
     * setCustomerView, so later requests use the server's ids.
     */
    private String clientID;
    private String storeID;
    private String storeName;
    private String afterOrderno;
    private String orderno;
    /**
     * 0 means the order still waits for after-sale; every other value takes the finished branch in
     * setActivityTitle and in the goods click.
     */
    private int afterState;

    /**
     * Null until the cache or the network supplies an order; several click handlers return early
     * while it is null.
     */
    private OrderInfo orderDetailInfo;
    private String nextServiceDate;


    /**
     * Request code for the goods screen; onActivityResult sends the returned goods list to the
     * server when this code comes back.
     */
    public static final int REQUEST_CODE_PICKGOOD = 64;
    /**
     * Set when the image preview returns, so the next onResume skips one detail reload; onResume
     * clears it again.
     */
    private boolean mGoPreview = false;
    /**
     * Copy of the order's pre-after-date flag (1 confirmed, 0 not), set in setCustomerView and
     * read for the toast text and the edit screen.
     */
    int isPreAfterDate = 0;

    @Override
    public void initView() {
        // The goods panel stays hidden until the user picks the third tab.
        layoutGoodCardView.setVisibility(View.GONE);
        layoutGoodsContent = (LinearLayout) layoutGoodCardView.findViewById(R.id.layoutGoodsContent);
        layoutGoodsEmpty2 = (LinearLayout) layoutGoodCardView.findViewById(R.id.layoutGoodsEmpty2);
        layoutGoodsEmpty = (LinearLayout) layoutGoodCardView.findViewById(R.id.layoutGoodsEmpty);
        tvAddGood = (TextView) layoutGoodCardView.findViewById(R.id.tvAddGood);
        layoutGoodsContainer = (LinearLayout) layoutGoodCardView.findViewById(R.id.layoutGoodsContainer);


        // Any of these extras may be absent and then stays null; the detail request in onResume
        // sends afterOrderno and orderno as they are.
        clientID = getIntent().getStringExtra("clientID");
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        afterOrderno = getIntent().getStringExtra("afterOrderno");
        orderno = getIntent().getStringExtra("orderno");

        // A missing extra defaults to 0, the pending after-sale state.
        afterState = getIntent().getIntExtra("afterState", 0);
        Log.d("qkx", "afterOrderno = " + afterOrderno);
        Log.d("qkx", "orderno = " + orderno);

        // Registers these views so that their clicks reach onClick below, which switches on the
        // view id.
        addClickListener(tvAddGood, layoutGoodsContainer, tvGoodTitle, tvReceTitle, tvAftersaleTitle,
                tvSettlement, rbphone, rbSms, tvEditOrder,tvContract,layoutCInfo,layoutAfterContent);


        // A cached order is drawn at once; the loading dialog appears only when there is nothing
        // cached, and onEventMainThread dismisses it when the OrderInfo reply arrives.
        setCacheData();
        if(orderDetailInfo == null){
            showProgressDialog(R.string.loadingMsg);
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and after every return from another screen, so edits made elsewhere
        // are reloaded here.
        super.onResume();

        // Skips the request once after an image preview, and whenever no user is logged in.
        if(!mGoPreview&&getUserInfo()!=null) {
            HttpRequestOrderInfo.detailSpeAfterOrder(this, afterOrderno, orderno);
        }
        // Cleared on every resume, so only the single resume that follows a preview is skipped.
        mGoPreview = false;
    }

    /**
     * 读取缓存的订单详情
     */
    private void setCacheData() {
        // Without a user the cache key cannot be built, so nothing is read.
        if(getUserInfo()==null)
            return;
        // The key joins a fixed prefix, the user name and afterOrderno; for user "u1" and after
        // order "A9" it is "CACHE_CUSTOM_DETAILu1A9". The write in onEventMainThread builds the
        // key the same way, after setCustomerView may have replaced afterOrderno with the order's
        // value.
        orderDetailInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL"
                + getUserInfo().getUsername() + afterOrderno);
        if (orderDetailInfo != null) {

            setDetailData();
        }
    }

    /**
     * setCustomerView runs first, so the ids and afterState it copies from the order are current
     * before the follow list and the goods are drawn.
     */
    private void setDetailData(){
        setCustomerView();
        // addFollowItem loops over this list directly, so the order must carry a non-null
        // follow-up list; an empty one leaves the section empty.
        addFollowItem(orderDetailInfo.getFollowUpRecords());
        initGoodsInfo(orderDetailInfo.getGoodsInfo());
    }

    /**
     * 分配权限判断
     */
    private boolean hasAssignPermission() {
        // With no logged-in user nobody may assign.
        if (getUserInfo() == null)
            return false;

        // Only roles 2 and 3 are refused; every other role value may assign, including values not
        // listed anywhere here.
        return getUserInfo().getRole() != 2 && getUserInfo().getRole() != 3;
    }

    /**
     * 分享权限判断
     */
    private boolean hasSharePermisson() {
        // Without a loaded order the owner check below cannot run, so sharing is refused.
        if (orderDetailInfo == null)
            return false;

        if (getUserInfo() != null) {
            // Roles 0, 1, 3 and 5 may always share; note that role 3 may share but not assign.
            if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 ||
                    getUserInfo().getRole() == 3 || getUserInfo().getRole() == 5) {
                return true;
            } else if (getUserInfo().getUsername().equals(orderDetailInfo.getPreusername())) {
                return true;
            }
            return false;
        } else
            return false;
    }

    /**
     * 设置标题
     */
    private void setActivityTitle() {
        // setCustomerView calls this before it copies afterState from the order, so the title
        // follows the value from the Intent or from the previous load.
        String title = "";
        // 待售后
        if (afterState == 0) {
            title = "待售后";
            // The "more" menu appears when the user may assign or share; otherwise the right text
            // opens the history directly.
            if (hasAssignPermission() || hasSharePermisson()) {
                titleView.dismissRightText();
                titleView.setRightText("更多", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupWindow(view);
                    }
                });

            } else {
                titleView.setRightText("历史记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openHistory();
                    }
                });
            }

            // Only a pending order gets the follow-up button and the visible follow section.
            tvAddfollow.setText("添加跟进");
            addClickListener(tvAddfollow);
            layoutFollowRoot.setVisibility(View.VISIBLE);
        } else {
            title = "已售后";

            // A finished order can no longer be assigned, so only the share right decides whether
            // the menu appears.
            if (hasSharePermisson()) {
                titleView.dismissRightText();
                titleView.setRightText("更多", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupWindow(view);
                    }
                });
            } else {
                titleView.setRightText("历史记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openHistory();
                    }
                });
            }
            // A finished order loses the add-follow button and the bottom bar that holds the edit
            // or new after-sale action.
            tvAddfollow.setVisibility(View.GONE);
            layoutBottomBar.setVisibility(View.GONE);
        }
        // The state word is joined to the common suffix, so a pending order reads "待售后客户详情".
        titleView.setTitleAndBack(title + "客户详情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Clicks from the views registered in initView and setActivityTitle arrive here, told
        // apart by view id.
        switch (view.getId()){
            // Both goods views lead to the same place: a pending order opens the goods editor with
            // a result, a finished one opens a read-only log.
            case R.id.layoutGoodsContainer:
            case R.id.tvAddGood:
                if (afterState == 0) {
                    Intent intent = new Intent(CustomerDetailEspecialActivity.this, OrderGoodDetailActivity.class);
                    intent.putExtra("orderInfo", orderDetailInfo);
                    startActivityForResult(intent, REQUEST_CODE_PICKGOOD);
                } else {
                    Intent intent = new Intent(CustomerDetailEspecialActivity.this, OrderGoodOutLogActivity.class);
                    intent.putExtra("orderInfo", orderDetailInfo);
                    startActivity(intent);
                }
                break;
            // Customer info can be edited only while the loaded order is not finished; this checks
            // the order's own state, not the afterState field.
            case R.id.layoutCInfo:
                if (orderDetailInfo == null)
                    return;
                if(orderDetailInfo!=null&&orderDetailInfo.getAfterState()==1)// 已售后
                    return;
                editCustomerInfo();
                break;
            case R.id.layoutAfterContent:
                if (orderDetailInfo == null)
                    return;
                if(orderDetailInfo!=null&&orderDetailInfo.getAfterState()==1)// 已售后
                    return;
                editAfterContent();
                break;
            // The three tab titles share one pattern: remember the index, highlight its title,
            // then show its panel (0 after-sale, 1 receivables, 2 goods).
            case R.id.tvAftersaleTitle:
                mCurrentCard = 0;
                checkCardTitle(0);
                addCardContent(0);
                break;
            case R.id.tvReceTitle:
                mCurrentCard = 1;
                checkCardTitle(1);
                addCardContent(1);
                break;
            case R.id.tvGoodTitle:
                mCurrentCard = 2;
                checkCardTitle(2);
                addCardContent(2);
                break;
            // needEntrySettlement and needEntryContract are set by setCInfoView and are false when
            // the list is empty, so tapping an empty entry does nothing.
            case R.id.tvSettlement:// 结算单
                if(!needEntrySettlement)
                    return;
                dispatchSettlement();
                break;
            case R.id.tvContract:// 合同
                if(!needEntryContract)
                    return;
                dispatchContract();
                break;
            case R.id.tvEditOrder:
                if (orderDetailInfo == null)
                    return;
                // The bottom bar action depends on the afterState field: 0 edits the order, any
                // other value starts a new after-sale.
                if (afterState == 0) {// 带售后状态，点击则有编辑订单功能
                    openEditOrder();
                } else {// 点击新增售后

                    addAfterSale();
                }
                break;
            case R.id.tvAddFollow:
                Intent intentFollow = new Intent(this, AddFollowActivity.class);
                intentFollow.putExtra("storeID", storeID);
                intentFollow.putExtra("clientID", clientID);
                // Falls back to afterOrderno when no main order number is known; request 101 makes
                // onActivityResult reload the follow list.
                intentFollow.putExtra("orderno", orderno==null?afterOrderno:orderno);
                intentFollow.putExtra("afterOrderno", afterOrderno);
                // Order type 5 is also what the follow edit path sends, so both add and edit use
                // the same type.
                intentFollow.putExtra("orderType", 5);
                startActivityForResult(intentFollow, 101);
                break;

            case R.id.rbphone:
                callMsgPhone(0);
                break;

            case R.id.rbSms:
                callMsgPhone(1);
                break;
            // Offers both actions in a list; item 0 and item 1 map to callMsgPhone's opType 0
            // (call) and 1 (SMS).
            case R.id.tvPhone:
                ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
                final DialogMenuItem call = new DialogMenuItem("呼叫", R.mipmap.ic_phone);
                final DialogMenuItem sms = new DialogMenuItem("发送短信", R.mipmap.ic_sms);
                menuItems.add(call);
                menuItems.add(sms);
                final NormalListDialog normalListDialog = new NormalListDialog(this, menuItems);
                normalListDialog.isTitleShow(false);
                normalListDialog.layoutAnimation(null);

                normalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            callMsgPhone(0);
                        } else if (position == 1) {
                            callMsgPhone(1);
                        }

                        // The dialog is closed after any item, including positions other than 0
                        // and 1.
                        normalListDialog.dismiss();
                    }
                });
                normalListDialog.show();

                break;

        }
    }

    /**
     * Index of the selected tab, written by the three tab clicks.
     */
    private int mCurrentCard = 0;

    /**
     * Resets all three titles to the normal look first, so exactly one is highlighted; a position
     * outside 0 to 2 leaves all three normal.
     */
    private void checkCardTitle(int position) {
        tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);
        tvGoodTitle.setBackgroundResource(R.mipmap.bg_detail_tag_normal);

        tvAftersaleTitle.setTextColor(Color.parseColor("#999999"));
        tvReceTitle.setTextColor(Color.parseColor("#999999"));
        tvGoodTitle.setTextColor(Color.parseColor("#999999"));

        if(position == 0){
            // press
            tvAftersaleTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvAftersaleTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }else if(position == 1) {
            // press
            tvReceTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvReceTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }else if(position == 2) {
            // press
            tvGoodTitle.setBackgroundResource(R.mipmap.bg_detail_tag_pressed);
            tvGoodTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Shows one panel and hides the other two; a position outside 0 to 2 leaves every panel as it
     * was.
     */
    private void addCardContent(int position) {
        if(position == 0){
            layoutInstallAndAfter.setVisibility(View.VISIBLE);
            layoutReceContent.setVisibility(View.GONE);
            layoutGoodCardView.setVisibility(View.GONE);
        }else if(position == 1) {
            layoutInstallAndAfter.setVisibility(View.GONE);
            layoutReceContent.setVisibility(View.VISIBLE);
            layoutGoodCardView.setVisibility(View.GONE);
        }else if(position == 2) {
            layoutGoodCardView.setVisibility(View.VISIBLE);
            layoutInstallAndAfter.setVisibility(View.GONE);
            layoutReceContent.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the loaded order has at least one settlement; see setCInfoView.
     */
    private boolean needEntrySettlement = false;
    /**
     * Hands the settlement list from the last setCInfoView to the picture screen; the isSettlement
     * flag tells that screen which kind it gets.
     */
    private void dispatchSettlement() {
        Intent intent = new Intent(this, PictureAddAndPreviewActivity.class);
        intent.putExtra("settlement", settlement);
        intent.putExtra("isSettlement", true);
        startActivity(intent);
    }

    /**
     * Opens the memo editor on the after-sale content, keyed by afterOrderno and marked with
     * isAfterContent so the editor gets the after-sale field rather than a memo.
     */
    private void editAfterContent() {
        if(orderDetailInfo ==null)
            return;
        Intent intent = new Intent(CustomerDetailEspecialActivity.this, EditMemoActivity.class);
        intent.putExtra("memo", orderDetailInfo.getAfterContent());
        intent.putExtra("orderno", afterOrderno);
        intent.putExtra("isAfterContent", true);
        startActivityForResult(intent, 10349);
    }

    /**
     * Request 102 lets onActivityResult either close this screen or reload the detail, depending
     * on what the editor returns.
     */
    private void editCustomerInfo() {
        if(orderDetailInfo ==null)
            return;
        Intent intentCInfo = new Intent();
        intentCInfo.setClass(CustomerDetailEspecialActivity.this, CustomerInfoEditActivity.class);
        intentCInfo.putExtra("nextServiceDate", nextServiceDate);
        intentCInfo.putExtra("orderInfo", orderDetailInfo);
        intentCInfo.putExtra("storeID", storeID);
        intentCInfo.putExtra("clientID", clientID);
        intentCInfo.putExtra("isAfter", true);
        startActivityForResult(intentCInfo, 102);
    }

    /**
     * True only when the loaded order has at least one contract; see setCInfoView.
     */
    private boolean needEntryContract = false;
    private void dispatchContract() {
        Intent intent = new Intent(this, PictureAddAndPreviewActivity.class);
        intent.putExtra("contract", contract);
        intent.putExtra("isContract", true);
        startActivity(intent);
    }

    private TakePhotoHelper takePhotoHelper;
    /**
     * A fresh helper is built each time and bound to the base class's TakePhoto instance; item 0
     * opens the camera and any other item the album.
     */
    private void showPhotoDialog() {
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());
        String[] vals = {"拍照", "相册"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, vals, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if(position == 0) {
                    takePhotoHelper.openCamera(false);
                }else {
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        actionSheetDialog.show();

    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        if (images != null && images.size() > 0) {
            File fileBackImge = new File(images.get(0).getCompressPath());
            // The progress dialog stays up until a SaveContractURLResult reaches
            // onEventMainThread.
            showProgressDialog("正在上传，请稍等！");
            HttpRequestFile.uploadFileForContract(CustomerDetailEspecialActivity.this, fileBackImge);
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
     * Starts a new after-sale for this customer with request 102, handled like the other edit
     * screens in onActivityResult.
     */
    private void addAfterSale() {
        Intent intent = new Intent(CustomerDetailEspecialActivity.this, CustomerToAfterActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        intent.putExtra("orderInfo",orderDetailInfo);
        startActivityForResult(intent, 102);
    }


    /**
     * Description:
     * EventBus event handler
     *
     * @param event
     */
    @Override
    public void onEventMainThread(Object event) {
        // Network replies arrive here as events; each branch matches one reply type and verResult
        // decides whether it succeeded.
        super.onEventMainThread(event);
        Log.d("qkx","custom detail especial onEventMainThread");
        if (event instanceof OrderInfo) {
            Log.d("qkx","custom detail especial onEventMainThread OrderInfo");
            // The loading dialog is dismissed whether the reply succeeded or not.
            dismissProgressDialog();

            OrderInfo orderInfo = (OrderInfo) event;
            if (verResult(orderInfo)) {
                // The accepted order replaces the old one before the redraw, because setDetailData
                // reads orderDetailInfo.
                orderDetailInfo = orderInfo;
                Log.d("qkx","custom detail especial onEventMainThread OrderInfo verResult");
                setDetailData();

                // Assumes a logged-in user, since the cache key needs the user name.
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + afterOrderno, orderDetailInfo);
            } else {
                CustomToastUtils.getInstance().showToast(CustomerDetailEspecialActivity.this, orderInfo.getErrmsg());
            }
        } else if (event instanceof OrderFollowListResult) {
            // Reply to the follow-list query sent after a follow-up is added; only the follow
            // section is redrawn.
            OrderFollowListResult result = (OrderFollowListResult) event;

            if (verResult(result)) {
                // 展示跟进列表
                ArrayList<OrderFollowInfo> orderFollowInfo = result.getData();
                addFollowItem(orderFollowInfo);
            }
        } else if (event instanceof OpDelResult) {
            // A successful reply closes this screen with RESULT_OK so the caller can refresh; a
            // failure only shows the server message.
            OpDelResult result = (OpDelResult) event;

            if (verResult(result)) {
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(CustomerDetailEspecialActivity.this, result.getErrmsg());

            }
        } else if (event instanceof UploadFileForContractResult) {
            UploadFileForContractResult result = (UploadFileForContractResult) event;
            verResult(result);
        }else if (event instanceof SaveContractURLResult) {
            dismissProgressDialog();
            // After the contract URL is saved the contract entry switches to its "view" label.
            SaveContractURLResult result = (SaveContractURLResult) event;
            if (verResult(result)) {
                tvContract.setText("查看合同");
            }

        }else if(event instanceof UpdatePreAfterDateResult){
            UpdatePreAfterDateResult result = (UpdatePreAfterDateResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(CustomerDetailEspecialActivity.this, "日期修改成功！");
            }

        }else if(event instanceof PreAfterDateResult){
            PreAfterDateResult result = (PreAfterDateResult) event;
            // The text follows isPreAfterDate as last set by setCustomerView; since that is always
            // 0 or 1 after a load, one of the two messages applies.
            if (verResult(result)) {
                String msgSuccess = "";
                if(isPreAfterDate == 1)
                    msgSuccess = "已确定售后日期!";
                else if(isPreAfterDate == 0)
                    msgSuccess = "售后日期已变更为不确定!";
                CustomToastUtils.getInstance().showToast(CustomerDetailEspecialActivity.this, msgSuccess);
            }

        }
    }

    /**
     * Turns the follow record's pictures into picker items and shows them in a five-column grid;
     * tapping one opens a preview-only view whose return sets mGoPreview.
     */
    private void initWidget(final ArrayList<FollowImageItem> pictures, View view) {
        RecyclerView imgListView = (RecyclerView) view.findViewById(R.id.recyclerView);
        /*******
         * 图片添加
         *****/
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        // A null list gives an empty grid instead of failing.
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {

                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(pictures.get(i).getPictureUrl());
                imageItem.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                images.add(imageItem);
            }
        }

        final ImagePickerAdapter adapter = new ImagePickerAdapter(this, images, 5, true);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CustomerDetailEspecialActivity.this, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intent.putExtra("selected_image_position", position);
                intent.putExtra("extra_from_items", true);
                intent.putExtra("extra_only_preview", true);
                // GO_PREVIEW makes onActivityResult set mGoPreview, so returning from the preview
                // does not trigger a full reload.
                startActivityForResult(intent, GO_PREVIEW);
            }
        });

        imgListView.setLayoutManager(new GridLayoutManager(this, 5));
        imgListView.setHasFixedSize(true);
        imgListView.setAdapter(adapter);
    }


    /**
     * Values of the newest follow record, captured in addFollowItem and read later by its edit
     * button.
     */
    private String followImgUrl;
    private String followImgUrlBig;
    private String followContent;
    private String followAddress;
    private String followID;
    private String followType;
    private ArrayList<FollowImageItem> pictures;

    /**
     * Expects a non-null list; the first entry is treated as the newest and is the only one that
     * can be edited.
     */
    private void addFollowItem(ArrayList<OrderFollowInfo> orderFollowInfo) {
        // Removing old rows first keeps rows from piling up when the list is redrawn after a
        // reload.
        layoutFollow.removeAllViews();
        for (int i = 0; i < orderFollowInfo.size(); i++) {
            OrderFollowInfo item = orderFollowInfo.get(i);
            // 最新一条数据时显示编辑按钮，其他不可见

            View view = LayoutInflater.from(this).inflate(R.layout.view_order_follow_item, null);

            TextView tvNameBg = (TextView) view.findViewById(R.id.tvFollowNameBg);
            TextView tvName = (TextView) view.findViewById(R.id.tvFollowName);
            TextView tvType = (TextView) view.findViewById(R.id.tvFollowType);
            TextView tvTime = (TextView) view.findViewById(R.id.tvFollowTime);
            TextView tvMsg = (TextView) view.findViewById(R.id.tvFollowMsg);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            TextView edit = (TextView) view.findViewById(R.id.tvEdit);
            LinearLayout layoutFollowImage = (LinearLayout) view.findViewById(R.id.layoutFollowImage);

            // The captured fields are overwritten on every redraw, so the edit click always sends
            // the values of the latest list.
            if (i == 0) {
                // Each field is taken from the newest record, even when that record leaves it
                // blank.
                followImgUrl = item.getPictureUrl();
                followImgUrlBig = item.getPictureUrlBig();
                pictures = item.getPictures();

                // The address is passed to the editor only when the record carries a longitude;
                // otherwise null is sent.
                followAddress = TextUtils.isEmpty(item.getLongitude()) ? null : item.getLocation();

                followContent = item.getFuContent();
                followType = item.getFuTypeName();
                followID = item.getFollowID();
                edit.setVisibility(View.VISIBLE);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentEdit = new Intent(CustomerDetailEspecialActivity.this, AddFollowActivity.class);
                        intentEdit.putExtra("followContent", followContent);
                        intentEdit.putExtra("nextServiceDate", "" + nextServiceDate);
                        intentEdit.putExtra("followImgUrl", followImgUrl);
                        intentEdit.putExtra("followImgUrlBig", followImgUrlBig);
                        if(pictures!=null) {
                            intentEdit.putExtra("pictures", pictures);
                        }
                        intentEdit.putExtra("followAddress", followAddress);
                        intentEdit.putExtra("followType", followType);
                        intentEdit.putExtra("followID", followID);
                        intentEdit.putExtra("isEdit", true);
                        intentEdit.putExtra("orderno", orderno);
                        intentEdit.putExtra("orderType",5);
                        intentEdit.putExtra("storeID",storeID);
                        if(orderDetailInfo!=null){
                            intentEdit.putExtra("prename", orderDetailInfo.getPrename());
                            intentEdit.putExtra("cname", orderDetailInfo.getCname());
                            intentEdit.putExtra("orderPreusername",orderDetailInfo.getPreusername());
                        }
                        // EDIT_FOLLOW only marks the result in onActivityResult; the list itself
                        // is refreshed by the detail reload in onResume.
                        startActivityForResult(intentEdit, EDIT_FOLLOW);
                    }
                });
            } else {
                edit.setVisibility(View.GONE);
            }

            // The picture grid is built only when the record has pictures; otherwise its row is
            // hidden.
            if(item.getPictures()!=null&&(item.getPictures().size()>0)){
                layoutFollowImage.setVisibility(View.VISIBLE);
                initWidget(item.getPictures(), view);
            }else{
                layoutFollowImage.setVisibility(View.GONE);
            }
            // Both branches show the location text, but only a record with a longitude opens the
            // map on tap; its latitude and longitude must then parse as doubles.
            if (TextUtils.isEmpty(item.getLongitude())) {

                tvAddress.setText(item.getLocation());
            } else {
                tvAddress.setText(item.getLocation());
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentAddress = new Intent(CustomerDetailEspecialActivity.this, MapAcitivty.class);
                        intentAddress.putExtra("latitude", Double.parseDouble(item.getLatitude()));
                        intentAddress.putExtra("longitude", Double.parseDouble(item.getLongitude()));
                        intentAddress.putExtra("address", item.getLocation());
                        startActivity(intentAddress);
                    }
                });
            }


            String name = item.getPreName();
            // The badge shows the whole trimmed name when it is shorter than 3 characters,
            // otherwise its last two; "ABCD" gives n = 4 and substring(2, 4) = "CD". The name must
            // not be null.
            int n = name.trim().length();
            if (n < 3) {
                tvNameBg.setText(item.getPreName().trim());
            } else if (n >= 3) {
                tvNameBg.setText(item.getPreName().trim().substring(n - 2, n));
            } else
                tvNameBg.setText("");


            tvName.setText(item.getPreName());
            tvType.setText(item.getFuTypeName());
            // The type label is hidden when the record has no type name.
            if (TextUtils.isEmpty(item.getFuTypeName())) {
                tvType.setVisibility(View.GONE);
            } else {
                tvType.setVisibility(View.VISIBLE);
            }
            // The creation time is in milliseconds and is formatted with the app's date pattern
            // that leaves out the year.
            tvTime.setText(TimeUtils.milliseconds2String(item.getCreDate(), new SimpleDateFormat(getString(R.string.date_format_no_year))));

            // Empty follow-up text hides the message row instead of showing a blank line.
            if (TextUtils.isEmpty(item.getFuContent())) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setVisibility(View.VISIBLE);

                tvMsg.setText(item.getFuContent());
            }

            layoutFollow.addView(view);
        }
    }


    /**
     * 初始化view
     */
    private void setCustomerView() {
        // The memo row is always hidden on this screen.
        layoutMemo.setVisibility(View.GONE);
        setActivityTitle();
        // afterOrderno and clientID keep their Intent values when the order leaves them null,
        // while orderno, afterState, storeID and storeName are always replaced.
        if (orderDetailInfo.getAfterOrderno() != null) {
            afterOrderno = orderDetailInfo.getAfterOrderno();
        }

        orderno = orderDetailInfo.getOrderno();
        afterState = orderDetailInfo.getAfterState();
        storeID = orderDetailInfo.getStoreID();

        storeName = orderDetailInfo.getStoreName();
        if (orderDetailInfo.getClientID() != null) {
            clientID = orderDetailInfo.getClientID();
        }

        // The root layout is shown only once an order is available to fill it.
        layoutRoot.setVisibility(View.VISIBLE);

        /*****
         * 客户信息
         *****/
        setCInfoView();

        /******
         * 售后信息
         *******/
        Log.d("qkx","orderDetailInfo.getAfterState() = "+orderDetailInfo.getAfterState());
        // A pending order hides the actual after-sale date and shows the edit arrow; a finished
        // one hides the planned date and shows the actual date instead.
        if (orderDetailInfo.getAfterState() == 0) {// 隐藏售后日期
            layoutAfterDate.setVisibility(View.GONE);
            ivCInfoArrow.setVisibility(View.VISIBLE);
        } else {
            layoutPreAfterDate.setVisibility(View.GONE);
            layoutAfterDate.setVisibility(View.VISIBLE);
            ivCInfoArrow.setVisibility(View.GONE);
            tvAfterDate.setText(TimeUtils.milliseconds2String(
                    orderDetailInfo.getAfterDate(),
                    new SimpleDateFormat(getString(R.string.date_format_only_date)))
            );
        }
        ivCInfoArrow.setPadding(0, SizeUtils.dp2px(this, 20), 0, 0);

        tvAfterContent.setText(orderDetailInfo.getAfterContent());


        // An install date of 0 is treated as no date, and its row is hidden.
        if (orderDetailInfo.getInstallDate() == 0) {
            layoutInstallDate.setVisibility(View.GONE);
        } else {
            layoutInstallDate.setVisibility(View.VISIBLE);
            tvInstallDate.setText(TimeUtils.milliseconds2String(orderDetailInfo.getInstallDate(),
                    new SimpleDateFormat(getString(R.string.date_format_only_date))));
        }

        // At most one label is shown here, the after-sale label name, and only when it is not
        // empty.
        layoutLabelContent.removeAllViews();
        View labelView = LayoutInflater.from(this).inflate(R.layout.view_tag_for_display_small, null);
        LineBreakLayout lineBreakLayout = (LineBreakLayout) labelView.findViewById(R.id.lineLabelLayout);
        List<String> isSelectedList = new ArrayList<>();
        if (!TextUtils.isEmpty(orderDetailInfo.getAfterLabelName())) {
            isSelectedList.add(orderDetailInfo.getAfterLabelName());

            if (isSelectedList.size() > 0) {
                lineBreakLayout.setLayoutItemId(R.layout.view_corner_item_golden);
                lineBreakLayout.setNeedChangeBg(false);
                lineBreakLayout.isSingleLine(true);
                lineBreakLayout.setLables(isSelectedList, true, false, true);
            }
            layoutLabelContent.addView(labelView);
        }
        // The label row's visibility follows whether a label view was added, so an order without a
        // label hides it.
        if (layoutLabelContent.getChildCount() > 0) {
            layoutLabelContent.setVisibility(View.VISIBLE);
        } else {
            layoutLabelContent.setVisibility(View.GONE);
        }
        /*******
         * 售后时间&确定与否
         * *****/
        tvUnAfterDate.setText(TimeUtils.milliseconds2String(orderDetailInfo.getPreAfterDate(),
                new SimpleDateFormat(getString(R.string.date_format_only_date))));

        /*********
         * 售后陪同人员
         ********/
        tvAfterSalePerson.setText(orderDetailInfo.getAfterName());
        // Any value other than 1 counts as unconfirmed.
        if (orderDetailInfo.getIsPreAfterDate() == 1) {
            isPreAfterDate = 1;
            tvEnsureAfterDate.setText("(已确定)");
        }else {
            isPreAfterDate = 0;
            tvEnsureAfterDate.setText("(未确定)");
        }


        // Only a pending order makes the after-sale person row tappable; the listener re-checks
        // the order's state when tapped.
        if (orderDetailInfo.getAfterState() == 0) {// 售后人信息可修改
            ivArrowInfo.setVisibility(View.VISIBLE);
            tvEnsureAfterDate.setVisibility(View.VISIBLE);

            layoutAfterInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderDetailInfo == null)
                        return;
                    if(orderDetailInfo!=null&&orderDetailInfo.getAfterState()==1)// 已售后
                        return;
                    Intent intent = new Intent(CustomerDetailEspecialActivity.this, UninstallAndPreAfterInfoEditActivity.class);
                    intent.putExtra("orderInfo", orderDetailInfo);
                    intent.putExtra("isAfter", true);
                    startActivity(intent);
                }
            });
        } else {
            ivArrowInfo.setVisibility(View.GONE);
            tvEnsureAfterDate.setVisibility(View.GONE);
        }

        /********
         * 收款信息
         ******/
        layoutReceContent.removeAllViews();
        new CustomerReceivableView(this).addReceivableView(getUserInfo()==null?0:getUserInfo().getRole(),
                layoutReceContent, orderDetailInfo, clientID, storeID, storeName, false, true);
    }

    private void setCInfoView() {
        rgMenu.setVisibility(View.VISIBLE);
        // The level badge appears only when a main order number is known; the level must then be
        // non-null, and a value other than A, B or C keeps whatever background was there.
        if (!TextUtils.isEmpty(orderno)) {
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(orderDetailInfo.getClevel());
            switch (orderDetailInfo.getClevel()) {
                case "A":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_a);
                    break;
                case "B":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_b);
                    break;
                case "C":
                    tvLevel.setBackgroundResource(R.drawable.tag_level_c);
                    break;
            }
        } else {
            tvLevel.setVisibility(View.GONE);
        }


        tvCustomerName.setText(orderDetailInfo.getCname());

        tvStoreName.setText(orderDetailInfo.getStoreName());
        // Without a usable phone number both the call and SMS buttons are greyed and disabled, so
        // callMsgPhone cannot be reached from them.
        if (isEmptyPhone(orderDetailInfo)) {
            tvPhone.setText("暂无手机号码");
            tvPhone.setTextColor(Color.parseColor("#999999"));

            DisplayUtils.setPaddingDrawable(this,rbSms,R.mipmap.btn_sms_disabled,1);
            DisplayUtils.setPaddingDrawable(this,rbphone,R.mipmap.btn_phone_disabled,1);
            rbSms.setTextColor(Color.parseColor("#cccccc"));
            rbphone.setTextColor(Color.parseColor("#cccccc"));
            rbSms.setEnabled(false);
            rbphone.setEnabled(false);
        } else {
            tvPhone.setText(orderDetailInfo.getCphone());
            tvPhone.setTextColor(Color.parseColor("#666666"));

            DisplayUtils.setPaddingDrawable(this,rbSms,R.mipmap.btn_sms,1);
            DisplayUtils.setPaddingDrawable(this,rbphone,R.mipmap.btn_phone,1);
            rbSms.setTextColor(Color.parseColor("#0d9bfe"));
            rbphone.setTextColor(Color.parseColor("#0d9bfe"));
            rbSms.setEnabled(true);
            rbphone.setEnabled(true);
        }

        if (isEmptyAddress(orderDetailInfo)) {
            tvHousingEstate.setText("暂无住址");
            tvHousingEstate.setTextColor(Color.parseColor("#999999"));
        } else {
            tvHousingEstate.setText(orderDetailInfo.getCplot());
            tvHousingEstate.setTextColor(Color.parseColor("#666666"));
        }

        // 如果合同，结算单
        this.contract = orderDetailInfo.getContract();
        this.settlement = orderDetailInfo.getSettlement();

        // Both entries are enabled first and each is turned off only when its list is null or
        // empty.
        needEntrySettlement = true;
        needEntryContract = true;
        if (settlement != null && settlement.size() > 0) {

            // The count is appended to the label, so two settlements show "结算单2".
            tvSettlement.setText("结算单" + settlement.size());
            tvSettlement.setTextColor(Color.parseColor("#0d9bfe"));
        } else {

            tvSettlement.setText("无结算单");
            tvSettlement.setTextColor(Color.parseColor("#cccccc"));

            DisplayUtils.setPaddingDrawable(this,tvSettlement,R.mipmap.btn_settlement_disabled,1);

            needEntrySettlement = false;
        }

        if (contract != null && contract.size() > 0) {
            tvContract.setText("合同"+contract.size());
            tvContract.setTextColor(Color.parseColor("#0d9bfe"));

        } else {
            tvContract.setText("无合同");
            tvContract.setTextColor(Color.parseColor("#cccccc"));
            DisplayUtils.setPaddingDrawable(this,tvContract,R.mipmap.btn_contract_disabled,1);
            needEntryContract = false;
        }
    }

    /********
     * 结算单
     *********/
    private ArrayList<settlementUriItem> settlement;
    /********
     * 合同
     **********/
    private ArrayList<ContractUriItem> contract;

    /**
     * 展示弹窗
     * @param anchorView
     */
    public void showPopupWindow(View anchorView) {
        // Builds the "more" menu anew on each tap; the delete row is always hidden, and assign and
        // share follow the two permission checks.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_order_detail_menu, null);

        final LinearLayout layoutDel = (LinearLayout) contentView.findViewById(R.id.layoutDel);
        final LinearLayout layoutAssign = (LinearLayout) contentView.findViewById(R.id.layoutAssign);//分配
        final LinearLayout layoutShare = (LinearLayout) contentView.findViewById(R.id.layoutShare);
        TextView tvDel = (TextView) contentView.findViewById(R.id.tvDel);
        TextView tvHitory = (TextView) contentView.findViewById(R.id.tvHistory);
        TextView tvAssign = (TextView) contentView.findViewById(R.id.tvAssign);
        TextView tvShare = (TextView) contentView.findViewById(R.id.tvShare);

        layoutDel.setVisibility(View.GONE);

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

        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取屏幕宽、高用
        // Measuring with unspecified sizes gives the menu's natural height; its width is fixed at
        // 110dp.
        contentView.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(contentView, SizeUtils.dp2px(this, 110), contentView.getMeasuredHeight());
        popupWindow.setFocusable(true);// 取得焦点
        // 注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // The x offset is half the screen width minus half the popup width; with a 1080px screen
        // and a 330px popup that is 540 - 165 = 375px from the anchor's left edge, 10dp below it.
        popupWindow.showAsDropDown(anchorView, windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2, SizeUtils.dp2px(this, 10));


        // Each item closes the popup before acting, so it does not stay over the next screen.
        tvHitory.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * 分享
     **/
    private void shareOrder() {
        // Shares the after-sale order number, not the main one, with type 1.
        Intent intentAssign = new Intent(CustomerDetailEspecialActivity.this, SuperManagerSelectActivity.class);
        intentAssign.putExtra("fromShare", true);
        intentAssign.putExtra("orderno", afterOrderno);
        intentAssign.putExtra("storeID", storeID);
        intentAssign.putExtra("type", 1);
        startActivity(intentAssign);
    }

    /**
     * 转移:主单转移
     **/
    private void turnOrder() {

        // Hands the after-sale order to another person; request 1099 closes this screen with
        // RESULT_OK when that succeeds. Requires a loaded order.
        Intent intentAssign = new Intent(this, PickPersonalActivity.class);
        intentAssign.putExtra("storeID", storeID);
        intentAssign.putExtra("isTurnMode", true);
        intentAssign.putExtra("orderno", afterOrderno);
        intentAssign.putExtra("prename", orderDetailInfo.getPrename());
        intentAssign.putExtra("type", 1);
        intentAssign.putExtra("orderType", 0);
        intentAssign.putExtra("cname", orderDetailInfo.getCname());
        intentAssign.putExtra("preusername", orderDetailInfo.getPreusername());
        startActivityForResult(intentAssign, 1099);
    }

    /**
     * 跳转至历史记录页面
     */
    private void openHistory() {
        // Uses the main order number when known, else the after-sale one, like the follow-up
        // paths.
        Intent intent = new Intent(this, CustomerHistoryActivity.class);
        intent.putExtra("orderno", orderno==null?afterOrderno:orderno);
        startActivity(intent);
    }

    /**
     * 主单编辑
     **/
    private void openEditOrder() {


        // The edit screen gets the current confirmed flag; request 102 reloads or closes here on
        // return.
        Intent intent = new Intent();
        intent.setClass(CustomerDetailEspecialActivity.this, CustomerAfterEspcialEditActivity.class);
        intent.putExtra("orderInfo", orderDetailInfo);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("isPreAfterDate",isPreAfterDate);

        startActivityForResult(intent, 102);
    }


    /**
     * Last goods list returned by the goods screen and sent to the server.
     */
    private ArrayList<GoodsInfo> tmp;

    /****
     * 动态添加子view
     */
    private void initGoodsInfo(final ArrayList<GoodsInfo> tmp2) {
        // An empty or null list hides the goods rows and shows the second empty view; the first
        // empty view is hidden in both branches.
        layoutGoodsContent.removeAllViews();
        if (tmp2 == null || tmp2.isEmpty()) {
            layoutGoodsContainer.setVisibility(View.GONE);
            layoutGoodsEmpty.setVisibility(View.GONE);
            layoutGoodsEmpty2.setVisibility(View.VISIBLE);
        } else {
            layoutGoodsContainer.setVisibility(View.VISIBLE);
            layoutGoodsEmpty.setVisibility(View.GONE);
            layoutGoodsEmpty2.setVisibility(View.GONE);
            for (GoodsInfo good : tmp2) {
                final View view = View.inflate(this, R.layout.view_pick_good_selected_item, null);

                TextView tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvCount = (TextView) view.findViewById(R.id.etGoodNumber);

                tvCategoryName.setText("[" + good.getGoodsTypeName() + "]");
                tvName.setText(good.getGoodsName());
                // The count joins number and unit; 3 with unit "个" shows "x3个".
                tvCount.setText("x" + good.getNumbers() + good.getUnit());

                layoutGoodsContent.addView(view);
            }
        }
    }

    /**
     * Request codes for the image preview and the follow edit screen, checked in onActivityResult.
     */
    private static final int GO_PREVIEW = 201;
    private static final int EDIT_FOLLOW = 202;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, which is why flags set here, such as mGoPreview,
        // are already in place when onResume decides whether to reload.
        super.onActivityResult(requestCode, resultCode, data);

        // A goods result is sent to the server only on RESULT_OK; a cancel leaves the goods
        // unchanged.
        if (requestCode == REQUEST_CODE_PICKGOOD) {

            if (resultCode == RESULT_OK) {

                // 清除原来的,添加现在新的
                if(tmp!=null)
                    tmp.clear();
                tmp = (ArrayList<GoodsInfo>) data.getSerializableExtra("list");
                showProgressDialog(R.string.loadingMsg);
                HttpRequestOrderInfo.updateGoodsInfo(this, orderDetailInfo.getOrderno(), tmp);
            }

        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // Reloads only the follow list after a new follow-up; the reply is handled in
            // onEventMainThread.
            HttpRequestOrderInfo.queryFollowUpRecord(this, orderno==null?afterOrderno:orderno);


        } else if (resultCode == RESULT_OK && requestCode == 102) {// 判断直接退出还是进行改变
            // The editors report "updateOrderType" when the order moved to another type; this
            // screen then closes with RESULT_OK instead of reloading.
            boolean typeChange = data.getBooleanExtra("updateOrderType", false);

            if (typeChange) {
                setResult(RESULT_OK);
                finish();
            } else {

                HttpRequestOrderInfo.detailSpeAfterOrder(this, afterOrderno, orderno);
            }

        }else if (requestCode == GO_PREVIEW) {
            // Set for any result code, since the preview is read-only and needs no reload.
            mGoPreview = true;

        } else if(requestCode == EDIT_FOLLOW&& resultCode == RESULT_OK){
            boolean isNumChange = data.getBooleanExtra("isNumChange", false);
            Log.d("qkx", "Detail onActivityResult isNumChange = " + isNumChange);

            // A changed follow count only marks the result for the caller; the screen stays open.
            if(isNumChange) {
                setResult(RESULT_OK);
            }
        }else if (requestCode == 1099 && resultCode == RESULT_OK) {
            // A successful transfer closes this screen with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Last requested action, 0 for a call and 1 for an SMS, read by the permission success
     * callback.
     */
    private int opType = 0;

    public void callMsgPhone(int opType) {

        // Stored before the request because the annotated success method takes no arguments.
        this.opType = opType;
        // 申请拨打电话与发送短信权限
        PermissionGen.with(CustomerDetailEspecialActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS)
                .request();
    }

    /**
     * Forwards the system's answer to PermissionGen, which calls doSomething or doFailSomething
     * for request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 交由 PermissionGen 处理权限结果
        PermissionGen.onRequestPermissionsResult(CustomerDetailEspecialActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Runs after both permissions are granted; opType 0 asks before calling and any other value
     * asks before texting. Requires a loaded order.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        if (opType == 0) {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您确定拨打电话给" + orderDetailInfo.getCname() + "吗？");

            CustomerDetailEspecialActivity context = this;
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
                            try {
                                PhoneUtils.call(CustomerDetailEspecialActivity.this, orderDetailInfo.getCphone());
                            } catch (SecurityException se) {
                                // 用户拒绝过打电话权限
                                PromptUtils.showPermissionDialogDirect(context, "电话");
                            }
                        }
                    });
            dialog.show();
        } else {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您确定发短信给" + orderDetailInfo.getCname() + "吗？");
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
                            // The SMS is opened to the customer's number with an empty body.
                            PhoneUtils.sendSms(CustomerDetailEspecialActivity.this, orderDetailInfo.getCphone(), "");
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Runs when either permission is refused; only a toast is shown.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomToastUtils.getInstance().showToast(this, "用户拒绝使用该权限！");
    }


    /**
     * Treats null, blank or the literal text "null" as an empty memo, after trimming.
     */
    private boolean isEmptyMemo(OrderInfo orderInfo) {
        return orderInfo.getMemo() == null || TextUtils.isEmpty(orderInfo.getMemo().trim()) || "null".equals(orderInfo.getMemo().trim());
    }

    /**
     * Same test for the phone: " null " trims to "null" and counts as empty, and so do null and
     * blank values.
     */
    private boolean isEmptyPhone(OrderInfo orderInfo) {
        return orderInfo.getCphone() == null || TextUtils.isEmpty(orderInfo.getCphone().trim()) || "null".equals(orderInfo.getCphone().trim());
    }

    /**
     * Same test for the address, which decides between the address text and the placeholder in
     * setCInfoView.
     */
    private boolean isEmptyAddress(OrderInfo orderInfo) {
        return orderInfo.getCplot() == null || TextUtils.isEmpty(orderInfo.getCplot().trim()) || "null".equals(orderInfo.getCplot().trim());
    }
}
