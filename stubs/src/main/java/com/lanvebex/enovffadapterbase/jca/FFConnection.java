package com.lanvebex.enovffadapterbase.jca;

import javax.resource.spi.ManagedConnection;

/**
 * Stand-in for the adapter base library's FFConnection (outside code that can't be had): the base
 * of an adapter's connection handle.
 */
public class FFConnection {

    protected ManagedConnection managedConnection;

    public FFConnection(ManagedConnection managedConnection) {
        this.managedConnection = managedConnection;
    }
}
