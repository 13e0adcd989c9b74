/*
 * Holds an attendance place, its latitude, longitude and name. The coordinates are stored as
 * strings, so callers convert numeric coordinates when filling it.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 考勤地点，坐标按字符串收发
 */
public class ArgsPlace implements Serializable {

    private static final long serialVersionUID = 1L;
    private String lat;//纬度
    private String lng;//经度
    private String placeName;//地点名称

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}
