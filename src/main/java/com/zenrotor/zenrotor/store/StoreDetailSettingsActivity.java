/*
 * Loads one store's settings by storeID, shows the visit-reminder value in etVisist and, when work
 * sections are enabled, an owner choice in rgMenuOwner. Both are saved through updateSinfoConfig.
 * initView starts the load, and the StoreInfo reply records the loaded values in mOldVisitRemind
 * and mIsWorkSection. onBackPressed compares the screen against those values to decide whether to
 * warn about unsaved changes. Holding a press on the title bar reveals the hidden section through
 * a delayed Handler message that checks the recorded press and release times.
 */
package com.zenrotor.zenrotor.store;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.UpdateSinfoConfigResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 店面设置
 **/
@ContentView(R.layout.activity_store_detail_settings)
public class StoreDetailSettingsActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutVisit)
    private RelativeLayout layoutVisit;
    @ViewInject(R.id.layoutNeedInstall)
    private RelativeLayout layoutNeedInstall;
    @ViewInject(R.id.layoutNeedInstallTip)
    private LinearLayout layoutNeedInstallTip;
    @ViewInject(R.id.etVisist)
    private EditText etVisist;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    @ViewInject(R.id.rbLeftOwner)
    private RadioButton rbLeftOwner;
    @ViewInject(R.id.rbRightOwner)
    private RadioButton rbRightOwner;
    @ViewInject(R.id.rgMenuOwner)
    private RadioGroup rgMenuOwner;//工作时段

    private String storeID;

    /**
     * Baseline from the server, 0 until loaded. onBackPressed compares the field against it.
     */
    private int mOldVisitRemind = 0;
    /**
     * -1 until loaded. A value of 1 reveals the owner section and checks the left button; 0 checks
     * the right button.
     */
    private int mIsWorkSection = -1;

    /**
     * Set at press down and again at release or cancel, while mClickTime is set only at press
     * down. Their difference tells the delayed message whether the finger was lifted early.
     */
    private long mUpTime;
    private long mClickTime;
    private static final int SHOW_HIDDIN_VIEW = 100;
    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the
     * activity's thread. Example: press at t, message fires at t+1500; if still held, both times
     * are equal and the section shows; if released at t+400, the difference is 400 and nothing
     * shows.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW:
                    Log.d("devuser","case SHOW_HIDDIN_VIEW mUpTime = "+mUpTime+" mClickTime = "+mClickTime);
                    if (mUpTime - mClickTime > 1500 || mUpTime <= mClickTime) {
                        layoutNeedInstall.setVisibility(View.VISIBLE);
                        layoutNeedInstallTip.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };


    @Override
    public void initView() {
        titleView.setTitleAndBack("店面设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        storeID = getIntent().getStringExtra("storeID");

        addClickListener(layoutVisit, btnOk);

        // 长按标题栏 1.5 秒后显示隐藏的设置项
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        Log.d("devuser","action doen");
                        // Cancels any pending reveal so that each new press restarts the 1500 ms
                        // timer.
                        mHandler.removeMessages(SHOW_HIDDIN_VIEW);
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW,1500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("devuser","action ACTION_CANCEL ACTION_UP = ");
                        mUpTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("devuser","action move mClickTime = "+mClickTime);
                        break;

                }
                // Returning true consumes the press, so the title view keeps receiving the move
                // and up events of the same gesture.
                return true;
            }
        });
        // Dismissed by the StoreInfo branch of onEventMainThread.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestStore.detailStoreInfo(this, storeID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk: {
                // Only emptiness is checked; the trimmed text must parse as an int, or parseInt
                // throws NumberFormatException.
                if (TextUtils.isEmpty(etVisist.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入回访提醒时间~");
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                // -1 is sent while the owner section is hidden; otherwise 1 for the left button
                // and 0 for anything else.
                int mIsOwner = -1;
                if (layoutNeedInstall.getVisibility() == View.VISIBLE){
                    mIsOwner = rgMenuOwner.getCheckedRadioButtonId()==R.id.rbLeftOwner?1:0 ;
                }
                HttpRequestStore.updateSinfoConfig(this, storeID, Integer.parseInt(etVisist.getText().toString().trim()), mIsOwner);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: loaded 30 with the field still showing 30 counts as unchanged. A cleared field
        // counts as changed unless the loaded value was 0.
        boolean isChanged = false;

        if (TextUtils.isEmpty(etVisist.getText()) && mOldVisitRemind != 0){
            isChanged = true;
        }else if(TextUtils.isEmpty(etVisist.getText()) && mOldVisitRemind == 0){
            isChanged = false;
        } else if (Integer.parseInt(etVisist.getText().toString().trim()) != mOldVisitRemind) {
            isChanged = true;
        }

        //判断工作时段是否修改
        if (rgMenuOwner.getVisibility()==View.VISIBLE){
            // Left checked while the loaded value is not 1, or right checked while it is 1, counts
            // as a change.
            if(rgMenuOwner.getCheckedRadioButtonId()==R.id.rbLeftOwner){
                if (mIsWorkSection ==1 ){

                }else {
                    isChanged = true;
                }
            }else if (rgMenuOwner.getCheckedRadioButtonId()==R.id.rbRightOwner){
                if (mIsWorkSection ==1){
                    isChanged = true;
                }
            }
        }

        if (isChanged) {
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first button keeps the screen open; the second discards the edits and closes it.
     */
    private void showTipDialog() {
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("您的修改还未保存，确定要退出吗？");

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

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof StoreInfo) {
            dismissProgressDialog();
            StoreInfo result = (StoreInfo) obj;
            if (verResult(result)) {
                // The baselines are recorded before setData fills the views, so onBackPressed
                // compares against the loaded values.
                mOldVisitRemind = result.getVisitRemind();
                mIsWorkSection = result.getIsWorkSection();
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(StoreDetailSettingsActivity.this, result.getErrmsg());
            }
        } else if (obj instanceof UpdateSinfoConfigResult) {
            dismissProgressDialog();
            UpdateSinfoConfigResult result = (UpdateSinfoConfigResult) obj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(StoreDetailSettingsActivity.this, "设置成功~");
                // Closing with finish here skips the unsaved-change check in onBackPressed.
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    private void setData() {
        if (mIsWorkSection == 1) {//只有设了工作时段，才显示该设置项
            layoutNeedInstall.setVisibility(View.VISIBLE);
            layoutNeedInstallTip.setVisibility(View.VISIBLE);
        }
        etVisist.setText("" + mOldVisitRemind);
        // Places the cursor after the number, for example at position 2 for 30.
        etVisist.setSelection(("" + mOldVisitRemind).length());
        setWorkSection();
    }

    /**
     * Any loaded value other than 0 or 1, including the initial -1, leaves the group unchecked.
     */
    private void setWorkSection() {
        if(mIsWorkSection == 1){
           rgMenuOwner.check(R.id.rbLeftOwner);
        }else if (mIsWorkSection ==0){
            rgMenuOwner.check(R.id.rbRightOwner);
        }
    }

}
