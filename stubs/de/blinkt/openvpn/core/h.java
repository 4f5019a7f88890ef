// Stand-in for an OpenVPN engine type that the app only declares a field of: a plain stand-in that
// lets the app's code run; it does not tunnel traffic.
package de.blinkt.openvpn.core;

public class h {
}
