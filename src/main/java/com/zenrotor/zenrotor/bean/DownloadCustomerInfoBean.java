package com.zenrotor.zenrotor.bean;

/**
 * 客户档案
 */

public class DownloadCustomerInfoBean  {
}
