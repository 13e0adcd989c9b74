/*
 * Plain serializable holder for one customer's name, phone and residential area, exposed as
 * independent getter and setter pairs with no checks, so each value can be null.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

/**
 * One customer of the client's customer list (orderInfo!findClientInfo): name, phone and
 * residential area, used to name an incoming caller.
 */
public class FindClientInfoItem implements Serializable {

    /**
     * Keep this constant unchanged so that previously serialized items still deserialize after
     * edits to the class.
     */
    private static final long serialVersionUID = 5866268712137826104L;
    private String cname;   //客户姓名
    private String cphone;  //客户电话
    private String cplot;   //小区

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getCplot() {
        return cplot;
    }

    public void setCplot(String cplot) {
        this.cplot = cplot;
    }
}
