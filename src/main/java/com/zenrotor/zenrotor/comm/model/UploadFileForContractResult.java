/*
 * Carries the reply to a contract file upload, which holds, besides what BaseResult holds, the
 * addresses of the small and the large image, read and set through plain accessors.
 */
package com.zenrotor.zenrotor.comm.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 描述：上传合同文件(file!saveFile)API返回类，与UploadFileResult分开以区分合同界面的回复，带大图和小图地址
 */
public class UploadFileForContractResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    private String smallUrl; // 小图地址
    private String bigUrl;   // 大图地址

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }
}
