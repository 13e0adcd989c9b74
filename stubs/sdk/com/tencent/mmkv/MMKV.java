// Stand-in for Tencent MMKV's MMKV (served, but only as native code): only the members this app calls.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Pure-Java key-value store: each id is a properties file under the root directory given to
 * initialize, read when first opened and rewritten on every encode.
 */
public class MMKV {

    /** Loads a native library by name; this pure-Java store needs none. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> OPENED = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    /**
     * Uses filesDir/mmkv as the root directory and returns it.
     */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), null);
    }

    /**
     * Uses rootDir as the root directory and returns it. The loader is not called: there is no
     * native library to load.
     */
    public static String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        synchronized (MMKV.class) {
            MMKV.rootDir = rootDir;
        }
        return rootDir;
    }

    /**
     * The store of this id under the current root directory.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (MMKV.class) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            // The mode argument is ignored here, unlike MMKV, where MULTI_PROCESS_MODE lets
            // several processes share one store; this stub keeps one instance per file, and only
            // within this process.
            File f = new File(rootDir, mmapID);
            MMKV kv = OPENED.get(f.getAbsolutePath());
            if (kv == null) {
                kv = new MMKV(f);
                OPENED.put(f.getAbsolutePath(), kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, Boolean.toString(value));
    }

    public synchronized int getInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        // Every encode rewrites the whole file through a .tmp file and a rename, unlike MMKV,
        // which writes into a memory-mapped file. Here false means the write or the rename failed.
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
