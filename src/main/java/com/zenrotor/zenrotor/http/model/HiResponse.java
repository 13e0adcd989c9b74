/*
 * Generic envelope with public fields; isSuccess looks only at code, and an int that is never set
 * reads 0, which also counts as success.
 */
package com.zenrotor.zenrotor.http.model;

import java.io.Serializable;

/**
 * Generic answer parsed by GsonCallback: code 0 means success, msg the message, data the payload.
 */
public class HiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
