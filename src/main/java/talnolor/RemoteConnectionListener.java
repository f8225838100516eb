/*
 * Map item manager that removes items through their remote delegate and registers a ListenerBridge
 * for itself with the registry's map delegate.
 */
package talnolor;

import android.os.RemoteException;

public final class RemoteConnectionListener extends MapItemManager implements MapListenerRegistry.ManagedListener {
    public RemoteConnectionListener(MapListenerRegistry registry) {
        super(registry);
    }

    @Override
    public final void removeObject(Object object) {
        MapElement connection = (MapElement) object;
        try {
            connection.delegate.remove();
        }
        catch (RemoteException exception) {
            // The RemoteException is wrapped in RemoteRuntimeException, so the method needs no
            // throws clause.
            throw new RemoteRuntimeException(exception);
        }
    }

    @Override
    public final void registerListener() {
        MapListenerRegistry registry = this.registry;
        // Does nothing when the manager has no registry.
        if (registry != null) {
            MapDelegate remoteInstance = registry.delegate;
            try {
                remoteInstance.setListener(new ListenerBridge(this));
            }
            catch (RemoteException exception) {
                throw new RemoteRuntimeException(exception);
            }
        }
    }

    public final class ConnectionCallback extends MapItemManager.ItemCollection {
        /**
         * Adds nothing to ItemCollection beyond a no-argument constructor.
         */
        public ConnectionCallback() {
            super();
        }
    }
}
