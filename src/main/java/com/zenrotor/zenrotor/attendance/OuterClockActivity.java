/*
 * Screen for clocking in away from the configured places. The launcher passes the position as
 * latitude and longitude strings plus a place name, whether this is an end-of-work record, and an
 * optional toast. The start or end choice is fixed by that flag, the address opens a map, and OK
 * sends a sign-in with the typed reason. A successful FindSignInByDayItem event is handed back to
 * the caller under the result extra with RESULT_OK.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayItem;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.MapAcitivty;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_outer_clock)
public class OuterClockActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.btnOk)
    private Button btnOk;

    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;

    @ViewInject(R.id.tvStart)
    private TextView tvStart;
    @ViewInject(R.id.tvEnd)
    private TextView tvEnd;

    /**
     * Coordinates stay strings as received; they are sent unchanged and parsed only to open the
     * map.
     */
    private String mCurrentLat;
    private String mCurrentLng;
    private String mCurrentPlaceName;
    private boolean isEnd = false;
    /**
     * Message shown when the unselected option is tapped; when it is empty, such taps do nothing.
     */
    private String toast;
    @Override
    public void initView() {
        mCurrentLat = getIntent().getStringExtra("mCurrentLat");
        mCurrentLng = getIntent().getStringExtra("mCurrentLng");
        mCurrentPlaceName = getIntent().getStringExtra("mCurrentPlaceName");
        tvAddress.setText(mCurrentPlaceName);
        isEnd = getIntent().getBooleanExtra("isEnd",false);
        if(isEnd){
            tvEnd.setBackgroundResource(R.mipmap.title_order_checked);
            tvStart.setBackgroundResource(R.mipmap.title_order_normal);
        }else{
            tvStart.setBackgroundResource(R.mipmap.title_order_checked);
            tvEnd.setBackgroundResource(R.mipmap.title_order_normal);
        }

        toast = getIntent().getStringExtra("toast");
        titleView.setTitleAndBack("外勤打卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvAddress,tvStart,tvEnd,btnOk);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.btnOk:
                // The reason is trimmed, so spaces alone are rejected with a toast and no request
                // is sent.
                if(TextUtils.isEmpty(etContent.getText().toString().trim())){
                    CustomToastUtils.getInstance().showToast(this,"请输入外勤理由!");
                }else {
                    showProgressDialog(R.string.loadingMsg);
                    // Passes 1 and the end flag as 1 or 0 (isEnd true sends 1), along with the raw
                    // coordinates, place name, trimmed reason and two empty strings.
                    HttpRequestAttendance.signIn(this, 1, isEnd?1:0, mCurrentLat, mCurrentLng, mCurrentPlaceName, etContent.getText().toString().trim(), "", "");
                }
                break;
            case R.id.tvAddress:
                intent = new Intent(this, MapAcitivty.class);
                // Parsing goes latitude first: if it fails, neither coordinate is added; if only
                // longitude fails, the map gets latitude alone. The address and title are set
                // either way.
                try {
                    intent.putExtra("latitude", Double.parseDouble(mCurrentLat));
                    intent.putExtra("longitude", Double.parseDouble(mCurrentLng));
                }catch(Exception e){
                    e.printStackTrace();
                }
                intent.putExtra("address", mCurrentPlaceName);
                intent.putExtra("title", "外勤地点");
                startActivityForResult(intent, 1001);
                break;
            case R.id.tvStart:
                // Tapping start while the screen is for end only shows the toast; the selection
                // never changes here.
                if(isEnd && !TextUtils.isEmpty(toast)){
                    CustomToastUtils.getInstance().showToast(this,toast);
                }
                break;
            case R.id.tvEnd:
                // The same rule applies to the end option when the screen is for start.
                if(!isEnd && !TextUtils.isEmpty(toast)){
                    CustomToastUtils.getInstance().showToast(this,toast);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if(object instanceof FindSignInByDayItem){
            dismissProgressDialog();
            FindSignInByDayItem result = (FindSignInByDayItem) object;
            // On failure the error message is shown and the screen stays open, so the user can
            // retry.
            if(verResult(result)){
                Intent intent = new Intent();
                intent.putExtra("result",result);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }
}
