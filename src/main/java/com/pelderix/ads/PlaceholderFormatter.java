/*
 * Fills brace placeholders in a string with values read from an object. replacePlaceholders scans
 * for pattern matches and passes each group-1 text to resolvePath, which follows a dot-separated
 * path through maps, public getters and declared fields.
 */
package com.pelderix.ads;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PlaceholderFormatter {
    private static final Pattern PLACEHOLDER_NAME_PATTERN;
    private static final Pattern PLACEHOLDER_INDEX_PATTERN;

    static {
        // Digits only, so "{12}" captures "12".
        PLACEHOLDER_INDEX_PATTERN = Pattern.compile("[{](\\d+)[}]");
        // Any brace-free text, so "{a.b}" captures "a.b"; "{}" does not match.
        PLACEHOLDER_NAME_PATTERN = Pattern.compile("[{]([^{}]+)[}]");
    }

    // Replaces every match of the pattern with the value found at the path in group 1;
    // matches whose value is null are left as they are.
    public static String replacePlaceholders(Pattern pattern, String str, Object obj) {
        if (obj != null) {
            Matcher matcher = pattern.matcher(str);
            // With no match the original string is returned without building a buffer.
            if (matcher.find()) {
                StringBuffer stringBuffer = new StringBuffer(str.length() + 100);
                do {
                    Object value = resolvePath(obj, matcher.group(1));
                    // Skipping appendReplacement leaves the placeholder text in place, because a
                    // later append copies it as ordinary text.
                    if (value != null) {
                        // Quoting keeps "$" and "\" in values literal.
                        matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(value.toString()));
                    }
                } while (matcher.find());
                matcher.appendTail(stringBuffer);
                str = stringBuffer.toString();
            }
        }
        return str;
    }

    // Walks a dot-separated path through maps, getters and declared fields.
    public static Object resolvePath(Object obj, String str) {
        try {
            // "user.name" gives the steps "user" then "name".
            String[] split = str.split("[.]");
            int length = split.length;
            Object value = obj;
            for (int i = 0; i < length; i++) {
                String name = split[i];
                if (value == null) {
                    return null;
                }
                if (value instanceof Map) {
                    value = ((Map) value).get(name);
                } else {
                    try {
                        // The segment "name" calls getName(); an empty segment makes charAt throw,
                        // and the outer catch rethrows it.
                        value = value.getClass()
                                .getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1))
                                .invoke(value);
                    } catch (NoSuchMethodException e) {
                        try {
                            // Only fields declared on the runtime class itself are found; a
                            // missing field gives null.
                            Field field = value.getClass().getDeclaredField(name);
                            field.setAccessible(true);
                            value = field.get(value);
                        } catch (NoSuchFieldException e2) {
                            return null;
                        }
                    }
                }
            }
            return value;
        } catch (Exception e) {
            throw new RuntimeException("get param value error", e);
        }
    }
}
