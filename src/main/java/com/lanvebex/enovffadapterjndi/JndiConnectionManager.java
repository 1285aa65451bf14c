/*
 * Connection manager without pooling. Each allocateConnection call asks the managed factory for a
 * new managed connection, with no subject and the given request info, and returns that
 * connection's handle.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.util.FFLogWriter;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Title:         FF Adapter - JndiConnectionManager
 * Description:   FF Adapter JNDI Connection Manager object.
 *
 * Simple ConnectionManager that creates a new managed connection for
 * every request and returns its connection handle.
 */

public class JndiConnectionManager implements ConnectionManager, Serializable {
    private final static String         ID = "$Id: JndiConnectionManager.java,v 1.7 2002/08/02 12:44:52 devuser Exp $";
    private static boolean              DEBUG = false;
    private static String               LOGFILE = new String("");
    /**
     * Shares the static log writer of JndiManagedConnectionFactory, read when the manager is
     * constructed.
     */
    private FFLogWriter                 logWriter = JndiManagedConnectionFactory.logWriter;


    public JndiConnectionManager() {
        if( DEBUG ) logWriter.println( "FFConnectionManager.allocateConnection called." );
    }

    public Object allocateConnection( ManagedConnectionFactory mcf, ConnectionRequestInfo info)
        throws ResourceException {
        if( DEBUG ) logWriter.println( "FFConnectionManager.allocateConnection called." );
        // A null subject is passed to both calls, so any credentials must come from info or from
        // the factory's own settings.
        ManagedConnection mc = mcf.createManagedConnection(null, info);
        // Nothing is cached, so two calls yield two separate managed connections, each with its
        // own handle.
        return mc.getConnection(null, info);
    }


    private static String ident() {
        return ID;
    }
    
    public static void main( String[] args ) {
        System.out.println( JndiConnectionManager.ident() );
    }

    
}
