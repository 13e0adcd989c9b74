/*
 * Declares nothing beyond BaseResult, so its replies carry exactly the data of the parent type.
 */
package com.zenrotor.zenrotor.comm.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 描述：上传合同文件(file!saveFile)API返回类，与UploadFileResult分开以区分合同界面的回复
 */
public class UploadFileForContractResult extends BaseResult {

    private static final long serialVersionUID = 1L;
}
