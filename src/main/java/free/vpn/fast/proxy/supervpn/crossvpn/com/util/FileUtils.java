/*
 * Reads text from either a packaged asset path or a plain filesystem path, and deletes files or
 * whole directory trees. readTextFromPath chains openStream into readStreamToString. openStream
 * yields null when nothing can be opened, and readStreamToString passes that null through or else
 * reads the stream and closes it.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件工具类
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 读取文件成为字符串
     */
    public static String readTextFromPath(String path) {
        return readStreamToString(openStream(path));
    }

    /**
     * 根据路径获取一个输入流
     *
     * @param filePath 例如 file:///android_asset/scripts/asdasd.lua
     */
    public static InputStream openStream(String filePath) {
        InputStream inputStream = null;
        if (filePath != null) {
            try {
                if (filePath.startsWith("file:///android_asset/")) {
                    String res = filePath.substring(22);
                    inputStream = FileUtils.class.getClassLoader().getResourceAsStream("assets/" + res);
                } else {
                    File file = new File(filePath);
                    // Missing paths and directories give null instead of throwing.
                    if (file.exists() && file.isFile()) {
                        inputStream = new FileInputStream(filePath);
                    }
                }
            } catch (Exception e) {
                Logger.logVerbose(TAG, filePath + " is not file!\n" + e.getMessage());
            }
        }
        return inputStream;
    }

    public static boolean deleteRecursively(String absolutePath) {
        return deleteRecursively(new File(absolutePath));
    }

    /**
     * Null or missing counts as already deleted. Children go first because a directory can only be
     * removed once empty, and the first failure returns false, leaving the later entries in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }
    /**
     * Each line gets a trailing "\n", so an empty stream gives "" and a last line without a
     * newline gains one. On a read error the text read so far is returned, and the stream is
     * closed either way.
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder outputBuilder = new StringBuilder();
        String string;
        try {
            while ((string = reader.readLine()) != null) {
                outputBuilder.append(string + "\n");
            }
        } catch (IOException e) {
            Logger.logError(TAG, e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.logError(TAG, e.getMessage());
            }
        }

        return outputBuilder.toString();
    }

}
