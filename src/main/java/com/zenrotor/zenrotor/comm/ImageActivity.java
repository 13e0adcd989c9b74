/*
 * Shows one image full screen in a zoomable PhotoView, loading it with Glide from the URL intent
 * extra while a loading indicator spins. initView reads the extras, starts the load and wires two
 * taps. Tapping the picture just closes the screen. When the needReplace extra is true, a text
 * button labelled from replaceText becomes visible once the bitmap arrives, and tapping it closes
 * the screen with RESULT_OK.
 */
package com.zenrotor.zenrotor.comm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_img_show)
public class ImageActivity extends BaseActivity {
    @ViewInject(R.id.img1)
    private PhotoView photoView;
    private String URL, smallURL;
    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;
    @ViewInject(R.id.tvReplace)
    private TextView tvReplace;

    private boolean needReplace;
    private String replaceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature are set before super.onCreate, because
        // requestWindowFeature has to happen before any content view is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        URL = getIntent().getStringExtra("URL");
        needReplace = getIntent().getBooleanExtra("needReplace", false);
        // replaceText is read and applied only when needReplace is true; otherwise tvReplace keeps
        // whatever text it already had.
        if (needReplace) {
            replaceText = getIntent().getStringExtra("replaceText");
            tvReplace.setText(replaceText);
        }
        // enable() turns on the PhotoView's gesture handling, and FIT_CENTER scales the whole
        // image to fit inside the view.
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loading as a bitmap into a BitmapImageViewTarget gives onLoadStarted and onResourceReady
        // hooks for showing and hiding the spinner.
        Glide.with(this).load(URL)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(photoView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        super.onResourceReady(bitmap, glideAnimation);
                        // The visibility of tvReplace is settled only once the bitmap has arrived,
                        // and the indicator is hidden at the same point.
                        if (needReplace) {
                            tvReplace.setVisibility(View.VISIBLE);
                        } else {
                            tvReplace.setVisibility(View.GONE);
                        }
                        avl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        avl.setVisibility(View.VISIBLE);
                    }
                });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that sets RESULT_OK; tapping the picture finishes without
                // setting a result here.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
