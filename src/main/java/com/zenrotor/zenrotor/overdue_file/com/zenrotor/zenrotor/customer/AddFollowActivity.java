/*
 * Lets the user write a follow-up note for an order, attach up to five photos, choose a next
 * follow-up date and, for new records, an address, then submits it as a new record or as an update
 * to an existing one. Intent extras decide the mode in initView: edit mode fills the form from the
 * extras, while add mode also loads follow types and starts Baidu location lookup in onResume.
 * Photo picks and preview deletions come back through onActivityResult, are uploaded through
 * UploadOssManager, and are kept in two parallel lists: pictures, which is sent to the server, and
 * selImageList, which the grid adapter shows. Network and upload replies arrive in
 * onEventMainThread, which caches follow types, ends the screen with RESULT_OK on a successful
 * save, or rebuilds the grid once every pending upload has reported.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.customer;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.MapAcitivty;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsAddFollow;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateFollow;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.zenrotor.zenrotor.store.model.IntegralSetItem;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_follow)
public class AddFollowActivity extends BaseTakePhotoActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {


    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;

    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;

    @ViewInject(R.id.tvSave)
    private TextView tvSave;


    /**
     * Follow-type list, taken from the ACache entry or from the network reply; showTypeDialog
     * reads it, so it stays null until one of those sources has filled it.
     */
    private IntegralSetListResult result;
    private List<IntegralSetItem> mFollowLists;
    private int orderType;//当前订单的节点状态

    private String storeID;
    private String clientID;
    private String followID;
    private String orderno;
    private String nextServiceDate;
    private String oldNextService;
    private String oldContentText;

    private String afterOrderno;//售后单号
    private String prename;//预售人姓名
    private String cname;
    private String orderPreusername;
    private boolean isDateChange;//下次跟进日期是否修改

    /**
     * A new client is built on each onResume in add mode and stopped by the listener after the
     * first fix.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Last fix from the listener; the handler reads it on the main thread to fill tvAddress.
     */
    private BDLocation bdLocation;


    /**
     * Chooses update versus add on save and turns off location lookup and address picking.
     */
    private boolean isEdit = false;
    /**
     * Small and big URLs of the most recent single image; onClick on ivShow uses imgUrl to choose
     * between taking a new photo and previewing the current one.
     */
    private String imgUrl;
    private String imgUrlBig; //修改跟进的大图

    private ArrayList<ImageItem> selImageList = new ArrayList<>();   //当前选择的所有图片
    private int maxImgCount = 5;           //允许选择图片最大数
    /**
     * Position the adapter reports for the add tile, which onItemClick treats as a request to pick
     * more photos instead of opening a preview.
     */
    public final static int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private static final int GO_PREVIEW = 201;
    private ImagePickerAdapter adapter;
    private int mLoadingCount = 0;    //当前上传的数量

    /**
     * Uploaded images sent with the save request; it must stay index-aligned with selImageList
     * because dispatchDeleteFile removes entries by position.
     */
    private ArrayList<FollowImageItem> pictures = new ArrayList<>();

    /**
     * Latest list returned by the picker or by the preview screen; uploadFile reads it for new
     * uploads and dispatchDeleteFile reads it for deletions.
     */
    ArrayList<ImageItem> images = null;

    private TakePhotoHelper takePhotoHelper;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderno = getIntent().getStringExtra("orderno");
        Log.d("qkx", "AddFollow orderno = " + orderno);

        orderType = getIntent().getIntExtra("orderType", 0);
        afterOrderno = getIntent().getStringExtra("afterOrderno");
        prename = getIntent().getStringExtra("prename");
        cname = getIntent().getStringExtra("cname");
        orderPreusername = getIntent().getStringExtra("orderPreusername");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        pictures = (ArrayList<FollowImageItem>) getIntent().getSerializableExtra("pictures");
        Log.d("qkx", "pictures = " + pictures);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        Log.d("qkx", "pictures size = " + pictures.size());
        Log.d("qkx", "orderType = " + orderType + " isEdit = " + isEdit);

        // Node states 2 and 4 or higher have no next follow-up, so the date row is hidden and
        // saving does not require a date.
        if (orderType == 2 || orderType >= 4) {
            layoutNextService.setVisibility(View.GONE);
        } else {
            layoutNextService.setVisibility(View.VISIBLE);
        }
        if (getUserInfo() != null && getUserInfo().getRole() == 4) {
            //角色为4时不显示下次跟进时间
            layoutNextService.setVisibility(View.GONE);
        }

        nextServiceDate = getIntent().getStringExtra("nextServiceDate");
        // The extra can hold the literal text "null"; it becomes empty so the date view stays
        // blank and the unsaved-changes check treats it as no date.
        if ("null".equals(nextServiceDate)) {
            nextServiceDate = "";
        }
        // Snapshot of the starting date, used by showTipDialog to detect edits and by updateFollow
        // to set isDateChange.
        oldNextService = nextServiceDate;
        if (!TextUtils.isEmpty(nextServiceDate)) {
            tvNextService.setText(nextServiceDate + "");
        }

        titleView.setTitleAndBack("添加跟进", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTipDialog();
            }
        });
        if (isEdit) {
            titleView.setTitle("编辑跟进内容");
            oldContentText = getIntent().getStringExtra("followContent");
            etContent.setText(oldContentText);
            etContent.setSelection(etContent.getText().toString().length());
            imgUrl = getIntent().getStringExtra("followImgUrl");
            imgUrlBig = getIntent().getStringExtra("followImgUrlBig");
            tvAddress.setText(getIntent().getStringExtra("followAddress"));
            followID = getIntent().getStringExtra("followID");
            String followType = getIntent().getStringExtra("followType");

            // tvAddress gets no listener in edit mode, so the stored address cannot be changed
            // while editing.
            addClickListener(tvSave, tvNextService);

        } else {
            titleView.setTitle("添加跟进");

            // Only a new record needs the follow-type list; it comes from the cache or through a
            // network reply handled in onEventMainThread.
            requestTypeData();
            addClickListener(tvAddress, tvSave, tvNextService);

        }
        initWidget();
    }

    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    private void showTipDialog() {
        String content = etContent.getText().toString();
        String nextService = tvNextService.getText().toString();
        // Leaves without asking when both the note and the date match their starting state.
        // Example in add mode: an empty note, an empty oldNextService and an untouched date field
        // make both halves true, so the screen just finishes; typing "abc" makes the first half
        // false because content is neither empty nor equal to the null oldContentText, so the
        // dialog appears.
        if (((TextUtils.isEmpty(content) && TextUtils.isEmpty(oldNextService)) || content.equals(oldContentText)) &&
                ((TextUtils.isEmpty(nextService) && TextUtils.isEmpty(oldNextService)) || nextService.equals(oldNextService))) {
            finish();
        } else {
            // Left button only closes the dialog and keeps the edits; right button discards them
            // by finishing the activity.
            final MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("您的修改还未保存，确定要退出吗？");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
            dialog.show();
        }

    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Converts the FollowImageItem entries passed in for editing into ImageItem rows, so the
        // grid starts with the same order and count as pictures.
        selImageList = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(pictures.get(i).getPictureUrl());
                imageItem.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                selImageList.add(imageItem);
            }

        }

        // The adapter is limited to maxImgCount (5), and the grid has 5 columns, so a full set
        // fits on one row.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping an existing image opens the library preview, where the user can delete images;
        // the remaining list comes back as RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {

            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showPhotoDialog1();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edit mode keeps the stored address, so location is only started for new records.
        if (!isEdit) {
            //定位
            mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);
            initLocation();
            mLocationClient.start();

            //权限控制
            PromptUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, "定位", false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the listener is removed here; the client itself is stopped by the listener once the
        // first location arrives.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // Coordinates come back in Baidu's bd09ll system and are stored as they are in the
        // tvAddress tag.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.disableCache(true);//可选，默认false,禁止启用缓存定位
        option.setAddrType("all");//可选，默认无地址信息，设置返回的定位结果包含地址信息
        // Address details are needed because the handler builds the label from the district,
        // street and street number.
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps

        option.setScanSpan(2000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);

    }

    //所有跟进类型
    private void requestTypeData() {

        //获取缓存
        result = (IntegralSetListResult) ACache.get(this).getAsObject("CACHE_STORE_FOLLOW_TYPE" + storeID);
        Log.d("qkx", "AddFollow = !!" + result);
        Log.d("qkx", "AddFollow string = CACHE_STORE_FOLLOW_TYPE" + storeID);
        if (result != null) {

            Log.d("qkx", "AddFollow result.getData().size() = !!" + result.getData().size());
            if (result.getData().size() != 0) {
                Log.d("qkx", "before showFollowtypes method");
                showFollowTypes(result);
            }
        } else {
            showProgressDialog(R.string.loadingMsg);
            // The reply comes back as an IntegralSetListResult event, which dismisses this
            // progress dialog and writes the cache.
            HttpRequestTotalInfo.queryTotalInfo(this, storeID, 1);
        }
    }

    private void showFollowTypes(IntegralSetListResult integralSetListResult) {
        Log.d("qkx", "showFollowtypes result = " + integralSetListResult);
        if (integralSetListResult == null) {
            return;
        }
        // Keeps the item list for later use; an empty list leaves mFollowLists set but builds no
        // tags.
        mFollowLists = integralSetListResult.getData();
        if (mFollowLists.size() > 0) {
            List<String> tagList = new ArrayList<>();
            for (IntegralSetItem item : integralSetListResult.getData()) {
                tagList.add(item.getTotalName());
            }
        }
    }

    //修改跟进
    private void updateFollow() {
        // The note is required in both modes; an empty field stops the request before the progress
        // dialog is shown.
        if (TextUtils.isEmpty(etContent.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入跟进内容！");
            return;
        }
        // The date is required only for order states 1 and 3 when user info is known and the role
        // is not 4; if getUserInfo() returns null, no date is demanded.
        if ((orderType == 1 || orderType == 3) && TextUtils.isEmpty(tvNextService.getText())
                && getUserInfo() != null && getUserInfo().getRole() != 4) {
            CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
            return;
        }
        showProgressDialog(R.string.submitMsg);
        ArgsUpdateFollow argsUpdateFollow = new ArgsUpdateFollow();
        // An empty date field is left off the request, so no next date is sent to the server.
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            argsUpdateFollow.setNextDate(tvNextService.getText().toString());
        }
        argsUpdateFollow.setFollowID(followID);
        argsUpdateFollow.setFuContent(etContent.getText().toString());
        argsUpdateFollow.setOrderno(orderno);
        // Sends the whole pictures list, so images removed in the preview must already have been
        // pruned by dispatchDeleteFile.
        argsUpdateFollow.setPictures(pictures);
        // isDateChange is true when the date was cleared or differs from oldNextService. It is
        // sent back to the caller as isNumChange.
        if(!TextUtils.isEmpty(tvNextService.getText().toString())){
            if(!tvNextService.getText().toString().equals(oldNextService)){
                isDateChange=true;

            }
        }else {
            isDateChange=true;
        }
        Log.d("qkx","final isDateChange = "+isDateChange);

        argsUpdateFollow.setStoreID(storeID);
        argsUpdateFollow.setPrename(prename);
        argsUpdateFollow.setCname(cname);
        argsUpdateFollow.setOrderPreusername(orderPreusername);

        HttpRequestOrderInfo.updateFollowerUpRecord(this, argsUpdateFollow);


    }

    //保存跟进
    private void saveFollow() {
        if (TextUtils.isEmpty(etContent.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入跟进内容！");
            return;
        }
        // Same checks as updateFollow, so add and edit apply the same rules about the note and the
        // date.
        if ((orderType == 1 || orderType == 3) && TextUtils.isEmpty(tvNextService.getText())
                && getUserInfo() != null && getUserInfo().getRole() != 4) {
            CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
            return;
        }
        showProgressDialog(R.string.submitMsg);
        ArgsAddFollow argsAddFollow = new ArgsAddFollow();
        argsAddFollow.setClientID(clientID);
        argsAddFollow.setStoreID(storeID);
        argsAddFollow.setFuContent(etContent.getText().toString());
        argsAddFollow.setOrderno(orderno);
        Log.d("qkx", "AddFollow argsAddFollow set orderno = " + orderno);
        argsAddFollow.setOrderType(orderType);

        // The creator's name and username come from the logged-in user's info.
        argsAddFollow.setPreName(getUserInfo().getRealName());
        argsAddFollow.setPreusername(getUserInfo().getUsername());

        // The tag is set only after a location fix or a map pick; without one the record is saved
        // with no location. Example: tag "31.2,121.4" gives latitude "31.2" and longitude "121.4".
        if (tvAddress.getTag() != null) {
            argsAddFollow.setLocation(tvAddress.getText().toString());
            argsAddFollow.setLatitude(tvAddress.getTag().toString().split(",")[0]);
            argsAddFollow.setLongitude(tvAddress.getTag().toString().split(",")[1]);

        }
        argsAddFollow.setPictures(pictures);
        if (!TextUtils.isEmpty(afterOrderno)) {
            argsAddFollow.setAfterOrderno(afterOrderno);
        }
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            argsAddFollow.setNextDate(tvNextService.getText().toString());
        }
        // A new record always counts as a change, so a successful add always returns isNumChange
        // true.
        isDateChange=true;
        HttpRequestOrderInfo.addFollowUpRecord(this, argsAddFollow);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShow:
                // With no image yet, the photo dialog opens directly; otherwise ImageActivity
                // shows the big image with a replace option, and RESULT_OK under GO_PREVIEW
                // reopens the photo dialog.
                if (TextUtils.isEmpty(imgUrl)) {
                    showPhotoDialog();
                } else {
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putExtra("URL", imgUrlBig);
                    intent.putExtra("SMALL_URL", imgUrl);
                    intent.putExtra("needReplace", true);
                    intent.putExtra("replaceText", "修改跟进照片");
                    startActivityForResult(intent, GO_PREVIEW);
                }
                break;

            case R.id.tvAddress:
                Intent intent = new Intent(this, MapAcitivty.class);
                // Passes the current coordinates and address so the map opens on them; the picked
                // result returns under request code 1001.
                if (tvAddress.getTag() != null) {
                    intent.putExtra("latitude", Double.parseDouble(tvAddress.getTag().toString().split(",")[0]));
                    intent.putExtra("longitude", Double.parseDouble(tvAddress.getTag().toString().split(",")[1]));
                    intent.putExtra("address", tvAddress.getText().toString());
                }
                startActivityForResult(intent, 1001);
                break;
            case R.id.tvNextService:
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The picker's month is zero-based like Calendar.MONTH, so it is set
                        // directly; the date is shown in the date_format_only_date pattern, and
                        // that text is what the save requests send.
                        String date = TimeUtils.date2String(calendar.getTime(),
                                new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        nextServiceDate = date;
                        tvNextService.setText(nextServiceDate);
                    }
                });
                // The earliest date is now; for order state 0 the latest is 30 days ahead:
                // 30*24*60*60 = 2,592,000 seconds, and multiplying by 1000L gives 2,592,000,000 ms
                // as a long.
                setMinDate(System.currentTimeMillis());
                if (orderType == 0) {
                    setMaxDate(System.currentTimeMillis() + (30 * 24 * 60 * 60 * 1000L));
                }
                break;
            case R.id.tvType:
                showTypeDialog(result);
                break;
            case R.id.tvSave:
                if (isEdit) {
                    updateFollow();
                } else {
                    saveFollow();
                }
                break;

        }

    }

    private void showPhotoDialog() {
        // A fresh helper bound to the base class's TakePhoto instance; the result comes back in
        // takeSuccess.
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    takePhotoHelper.openCamera(false);
                } else {
                    // The album picks at most one image, since this path replaces the single
                    // ivShow image.
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        dialog.show();
    }

    private void showPhotoDialog1() {

        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    // The limit is the room left in the grid; with 2 images already chosen, 5 - 2
                    // = 3 more can be picked. Results come back under REQUEST_CODE_SELECT with
                    // RESULT_CODE_ITEMS.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(AddFollowActivity.this, ImageGridActivity.class);
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(AddFollowActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Handles three kinds of event: the follow-type list, the add or update reply (OpResult),
        // and per-file upload results.
        if (event instanceof IntegralSetListResult) {
            dismissProgressDialog();
            IntegralSetListResult integralSetListResult = (IntegralSetListResult) event;
            if (verResult(integralSetListResult)) {
                result = integralSetListResult;
                int typeLength = result.getData().size();
                showFollowTypes(result);
                //保存缓存
                ACache.get(this).put("CACHE_STORE_FOLLOW_TYPE" + storeID, result);
            } else {
                CustomToastUtils.getInstance().showToast(this, integralSetListResult.getErrmsg());
            }
        } else if (event instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) event;
            if (verResult(opResult)) {
                Intent intent = getIntent();
                // The reply is written into the launching intent, so the previous screen gets
                // isNumChange along with the original extras.
                intent.putExtra("isNumChange", isDateChange);

                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }

        } else if (event instanceof UploadFileResult) {
            UploadFileResult result = (UploadFileResult) event;
            // Each upload event counts down, whether or not it succeeded, so a failed file still
            // lets the count reach zero and the dialog close.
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

            // The grid is rebuilt only after the last pending upload, from pictures, which keeps
            // the two lists the same length and in the same order.
            if (mLoadingCount == 0) {
                selImageList = new ArrayList<>();
                if (pictures != null) {
                    for (int i = 0; i < pictures.size(); i++) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPictureUrl(pictures.get(i).getPictureUrl());
                        imageItem.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                        Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                        selImageList.add(imageItem);
                    }
                    adapter.setImages(selImageList);
                }
                dismissProgressDialog();
            }
        }
    }

    private void showTypeDialog(IntegralSetListResult result) {
        if (result == null) {
            return;
        }
        if (verResult(result)) {
            // Builds one menu entry per type, in list order; picking an entry only closes the
            // sheet.
            String[] items = new String[result.getData().size()];
            for (int i = 0; i < result.getData().size(); i++) {
                items[i] = result.getData().get(i).getTotalName();
            }
            final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
            dialog.isTitleShow(false);
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } else {
            CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_PREVIEW && resultCode == RESULT_OK) {
            showPhotoDialog();
        }
        // The map picker returns the chosen address and its coordinates, kept in the tag in the
        // "latitude,longitude" form that saveFollow splits.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            tvAddress.setText(data.getStringExtra("address"));
            tvAddress.setTag(data.getDoubleExtra("latitude", 0) + "," + data.getDoubleExtra("longitude", 0));
        }
        // A picker result goes through uploadFile; new images join selImageList only after a
        // successful upload, so the grid here is refreshed with the existing list.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages == null");
                }
                images = newImages;
                if (images != null) {
                    adapter.setImages(selImageList);
                }
                // The upload progress dialog is shown only when images is non-empty, so an empty
                // pick uploads nothing.
                uploadFile(true);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
                }
                images = newImages;
                // Must run before selImageList is replaced, because it compares the old
                // selImageList with the returned images to find which pictures entries to drop.
                dispatchDeleteFile();
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    private void uploadFile(boolean isUpload) {
        if (images != null && images.size() > 0) {
            if (isUpload) {
                showProgressDialog("正在上传，请稍等！");
            } else {
                showProgressDialog("正在加载，请稍等！");
            }
            // The pending count equals the number of picked files; picking 3 images sets it to 3,
            // and each uploaded path lowers it by one.
            mLoadingCount = images.size();
            List<String> fileListPaths = new ArrayList<>();
            for (int i = 0; i < mLoadingCount; i++) {
                fileListPaths.add(images.get(i).path);
            }
            uploadFile(fileListPaths);
        }
    }

    private void uploadFile(List<String> fileListPaths) {

        UploadOssManager.getInstance().uploadFile(this, fileListPaths, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String result) {
                // The manager reports all uploaded paths as one comma-joined string; each path is
                // added to both pictures and selImageList so the two lists stay index-aligned.
                String[] paths = result.split(",");
                for (String path : paths) {
                    mLoadingCount--;
                    FollowImageItem followItem = new FollowImageItem();
                    followItem.setPath(path);
                    followItem.setPictureUrlBig(path);
                    // The stored big URL is the uploaded path, and the small URL is derived from
                    // it by UploadOssManager.getImgSmallUrl.
                    followItem.setPictureUrl(UploadOssManager.getImgSmallUrl(path));
                    pictures.add(followItem);

                    ImageItem imageItem = new ImageItem();
                    imageItem.setPath(path);
                    imageItem.setPictureUrl(path);
                    imageItem.setPictureUrlBig(UploadOssManager.getImgSmallUrl(path));
                    selImageList.add(imageItem);
                }
                adapter.setImages(selImageList);
                dismissProgressDialog();

            }

            @Override
            public void onUploadFiled() {
                // On failure pictures and selImageList are left unchanged, so the user can pick
                // the images again.
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(AddFollowActivity.this, "图片上传失败，请重试！");
            }
        });
    }

    // 当选择后点击删除，同样图片库也应该相对删除
    private void dispatchDeleteFile() {
        // Prunes pictures to match the list kept after the preview; pictures.size() never changes
        // if either list is null.
        if (images == null || pictures == null) {
            return;
        }
        //如果已经全部删除，直接清空即可
        if (images.size() == 0) {
            pictures.clear();
            return;
        }
        // Removal is by index, so it runs only when the two lists line up one to one; if the sizes
        // differ, pictures is left unchanged.
        if (pictures.size() != selImageList.size()) {
            return;
        }
        // Walks backwards so that remove(index) does not shift entries not yet checked. Example:
        // selImageList [A,B,C] and images [A,C] give B no match, so pictures.remove(1) runs.
        for (int index = selImageList.size() - 1; index >= 0; index--) {
            String path = selImageList.get(index).path;
            String imgUrlPath = selImageList.get(index).getPictureUrlBig();
            boolean isExisted = false;
            for (int i = 0; i < images.size(); i++) {
                // A local path is compared when both items have one, which covers newly picked
                // images; otherwise the big URL is compared, which covers images loaded from an
                // existing record.
                if (path != null && images.get(i).path != null) {
                    if (path.equals(images.get(i).path)) {
                        isExisted = true;
                    }
                } else if (imgUrlPath != null &&
                        images.get(i).getPictureUrlBig() != null &&
                        imgUrlPath.equals(images.get(i).getPictureUrlBig())) {
                    isExisted = true;
                }

            }
            if (!isExisted) {
                pictures.remove(index);
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage() != null) {
            List<String> fileListPaths = new ArrayList<>();
            // Only the compressed file is uploaded, through the same path as picker uploads.
            fileListPaths.add(result.getImage().getCompressPath());
            uploadFile(fileListPaths);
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
     * 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Takes only the first fix: the result is posted to the main thread and the client is
            // stopped.
            bdLocation = location;
            handler.sendEmptyMessage(0);
            mLocationClient.stop();
        }
    }

    /**
     * The handler is created with the activity on the main thread, so tvAddress is updated there
     * and not on the location callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bdLocation.getAddress() != null) {
                // convertNull guards each address part, so the label is district + street + number
                // with missing parts left out.
                tvAddress.setText(CommonUtils.convertNull(bdLocation.getAddress().district) +
                        CommonUtils.convertNull(bdLocation.getAddress().street) +
                        CommonUtils.convertNull(bdLocation.getAddress().streetNumber));
            }
            // Stores the coordinates as "latitude,longitude", the form that saveFollow and the map
            // launch split on the comma.
            tvAddress.setTag(bdLocation.getLatitude() + "," +
                    bdLocation.getLongitude());
        }
    };


}
