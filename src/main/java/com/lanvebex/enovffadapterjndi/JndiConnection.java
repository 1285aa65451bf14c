/*
 * Connection handle through which the adapter's actions reach a directory context via a managed
 * connection. The handle keeps its managed connection in mc: getJndiContext, the flag getters and
 * getMetaData all go through it, and close, invalidate and associateConnection change or clear it.
 * After close or invalidate, mc is null, so getJndiContext returns null and checkIfValid throws,
 * while getDEBUG, getVERBOSE and getSEARCH_SCOPE would throw NullPointerException. Result sets and
 * local transactions are not supported.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFConnection;
import com.lanvebex.enovffadapterbase.jca.FFConnectionMetaDataImpl;

import javax.naming.directory.DirContext;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;

/**
 * Title:         FF Adapter - JndiConnection
 * Description:   FF Adapter JNDI connection object
 */

public class JndiConnection extends FFConnection
    implements Connection {

    /**
     * Identifier string that main prints.
     */
    private final static String ID = "$Id: JndiConnection.java,v 1.19 2002/08/13 17:06:15 devuser Exp $";

    private boolean destroyed;
    private JndiManagedConnection mc;

    // Debug Flags
    private       static boolean       DEBUG = false;
    private       static boolean       VERBOSE = false;
    private       static String        LOGFILE = new String("");
    /**
     * Shares the static log writer of JndiManagedConnectionFactory, read once when the handle is
     * constructed.
     */
    private FFLogWriter logWriter  = JndiManagedConnectionFactory.logWriter;

    // Properties
    private    String                  ProviderUrl;
    private    String                  ServiceType;
    private    String                  DirUser;
    private    String                  DirCredentials;
    private    PasswordCredential      passwordCredential = null;
    private    String                  InitialFactory;
    private    String                  Referral;
    private    String                  SEARCH_SCOPE;


    /**
     * The argument must be a JndiManagedConnection; any other ManagedConnection fails the cast
     * with ClassCastException.
     */
    public JndiConnection(ManagedConnection mc) {
	   super( mc );
       this.mc = (JndiManagedConnection) mc;
    }

    public ManagedConnection getManagedConnection() {
        return mc;
    }

    public Interaction createInteraction() throws ResourceException {
        // A new interaction is returned on each call; Create and Delete cast the interaction's
        // getConnection result back to JndiConnection.
        return new JndiInteraction( this );
    }

    /**
     * When using connection pool, associateConnection is called to
     * plug this connection handle with another managed connection.
     */
    void associateConnection(JndiManagedConnection mc)
        throws ResourceException {
        if( DEBUG ) logWriter.println( "JndiConnection.associateConnection entered.");

        try {
            // Only a handle that still has a managed connection may be moved; a closed or
            // invalidated one gets an IllegalStateException instead of the ResourceException.
            checkIfValid();
        } catch (ResourceException ex) {
            IllegalStateException ise =
                new IllegalStateException("JndiConnection Connection is invalid");
            throw ise;
        }

        // Order matters: the handle is detached from the old managed connection while this.mc
        // still points to it, then registered on the new one, and only then is the field switched.
        this.mc.removeConnection( this );
        mc.addConnection( this );
        this.mc = mc;
    }

    public void invalidate() {
        // Drops the link without notifying the managed connection, unlike close.
        mc = null;
    }

    public void checkIfValid() throws ResourceException {
        if( mc == null ) {
            ResourceException re = new ResourceException( "JndiConnection Connection is invalid");
            logWriter.println( re );
            throw re;
        }
    }


    public DirContext getJndiContext() {
	   DirContext context = null;
	   // A closed or invalidated handle yields null, which the actions report as an invalid
	   // connection.
	   if( mc != null ) {
	     context = mc.getJndiContext();
	     }
        return context;
    }


    public FFLogWriter getLogWriter() {
        return logWriter;
    }

    public boolean getDEBUG() {
	   return mc.getDEBUG();
    }

    public boolean getVERBOSE() {
	   return mc.getVERBOSE();
    }

    public String getSEARCH_SCOPE() {
	   return mc.getSEARCH_SCOPE();
    }


    public ResultSetInfo getResultSetInfo() throws ResourceException {
        throw new NotSupportedException( "ResultSet is not supported." );
    }

    public ConnectionMetaData getMetaData()
        throws ResourceException {
        return new FFConnectionMetaDataImpl(mc);
    }

    public LocalTransaction getLocalTransaction() throws ResourceException {
        throw new ResourceException( "Local Transaction not supported!!" );
    }

    public void close() throws ResourceException {
        // Closing twice does nothing the second time, because mc is already null.
        if (mc == null)
            return;

        // Detaches from the managed connection before sending CONNECTION_CLOSED, then clears mc so
        // that later calls see a closed handle.
        mc.removeConnection( this );
        mc.sendEvent(ConnectionEvent.CONNECTION_CLOSED, null, this);
        mc = null;
        if( DEBUG ) logWriter.println( "JndiConnection closed." );
    }


    private static String ident() {
        return ID;
    }
    
    public static void main( String[] args ) {
        System.out.println( JndiConnection.ident() );
    }
}
