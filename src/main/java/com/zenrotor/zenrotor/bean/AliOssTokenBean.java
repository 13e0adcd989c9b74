/*
 * Holds the four credential strings of an upload-token response as a BaseResult subtype;
 * sendGetOssTokenRequest in HttpRequest fills it by parsing the response body with fastjson and
 * hands it to the caller's callback.
 */
package com.zenrotor.zenrotor.bean;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * oss上传凭证
 */

public class AliOssTokenBean extends BaseResult {

    private String AccessKeySecret;
    private String AccessKeyId;
    /**
     * Kept as the raw string from the response; nothing here parses or checks it.
     */
    private String Expiration;
    private String SecurityToken;

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

}
