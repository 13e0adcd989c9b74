package com.zenrotor.zenrotor.comm.updatever;

import android.support.v4.content.FileProvider;

// 使用自定义的FileProvider
public class UpdateProvider extends FileProvider {

}
