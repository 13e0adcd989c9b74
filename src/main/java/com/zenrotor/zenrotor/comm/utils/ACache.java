/*
 * Values go in through put and come back through getAsString or getAsObject. Every key is hashed
 * by MD5Helper into a fixed-length file name inside one folder, so any key string maps to a flat
 * name. get hands out one shared instance per folder path, and that instance's synchronized
 * methods make each read and write wait for the others. Writes land in a .tmp file that is then
 * renamed over the entry, and a null value deletes the entry instead of storing it.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Small disk cache under the app's cache dir: strings are kept as text files, objects as Java
 * serialized files, one file per key (see ACacheFile for the keys).
 */
public class ACache {

    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * Instances are keyed by absolute folder path, so every caller in the process shares one
     * object and therefore one lock for this folder.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * The folder is re-created if it has been deleted since construction, for example when the
     * system clears the app's cache.
     */
    private File fileOf(String key) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        return new File(mCacheDir, MD5Helper.get32MD5(key));
    }

    /**
     * 保存String数据到缓存中
     */
    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Stored as UTF-8 text, so only getAsString reads it back; getAsObject on this entry fails
        // to deserialize and returns null.
        write(fileOf(key), value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 保存Serializable数据到缓存中
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        // The object is fully serialized in memory first, so a failed serialization leaves any
        // existing entry untouched.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        write(fileOf(key), bos.toByteArray());
    }

    /**
     * 读取String数据
     *
     * @return the string, or null if nothing is stored under the key
     */
    public synchronized String getAsString(String key) {
        byte[] data = read(fileOf(key));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * 读取Serializable数据
     *
     * @return the object, or null if nothing (readable) is stored under the key
     */
    public synchronized Object getAsObject(String key) {
        byte[] data = read(fileOf(key));
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (Exception e) {
            // not an object entry (e.g. a string) or a class that changed since it was written
            return null;
        }
    }

    /**
     * 移除某个key
     */
    public synchronized boolean remove(String key) {
        // Returns false when no entry exists for the key.
        return fileOf(key).delete();
    }

    private static void write(File file, byte[] data) {
        // A failed write only ever leaves the .tmp file, which is deleted here, and never a
        // half-written entry.
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmp)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        // On some file systems renameTo does not replace an existing file, so the old entry is
        // deleted and the rename is tried once more.
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }

    private static byte[] read(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is presized to the file length, and the file is read in 8 KB chunks until
            // end of stream.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
