package com.pelderix.ads;

public abstract class JsonEscaper {

    /**
     * Escapes backslashes, newlines, carriage returns, tabs and double quotes; null gives an empty
     * string.
     */
    public static String escapeJson(String str) {
        String str2;
        if (str != null) {
            str2 = str.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
                    .replace("\"", "\\\"");
            return str2;
        }
        str2 = "";
        return str2;
    }
}
