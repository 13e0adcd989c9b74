/*
 * Serializable bean that holds two raw strings used when a dynamic item is displayed.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 动态的扩展信息: 类型标签的颜色(#RRGGBB 等)与点击后打开的界面类名.
 */
public class DynamicExpandInfo implements Serializable {

    private static final long serialVersionUID = 5866268712137829105L;

    /**
     * Both values are stored as given; nothing here checks that the color parses or that the class
     * name exists, so the code that uses them must handle bad values.
     */
    private String typeColor;
    private String androidClassName;

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getAndroidClassName() {
        return androidClassName;
    }

    public void setAndroidClassName(String androidClassName) {
        this.androidClassName = androidClassName;
    }
}
