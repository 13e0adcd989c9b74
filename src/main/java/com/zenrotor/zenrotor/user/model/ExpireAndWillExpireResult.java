/*
 * Holds a username string and a closed flag, and implements Serializable directly rather than
 * extending BaseResult.
 */
package com.zenrotor.zenrotor.user.model;

import java.io.Serializable;

public class ExpireAndWillExpireResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826050L;

    /**
     * A single String, not a collection.
     */
    private String usernameList;
    private boolean isClosed;

    public String getUsernameList() {
        return usernameList;
    }

    public void setUsernameList(String usernameList) {
        this.usernameList = usernameList;
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
