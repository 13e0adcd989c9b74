/*
 * Checks runtime state and prompts the user with a CustomMaterialDialog when something is off.
 * checkPermission asks PackageManager whether this app's package holds a permission and, if not,
 * shows a dialog whose confirm button opens the app's system details page. For the coarse-location
 * permission it can first run checkGPSEnable, which shows its own dialog pointing at the location
 * settings when the GPS provider is off. Each method returns the state found at the time of the
 * call, not the state after the user acts on a dialog.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

public class PromptUtils {
    /**
     * Returns true only when the permission is granted. With checkGPS set and permission equal to
     * ACCESS_COARSE_LOCATION, the GPS check runs first and its result is ignored, so one call can
     * show two dialogs when GPS is off and the permission is missing.
     */
    public static boolean checkPermission(final Context context, String permission, String permissionName, boolean checkGPS) {
        if (checkGPS) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                // 判断GPS是否打开
                checkGPSEnable(context);
            }
        }
        // 判断当前app是否已经拥有该权限
        PackageManager pkgManager = context.getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        Log.d("qkx", "hasPermission = " + sdCardWritePermission);
        // 没有权限，
        if (!sdCardWritePermission) {
            showPermissionDialogDirect(context, permissionName);
        }
        return sdCardWritePermission;
    }

    /**
     * isTitleShow(true) overrides the hidden title that CustomMaterialDialog sets by default. The
     * left button only closes the dialog; the right button launches the settings screen and then
     * closes it.
     */
    public static void showPermissionDialogDirect(final Context context, String permissionName) {
        final MaterialDialog dialog = new CustomMaterialDialog(context);
        dialog.isTitleShow(true)
                .title(permissionName + "权限未开启")
                .content("请点击去打开按钮->权限->" + permissionName)
                .btnText("取消", "去打开");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn click listener
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI built from getPackageName selects this app's own entry
                        // in the application details screen.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Looks only at the GPS provider, so network location being on does not count. The dialog
     * appears only when GPS is off, and its right button opens the system location source
     * settings.
     */
    public static boolean checkGPSEnable(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则提示开启
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d("qkx", "checkGPSEnable gpsEnabled = " + gpsEnabled);
        if (!gpsEnabled) {
            final MaterialDialog dialog = new CustomMaterialDialog(context)
                    .content("请打开GPS开关，让定位更精准~")
                    .btnText("取消", "前往开启");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
        return gpsEnabled;
    }
}
