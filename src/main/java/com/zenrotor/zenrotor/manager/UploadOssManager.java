/*
 * Uploads local files to an OSS bucket using temporary STS credentials fetched from the server,
 * then hands the resulting public URLs to a listener. uploadFile fetches one token and schedules
 * one background upload per path. Each upload that succeeds posts to the UI thread and records its
 * URL under the file's list index in mMapKeys. Once every index has a URL, the URLs are joined in
 * index order with commas and passed to onUploadSuccess; a single file gets its URL on its own.
 * The listener, the map and the error flag are shared by all uploads, so a new uploadFile call
 * resets them and takes over any batch still running.
 */
package com.zenrotor.zenrotor.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenrotor.zenrotor.bean.AliOssTokenBean;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.utils.MyStringUtils;
import com.zenrotor.zenrotor.helper.ThreadHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.Callback;

public class UploadOssManager {

    private static UploadOssManager mInstance;
    /**
     * Can be replaced at upload time by the system property zenrotor.oss.endpoint.
     */
    private  String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
    private static final String BUCKET_NAME = "xmkj-file";
    /**
     * Maps each file's position in the input list to its URL. The batch counts as complete once
     * its size equals the file count.
     */
    private Map<Integer, String> mMapKeys = new TreeMap<>();
    private OnUploadOssListener mOnUploadOssListener;
    /**
     * Set by any failed upload. The scheduling loop checks it before starting each further file.
     */
    private boolean isError;

    public static UploadOssManager getInstance() {
        synchronized (UploadOssManager.class) {
            if (mInstance == null) {
                mInstance = new UploadOssManager();
            }
        }

        return mInstance;
    }

    /**
     * Wraps the path in a one-element list, so the rest of the flow is identical to a batch of
     * one.
     */
    public void uploadFile(Context context, String filePath, OnUploadOssListener listener) {
        mOnUploadOssListener = listener;
        List<String> list = new ArrayList<>();
        list.add(filePath);
        uploadFile(context, list, listener);
    }

    public void uploadFile(Context context, List<String> filePathList, OnUploadOssListener listener) {
        mOnUploadOssListener = listener;
        // Start is reported synchronously on the caller's thread, before the token request. The
        // map and error flag are then reset for the new batch.
        mOnUploadOssListener.onUploadStart();
        mMapKeys.clear();
        isError = false;
        HttpRequest.sendGetOssTokenRequest(context, new Callback.CommonCallback<AliOssTokenBean>() {
            @Override
            public void onSuccess(AliOssTokenBean bean) {
                Log.i("oss", "获取上传 凭证---------  ");
                // A failure recorded by an upload that finished while this loop was still running
                // stops further scheduling and reports failure.
                for (int i = 0; i < filePathList.size(); i++) {
                    if(isError){
                        mOnUploadOssListener.onUploadFiled();
                        break;
                    }
                    String filePath = filePathList.get(i);
                    uploadToOss(context, filePathList.size(), i, bean, filePath);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If the token request fails or is cancelled, no upload is started and only
                // failure is reported.
                if (mOnUploadOssListener != null) {
                    mOnUploadOssListener.onUploadFiled();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (mOnUploadOssListener != null) {
                    mOnUploadOssListener.onUploadFiled();
                }
            }

            @Override
            public void onFinished() {

            }
        });


    }

    private void uploadToOss(Context context, final int fileCount, final int position, AliOssTokenBean bean, String filePath) {

        // Each file gets its own task on the ThreadHelper executor and its own OSSClient built
        // from the token's key id, secret and security token.
        ThreadHelper.INST.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("oss", "开始上传   fileCount:  " + fileCount + " position: " + position + " filePath: " + filePath);
                if (System.getProperty("zenrotor.oss.endpoint") != null) endpoint = System.getProperty("zenrotor.oss.endpoint");
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
                final OSSClient ossClient = new OSSClient(context, endpoint, credentialProvider);
                // 开启可以在控制台看到日志，有利于排查错误
                OSSLog.enableLog();
                // The object key is freshly generated, and only the file's extension is kept from
                // the path.
                PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, getFileKey(filePath), filePath);

                // 异步上传回调
                ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        final String objectKey = request.getObjectKey();
                        // An empty URL is treated as a failed upload, just like an SDK failure.
                        String url = ossClient.presignPublicObjectURL(BUCKET_NAME, objectKey);
                        if (!TextUtils.isEmpty(url)) {
                            // Map writes and success callbacks happen on the UI thread, so the
                            // size check below sees each upload's result in turn.
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileCount == 1) {
                                        mMapKeys.put(position, url);
                                        Log.i("oss ", "七牛-----------1张上传成功 map:   " + url);
                                        mOnUploadOssListener.onUploadSuccess(url);
                                    } else {
                                        mMapKeys.put(position, url);
                                        Log.i("oss ", "七牛----------- 多图上传:   " + "第： " + position +
                                                "  总数量：" + fileCount + "  已上传数量：" + mMapKeys.size());
                                        // Example: with three files finishing in the order 2, 0,
                                        // 1, the third arrival makes the size 3, and the listener
                                        // receives "url0,url1,url2".
                                        if (mMapKeys.size() == fileCount) {
                                            Log.i("oss ", "七牛----------- map:   " + mapByKeySort(mMapKeys));
                                            mOnUploadOssListener.onUploadSuccess(mapByKeySort(mMapKeys));
                                        }
                                    }
                                }
                            });
                        } else {
                            // This failure path calls the listener directly, without posting to
                            // the UI thread.
                            isError = true;
                            if (mOnUploadOssListener != null) {
                                mOnUploadOssListener.onUploadFiled();
                            }
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        isError = true;
                        if (mOnUploadOssListener != null) {
                            mOnUploadOssListener.onUploadFiled();
                        }
                    }
                });
            }
        });
    }

    /**
     * 随机获取文件名称
     *
     * @param filePath
     * @return
     */
    private String getFileKey(String filePath) {
        // For "/sdcard/a.jpg" the key is "jcapp-picture/" plus the current millis, the string from
        // getRandomString(6), and ".jpg".
        return "jcapp-picture" + "/" + System.currentTimeMillis() + MyStringUtils.getRandomString(6) + getFilesuffix(filePath);

    }

    private String getFilesuffix(String fileName) {
        if (!fileName.contains(".")) {
            return "";
        }
        // The suffix runs from the last dot in the whole path, including the dot. So "dir.v2/file"
        // yields ".v2/file", and a path with no dot yields "".
        int lastIndex = fileName.lastIndexOf(".");
        return fileName.substring(lastIndex);
    }


    /**
     * 根据key进行排序
     *
     * @param map
     */
    public String mapByKeySort(Map<Integer, String> map) {
        //TreeMap的key采用Integer封装类型，并给出比较器
        TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                return first.compareTo(second);
            }
        });
        /**
         * 将map 转换成 TreeMap 内部依然通过比较器排序
         */
        treeMap.putAll(map);
        // The TreeMap uses ascending Integer order, so the loop below walks the positions from
        // lowest to highest.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<Integer, String> entry : treeMap.entrySet()) {
            stringBuilder.append(entry.getValue());
            stringBuilder.append(",");
        }
        // Cuts at the last comma to drop the trailing separator, so {1:"b", 0:"a"} becomes "a,b".
        // With an empty map, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
    }


    /**
     * 获取图片压缩URL
     *
     * @param oldUrl
     * @return
     */
    public static String getImgSmallUrl(String oldUrl) {
        // Appends the OSS image-processing query that applies the bucket style named smallPicture.
        return oldUrl + "?x-oss-process=style/smallPicture";
    }

    public interface OnUploadOssListener {
        void onUploadStart();

        /**
         * Receives a single URL for one file, or comma-separated URLs in input order for several.
         */
        void onUploadSuccess(String imgKey);

        /**
         * Can be reached from several places: the token request failing, the loop seeing isError,
         * an empty URL, or an SDK failure.
         */
        void onUploadFiled();

    }
}
