/*
 * Adds a new customer (an order) from a form with name, level, phone, address, an optional first
 * follow-up note with photos, and a next-service date, then sends it as an ArgsAddOrder through
 * HttpRequestOrderInfo.addOrderInfo. The server reply comes back as an AddOrderInfoResult event in
 * onEventMainThread, which opens the customer detail screen and closes the form. Grid photos are
 * chosen through ImagePicker screens, come back in onActivityResult, and are uploaded with
 * UploadOssManager. Each uploaded URL is then appended both to pictures, which is sent with the
 * order, and to selImageList, which the grid shows, so the two lists must stay aligned by index.
 * Back navigation always passes through showTipDialog, which asks for confirmation while any text
 * field holds input.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.AddOrderInfoResult;
import com.zenrotor.zenrotor.customer.model.ArgsAddOrder;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.manager.UploadOssManager;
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

@ContentView(R.layout.activity_order_add)
public class CustomerAddActivity extends BaseTakePhotoActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Request codes for the single follow-up photo viewer; onActivityResult treats any of the
     * three returning RESULT_OK as a request to pick a replacement photo.
     */
    private static final int GO_PREVIEW = 10000;
    private static final int GO_PREVIEW_RECEIPT = 10001;
    private static final int GO_PREVIEW_CONTRACT = 10002;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etCustomerName)
    private EditTextWithDel etCustomerName;
    @ViewInject(R.id.rgLevel)
    private RadioGroup rgLevel;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;
    @ViewInject(R.id.tvHousingEstate)
    private EditTextWithDel tvHousingEstate;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.layoutInfo)
    private LinearLayout layoutInfo;
    private TakePhotoHelper takePhotoHelper;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.layoutAddFollow)
    private LinearLayout layoutAddFollow;
    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;
    //下次跟进时间
    private String nextServiceDate;
    /**
     * Read from the intent with a default of 0; 0 shows the follow-up section, sends follow-up
     * content and caps the next-service date at 30 days, while 1 hides the section.
     */
    private int customerType = 0;
    @ViewInject(R.id.rblevelA)
    private RadioButton rblevelA;
    @ViewInject(R.id.rblevelB)
    private RadioButton rblevelB;
    @ViewInject(R.id.rblevelC)
    private RadioButton rblevelC;
    private IntegralSetListResult result;
    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Marks which photo slot an upload belongs to; upload results are added to the lists only
     * while it equals GO_PREVIEW.
     */
    private int mCurrentPhoto;
    //跟进记录图片
    private String imgUrl;
    /**
     * Big-image URL paired with imgUrl; an empty imgUrl means no single photo yet, so tapping
     * ivShow opens the picker instead of the viewer.
     */
    private String imgUrlBig;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    private int maxImgCount = 5;               //允许选择图片最大数
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Number of image uploads still expected; set to the picked count before uploading,
     * decremented per returned URL, and reset to 0 when an upload fails.
     */
    private int mLoadingCount = 0;
    /**
     * Uploaded follow-up images sent with the order; entries are appended in the same order as
     * selImageList so dispatchDeleteFile can remove them by index.
     */
    private ArrayList<FollowImageItem> pictures = new ArrayList<>();
    /**
     * Latest image list returned by the picker or preview screen; uploadFile(boolean) reads local
     * paths from it and dispatchDeleteFile compares against it.
     */
    ArrayList<ImageItem> images = null;

    @Override
    public void initView() {
        // storeID, storeName and clientID may be absent from the intent; requestSave falls back to
        // the user's store name when storeName is null.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        customerType = getIntent().getIntExtra("customerType", 0);
        // The title back arrow goes through the same unsaved-input prompt as the hardware back
        // key.
        titleView.setTitleAndBack("添加客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        layoutInfo.setVisibility(View.GONE);
        if (customerType == 0) {
            customerType = 0;
            layoutAddFollow.setVisibility(View.VISIBLE);
        } else if (customerType == 1) {
            customerType = 1;
            layoutAddFollow.setVisibility(View.GONE);
        }
        addClickListener(tvSave, tvNextService);
        setInfo(this, null, storeID);
        // The watcher attached here is detached in onDestroy, so the two calls must stay paired.
        etPhone.addTextChangedListener(phoneNumberWatcher);
        etCustomerName.requestFocus();
        // Runs last so the grid is built after the other views and fields are set up.
        initWidget();
    }

    private void showTipDialog() {
        if (!isFiledChanged()) {
            // Calls the superclass directly because this class's onBackPressed calls back into
            // showTipDialog and would loop.
            super.onBackPressed();
        } else {
            CustomMaterialDialog builder = new CustomMaterialDialog(this);
            MaterialDialog dialog = builder.content("信息还未保存，确认要退出吗？");
            // First button only closes the dialog and keeps the form; second closes it and
            // finishes without saving.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    private boolean isFiledChanged() {
        // True when any text field has content; the level radio buttons and chosen photos are not
        // checked, so selecting only those leaves without a prompt.
        return !TextUtils.isEmpty(etCustomerName.getText()) || !TextUtils.isEmpty(etPhone.getText())
                || !TextUtils.isEmpty(tvHousingEstate.getText()) || !TextUtils.isEmpty(etContent.getText())
                || !TextUtils.isEmpty(etPhone.getText()) || !TextUtils.isEmpty(tvNextService.getText());
    }

    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    private void initWidget() {
        // Builds the photo grid with three columns and at most maxImgCount images.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //组装上传参数集合，不包括+号
        selImageList = new ArrayList<>();
        // pictures is empty at this point, so selImageList starts empty; the adapter holds this
        // same list object, which later code mutates and passes back via setImages.
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageItem item = new ImageItem();
                item.setPictureUrl(pictures.get(i).getPictureUrl());
                item.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                selImageList.add(item);
            }
        }
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Position IMAGE_ITEM_ADD (-1) is the add cell; any other position opens the
     * preview-with-delete screen, whose trimmed list returns as RESULT_CODE_BACK under
     * REQUEST_CODE_PREVIEW.
     */
    @Override
    public void onItemClick(View view, final int position) {
        if (position != IMAGE_ITEM_ADD) {
            //查看大图
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) adapter.getImages();
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", images);
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        } else {
            // Setting GO_PREVIEW here lets the upload success handler append the returned URLs to
            // both lists.
            mCurrentPhoto = GO_PREVIEW;
            List<String> listDiaLog = new ArrayList<>();
            listDiaLog.add("拍照");
            listDiaLog.add("相册");
            showPhotoDialog1();
        }
    }

    /**
     * Both choices open ImageGridActivity under REQUEST_CODE_SELECT; only the camera choice adds
     * the TAKE extra.
     */
    private void showPhotoDialog1() {
        String[] items = new String[]{"拍照", "相册"};
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CustomerAddActivity.this, items, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if (position == 0) {
                    // The picker limit is the remaining room, computed at click time: with 2
                    // images already selected it is 5 - 2 = 3.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(CustomerAddActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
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

    @Override
    public void onClick(View v) {
        // tvSave and tvNextService reach here through addClickListener in initView; ivShow is
        // handled by the same switch.
        switch (v.getId()) {
            case R.id.tvSave:
                requestSave();
                break;
            case R.id.tvNextService:
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The calendar starts at the current moment and only the date fields are
                    // replaced, then just the date is formatted with date_format_only_date.
                    Calendar calendar= Calendar.getInstance();
                        calendar.set(Calendar.YEAR,year);
                        calendar.set(Calendar.MONTH,monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    String time= TimeUtils.date2String(calendar.getTime(),new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        // Kept in the field and the text view; requestSave reads the text view.
                        nextServiceDate=time;
                        tvNextService.setText(nextServiceDate);
                    }
                });
                // The earliest selectable date is now, so past dates cannot be picked.
                setMinDate(System.currentTimeMillis());
                //客户类型最多可选30天后
                if (customerType == 0) {
                    // 2592000000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days ahead; customerType 1
                    // gets no upper limit.
                    setMaxDate(System.currentTimeMillis() +2592000000l);
                }
                break;
            case R.id.ivShow:
                mCurrentPhoto = GO_PREVIEW;
                //已有图片就显示大图，否则选择图片
                if (TextUtils.isEmpty(imgUrl)) {
                    showPhotoDialog();
                } else {
                    Intent intent = new Intent(CustomerAddActivity.this, ImageActivity.class);
                    intent.putExtra("URL", imgUrlBig);
                    intent.putExtra("SMALL_URL", imgUrl);
                    //是否需要底部修改按钮
                    intent.putExtra("needReplace", true);
                    intent.putExtra("replaceText", "修改跟进照片");
                    startActivityForResult(intent, GO_PREVIEW);
                }
                break;
        }
    }

    /**
     * Single-photo path: a new TakePhotoHelper is bound to the base activity's TakePhoto each
     * time, and the result arrives in takeSuccess, which uploads it.
     */
    private void showPhotoDialog() {
        //选择拍照或相册
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());
        String[] items = new String[]{"拍照", "相册"};
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, items, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if (position == 0) {
                    takePhotoHelper.openCamera(false);
                } else {
                    // Album mode is limited to one image.
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        actionSheetDialog.show();
    }


    /**
     * Checks run in this order and stop at the first failure: logged-in user (silent), level
     * chosen, name entered, phone or address entered, and a valid phone when the address is empty.
     */
    private void requestSave() {
        if (getUserInfo() == null) {
            return;
        }
        if (!rblevelA.isChecked() && !rblevelB.isChecked() && !rblevelC.isChecked()){
            CustomToastUtils.getInstance().showToast(this, "请选择客户级别！");
            return;
        }
        if (TextUtils.isEmpty(etCustomerName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入客户名称！");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText()) && TextUtils.isEmpty(tvHousingEstate.getText())){
            CustomToastUtils.getInstance().showToast(this, "请输入客户电话或住址~");
            return;
        }
        // The phone format is checked only without an address: phone "123" with no address is
        // rejected, but phone "123" with an address passes.
        if (TextUtils.isEmpty(tvHousingEstate.getText()) && !CommonUtils.isSimplePhone(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的客户电话或地址！");
            return;
        }
        ArgsAddOrder order = new ArgsAddOrder();
        order.setClientID(clientID);
        order.setStoreID(storeID);
        if (storeName==null&&getUserInfo()!=null){
            storeName=getUserInfo().getStoreName();
        }
        order.setStoreName(storeName);
        // The level sent is the checked button's label; the earlier check ensures one of the three
        // level buttons is checked.
        order.setClevel(((RadioButton) findViewById(rgLevel.getCheckedRadioButtonId())).getText().toString().trim());
        order.setCname(etCustomerName.getText().toString().trim());
        order.setCphone(etPhone.getText().toString().trim());
        order.setCplot(tvHousingEstate.getText().toString().trim());
        order.setPrename(getUserInfo().getRealName());
        order.setPreusername(getUserInfo().getUsername());
        order.setOrderType(customerType);
        //首次跟进内容
        if (customerType != 1) {
            if (customerType == 0) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    order.setPictureUrl(imgUrl);
                    order.setPictureUrlBig(imgUrlBig);

                }
                if (pictures != null) {
                    order.setPictures(pictures);
                }
                order.setFuContent(etContent.getText().toString());
            }
        }
        // The next date is omitted when the user never picked one.
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            order.setNextDate(tvNextService.getText().toString());
        }
        // The progress dialog stays up until AddOrderInfoResult arrives in onEventMainThread.
        showProgressDialog(R.string.submitMsg);
        HttpRequestOrderInfo.addOrderInfo(this, order);
    }

    @Override
    public void onEventMainThread(Object event) {
        // Events posted by the request layer arrive here; the superclass gets each event first.
        super.onEventMainThread(event);
        if (event instanceof AddOrderInfoResult) {
            dismissProgressDialog();
            AddOrderInfoResult result = (AddOrderInfoResult) event;
            // On success the detail screen opens only if the reply carries user info; in both
            // cases RESULT_OK is returned and the form closes.
            if (verResult(result)) {
                if (result.getUserInfo() != null) {
                    Intent intent = new Intent(CustomerAddActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("orderno", result.getUserInfo().getOrderno());
                    startActivity(intent);
                }
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof UploadFileResult) {
            UploadFileResult result = (UploadFileResult) event;
            // Upload results count only while the current slot is GO_PREVIEW; each success lowers
            // mLoadingCount, sets the single photo URLs, appends to pictures, and hides the
            // progress dialog at zero.
            if (verResult(result) && mCurrentPhoto == GO_PREVIEW) {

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
            }
        }
    }

    /**
     * Builds an action sheet from each entry's total name; picking an entry only closes the sheet,
     * and a null or failed result shows nothing or the error message.
     */
    private void showTypeDialog(IntegralSetListResult result) {
        if (result == null) {
            return;
        }
        if (verResult(result)) {
            String[] items = new String[result.getData().size()];
            for (int i = 0; i < result.getData().size(); i++) {
                items[i] = result.getData().get(i).getTotalName();
            }
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CustomerAddActivity.this, items, null);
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

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage() != null) {
            showProgressDialog("正在上传，请稍等！");
            List<String> list = new ArrayList<>();
            list.add(result.getImage().getCompressPath());
            uploadFile(list);
        }
    }

    private void uploadFile(List<String> paths) {
        // UploadOssManager reports the uploaded URLs as one comma-separated string.
        UploadOssManager.getInstance().uploadFile(this, paths, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String param) {
                // Each returned URL becomes one FollowImageItem for the order and one ImageItem
                // for the grid, appended in the same order: "a.jpg,b.jpg" adds two to each list
                // and lowers mLoadingCount by 2.
                if (mCurrentPhoto == GO_PREVIEW) {
                    String[] urls = param.split(",");
                    for (String url : urls) {
                        mLoadingCount--;
                        FollowImageItem item = new FollowImageItem();
                        item.setPath(url);
                        item.setPictureUrlBig(url);
                        // The small URL is derived from the uploaded URL by
                        // UploadOssManager.getImgSmallUrl.
                        item.setPictureUrl(UploadOssManager.getImgSmallUrl(url));
                        pictures.add(item);

                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(url);
                        imageItem.setPictureUrl(url);
                        imageItem.setPictureUrlBig(UploadOssManager.getImgSmallUrl(url));
                        selImageList.add(imageItem);
                    }
                    adapter.setImages(selImageList);
                }
                // The dialog is closed even when the slot is not GO_PREVIEW, so it never stays up
                // after a finished upload.
                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                // On failure nothing is appended, so pictures and selImageList stay the same
                // length and aligned.
                mLoadingCount = 0;
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(CustomerAddActivity.this, "图片上传失败，请重试！");
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancel just defer to the base take-photo handling.
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning RESULT_OK from the photo viewer's replace button reopens the single-photo
        // picker.
        if ((requestCode == GO_PREVIEW || requestCode == GO_PREVIEW_CONTRACT ||
                requestCode == GO_PREVIEW_RECEIPT) && resultCode == RESULT_OK) {
            showPhotoDialog();
        }
        // RESULT_CODE_ITEMS is the result code checked for images picked in ImageGridActivity, and
        // RESULT_CODE_BACK for the list returned from the preview screen after deletions.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The grid is refreshed with selImageList still unchanged; the new images appear only
            // after upload succeeds and onUploadSuccess appends them.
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
                // true selects the upload wording for the progress message.
                uploadFile(true);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
                }
                images = newImages;
                // Must run before selImageList is replaced, because it maps the old selImageList
                // to pictures by index and checks which entries survived in images.
                dispatchDeleteFile();
                if (images != null) {
                    // The same list object is cleared and refilled so the adapter's reference
                    // stays valid.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise expects one returned URL per picked image
     * by setting mLoadingCount to the count.
     */
    private void uploadFile(boolean isTake) {
        if (images != null && images.size() > 0) {
            if (isTake) {
                showProgressDialog("正在上传，请稍等！");
            } else {
                showProgressDialog("正在加载，请稍等！");
            }
            mLoadingCount = images.size();
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < mLoadingCount; i++) {
                paths.add(images.get(i).path);
            }
            uploadFile(paths);
        }
    }

    /**
     * 本地已经删除图片要同步删除
     */
    private void dispatchDeleteFile() {
        // An empty returned list clears every uploaded picture.
        if (images != null && pictures != null) {
            if (images.size() == 0) {
                pictures.clear();
                return;
            }
            // When the lengths differ (for example while an upload is still pending) the index
            // mapping cannot be trusted, so nothing is removed.
            if (pictures.size() != selImageList.size()) {
                return;
            }
            // 倒序遍历，删除后不影响前面的下标对应关系
            for (int i = selImageList.size() - 1; i >= 0; i--) {
                String path = selImageList.get(i).path;
                String bigUrl = selImageList.get(i).getPictureUrlBig();
                boolean isExist = false;
                for (int j = 0; j < images.size(); j++) {
                    // Items are matched by local path when both have one; otherwise by big URL.
                    if (path != null && images.get(j).path != null) {
                        if (path.equals(images.get(j).path)) {
                            isExist = true;
                        }
                    } else if (bigUrl != null && images.get(j).getPictureUrlBig() != null) {
                        if (bigUrl.equals(images.get(j).getPictureUrlBig())) {
                            isExist = true;
                        }
                    }
                }
                if (!isExist) {
                    pictures.remove(i);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The phone watcher is detached before the base class tears the activity down.
        etPhone.removeTextChangedListener(phoneNumberWatcher);

        super.onDestroy();
    }
}
