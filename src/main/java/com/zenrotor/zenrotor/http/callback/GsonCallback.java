/*
 * Base OkGo callback that stamps each request with device details and a nonce signature, and turns
 * the JSON response body into the type argument a subclass gives. onStart runs the parent hook and
 * then encryption, which adds device, push-id, platform and app-version headers plus the nonstr
 * and md5 params, and logs every URL param. convertResponse reads the subclass's generic type by
 * reflection and parses the body with Gson. When the wrapper is HiResponse<Void>, it reads a
 * lighter ResultResponse instead.
 */
package com.zenrotor.zenrotor.http.callback;

import android.util.Log;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.comm.utils.MD5Helper;
import com.zenrotor.zenrotor.comm.utils.MyStringUtils;
import com.zenrotor.zenrotor.http.model.HiResponse;
import com.zenrotor.zenrotor.http.model.ResultResponse;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Must be subclassed with a concrete type argument, e.g. new GsonCallback<HiResponse<Foo>>()
 * {...}, because convertResponse reads that argument from getGenericSuperclass.
 */
public abstract class GsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Headers and params are added to the same request object after the parent hook has run.
        encryption(request);
    }


    /**
     * Changes the request in place: four identifying headers first, then a fresh nonce and its MD5
     * check value as params.
     */
    private void encryption(Request request){
        request.headers("header_deviceid", DeviceUtils.getAndroidID(App.getContext()));
        request.headers("header_registid", ((App)App.getContext()).getJpushId());
        request.headers("header_phtype", "android");
        // Version code is an int, turned into a string by concatenating it with an empty string.
        request.headers("header_appnumber", AppUtils.getAppVersionCode(App.getContext())+"");

        // Drawn anew on every call, so the md5 param changes with each request.
        String nonStr  = MyStringUtils.getRandomString(16);
        // The md5 value is the 32-character MD5 of a fixed prefix followed by the nonce, and it is
        // sent alongside nonstr.
        request.params("md5",MD5Helper.get32MD5("YOUR_MD5_SALT"+nonStr));
        request.params("nonstr",nonStr);

        // Copies only the first value of each URL param into a local map and logs it, so a param
        // with several values shows just one.
        Map<String, String> oldMap = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : request.getParams().urlParamsMap.entrySet()) {
            oldMap.put(entry.getKey(), entry.getValue().get(0));
            Log.i("wu","okgo "+" 未加密"+" 请求参数"+"  key:    "+entry.getKey()+"   value:   "+entry.getValue().get(0));
        }

    }
    /**
     * 解析网络返回的 response 对象,生成onSuccess回调中需要的数据对象
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        //以下代码是通过泛型解析实际参数
        Type genType = getClass().getGenericSuperclass();
        if (genType == null)
            return null;
        // First type argument of GsonCallback, e.g. HiResponse<Foo> for new
        // GsonCallback<HiResponse<Foo>>(){}.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // A bare type such as String is rejected here, so every subclass must pass a parameterized
        // type.
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");
        // For HiResponse<Foo>, rawType is HiResponse and typeArgument is Foo; only the first
        // argument is looked at.
        Type rawType = ((ParameterizedType) type).getRawType();
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];

        ResponseBody body = response.body();
        // A response with no body yields null rather than an exception.
        if (body == null)
            return null;

        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Any wrapper other than HiResponse, e.g. List<Foo>, is parsed directly into the full
        // generic type.
        if (rawType != HiResponse.class) {
            T data = gson.fromJson(jsonReader, type);
            response.close();
            return data;
        } else {
            // For HiResponse<Void> the body is read as ResultResponse, taking only code and msg,
            // then converted with toHiResponse.
            if (typeArgument == Void.class) {
                ResultResponse httpHeaders = gson.fromJson(jsonReader, ResultResponse.class);
                response.close();
                return (T) httpHeaders.toHiResponse();
            } else {
                // Other HiResponse<Foo> types are parsed with the full type so the nested payload
                // becomes Foo; the object is returned whether isSuccess is true or not.
                HiResponse hiResponse = gson.fromJson(jsonReader, type);
                response.close();
                if (hiResponse.isSuccess()) {
                    return (T) hiResponse;
                } else {
                    return (T) hiResponse;
                }
            }
        }
    }

    /**
     * 网络请求错误回调
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
    }
}
