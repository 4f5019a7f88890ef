/*
 * Reports a completed request, or the request and exception on failure.
 */
package com.norlanex.mdt.sdk.http;

public interface HttpCallback {

    void onSuccess(HttpRequest request);

    void onFailure(HttpRequest request, Exception e);
}
