/*
 * Passes the client, key, authentication, configuration and interface client straight to
 * HciClientParent. Each session also gets its own EmptyTypeSerializers instance.
 */
package talnolor;

import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public final class HciSession extends HciClientParent {
    public final EmptyTypeSerializers cache = new EmptyTypeSerializers();

    public HciSession(String client, String key, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient interfaceClient) {
        super(client, key, authentication, configuration, interfaceClient);
    }
}
