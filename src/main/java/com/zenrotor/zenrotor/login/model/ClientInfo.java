/*
 * Value object with a getter and setter per field. Being Serializable, it can be put in an Intent
 * or Bundle. toString prints every field for logging.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Serializable client (company) record from the login answer: its id, name, tag number,
 * subscription state (2/4 trial over, 3 paid, 5 expired), end date and unread message count.
 */
public class ClientInfo extends BaseResult implements Serializable {

    /**
     * Fixed at 1. A changed field layout under the same number can fail to read objects serialized
     * earlier.
     */
    private static final long serialVersionUID = 1L;
    private String clientID;
    private String compName;
    private String tagNumber;
    /**
     * Primitive, so a state never set reads as 0, which is none of the codes listed for this
     * class.
     */
    private int state;
    /**
     * End of the subscription in milliseconds; null when the answer leaves it out.
     */
    private Long endDate;
    /**
     * Primitive as well, so a missing count reads as 0.
     */
    private int messageNum;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    @Override
    public String toString() {
        // A missing endDate prints as "null", because concatenation turns a null Long into that
        // text.
        return "ClientInfo{clientID=" + clientID + ", compName=" + compName + ", tagNumber=" + tagNumber
                + ", state=" + state + ", endDate=" + endDate + ", messageNum=" + messageNum + "}";
    }
}
