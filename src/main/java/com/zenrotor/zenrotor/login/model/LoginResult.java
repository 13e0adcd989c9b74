/*
 * Carries a login response made of two int values, client and user info objects, and a list of
 * StoreInfo. It only has getters and setters, with nothing validated or defaulted. Unset object
 * fields stay null and unset ints read 0, so callers should check clientinfo, userinfo and
 * listStoreInfo for null before use.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;

import java.util.List;

public class LoginResult extends BaseResult {

    private int isShareUse;
    private int clientNumber;
    private ClientInfo clientinfo;
    private UserInfo userinfo;
    private List<StoreInfo> listStoreInfo;

    public int getIsShareUse() {
        return isShareUse;
    }

    public void setIsShareUse(int isShareUse) {
        this.isShareUse = isShareUse;
    }

    public int getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(int clientNumber) {
        this.clientNumber = clientNumber;
    }

    public ClientInfo getClientinfo() {
        return clientinfo;
    }

    public void setClientinfo(ClientInfo clientinfo) {
        this.clientinfo = clientinfo;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public List<StoreInfo> getListStoreInfo() {
        return listStoreInfo;
    }

    public void setListStoreInfo(List<StoreInfo> listStoreInfo) {
        this.listStoreInfo = listStoreInfo;
    }
}
