/*
 * Screen for writing or editing an activity notice with up to five attached pictures, then
 * publishing it through HttpRequestUnion. initView fills the text and the picture list from the
 * launching intent, and initWidget copies those pictures into selImageList for the grid adapter.
 * Picked images are uploaded through UploadOssManager, and each returned URL is appended both to
 * pictures, which is sent with the notice, and to selImageList, which the grid shows. Returning
 * from the preview screen trims pictures to the images the user kept. Server replies arrive as
 * event objects in onEventMainThread, which closes the screen with RESULT_OK on success or shows
 * the error message.
 */
package com.zenrotor.zenrotor.union;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.ImagePickerAdapter;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.zenrotor.zenrotor.union.model.AddOrUpdateNoticeResult;
import com.zenrotor.zenrotor.union.model.EventNoticeImageItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
新增活动公告
 */
@ContentView(R.layout.activity_add_event_notice)
public class AddEventNoticeActivity extends BaseTakePhotoActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener{

    @ViewInject(R.id.titleView)
    private TitleView titleView;  //标题View

    @ViewInject(R.id.etContent) //内容
    private EditText etContent;

    @ViewInject(R.id.tvSave) //提交
    private TextView tvSave;

    @ViewInject(R.id.tvTip) //提示语
    private TextView tvTip;

    /**
     * Created anew by each showPhotoDialog call and bound to the base class's TakePhoto instance;
     * its single-image result arrives in takeSuccess.
     */
    private TakePhotoHelper takePhotoHelper;
    //公告图片列表
    private ArrayList<EventNoticeImageItem> pictures ;
    /**
     * Display list for the grid adapter; initWidget and the upload and event handlers replace or
     * extend it, and its size sets how many more images the picker may select.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前已选中的图片
    /**
     * onItemClick treats this position as a request to add pictures rather than to preview an
     * existing one.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that onActivityResult uses to tell the multi-select picker, the preview screen
     * and the single-image viewer apart.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private static final int GO_PREVIEW = 201;
    private ImagePickerAdapter adapter;
    /**
     * Passed to the adapter and used for the picker limit: with 2 images already shown, the picker
     * allows 5 - 2 = 3 more.
     */
    private int maxImgCount = 5;               //允许选择图片最大数

    /**
     * Set to the number of files in uploadFile(boolean) and decremented once per returned URL and
     * once per UploadFileResult; the UploadFileResult branch rebuilds the grid only when it
     * reaches 0.
     */
    private int mLoadingCount = 0;  //上传中的图片数
    private String activityID;  //活动ID

    /**
     * Latest list returned by the picker or the preview screen; uploadFile(boolean) reads its
     * paths and dispatchDeleteFile compares it with selImageList.
     */
    ArrayList<ImageItem> images = null;

    //旧的内容文本
    private String oldContentText;
    @Override
    public void initView() {

        titleView.setTitleAndBack("活动公告", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        // Kept for showTipDialog; when the extra is absent this is null, equals never matches the
        // edit text, and leaving always asks for confirmation.
        oldContentText = getIntent().getStringExtra("noticeContent");
        if(!TextUtils.isEmpty(oldContentText)){
            etContent.setText(oldContentText);
            // The cursor moves to the end of the prefilled text only when it is shorter than 500
            // characters.
            if (oldContentText.length()<500){
                etContent.setSelection(etContent.getText().toString().length());
            }
        }

        // A missing extra gives null, which is replaced by an empty list so later add, size and
        // remove calls on pictures have a list to work on.
        pictures = (ArrayList<EventNoticeImageItem>) getIntent().getSerializableExtra("pictures");
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        // Sent unchanged with the notice in addOrUpdateNotice.
        activityID = getIntent().getStringExtra("activityID");

        addClickListener(tvSave);

        tvTip.setText("可以直接把已写好的活动注意事项及奖罚措施拍照上传");

        initWidget();
    }

    /**
     * The system back key goes through the same unsaved-changes check as the title back button.
     */
    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    /*
    点击返回弹窗提示
     */
    private void showTipDialog() {
        // Only the text is compared, so changes to the pictures alone let the screen close without
        // asking.
        if (etContent.getText().toString().equals(oldContentText)){
            finish();
        }else {
            final MaterialDialog dialog = new CustomMaterialDialog((AddEventNoticeActivity.this))
                    .content("您的修改还未保存，确定要退出吗？");
            // The first listener only closes the dialog; the second also finishes the activity.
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

    /**
     * Result of the TakePhoto flow opened by showPhotoDialog; the compressed file path is uploaded
     * as a one-element list, and the returned URL is appended to pictures and selImageList by the
     * upload callback.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage()!=null){
            showProgressDialog("正在上传，请稍等！");
            List<String> pathList = new ArrayList<>();
            pathList.add(result.getImage().getCompressPath());
            uploadFile(pathList);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /*
    初始化上传图片控件
     */
    private void initWidget() {
        // Builds selImageList from pictures, copying the small and big URLs of each entry, so the
        // grid starts with the pictures passed in.
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        //创建一个动态数组对象
        selImageList = new ArrayList<>();
        if (pictures !=null) {
            for (int i =0;i < pictures.size();i++){
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(pictures.get(i).getPicture());
                imageItem.setPictureUrlBig((pictures.get(i).getPictureBig()));
                Log.d("qkx", "Add notice pictures.get(i).getPictureUrlBig() = " + pictures.get(i).getPictureBig());
                selImageList.add(imageItem);
            }
        }

        //创建图片选择对象
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        // Grid taps come back to this activity's onItemClick.
        adapter.setOnItemClickListener(this);
        //网格布局，每行3列
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Three columns per row.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    //当item被点击调用
    @Override
    public void onItemClick(View view, int position) {
        // Existing pictures open the library's preview-and-delete screen with the adapter's
        // current list; its answer returns as RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
        if (position != IMAGE_ITEM_ADD) {
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        } else {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            // The add tile opens the multi-select chooser, not the TakePhoto one.
            showPhotoDialog1();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivShow:
                // imgUrl is set only by the UploadFileResult branch; while it is empty the
                // TakePhoto chooser opens, otherwise ImageActivity shows the picture with a
                // replace option that returns under GO_PREVIEW.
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
            case R.id.tvSave:  //新增或编辑活动公告到网络
                addOrUpdateNotice();
                break;
        }
    }

    /*
    新增或编辑活动公告到网络
     */
    private void addOrUpdateNotice(){

        // Whitespace-only text passes this check; the text is trimmed only when it is sent.
        if (TextUtils.isEmpty(etContent.getText())){
            CustomToastUtils.getInstance().showToast(this, "请输入活动公告~");
        }else {

            final MaterialDialog dialog = new CustomMaterialDialog((AddEventNoticeActivity.this))
                    .content("该公告会通知全部联盟成员，是否发布？")
                    .btnText("取消","发布");
            // The first listener cancels; the second shows the progress dialog and sends the
            // request.
            dialog.setOnBtnClickL(new OnBtnClickL() {

                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    showProgressDialog(R.string.loadingMsg);
                    // pictures holds the URLs built by the upload callbacks and trimmed by
                    // dispatchDeleteFile; the progress dialog is closed when an OpResult or
                    // AddOrUpdateNoticeResult event arrives.
                    HttpRequestUnion.addOrUpdateNotice(AddEventNoticeActivity.this, pictures, etContent.getText().toString().trim(), activityID);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /*
    显示拍照弹窗
     */
    private void showPhotoDialog(){
        // A fresh helper is bound each time; option 0 opens the camera, any other option opens the
        // album with a limit of 1.
        takePhotoHelper = new TakePhotoHelper();
        takePhotoHelper.init(getTakePhoto());
        String[] bottomMeau = {"拍照", "相册"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(AddEventNoticeActivity.this, bottomMeau, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if (position == 0){
                    takePhotoHelper.openCamera(false);
                }else {
                    takePhotoHelper.openAlbum(1, false);
                }
            }
        });
        actionSheetDialog.show();
    }

    /*
    显示拍照弹窗
     */
    private void showPhotoDialog1(){
        // Both options open ImageGridActivity with the remaining quota as its select limit; option
        // 0 also sets EXTRAS_TAKE_PICKERS, and the result returns under REQUEST_CODE_SELECT.
        String[] bottomMeau = {"拍照", "相册"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(AddEventNoticeActivity.this, bottomMeau, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                if (position == 0){
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(AddEventNoticeActivity.this, ImageGridActivity.class);
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }else {
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intent = new Intent(AddEventNoticeActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Small and big URLs of the last picture reported by an UploadFileResult event; the ivShow
     * click reads them.
     */
    private String imgUrl;
    private String imgUrlBig;
    /**
     * Dispatches on the event's runtime type; OpResult and AddOrUpdateNoticeResult end the screen
     * on success, and UploadFileResult adds an uploaded picture.
     */
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof OpResult){
            dismissProgressDialog();
            OpResult result = (OpResult) object;
            if(verResult(result)){
                // On success the launching intent is handed back as the result data.
                setResult(RESULT_OK, getIntent());
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if (object instanceof UploadFileResult){
            UploadFileResult result = (UploadFileResult) object;
            // Decremented whether or not the upload succeeded, so failures still let the count
            // reach 0.
            mLoadingCount --;
            if (verResult(result)) {
                imgUrl = result.getSmallUrl();
                imgUrlBig = result.getBigUrl();
                EventNoticeImageItem tempPicture = new EventNoticeImageItem();
                tempPicture.setPicture(imgUrl);
                tempPicture.setPictureBig(imgUrlBig);
                pictures.add(tempPicture);
            }

            Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
            // Once every pending file has reported, selImageList is rebuilt from pictures as a new
            // list and given to the adapter.
            if (mLoadingCount == 0) {

                selImageList = new ArrayList<>();
                if (pictures != null) {
                    for (int i = 0; i < pictures.size(); i++) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPictureUrl(pictures.get(i).getPicture());
                        imageItem.setPictureUrlBig((pictures.get(i).getPictureBig()));
                        Log.d("qkx", "Add notice pictures.get(i).getPictureBig() = " + pictures.get(i).getPictureBig());
                        selImageList.add(imageItem);
                    }

                    adapter.setImages(selImageList);
                }
                dismissProgressDialog();
            }



        }else if (object instanceof AddOrUpdateNoticeResult){  //新增或编辑活动公告
            dismissProgressDialog();
            AddOrUpdateNoticeResult result = (AddOrUpdateNoticeResult) object;
            if(verResult(result)){

                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) AddEventNoticeActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing; getSystemService may return null, hence
                // the check.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                }
                // Unlike the OpResult branch, no intent is returned with the result.
                setResult(RESULT_OK);
                finish();
            }else {  //发布失败
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The replace option in ImageActivity reports RESULT_OK, which reopens the TakePhoto
        // chooser.
        if(requestCode == GO_PREVIEW && resultCode == RESULT_OK){
            showPhotoDialog();
        }
        // The picker screens report their own result codes, so these are checked instead of
        // RESULT_OK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (newImages != null){
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages size = " + newImages.size());
                }else {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages == null");
                }
                images = newImages;

                if (images != null) {
                    // selImageList is unchanged here; newly picked images appear only after the
                    // upload callback appends them.
                    adapter.setImages(selImageList);
                }
                uploadFile(true);  //选择图片后立刻上传图片  true-上传，false-加载

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
        if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
            ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
            if (newImages != null){
                Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + newImages.size());
            }else {
                Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
            }
            // dispatchDeleteFile must run before selImageList is replaced, because it compares the
            // old selImageList with images to find which indexes of pictures to remove.
            images = newImages;
            dispatchDeleteFile();
            if (images != null){
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
            }
        }
    }
}

    /*
    上传已选择的图片
     */
    private void uploadFile(boolean type) {
        // With no selection nothing happens and no progress dialog is shown.
        if (images != null && images.size()>0) {
            if (type) {
                showProgressDialog("正在上传，请稍等！");
            }else {
                showProgressDialog("正在加载，请稍等！");
            }
            mLoadingCount = images.size(); //记录上传或加载图片数量
            List<String> fileNames = new ArrayList<>();
            for (int i = 0; i < mLoadingCount; i ++) {
                // Uploads use the local file paths returned by the picker.
                fileNames.add(images.get(i).path);
            }
            uploadFile(fileNames);
        }
    }

    private void uploadFile(List<String> fileNames) {
        UploadOssManager.getInstance().uploadFile(this, fileNames, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String successUrl) {
                // successUrl is comma-separated with one URL per file, so "a,b" adds two entries
                // to each list and lowers mLoadingCount by 2.
                String[] imgList = successUrl.split(",");
                for (String img :imgList
                     ) {
                    mLoadingCount--;
                    EventNoticeImageItem tempPicture = new EventNoticeImageItem();
                    tempPicture.setPicture(UploadOssManager.getImgSmallUrl(img));
                    tempPicture.setPictureBig(img);
                    pictures.add(tempPicture);

                    ImageItem imageItem = new ImageItem();
                    // path holds the uploaded URL so dispatchDeleteFile can match this item by
                    // path after a preview.
                    imageItem.setPath(img);
                    imageItem.setPictureUrl(img);
                    imageItem.setPictureUrlBig(UploadOssManager.getImgSmallUrl(img));
                    selImageList.add(imageItem);

                }


                // The adapter is refreshed once, after all URLs are appended, then the progress
                // dialog closes.
                adapter.setImages(selImageList);

                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(AddEventNoticeActivity.this, "图片上传失败，请重试");
            }
        });
    }

    /*
   更新pictures 列表。
    */
    private void dispatchDeleteFile() {
        // Keeps pictures in step with the images the user kept in the preview. An empty result
        // clears every picture. A size mismatch removes nothing, because the indexes of
        // selImageList are applied to pictures and the two must be parallel.
        if (images == null || pictures == null){
            return;
        }else if (images.size() == 0){
            pictures.clear();
            return;
        }else if (pictures.size() != selImageList.size()){
            return;
        }

        // Walking from the end means removing index i never shifts the indexes still to be
        // visited. Example: selImageList [A,B,C], pictures [a,b,c] and images [A,C]; C and A are
        // found, B is not, so pictures becomes [a,c].
        for (int i = selImageList.size() - 1; i >= 0; i --) {
            String path = selImageList.get(i).path;
            String  pathBig = selImageList.get(i).getPictureUrlBig();
            // 为true表示该图片仍在预览返回的列表中，需要保留
            boolean isDelete = false;

            for (int j = 0; j < images.size(); j++){
                // Items are matched by path when both have one, otherwise by big URL; an item with
                // neither is never matched and is removed.
                if (path!=null && images.get(j).path!=null){
                    if (path.equals(images.get(j).path)) {  //本地添加的路径相同时，不需要删除
                        isDelete = true;
                    }
                }else {
                    if (pathBig!=null && images.get(j).getPictureUrlBig()!=null){
                        if (pathBig.equals(images.get(j).getPictureUrlBig())) {
                            isDelete = true;
                        }
                    }
                }
            }

            if (!isDelete) {
                pictures.remove(i);
            }
        }
    }
}
