package com.pelderix.ads;

public abstract class JsonEscaper {

    /**
     * Escapes backslashes, newlines, carriage returns, tabs and double quotes; null gives an empty
     * string.
     */
    public static String escapeJson(String str) {
        if (str != null) {
            return str.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
                    .replace("\"", "\\\"");
        }
        return "";
    }
}
