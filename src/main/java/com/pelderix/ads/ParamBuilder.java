/*
 * Collects name=value pairs in one StringBuilder, with '&' between them. add returns the builder
 * so calls chain, and build returns the query so far at any time.
 */
package com.pelderix.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL query in the order the parameters are added; names and values are URL-encoded, and
 * a null value is sent empty.
 */
public class ParamBuilder {
    private final StringBuilder query = new StringBuilder();

    public ParamBuilder() {
    }

    /**
     * Starts the query with the protocol version "v".
     */
    public ParamBuilder(int version) {
        add("v", Integer.valueOf(version));
    }

    public ParamBuilder add(String name, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // URLEncoder uses form encoding, where a space becomes '+'. For example, add("q", "a b")
        // then add("n", null) builds q=a+b&n=.
        query.append(encode(name)).append('=').append(value == null ? "" : encode(value.toString()));
        return this;
    }

    public String build() {
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
