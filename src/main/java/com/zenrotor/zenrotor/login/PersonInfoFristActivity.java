/*
 * Lets the user complete a profile with name, sex, birthday and an optional avatar, then submits
 * it and, once the server accepts it, caches the updated user and opens the home screen. initView
 * fills the form from the UserInfo passed in the "USERINFO" intent extra and sets up a birthday
 * picker. The chosen date is kept as epoch milliseconds in tvBirthday's tag, because that tag, not
 * the displayed text, is what gets sent. Tapping the avatar offers camera or album; the photo is
 * uploaded and its small and big URLs are held in imgUrl and imgBigUrl. Server replies come back
 * as events to onEventMainThread, which writes the submitted values into userInfo only when
 * verResult passes.
 */
package com.zenrotor.zenrotor.login;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.AuthorityHandler;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_info_frist)
public class PersonInfoFristActivity extends BaseTakePhotoActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.ivhead)
    private ImageView ivhead;
    @ViewInject(R.id.tvBirthday)
    private TextView tvBirthday;
    @ViewInject(R.id.etUserName)
    private EditText etUserName;
    @ViewInject(R.id.rgSex)
    private RadioGroup rgSex;
    @ViewInject(R.id.btnSave)
    private Button btnSave;

    /**
     * The user passed in by the caller; it is changed in place after a successful save and then
     * cached as the login info.
     */
    private UserInfo userInfo;
    /**
     * imgUrl and imgBigUrl start as empty strings. Until a photo is uploaded, both are sent as ""
     * and, after a successful save, written into userInfo as "".
     */
    private String imgUrl = "";
    private String imgBigUrl = "";
    /**
     * Stays 0 until updateUser maps the checked button: rbSex1 gives 1 and rbSex2 gives 2. These
     * are the same codes initView reads back from userInfo.
     */
    private int sex = 0;

    /**
     * 让其调用拍照相关的功能
     */
    private TakePhotoHelper takePhotoHelper;

    @Override
    public void initView() {
        titleView.setTitleAndBack("个人信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoFristActivity.this.finish();
            }
        });
        addClickListener(tvBirthday, btnSave, ivhead);

        // Later lines dereference userInfo without a null check, so every caller must supply the
        // "USERINFO" extra.
        userInfo = (UserInfo) getIntent().getSerializableExtra("USERINFO");

        etUserName.requestFocus();
        if (!TextUtils.isEmpty(userInfo.getRealName())) {
            etUserName.setText(userInfo.getRealName());
            // Puts the cursor after the prefilled name, so typing continues at the end.
            etUserName.setSelection(userInfo.getRealName().length());
        }
        // Only sex codes 1 and 2 preselect a button; any other value leaves the group unchecked,
        // and updateUser will refuse to save until one is picked.
        if (userInfo.getSex() == 1)
            rgSex.check(R.id.rbSex1);
        else if (userInfo.getSex() == 2)
            rgSex.check(R.id.rbSex2);

        // The birthday is shown formatted with date_format_only_date, while the raw milliseconds
        // go into the tag for sending.
        if (userInfo.getBirthday() != null) {
            tvBirthday.setText(TimeUtils.milliseconds2String(userInfo.getBirthday(), new SimpleDateFormat(getString(R.string.date_format_only_date))));
            tvBirthday.setTag(userInfo.getBirthday());
        }

        // 出生日期
        popBirthHelper = new PopBirthHelper(PersonInfoFristActivity.this);
        popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {

            @Override
            public void onClickOk(String date) {
                tvBirthday.setText(date);
                try {
                    // Parses the picked date string back to milliseconds with the same pattern. If
                    // parsing throws, the text changes but the tag keeps its earlier value, or
                    // stays null.
                    tvBirthday.setTag(CommonUtils.stringToLong(date, getString(R.string.date_format_only_date)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created in initView, so onClick depends on initView having run before the birthday field is
     * tapped.
     */
    PopBirthHelper popBirthHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBirthday:
                popBirthHelper.show(tvBirthday, true, false);
                break;
            case R.id.btnSave:
                updateUser();
                break;
            case R.id.ivhead:
                // A new helper is built on each avatar tap and bound to this activity's TakePhoto
                // instance; results come back through takeSuccess, takeFail and takeCancel.
                takePhotoHelper = new TakePhotoHelper();
                takePhotoHelper.init(getTakePhoto());
                final String[] stringItems = {"拍照", "相册"};
                final ActionSheetDialog dialog = new ActionSheetDialog(PersonInfoFristActivity.this, stringItems, null);
                dialog.isTitleShow(false);
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Position 0 is the first sheet item, "拍照" (camera); any other position is
                        // "相册" (album).
                        if (position == 0) {
                            takePhotoHelper.openCamera(true);
                        } else {
                            takePhotoHelper.openAlbum(1, true);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * Checks run in this order: sex chosen, birthday text present, name present, name at most 5
     * characters. The first failure shows a toast and stops, so a 6-character name passes three
     * checks and fails on the fourth. The reply arrives later as an UpdateUserResult event.
     */
    private void updateUser() {
        if (rgSex.getCheckedRadioButtonId() != R.id.rbSex1 && rgSex.getCheckedRadioButtonId() != R.id.rbSex2) {
            CustomToastUtils.getInstance().showToast(this, "请选择性别！");
            return;
        }
        if (TextUtils.isEmpty(tvBirthday.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请选择生日！");
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入姓名！");
            return;
        }
        if (etUserName.getText().length() > 5) {
            CustomToastUtils.getInstance().showToast(this, "您输入的姓名太长！");
            return;
        }
        // Validation above guarantees one of these branches runs, so sex is always 1 or 2 when the
        // request is sent.
        if (rgSex.getCheckedRadioButtonId() == R.id.rbSex1)
            sex = 1;
        else if (rgSex.getCheckedRadioButtonId() == R.id.rbSex2)
            sex = 2;

        // The dialog is dismissed in onEventMainThread when the UpdateUserResult arrives.
        showProgressDialog("提交中，请稍等！");
        HttpRequestAccount.updateUserInfo(this,
                userInfo.getUsername(),
                imgUrl,
                imgBigUrl,
                sex, (Long) tvBirthday.getTag(), "", etUserName.getText().toString());
    }

    @Override
    public void onEventMainThread(Object event) {
        // The base class handles the event first, before the branches below.
        super.onEventMainThread(event);
        if (event instanceof UpdateUserResult) {
            dismissProgressDialog();
            UpdateUserResult result = (UpdateUserResult) event;
            if (verResult(result)) {
                // The submitted values are copied into userInfo only after verResult passes, so a
                // rejected save leaves userInfo unchanged. The tag is unboxed from Long to long
                // here.
                userInfo.setBirthday((long) tvBirthday.getTag());
                userInfo.setSex(sex);
                userInfo.setImageUrl(imgUrl);
                userInfo.setImageUrlBig(imgBigUrl);
                userInfo.setRealName(etUserName.getText().toString());
                // Persists the user under "CACHE_LOGIN_INFO" through both ACache and
                // ObjectSaveUtil. It then refreshes the static copies in HttpRequest and
                // ObjectSaveUtil, so later requests carry this user's role and name.
                ACache.get(this).put("CACHE_LOGIN_INFO", userInfo);
                ObjectSaveUtil.saveObject(this, "CACHE_LOGIN_INFO", userInfo);
                HttpRequest.sRole = userInfo.getRole();
                HttpRequest.sUserName = userInfo.getUsername();
                ObjectSaveUtil.userInfo = userInfo;
                // AuthorityHandler chooses which home screen to open from this user and the client
                // info.
                new AuthorityHandler().openHomeByAuthority(this, userInfo, getClientInfo());
            }
        } else if (event instanceof UploadFileResult) {
            dismissProgressDialog();
            UploadFileResult result = (UploadFileResult) event;
            if (verResult(result)) {
                imgUrl = result.getSmallUrl();
                imgBigUrl = result.getBigUrl();
                // Loads the small image centre-cropped, then draws it as a circle through
                // RoundedBitmapDrawable.
                Glide.with(this)
                        .load(imgUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ivhead) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivhead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Nothing is uploaded when no image came back. Otherwise the compressed file path is sent
        // as a one-item list.
        if (result.getImage() != null) {
            showProgressDialog("正在上传，请稍等！");
            List<String> lstUrls = new ArrayList<>();
            lstUrls.add(result.getImage().getCompressPath());
            uploadFile(lstUrls);
        }
    }

    /**
     * takeFail and takeCancel only defer to the base class. No progress dialog has been shown at
     * that point, so there is nothing to dismiss.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * On success the returned URL is stored as the big image and UploadOssManager.getImgSmallUrl
     * derives the small one from it. The dialog opened in takeSuccess is closed on both success
     * and failure; onUploadStart does nothing.
     */
    private void uploadFile(List<String> lstUrls) {
        UploadOssManager.getInstance().uploadFile(PersonInfoFristActivity.this, lstUrls,
                new UploadOssManager.OnUploadOssListener() {
                    @Override
                    public void onUploadSuccess(String imgUrl) {
                        // The qualifier is needed because the parameter imgUrl shadows the field
                        // of the same name.
                        PersonInfoFristActivity.this.imgUrl = UploadOssManager.getImgSmallUrl(imgUrl);
                        PersonInfoFristActivity.this.imgBigUrl = imgUrl;
                        Glide.with(PersonInfoFristActivity.this.getContext())
                                .load(PersonInfoFristActivity.this.imgUrl)
                                .asBitmap()
                                .centerCrop()
                                .into(new BitmapImageViewTarget(ivhead) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        ivhead.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                        dismissProgressDialog();
                    }

                    @Override
                    public void onUploadStart() {

                    }

                    @Override
                    public void onUploadFiled() {
                        dismissProgressDialog();
                    }
                });
    }

}
