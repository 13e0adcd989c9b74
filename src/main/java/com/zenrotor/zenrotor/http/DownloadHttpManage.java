/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrotor.zenrotor.http;

public class DownloadHttpManage {

}
