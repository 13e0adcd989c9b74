/*
 * Holds thirteen string fields that callers fill through setters. getArgs flattens them into a new
 * HashMap whose keys spell the field names exactly. Region data comes in name and code pairs for
 * the province, city and district. Nothing here checks that a code matches its name or that a
 * field is filled.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Request arguments for creating a client (company) with its first store; getArgs builds the parameter map that is sent.
 */
public class ArgsAddClient extends BaseResult {

    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String realName;
    private String brand;
    /**
     * Id of the brand whose display name is in brand; both are sent.
     */
    private String brandID;
    private String storeAddress;
    private String compName;
    private String password;
    private String phone;
    private String province;
    private String city;
    private String district;
    /**
     * The codes are kept apart from the names and sent alongside them. Example: setting province
     * without provinceCode sends a name with a null code.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    /**
     * Every field goes into the map under its own name, even when null.
     */
    public Map<String, Object> getArgs() {

        // A fresh map on each call, so a caller may add or remove entries without touching this
        // object.
        Map<String, Object> maps = new HashMap<>();
        // The keys are string literals. Renaming a field leaves its key unchanged, so the field
        // and its key must be changed together.
        maps.put("realName", realName);
        maps.put("brand", brand);
        maps.put("brandID", brandID);
        maps.put("storeAddress", storeAddress);
        maps.put("compName", compName);
        maps.put("password", password);
        maps.put("phone", phone);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("provinceCode", provinceCode);
        maps.put("cityCode", cityCode);
        maps.put("districtCode", districtCode);
        // How a null value in the map is sent is decided by the code that receives the map.
        return maps;
    }
}
