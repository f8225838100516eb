/*
 * An HCI client that passes the access id, user token, authentication, configuration and transport
 * client straight to HciClientBase, and gives each instance its own HciRequestHelper.
 */
package talnolor;

import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * HCI client for the remote service.
 */
public final class TalnolorRemoteClient extends HciClientBase {
    public final HciRequestHelper helper;

    public TalnolorRemoteClient(String accessId, String userToken, HciInterfaceAuthentication auth,
                      HciInterfaceConfiguration config, HciInterfaceClient client) {
        super(accessId, userToken, auth, config, client);
        helper = new HciRequestHelper();
    }
}
