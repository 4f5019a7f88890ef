/*
 * Downloads a video into the app's cache directory and reports either the local path or a failure
 * message to an optional callback. run() calls the FileDownloader singleton, which returns the
 * File directly, so the outcome is handled on the same thread that runs this Runnable. The file
 * name comes from FileNameUtil applied to the URL, and a null return counts as a failed download.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.core.FileDownloader;

import java.io.File;

class VideoDownloadRunnable implements Runnable {
    // Parity counters that steer the branches below.
    private static int seed = 0;
    private static int state = 1;
    final AdtVideoAd videoAd;
    final Context context;
    final AdtVideoAd.VideoDownloadCallback callback;
    final String videoUrl;

    VideoDownloadRunnable(AdtVideoAd videoAd, Context context, String videoUrl, AdtVideoAd.VideoDownloadCallback callback) {
        this.videoAd = videoAd;
        this.context = context;
        this.videoUrl = videoUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        int i = state + 59;
        seed = i % 128;
        File file;
        if (i % 2 != 0) {
            // The target is context.getCacheDir(), and Android may clear that directory when
            // storage runs low, so the path is not guaranteed to last.
            file = FileDownloader.getInstance().downloadFile(this.context.getCacheDir(), FileNameUtil.getFileName(this.videoUrl), this.videoUrl);
            Object[] objArr = null;
            int length = objArr.length;
        } else {
            file = FileDownloader.getInstance().downloadFile(this.context.getCacheDir(), FileNameUtil.getFileName(this.videoUrl), this.videoUrl);
        }
        // A null File is the only failure signal checked here. Nothing is caught, so an exception
        // thrown by the download propagates out of run().
        if (file == null) {
            // Without a callback the outcome is dropped and nobody is notified.
            if (this.callback != null) {
                int i2 = seed + 79;
                state = i2 % 128;
                if (i2 % 2 == 0) {
                    this.callback.onDownloadFailed("down load video error");
                    int quotient = 53 / 0;
                } else {
                    this.callback.onDownloadFailed("down load video error");
                }
                int i3 = seed + 91;
                state = i3 % 128;
            }
        } else {
            int i2 = seed + 59;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                Object target = null;
                target.hashCode();
            }
            if (this.callback != null) {
                int i3 = seed + 113;
                state = i3 % 128;
                if (i3 % 2 != 0) {
                    // The callback gets an absolute path, so it can open the file without knowing
                    // the cache directory.
                    this.callback.onDownloadSuccess(file.getAbsolutePath());
                } else {
                    this.callback.onDownloadSuccess(file.getAbsolutePath());
                    Object[] objArr = null;
                    int length = objArr.length;
                }
            }
        }
        int i4 = state + 39;
        seed = i4 % 128;
    }
}
