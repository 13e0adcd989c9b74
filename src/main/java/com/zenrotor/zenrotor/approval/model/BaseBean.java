package com.zenrotor.zenrotor.approval.model;

import java.io.Serializable;

/**
 * An empty Serializable base with a fixed serialVersionUID of 1.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
