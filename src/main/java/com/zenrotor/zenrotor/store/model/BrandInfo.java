/*
 * Serializable pair of a brand id and a display name; BrandPickerAdapter shows only the name.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 品牌实体: 品牌编号与名称.
 */
public class BrandInfo implements Serializable {

    /**
     * Changing this value makes BrandInfo objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5866268712137829102L;

    private String brandID;
    private String brand;

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
