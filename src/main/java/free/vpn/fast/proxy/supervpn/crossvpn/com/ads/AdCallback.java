/*
 * onSuccess receives the reply package and onFailure a code and message; AdBaseResultHandler also
 * routes unsuccessful packages from onSuccess into onFailure.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.ads;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;

/**
 * Callback of one queued backend request; HttpTaskQueue calls it on the main thread.
 */
public interface AdCallback {
    void onStart();

    void onSuccess(ADComPackage pkg);

    void onFailure(String resultCode, String resultMessage);
}
