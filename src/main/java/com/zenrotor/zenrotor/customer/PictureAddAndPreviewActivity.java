/*
 * Shows the pictures attached to one order (contracts, settlements or a single design picture,
 * picked by intent flags) in a swipeable pager, and lets the user add or remove them. initView
 * reads the mode and the existing list from the intent. It builds one inflated image page and one
 * ImageItem per entry, and may open the camera/gallery sheet at once when the list is empty.
 * Picked images go through uploadFile to UploadOssManager, and mLoadingCount counts the uploads
 * still outstanding. When that count reaches zero, the mode's list is redrawn and sent to the
 * server through HttpRequestOrderInfo. A preview result that reports deletions sends the remaining
 * list instead, and the reply events in onEventMainThread close the progress dialog, show a toast
 * and, after a delete, finish the activity.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.circleindicator.widget.CircleIndicator;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.DigPictureItem;
import com.zenrotor.zenrotor.customer.model.FollowImageItem;
import com.zenrotor.zenrotor.customer.model.SavePictureResult;
import com.zenrotor.zenrotor.customer.model.UploadDesignChartResult;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;
import com.zenrotor.zenrotor.login.adapter.BenifitAdapter;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_picture_add_and_preview)
public class PictureAddAndPreviewActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.viewPagerPreview)
    private ViewPager viewPager;
    @ViewInject(R.id.circlePage)
    private CircleIndicator circlePage;
    /**
     * Created in initView only after the first refresh has run, so the refresh methods skip their
     * adapter steps while this is still null.
     */
    private BenifitAdapter benifitAdapter;
    @ViewInject(R.id.btnAdd)
    private Button btnAdd;
    /**
     * Pages shown by the pager, one per picture with a big URL; the refresh methods clear and
     * refill this same list object rather than replacing it, since it is the list handed to
     * BenifitAdapter.
     */
    private ArrayList<LinearLayout> data = new ArrayList<>();

    private ArrayList<ContractUriItem> contract;  //合同
    private ArrayList<settlementUriItem> settlement;  //结算单
    private ArrayList<DigPictureItem> digPicture;  //设计图
    /**
     * Rebuilt from the mode's list on each refresh and grown by picker results; its size is
     * subtracted from maxImgCount to get how many more pictures the picker may return.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    /**
     * Stays 5 for contracts and settlements; design mode lowers it to 1 before its first refresh.
     */
    private int maxImgCount = 5;//允许选择图片最大数
    /**
     * Number of picked files whose upload has not yet reported back; the mode's list is saved only
     * when it falls to zero.
     */
    private int mLoadingCount = 0;

    /**
     * A REQUEST_CODE_SELECT result leads to an upload; a REQUEST_CODE_PREVIEW result leads to the
     * delete path.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ArrayList<FollowImageItem> pictures = new ArrayList<>();
    /**
     * Mode flags are tested in the order contract, settlement, design in every else-if chain, so
     * if more than one is set the first wins.
     */
    boolean isContract;
    boolean isSettlement;
    String orderno;
    /**
     * Caller's request to allow adding; when false the add button is hidden, except that design
     * mode shows it only when this is true.
     */
    boolean needAdd;
    /**
     * Set from a preview result; decides whether a successful save reply toasts a deletion and
     * closes the screen or just toasts an upload.
     */
    boolean isDeleted;
    boolean isDig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Any extra that is missing falls back to false, or to null for the order number, which
        // hides the add button below.
        isContract = getIntent().getBooleanExtra("isContract", false);
        isSettlement = getIntent().getBooleanExtra("isSettlement", false);
        orderno = getIntent().getStringExtra("orderno");
        needAdd = getIntent().getBooleanExtra("needAdd", false);
        isDig = getIntent().getBooleanExtra("isDig", false);
        isDeleted = false;
        // The add button is hidden when there is no order number to save against, when the user's
        // role is 3, or when adding was not requested.
        if (TextUtils.isEmpty(orderno) || (getUserInfo() != null && getUserInfo().getRole() == 3) || !needAdd) {
            btnAdd.setVisibility(View.GONE);
        }
        // Role 4 may not add contracts or settlements, though design mode below can show the
        // button again.
        if (getUserInfo() != null && getUserInfo().getRole() == 4 && (isContract || isSettlement)) {
            btnAdd.setVisibility(View.GONE);
        }
        String title = "";
        if (isContract) {
            contract = (ArrayList<ContractUriItem>) getIntent().getSerializableExtra("contract");
            if (contract == null || contract.size() == 0) {
                contract = new ArrayList<>();
                // This flag must be set before setContractData runs, since that call reads it and
                // opens the picker sheet for an empty list; role 4 never gets the automatic sheet.
                if (getUserInfo() != null && getUserInfo().getRole() == 4) {
                    needFirstShowDialog = false;
                } else {
                    needFirstShowDialog = true;
                }
            }
            title = "查看合同";
            // benifitAdapter is still null here, so only the pages and selImageList are built; the
            // adapter receives them further down.
            setContractData(false);
            btnAdd.setText("添加合同");
        } else if (isSettlement) {
            settlement = (ArrayList<settlementUriItem>) getIntent().getSerializableExtra("settlement");
            Log.d("qkx","settlement = "+settlement);
            if (settlement == null || settlement.size() == 0) {
                settlement = new ArrayList<>();
                if (getUserInfo() != null && getUserInfo().getRole() == 4) {
                    needFirstShowDialog = false;
                } else {
                    needFirstShowDialog = true;
                }
                Log.d("qkx","settlement needFirstShowDialog= "+needFirstShowDialog);
            }
            title = "查看结算单";
            setSettlementData(false);
            btnAdd.setText("添加结算单");
        } else if (isDig) {
            digPicture = (ArrayList<DigPictureItem>) getIntent().getSerializableExtra("digPicture");
            Log.d("qkx","digPicture = "+digPicture);
            if (digPicture == null || digPicture.size() == 0) {
                digPicture = new ArrayList<>();
                needFirstShowDialog = true;
                Log.d("qkx","digPicture needFirstShowDialog= "+needFirstShowDialog);
            }
            // Must come before setDigPictureData so its size check compares against 1 and switches
            // the button text to the replace wording once a design exists.
            maxImgCount = 1;
            title = "查看设计图";

            setDigPictureData(false);
            // A design holds at most one picture, so page dots are not needed.
            circlePage.setVisibility(View.GONE);
            // Overrides the earlier hiding rules, so in design mode needAdd alone decides
            // visibility: for example, role 3 with needAdd true still sees the button.
            if (needAdd) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /* 初始化轮锤图适配器并设置适配器 */
        benifitAdapter = new BenifitAdapter(this, data);
        viewPager.setAdapter(benifitAdapter);
        // Binding after setAdapter lets the indicator read the page count; the refresh methods
        // bind again after each notifyDataSetChanged for the same reason.
        circlePage.setViewPager(viewPager);
        // Hands over the list built by the refresh call above.
        benifitAdapter.setSelImageList(selImageList);

        addClickListener(btnAdd);
    }

    private void setContractData(boolean needScrolToEnd) {
        if (contract == null) {
            return;
        }
        data.clear();
        // A fresh list is built on every refresh, so the adapter has to be given the new list
        // again; the design version only notifies the adapter.
        selImageList = new ArrayList<>();
        for (int i = 0; i < contract.size(); i++) {
            // Entries without a big URL are skipped entirely, so pages and selImageList stay
            // index-aligned with each other, though not with contract.
            if (!TextUtils.isEmpty(contract.get(i).getContractUrlBig())) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivPicture);
                // The big URL is what is displayed; the ImageItem keeps both URLs so a preview
                // result can be turned back into contract entries.
                ImagePicker.getInstance().getImageLoader().displayImage(this, contract.get(i).getContractUrlBig(), iv, 0, 0, false);
                data.add(item);
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(contract.get(i).getContractUrl());
                imageItem.setPictureUrlBig(contract.get(i).getContractUrlBig());
                selImageList.add(imageItem);
            }
        }
        // Five or more contracts hide the add button; with 3 the picker would be limited to 5 - 3
        // = 2 more.
        if (data != null && data.size() >= maxImgCount) {
            btnAdd.setVisibility(View.GONE);
        }
        if (benifitAdapter != null) {
            benifitAdapter.setSelImageList(selImageList);
            benifitAdapter.notifyDataSetChanged();
            circlePage.setViewPager(viewPager);
            if (needScrolToEnd) {
                // Jumps to the last page, where the newest upload was appended.
                viewPager.setCurrentItem(data.size() - 1);
            }
        }
        // Cleared before opening so the sheet appears once, on first load, and not again after
        // later uploads refresh the list.
        if (needFirstShowDialog) {
            needFirstShowDialog = false;
            showPhotoDialog();
        }
    }

    private void setSettlementData(boolean needScrolToEnd) {
        if (settlement == null) {
            return;
        }
        data.clear();
        // Same steps as setContractData, applied to settlement URLs.
        selImageList = new ArrayList<>();
        for (int i = 0; i < settlement.size(); i++) {
            if (!TextUtils.isEmpty(settlement.get(i).getSettlementUrlBig())) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivPicture);
                ImagePicker.getInstance().getImageLoader().displayImage(this, settlement.get(i).getSettlementUrlBig(), iv, 0, 0, false);
                data.add(item);
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(settlement.get(i).getSettlementUrl());
                imageItem.setPictureUrlBig(settlement.get(i).getSettlementUrlBig());
                selImageList.add(imageItem);
            }
        }
        if (data != null && data.size() >= maxImgCount) {
            btnAdd.setVisibility(View.GONE);
        }
        if (benifitAdapter != null) {
            benifitAdapter.setSelImageList(selImageList);
            benifitAdapter.notifyDataSetChanged();
            circlePage.setViewPager(viewPager);
            if (needScrolToEnd) {
                viewPager.setCurrentItem(data.size() - 1);
            }
        }
        if (needFirstShowDialog) {
            needFirstShowDialog = false;
            showPhotoDialog();
        }
    }

    /**
     * Same steps as setContractData for the single design picture, except that the add button is
     * relabelled instead of hidden.
     */
    private void setDigPictureData(boolean needScrolToEnd) {
        if (digPicture == null) {
            return;
        }
        data.clear();
        selImageList = new ArrayList<>();
        for (int i = 0; i < digPicture.size(); i++) {
            if (!TextUtils.isEmpty(digPicture.get(i).getDigPictureUrlBig())) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_image_item, null);
                ImageView iv = (ImageView) item.findViewById(R.id.ivPicture);
                ImagePicker.getInstance().getImageLoader().displayImage(this, digPicture.get(i).getDigPictureUrlBig(), iv, 0, 0, false);
                data.add(item);
                ImageItem imageItem = new ImageItem();
                imageItem.setPictureUrl(digPicture.get(i).getDigPictureUrl());
                imageItem.setPictureUrlBig(digPicture.get(i).getDigPictureUrlBig());
                selImageList.add(imageItem);
            }
        }
        Log.d("qkx","setDigPictureData data.size() = "+data.size()+" benifitAdapter = "+benifitAdapter);
        // With maxImgCount at 1, one existing design turns the button into the replace action.
        if (data != null && data.size() >= maxImgCount) {
            btnAdd.setText("更换设计图");
        } else {
            btnAdd.setText("添加设计图");
        }
        if (benifitAdapter != null) {
            benifitAdapter.notifyDataSetChanged();
            circlePage.setViewPager(viewPager);
        }
        // Emptying the list keeps the picker limit at maxImgCount - 0 = 1, so a replacement can
        // still be picked while one design exists.
        selImageList.clear();
        if (needFirstShowDialog) {
            needFirstShowDialog = false;
            showPhotoDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAdd) {
            showPhotoDialog();
        }
    }

    private void showPhotoDialog() {
        List<String> stringList = new ArrayList<>();
        stringList.add("拍照");
        stringList.add("相册");
        // Opens the two-option sheet; the list built above is not passed on.
        showPhotoDialog1();
    }

    boolean needFirstShowDialog = false;

    private void showPhotoDialog1() {
        // Position 0 of the sheet is the camera and position 1 is the gallery, matching the branch
        // in the click handler.
        String[] strArray = new String[]{"拍照", "相册"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, strArray, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionSheetDialog.dismiss();
                Log.d("qkx", "on oper click selImageList.size() = " + selImageList.size()+" maxImgCount = "+maxImgCount);
                if (position == 0) {//拍照
                    // The picker may return only the remaining slots: with 2 pictures already
                    // listed and a maximum of 5, the limit is 3.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intentTake = new Intent(PictureAddAndPreviewActivity.this, ImageGridActivity.class);
                    // The TAKE extra asks the picker to start with the camera rather than the
                    // gallery grid.
                    intentTake.putExtra(ImageGridActivity.TAKE, true);
                    startActivityForResult(intentTake, REQUEST_CODE_SELECT);
                } else {//从相册选择
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                    Intent intentTake = new Intent(PictureAddAndPreviewActivity.this, ImageGridActivity.class);
                    startActivityForResult(intentTake, REQUEST_CODE_SELECT);
                }
            }
        });
        actionSheetDialog.show();//显示
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for REQUEST_CODE_SELECT starts an upload; a cancelled or empty
        // pick does nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  //点击确定按钮
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_SELECT newImages == null");
                }
                images = newImages;
                if (images != null) {
                    // Appending keeps the next selection limit correct until the refresh after
                    // upload rebuilds selImageList from the mode's list.
                    selImageList.addAll(images);
                }
                benifitAdapter.setSelImageList(selImageList);
                // Passing true only chooses the uploading wording for the progress dialog.
                uploadFile(true);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {   //点击返回按钮
            Log.d("qkx", "RESULT_CODE_BACK and requestCode = " + requestCode);
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> newImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // The preview screen reports through this extra whether anything was removed;
                // without it nothing is saved.
                isDeleted = data.getBooleanExtra("isDeleted", false);
                Log.d("qkx", "isDeleted = " + isDeleted);
                if (newImages != null) {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages size = " + newImages.size());
                } else {
                    Log.d("qkx", "REQUEST_CODE_PREVIEW ---newImages == null");
                }
                images = newImages;
                // A back result without deletions is ignored, so only a real removal triggers a
                // save.
                if (images != null && isDeleted) {
                    if (isContract) {
                        // Removing every contract is refused, and isDeleted is reset so a later
                        // save reply is reported as an upload and does not close the screen.
                        if (images.size() == 0) {
                            CustomToastUtils.getInstance().showToast(this, "至少保留一张合同，请添加新的合同后再进行删除操作~");
                            isDeleted = false;
                            return;
                        }
                        showProgressDialog(R.string.loadingMsg);
                        // The remaining ImageItems are turned back into contract entries and the
                        // whole remaining list is sent, not just the removed ones.
                        ArrayList<ContractUriItem> contractUriItemList = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            ImageItem imageItem = images.get(i);
                            ContractUriItem item = new ContractUriItem();
                            item.setContractUrlBig(imageItem.getPictureUrlBig());
                            item.setContractUrl(imageItem.getPictureUrl());
                            contractUriItemList.add(item);
                        }
                        HttpRequestOrderInfo.saveContract(this, contractUriItemList, orderno, 0);
                    } else if (isSettlement) {
                        if (images.size() == 0) {
                            CustomToastUtils.getInstance().showToast(this, "至少保留一张结算单，请添加新的结算单后再进行删除操作~");
                            isDeleted = false;
                            return;
                        }
                        showProgressDialog(R.string.loadingMsg);
                        ArrayList<settlementUriItem> settlementUriItemList = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            ImageItem imageItem = images.get(i);
                            settlementUriItem item = new settlementUriItem();
                            item.setSettlementUrlBig(imageItem.getPictureUrlBig());
                            item.setSettlementUrl(imageItem.getPictureUrl());
                            settlementUriItemList.add(item);
                        }
                        HttpRequestOrderInfo.saveSettlement(this, settlementUriItemList, orderno, 1);
                    } else if (isDig) {
                        if (images.size() == 0) {
                            CustomToastUtils.getInstance().showToast(this, "至少保留一张设计图，请添加新的设计图后再进行删除操作~");
                            isDeleted = false;
                            return;
                        }
                        showProgressDialog(R.string.loadingMsg);
                        ArrayList<DigPictureItem> digPictureItemList = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            ImageItem imageItem = images.get(i);
                            DigPictureItem item = new DigPictureItem();
                            item.setDigPictureUrlBig(imageItem.getPictureUrlBig());
                            item.setDigPictureUrl(imageItem.getPictureUrl());
                            digPictureItemList.add(item);
                        }
                        // The design list goes through uploadDesignChart, whose reply is handled
                        // in the UploadDesignChartResult branch below.
                        HttpRequestOrderInfo.uploadDesignChart(this, digPictureItemList, orderno);
                    }
                }
            }
        }
    }

    private void dispatchDeleteFile() {
        if (images != null && pictures != null) {
            if (images.size() == 0) {
                pictures.clear();
                return;
            }
            if (pictures.size() != selImageList.size()) {
                return;
            }
            for (int i = selImageList.size() - 1; i >= 0; i--) {
                String selPath = selImageList.get(i).path;
                String selUrlBig = selImageList.get(i).getPictureUrlBig();
                boolean isContain = false;
                for (int j = 0; j < images.size(); j++) {
                    if (selPath != null && images.get(j).path != null) {
                        if (selPath.equals(images.get(j).path)) {
                            isContain = true;
                        }
                    } else {
                        if (selUrlBig != null && images.get(j).getPictureUrlBig() != null && selUrlBig.equals(images.get(j).getPictureUrlBig())) {
                            isContain = true;
                        }
                    }

                }
                if (!isContain) {
                    pictures.remove(i);
                }
            }
        }
    }

    ArrayList<ImageItem> images = null;

    private void uploadFile(boolean isUpload) {
        // A null or empty pick shows no dialog and uploads nothing, so mLoadingCount is left as it
        // was.
        if (images != null && images.size() > 0) {
            if (isUpload) {
                showProgressDialog("正在上传，请稍等！");
            } else {
                showProgressDialog("正在加载，请稍等！");
            }
            // The counter is set to the number of files, for example 3, and each reported URI or
            // UploadFileResult lowers it by one.
            mLoadingCount = images.size();
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < mLoadingCount; i++) {
                // Uploads use each picked item's local path, not a URL.
                stringList.add(images.get(i).path);
            }
            uploadFile(stringList);
        }
    }

    private void uploadFile(List<String> filePaths) {
        UploadOssManager.getInstance().uploadFile(this, filePaths, new UploadOssManager.OnUploadOssListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onUploadSuccess(String uri) {
                // One callback may carry several comma-separated addresses: "a,b,c" lowers the
                // counter from 3 to 0 in one call, and each address counts as one finished file.
                String uris[] = uri.split(",");
                for (String s : uris) {
                    mLoadingCount--;
                    if (isContract) {
                        ContractUriItem item = new ContractUriItem();
                        // Only the big address comes back; the small one is derived from it by
                        // getImgSmallUrl.
                        item.setContractUrl(UploadOssManager.getImgSmallUrl(s));
                        item.setContractUrlBig(s);
                        contract.add(item);
                    } else if (isSettlement) {
                        settlementUriItem item = new settlementUriItem();
                        item.setSettlementUrl(UploadOssManager.getImgSmallUrl(s));
                        item.setSettlementUrlBig(s);
                        settlement.add(item);
                    } else if (isDig) {
                        DigPictureItem item = new DigPictureItem();
                        item.setDigPictureUrl(UploadOssManager.getImgSmallUrl(s));
                        item.setDigPictureUrlBig(s);
                        // Clearing first keeps the design list to a single entry, so a new upload
                        // replaces the old design.
                        digPicture.clear();
                        digPicture.add(item);
                    }
                    Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
                    // The redraw and save run once, after the last file, and they send the mode's
                    // whole list including the earlier pictures.
                    if (mLoadingCount == 0) {
                        if (isContract) {
                            setContractData(true);
                            HttpRequestOrderInfo.saveContract(getContext(), contract, orderno, 0);
                        } else if (isSettlement) {
                            setSettlementData(true);
                            HttpRequestOrderInfo.saveSettlement(getContext(), settlement, orderno, 1);
                        } else if (isDig) {
                            setDigPictureData(true);
                            HttpRequestOrderInfo.uploadDesignChart(getContext(), digPicture, orderno);
                        }
                    }
                }
                // Runs after every success callback, so the dialog closes even when the counter is
                // not yet zero.
                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                // On failure only the dialog is closed; the counter and lists are left as they
                // were.
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof UploadFileResult) {
            UploadFileResult result = (UploadFileResult) obj;
            // The counter drops before the result is checked, so a failed file still counts and
            // the save goes out with the files that did succeed.
            mLoadingCount--;
            if (this.verResult(result)) {
                if (isContract) {
                    ContractUriItem item = new ContractUriItem();
                    item.setContractUrl(result.getSmallUrl());
                    item.setContractUrlBig(result.getBigUrl());
                    contract.add(item);
                } else if (isSettlement) {
                    settlementUriItem item = new settlementUriItem();
                    item.setSettlementUrl(result.getSmallUrl());
                    item.setSettlementUrlBig(result.getBigUrl());
                    settlement.add(item);
                } else if (isDig) {
                    DigPictureItem item = new DigPictureItem();
                    item.setDigPictureUrl(result.getSmallUrl());
                    item.setDigPictureUrlBig(result.getBigUrl());
                    digPicture.clear();
                    digPicture.add(item);
                }
            }
            Log.d("qkx", "UploadFileResult mLoadingCount = " + mLoadingCount);
            // With 3 files of which 1 fails, the third event reaches zero and saves the list with
            // the 2 new entries added.
            if (mLoadingCount == 0) {
                if (isContract) {
                    setContractData(true);
                    HttpRequestOrderInfo.saveContract(this, contract, orderno, 0);
                } else if (isSettlement) {
                    setSettlementData(true);
                    HttpRequestOrderInfo.saveSettlement(this, settlement, orderno, 1);
                } else if (isDig) {
                    setDigPictureData(true);
                    HttpRequestOrderInfo.uploadDesignChart(this, digPicture, orderno);
                }
            }
        } else if (obj instanceof SavePictureResult) {
            SavePictureResult result = (SavePictureResult) obj;
            // Closes the dialog opened for the upload or delete that led to this save reply.
            dismissProgressDialog();
            Log.d("qkx", "SavePictureResult isDeleted = " + isDeleted);
            if (this.verResult(result)) {
                // After a delete the screen closes; after an upload it stays open to show the new
                // pictures.
                if (isDeleted) {
                    CustomToastUtils.getInstance().showToast(this, "删除成功！");
                    finish();
                } else {
                    CustomToastUtils.getInstance().showToast(this, "上传成功！");
                }
            } else {
                // On failure the server's error message is shown and the screen stays open.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof UploadDesignChartResult) {
            UploadDesignChartResult result = (UploadDesignChartResult) obj;
            // Same handling as the save reply, for the design-picture call.
            dismissProgressDialog();
            if (this.verResult(result)) {
                if (isDeleted) {
                    CustomToastUtils.getInstance().showToast(this, "删除成功！");
                    finish();
                } else {
                    CustomToastUtils.getInstance().showToast(this, "上传成功！");
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof OpResult) {
        }

    }
}
