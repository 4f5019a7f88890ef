/*
 * saveConfig parses the answer before writing it, writes the raw bytes, reads them back and only
 * then swaps the in-memory config; getConfig loads the file lazily when nothing is held in memory.
 */
package com.norlanex.mdt.sdk.core;

import android.content.Context;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.util.CharsetConstants;
import com.norlanex.mdt.sdk.util.IoUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Keeps the ad server's /conf answer (UTF-8 JSON) in the app's files, and the config read from it
 * in memory.
 */
public class ConfigStore {

    /**
     * volatile so that a config saved on the start-up thread is seen by the other threads.
     */
    private static volatile AdConfig config;

    /**
     * False when the answer is not a config or the file does not hold it afterwards.
     */
    public static boolean saveConfig(Context context, byte[] rawResponse) {
        try {
            // Parsing first keeps an answer that is not a config out of the file.
            AdConfig parsed = new AdConfig(new JSONObject(new String(rawResponse, CharsetConstants.utf8)));
            File file = configFile(context);
            IoUtils.writeBytesToFile(rawResponse, file);
            // On a mismatch, the in-memory config stays as it was, though the file has already
            // been overwritten.
            if (!Arrays.equals(rawResponse, IoUtils.readFileBytes(file))) {
                return false;
            }
            config = parsed;
            return true;
        } catch (Exception e) {
            Logger.log("save config error", e);
            return false;
        }
    }

    /**
     * The last saved config, read back from the file after a restart; null if there is none.
     */
    public static AdConfig getConfig(Context context) {
        if (config == null) {
            // The context is used only here, when nothing is held in memory yet.
            String stored = IoUtils.readFileString(configFile(context), "UTF-8");
            try {
                // A failed parse leaves config null, so the next call reads the file again.
                config = stored == null ? null : new AdConfig(new JSONObject(stored));
            } catch (Exception e) {
                Logger.log("read config error", e);
            }
        }
        return config;
    }

    private static File configFile(Context context) {
        return new File(context.getFilesDir(), "ad_config.json");
    }
}
