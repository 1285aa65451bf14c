package com.lanvebex.enovffadapterbase.jca;

import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;

/**
 * Stand-in for the adapter base library's FFManagedConnection (outside code that can't be had):
 * the base of an adapter's managed connection, holding its factory, credential and physical
 * connection. Subclasses send the connection events.
 */
public abstract class FFManagedConnection {

    private ManagedConnectionFactory factory;
    private PasswordCredential credential;
    private Object physicalConnection;
    private boolean xa;
    private boolean localTx;

    public FFManagedConnection(ManagedConnectionFactory factory, PasswordCredential credential,
            Object physicalConnection, boolean supportsXA, boolean supportsLocalTx) {
        this.factory = factory;
        this.credential = credential;
        this.physicalConnection = physicalConnection;
        this.xa = supportsXA;
        this.localTx = supportsLocalTx;
    }

    public PasswordCredential getPasswordCredential() {
        return credential;
    }

    public abstract void sendEvent(int eventType, Exception ex);
}
