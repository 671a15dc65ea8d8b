/*
 * Fills in connection defaults and hands off to SpogClientBuilder, which creates the client. A
 * null or empty protocol becomes "https", and port 0 becomes 8443 for https or 8080 otherwise.
 */
package com.ca.arcflash.spog.client;

import com.ca.arcflash.spog.client.impl.SpogClientBuilder;
import com.ca.arcflash.spog.client.impl.SpogConnectionInfo;

public class SpogBuilder {

    
    public static SpogClient createSpogClient(SpogConnectionInfo info) throws Exception 
    {
        return createSpogClient(info.getProtocol(), info.getServer(), info.getPort(),
                info.getUsername(), info.getPassword());
    }
    
    public static SpogClient createSpogClient(String protocol, String server, int port,
        String username, String password) throws Exception
    {
        if (protocol == null || protocol.isEmpty()) {
            protocol = "https";
        }
        if (port == 0) {
            // Any protocol that parse does not read as https, such as "http" or "ftp", gets 8080.
            port = HTTPProtocol.parse(protocol) == HTTPProtocol.https ? 8443 : 8080;
        }
        return SpogClientBuilder.getProxyClient(protocol, server, port, username, password);
    }
}
