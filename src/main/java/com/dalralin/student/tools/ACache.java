package com.dalralin.student.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * String values kept as files in one directory, one file per key (named by the key's MD5).
 * One instance per directory.
 */
public class ACache {

    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    public static ACache get(File dir) {
        synchronized (instances) {
            String path = dir.getAbsolutePath();
            ACache cache = instances.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(path, cache);
            }
            return cache;
        }
    }

    private ACache(File dir) {
        this.dir = dir;
    }

    private File fileOf(String key) {
        return new File(dir, CommonUtils.md5(key));
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value under key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes key; true when a stored value was deleted.
     */
    public synchronized boolean remove(String key) {
        if (key == null) {
            return false;
        }
        File file = fileOf(key);
        return file.exists() && file.delete();
    }
}
