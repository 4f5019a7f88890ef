/*
 * Downloads a URL into a named file inside a cache directory through one shared instance.
 * downloadFile first tries to reserve space in a "<fileName>cache" file and then deletes that file
 * again before calling doDownload. doDownload streams the body into that same cache path and
 * reuses an existing target whose length already equals Content-Length without reading the body.
 */
package com.norlanex.mdt.sdk.core;

import android.util.Log;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class FileDownloader {

    private static final FileDownloader instance = new FileDownloader();

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    /**
     * Returns true only when the directory reports more than 512000 usable bytes and the cache
     * file could be sized to exactly that length; any exception gives false. Example: with 400000
     * usable bytes nothing is written and the result is false.
     */
    private boolean allocateCacheFile(File dir, String fileName) {
        boolean rst = false;
        try {
            if (dir.getUsableSpace() > 512000L) {
                Logger.log("DownloadWorker", "check " + dir + " space");
                File cacheFile = new File(dir, String.format("%scache", fileName));
                RandomAccessFile raf = new RandomAccessFile(cacheFile, "rw");
                raf.setLength(512000);
                raf.close();
                Logger.log("DownloadWorker", "cache file size:" + 512000);
                rst = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Returns the target file, or null on a non-200 response, a length mismatch or any exception.
     * Without a Content-Length (-1) the whole body is taken as it comes.
     */
    public File downloadFile(File cacheDir, String fileName, String fileUrl) {
        Logger.log("download  file url :" + fileUrl + " , fileName :" + fileName);
        // A false result is only logged; the download continues either way.
        if (!allocateCacheFile(cacheDir, fileName)) {
            Log.d("adt extra download", "no more space");
        }
        // Same path that allocateCacheFile just sized, so the reserved file is removed here before
        // doDownload writes into it.
        File cacheFile = new File(cacheDir, String.format("%scache", fileName));
        if (cacheFile.exists()) {
            Logger.log("DownloadWorker", String.format("del cache file %s", cacheFile.delete()));
        }
        return doDownload(fileUrl, cacheDir, fileName);
    }

    /**
     * Downloads into a cache file first and renames it to the target only when the length matches.
     */
    private File doDownload(String fileUrl, File cacheDir, String fileName) {
        HttpURLConnection conn = null;
        File file = null;
        // Joined with "/" by hand, while the cache file below is built with File(dir, name) in the
        // same directory.
        String filePath = cacheDir + "/" + fileName;
        try {
            conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10 * 60 * 1000);
            conn.setUseCaches(true);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                Logger.log("DownloadWorker","Http response OK");
                file = new File(filePath);
                // This is -1 when the server sends no Content-Length.
                long contentLength = conn.getContentLength();
                // With no Content-Length the value is -1, which no file length can equal, so an
                // old file is never reused in that case.
                if (file.exists() && file.length() == contentLength) {
                    Logger.log("DownloadWorker", "use old file : " + file.getName());
                    return file;
                } else {
                    // A target of the wrong length is removed first so the rename below does not
                    // meet an existing file.
                    if (file.exists()) {
                        Logger.log("DownloadWorker", String.format("delete error old file: %s", file.delete()));
                    }
                    Logger.log("DownloadWorker", "start download file length : " + contentLength);
                    File cacheFile = new File(cacheDir, String.format("%scache", fileName));
                    InputStream input = conn.getInputStream();
                    // writeStreamToFile logs and swallows write errors, so a short or empty cache
                    // file is caught only by the length checks that follow.
                    IoUtils.writeStreamToFile(input, cacheFile);
                    input.close();
                    // Example: Content-Length 1000 but 900 bytes written deletes the cache file
                    // and returns null; with -1 any written length passes.
                    if (contentLength >= 0 && cacheFile.length() != contentLength) {
                        Logger.log("DownloadWorker", String.format("cachefile length error delete cachefile: %s", cacheFile.delete()));
                        return null;
                    } else {
                        Logger.log("DownloadWorker", "cachefile ready,start rename file, file exists:" + file.exists() + ", file length:" + file.length());
                        // The boolean from renameTo is ignored; the exists and length test below
                        // decides success.
                        cacheFile.renameTo(file);
                        Logger.log("DownloadWorker", "end rename file, file exists:" + file.exists() + ", file length:" + file.length() + "cachefile exists:" + cacheFile.exists() + ", cachefile length:" + cacheFile.length());
                    }

                    // && binds tighter than ||, so this fails when the target is missing, or when
                    // a known length differs from the file length.
                    if (!file.exists() || contentLength >= 0 && file.length() != contentLength) {
                        return null;
                    } else {
                        Logger.log("DownloadWorker", "finish download file : " + file.getName() + ",length : " + file.length());
                    }
                }
            } else {
                Logger.log("DownloadWorker", String.format(Locale.getDefault(), "Http response error code:%d info:%s"
                        , code, conn.getHeaderFields().toString()));
                return null;
            }
        } catch (Exception e) {
            Logger.log("DownloadWorker:download error", e);
            // file is set only after a 200 response, so failures before that delete nothing; later
            // ones delete the target if present.
            if (file != null) {
                Logger.log("DownloadWorker", String.format("Exception error delete file: %s", file.delete()));
            }
            return null;
        } finally {
            if (conn != null) {
                try {
                    // Runs on every path, including the early returns; an IOException from getting
                    // or closing the stream, as on an error status, is printed and ignored.
                    conn.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.disconnectQuietly(conn);
        }
        // Reached only after a completed download and rename; the reuse case returns from inside
        // the try.
        return file;
    }
}
