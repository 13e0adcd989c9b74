/*
 * Shows referral statistics for another brand in the union. It reads the union, activity and brand
 * IDs and the brand's total signed count from the intent, then requests the brand's info. It fills
 * a sent-out section, a received section, and the received-signed share of the total.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.model.AcceptInfoResult;
import com.zenrotor.zenrotor.union.model.OtherBrandInfoResult;
import com.zenrotor.zenrotor.union.model.PushInfoResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_brand_other_detail)
public class BrandOtherDetailActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tv1_1)
    private TextView tv1_1;
    @ViewInject(R.id.tv1_2)
    private TextView tv1_2;
    @ViewInject(R.id.tv1_3)
    private TextView tv1_3;
    @ViewInject(R.id.tv1_4)
    private TextView tv1_4;
    @ViewInject(R.id.tv2_1)
    private TextView tv2_1;
    @ViewInject(R.id.tv2_2)
    private TextView tv2_2;
    @ViewInject(R.id.tv2_3)
    private TextView tv2_3;
    @ViewInject(R.id.tv3_1)
    private TextView tv3_1;
    @ViewInject(R.id.tv3_2)
    private TextView tv3_2;
    private String unionID;
    private String activityID;
    private String brandID;
    private String brand;
    private int signTotal;

    @Override
    public void initView() {
        unionID = this.getIntent().getStringExtra("unionID");
        activityID = this.getIntent().getStringExtra("activityID");
        brandID = this.getIntent().getStringExtra("brandID");
        brand = this.getIntent().getStringExtra("brand");
        // Defaults to 0 when the extra is missing, which makes the share show "0%".
        signTotal = this.getIntent().getIntExtra("signTotal", 0);
        titleView.setTitleAndBack(brand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showProgressDialog(R.string.loadingMsg);
        // The result arrives later as an OtherBrandInfoResult event in onEventMainThread, not as a
        // return value.
        HttpRequestUnion.otherBrandInfo(BrandOtherDetailActivity.this,unionID,activityID,brandID);

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof OtherBrandInfoResult) {
            // The progress dialog is closed on both success and failure; on failure only a toast
            // with the error message is shown.
            dismissProgressDialog();
            OtherBrandInfoResult result = (OtherBrandInfoResult) event;
            if (verResult(result)) {
                setData(result);
            } else {
                CustomToastUtils.getInstance().showToast(BrandOtherDetailActivity.this, result.getErrmsg());
            }
        }
    }
    private void setData(OtherBrandInfoResult result){
        PushInfoResult pushInfo = result.getPushInfo();
        AcceptInfoResult acceptInfo = result.getAcceptInfo();
        if (pushInfo != null){
            tv1_1.setText(pushInfo.getTotalNumber()+"单");
            tv1_2.setText(pushInfo.getIsSignNumber()+"单");
            // The rate is cut to an int, not rounded, so 66.9 shows as "66%".
            int rate = (int)pushInfo.getMonoRate();
            tv1_3.setText(rate+"%");
            tv1_4.setText(pushInfo.getBrandNumber()+"个");
        }
        if (acceptInfo != null){
            tv2_1.setText(acceptInfo.getTotalNumber()+"单");
            tv2_2.setText(acceptInfo.getIsSignNumber()+"单");
            int rate = (int)acceptInfo.getMonoRate();
            tv2_3.setText(rate+"%");
        }
        tv3_1.setText(signTotal+"单");
        // Guards against dividing by zero or having no received data. The count is multiplied by
        // 100 before the integer division to keep the percentage: 3 signed of 8 gives 300/8 = 37%.
        if (signTotal == 0 || acceptInfo == null){
            tv3_2.setText("0%");
        }else{
            tv3_2.setText(acceptInfo.getIsSignNumber()*100/signTotal+"%");
        }

    }
}
