// Stand-in for the OpenVPN engine's remote server entry: a plain stand-in that lets the app's code
// run; it does not tunnel traffic.
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName;
    /**
     * The port is an int here; the engine's Connection keeps it as a string.
     */
    public int mServerPort = 1194;
}
