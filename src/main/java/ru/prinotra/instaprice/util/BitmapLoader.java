package ru.prinotra.instaprice.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Image and response file helpers. The response cache lives in the app cache directory of
 * ConnectionUtils.context, one file per URL named by HashUtils.sha1Hex(url).
 */
public final class BitmapLoader {

    /**
     * File path of the image an Intent points at (its data, else EXTRA_STREAM): a file URI's path,
     * the MediaStore _data column, or else a copy of the content in the cache directory.
     */
    public static String resolvePath(Intent intent, Activity activity) {
        Uri uri = intent.getData();
        if (uri == null) {
            uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1
                            && cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) != null) {
                        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File copy = new File(activity.getCacheDir(), "shared_image");
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Downloads and decodes an image; null on any failure. */
    public static Bitmap fetch(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getCacheDir() {
        return ConnectionUtils.context.getCacheDir();
    }

    public static void saveToCache(String url, String body) {
        try {
            OutputStream out = new FileOutputStream(new File(getCacheDir(), HashUtils.sha1Hex(url)));
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String readFromCache(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return StreamUtils.readStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True when the URL has no cache file or the file is older than the period in seconds.
     */
    public static boolean isCacheSessionExpired(String url, int period) {
        File file = new File(getCacheDir(), HashUtils.sha1Hex(url));
        return !file.exists() || System.currentTimeMillis() - file.lastModified() > period * 1000L;
    }
}
