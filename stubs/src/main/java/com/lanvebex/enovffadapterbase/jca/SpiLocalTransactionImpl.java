package com.lanvebex.enovffadapterbase.jca;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;

/**
 * Stand-in for the adapter base library's SpiLocalTransactionImpl (outside code that can't be
 * had): a local transaction that reports its begin, commit and rollback as connection events.
 */
public class SpiLocalTransactionImpl implements LocalTransaction {

    private FFManagedConnection mc;

    public SpiLocalTransactionImpl(ManagedConnection mc) {
        this.mc = (FFManagedConnection) mc;
    }

    public void begin() throws ResourceException {
        mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_STARTED, null);
    }

    public void commit() throws ResourceException {
        mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, null);
    }

    public void rollback() throws ResourceException {
        mc.sendEvent(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null);
    }
}
