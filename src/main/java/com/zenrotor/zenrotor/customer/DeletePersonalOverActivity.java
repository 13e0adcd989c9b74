/*
 * Confirmation screen shown after deleting an employee. The showMsg intent extra, false when
 * absent, decides whether the purchase message is visible. The title back arrow and the back
 * button both simply close the screen without returning a result.
 */
package com.zenrotor.zenrotor.customer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delete_personal_over)
public class DeletePersonalOverActivity extends BaseActivity {
    /**
     * 组件
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvBuyMessage)
    private TextView tvBuyMessage;
    @ViewInject(R.id.btnBack)
    private Button btnBack;

    /**
     * 数据
     */
    private boolean showMsg = false;

    @Override
    public void initView() {
        titleView.setTitleAndBack("删除员工", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra, showMsg defaults to false and the message is hidden.
        showMsg = getIntent().getBooleanExtra("showMsg",false);
        if(showMsg){
            tvBuyMessage.setVisibility(View.VISIBLE);
        }else{
            tvBuyMessage.setVisibility(View.GONE);
        }
        addClickListener(btnBack);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
