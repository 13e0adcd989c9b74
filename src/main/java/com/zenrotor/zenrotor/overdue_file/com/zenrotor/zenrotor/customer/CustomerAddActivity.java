/*
 * Collects a new customer's details on one form and submits them as an ArgsAddOrder through
 * HttpRequestOrderInfo.addOrderInfo. The customerType flag decides which sections are shown and
 * which fields requestSave checks and sends. Type 0 uses labels, follow-up text and follow-up
 * photos. Type 1 uses amounts, receivable type, receipt and contract photos, and a memo. The flag
 * comes from the launching intent and then from the rgOrderType radio group. Server replies arrive
 * in onEventMainThread and uploads finish in the UploadOssManager listener; both use
 * mCurrentPhoto, set before a photo is picked, to decide which image slot a finished upload fills.
 * A location client started in onResume fills tvAddress with place text and a "lat,lng" tag, which
 * the map screen and requestSave both read.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestReceivables;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.MapAcitivty;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsAddOrder;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.customer.model.LableInfo;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.customer.model.RecTypeInfo;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.zenrotor.zenrotor.store.model.IntegralSetItem;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.zenrotor.zenrotor.store.model.TagListResult;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation, and each ViewInject field below is
 * bound to the view with the matching id in that layout.
 */
@ContentView(R.layout.activity_order_add)
public class CustomerAddActivity extends BaseTakePhotoActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    /**
     * Holds the three level buttons; requestSave refuses to submit until one of them is checked,
     * then sends the checked button's text as the level.
     */
    @ViewInject(R.id.rgLevel)
    private RadioGroup rgLevel;
    @ViewInject(R.id.rblevelA)
    private RadioButton rblevelA;
    @ViewInject(R.id.rblevelB)
    private RadioButton rblevelB;
    @ViewInject(R.id.rblevelC)
    private RadioButton rblevelC;
    @ViewInject(R.id.etCustomerName)
    private EditTextWithDel etCustomerName;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    /**
     * Free-text address field; requestSave accepts it instead of a phone number, and when it is
     * filled the phone format check is skipped.
     */
    @ViewInject(R.id.tvHousingEstate)
    private EditTextWithDel tvHousingEstate;
    /**
     * The text holds the readable place and the tag holds a "latitude,longitude" string written by
     * the handler; onClick and requestSave split that tag on the comma and read parts 0 and 1.
     */
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    @ViewInject(R.id.rgOrderType)
    private RadioGroup rgOrderType;
    @ViewInject(R.id.rbTypeInte)
    private RadioButton rbTypeInte;
    @ViewInject(R.id.rbTypeOrder)
    private RadioButton rbTypeOrder;
    /**
     * Shows the date chosen in the picker; requestSave sends this text as the next date whenever
     * it is not empty, for either customer type.
     */
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;

    @ViewInject(R.id.layoutInfo)
    private LinearLayout layoutInfo;

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.layoutAddFollow)
    private LinearLayout layoutAddFollow;

    @ViewInject(R.id.layoutAddRece)
    private LinearLayout layoutAddRece;
    @ViewInject(R.id.etTotalMoney)
    private EditTextWithDel etTotalMoney;
    @ViewInject(R.id.etReceMoney)
    private EditTextWithDel etReceMoney;
    @ViewInject(R.id.tvReceType)
    private TextView tvReceType;
    @ViewInject(R.id.ivShowReceipt)
    private ImageView ivShowReceipt;
    @ViewInject(R.id.etReceMemo)
    private EditText etReceMemo;
    @ViewInject(R.id.layoutAddContract)
    private LinearLayout layoutAddContract;
    @ViewInject(R.id.ivShowContract)
    private ImageView ivShowContract;
    /**
     * Filled by addLabelView with one row per label. Each row's tag is its LableInfo, and once a
     * choice is made the row's tvValue tag holds the chosen label code.
     */
    @ViewInject(R.id.layoutTag)
    private LinearLayout layoutTag;

    @ViewInject(R.id.layoutMemo)
    private LinearLayout layoutMemo;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;

    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;

    /**
     * Replaced by a new client on every onResume, so it is only meaningful after the first resume.
     */
    public LocationClient mLocationClient = null;
    /**
     * One listener instance, so it can be registered in onResume and unregistered in onStop.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * storeID, storeName and clientID are read from the launching intent and are null when the
     * extra is missing; storeName falls back to the user's store name at save time.
     */
    private String clientID, storeID, storeName, nextServiceDate, orderno, imgUrl, imgUrlBig;
    /**
     * customerType is 0 or 1 in the branches below. Any other value from the intent matches
     * neither branch in initView, and requestSave then sends it with neither the tag nor the money
     * fields.
     */
    private int orderType, customerType = 0;
    /**
     * Written by showFollowTypes from the follow-type list, whether that list came from the cache
     * or the server.
     */
    private List<IntegralSetItem> mFollowLists;
    /**
     * Last fix delivered by MyLocationListener; the handler reads it right after the listener
     * posts a message.
     */
    private BDLocation bdLocation;
    private List<RecTypeInfo> dataType;
    /**
     * Small and big URLs of the receipt and contract photos. An empty small URL means no photo
     * yet, which makes the thumbnail tap open the photo dialog instead of the preview.
     */
    private String imgUrlReceipt, imgUrlReceiptBig, imgUrlContract, imgUrlContractBig;
    /**
     * Set to one of the GO_PREVIEW constants just before a photo is chosen. takeSuccess, the
     * upload listener and the UploadFileResult branch read it to route the uploaded URL.
     */
    private int mCurrentPhoto;
    private TakePhotoHelper takePhotoHelper;

    /**
     * Used both as request codes for ImageActivity and as the values of mCurrentPhoto.
     */
    private static final int GO_PREVIEW = 10000;
    private static final int GO_PREVIEW_RECEIPT = 10001;
    private static final int GO_PREVIEW_CONTRACT = 10002;
    /**
     * IMAGE_ITEM_ADD is the position onItemClick treats as the add cell. The preview result is
     * matched with REQUEST_CODE_PREVIEW and the picker result with REQUEST_CODE_SELECT.
     */
    public static final int IMAGE_ITEM_ADD = -1, REQUEST_CODE_PREVIEW = 101, REQUEST_CODE_SELECT = 100;


    @Override
    public void initView() {
        // getIntExtra falls back to 0 when customerType is absent, so the follow-up layout is the
        // default.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        customerType = getIntent().getIntExtra("customerType", 0);

        titleView.setTitleAndBack("添加客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutInfo.setVisibility(View.GONE);

        // Each of these calls reads its cache or starts a server request; server replies are
        // handled later in onEventMainThread.
        requestTagData();
        requestTypeData();

        // Sets the starting sections before the radio listener below is attached, so checking the
        // button here does not run the listener.
        if (customerType == 0) {
            customerType = 0;
            rbTypeInte.setChecked(true);
            layoutAddRece.setVisibility(View.GONE);
            layoutAddContract.setVisibility(View.GONE);
            layoutAddFollow.setVisibility(View.VISIBLE);
            layoutTag.setVisibility(View.VISIBLE);
            layoutMemo.setVisibility(View.GONE);
        } else if (customerType == 1) {
            customerType = 1;
            rbTypeOrder.setChecked(true);
            layoutAddRece.setVisibility(View.VISIBLE);
            layoutAddContract.setVisibility(View.VISIBLE);
            layoutAddFollow.setVisibility(View.GONE);
            layoutTag.setVisibility(View.GONE);
            layoutMemo.setVisibility(View.VISIBLE);
        }

        // Switching type only swaps visibility and customerType. Text typed into the hidden
        // section stays in its fields, but requestSave reads only the section that matches the
        // current type.
        rgOrderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbTypeInte) {
                    layoutAddRece.setVisibility(View.GONE);
                    layoutAddContract.setVisibility(View.GONE);
                    layoutAddFollow.setVisibility(View.VISIBLE);
                    layoutTag.setVisibility(View.VISIBLE);
                    layoutMemo.setVisibility(View.GONE);
                    customerType = 0;
                } else if (checkedId == R.id.rbTypeOrder) {
                    layoutAddRece.setVisibility(View.VISIBLE);
                    layoutAddContract.setVisibility(View.VISIBLE);
                    layoutAddFollow.setVisibility(View.GONE);
                    layoutTag.setVisibility(View.GONE);
                    layoutMemo.setVisibility(View.VISIBLE);
                    customerType = 1;
                }
            }
        });

        // The onClick switch below has cases for each of these view ids.
        addClickListener(tvAddress, tvSave, tvNextService, ivShowReceipt, ivShowContract, tvReceType);

        setInfo(this, null, storeID);

        // The watcher is removed again in onDestroy.
        etPhone.addTextChangedListener(phoneNumberWatcher);
        etCustomerName.requestFocus();
        // Loads the receivable types from CommonUtils right away, so tapping tvReceType normally
        // opens the list without a network call.
        setReceType();

        initWidget();
    }

    /**
     * Builds the grid list by copying each FollowImageItem in pictures into an ImageItem, so the
     * grid and the uploaded-picture list start with the same entries in the same order.
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<ImageItem>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(pictures.get(i).getPictureUrl());
                imageItem.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                selImageList.add(imageItem);
            }
        }

        // With maxImgCount at 5 and a five-column grid, all allowed photos fit in one row.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The add cell sets mCurrentPhoto to GO_PREVIEW so the upload listener adds the results to the
     * grid. Any other cell opens the preview screen with the full image list; its answer comes
     * back in onActivityResult with result code 1005.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            mCurrentPhoto = GO_PREVIEW;
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showPhotoDialog1();
        } else {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Both options open ImageGridActivity with a selection limit of the slots still free. For
     * example, 3 photos already in the grid leave a limit of 5 - 3 = 2. The first option also
     * passes "TAKE"; both return under REQUEST_CODE_SELECT.
     */
    private void showPhotoDialog1() {
        String[] items = {"拍照", "相册"};
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, items, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if (position == 0) {
                    //拍照
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(CustomerAddActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(CustomerAddActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * A null result returns at once; otherwise the item list is kept in mFollowLists.
     */
    private void showFollowTypes(IntegralSetListResult result) {
        Log.d("qkx", "showFollowtypes result = " + result);
        if (result == null) {
            return;
        }

        mFollowLists = result.getData();
        if (mFollowLists.size() > 0) {
            List<String> types = new ArrayList<>();
            for (IntegralSetItem item : result.getData()) {
                types.add(item.getTotalName());
            }
        }
    }

    /**
     * A local list from CommonUtils; showPayType builds its choices from it.
     */
    private void setReceType() {
        dataType = CommonUtils.getReceTypeList();
    }

    /**
     * Creates a fresh client on every resume, registers the listener, and applies the options
     * before start, so the first request already uses them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();

        PromptUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION", "定位", false);
    }

    /**
     * Only unregisters the listener; onResume registers it again on a new client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
        }
    }

    /**
     * MyLocationListener stops the client after the first fix, so each resume handles a single
     * location no matter what scan interval is set here.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.disableCache(true);//可选，设置是否使用缓存定位，默认为false

        // Address output must be on for bdLocation.getAddress() to carry the district and street
        // that the handler shows.
        option.setAddrType("all");//必选，设置发起定位请求时，返回的地址信息（当前位置所在省市县区名称等）类型。

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

        /**
         * 可选，设置是否使用gps，默认false
         * 使用高精度和仅用设备两种定位模式的，参数必须设置为true
         */
        option.setOpenGps(true);

        /**
         * 重新设置发起定位请求的间隔为2000ms，覆盖上面的设置
         */
        option.setScanSpan(2000);

        option.setLocationNotify(true);

        /**
         * 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
         * .getLocationDescribe里得到，结果类似于“在北京天安门附近”
         */
        option.setIsNeedLocationDescribe(true);

        /**
         * 可选，默认false，设置是否需要POI结果，可以在BDLocation
         * .getPoiList里得到
         */
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);

        /**
         * 可选，默认false，设置是否收集CRASH信息，默认收集，即参数为false
         */
        option.SetIgnoreCacheException(false);

        /**
         * 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
         */
        option.setEnableSimulateGps(false);

        // mLocationClient must already be assigned, which onResume does before calling this.
        mLocationClient.setLocOption(option);
    }

    /**
     * Follow-type list shared by the cache lookup, the event handler and showTypeDialog.
     */
    private IntegralSetListResult result;

    /**
     * Reads the cache under "CACHE_STORE_FOLLOW_TYPE" plus storeID. A cached list with entries is
     * shown at once, and a cached empty list does nothing further. With no cache, a progress
     * dialog is shown and the server is queried; the IntegralSetListResult reply is handled and
     * cached in onEventMainThread.
     */
    private void requestTypeData() {
        if (getUserInfo() == null) {
            return;
        }

        result = (IntegralSetListResult) ACache.get(this).getAsObject("CACHE_STORE_FOLLOW_TYPE"
                + storeID);
        if (result != null) {
            if (result.getData().size() != 0) {
                Log.d("qkx", "before showFollowtypes method");
                showFollowTypes(result);
            }
        } else {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestTotalInfo.queryTotalInfo(this, storeID, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddress:
                // When a location is already known, the map opens at those coordinates with the
                // current address text.
                Intent intent = new Intent(this, MapAcitivty.class);
                if (tvAddress.getTag() != null) {
                    // For a tag of "31.2,121.4", part 0 gives latitude 31.2 and part 1 gives
                    // longitude 121.4.
                    intent.putExtra("latitude", Double.parseDouble(tvAddress.getTag().toString().split(",")[0]));
                    intent.putExtra("longitude", Double.parseDouble(tvAddress.getTag().toString().split(",")[1]));
                    intent.putExtra("address", tvAddress.getText().toString());
                }
                startActivityForResult(intent, 1001);
                break;
            case R.id.tvSave:
                requestSave();
                break;
            case R.id.tvType:
                showTypeDialog(result);
                break;
            case R.id.tvNextService:
                // monthOfYear is zero-based, matching Calendar.MONTH, so it is set as is. The date
                // is formatted with the date_format_only_date pattern and kept in nextServiceDate.
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String date = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        nextServiceDate = date;
                        tvNextService.setText(nextServiceDate);
                    }
                });
                // No past dates can be picked. For type 0 the limit is 30 days ahead: 30*24*3600 =
                // 2,592,000 in int, then times 1000L gives 2,592,000,000 ms as a long. That
                // product is above Integer.MAX_VALUE, so the long factor is what keeps it from
                // wrapping.
                setMinDate(System.currentTimeMillis());
                if (customerType == 0) {
                    setMaxDate(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
                }
                break;
            case R.id.tvReceType:
                // Falls back to a server query only when the local list is missing or empty.
                if (dataType == null || dataType.size() == 0) {
                    showProgressDialog(R.string.loadingMsg);
                    HttpRequestReceivables.queryRecType(this, 0);
                } else {
                    showPayType();
                }
                break;
            // Without a follow photo this opens the photo dialog; with one, it opens ImageActivity
            // to view it and offer replacement under request code GO_PREVIEW.
            case R.id.ivShow:
                mCurrentPhoto = GO_PREVIEW;
                if (TextUtils.isEmpty(imgUrl)) {
                    showPhotoDialog();
                } else {
                    Intent intent1 = new Intent(this, ImageActivity.class);
                    intent1.putExtra("URL", imgUrlBig);
                    intent1.putExtra("SMALL_URL", imgUrl);
                    intent1.putExtra("needReplace", true);
                    intent1.putExtra("replaceText", "修改跟进照片");
                    startActivityForResult(intent1, GO_PREVIEW);
                }
                break;
            // mCurrentPhoto is set before the dialog or preview opens, so the later upload fills
            // the receipt slot. When the preview comes back RESULT_OK, onActivityResult reopens
            // the photo dialog for a replacement.
            case R.id.ivShowReceipt:
                mCurrentPhoto = GO_PREVIEW_RECEIPT;
                if (TextUtils.isEmpty(imgUrlReceipt)) {
                    showPhotoDialog();
                } else {
                    Intent intent1 = new Intent(this, ImageActivity.class);
                    intent1.putExtra("URL", imgUrlReceiptBig);
                    intent1.putExtra("SMALL_URL", imgUrlReceipt);
                    intent1.putExtra("needReplace", true);
                    intent1.putExtra("replaceText", "修改收据照片");
                    startActivityForResult(intent1, GO_PREVIEW_RECEIPT);
                }
                break;
            case R.id.ivShowContract:
                mCurrentPhoto = GO_PREVIEW_CONTRACT;
                if (TextUtils.isEmpty(imgUrlContract)) {
                    showPhotoDialog();
                } else {
                    Intent intent1 = new Intent(this, ImageActivity.class);
                    intent1.putExtra("URL", imgUrlContractBig);
                    intent1.putExtra("SMALL_URL", imgUrlContract);
                    intent1.putExtra("needReplace", true);
                    intent1.putExtra("replaceText", "修改合同照片");
                    startActivityForResult(intent1, GO_PREVIEW_CONTRACT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The name array is parallel to dataType, so the clicked position indexes both.
     */
    private void showPayType() {
        final String[] data = new String[dataType.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataType.get(i).getTypeName();
        }
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CustomerAddActivity.this, data, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                tvReceType.setText(data[position]);
                // Stores the type code as the tag; requestSave casts this tag back to Integer.
                tvReceType.setTag(dataType.get(position).getRecType());
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Uses a new TakePhotoHelper for each dialog. The camera or a one-image album pick returns
     * through takeSuccess, which uploads the single file.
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
                if (position == 0) {
                    //拍照
                    takePhotoHelper.openCamera(false);
                } else {
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. A level must be checked
     * and a name entered. At least one of phone or address is required, and with no address the
     * phone must pass isSimplePhone. For example, phone "123" with an empty address is rejected,
     * while an address with an empty phone passes.
     */
    private void requestSave() {
        if (getUserInfo() == null) {
            return;
        }
        if (!rblevelA.isChecked() && !rblevelB.isChecked() && !rblevelC.isChecked()) {
            CustomToastUtils.getInstance().showToast(this, "请选择重要标识！");
            return;
        }

        if (TextUtils.isEmpty(etCustomerName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户名称！");
            return;
        }

        if (TextUtils.isEmpty(etPhone.getText()) && TextUtils.isEmpty(tvHousingEstate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户电话或住址~");
            return;
        }

        if (TextUtils.isEmpty(tvHousingEstate.getText()) && !CommonUtils.isSimplePhone(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的客户电话或地址！");
            return;
        }

        // Type 1 needs a total amount. Entering a received amount also requires a receivable type
        // and a receipt photo, and a contract photo is required whether or not money was received.
        if (customerType == 1) {
            if (TextUtils.isEmpty(etTotalMoney.getText().toString())) {
                CustomToastUtils.getInstance().showToast(this, "请输入总金额！");
                return;
            }

            if (!TextUtils.isEmpty(etReceMoney.getText().toString())) {
                if (TextUtils.isEmpty(tvReceType.getText().toString())) {
                    CustomToastUtils.getInstance().showToast(this, "请选择收款类型！");
                    return;
                }

                if (TextUtils.isEmpty(imgUrlReceipt)) {
                    CustomToastUtils.getInstance().showToast(this, "请添加收据！");
                    return;
                }
            }
        }

        if (customerType == 1 && TextUtils.isEmpty(imgUrlContract)) {
            CustomToastUtils.getInstance().showToast(this, "请添加合同！");
            return;
        }

        ArgsAddOrder args = new ArgsAddOrder();
        args.setClientID(clientID);
        args.setStoreID(storeID);
        // Used when no store name came with the intent.
        if (storeName == null && this.getUserInfo() != null) {
            storeName = getUserInfo().getStoreName();
        }
        args.setStoreName(storeName);
        // The level text is read from whichever button is checked; the check at the top guarantees
        // one is.
        args.setClevel(((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim());
        args.setCname(etCustomerName.getText().toString().trim());
        args.setCphone(etPhone.getText().toString().trim());
        args.setCplot(tvHousingEstate.getText().toString().trim());
        args.setPrename(getUserInfo().getRealName());
        args.setPreusername(getUserInfo().getUsername());
        // Coordinates are sent only once the handler has tagged tvAddress with a fix.
        if (tvAddress.getTag() != null) {
            args.setLocation(tvAddress.getText().toString());
            args.setLatitude(tvAddress.getTag().toString().split(",")[0]);
            args.setLongitude(tvAddress.getTag().toString().split(",")[1]);
        }
        args.setOrderType(customerType);
        // Both amounts are parsed with Integer.parseInt, so they are sent as whole numbers.
        if (customerType == 1) {
            if (!TextUtils.isEmpty(etTotalMoney.getText().toString())) {
                args.setOrdMoney(Integer.parseInt(etTotalMoney.getText().toString().trim()));
            }
            if (!TextUtils.isEmpty(etReceMoney.getText().toString())) {
                args.setAmountMoney(Integer.parseInt(etReceMoney.getText().toString()));
            }
            if (!TextUtils.isEmpty(etReceMemo.getText().toString())) {
                args.setRemarks(etReceMemo.getText().toString());
            }
            if (!TextUtils.isEmpty(tvReceType.getText().toString())) {
                args.setRecType((Integer) tvReceType.getTag());
            }
            if (!TextUtils.isEmpty(imgUrlReceipt)) {
                args.setSmallReceipt(imgUrlReceipt);
                args.setBigReceipt(imgUrlReceiptBig);
            }
            if (!TextUtils.isEmpty(imgUrlContract)) {
                args.setContractUrl(imgUrlContract);
                args.setContractUrlBig(imgUrlContractBig);
            }
            if (etMemo.getText().toString().trim() != null) {
                args.setMemo(etMemo.getText().toString().trim());
            }

        } else if (customerType == 0) {
            // Adds one ArgsTag for each label row with a chosen value, and skips rows left blank.
            // The parent code and name come from the row's LableInfo, and the child code and name
            // come from tvValue's tag and text.
            ArrayList<ArgsTag> argsTags = new ArrayList<>();
            for (int i = 0; i < layoutTag.getChildCount(); i++) {
                View view = layoutTag.getChildAt(i);
                TextView tvValue = ((TextView) view.findViewById(R.id.tvValue));
                if (!TextUtils.isEmpty(tvValue.getText())) {
                    ArgsTag vo = new ArgsTag();
                    vo.setFlabelCode(((LableInfo) view.getTag()).getLabelCode());
                    vo.setFlabelName(((LableInfo) view.getTag()).getLabelName());
                    vo.setLabelCode(tvValue.getTag().toString());
                    vo.setLabelName(tvValue.getText().toString());
                    argsTags.add(vo);
                }
            }
            args.setClabel(argsTags);

            if (!TextUtils.isEmpty(imgUrl)) {
                args.setPictureUrl(imgUrl);
                args.setPictureUrlBig(imgUrlBig);
            }

            // pictures holds the uploaded follow-up photos in grid order.
            if(pictures != null) {
                args.setPictures(pictures);
            }

            args.setFuContent(etContent.getText().toString());
        }

        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            args.setNextDate(tvNextService.getText().toString());
        }

        // The reply is an OpResult; onEventMainThread closes the screen with RESULT_OK on success
        // and otherwise shows the error message.
        showProgressDialog(R.string.submitMsg);
        HttpRequestOrderInfo.addOrderInfo(this, args);
    }

    /**
     * Uses the labels cached under "CACHE_STORE_LABEL" plus storeID; otherwise it queries the
     * server, and the LableInfoResult reply is cached and drawn in onEventMainThread.
     */
    private void requestTagData() {
        if (getUserInfo() == null) {
            return;
        }
        LableInfoResult result = (LableInfoResult) ACache.get(this).getAsObject("CACHE_STORE_LABEL" + storeID);
        Log.d("qkx", "CUSTOM add requestTagData !!CACHE_STORE_LABEL" + storeID);
        if (result != null) {
            addLabelView(result.getData());
        } else {
            HttpRequestLableInfo.findLabeInfo(this, storeID, clientID);
        }
    }

    private void requestTagDetailData(String labeCode) {
        showProgressDialog(R.string.loadingMsg);
        HttpRequestLableInfo.queryclabelinfo(this, storeID, 0, labeCode);
    }

    /**
     * Replies are told apart by their class: OpResult for the save, IntegralSetListResult for
     * follow types, UploadFileResult for uploads and LableInfoResult for labels.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof TagListResult || obj instanceof TagInfo) {

        } else if (obj instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) obj;
            if (verResult(result)) {
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof IntegralSetListResult) {
            dismissProgressDialog();
            IntegralSetListResult result = (IntegralSetListResult) obj;
            if (verResult(result)) {
                CustomerAddActivity.this.result = result;
                CustomerAddActivity.this.result.getData().size();
                // Caches the reply under the same key requestTypeData reads, so later opens for
                // this store skip the request.
                ACache.get(this).put("CACHE_STORE_FOLLOW_TYPE" + storeID, CustomerAddActivity.this.result);
                showFollowTypes(CustomerAddActivity.this.result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof UploadFileResult) {
            // Routes the uploaded URLs by mCurrentPhoto. For follow photos, mLoadingCount counts
            // down the outstanding files and the progress dialog closes only when it reaches zero.
            UploadFileResult result = (UploadFileResult) obj;
            if (verResult(result)) {
                if (mCurrentPhoto == GO_PREVIEW) {
                    mLoadingCount--;
                    if (verResult(result)) {
                        imgUrl = result.getSmallUrl();
                        imgUrlBig = result.getBigUrl();
                        FollowImageItem item = new FollowImageItem();
                        item.setPictureUrl(imgUrl);
                        item.setPictureUrlBig(imgUrlBig);
                        pictures.add(item);
                    }
                    Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
                    if (mLoadingCount == 0) {
                        dismissProgressDialog();
                    }
                } else if (mCurrentPhoto == GO_PREVIEW_RECEIPT) {
                    dismissProgressDialog();
                    imgUrlReceipt = result.getSmallUrl();
                    imgUrlReceiptBig = result.getBigUrl();
                    Glide.with(this).load(imgUrlReceipt).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShowReceipt);
                } else if (mCurrentPhoto == GO_PREVIEW_CONTRACT) {
                    dismissProgressDialog();
                    imgUrlContract = result.getSmallUrl();
                    imgUrlContractBig = result.getBigUrl();
                    Glide.with(this).load(imgUrlContract).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShowContract);
                }
            }
        } else if (obj instanceof LableInfoResult) {
            dismissProgressDialog();
            LableInfoResult result = (LableInfoResult) obj;
            if (verResult(result)) {
                ACache.get(this).put("CACHE_STORE_LABEL" + storeID, result);
                addLabelView(result.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Clears old rows first, so calling this again replaces the labels instead of adding more.
     * Tapping a row's value looks up the LableInfo on the parent row and lists its child labels.
     */
    private void addLabelView(List<LableInfo> infos) {
        layoutTag.removeAllViews();
        for (LableInfo info : infos) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_tag_for_add_customer, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            view.setTag(info);
            tvName.setText(info.getLabelName());
            tvValue.setHint("请选择" + info.getLabelName());
            tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionText = (TextView) v;
                    LableInfo info1 = (LableInfo) ((View) v.getParent()).getTag();
                    checkTag(info1.getFlabeinfo(), (TextView) v);
                }
            });
            layoutTag.addView(view);
        }
    }

    private TextView actionText;

    /**
     * The chosen child's code goes onto the tapped TextView's tag, which requestSave reads as the
     * label code. actionText is cleared on a selection and again when the dialog is dismissed.
     */
    private void checkTag(final List<LableInfo> infos, final TextView tvName) {
        final String[] data = new String[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            data[i] = infos.get(i).getLabelName();
        }
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, data, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvName.setText(data[position]);
                tvName.setTag(infos.get(position).getLabelCode());
                actionSheetDialog.dismiss();
                actionText = null;
            }
        });
        actionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionText = null;
            }
        });
        actionSheetDialog.show();
    }

    /**
     * A null result returns at once. Otherwise it lists each item's total name, or shows the error
     * message when verResult rejects the result.
     */
    private void showTypeDialog(IntegralSetListResult result) {
        if (result == null) {
            return;
        }

        if (verResult(result)) {
            final String[] data = new String[result.getData().size()];
            for (int i = 0; i < result.getData().size(); i++) {
                data[i] = result.getData().get(i).getTotalName();
            }
            final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, data, null);
            actionSheetDialog.isTitleShow(false);
            actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    actionSheetDialog.dismiss();
                }
            });
            actionSheetDialog.show();
        } else {
            CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
        }

    }

    /**
     * Uploads the compressed image as a one-item list; mCurrentPhoto, set when the photo was
     * requested, decides whether it becomes the receipt or the contract.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage() != null) {
            File file = new File(result.getImage().getCompressPath());
            showProgressDialog("正在上传，请稍等！");
            List<String> files = new ArrayList<>();
            files.add(file.getPath());
            uploadFile(files);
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
     * Stores the fix, asks the handler to update the view, and stops the client, so only the first
     * fix after each resume is used.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            bdLocation = location;
            handler.sendEmptyMessage(0);
            mLocationClient.stop();
        }

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch tvAddress.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // District, street and street number are joined with convertNull applied to each part.
            // The coordinate tag below is set even when no address came back.
            if (bdLocation.getAddress() != null) {
                tvAddress.setText(CommonUtils.convertNull(bdLocation.getAddress().district)
                        + CommonUtils.convertNull(bdLocation.getAddress().street)
                        + CommonUtils.convertNull(bdLocation.getAddress().streetNumber));
            }
            // For example, a fix at 31.23, 121.47 gives the tag "31.23,121.47", which requestSave
            // and onClick split on the comma.
            tvAddress.setTag(bdLocation.getLatitude() + "," + bdLocation.getLongitude());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from ImageActivity means replacement was chosen. The dialog reopens with
        // mCurrentPhoto still set from the original tap.
        if ((requestCode == GO_PREVIEW || requestCode == GO_PREVIEW_CONTRACT || requestCode == GO_PREVIEW_RECEIPT) && resultCode == RESULT_OK) {
            showPhotoDialog();
        }

        // 1004 is the result code from the picker and 1005 the result code from the preview; each
        // branch also checks its request code.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages == null");
                }

                images = newImages;
                if (images != null) {
                    adapter.setImages(selImageList);
                }

                // Uploads every picked path; the upload listener then appends the resulting URLs
                // to pictures and to the grid.
                uploadFile(true);
            }
        } else if (resultCode == 1005) {
            //预览界面返回回来，有可能点击了删除按钮，有可能没有修改，无论怎样，这里都把预览的顺序回传回来了，按照返回的顺序刷新界面即可

            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
                }

                images = newImages;

                // Must run before selImageList is replaced, because it compares the old grid list
                // with the new images to find what was removed.
                dispatchDeleteFile();
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * Does nothing when there is nothing to upload. mLoadingCount starts at the number of files;
     * for 3 picked images it is 3, and three paths are sent.
     */
    private void uploadFile(boolean isUpload) {
        if (images == null || images.size() <= 0) {
            return;
        }

        if (isUpload) {
            showProgressDialog("正在上传，请稍等！");
        } else {
            showProgressDialog("正在加载，请稍等！");
        }

        mLoadingCount = images.size();

        List<String> files = new ArrayList<>();
        for (int i = 0; i < mLoadingCount; i++) {
            files.add(images.get(i).path);
        }

        uploadFile(files);
    }

    /**
     * A receipt or contract upload stores the small and big URLs, shows the thumbnail and returns.
     * Otherwise ossPath is treated as a comma-separated list of follow-photo URLs.
     */
    private void uploadFile(List<String> files) {
        //执行网络请求，上传到服务端
        UploadOssManager.getInstance().uploadFile(this, files, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String ossPath) {
                if (mCurrentPhoto == GO_PREVIEW_RECEIPT) {
                    dismissProgressDialog();
                    imgUrlReceipt = UploadOssManager.getImgSmallUrl(ossPath);
                    imgUrlReceiptBig = ossPath;
                    Glide.with(CustomerAddActivity.this).load(imgUrlReceipt).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShowReceipt);
                    return;
                } else if (mCurrentPhoto == GO_PREVIEW_CONTRACT) {
                    dismissProgressDialog();
                    imgUrlContract = UploadOssManager.getImgSmallUrl(ossPath);
                    imgUrlContractBig = ossPath;
                    Glide.with(CustomerAddActivity.this).load(imgUrlContract).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivShowContract);
                    return;
                }
                // For "a,b" two entries are added to both pictures and the grid, and mLoadingCount
                // drops by two, from 2 to 0.
                String[] pathArr = ossPath.split(",");
                for (String url : pathArr) {
                    mLoadingCount--;
                    FollowImageItem item = new FollowImageItem();
                    item.setPath(url);
                    item.setPictureUrlBig(url);
                    item.setPictureUrl(UploadOssManager.getImgSmallUrl(url));
                    pictures.add(item);

                    ImageItem imageItem = new ImageItem();
                    imageItem.setPath(url);
                    imageItem.setPictureUrl(url);
                    imageItem.setPictureUrlBig(UploadOssManager.getImgSmallUrl(url));
                    selImageList.add(imageItem);
                }
                adapter.setImages(selImageList);
                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                // Resets the pending count so a later batch starts from a clean total.
                mLoadingCount = 0;
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(CustomerAddActivity.this, "上传失败，请重试！");
            }
        });
    }

    /**
     * images is the latest list returned by the picker or the preview screen.
     */
    ArrayList<ImageItem> images = null;
    private ImagePickerAdapter adapter;
    private int maxImgCount = 5;
    /**
     * mLoadingCount counts follow-photo uploads still outstanding, and pictures is the uploaded
     * list that requestSave sends. selImageList backs the grid.
     */
    private int mLoadingCount = 0;
    private ArrayList<FollowImageItem> pictures = new ArrayList<>();
    private ArrayList<ImageItem> selImageList = new ArrayList<>();

    /**
     * Drops entries from pictures whose grid counterpart is gone from images, matching by path
     * when both paths exist and otherwise by big URL. An empty images list clears pictures.
     * Nothing is removed when pictures and selImageList differ in size, since index i must point
     * to the same photo in both lists.
     */
    private void dispatchDeleteFile() {
        if (images == null) {
            return;
        }

        if (pictures == null) {
            return;
        }

        if (images.size() == 0) {
            pictures.clear();
            return;
        }

        if (pictures.size() != selImageList.size()) {
            return;
        }

        // pictures shrinks as items are removed, so shift the index by the number already removed
        int removed = 0;
        // With a grid of [A,B,C] reduced to [C], A is removed at index 0 (removed becomes 1), then
        // B is removed at index 1-1 = 0 (removed becomes 2), and C remains.
        for (int i = 0; i < selImageList.size(); i++) {
            String path = selImageList.get(i).path;
            String pictureUrlBig = selImageList.get(i).getPictureUrlBig();
            boolean isExist = false;
            for (int j = 0; j < images.size(); j++) {
                if (path != null && images.get(j).path != null) {
                    if (path.equals(images.get(j).path)) {
                        isExist = true;
                    }
                } else if (pictureUrlBig != null && images.get(j).getPictureUrlBig() != null) {
                    if (pictureUrlBig.equals(images.get(j).getPictureUrlBig())) {
                        isExist = true;
                    }
                }
            }

            if (!isExist) {
                pictures.remove(i - removed);
                removed++;
            }
        }
    }

    /**
     * Removes the watcher added in initView before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        etPhone.removeTextChangedListener(phoneNumberWatcher);
        super.onDestroy();
    }
}
