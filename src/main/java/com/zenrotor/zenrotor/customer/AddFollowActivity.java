/*
 * Lets the user add a follow-up record for an order, or edit one, with a text note, an optional
 * next-service date and up to five photos. initView reads the launching intent's extras and sets
 * up the screen. Photos chosen in the picker are uploaded, and the uploaded URLs are added both to
 * `pictures`, which is sent to the server, and to `selImageList`, which the grid shows. Save calls
 * saveFollow or updateFollow depending on isEdit, and the server's answer arrives as an OpResult
 * event in onEventMainThread. On success the screen returns RESULT_OK with an isNumChange flag.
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
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsAddFollow;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateFollow;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.manager.UploadOssManager;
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

/**
 * The xUtils annotations inflate the layout and inject the annotated views. Implementing the
 * adapter's click listener routes grid taps to onItemClick.
 */
@ContentView(R.layout.activity_add_follow)
public class AddFollowActivity extends BaseTakePhotoActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;
    @ViewInject(R.id.etContent)
    private EditText etContent;

    private String storeID;
    private String clientID;
    private String orderno;
    private String afterOrderno;
    /**
     * Controls the date rules: 2 and anything from 4 up hide the next-service row, 1 and 3 make a
     * date mandatory, and 0 caps the picker at 30 days ahead.
     */
    private int orderType;
    private boolean isEdit = false;
    /**
     * Starting text used by showTipDialog to detect unsaved edits. It is only set when editing, so
     * it is null for a new record.
     */
    private String oldContentText;
    /**
     * Starting date used by showTipDialog and updateFollow to detect a changed date. A "null"
     * extra has already been turned into "".
     */
    private String oldNextService;
    private String nextServiceDate;
    /**
     * Small and big URLs of the single follow photo. They are filled from extras when editing and
     * overwritten by each successful UploadFileResult. Whether imgUrl is empty decides what a tap
     * on ivShow does.
     */
    private String imgUrl;
    private String imgUrlBig;
    private String followID;


    private TakePhotoHelper takePhotoHelper;
    /**
     * Returned to the caller as "isNumChange". saveFollow always sets it, and updateFollow sets it
     * only when the date was cleared or changed.
     */
    private boolean isDateChange;

    /**
     * What the grid shows, built from `pictures` and extended after uploads. dispatchDeleteFile
     * matches its entries to `pictures` by index, so both lists must stay in the same order.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    /**
     * Grid position reported for the add tile, which onItemClick tests as -1.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Request code for ImageActivity; a RESULT_OK from it reopens the single-photo sheet.
     */
    private static final int GO_PREVIEW = 201;

    /**
     * The picker's select limit is this minus the photos already shown, for example 5 - 2 = 3
     * more.
     */
    private int maxImgCount = 5;               //允许选择图片最大数
    private String prename;
    private String cname;
    private String orderPreusername;
    /**
     * Number of uploads still pending. uploadFile(boolean) sets it to the batch size, and it is
     * decremented per UploadFileResult and per returned path in onUploadSuccess.
     */
    private int mLoadingCount;
    /**
     * Photo URLs sent with add and update requests. They are seeded from the intent and grown by
     * uploads.
     */
    private ArrayList<FollowImageItem> pictures = new ArrayList<>();


    /**
     * Reads all extras before initWidget runs, because the grid is built from `pictures`.
     */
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
        // A missing extra yields null, which is replaced by an empty list so later code can call
        // add and size without checks.
        pictures = (ArrayList<FollowImageItem>) getIntent().getSerializableExtra("pictures");
        Log.d("qkx", "pictures = " + pictures);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        Log.d("qkx", "pictures size = " + pictures.size());
        Log.d("qkx", "orderType = " + orderType + " isEdit = " + isEdit);
        // Role 4 below hides the row whatever the order type. The same role is exempt from the
        // required-date check in saveFollow and updateFollow.
        if (orderType == 2 || orderType >= 4) {
            layoutNextService.setVisibility(View.GONE);
        } else {
            layoutNextService.setVisibility(View.VISIBLE);
        }
        if (getUserInfo() != null) {
            if (getUserInfo().getRole() == 4) {
                layoutNextService.setVisibility(View.GONE);
            }
        }

        nextServiceDate = getIntent().getStringExtra("nextServiceDate");
        // A literal "null" string is treated as no date, so neither the dirty check nor the
        // required-date check sees it as a real value.
        if ("null".equals(nextServiceDate)) {
            nextServiceDate = "";
        }
        oldNextService = nextServiceDate;
        if (!TextUtils.isEmpty(nextServiceDate)) {
            tvNextService.setText(""+ nextServiceDate);
        }
        // The title's back arrow goes through the same unsaved-changes check as the hardware back
        // button.
        titleView.setTitleAndBack("添加跟进", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        // Editing also loads followID and the existing photo URLs, which updateFollow and the
        // ivShow handler use.
        if (isEdit) {
            titleView.setTitle("编辑跟进内容");
            oldContentText = getIntent().getStringExtra("followContent");
            etContent.setText(oldContentText);
            // Places the cursor after the loaded text.
            etContent.setSelection(etContent.getText().toString().length());
            imgUrl = getIntent().getStringExtra("followImgUrl");
            imgUrlBig = getIntent().getStringExtra("followImgUrlBig");
            followID = getIntent().getStringExtra("followID");

            addClickListener(tvSave, tvNextService);

        } else {
            titleView.setTitle("添加跟进");
            addClickListener(tvSave, tvNextService);
        }

        initWidget();

    }

    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    /**
     * Finishes at once when the content and the date each either are both empty or equal their
     * starting values. For example, a new record with no text and no date finishes directly, while
     * any typed text shows the confirm dialog. Only text and date are compared here, not photos.
     */
    private void showTipDialog() {
        String contentText = etContent.getText().toString();
        String nextService = tvNextService.getText().toString();
        if (((TextUtils.isEmpty(contentText) && TextUtils.isEmpty(oldContentText)) || (contentText.equals(oldContentText))) && ((TextUtils.isEmpty(nextService) && TextUtils.isEmpty(oldNextService)) || nextService.equals(oldNextService))) {
            finish();
        } else {
            // The first button only closes the dialog and keeps the user on the screen; the second
            // closes it and finishes.
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您的修改还未保存，确定要退出吗？");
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
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Copies each FollowImageItem's two URLs into an ImageItem for the adapter. The grid has 3
     * columns and the adapter is limited to maxImgCount tiles.
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                ImageItem itemi = new ImageItem();
                itemi.setPictureUrl(pictures.get(i).getPictureUrl());
                itemi.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                selImageList.add(itemi);
            }
        }
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    private ImagePickerAdapter adapter;

    /**
     * A real position opens the library's preview-and-delete screen on the adapter's current list;
     * its result comes back under RESULT_CODE_BACK. Position -1 is the add tile.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position != -1) {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        } else {
            //添加图片
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            // Shows the camera/album sheet that opens the multi-select picker.
            showPhotoDialog1();
        }
    }

    /**
     * Rejects empty content, then requires a date only for order types 1 and 3 when a user is
     * known and their role is not 4. The request carries followID and the current `pictures`.
     */
    private void updateFollow() {
        if (TextUtils.isEmpty(etContent.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入跟进内容！");
            return;
        }
        if ((orderType == 1 || orderType == 3) && TextUtils.isEmpty(tvNextService.getText()) && getUserInfo() != null && getUserInfo().getRole() != 4) {
            CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
            return;
        }

        showProgressDialog(R.string.submitMsg);
        ArgsUpdateFollow argsUpdateFollow = new ArgsUpdateFollow();
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            argsUpdateFollow.setNextDate(tvNextService.getText().toString());
        }
        argsUpdateFollow.setFollowID(followID);
        argsUpdateFollow.setFuContent(etContent.getText().toString());
        argsUpdateFollow.setOrderno(orderno);
        argsUpdateFollow.setPictures(pictures);

        // A blank date counts as a change. A non-blank date counts as a change only if it differs
        // from oldNextService, so loading a date and saving it unchanged leaves isDateChange
        // false.
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            if (!tvNextService.getText().toString().equals(oldNextService)) {
                isDateChange = true;
            }
        } else {
            isDateChange = true;
        }
        Log.d("qkx", "final isDateChange = " + isDateChange);

        argsUpdateFollow.setStoreID(storeID);
        argsUpdateFollow.setPrename(prename);
        argsUpdateFollow.setCname(cname);
        argsUpdateFollow.setOrderPreusername(orderPreusername);


        // The outcome is delivered later as an OpResult event to onEventMainThread, which
        // dismisses the progress dialog shown above.
        HttpRequestOrderInfo.updateFollowerUpRecord(this, argsUpdateFollow);

    }

    /**
     * Uses the same validation as updateFollow, then builds a new record that also carries
     * clientID, orderType and the logged-in user's real name and username. afterOrderno and the
     * date are sent only when non-empty.
     */
    private void saveFollow() {
        if (TextUtils.isEmpty(etContent.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入跟进内容！");
            return;
        }
        if ((orderType == 1 || orderType == 3) && TextUtils.isEmpty(tvNextService.getText()) && getUserInfo() != null && getUserInfo().getRole() != 4) {
            CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
            return;
        }

        showProgressDialog(R.string.submitMsg);
        ArgsAddFollow argsAddFollow = new ArgsAddFollow();
        argsAddFollow.setClientID(clientID);
        argsAddFollow.setStoreID(storeID);
        argsAddFollow.setFuContent(etContent.getText().toString());
        argsAddFollow.setOrderno(orderno);
        argsAddFollow.setOrderType(orderType);
        argsAddFollow.setPreName(getUserInfo().getRealName());
        argsAddFollow.setPreusername(getUserInfo().getUsername());
        argsAddFollow.setPictures(pictures);
        if (!TextUtils.isEmpty(afterOrderno)) {
            argsAddFollow.setAfterOrderno(afterOrderno);
        }
        if (!TextUtils.isEmpty(tvNextService.getText().toString())) {
            argsAddFollow.setNextDate(tvNextService.getText().toString());
        }

        // A newly added record always reports isNumChange as true.
        isDateChange = true;
        HttpRequestOrderInfo.addFollowUpRecord(this, argsAddFollow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                if (isEdit) {
                    updateFollow();
                } else {
                    saveFollow();
                }

                break;
            case R.id.tvNextService:
                // DatePicker's month is zero-based, as Calendar.MONTH is, so it is passed through
                // unchanged. The date is formatted with the app's date-only pattern resource, and
                // that text is what gets sent as nextDate.
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        nextServiceDate = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvNextService.setText(nextServiceDate);
                    }
                });
                // Past dates are blocked. For order type 0 the latest date is now + 30 days =
                // 2,592,000,000 ms; the 30L keeps this in long arithmetic, since it exceeds int's
                // 2,147,483,647.
                setMinDate(System.currentTimeMillis());
                if (orderType == 0) {
                    setMaxDate(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
                }
                break;

            // With no photo yet, this opens the single-photo sheet. Otherwise it shows
            // ImageActivity with a replace option, and returning RESULT_OK there reopens the sheet
            // through GO_PREVIEW.
            case R.id.ivShow:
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
            default:
                break;
        }
    }

    /**
     * Uses the TakePhoto helper: camera, or album with a limit of 1. The chosen image comes back
     * through takeSuccess.
     */
    private void showPhotoDialog() {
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
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Both options open the multi-select grid with the limit set to the free slots, for example 5
     * - 3 = 2. Results return with REQUEST_CODE_SELECT.
     */
    private void showPhotoDialog1() {
        final String[] stringItems = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(AddFollowActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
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

    /**
     * An OpResult finishes the add or update. Success returns the original intent with
     * isNumChange; failure shows the server's errmsg and stays on the screen. An UploadFileResult
     * appends its URLs to `pictures`, and once the pending count reaches 0 the grid is rebuilt
     * from `pictures` and the progress dialog is dismissed.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) event;
            if (verResult(result)) {
                Intent intent = getIntent();
                intent.putExtra("isNumChange", isDateChange);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof UploadFileResult) {
            UploadFileResult result = (UploadFileResult) event;
            mLoadingCount --;
            if (verResult(result)) {
                imgUrl = result.getSmallUrl();
                imgUrlBig = result.getBigUrl();
                FollowImageItem itemi = new FollowImageItem();
                itemi.setPictureUrl(imgUrl);
                itemi.setPictureUrlBig(imgUrlBig);
                pictures.add(itemi);
            }
            Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
            if (mLoadingCount == 0) {
                selImageList = new ArrayList<>();
                if (pictures != null) {
                    for (int i = 0; i < pictures.size(); i++) {
                        ImageItem itemi = new ImageItem();
                        itemi.setPictureUrl(pictures.get(i).getPictureUrl());
                        itemi.setPictureUrlBig(pictures.get(i).getPictureUrlBig());
                        Log.d("qkx", "Add follow pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureUrlBig());
                        selImageList.add(itemi);
                    }
                    adapter.setImages(selImageList);
                }
                dismissProgressDialog();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from ImageActivity with RESULT_OK means the user chose to replace the photo.
        if (requestCode == GO_PREVIEW && resultCode == RESULT_OK) {
            showPhotoDialog();
        }

        // RESULT_CODE_ITEMS and RESULT_CODE_BACK are the picker's result codes for a selection and
        // for the preview-delete screen respectively, not RESULT_OK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Newly picked items, with a null extra treated as an empty list. They are stored
                // in `images` so uploadFile(true) can read their local paths.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null) {
                    images = new ArrayList<>();
                }
                for (ImageItem image : images) {
                    Log.i("wu", "跟进   选择图片---    " + image.getPath() + "  " + image.getPictureUrl());

                }
                this.images = images;
                if (this.images != null) {
                    // Redraws the grid with what is already uploaded; the new picks are added to
                    // selImageList only when their upload succeeds.
                    adapter.setImages(selImageList);
                }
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
     * Last list returned by the picker or the preview screen, shared by onActivityResult,
     * uploadFile and dispatchDeleteFile.
     */
    ArrayList<ImageItem> images = null;

    /**
     * Does nothing when `images` is null or empty. Otherwise it shows an upload or loading message
     * chosen by isUpload, sets mLoadingCount to the batch size and uploads the items' local paths.
     */
    private void uploadFile(boolean isUpload) {
        if (images != null && images.size() > 0) {
            if (isUpload) {
                showProgressDialog("正在上传，请稍等！");
            } else {
                showProgressDialog("正在加载，请稍等！");
            }
            mLoadingCount = images.size();
            List<String> imagePaths = new ArrayList<>();
            for (int i = 0; i < mLoadingCount; i++) {
                imagePaths.add(images.get(i).path);
            }
            uploadFile(imagePaths);
        }
    }

    /**
     * The success callback receives all resulting paths as one comma-separated string. Each path
     * is appended to `pictures` as a big URL plus a derived small URL, and to selImageList at the
     * same time, which keeps the two lists index-aligned. On failure nothing is added, and a toast
     * asks the user to retry.
     */
    private void uploadFile(List<String> imagePaths) {

        UploadOssManager.getInstance().uploadFile(this, imagePaths, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String filePaths) {
                String[] pathArr = filePaths.split(",");
                for (String path : pathArr) {
                    mLoadingCount--;
                    FollowImageItem imageItem = new FollowImageItem();
                    imageItem.setPath(path); //路径
                    imageItem.setPictureUrlBig(path);
                    imageItem.setPictureUrl(UploadOssManager.getImgSmallUrl(path));
                    pictures.add(imageItem);
                    ImageItem item = new ImageItem();
                    item.setPath(path); //路径
                    item.setPictureUrl(path);
                    item.setPictureUrlBig(UploadOssManager.getImgSmallUrl(path));
                    selImageList.add(item);
                }
                adapter.setImages(selImageList);
                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(AddFollowActivity.this, "上传失败，请重试！");
            }
        });
    }

    /**
     * Removes from `pictures` each entry whose grid counterpart is no longer in `images`. An empty
     * `images` clears all of them. If the sizes of `pictures` and selImageList differ, index
     * matching is meaningless and nothing is removed.
     */
    private void dispatchDeleteFile() {
        boolean isDelete;
        if (images != null && pictures != null) {
            if (images.size() == 0) {
                pictures.clear();
                return;
            }
            if (pictures.size() != selImageList.size()) {
                return;
            }
            // The loop walks backwards so that removing index i does not shift the lower indices
            // still to be visited. An entry is matched by local path when both sides have one, and
            // otherwise by big URL. For example, with [A,B,C] shown and [A,C] kept, i=2 keeps C,
            // i=1 removes B and i=0 keeps A.
            for (int i = selImageList.size() - 1; i >= 0; i--) {
                isDelete = true;
                String filePath = selImageList.get(i).path; // 本地全路径（相册）
                String pictureUrlBig = selImageList.get(i).getPictureUrlBig();
                for (int j = 0; j < images.size(); j++) {
                    if (filePath != null && images.get(j).path != null) {
                        if (filePath.equals(images.get(j).path)) {
                            isDelete = false;
                        }
                    } else {
                        if (pictureUrlBig != null && images.get(j).getPictureUrlBig() != null && pictureUrlBig.equals(images.get(j).getPictureUrlBig())) {
                            isDelete = false;
                        }
                    }
                }
                if (isDelete) {
                    pictures.remove(i);
                }
            }
        }

    }

    /**
     * The single captured or album image is uploaded from its compressed path through the same
     * routine as picker uploads.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage() != null) {
            showProgressDialog("正在上传，请稍等！");
            List<String> imagePaths = new ArrayList<>();
            imagePaths.add(result.getImage().getCompressPath());
            uploadFile(imagePaths);
        }
    }

    /**
     * Failure and cancel only run the base class handling; no upload is started.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
}
