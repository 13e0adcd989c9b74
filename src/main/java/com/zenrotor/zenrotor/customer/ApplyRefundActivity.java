/*
 * Lets the user file a refund against an order. The received total, the order number and whether
 * the order is also returned arrive as Intent extras, and the refund route is picked from labels
 * built from CommonUtils.getRefundTypeList. An optional receipt photo is taken or chosen,
 * uploaded, and kept as small and large URLs. submitData checks the amount and route, then sends
 * either a return-order request or an add-receivables request with money type 1. The
 * add-receivables reply arrives in onEventMainThread, which closes the screen with RESULT_OK on
 * success, or first chains an updateTotalAmount call when the received total is 0.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult3;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestReceivables;
import com.zenrotor.zenrotor.comm.ImageActivity;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.AddReceivablesResult;
import com.zenrotor.zenrotor.customer.model.ArgsAddReceivables;
import com.zenrotor.zenrotor.customer.model.RecTypeInfo;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请退款
 */

@ContentView(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseTakePhotoActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etRefundMoney)
    private EditText etRefundMoney;

    @ViewInject(R.id.etRemarks)
    private EditText etRemarks;



    @ViewInject(R.id.lineRefundTypeLayout)
    private LineBreakLayout lineRefundTypeLayout;

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    @ViewInject(R.id.tvRefundAll)
    private TextView tvRefundAll;

    @ViewInject(R.id.ivAddPicture)
    private ImageView ivAddPicture;


    private String orderno;//订单号
    /**
     * Recreated on every showPhotoDialog call and bound to the base class's TakePhoto instance
     * before the camera or album is opened.
     */
    private TakePhotoHelper takePhotoHelper;
    private String imgUrl;//小图url
    private String imgUrlBig;//大图url
    /**
     * Stays null until an upload succeeds; both dispatch paths check it, so a refund can be sent
     * without a receipt.
     */
    private UploadFileResult uploadFileResult;

    /**
     * Holds the route labels and is also the table that maps the selected label back to its
     * numeric rec type in submitData.
     */
    private List<RecTypeInfo> dataType ;

    private boolean needBackOrder;//是否需要退款后退单

    private int totalMoney;//已收总金额

    /**
     * Request code for the ImageActivity preview; a RESULT_OK reply under it means the user asked
     * to replace the picture.
     */
    private static final int GO_PREVIEW_PICTURE = 10048;


    @Override
    public void initView() {
        // Defaults to 0 when absent; it is the upper bound for the amount in submitData and also
        // selects the updateTotalAmount follow-up in onEventMainThread.
        totalMoney = getIntent().getIntExtra("totalMoney",0);
        orderno = getIntent().getStringExtra("orderno");

        needBackOrder = getIntent().getBooleanExtra("needBackOrder",false);

        titleView.setTitleAndBack("申请退款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(ivAddPicture,btnSubmit,tvRefundAll);

        setReceType();
    }

    private void setReceType() {
        dataType = CommonUtils.getRefundTypeList();

        setRefundTypeView();
    }

    private void setRefundTypeView() {
        //设置退款途径
        List<String> labelList = new ArrayList<>();
        // Labels keep dataType's order, and the label text is the only link back to a RecTypeInfo,
        // because submitData matches on getTypeName.
        for (RecTypeInfo item : dataType){
            labelList.add(item.getTypeName());
        }
        lineRefundTypeLayout.setLables(labelList,true,false,false);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                submitData();
                break;

            case R.id.ivAddPicture:
                // With no uploaded image yet, the tap opens the camera/album picker; once imgUrl
                // is set it previews the image instead, with a replace button whose result is
                // handled in onActivityResult.
                if (TextUtils.isEmpty(imgUrl)) {
                    showPhotoDialog();
                } else {
                    //显示图片
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putExtra("URL", imgUrlBig);
                    intent.putExtra("SMALL_URL", imgUrl);
                    intent.putExtra("needReplace", true);
                    intent.putExtra("replaceText", "修改图片");
                    startActivityForResult(intent, GO_PREVIEW_PICTURE);
                }
                break;

            case R.id.tvRefundAll:
                // Fills in the whole received total as the refund amount, e.g. totalMoney 500 puts
                // "500" in the field, which the user can still edit.
                etRefundMoney.setText(String.valueOf(totalMoney));
                break;

        }
    }



    private void showPhotoDialog() {
                takePhotoHelper = new TakePhotoHelper();
                takePhotoHelper.init(getTakePhoto());

                String[] names = new String[]{"拍照", "相册"};

                final ActionSheetDialog dialog = new ActionSheetDialog(ApplyRefundActivity.this, names, null);
                dialog.isTitleShow(false);

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Item 0 is the camera entry and any other position is the album, matching
                        // the order of names.
                        if (position == 0) {
                            //拍照
                            takePhotoHelper.openCamera(false);
                        } else {
                            //从相册中选择
                            takePhotoHelper.openAlbum(1,false);
                        }
                    }
                });

                dialog.show();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof AddReceivablesResult){//申请退款
            AddReceivablesResult result = (AddReceivablesResult)event;
            if (verResult(result)) {
                // With a received total of 0 the dialog stays open and a second request,
                // updateTotalAmount with amount "0", runs; the screen closes only when its
                // UpdateTotalAmountResult3 arrives.
                if(totalMoney==0){
                    HttpRequestApproval.updateTotalAmount(this,orderno,String.valueOf(totalMoney),"",0,3);
                }else {
                    dismissProgressDialog();
                    CustomToastUtils.getInstance().showToast(this, "申请退款成功！");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if(event instanceof UpdateTotalAmountResult3){
            dismissProgressDialog();
            UpdateTotalAmountResult3 result = (UpdateTotalAmountResult3) event;
            if (verResult(result)) {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, "添加成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result.getImage() != null) {//上传图片
            showProgressDialog("正在上传，请稍等！");
            List<String> imgesUrl = new ArrayList<>();
            // Only the compressed file is uploaded, and the result arrives asynchronously in the
            // listener below.
            imgesUrl.add(result.getImage().getCompressPath());//上传压缩图
            uploadFile(imgesUrl);
        }
    }

    private void uploadFile(List<String> imagePaths) {
        // 异步上传
        UploadOssManager.getInstance().uploadFile(this, imagePaths, new UploadOssManager.OnUploadOssListener() {

            @Override
            public void onUploadStart() {
            }

            @Override
            public void onUploadSuccess(String url) {
                //上传成功拿到图片地址，先开始按1张处理
                imgUrl = UploadOssManager.getImgSmallUrl(url);

                imgUrlBig = url;//大图

                uploadFileResult = new UploadFileResult();
                uploadFileResult.setBigUrl(imgUrlBig);
                uploadFileResult.setSmallUrl(imgUrl);

                Glide.with(getContext())
                        .load(imgUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivAddPicture);

                dismissProgressDialog();
            }

            @Override
            public void onUploadFiled() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tapping the replace button in ImageActivity returns RESULT_OK here, which reopens the
        // picker.
        if (requestCode == GO_PREVIEW_PICTURE && resultCode == RESULT_OK) {
            //修改图片
            showPhotoDialog();
        }
    }





    private void submitData() {
        //校验所有字段
        if(TextUtils.isEmpty(etRefundMoney.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入退款金额！");
            return;
        }

        // More than 8 characters is rejected, so the largest accepted amount is 99999999;
        // "123456789" fails here.
        if (etRefundMoney.getText().toString().length() > 8){
            CustomToastUtils.getInstance().showToast(this, "金额最大值为1亿元！");
            return;
        }

        // Only the literal "0" is caught here; the amount is then compared with the received
        // total, e.g. with totalMoney 300, "350" is refused and "300" passes.
        if ("0".equals(etRefundMoney.getText().toString().trim())){
            CustomToastUtils.getInstance().showToast(this, "退款金额不能为0");
            return;
        }

        if (Integer.parseInt(etRefundMoney.getText().toString().trim())>totalMoney){
            CustomToastUtils.getInstance().showToast(this,"退款金额不能超过已收款总金额！");
            return;
        }

        int rectype = -1;
        // When several labels are selected only the last one counts. It is looked up by name in
        // dataType, and with no break the last matching entry wins; rectype stays -1 if no name
        // matches.
        if (lineRefundTypeLayout.getSelectedLables().size() > 0) {
            String type = lineRefundTypeLayout.getSelectedLables().get(lineRefundTypeLayout.getSelectedLables().size() - 1);

            for (int i = 0; i < dataType.size(); i++) {
                if (type.equals(dataType.get(i).getTypeName())) {
                    rectype = dataType.get(i).getRecType();
                }
            }
        } else {
            CustomToastUtils.getInstance().showToast(this, "请选择退款途径！");
            return;
        }

        if (needBackOrder){
            dispatchBackOrder(rectype);
        }else {
            dispatchRefund(rectype);
        }


    }

    //退款后需要退单
    private void dispatchBackOrder(int rectype){
        // Sends the order number, the constant 1, the amount as an int, the route, the receipt
        // URLs or null for each, and the remarks.
        HttpRequestOrderInfo.backOrderInfo(this,orderno,1,Integer.parseInt(etRefundMoney.getText().toString()),rectype,uploadFileResult==null?null:uploadFileResult.getSmallUrl(),
     uploadFileResult==null?null:uploadFileResult.getBigUrl(),etRemarks.getText().toString());
    }

    //单独退款
    private void dispatchRefund(int rectype){
        ArgsAddReceivables args = new ArgsAddReceivables();
        args.setOrderno(orderno);
        args.setRecType(rectype);

        if (uploadFileResult != null) {
            args.setSmallReceipt(uploadFileResult.getSmallUrl());
            args.setBigReceipt(uploadFileResult.getBigUrl());
        }
        // The amount is sent as a double on this path, and the remarks are sent even when empty.
        args.setAmountMoney(Double.parseDouble(etRefundMoney.getText().toString()));
        args.setRemarks(etRemarks.getText().toString());
        args.setMoneyType(1);//退款

        // onEventMainThread closes this dialog when the AddReceivablesResult, or the chained
        // result after it, arrives.
        showProgressDialog(R.string.submitMsg);
        HttpRequestReceivables.addReceivables(this, args);
    }

}
