/*
 * downloadApk checks a process-wide busy flag, prepares the target file, posts a progress
 * notification and starts an asynchronous xUtils GET. It returns at once, and the outcome arrives
 * later through the callback. On success the notification is cancelled and installApk hands the
 * saved file to the system installer; failures show a toast instead. The busy flag is cleared in
 * onFinished so that a later download can start. Only the application context is used, so the
 * Activity argument is never held by the callback.
 */
package com.zenrotor.zenrotor.comm.updatever;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本APK并安装: downloads with xUtils into the app's download folder (progress shown as a
 * notification) and then opens the installer through UpdateProvider.
 */
public class UpdateAppManager {

    private static final String TAG = "UpdateAppManager";
    /**
     * Must equal the authority the FileProvider is registered under; getUriForFile on Android 7
     * and later depends on that match.
     */
    private static final String AUTHORITY = "com.zenrotor.zenrotor.updateprovider";
    private static final String CHANNEL_ID = "app_update";
    /**
     * A single fixed id, so every progress update replaces the same notification and cancel
     * removes it.
     */
    private static final int NOTIFY_ID = 0x5A01;
    /**
     * volatile so that the value cleared inside the download callback is seen by the next caller's
     * check.
     */
    private static volatile boolean sDownloading;

    /**
     * 下载APK
     *
     * @param url   下载地址
     * @param title 通知标题
     * @param desc  通知内容
     * @return true if the download runs (started now or already running), false if it could not
     * be started
     */
    public static boolean downloadApk(Activity activity, String url, final String title, final String desc) {
        final Context context = activity.getApplicationContext();
        // A second request while one is running only shows a toast and reports true, so callers
        // treat the download as already started.
        if (sDownloading) {
            CustomToastUtils.getInstance().showToast(context, "正在下载新版本，请稍候");
            return true;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files folder is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // If the folder cannot be created there is nowhere to save the package, so nothing is
        // started and the method returns false.
        if (!dir.exists() && !dir.mkdirs()) {
            CustomToastUtils.getInstance().showToast(context, "无法保存安装包");
            return false;
        }
        final File apkFile = new File(dir, VersionUpdate.SAVE_APP_NAME);
        // Any package left from an earlier run is removed, so the new download always starts from
        // an empty file.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        // Renaming and resuming are both turned off, so the package is written to exactly
        // apkFile's path as a fresh download.
        params.setAutoRename(false);
        params.setAutoResume(false);
        // 40000 ms, which gives a 40-second connection timeout.
        params.setConnectTimeout(40000);

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification must belong to a channel; creating a channel again with
        // the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // The bar starts indeterminate until the size is known, and setOnlyAlertOnce keeps the
        // many progress updates from alerting again.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(desc)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);

        // The flag is set before the request starts, so a tap that arrives during start-up is
        // already refused.
        sDownloading = true;
        CustomToastUtils.getInstance().showToast(context, "开始下载新版本");
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                notify(nm, builder);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A size of 0 or less means the length is unknown, and the bar stays
                // indeterminate. Otherwise, with total 8000000 and current 2000000, the math is
                // 200000000 / 8000000 = 25 percent. It runs in long, so current * 100 cannot
                // overflow.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false);
                    notify(nm, builder);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (nm != null) {
                    nm.cancel(NOTIFY_ID);
                }
                // If xUtils hands back no file, the known target path is installed instead.
                installApk(context, result != null ? result : apkFile);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "download failed", ex);
                if (nm != null) {
                    nm.cancel(NOTIFY_ID);
                }
                CustomToastUtils.getInstance().showToast(context, "下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (nm != null) {
                    nm.cancel(NOTIFY_ID);
                }
            }

            @Override
            public void onFinished() {
                // This is the one place the busy flag is cleared, so a new downloadApk call is
                // accepted only after this callback.
                sDownloading = false;
            }

            private void notify(NotificationManager nm, NotificationCompat.Builder builder) {
                if (nm != null) {
                    nm.notify(NOTIFY_ID, builder.build());
                }
            }
        });
        return true;
    }

    /**
     * 安装APK
     */
    private static void installApk(Context context, File apkFile) {
        // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the application
        // context rather than from an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToastUtils.getInstance().showToast(context, "无法打开安装程序");
        }
    }
}
