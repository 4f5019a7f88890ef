/*
 * Holds one shared UTF-8 Charset, implicitly public static final.
 */
package com.norlanex.mdt.sdk.util;

import java.nio.charset.Charset;

public interface CharsetConstants {
    Charset utf8 = Charset.forName("UTF-8");
}
