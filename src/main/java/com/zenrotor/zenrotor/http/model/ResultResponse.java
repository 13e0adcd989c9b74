/*
 * Serializable pair of a numeric code and message parsed from JSON; toHiResponse copies just those
 * two fields into a new HiResponse.
 */
package com.zenrotor.zenrotor.http.model;

import java.io.Serializable;

public class ResultResponse implements Serializable{
    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String msg;
    public HiResponse toHiResponse(){
        HiResponse hiResponse = new HiResponse();
        hiResponse.code = code;
        hiResponse.msg = msg;
        return hiResponse;
    }
}
