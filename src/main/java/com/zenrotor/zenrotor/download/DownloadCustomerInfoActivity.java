/*
 * Downloads an exported Excel file of order and customer data into the device's download folder
 * and shows where it was saved. initView sets the title bar, whose back action closes the screen.
 * It also creates the shared progress dialog and registers the download button. A click passes the
 * export name and the target folder to HttpRequest.downloadFileHttpRequest. The progress callback
 * shows, updates and then dismisses that dialog. Because the callbacks use the dialog, initView
 * must run before any click.
 */
package com.zenrotor.zenrotor.download;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.view.TitleView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 下载客户信息
 */
@ContentView(R.layout.activity_download_customer_info)
public class DownloadCustomerInfoActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnDownload)
    private Button mBtnDownload;
    @ViewInject(R.id.tvText)
    TextView mTvText;

    public static final String SAVE_APP_LOCATION = "/download";
    /**
     * File.separator is "/" on Android, so this evaluates to "/sdcard/download/", the folder
     * handed to the download request.
     */
    public static final String APP_FILE_NAME = "/sdcard" + SAVE_APP_LOCATION + File.separator;//文件保存目录
    public static String SAVE_APP_NAME = "20200621.xlsx";
    private ProgressDialog mProgressDialog;

    @Override
    public void initView() {
        titleView.setTitleAndBack("下载客户信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressDialog = new android.app.ProgressDialog(this);
        addClickListener(mBtnDownload);
    }

    @Override
    public void onClick(View view) {
        // The view id is not checked here, so any view routed to this handler starts the same
        // export download.
        HttpRequest.downloadFileHttpRequest(this, "exportExcelOrderInfo", APP_FILE_NAME, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                mProgressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Style, message and maximum are set again on every progress tick. The int casts
                // keep the bar accurate only while byte counts fit in an int.
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("正在下载中......");
                mProgressDialog.setMax((int) total);
                mProgressDialog.setProgress((int) current);
            }

            @Override
            public void onSuccess(final File result) {
                // The dialog is dismissed before the existence check, so it closes even when the
                // returned file is missing.
                mProgressDialog.dismiss();
                if (!result.exists()) {
                    return;
                }
                mTvText.setText("保存地址：" + result.getPath());
                ToastUtils.showLongToast(getContext(), "已保存到：" + result.getPath());
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                // On error or cancel the dialog is only closed, and the text view and toast are
                // left unchanged.
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }


        });
    }

}
