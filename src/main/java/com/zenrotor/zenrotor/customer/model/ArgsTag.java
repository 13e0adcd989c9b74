/*
 * Serializable value holding one tag as a name and code pair together with a second flabel name
 * and code pair; ArgsOrderList places a list of these under its clabel key.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class ArgsTag implements Serializable {
    /**
     * Fixed explicitly so Java serialization checks against this value rather than one computed
     * from the class shape.
     */
    private static final long serialVersionUID = 5866268712137826054L;
    private String flabelName;
    private String labelName;
    private String flabelCode;
    private String labelCode;

    public String getFlabelName() {
        return flabelName;
    }

    public void setFlabelName(String flabelName) {
        this.flabelName = flabelName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getFlabelCode() {
        return flabelCode;
    }

    public void setFlabelCode(String flabelCode) {
        this.flabelCode = flabelCode;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }
}
