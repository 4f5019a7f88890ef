// Stand-in for the OpenVPN engine's connection levels: a plain stand-in that lets the app's code run;
// it does not tunnel traffic.
package de.blinkt.openvpn.core;

/**
 * Fewer levels than the engine's enum.
 */
public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_NONETWORK,
    LEVEL_AUTH_FAILED,
    UNKNOWN_LEVEL
}
