/*
 * Lets a screen show and hide the connecting spinner without knowing its form.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.view.loading;

/**
 * The spinner a screen shows while the VPN connects.
 */
public interface LoadingView {
    void show();

    void dismiss();
}
