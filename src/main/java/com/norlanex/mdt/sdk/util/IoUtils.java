/*
 * Helpers for closing streams and connections without throwing, reading whole files into memory,
 * writing streams or bytes to files, and checking connectivity. Except for copyStream, these
 * helpers catch their own exceptions and report failure only through logging, a null result or,
 * for isOffline, true.
 */
package com.norlanex.mdt.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelderix.ads.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class IoUtils {

    public static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or missing file, or when opening fails; a read error after opening
     * still returns the partly filled buffer.
     */
    public static ByteArrayOutputStream readFileStream(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            in = new FileInputStream(file);
            // 1000 is only the starting capacity; the buffer grows as copyStream writes.
            baos = new ByteArrayOutputStream(1000);
            copyStream(in, baos);
        } catch (Exception e) {
            Logger.log(e.toString());
        } finally {
            closeQuietly(in);
        }
        return baos;
    }

    public static byte[] readFileBytes(File file) {
        ByteArrayOutputStream baos = readFileStream(file);
        return baos == null ? null : baos.toByteArray();
    }

    public static String readFileString(File file, String charsetName) {
        ByteArrayOutputStream baos = readFileStream(file);
        if (baos == null) {
            return null;
        } else {
            String str = null;
            try {
                // An unknown charset name is logged and yields null.
                str = baos.toString(charsetName);
            } catch (UnsupportedEncodingException e) {
                Logger.log(e.toString());
            }
            return str;
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes; neither stream is closed,
     * which is left to the caller.
     */
    public static void copyStream(InputStream source, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int bytesRead;
        while ((bytesRead = source.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        output.flush();
    }

    /**
     * Errors are logged, not rethrown, so a partial write looks like success unless the caller
     * checks the file; the input stream stays open.
     */
    public static void writeStreamToFile(InputStream is, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            copyStream(is, fos);
        } catch (Exception e) {
            Logger.log("write error: " + e.toString());
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * FileOutputStream truncates an existing file before writing.
     */
    public static void writeBytesToFile(byte[] bytes, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (IOException e) {
            Logger.log("write bytes error", e);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * An existing file is left as it is, whatever its contents.
     */
    public static void writeBytesIfMissing(File file, byte[] bytes) {
        if (!file.exists()) {
            writeBytesToFile(bytes, file);
        }
    }

    /**
     * Returns true when the INTERNET permission is denied, when no network reports CONNECTED, or
     * when any step throws; only a connected network gives false.
     */
    public static boolean isOffline(Context context) {
        try {
            int perm = context.getPackageManager().checkPermission(Manifest.permission.INTERNET, context.getPackageName());
            if (perm == PackageManager.PERMISSION_DENIED) {
                return true;
            }
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo[] infos = conn.getAllNetworkInfo();
                if (infos != null) {
                    for (final NetworkInfo i : infos) {
                        if (i.getState() == NetworkInfo.State.CONNECTED) {
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            ;
        }
        return true;
    }

}
