// Stand-in for the OpenVPN engine's config parser: a plain stand-in that lets the app's code run; it
// does not tunnel traffic. Reads only the "remote host [port [proto]]" lines of a config; comments,
// other options and <tag>...</tag> blocks are skipped.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class ConfigParser {
    private final ArrayList<Connection> connections = new ArrayList<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        boolean inBlock = false;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (inBlock) {
                inBlock = !line.startsWith("</");
            } else if (line.startsWith("<")) {
                inBlock = !line.contains("</");
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";")) {
                // Every option except remote is ignored here, where the engine's parser applies
                // it, and a third remote argument, the protocol, is dropped as well.
                String[] args = line.split("\\s+");
                if (args[0].equals("remote")) {
                    connections.add(parseRemote(args));
                }
            }
        }
    }

    private Connection parseRemote(String[] args) throws ConfigParseError {
        if (args.length < 2) {
            throw new ConfigParseError("remote without a host");
        }
        Connection connection = new Connection();
        connection.mServerName = args[1];
        if (args.length > 2) {
            try {
                connection.mServerPort = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                throw new ConfigParseError("bad port in remote: " + args[2]);
            }
        }
        return connection;
    }

    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile();
        profile.mConnections = connections.toArray(new Connection[0]);
        return profile;
    }
}
