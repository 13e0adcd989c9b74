package com.zenrotor.zenrotor.app;

/**
 * Numeric role codes; the values are compared directly, so renumbering changes who passes role
 * checks.
 */
public interface Roles {
    int BOSS = 0;//老板
    int STORE_MANAGER = 1;//店长
    int STAFF = 2;//店员
    int INSTALLATION_AFTER_SALE = 3;//安装/售后
    int DESIGNER = 4;
    int SUPER_ADMIN = 5;//超级管理员
}
