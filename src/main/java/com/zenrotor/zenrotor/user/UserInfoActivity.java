/*
 * Shows the signed-in user's profile without editing: avatar, name, sex, birthday, position and
 * username, all read from getUserInfo(). The edit entry in the title bar opens
 * UserInfoEditActivity for a result. When any result comes back as RESULT_OK, setData runs again
 * to refresh the fields.
 */
package com.zenrotor.zenrotor.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.text.SimpleDateFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.ivhead)
    private ImageView ivhead;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvBirthday)
    private TextView tvBirthday;
    @ViewInject(R.id.tvPosition)
    private TextView tvPosition;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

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
        titleView.setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editInfo();
            }
        });
        setData();
    }

    /**
     * Calls getUserInfo() again on each run, so a refresh after editing shows whatever that call
     * returns at that point.
     */
    private void setData() {
        UserInfo mUserInfo = getUserInfo();
        //设置头像
        Glide.with(this).load(getUserInfo().getImageUrl()).asBitmap().placeholder(R.mipmap.default_user).centerCrop().into(new BitmapImageViewTarget(ivhead) {
            // Turns the loaded bitmap into a circular drawable before showing it; the placeholder
            // is shown until loading completes.
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(UserInfoActivity.this.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                ivhead.setImageDrawable(circularBitmapDrawable);
            }
        });
        tvName.setText(mUserInfo.getRealName());
        tvSex.setText(mUserInfo.getSexName());
        // When there is no birthday the text is left unchanged, so a refresh does not clear a
        // value shown earlier.
        if (mUserInfo.getBirthday() != null) {
            // The birthday is stored in milliseconds and is formatted with the date-only pattern
            // from resources.
            tvBirthday.setText(TimeUtils.milliseconds2String(mUserInfo.getBirthday(), new SimpleDateFormat(getString(R.string.date_format_only_date))));
        }
        tvPosition.setText(DisplayUtils.getPost(getUserInfo()));
        // The phone field shows the username value.
        tvPhone.setText(mUserInfo.getUsername());
    }

    private void editInfo() {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request, not just 1001, that returns RESULT_OK
        // triggers a reload.
        if (resultCode == RESULT_OK) {
            setData();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
