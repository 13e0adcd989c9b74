/*
 * Shows the signed-in user's personal center: a round avatar, the user's name with their post, the
 * app version, and a set of entries whose visibility and look depend on the user's role. Every
 * registered entry is routed through one onClick switch. That switch opens other activities, runs
 * a version check, shares an invitation page to WeChat, or downloads an export file and then
 * shares it as a file to a WeChat chat. Server results for logout, the admin-account lookup and
 * sign-in record deletion arrive later as objects in onEventMainThread, not as return values.
 * initView binds the listeners, applies the role layout, requests storage permissions and fills
 * the header, which also starts a silent red-dot request for role 1.
 */
package com.zenrotor.zenrotor.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.DeleteSigninRecordResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.updatever.VersionUpdate;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.UnionOwnerListActivity;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult1;
import com.zenrotor.zenrotor.user.model.LogOutResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends BaseFragment {


    @ViewInject(R.id.ivhead)
    private ImageView ivhead;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutUserInfo)
    private RelativeLayout layoutUserInfo;

    @ViewInject(R.id.layoutContacts)
    private RelativeLayout layoutContacts;

    @ViewInject(R.id.rlDownloadUserInfo)
    private RelativeLayout mRlDownloadUserInfo;

    @ViewInject(R.id.tvContacts)
    private TextView tvContacts;

    @ViewInject(R.id.tvUpdatePwd)
    private TextView tvUpdatePwd;

    @ViewInject(R.id.tvCheckVer)
    private TextView tvCheckVer;


    @ViewInject(R.id.tvCerrentVer)
    private TextView tvCerrentVer;

    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;

    @ViewInject(R.id.tvFeedback)
    private TextView tvFeedback;

    @ViewInject(R.id.layoutShare)
    private RelativeLayout layoutShare;

    @ViewInject(R.id.layoutShareApp)
    private RelativeLayout layoutShareApp;

    @ViewInject(R.id.layoutUnion)
    private RelativeLayout layoutUnion;

    @ViewInject(R.id.tvFAQ)
    private TextView tvFAQ;

    /**
     * Created lazily on the first export download and reused for later downloads, so its style and
     * message persist between runs.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Stays null if there was no activity when initView ran; both share methods then return
     * without doing anything.
     */
    private IWXAPI wxApi;

    /**
     * Request code passed with the batched storage permission request; onRequestPermissionsResult
     * only forwards to super.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Gets one text line appended for each storage permission for which addPermission returns
     * true.
     */
    private String permissionInfo;

    /**
     * 保存在手机里的目录
     */
    public static final String SAVE_APP_LOCATION = "/Download";
    /**
     * Directory path ending in a separator, handed to the download request as the target location
     * of the export file.
     */
    public final static String APP_FILE_NAME = "/sdcard/Download" + File.separator;

    /**
     * Built from App.HTTPURL, so the shared invitation page follows the configured server base
     * address.
     */
    private static final String DEFAULT_SHARED_URL = App.HTTPURL + "help/share.html";

    @Override
    public void initView() {
        if (getActivity() != null) {
            // The app id is registered with WeChat once here, before any sendReq call from the
            // share methods.
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        titleView.setTitle("个人中心");
        // Hidden gesture: ten title presses inside one time window reveal a right-side button that
        // deletes sign-in records on the server.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The window counts from the first press of a burst, because lastClickTime
                    // changes only on reset. For example, with presses at 0 s and 4.9 s, both
                    // count. A press at 5.1 s after the first one resets the count, and it then
                    // becomes 1.
                    if (System.currentTimeMillis() - lastClickTime > 5000) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 0;
                    }
                    clickCount++;
                    // The tenth press makes clickCount 10, which is above 9. Every later press in
                    // the same burst sets the same right button again.
                    if (clickCount > 9) {
                        titleView.setRightText("清除记录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The outcome comes back as a DeleteSigninRecordResult in
                                // onEventMainThread, which shows a success or error toast.
                                HttpRequestAttendance.deleteSigninRecord(getActivity());
                            }
                        });
                    }
                }
                // Returning false leaves the touch unconsumed, so the title view's own touch
                // handling still runs.
                return false;
            }
        });
        // All these views share this fragment's onClick. The contacts row is reached through
        // tvContacts; layoutContacts itself has no listener.
        addClickListener(layoutUserInfo, mRlDownloadUserInfo, tvContacts, tvUpdatePwd, btnSubmit, tvCheckVer,
                tvFeedback, layoutShare, layoutUnion, tvFAQ, layoutShareApp);
        // The role layout is applied before the header is filled. setData(true) also starts
        // requestDataSlient.
        initViewByAuth();
        getPersimmions();
        setData(true);
    }

    /**
     * Press counter for the hidden title gesture. It is reset whenever more than 5000 ms have
     * passed since lastClickTime.
     */
    private int clickCount = 0;
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Logout confirmation. The first button only closes the dialog; the second one
                // performs the logout.
                final MaterialDialog dialog = new CustomMaterialDialog(getContext()).content("您确定要退出当前账号吗？");
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                if (getUserInfo() == null) {
                                    return;
                                }
                                // The progress dialog stays up until the LogOutResult event
                                // dismisses it.
                                showProgressDialog("正在注销...");
                                HttpRequestAccount.quitLogin(getContext(), getUserInfo().getUsername());
                            }
                        }
                );
                dialog.show();
                break;
            case R.id.layoutUserInfo:
                if (getUserInfo() == null) {
                    return;
                }
                // Request code 101 makes onActivityResult refresh the header with setData(false),
                // whatever the result code.
                startActivityForResult(new Intent(getActivity(), UserInfoEditActivity.class), 101);
                break;
            case R.id.tvUpdatePwd:
                startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                break;
            case R.id.tvFAQ:
                startActivity(new Intent(getActivity(), UserFAQActivity.class));
                break;
            case R.id.tvCheckVer:
                // Requires the host activity to be a BaseActivity; any other host makes this cast
                // throw ClassCastException.
                VersionUpdate.getInstance().findVer((BaseActivity) getActivity(), true);
                break;
            case R.id.tvContacts:
                if (getUserInfo() == null) {
                    return;
                }
                // A user without a store gets a toast and no navigation, because the contacts
                // screen needs a store id.
                if (TextUtils.isEmpty(getUserInfo().getStoreID())) {
                    CustomToastUtils.getInstance().showToast(getActivity(), "暂无店面~");
                    return;
                }

                Intent intent = new Intent(getActivity(), ContactsActivity.class);
                intent.putExtra("storeID", getUserInfo().getStoreID());
                startActivity(intent);
                break;
            case R.id.layoutShare:
                startActivity(new Intent(getActivity(), SharedActivity.class));
                break;
            case R.id.layoutUnion:
                startActivity(new Intent(getActivity(), UnionOwnerListActivity.class));
                break;
            case R.id.layoutShareApp:
                wechatShare(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tvFeedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.rlDownloadUserInfo:
                // Downloads the export file. On success, onSuccess shares it to a WeChat chat.
                downloadFile();
                break;
        }
    }

    /**
     * Any flag other than WXSceneSession is sent to the timeline scene, so only two scenes are
     * possible.
     */
    private void wechatShare(int flag) {
        if (getUserInfo() == null || wxApi == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = DEFAULT_SHARED_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getUserInfo().getRealName() + "邀请您使用专业的家居建材店面管理软件";
        msg.description = "掌中管理针对团队建设、员工管理、客户服务而设计，注册后分享到朋友圈即可免费使用~";
        // The thumbnail is decoded from a bundled mipmap on each share call.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_shared_title));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // For example, passing WXSceneSession keeps the chat scene, and passing any other int
        // sends the share to the timeline.
        req.scene = flag == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Unlike wechatShare, this always targets a chat session, with a fixed title and the app name
     * in the description.
     */
    private void wechatShareFile(String path) {
        if (getUserInfo() == null || wxApi == null) {
            return;
        }
        WXFileObject file = new WXFileObject();
        file.setFilePath(path);
        WXMediaMessage msg = new WXMediaMessage(file);
        msg.title = "客户信息";
        msg.description = getString(R.string.app_name) + "客户信息";
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_file_excel));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 设置大客户经理页面信息
     */
    private void setSuperManagerView(FindAdminAccountResult1 result1) {
        Log.d("qkx", "usercenter setSuperManagerView");
        // A null result or an IsExistUinfo other than 1 opens the creation screen. Otherwise the
        // edit screen opens with the user, store and client ids and isEdit set to true.
        if (result1 == null || result1.getIsExistUinfo() != 1) {
            Log.d("qkx", "usercenter start SuperManagerCreateActivity");
            startActivity(new Intent(getContext(), SuperManagerCreateActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), SuperManagerAddActivity.class);
        intent.putExtra("userInfo", result1.getUserInfo());
        intent.putExtra("storeID", result1.getUserInfo().getStoreID());
        intent.putExtra("clientID", result1.getUserInfo().getClientID());
        intent.putExtra("isEdit", true);
        startActivity(intent);
    }

    /**
     * With no user it returns early and changes nothing. isRequest is false when refreshing after
     * the profile editor, so the red-dot request is not repeated.
     */
    private void setData(boolean isRequest) {
        if (getUserInfo() == null) {
            return;
        }

        // Loads the avatar as a bitmap with a placeholder and center crop. setResource then turns
        // the bitmap into a circular drawable before showing it.
        Glide.with(this)
                .load(getUserInfo().getImageUrl())
                .asBitmap()
                .placeholder(R.mipmap.default_user)
                .centerCrop()
                .into(new BitmapImageViewTarget(ivhead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivhead.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // For example, a real name "Li" with post "Manager" shows as "Li  (Manager)", with two
        // spaces before the parenthesis.
        tvName.setText(getUserInfo().getRealName() + "  (" + DisplayUtils.getPost(getUserInfo()) + ")");
        // A version name of 2.3 is shown as "V2.3".
        tvCerrentVer.setText("V" + AppUtils.getAppVersionName(getContext()));
        if (isRequest) {
            requestDataSlient();
        }
    }

    /**
     * 按用户角色调整各入口的显示
     */
    private void initViewByAuth() {
        // Roles 0 to 5 each adjust different rows. Any other role value leaves the layout as
        // inflated.
        if (getClientInfo() == null) {
            return;
        }
        switch (getUserInfo().getRole()) {
            case 0:
                layoutContacts.setVisibility(View.GONE);
                layoutShare.setVisibility(View.VISIBLE);
                mRlDownloadUserInfo.setVisibility(View.VISIBLE);
                break;
            case 1:
                layoutUnion.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutUnion.setVisibility(View.VISIBLE);
                break;
            case 3:
                layoutContacts.setBackgroundResource(R.drawable.bg_view_top_bottom_gary);
                break;
            case 4:
                // Role 4 hides the share row and gives the contacts row a 46 dp height and a 14 dp
                // top margin. The LinearLayout params assume the row sits in a LinearLayout.
                layoutShare.setVisibility(View.GONE);

                layoutContacts.setBackgroundResource(R.drawable.bg_view_top_bottom_gary);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(getActivity(), 46));
                layoutParams.setMargins(0, SizeUtils.dp2px(getActivity(), 14), 0, 0);
                layoutContacts.setLayoutParams(layoutParams);

                break;
            case 5:
                layoutUnion.setBackgroundResource(R.drawable.bg_view_top_bottom_gary);
                layoutUnion.setVisibility(View.VISIBLE);
                layoutContacts.setVisibility(View.GONE);
                layoutShare.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Dispatches on the event type. Types not handled here are left to super.
     */
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);

        if (object instanceof LogOutResult) {
            dismissProgressDialog();
            Log.d("qkx", "LogOutResult getUserInfo() = " + getUserInfo());
            // Local login state is cleared before the host activity is finished.
            DisplayUtils.loginOut(getActivity());
            getActivity().finish();
        } else if (object instanceof FindAdminAccountResult1) {
            dismissProgressDialog();
            FindAdminAccountResult1 result1 = (FindAdminAccountResult1) object;
            // verResult decides success. On failure the server's error message is shown instead of
            // navigating.
            if (verResult(result1)) {
                Log.d("qkx", "usercenter FindAdminAccountResult1");
                setSuperManagerView(result1);
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result1.getErrmsg());
            }
        } else if (object instanceof DeleteSigninRecordResult) {
            DeleteSigninRecordResult result = (DeleteSigninRecordResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "删除成功");
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }


    /**
     * From API 23 on, it collects the storage permissions that addPermission added to the list and
     * asks for them in one request. Below API 23 nothing is requested.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE  Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Returns false only when the permission is missing and no rationale is due; in that case it
     * is added to the list. It returns true when the permission is already granted, or when a
     * rationale should be shown, and then it is not added.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only role 1 triggers the red-dot query, with the client id, store id and role. Other roles
     * send nothing.
     */
    public void requestDataSlient() {
        if (getUserInfo() == null || getClientInfo() == null) {
            return;
        }
        if (getUserInfo().getRole() == 1) {
            HttpRequestMsg.findRedDot(getContext(), getClientInfo().getClientID(),
                    getUserInfo().getStoreID(), getUserInfo().getRole());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code 101 used when opening UserInfoEditActivity, so the header shows the
        // edited profile.
        if (requestCode == 101) {
            setData(false);
        }
    }

    private void downloadFile() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
        }
        // "exportExcelOrderInfo" names the export request. The callback drives the shared progress
        // dialog through the download.
        HttpRequest.downloadFileHttpRequest(getContext(), "exportExcelOrderInfo", APP_FILE_NAME, new Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {
                mProgressDialog.show();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The style, message, maximum and progress are set again on every progress
                // callback. The byte counts are cast to int.
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("正在下载中......");
                mProgressDialog.setMax((int) total);
                mProgressDialog.setProgress((int) current);
            }

            @Override
            public void onSuccess(File result) {
                mProgressDialog.dismiss();
                // The file is only announced and shared when it exists on disk after the download.
                if (result.exists()) {
                    ToastUtils.showLongToast(getContext(), "已保存到：" + result.getPath());
                    wechatShareFile(result.getPath());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message is shown before the progress dialog is closed. onCancelled
                // only closes it.
                CustomToastUtils.getInstance().showToast(getContext(), ex.getMessage());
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
