/*
 * Form for marking an attendance result or adding a remark to a clock record. The isAbsence extra
 * picks the mode. An absence shows three tags and a tip, and submits through signinresult with the
 * chosen tag mapped to a code. Any other case hides both and submits only the memo through
 * signinWorkTime. A progress dialog stays up until onEventMainThread receives a SignInMarkResult
 * or UpdateRemarksResult, which ends in either a success toast and finish or an error toast.
 */
package com.zenrotor.zenrotor.attendance;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.SignInMarkResult;
import com.zenrotor.zenrotor.attendance.model.UpdateRemarksResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mark_result)
public class MarkResultActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutTag)
    private LinearLayout layoutTag;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;

    @ViewInject(R.id.tvTagAbsence)
    private TextView tvTagAbsence;
    @ViewInject(R.id.tvTagFree)
    private TextView tvTagFree;
    @ViewInject(R.id.tvTagOther)
    private TextView tvTagOther;

    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.etMarkMemo)
    private EditText etMarkMemo;

    @ViewInject(R.id.btnOk)
    private Button btnOk;

    /**
     * Index of the selected tag on screen (TAG_ABSENCE, TAG_LATER or TAG_OTHER), not the code
     * sent; the OK handler translates it.
     */
    private int mCurrentTag = 0;
    private static final int TAG_ABSENCE = 0;
    private static final int TAG_LATER = 1;
    private static final int TAG_OTHER = 2;
    private boolean mNoTag = false;
    private boolean mNoTip = false;
    /**
     * Chooses both the layout and which request OK sends.
     */
    private boolean isAbsence = false;
    private String username;
    private String signDate;
    private int absenceType;
    private String prename;
    private String storeID;
    private int clockWork;

    @Override
    public void initView() {
        mNoTag = getIntent().getBooleanExtra("mNoTag", false);
        mNoTip = getIntent().getBooleanExtra("mNoTip", false);
        isAbsence = getIntent().getBooleanExtra("isAbsence", false);
        clockWork = getIntent().getIntExtra("clockWork", 0);
        // isAbsence overrides the mNoTag and mNoTip extras read above: an absence shows the tag
        // and tip sections, anything else hides both.
        if(isAbsence){
            mNoTag = false;
            mNoTip = false;
        }else {
            mNoTag = true;
            mNoTip = true;
        }
        Log.d("qkx","MakeResult isAbsence = "+isAbsence+" mNoTag =  "+mNoTag);
        // Request fields; absenceType, prename and storeID go only to the absence request, while
        // clockWork goes only to the work-time one.
        username = getIntent().getStringExtra("username");
        signDate = getIntent().getStringExtra("signDate");
        absenceType = getIntent().getIntExtra("absenceType", 0);
        prename = getIntent().getStringExtra("prename");
        storeID = getIntent().getStringExtra("storeID");
        titleView.setTitleAndBack("标记考勤结果", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (mNoTag) {
            layoutTag.setVisibility(View.GONE);
        } else {
            layoutTag.setVisibility(View.VISIBLE);
            // The absence tag starts selected and highlighted, so OK works without a tap on any
            // tag.
            mCurrentTag = 0;
            tvTagAbsence.setBackgroundResource(R.mipmap.title_order_checked);
        }

        if (mNoTip) {
            layoutTip.setVisibility(View.GONE);
        } else {
            layoutTip.setVisibility(View.VISIBLE);
            tvTip.setText("若考勤结果标记为其他时, 备注必填");
        }

        addClickListener(tvTagAbsence, tvTagFree, tvTagOther, btnOk);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTagAbsence:
                mCurrentTag = TAG_ABSENCE;
                tvTagAbsence.setBackgroundResource(R.mipmap.title_order_checked);
                tvTagFree.setBackgroundResource(R.mipmap.title_order_normal);
                tvTagOther.setBackgroundResource(R.mipmap.title_order_normal);
                break;
            case R.id.tvTagFree:
                mCurrentTag = TAG_LATER;
                tvTagAbsence.setBackgroundResource(R.mipmap.title_order_normal);
                tvTagFree.setBackgroundResource(R.mipmap.title_order_checked);
                tvTagOther.setBackgroundResource(R.mipmap.title_order_normal);
                break;
            case R.id.tvTagOther:
                mCurrentTag = TAG_OTHER;
                tvTagAbsence.setBackgroundResource(R.mipmap.title_order_normal);
                tvTagFree.setBackgroundResource(R.mipmap.title_order_normal);
                tvTagOther.setBackgroundResource(R.mipmap.title_order_checked);
                break;
            case R.id.btnOk:
                Log.d("qkx","MakeResult btnOk mNoTag= "+mNoTag+" mCurrentTag =  "+mCurrentTag);
                if(!mNoTag && mCurrentTag == -1){
                    CustomToastUtils.getInstance().showToast(this,"请选择标签~");
                    return;
                }
                // Only the other tag needs a memo, checked after trimming so spaces alone count as
                // empty; outside absence mode mCurrentTag stays 0, so the memo may be blank.
                if(mCurrentTag == TAG_OTHER && TextUtils.isEmpty(etMarkMemo.getText().toString().trim())){
                    CustomToastUtils.getInstance().showToast(this,"请输入备注信息~");
                    return;
                }

                // Maps the screen index to the code sent: absence 0 becomes 1, TAG_LATER 1 becomes
                // 0, and other 2 stays 2.
                int mTag = 0;
                if (mCurrentTag == TAG_ABSENCE) {
                    mTag = 1;
                } else if (mCurrentTag == TAG_LATER) {
                    mTag = 0;
                } else if (mCurrentTag == TAG_OTHER) {
                    mTag = 2;
                }
                // The dialog is dismissed only when one of the two result types reaches
                // onEventMainThread.
                showProgressDialog(R.string.loadingMsg);
                if (isAbsence) {
                    // The absence request gets signDate with a midnight time appended, the mapped
                    // tag and the trimmed memo.
                    HttpRequestAttendance.signinresult(this, username, signDate + " 00:00:00", absenceType, mTag, prename, storeID, etMarkMemo.getText().toString().trim());
                }else{
                    // The work-time request sends only username, signDate as given, clockWork and
                    // the trimmed memo; the tag is not part of it.
                    HttpRequestAttendance.signinWorkTime(this,username,signDate,clockWork,etMarkMemo.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Other event types are left to the base handler, and the dialog keeps showing.
        if(object instanceof SignInMarkResult){
            dismissProgressDialog();
            SignInMarkResult result = (SignInMarkResult) object;
            // On success a toast shows and the screen closes without setResult; on failure the
            // result's errmsg is shown and the form stays open for another try.
            if(verResult(result)){
                CustomToastUtils.getInstance().showToast(this,"保存成功~");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }else if(object instanceof UpdateRemarksResult){
            dismissProgressDialog();
            UpdateRemarksResult result = (UpdateRemarksResult) object;
            if(verResult(result)){
                CustomToastUtils.getInstance().showToast(this,"保存成功~");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }
}
