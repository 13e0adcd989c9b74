/*
 * Serializable record of one region's id, name and parent id, with getters and setters.
 */
package com.zenrotor.zenrotor.login.model;

import java.io.Serializable;

/**
 * One province, city or district of the region picker, with the id of its parent region.
 */
public class RegionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * Id of the region one level up; a child is linked to its parent by matching this value with
     * the parent's id.
     */
    private String parentid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
}
