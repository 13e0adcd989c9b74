/*
 * Edit form for the signed-in user's profile. initView copies getUserInfo() into the fields. The
 * avatar row opens a camera or album picker, and takeSuccess uploads the compressed image through
 * UploadOssManager, storing a large URL and a small URL. Sex comes from an action sheet, and
 * birthday comes from PopBirthHelper, which stores milliseconds in the tag of tvBirthday. Save
 * sends updateUserInfo and waits in onEventMainThread for an UpdateUserResult; on success it
 * writes the form into the UserInfo object, saves it and returns RESULT_OK.
 */
package com.zenrotor.zenrotor.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.comm.utils.TakePhotoHelper;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.datepicker.util.PopBirthHelper;
import com.zenrotor.zenrotor.login.model.UpdateUserResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.text.SimpleDateFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info_edit)
public class UserInfoEditActivity extends BaseTakePhotoActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutHead)
    private RelativeLayout layoutHead;
    @ViewInject(R.id.ivhead)
    private ImageView ivhead;
    @ViewInject(R.id.tvName)
    private EditText tvName;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvBirthday)
    private TextView tvBirthday;
    @ViewInject(R.id.tvPosition)
    private TextView tvPosition;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    /**
     * Small avatar URL sent on save; setData fills it from the profile, and a finished upload
     * replaces it.
     */
    private String imgUrl = "";
    /**
     * Large avatar URL, which changes together with imgUrl.
     */
    private String imgBigUrl = "";
    /**
     * The same object returned by getUserInfo(); a successful save changes it in place before
     * storing it.
     */
    private UserInfo userInfo;
    PopBirthHelper popBirthHelper;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Set only in saveInfo to 1 or 2 from the sex text, then copied into userInfo when the save
     * succeeds.
     */
    private int sex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("个人信息", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sends taps on these four views to onClick below.
        addClickListener(layoutHead, tvSex, tvBirthday, tvSave);
        userInfo = getUserInfo();
        setData();
        popBirthHelper = new PopBirthHelper(this);
        popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String time) {
                tvBirthday.setText(time);
                try {
                    // The tag holds the chosen date as milliseconds for saving; if parsing fails,
                    // the text changes but the old tag stays.
                    tvBirthday.setTag(CommonUtils.stringToLong(time, getString(R.string.date_format_only_date)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        // With no profile the fields keep their layout defaults and imgUrl and imgBigUrl stay
        // empty.
        if (userInfo == null) {
            return;
        }
        imgUrl = userInfo.getImageUrl();
        imgBigUrl = userInfo.getImageUrlBig();
        // Set before the display is filled, so the tag is null when the profile has no birthday,
        // and saveInfo then sends null.
        tvBirthday.setTag(userInfo.getBirthday());
        //设置头像
        Glide.with(this).load(imgUrl).asBitmap().placeholder(R.mipmap.default_user).centerCrop().into(new BitmapImageViewTarget(ivhead) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(UserInfoEditActivity.this.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                ivhead.setImageDrawable(circularBitmapDrawable);
            }
        });
        tvName.setText(userInfo.getRealName());
        // Puts the cursor after the last character; for a three-letter name the selection goes to
        // index 3.
        tvName.setSelection(userInfo.getRealName().length());
        tvSex.setText(userInfo.getSexName());
        if (userInfo.getBirthday() != null) {
            tvBirthday.setText(TimeUtils.milliseconds2String(userInfo.getBirthday(), new SimpleDateFormat(getString(R.string.date_format_only_date))));
        }
        tvPosition.setText(DisplayUtils.getPost(getUserInfo()));
        tvPhone.setText(userInfo.getUsername());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutHead:
                // A new helper is bound to getTakePhoto() on each tap; the camera or album result
                // comes back through takeSuccess.
                takePhotoHelper = new TakePhotoHelper();
                takePhotoHelper.init(getTakePhoto());
                String[] mItems = new String[]{"拍照", "相册"};
                final ActionSheetDialog dialog = new ActionSheetDialog(this, mItems, null);
                dialog.isTitleShow(false);
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The first item opens the camera; any other item opens the album with a
                        // limit of one image.
                        if (position == 0) {
                            takePhotoHelper.openCamera(true);
                        } else {
                            takePhotoHelper.openAlbum(1, true);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tvSex:
                String[] mItems1 = new String[]{"男", "女"};
                final ActionSheetDialog dialog1 = new ActionSheetDialog(this, mItems1, null);
                dialog1.isTitleShow(false);
                dialog1.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog1.dismiss();
                        // Only the text changes here; saveInfo derives the numeric sex from this
                        // text later.
                        if (position == 0) {
                            tvSex.setText("男");
                        } else {
                            tvSex.setText("女");
                        }
                    }
                });
                dialog1.show();
                break;
            case R.id.tvBirthday:
                popBirthHelper.show(tvBirthday, true, false);
                break;
            case R.id.tvSave:
                saveInfo();
                break;

        }
    }

    private void saveInfo() {
        // The text is compared with the first option; a match gives 1, and anything else, empty
        // text included, gives 2.
        if (tvSex.getText().equals("男")) {
            sex = 1;
        } else
            sex = 2;

        // An empty name stops the save before the progress dialog opens or any request is sent.
        if (TextUtils.isEmpty(tvName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "姓名不能为空！");
            return;
        }
        showProgressDialog("提交中，请稍等！");
        // The birthday goes in as the tag's Long, or null; the trimmed name is sent, and the reply
        // arrives as an event.
        HttpRequestAccount.updateUserInfo(this, userInfo.getUsername(), imgUrl, imgBigUrl, sex, (Long) tvBirthday.getTag(), "", tvName.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Both the save reply and the upload reply arrive here, and each branch closes the
        // progress dialog.
        if (object instanceof UpdateUserResult) {
            dismissProgressDialog();
            UpdateUserResult result = (UpdateUserResult) object;
            // On success the form values are copied into userInfo, and birthday is copied only if
            // a date was ever set.
            if (verResult(result)) {
                userInfo.setRealName(tvName.getText().toString().trim());
                if (tvBirthday.getTag() != null) {
                    userInfo.setBirthday((long) tvBirthday.getTag());
                }
                userInfo.setSex(sex);
                userInfo.setImageUrl(imgUrl);
                userInfo.setImageUrlBig(imgBigUrl);
                // The updated profile is stored under the same key in ACache and ObjectSaveUtil,
                // and the static copies in HttpRequest and ObjectSaveUtil are refreshed too.
                ACache.get(this).put("CACHE_LOGIN_INFO", userInfo);
                ObjectSaveUtil.saveObject(this, "CACHE_LOGIN_INFO", userInfo);
                HttpRequest.sRole = userInfo.getRole();
                HttpRequest.sUserName = userInfo.getUsername();
                ObjectSaveUtil.userInfo = userInfo;
                // RESULT_OK tells UserInfoActivity to reload its fields.
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (object instanceof UploadFileResult) {
            dismissProgressDialog();
            UploadFileResult uploadFileResult = (UploadFileResult) object;
            if (verResult(uploadFileResult)) {
                // The small URL and the large URL both come straight from the upload result.
                imgUrl = uploadFileResult.getSmallUrl();
                imgBigUrl = uploadFileResult.getBigUrl();
                Glide.with(this).load(imgUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivhead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(UserInfoEditActivity.this.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivhead.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }
    }

    /**
     * 拍照成功
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A result without an image does nothing, and no upload starts.
        if (result.getImage() != null) {
            // The compressed copy is uploaded, not the original picture.
            File file = new File(result.getImage().getCompressPath());
            UploadOssManager.getInstance().uploadFile(this, file.getPath(), new UploadOssManager.OnUploadOssListener() {
                @Override
                public void onUploadStart() {
                    showProgressDialog("正在上传，请稍等！");
                }

                @Override
                public void onUploadSuccess(final String imgUrl) {
                    Log.i("oss ", "七牛-----------onUploadSuccess :   " + imgUrl);
                    dismissProgressDialog();
                    // The field writes and UI updates go through runOnUiThread, while the dialog
                    // is closed before that on the callback's own thread.
                    UserInfoEditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The parameter shadows the field: the raw URL becomes the large URL,
                            // and the small URL adds a style query. For example, "a.jpg" becomes
                            // "a.jpg?x-oss-process=style/smallPicture". Glide shows the raw URL.
                            imgBigUrl = imgUrl;
                            UserInfoEditActivity.this.imgUrl = imgUrl + "?x-oss-process=style/smallPicture";
                            Glide.with(UserInfoEditActivity.this).load(imgUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivhead) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(UserInfoEditActivity.this.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    ivhead.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                            CustomToastUtils.getInstance().showToast(UserInfoEditActivity.this, "上传成功！");
                        }
                    });
                }

                @Override
                public void onUploadFiled() {
                    // On failure the previous avatar URLs stay in place, so a later save sends the
                    // old image.
                    CustomToastUtils.getInstance().showToast(UserInfoEditActivity.this, "上传出错！");
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 拍照失败
     *
     * @param result
     * @param msg
     */
    @Override
    public void takeFail(TResult result, String msg) {
        // Only passes to the base handling; the form stays unchanged.
        super.takeFail(result, msg);
    }

    /**
     * 取消拍照
     */
    @Override
    public void takeCancel() {
        // Cancelling leaves the avatar and its URLs unchanged.
        super.takeCancel();
    }
}
