/*
 * Turns xUtils string responses into typed result objects and posts them on EventBus, so
 * subscribers receive results by class instead of through this callback. Success bodies are parsed
 * into the class given to the constructor. Errors and cancellations post an instance carrying code
 * 20002 or 20003 and a message.
 */
package com.zenrotor.zenrotor.base;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class BaseCommonCallback implements Callback.CommonCallback<String> {
    private Class<?> myClass;
    /**
     * Used only in the response log tag.
     */
    private String mAction;
    public BaseCommonCallback(Class<?> tClass) {
        this.myClass=tClass;
    }
    public BaseCommonCallback(Class<?> tClass, String action) {
        this.myClass=tClass;
        this.mAction=action;

    }


    @Override
    public void onSuccess(String result) {
        Log.e("[]",result);
        LogUtil.v(result);
        Log.i("请求响应日志：   " + mAction+"       =>qkx",result);
        String temp;
        // A bare JSON array is wrapped in an envelope with errcode 0, so [1,2] becomes an object
        // whose data field is [1,2].
        if (result.trim().startsWith("[")) {
            temp="{\"errcode\":0,\"errmsg\":\"请求成功且正常处理！\",\"data\":"+result+"}";

        } else {
            temp=result;

        }
        // Replaces the quoted string "[]" with a real empty array before fastjson maps the text
        // onto myClass.
        result=temp.replace("\"[]\"","[]");
        EventBus.getDefault().post(myClass.cast(JSON.parseObject(result, myClass)));
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.v("onError--->"+ex.toString());
        Log.e("[]", "onError--->" + ex.toString());
        try {
            Object baseResult=null;
            try {
                // Needs a no-argument constructor; when instantiation fails or the class is not a
                // BaseResult, a plain BaseResult is posted instead, so subscribers still receive
                // an errcode.
                baseResult= myClass.newInstance();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (baseResult!=null){
                if (!(baseResult instanceof BaseResult)) {
                    baseResult= new BaseResult();
                }
            }else {
                baseResult= new BaseResult();
            }
            ((BaseResult) baseResult).setErrcode(20002);
            Log.e("[]", "---- ---- onError--->" + ex.toString());
            ((BaseResult) baseResult).setErrmsg("网络异常，请稍后再试！");
            EventBus.getDefault().post(baseResult);
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    // 请求被取消
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        try {
            Object baseResult=null;
            try {
                // Same fallback as onError, but the posted code is 20003.
                baseResult= myClass.newInstance();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (baseResult!=null){
                if (!(baseResult instanceof BaseResult)) {
                    baseResult= new BaseResult();
                }
            }else {
                baseResult= new BaseResult();
            }
            ((BaseResult) baseResult).setErrcode(20003);
            ((BaseResult) baseResult).setErrmsg("request cancel");
            EventBus.getDefault().post(baseResult);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.v(cex.toString());
    }
    @Override
    public void onFinished() {
        LogUtil.v("--->onFinished");
    }







}
