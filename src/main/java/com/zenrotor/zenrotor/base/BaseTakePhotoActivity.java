/*
 * Lets a screen take a photo or pick gallery images and get back file paths through three
 * overridable callbacks. The activity lazily owns one TakePhoto and forwards its state saving,
 * activity results and permission answers to it. TakePhoto launches the camera or gallery,
 * remembers the capture path and options across recreation, and on return collects the file paths,
 * copying content Uris into the cache dir. Then, if compression is on, it shrinks and re-encodes
 * each image before building the TResult. Permission, launch and empty-result failures all end in
 * takeFail.
 */
package com.zenrotor.zenrotor.base;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens that take a picture with the camera or pick one from the gallery: getTakePhoto()
 * starts either (see comm/utils/TakePhotoHelper), and the outcome comes back in takeSuccess (a
 * TResult whose images carry the file path, compressed when compression is on), takeFail or
 * takeCancel.
 */
public abstract class BaseTakePhotoActivity extends BaseActivity {

    private static final String TAG = "BaseTakePhotoActivity";
    /**
     * Created on first use by getTakePhoto, so every forwarding method below works even before
     * anything was launched.
     */
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring in onCreate brings back the capture path, compression flag and limit when the
        // screen is recreated while the camera or gallery is open, so the result can still be
        // matched to its file.
        getTakePhoto().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the values go into the same bundle the framework saves.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded; TakePhoto ignores request codes that are not its own, and
        // super still runs for all of them.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super only gets the answers TakePhoto did not claim, i.e. anything except its
        // camera-permission request.
        if (!getTakePhoto().onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    /**
     * 拍照或选图成功
     */
    public void takeSuccess(TResult result) {
        // The base version only logs the first image's compressed path, so a screen must override
        // it to use the picture.
        Log.i(TAG, "takeSuccess：" + (result != null && result.getImage() != null ? result.getImage().getCompressPath() : null));
    }

    /**
     * 拍照或选图失败
     */
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
        // The failure message is shown to the user as a toast, so the msg strings passed in must
        // be readable text.
        CustomToastUtils.getInstance().showToast(this, msg);
    }

    /**
     * 用户取消
     */
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }

    /**
     * Starts the camera (writing to a given file) or the gallery for its activity and turns the
     * answer into TResult callbacks on it.
     */
    public static class TakePhoto {

        /**
         * Distinct request codes let onActivityResult and onRequestPermissionsResult pick out
         * their own answers and pass everything else on.
         */
        private static final int REQUEST_CAPTURE = 0xA301;
        private static final int REQUEST_PICK = 0xA302;
        private static final int REQUEST_PERMISSION_CAMERA = 0xA303;
        /**
         * Must be the authority of a FileProvider that covers the capture file; otherwise
         * getUriForFile throws IllegalArgumentException, which onPickFromCapture turns into
         * takeFail.
         */
        private static final String FILE_PROVIDER = "com.zenrotor.zenrotor.updateprovider";
        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
         */
        private static final String KEY_CAPTURE_PATH = "takephoto_capture_path";
        private static final String KEY_COMPRESS = "takephoto_compress";
        private static final String KEY_LIMIT = "takephoto_limit";
        /** 压缩后最长边(像素) */
        private static final int MAX_PIXEL = 1200;
        /** 压缩后最大字节数 */
        private static final int MAX_SIZE = 200 * 1024;

        private final BaseTakePhotoActivity activity;
        /**
         * Off by default; while off, the returned images point at the captured or copied files
         * themselves.
         */
        private boolean compress;
        /**
         * Absolute path the camera writes to; set before launch and read back in onActivityResult.
         */
        private String capturePath;
        /**
         * Holds the requested output Uri while the permission dialog is open, so the capture can
         * be retried once access is granted.
         */
        private Uri pendingCaptureUri;
        /**
         * Most gallery images kept from one pick; 1 also selects the single-pick intent.
         */
        private int limit = 1;

        TakePhoto(BaseTakePhotoActivity activity) {
            this.activity = activity;
        }

        /**
         * 是否压缩: on, the image is scaled to at most 1200 px and re-encoded as JPEG of at most
         * 200 KB; off, getCompressPath is the original file.
         */
        public void onEnableCompress(boolean enable) {
            compress = enable;
        }

        /**
         * 拍照, the picture is written to outPutUri (a file: Uri)
         */
        public void onPickFromCapture(Uri outPutUri) {
            // Without camera permission nothing is launched yet; onRequestPermissionsResult calls
            // this method again with the same Uri if access is granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                pendingCaptureUri = outPutUri;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                return;
            }
            // Uses the Uri's path as a file path, which is why a file: Uri is required.
            File file = new File(outPutUri.getPath());
            File parent = file.getParentFile();
            // Creates missing parent folders so the camera app has a place to write the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Set before any launch attempt, so a later result always checks this file.
            capturePath = file.getAbsolutePath();
            Uri uri;
            try {
                // From API 24, handing a file: Uri to another app throws FileUriExposedException,
                // so a FileProvider content Uri is used there instead.
                uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, FILE_PROVIDER, file) : Uri.fromFile(file);
            } catch (IllegalArgumentException e) {
                activity.takeFail(null, "无法保存照片");
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The output Uri travels only as an extra, so it is also put in the clip data to make
            // the grant flags above apply to it.
            intent.setClipData(ClipData.newRawUri("output", uri));
            try {
                activity.startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                // Reached when no app on the device handles the capture intent.
                activity.takeFail(null, "没有可用的相机");
            }
        }

        /**
         * 从相册选择, at most limit pictures
         */
        public void onPickMultiple(int limit) {
            // A limit of 0 or less becomes 1, which then takes the single-pick branch.
            this.limit = Math.max(1, limit);
            Intent intent;
            if (this.limit > 1) {
                // Multi-select uses GET_CONTENT with EXTRA_ALLOW_MULTIPLE, since a plain pick
                // returns only one image.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            try {
                activity.startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                activity.takeFail(null, "没有可用的相册");
            }
        }

        void onSaveInstanceState(Bundle outState) {
            outState.putString(KEY_CAPTURE_PATH, capturePath);
            outState.putBoolean(KEY_COMPRESS, compress);
            outState.putInt(KEY_LIMIT, limit);
        }

        void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                capturePath = savedInstanceState.getString(KEY_CAPTURE_PATH);
                compress = savedInstanceState.getBoolean(KEY_COMPRESS);
                // Defaults to 1 when the bundle has no stored limit.
                limit = savedInstanceState.getInt(KEY_LIMIT, 1);
            }
        }

        boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
            // Returning false tells the activity to let super handle this permission answer.
            if (requestCode != REQUEST_PERMISSION_CAMERA) {
                return false;
            }
            Uri uri = pendingCaptureUri;
            // Cleared before use so a repeated answer cannot start the camera twice.
            pendingCaptureUri = null;
            // An empty grantResults (request interrupted) or a lost Uri counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && uri != null) {
                onPickFromCapture(uri);
            } else {
                activity.takeFail(null, "没有相机权限");
            }
            return true;
        }

        void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes are left to the activity's own code.
            if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
                return;
            }
            // Every result other than OK, including a failed camera app, is reported as a cancel
            // rather than a failure.
            if (resultCode != Activity.RESULT_OK) {
                activity.takeCancel();
                return;
            }
            List<String> paths = new ArrayList<>();
            if (requestCode == REQUEST_CAPTURE) {
                // A missing file has length 0, so an OK result without a written photo ends in
                // "拍照失败" below.
                if (capturePath != null && new File(capturePath).length() > 0) {
                    paths.add(capturePath);
                }
            } else if (data != null) {
                List<Uri> uris = new ArrayList<>();
                // Multi-select answers come as clip data, single picks as getData. Extra items are
                // dropped: with limit 3 and 5 picked, only the first 3 are kept.
                if (data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // A Uri that cannot be copied is skipped. Only when every one fails does the
                    // pick report "选择图片失败".
                    String path = copyToCache(uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
            if (paths.isEmpty()) {
                activity.takeFail(null, requestCode == REQUEST_CAPTURE ? "拍照失败" : "选择图片失败");
                return;
            }
            TResult result = null;
            for (String path : paths) {
                // Compression runs per image on the calling thread; each result entry holds the
                // compressed copy's path or the original path.
                TImage image = TImage.of(compress ? compressImage(path) : path);
                if (result == null) {
                    // The first image creates the TResult, and later ones are appended to its
                    // image list.
                    result = TResult.of(image);
                } else {
                    result.getImages().add(image);
                }
            }
            // result is non-null here because paths was checked to be non-empty above.
            activity.takeSuccess(result);
        }

        /**
         * Copies a picked picture (content: or file: Uri) into the cache dir.
         */
        private String copyToCache(Uri uri) {
            // A file: Uri is used in place without a copy, so its file lives outside the cache
            // dir.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File out = newFile("pick_");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                // openInputStream can return null, which counts as a failed copy.
                if (in == null) {
                    return null;
                }
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
                return out.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "copy picked image failed", e);
                return null;
            }
        }

        /**
         * @return the compressed copy's path, or the original path if it cannot be decoded
         */
        private String compressImage(String path) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the size is read, and no pixels are allocated.
            BitmapFactory.decodeFile(path, bounds);
            // A file that is not a decodable image is returned unchanged instead of failing the
            // whole pick.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            int sample = 1;
            // Doubles the sample size until the long edge fits. Example: 4000x3000 gives 4000 >
            // 1200, then 2000 > 1200, then 1000, so sample 4 decodes about 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_PIXEL) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Steps the quality down by 10 from 90 until the JPEG is at most 204800 bytes. It
            // stops at quality 10 even if the file is still larger.
            while (bos.size() > MAX_SIZE && quality > 10) {
                quality -= 10;
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            // The bitmap is freed once its bytes are held in bos; only those bytes are written
            // below.
            bitmap.recycle();
            File out = newFile("compress_");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bos.writeTo(fos);
                return out.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "compress failed", e);
                // On a write failure the uncompressed original is returned, so callers still get a
                // usable path.
                return path;
            }
        }

        private File newFile(String prefix) {
            // Copies and compressed files all go to a "takephoto" folder under the app cache dir.
            File dir = new File(activity.getCacheDir(), "takephoto");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the prefix plus the current time in milliseconds, always with a .jpg
            // suffix.
            return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        }
    }
}
