/*
 * Uploads a file through HttpRequest.sendFileHttpRequest. Both methods use the same file!saveFile
 * action and differ only in the reply class, UploadFileResult or UploadFileForContractResult, so
 * the caller's choice decides the reply type.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;

import com.zenrotor.zenrotor.comm.model.UploadFileForContractResult;
import com.zenrotor.zenrotor.comm.model.UploadFileResult;

import java.io.File;

public class HttpRequestFile {

    public static void uploadFile(Context context, File file) {
        HttpRequest.sendFileHttpRequest(context, "file!saveFile", file, UploadFileResult.class);
    }

    public static void uploadFileForContract(Context context, File file) {
        HttpRequest.sendFileHttpRequest(context, "file!saveFile", file, UploadFileForContractResult.class);
    }

}
