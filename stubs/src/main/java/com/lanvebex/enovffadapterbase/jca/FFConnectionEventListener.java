package com.lanvebex.enovffadapterbase.jca;

import java.util.Vector;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

/**
 * Stand-in for the adapter base library's FFConnectionEventListener (outside code that can't be
 * had): keeps a managed connection's listeners and sends them its events.
 */
public class FFConnectionEventListener {

    private ManagedConnection mc;
    private Vector<ConnectionEventListener> listeners = new Vector<ConnectionEventListener>();

    public FFConnectionEventListener(ManagedConnection mc) {
        this.mc = mc;
    }

    public void addConnectorListener(ConnectionEventListener l) {
        listeners.add(l);
    }

    public void removeConnectorListener(ConnectionEventListener l) {
        listeners.remove(l);
    }

    public void sendEvent(int type, Exception ex, Object handle) {
        ConnectionEvent event = new ConnectionEvent(mc, type, ex);
        event.setConnectionHandle(handle);
        for (ConnectionEventListener l : listeners) {
            switch (type) {
                case ConnectionEvent.CONNECTION_CLOSED: l.connectionClosed(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_STARTED: l.localTransactionStarted(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED: l.localTransactionCommitted(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK: l.localTransactionRolledback(event); break;
                case ConnectionEvent.CONNECTION_ERROR_OCCURRED: l.connectionErrorOccurred(event); break;
            }
        }
    }
}
