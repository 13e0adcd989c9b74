/*
 * Checks the server for a newer build of the app and asks the user to download it. findVer stores
 * the calling activity and whether the user started this check, then sends the request. The reply
 * arrives later as a VersonUpdateResult posted on the EventBus, which onEventMainThread receives
 * because the constructor registers the instance. The handler compares the server's integer
 * version with the installed versionCode and shows one of three things: a forced update dialog
 * that cannot be cancelled, an optional dialog, or a latest-version toast. Both handler branches
 * read the stored activity and flag, so findVer must run before the reply is handled.
 */
package com.zenrotor.zenrotor.comm.updatever;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.model.VersonUpdateResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.io.File;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 版本更新
 */
public class VersionUpdate {
    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id_prefs";
    public static final String SAVE_APP_LOCATION = "/download";
    /**
     * This is not final: the handler sets it to include the server version, so version 13 gives
     * 掌中管理13.apk.
     */
    public static String SAVE_APP_NAME = "掌中管理.apk";
    public static final String APP_FILE_NAME = "/sdcard/download" + File.separator + SAVE_APP_NAME;
    private static VersionUpdate versionUpdate;
    private BaseActivity activity;
    /**
     * True for a check the user started. It shows a progress dialog and the latest-version toast,
     * and it lifts the once-a-day limit on the optional prompt.
     */
    private boolean noUpdateShow;//是否显示无需更新提示

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static VersionUpdate getInstance() {
        if (versionUpdate == null) {
            versionUpdate = new VersionUpdate();
        }
        return versionUpdate;
    }

    /**
     * Each instance registers itself with the default EventBus. Constructing another instance
     * directly adds a second subscriber that also reacts to version results.
     */
    public VersionUpdate() {
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    /**
     * 查询版本
     */
    public void findVer(BaseActivity activity, boolean isNoUpdateShow) {
        this.activity = activity;
        this.noUpdateShow = isNoUpdateShow;
        if (isNoUpdateShow) {
            activity.showProgressDialog(R.string.loadingMsg);
        }
        // The request runs asynchronously, and its result comes back through onEventMainThread
        // rather than as a return value.
        HttpRequestAccount.findNewvs(activity);
    }

    /**
     * Receives events of every type posted to the bus, and ignores all of them except
     * VersonUpdateResult.
     */
    @Subscribe
    public void onEventMainThread(Object object) {
        if (object instanceof VersonUpdateResult) {
            if (activity != null) {
                activity.dismissProgressDialog();
            }
            VersonUpdateResult result = (VersonUpdateResult) object;
            if (verResult(result)) {
                int crrentVerCode = AppUtils.getAppVersionCode(activity);
                int resultVerCode = 0;
                try {
                    // A null or non-numeric vsnumber leaves resultVerCode at 0. The reply then
                    // counts as up to date for any installed versionCode of 0 or more.
                    resultVerCode = Integer.parseInt(result.getVsnumber().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("qkx", "resultVerCode = " + resultVerCode);
                Log.d("qkx", "crrentVerCode = " + crrentVerCode);
                Log.d("qkx", "result.getUpdateType() = " + result.getUpdateType());
                // Installed 12 and server "13" leads to the update branch. Server "12" or "11"
                // leads here instead.
                if (resultVerCode <= crrentVerCode) {
                    if (noUpdateShow) {
                        CustomToastUtils.getInstance().showToast(activity, "当前为最新版本！");
                    }
                } else {
                    SAVE_APP_NAME = "掌中管理" + resultVerCode + ".apk";
                    if (result.getUpdateType() == 2) {
                        final MaterialDialog dialog = new CustomMaterialDialog(activity).content("发现新版本,请更新！");
                        dialog.btnText("更新");
                        dialog.btnNum(1);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // The dialog closes and the activity finishes only when
                                // downloadApk returns true. Otherwise the dialog stays open and
                                // the user can press the button again.
                                if (UpdateAppManager.downloadApk(activity, App.HTTPURL +
                                        "file!downloadFile", "版本升级", "掌中管理")) {
                                    dialog.dismiss();
                                    activity.finish();
                                }

                            }
                        });
                        dialog.show();
                    } else {
                        String curTime = TimeUtils.getCurTimeString(new SimpleDateFormat(activity.getString(R.string.date_format_only_date)));
                        if (!noUpdateShow) {
                            String updDate = ACache.get(activity).getAsString("UPDATE_SHOW_DATE");
                            // An automatic check returns early if the prompt was already shown on
                            // today's date. Writing back the same value leaves that stamp
                            // unchanged.
                            if (!TextUtils.isEmpty(updDate) && updDate.equals(curTime)) {
                                ACache.get(activity).put("UPDATE_SHOW_DATE", curTime);
                                return;
                            }
                        }
                        // The stamp is written before the dialog shows, so a later automatic check
                        // on the same day stops early. Manual checks refresh the stamp too.
                        ACache.get(activity).put("UPDATE_SHOW_DATE", curTime);
                        //存在新的版本
                        final MaterialDialog dialog = new CustomMaterialDialog(activity).content("发现新版本，您是否要更新？");
                        // The first listener only closes the dialog. The second starts the
                        // download and closes the dialog whatever downloadApk returns.
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      dialog.dismiss();
                                                  }
                                              }, new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      UpdateAppManager.downloadApk(activity, App.HTTPURL +
                                                              "file!downloadFile", "版本升级", "掌中管理");
                                                      dialog.dismiss();
                                                  }
                                              }
                        );
                        dialog.show();
                    }

                }
            } else {
                // Error replies get here after verResult has already shown errmsg.
                // CustomToastUtils cancels that toast before it shows this one.
                CustomToastUtils.getInstance().showToast(activity, result.getErrmsg());
            }
        }
    }

    /*
 * 返回首个不同段的差值（str1 - str2）
 * 相等或无法比较时返回-1
 * */
    private int compareVersion(String str1, String str2) {
        if (null == str1 || null == str2) {
            return -1;
        } else {
            // Both strings need the same number of dot-separated numeric segments. For example,
            // "1.2.3" against "1.4.0" returns 2 - 4 = -2, and "1.2" against "1.2.0" returns -1
            // because the lengths differ. A non-numeric segment makes Integer.parseInt throw
            // NumberFormatException.
            String[] string1Array = str1.trim().split("\\.");
            String[] string2Array = str2.trim().split("\\.");
            if (string1Array.length == 0 || string2Array.length == 0
                    || string1Array.length != string2Array.length) {
                return -1;
            }
            int result = -1;
            for (int i = 0; i < string2Array.length; i++) {
                if (Integer.parseInt(string1Array[i]) != Integer.parseInt(string2Array[i])) {
                    result = Integer.parseInt(string1Array[i]) - Integer.parseInt(string2Array[i]);
                    break;
                }
            }
            return result;
        }
    }

    //结果校验
    public boolean verResult(BaseResult result) {
        boolean b;
        // An errcode of 0 means success. Any other code shows errmsg on the stored activity and
        // returns false.
        if (result.getErrcode() != 0) {
            CustomToastUtils.getInstance().showToast(activity, result.getErrmsg());
            b = false;
        } else {
            b = true;
        }
        return b;
    }
}
