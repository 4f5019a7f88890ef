package com.pelderix.ads;

public abstract class JsonEscaper {

    /**
     * Escapes only newlines and double quotes; null gives an empty string.
     */
    public static String escapeJson(String str) {
        String str2;
        if (str != null) {
            str2 = str.replace("\n", "\\n").replace("\"", "\\\"");
            return str2;
        }
        str2 = "";
        return str2;
    }
}
