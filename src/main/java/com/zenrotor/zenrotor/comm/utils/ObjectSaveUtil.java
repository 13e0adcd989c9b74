/*
 * Objects are turned into Java-serialized bytes, Base64-encoded without line breaks and committed
 * as preference strings. readObject reverses each step and yields null when the key is missing or
 * any step fails. getUserInfo and getClientInfo read storage only while their static field is
 * null, then keep the result, so later calls return that same object. saveObject never touches
 * those fields, so after saving a new login the caller must also assign or null the field, or the
 * old cached copy keeps being returned.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the logged-in UserInfo and ClientInfo: serialized into preferences under the App.CACHE_LOGIN_*
 * keys, with an in-memory copy in the static fields (set to null to force a reload from storage).
 */
public class ObjectSaveUtil {

    private static final String PREF_NAME = "zenrotor_object_save";

    /**
     * Shared process-wide and public, so any code can replace or null it; null means the next
     * getter call reloads from preferences.
     */
    public static UserInfo userInfo;
    public static ClientInfo clientInfo;

    /**
     * 保存对象(序列化后Base64存入SharedPreferences); a null object removes the key.
     */
    public static void saveObject(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (object == null) {
            // commit writes synchronously, so the value is on disk when the method returns, and it
            // blocks the calling thread until then.
            sp.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP here must match the flag used in readObject, so that the stored string
            // decodes back to the same bytes.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象; null if nothing (readable) is stored under the key.
     */
    public static Object readObject(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String str = sp.getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前登录用户; the in-memory copy, else the one saved under CACHE_LOGIN_INFO.
     */
    public static UserInfo getUserInfo(Context context) {
        if (userInfo == null) {
            Object obj = readObject(context, App.CACHE_LOGIN_INFO);
            // A missing or wrong-typed entry leaves the field null, so the next call reads storage
            // again and the method may return null.
            if (obj instanceof UserInfo) {
                userInfo = (UserInfo) obj;
            }
        }
        return userInfo;
    }

    /**
     * 当前客户(公司)信息; the in-memory copy, else the one saved under CACHE_LOGIN_CLIENT_INFO.
     */
    public static ClientInfo getClientInfo(Context context) {
        if (clientInfo == null) {
            Object obj = readObject(context, App.CACHE_LOGIN_CLIENT_INFO);
            if (obj instanceof ClientInfo) {
                clientInfo = (ClientInfo) obj;
            }
        }
        return clientInfo;
    }
}
